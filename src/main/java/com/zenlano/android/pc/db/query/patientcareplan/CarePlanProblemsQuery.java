/*
 * Reads and writes care-plan problem rows in the CarePlanProblems table. Reads join each problem
 * through its interventions to disciplines. fillFromCursor turns every result row into a
 * CarePlanProblems item marked UNCHANGED, and the cursor is closed once the list is built. Writes
 * go through saveLW, which picks insert, update or delete from the item's LW state and then resets
 * it to UNCHANGED. saveLWList applies that to a whole list and drops the deleted items from it.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CarePlanProblemsQuery extends BaseQuery
{

    /**
     * DISTINCT is needed because the joins yield one row per problem, intervention and discipline
     * combination. Without it, a problem linked to two interventions of the same discipline would
     * come back twice. Callers append their own WHERE clause to this statement.
     */
    private static final String SelectCarePlanProblems =
            "SELECT DISTINCT CPP.ROWID, CPP.problemid, CPP.setid, CPP.description FROM CarePlanProblems CPP "
                    + "INNER JOIN CarePlanMapping CPM ON CPP.problemid = CPM.problemid "
                    + "INNER JOIN CarePlanInterventionDisciplineMapping CPIDM ON CPM.interventionid = CPIDM.interventionid "
                    + "INNER JOIN Disciplines D ON D.dsc_id = CPIDM.dsc_id ";

    private static final String InsertCarePlanProblems =
            "INSERT INTO CarePlanProblems (problemid,setid,description) "
                    +
                    "VALUES (@problemid,@setid,@description)";

    private static final String UpdateCarePlanProblems =
            "UPDATE CarePlanProblems SET problemid=@problemid,setid=@setid,description=@description WHERE ROWID=@ROWID";

    private static final String DeleteCarePlanProblems = "DELETE FROM CarePlanProblems";

    public CarePlanProblemsQuery(final IDatabase database)
    {
        super(database);
    }

    public static CarePlanProblems fillFromCursor(final IQueryResult cursor)
    {
        CarePlanProblems r = new CarePlanProblems(cursor.getLongAt("ROWID"),
                cursor.getIntAt("problemid"),
                cursor.getIntAt("setid"),
                cursor.getStringAt("description"));

        // Items just read match their row, so they start UNCHANGED and saveLW writes nothing for
        // them until their state is changed.
        r.setLWState(CarePlanProblems.LWStates.UNCHANGED);
        return r;
    }

    protected static List<CarePlanProblems> fillListFromCursor(final IQueryResult cursor)
    {
        // The list is presized to the row count, and rows are read until moveNext returns false
        // before the cursor is closed.
        final List<CarePlanProblems> results = new ArrayList<CarePlanProblems>(cursor
                .getRowCount());

        while (cursor.moveNext())
        {
            final CarePlanProblems item = fillFromCursor(cursor);

            results.add(item);
        }
        cursor.close();

        return results;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(final CarePlanProblems lwItem)
    {
        HashMap<String, Object> p = new HashMap<String, Object>();
        p.put("@problemid", lwItem.getProblemid());
        p.put("@setid", lwItem.getSetid());
        // The @description parameter is filled from getText, while reads fill the item from the
        // description column.
        p.put("@description", lwItem.getText());

        return p;
    }

    public void saveLW(final CarePlanProblems lwItem)
    {
        switch (lwItem.getLWState())
        {
            case NEW:
                // insertRow returns the new row's id. It is stored on the item so that later
                // CHANGED or DELETED saves can find the row by ROWID.
                lwItem.setROWID(this.insertRow(_db, InsertCarePlanProblems, getSchemaFieldsFromLW(lwItem)));
                break;
            case CHANGED:
                HashMap<String, Object> p = getSchemaFieldsFromLW(lwItem);
                p.put("@ROWID", lwItem.getROWID());
                this.updateRow(_db, UpdateCarePlanProblems, p);
                break;
            case DELETED:
                this.deleteRow(_db, lwItem.getROWID(), "CarePlanProblems");
                break;
            default:
                break;
        }
        // Every branch, including states not listed, ends with the item marked UNCHANGED, so
        // saving it again does nothing until it is modified.
        lwItem.setLWState(CarePlanProblems.LWStates.UNCHANGED);
    }

    public void saveLWList(final List<CarePlanProblems> items)
    {
        // Deleted items are collected first and removed after the loop, because removing from
        // items while the for-each walks it would throw ConcurrentModificationException.
        List<CarePlanProblems> deletedEntities = new ArrayList<CarePlanProblems>();
        for (CarePlanProblems lwItem : items)
        {
            if (lwItem.getLWState() == CarePlanProblems.LWStates.DELETED)
            {
                deletedEntities.add(lwItem);
            }
            saveLW(lwItem);
        }
        for (CarePlanProblems lwItem : deletedEntities)
        {
            items.remove(lwItem);
        }
    }

    public void deleteAll()
    {
        // With no WHERE clause, this empties the whole CarePlanProblems table.
        IQuery q = _db.createQuery(DeleteCarePlanProblems);
        _db.execNonQuery(q);
    }

    public List<CarePlanProblems> getProblemsByDiscipline(int discID)
    {
        String selectCurrentQuery = SelectCarePlanProblems
                + " WHERE (D.dsc_id=@disciplineid) ";

        IQuery query = _db.createQuery(selectCurrentQuery);
        query.addParameter("@disciplineid", discID);

        IQueryResult result = _db.execQuery(query);
        return CarePlanProblemsQuery.fillListFromCursor(result);
    }

    public List<CarePlanProblems> searchProblemsByDiscipline(String disciplineCode,
                                                             String searchText)
    {
        String selectCurrentQuery = SelectCarePlanProblems
                + " WHERE (D.dsc_code=@disciplinecode OR D.dsc_code IS NULL) AND CPP.description LIKE @searchText ";

        IQuery query = _db.createQuery(selectCurrentQuery);
        query.addParameter("@disciplinecode", disciplineCode);
        // The search text is wrapped in wildcards, so "pain" becomes "%pain%" and matches any
        // description containing it. The discipline filter also lets through disciplines whose
        // dsc_code is NULL.
        query.addParameter("@searchText", "%" + searchText + "%");

        IQueryResult result = _db.execQuery(query);
        return CarePlanProblemsQuery.fillListFromCursor(result);
    }
}
