/*
 * Reads every QuestionTriggers row into QuestionTriggers entities marked UNCHANGED. getAll runs
 * the base select unfiltered, and fillListFromCursor builds the list and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.QuestionTriggers;

import java.util.ArrayList;
import java.util.List;

public final class QuestionTriggersQuery extends BaseQuery
{
    public QuestionTriggersQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * No ROWID is read: the first constructor argument is AnswerID, followed by QuestionID, value
     * and variablename, and all names must match the select aliases.
     */
    public static QuestionTriggers fillFromCursor(IQueryResult resultSet)
    {
        QuestionTriggers rc = new QuestionTriggers(resultSet.getIntAt("AnswerID"),
                resultSet.getIntAt("QuestionID"),
                resultSet.getStringAt("value"),
                resultSet.getStringAt("variablename"));

        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }

    /**
     * Builds one entity per row, then closes the result; an empty result gives an empty list.
     */
    public static List<QuestionTriggers> fillListFromCursor(IQueryResult resultSet)
    {
        List<QuestionTriggers> objects = new ArrayList<QuestionTriggers>(resultSet.getRowCount());

        while (resultSet.moveNext())
            objects.add(fillFromCursor(resultSet));

        resultSet.close();
        return objects;
    }
    
    /**
     * Returns all triggers with no filter or ordering.
     */
    public List<QuestionTriggers> getAll()
    {
		IQuery query = _db.createQuery(SelectQuestionTriggers);
		return fillListFromCursor(_db.execQuery(query));
    }

    public static final String SelectQuestionTriggers = "SELECT AnswerID AS AnswerID," +
            "QuestionID AS QuestionID," +
            "value AS value," +
            "variablename AS variablename" +
            " FROM QuestionTriggers as QT ";
}
