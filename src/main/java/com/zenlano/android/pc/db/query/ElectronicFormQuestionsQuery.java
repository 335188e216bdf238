package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ElectronicFormQuestions;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ElectronicFormQuestions query
 *
 */
public final class ElectronicFormQuestionsQuery extends BaseQuery {

    // The query assume that the table carries the following structure
    public static final String SelectElectronicFormQuestions = "SELECT " +
    "EFQM.ROWID AS EFQMROWID," +
    "FormID AS FormID," +
    "OrderNumber AS OrderNumber," +
    "EFQM.QuestionID AS EFQMQuestionID," +
    "EFQ.ROWID AS EFQROWID," +
    "EFQ.QuestionID AS EFQQuestionID," +
    "QuestionText AS QuestionText," +
    "Required AS Required " +
    "FROM ElectronicFormQuestionMapping as EFQM  inner join ElectronicFormQuestions as EFQ on EFQ.QuestionID = EFQM.QuestionID ";

    /**
     * Default constructor.
     * @param database Database descriptor
     */
    public ElectronicFormQuestionsQuery(IDatabase database) {
        super(database);
    }
    
    /**
     * Helper method to get a ElectronicFormQuestions LW from the current cursor
     * @param result query result
     * @return the populated ElectronicFormQuestions object
     */
    public static ElectronicFormQuestions fillFromCursor(IQueryResult result){
        // Both joined tables have ROWID and QuestionID, so the select aliases them with EFQM and
        // EFQ prefixes. These reads must use those aliases.
        ElectronicFormQuestions electronicformquestions = new ElectronicFormQuestions(
        	result.getIntAt("EFQMROWID"),
        	result.getIntAt("FormID"),
        	result.getIntAt("OrderNumber"),
        	result.getIntAt("EFQMQuestionID"),
        	result.getIntAt("EFQROWID"),
        	result.getIntAt("EFQQuestionID"),
        	result.getStringAt("QuestionText"),
        	result.getCharAt("Required")
		);
        // A row just read matches the database, so it starts as UNCHANGED.
        electronicformquestions.setLWState(LWBase.LWStates.UNCHANGED);
        return electronicformquestions;
    }
    
    /**
     * Fills and return a List of ElectronicFormQuestions objects from an IQueryResult cursor
     * @param result the cursor to process
     * @return List of ElectronicFormQuestions object if the input is not empty, otherwise a new list
     */
    static public List<ElectronicFormQuestions> fillListFromCursor(IQueryResult result){

        // The list is pre-sized from the row count. An empty cursor gives an empty list, never
        // null.
        List<ElectronicFormQuestions> list = new ArrayList<ElectronicFormQuestions>(result.getRowCount());
        while(result.moveNext()){
                list.add(fillFromCursor(result));
        }
        result.close();
        
        return list;
    }
    
    /**
     * Loads ElectronicFormQuestions by FormID
     * @param formid the form id
     * @return the list of ElectronicFormQuestions deducted from filters
     */
    public List<ElectronicFormQuestions> loadByFormId(int formid) {
        //@formatter:off
        final IQuery q = _db.createQuery(
            SelectElectronicFormQuestions +
            "WHERE EFQM.FormID = @formId"
            );
        //@formatter:on

        q.addParameter("@formId", formid);
        // SelectElectronicFormQuestions ends with a space before the appended WHERE. Because of
        // the inner join, a question is returned only when both the mapping row and the question
        // row exist. No ORDER BY is given, so OrderNumber does not set the row order.
        return fillListFromCursor(_db.execQuery(q));
    }
    
    /**
     * Loads ElectronicFormQuestions by FormID and QuestionID
     * @param formid int representing FormID, questionid int representing the QuestionID
     * @return ElectronicFormQuestions
     */
    public ElectronicFormQuestions loadByFormIdAndQuestionId(int formid, int questionid) {
        //@formatter:off
        final IQuery q = _db.createQuery(
            SelectElectronicFormQuestions +
            "WHERE EFQM.FormID = @formId" +
            " AND EFQ.QuestionID = @questionId"
            );
        //@formatter:on

        q.addParameter("@formId", formid);
        // FormID filters on the mapping table and QuestionID on the question table. The join makes
        // both QuestionID values equal.
        q.addParameter("@questionId", questionid);

        // The result is null when no row matches. The cursor is closed before returning in both
        // cases.
        IQueryResult result = _db.execSingleResult(q);
        ElectronicFormQuestions e = result.hasRows() ? fillFromCursor(result) : null;
        result.close();

        return e;
    }

}
