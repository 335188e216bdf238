/*
 * Loads and saves rows of the PatientElectronicFormAnswers table, one answer per csvid, form and
 * question, as PatientElectronicFormAnswers objects. The static cursor-mapping and save methods
 * take their database or cursor as an argument and follow the LW-state pattern: insert NEW, update
 * CHANGED, delete DELETED, then mark UNCHANGED. The instance load methods append a WHERE clause to
 * one shared SELECT and run it on the inherited _db. setAnswer writes one yes/no answer by
 * deleting any existing row for that question and inserting a new one.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientElectronicFormAnswers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PatientElectronicFormAnswersQuery extends BaseQuery
{
    public PatientElectronicFormAnswersQuery(IDatabase db)
    {
        super(db);

    }

    /**
     * Ends with a space, so a WHERE clause can be appended with or without a leading space, as
     * LOAD_ANSWERED_QUESTIONS does. The aliases are the names that fillFromCursor reads.
     */
    public static final String SelectPatientElectronicFormAnswers = "SELECT " +
            "ROWID AS ROWID," +
            "Answer AS Answer," +
            "csvid AS csvid," +
            "FormID AS FormID," +
            "OrderNumber AS OrderNumber," +
            "QuestionID AS QuestionID," +
            "VisitStatus AS VisitStatus " +
            "FROM PatientElectronicFormAnswers as PEFA ";

    /**
     * ROWID is assigned by the database and read back in saveLW.
     */
    public static final String InsertPatientElectronicFormAnswers =  " INSERT INTO PatientElectronicFormAnswers ( " +
            "Answer," +
            "csvid," +
            "FormID," +
            "OrderNumber," +
            "QuestionID," +
            "VisitStatus" +
            ") VALUES (" +
            "@Answer," +
            "@csvid," +
            "@FormID," +
            "@OrderNumber," +
            "@QuestionID," +
            "@VisitStatus)";

    public static final String UpdatePatientElectronicFormAnswers = " UPDATE PatientElectronicFormAnswers SET " +
            "Answer = @Answer," +
            "csvid = @csvid," +
            "FormID = @FormID," +
            "OrderNumber = @OrderNumber," +
            "QuestionID = @QuestionID," +
            "VisitStatus = @VisitStatus " +
            "WHERE ROWID = @ROWID";

    /**
     * Populate a List<T> record containing all data items from multiple rows of PatientElectronicFormAnswers table.
     * @param cursor the IQueryResult which contains the row(s) data to be read
     * @return a List<T> object with one entry per row read from the cursor
     */
    public static List<PatientElectronicFormAnswers> fillListFromCursor(IQueryResult cursor){
        // An empty result gives an empty list. The cursor is always closed after the rows are
        // read.
        List<PatientElectronicFormAnswers> result_tmp = new ArrayList<PatientElectronicFormAnswers>(cursor.getRowCount());

        while(cursor.moveNext())
        {
            PatientElectronicFormAnswers row_item = fillFromCursor(cursor);

            result_tmp.add(row_item);
        }
        cursor.close();

        return result_tmp;
    }

    /**
     * Read all data fields from a single row in the PatientElectronicFormAnswers table and store it in a T record.
     * @param cursor the IQueryResult result to be read, assumed to have one row (or one row pointed currently)
     * @return PatientElectronicFormAnswers object containing all the PatientElectronicFormAnswers info
     */
    public static PatientElectronicFormAnswers fillFromCursor(IQueryResult cursor){
        // Answer is read as a single character, which matches the 'Y' or 'N' that setAnswer
        // stores.
        PatientElectronicFormAnswers result = new PatientElectronicFormAnswers(cursor.getIntAt("ROWID"),
                cursor.getCharAt("Answer"),
                cursor.getIntAt("csvid"),
                cursor.getIntAt("FormID"),
                cursor.getIntAt("OrderNumber"),
                cursor.getIntAt("QuestionID"),
                cursor.getCharAt("VisitStatus"));

        // Set the LW state of PatientElectronicFormAnswers record individually
        result.setLWState(LWBase.LWStates.UNCHANGED);

        return result;
    }

    /**
     * Static, so it writes through the db argument rather than _db. The item ends UNCHANGED in
     * every branch.
     */
    public static void saveLW(IDatabase db,PatientElectronicFormAnswers item)
    {

        BaseQuery baseQuery = new BaseQuery(db);
        int ROWID = -1;
        LWBase.LWStates lwState = item.getLWState();
        switch (lwState) {
            case DELETED:
                baseQuery.deleteRow(item.getROWID(),"PatientElectronicFormAnswers");
                break;
            case NEW:
                Map<String, Object> paramsInsert = new HashMap<String, Object>();
                paramsInsert.put("@Answer",item.getAnswer());
                paramsInsert.put("@csvid",item.getcsvid());
                paramsInsert.put("@FormID",item.getFormID());
                paramsInsert.put("@OrderNumber",item.getOrderNumber());
                paramsInsert.put("@QuestionID",item.getQuestionID());
                paramsInsert.put("@VisitStatus",item.getVisitStatus());


                ROWID = (int)baseQuery.insertRow(InsertPatientElectronicFormAnswers, paramsInsert);
                item.setROWID(ROWID);
                break;
            case CHANGED:
                Map<String, Object> paramsUpdate = new HashMap<String, Object>();
                paramsUpdate.put("@ROWID", item.getROWID());
                paramsUpdate.put("@Answer",item.getAnswer());
                paramsUpdate.put("@csvid",item.getcsvid());
                paramsUpdate.put("@FormID",item.getFormID());
                paramsUpdate.put("@OrderNumber",item.getOrderNumber());
                paramsUpdate.put("@QuestionID",item.getQuestionID());
                paramsUpdate.put("@VisitStatus",item.getVisitStatus());

                baseQuery.updateRow(UpdatePatientElectronicFormAnswers,paramsUpdate);
                break;

            // Do nothing if unchanged
            case UNCHANGED: default:break;
        }

        item.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * DELETED items are collected before saveLW resets their state, then removed from the list
     * after the loop to avoid modifying the list while iterating over it.
     */
    public static void saveLWList(IDatabase db,List<PatientElectronicFormAnswers> items)
    {
        List<PatientElectronicFormAnswers> toRemove = new ArrayList<PatientElectronicFormAnswers>();

        for (PatientElectronicFormAnswers item : items)
        {
            if (item.getLWState() == LWBase.LWStates.DELETED)
            {
                toRemove.add(item);
            }
            saveLW(db,item);
        }

        for (int i = 0; i< toRemove.size(); i++)
        {
            items.remove(toRemove.get(i));
        }
    }

    public List<PatientElectronicFormAnswers> loadByPatientElectronicFormAnswersCsvid(int csvid)
    {
        IQuery query = _db.createQuery(SelectPatientElectronicFormAnswers + " where csvid = @csvid");
        query.addParameter("@csvid", csvid);

        IQueryResult queryResult = _db.execQuery(query);

        return fillListFromCursor(queryResult);
    }

    /**
     * Relies on the trailing space of SelectPatientElectronicFormAnswers before WHERE.
     */
    private static final String LOAD_ANSWERED_QUESTIONS =
            SelectPatientElectronicFormAnswers + "WHERE csvid = @csvId AND FormID = @formId";

    public List<PatientElectronicFormAnswers> loadAnsweredQuestions(int csvId, int formId)
    {
        IQuery query = _db.createQuery(LOAD_ANSWERED_QUESTIONS);
        query.addParameter("@csvId", csvId);
        query.addParameter("@formId", formId);

        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }

    private static final String DELETE_ANSWER =
            "DELETE FROM PatientElectronicFormAnswers " +
            "WHERE csvid = @csvId AND FormID = @formId AND QuestionID = @questionId";

    /**
     * VisitStatus is not among these columns, so rows written by setAnswer take the table's
     * default for it.
     */
    private static final String INSERT_ANSWER =
            "INSERT INTO PatientElectronicFormAnswers (csvid, FormID, QuestionID, OrderNumber, Answer) " +
            "VALUES (@csvId, @formId, @questionId, @orderNumber, @answer)";

    /**
     * Deleting first means any rows held for this csvid, form and question are replaced by exactly
     * one. For example, setAnswer(5, 2, 7, 1, true) removes all of question 7's rows on form 2 for
     * csvid 5, then inserts one row with OrderNumber 1 and Answer 'Y'.
     */
    public void setAnswer(int csvId, int formId, int questionId, int orderNumber, boolean value)
    {
        IQuery query = _db.createQuery(DELETE_ANSWER);

        query.addParameter("@csvId", csvId);
        query.addParameter("@formId", formId);
        query.addParameter("@questionId", questionId);

        _db.execNonQuery(query);

        query = _db.createQuery(INSERT_ANSWER);

        query.addParameter("@csvId", csvId);
        query.addParameter("@formId", formId);
        query.addParameter("@questionId", questionId);
        query.addParameter("@orderNumber", orderNumber);
        // The boolean is stored as the character 'Y' or 'N'.
        query.addParameter("@answer", value ? 'Y' : 'N');

        _db.execNonQuery(query);
    }
}
