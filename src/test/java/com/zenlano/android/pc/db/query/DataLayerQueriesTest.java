/*
 * Runs load and save round trips of several query classes on an in-memory database. setUp creates
 * empty tables, and each test fills them through the query classes or raw inserts, then loads the
 * rows back. The supplies test follows one list through insert, load, change, delete, revert and
 * delete-by. UnitTestData checks save state, update and upload order. The plan-of-care and therapy
 * tests check what their joins return for a small seeded chain.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.android.db.sqlite.Database;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;
import com.zenlano.pc.interfaces.lw.PatientSupplies;
import com.zenlano.pc.interfaces.lw.TherapyAssessment;
import com.zenlano.pc.interfaces.lw.UnitTestData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Load/save round trips of the query classes written for the data layer, on small tables holding
 * the columns their SQL uses.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerQueriesTest
{
    private Database _db;

    @Before
    public void setUp()
    {
        _db = new Database(":memory:");
        _db.open();
        // Every table starts empty; only the plan-of-care test fills the last five, and the
        // therapy test creates its own tables.
        _db.execRawMultiple("CREATE TABLE PatientSupplies (csvid INT, DCDate DATETIME, epiid INT, NewSupply CHAR(1), orderid VARCHAR(255), "
                + "ProcessID INT, QuantityDelivered INT, QuantityUsed INT, SupplyID INT, SupplyTypeID INT, transtype CHAR(1), "
                + "UnlistedSupplies VARCHAR(255), VisitStatus CHAR(1), VoidDate DATETIME);\n"
                + "CREATE TABLE UnitTestData (testDescription VARCHAR(255), intCol INT, floatCol FLOAT, datetimeCol DATETIME, dateCol DATE, "
                + "char1 CHAR(1), char4 CHAR(4), txt1 VARCHAR(1), txt20 VARCHAR(20), txtMax VARCHAR(8000), rowNum INT);\n"
                + "CREATE TABLE PatientNDP (QuestionID INT, epiid INT, VisitStatus CHAR(1));\n"
                + "CREATE TABLE FormQuestions (FQID INT, FormID INT, QuestionID INT);\n"
                + "CREATE TABLE NDPInterventions (NdpInterventionsID INT, FormQuestionID INT, InterventionID INT, PathwayID INT);\n"
                + "CREATE TABLE NDPInterventionGoals (ndpiID INT, Goalid INT);\n"
                + "CREATE TABLE Questions (QuestionID INT, ccid INT, Description VARCHAR(255));");
    }

    @After
    public void tearDown()
    {
        _db.close();
    }

    /**
     * Varies only supply id, supply type, new flag, order id, transaction type and process id. All
     * other constructor arguments are identical for every row, so all four rows share the episode
     * the loads below query as 3.
     */
    private static PatientSupplies supply(Integer supplyID, Integer supplyTypeID, char newSupply, String orderID, char transType, int processID)
    {
        return new PatientSupplies(null, 7, null, 3, newSupply, orderID, processID, 1, 0, supplyID, supplyTypeID, transType, null, 'C', null);
    }

    @Test
    public void patientSuppliesSaveLoadAndRevert()
    {
        PatientSuppliesQuery query = new PatientSuppliesQuery(_db);
        PatientSupplies listed = supply(11, 2, 'Y', "ORD1", 'A', 1);
        PatientSupplies unlisted = supply(-1, 2, 'Y', null, 'A', 2);
        unlisted.setUnlistedSupplies("gauze");
        PatientSupplies noSupplies = supply(0, 0, 'Y', null, 'S', 3);
        PatientSupplies removedByOrder = supply(12, 2, 'Y', "ORD1", 'D', 4);
        List<PatientSupplies> rows = new ArrayList<PatientSupplies>(Arrays.asList(listed, unlisted, noSupplies, removedByOrder));
        // Marking each row NEW makes saveLWList insert it.
        for (PatientSupplies row : rows)
            row.setLWState(LWBase.LWStates.NEW);
        PatientSuppliesQuery.saveLWList(_db, rows);

        // loadByEpiidNew returns supplies 11, 0 and 12 in that order. The unlisted row (supply -1)
        // is left out and is found by loadByEpiidUnlisted instead. Supply 0 with type 0 is the
        // no-supplies row, which loadNoSuppliesNew finds with process id 3.
        assertEquals(Arrays.asList(11, 0, 12), supplyIDs(query.loadByEpiidNew(3)));
        assertEquals("gauze", query.loadByEpiidUnlisted(3).get(0).getUnlistedSupplies());
        assertEquals(Integer.valueOf(3), query.loadNoSuppliesNew(3, false).getProcessID());
        assertNull(query.loadNoSuppliesNewOldSupply(3, false));

        // A freshly loaded row comes back UNCHANGED.
        PatientSupplies loaded = query.loadByEpiidNew(3).get(0);
        assertEquals(LWBase.LWStates.UNCHANGED, loaded.getLWState());
        loaded.setQuantityUsed(5);
        loaded.setLWState(LWBase.LWStates.CHANGED);
        noSupplies.setLWState(LWBase.LWStates.DELETED);
        List<PatientSupplies> edits = new ArrayList<PatientSupplies>(Arrays.asList(loaded, noSupplies));
        // After the save the list holds only the changed row, because the DELETED row is removed
        // from the list passed in. The new quantity 5 is stored, and the no-supplies row can no
        // longer be loaded.
        PatientSuppliesQuery.saveLWList(_db, edits);
        assertEquals(1, edits.size());
        assertEquals(Integer.valueOf(5), query.loadByEpiidNew(3).get(0).getQuantityUsed());
        assertNull(query.loadNoSuppliesNew(3, true));

        // Both ORD1 rows are touched. The 'A' row (supply 11) disappears, and the 'D' row (supply
        // 12) stays, with transtype 'S' and no order id.
        query.revertRecords("ORD1");
        List<PatientSupplies> left = query.loadByEpiidNew(3);
        assertEquals(Arrays.asList(12), supplyIDs(left));
        assertEquals(Character.valueOf('S'), left.get(0).gettranstype());
        assertNull(left.get(0).getorderid());

        // Deleting type 2 for episode 3 removes the unlisted type-2 row.
        query.deleteBy(3, Arrays.asList(2));
        assertTrue(query.loadByEpiidUnlisted(3).isEmpty());
    }

    /**
     * Keeps the supply ids in load order, so the list comparisons also check the order.
     */
    private static List<Integer> supplyIDs(List<PatientSupplies> rows)
    {
        List<Integer> ids = new ArrayList<Integer>();
        for (PatientSupplies row : rows)
            ids.add(row.getSupplyID());
        return ids;
    }

    @Test
    public void unitTestDataSavesAndUploadsInRowOrder()
    {
        // The row with rowNum 2 is saved first, but the upload select returns the rowNum 1 row
        // first.
        UnitTestData second = new UnitTestData();
        second.setTestDescription("nulls");
        second.setRowNum(2);
        UnitTestData first = new UnitTestData();
        first.setTestDescription("values");
        first.setIntCol(42);
        first.setChar4("abcd");
        first.setTxt1('x');
        first.setRowNum(1);
        UnitTestDataQuery.saveLW(_db, second);
        UnitTestDataQuery.saveLW(_db, first);
        // saveLW leaves the inserted row UNCHANGED.
        assertEquals(LWBase.LWStates.UNCHANGED, first.getLWState());

        first.setIntCol(43);
        // The second save updates the existing row rather than adding one: only two rows come
        // back, and intCol reads 43.
        UnitTestDataQuery.saveLW(_db, first);

        IQueryResult rows = new UnitTestDataQuery(_db).selectRowsForUpload();
        assertTrue(rows.moveNext());
        assertEquals("values", rows.getStringAt("testDescription"));
        assertEquals(Integer.valueOf(43), rows.getIntAt("intCol"));
        assertEquals(Character.valueOf('x'), rows.getCharAt("txt1"));
        assertTrue(rows.moveNext());
        // The second row never set intCol, so the NULL reads back as null.
        assertNull(rows.getIntAt("intCol"));
        assertFalse(rows.moveNext());
        rows.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void unitTestDataRejectsTooLongFixedColumn()
    {
        // Five characters are refused for the CHAR(4) column, while "abcd" is accepted above.
        new UnitTestData().setChar4("abcde");
    }

    @Test
    public void planOfCareFollowsTheEpisodeNdpsOnThePathway()
    {
        // Episode 3 has NDP question 100 ('Pain', care category 9), which sits on form 50 through
        // FormQuestions row 1. Interventions 5 and 6 hang off that row with question 200, on
        // pathways 8 and 99. Only intervention 5 has a goal, question 300. Forms 60 and 70 carry
        // questions 200 and 300.
        _db.execRawMultiple("INSERT INTO PatientNDP VALUES (100, 3, 'C');\n"
                + "INSERT INTO Questions VALUES (100, 9, 'Pain');\n"
                + "INSERT INTO Questions VALUES (200, 9, 'Teach pain control');\n"
                + "INSERT INTO Questions VALUES (300, 9, 'Pain below 3');\n"
                + "INSERT INTO FormQuestions VALUES (1, 50, 100);\n"
                + "INSERT INTO FormQuestions VALUES (2, 60, 200);\n"
                + "INSERT INTO FormQuestions VALUES (3, 70, 300);\n"
                + "INSERT INTO NDPInterventions VALUES (5, 1, 200, 8);\n"
                + "INSERT INTO NDPInterventions VALUES (6, 1, 200, 99);\n"
                + "INSERT INTO NDPInterventionGoals VALUES (5, 300);");
        PatientPlanOfCareQuery query = new PatientPlanOfCareQuery(_db);

        // With episode 3 and pathway 8, the single NDP row comes back with its question's
        // description.
        List<PatientPlanOfCare> ndps = query.loadNDPByEpiid(3, 8);
        assertEquals(1, ndps.size());
        assertEquals("Pain", ndps.get(0).getDescription());

        // The intervention's form id 60 comes from the FormQuestions row of question 200, and care
        // category 9 comes from Questions.
        PatientPlanOfCare intervention = query.loadInterventions(3, 8, ndps.get(0).getndpid()).get(0);
        assertEquals(Integer.valueOf(60), intervention.getformid());
        assertEquals(Integer.valueOf(200), intervention.getinterventionid());
        assertEquals(Integer.valueOf(9), intervention.getcarecategoryid());

        // The goal is reached through intervention 5 on pathway 8 and resolves to question 300 on
        // form 70.
        PatientPlanOfCare goal = query.loadGoalsBy(3, 8).get(0);
        assertEquals(Integer.valueOf(70), goal.getformid());
        assertEquals(Integer.valueOf(300), goal.getgoalid());

        // Episode 4 has no NDP, so there are no interventions. Pathway 99 has intervention 6 but
        // no goal, so there are no goals.
        assertTrue(query.loadInterventionsBy(4, 8).isEmpty());
        assertTrue(query.loadGoalsBy(3, 99).isEmpty());
    }

    @Test
    public void therapyAssessmentJoinsTheItemsCategoryDisciplineAndAnswer()
    {
        // Item 40 belongs to category 4, category 4 has discipline PT, and the single answer row
        // refers to item 40, so every join finds one partner.
        _db.execRawMultiple("CREATE TABLE TherapyAssessmentItems (active CHAR(1), answertype CHAR(1), description VARCHAR(255), descriptionshort VARCHAR(255), "
                + "higherisbetter CHAR(1), id INT, maxvalue FLOAT, minvalue FLOAT, seqno INT, tcatid INT);\n"
                + "CREATE TABLE TherapyCategories (tclid INT, id INT, active CHAR(1), description VARCHAR(255), seqno INT);\n"
                + "CREATE TABLE TherapyCategoryDisciplines (active CHAR(1), id INT, tcatid INT, discipline VARCHAR(255));\n"
                + "CREATE TABLE PatientTherapyAssessmentItemAnswers (carryover CHAR(1), comments VARCHAR(255), csvid INT, epiid INT, goalid INT, goalspecified CHAR(1), "
                + "otherdescription VARCHAR(255), statusid INT, statusspecified CHAR(1), taiid INT, visitstatus CHAR(1));\n"
                + "INSERT INTO TherapyAssessmentItems VALUES ('Y', 'N', 'Gait', 'Gait', 'Y', 40, 10, 0, 1, 4);\n"
                + "INSERT INTO TherapyCategories VALUES (2, 4, 'Y', 'Mobility', 1);\n"
                + "INSERT INTO TherapyCategoryDisciplines VALUES ('Y', 6, 4, 'PT');\n"
                + "INSERT INTO PatientTherapyAssessmentItemAnswers VALUES ('N', 'walks 20 ft', 5001, 1001, 3, 'Y', NULL, 2, 'Y', 40, 'C');");

        // The select constant runs with no parameters, and fillListFromCursor turns the cursor
        // into one object per row.
        List<TherapyAssessment> rows = TherapyAssessmentQuery.fillListFromCursor(_db.execQuery(_db.createQuery(TherapyAssessmentQuery.SelectTherapyAssessment)));
        assertEquals(1, rows.size());
        // The one joined row combines the category description, the discipline, the answer's
        // comment and the item id.
        assertEquals("Mobility PT walks 20 ft 40", rows.get(0).getTC_description() + " " + rows.get(0).getdiscipline() + " " + rows.get(0).getcomments() + " " + rows.get(0).gettaiid());
    }
}
