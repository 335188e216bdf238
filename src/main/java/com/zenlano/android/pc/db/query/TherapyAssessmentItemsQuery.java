/*
 * Maps rows of the TherapyAssessmentItems table into TherapyAssessmentItems objects. Each lookup
 * appends a where clause to the shared select string, binds its parameter, runs the query and
 * hands the cursor to fillFromCursor, which reads every column by the alias the select string
 * gives it. fillListFromCursor drains a cursor into a list and closes it. The two load methods
 * read at most one row and close the cursor themselves.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItems;

import java.util.ArrayList;
import java.util.List;

public final class TherapyAssessmentItemsQuery extends BaseQuery 
{

    /**
     * Each column is aliased to its own name so fillFromCursor can read it by that exact label.
     * The trailing space after the TAI alias lets a where clause be appended directly.
     */
    public static final String SelectTherapyAssessmentItems = 
         "SELECT ROWID AS ROWID" +
		",active AS active" +
		",answertype AS answertype" +
		",description AS description" +
		",descriptionshort AS descriptionshort" +
		",higherisbetter AS higherisbetter" +
		",id AS id" +
		",maxvalue AS maxvalue" +
		",minvalue AS minvalue" +
		",seqno AS seqno" +
		",tcatid AS tcatid" +
         " FROM TherapyAssessmentItems as TAI ";

	public TherapyAssessmentItemsQuery(IDatabase database)
	{
		super(database);
	}

	/**
	 * Reads the row the cursor currently points at and does not move it, so the caller must
	 * position the cursor first.
	 */
	public static TherapyAssessmentItems fillFromCursor(IQueryResult cursor)
	{
        TherapyAssessmentItems item = new TherapyAssessmentItems(cursor.getIntAt("ROWID"), 
                                                                 cursor.getCharAt("active"), 
                                                                 cursor.getCharAt("answertype"), 
                                                                 cursor.getStringAt("description"), 
                                                                 cursor.getStringAt("descriptionshort"), 
                                                                 cursor.getCharAt("higherisbetter"), 
                                                                 cursor.getIntAt("id"), 
                                                                 cursor.getDoubleAt("maxvalue"), 
                                                                 cursor.getDoubleAt("minvalue"), 
                                                                 cursor.getIntAt("seqno"), 
                                                                 cursor.getIntAt("tcatid"));

        // The object was just read, so it is marked as matching its stored row before anyone can
        // change it.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
	}

	/**
	 * Reading starts at the row after the cursor's current position, and the list is presized from
	 * getRowCount. The cursor is closed here and must not be used afterwards. An empty result
	 * gives an empty list, not null.
	 */
	public static List<TherapyAssessmentItems> fillListFromCursor(IQueryResult cursor)
	{
		List<TherapyAssessmentItems> results = new ArrayList<TherapyAssessmentItems>(cursor.getRowCount());
		
		while(cursor.moveNext())
		{
		    results.add(fillFromCursor(cursor));
		}
		
		cursor.close();
		
		return results;
	}

	/**
	 * Matches on the id column and returns null when no row matches. The cursor from
	 * execSingleResult is read after hasRows without a moveNext call, unlike loadByCatid, and it
	 * is closed on both paths.
	 */
	public static TherapyAssessmentItems loadByTaiid(IDatabase database,int taiid)
	{
		IQuery query = database.createQuery(SelectTherapyAssessmentItems + 
                                              " where id = @taiid");

		query.addParameter("@taiid", taiid);
		IQueryResult cursor =  database.execSingleResult(query);
		TherapyAssessmentItems item = null;
		if(cursor.hasRows()) {
		  item = fillFromCursor(cursor);
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Several items can share one tcatid, but only the first row returned is read. hasRows is
	 * checked before moveNext, so an empty result never attempts a read and yields null.
	 */
	public static TherapyAssessmentItems loadByCatid(IDatabase database,int tcatid)
    {
        IQuery query = database.createQuery(SelectTherapyAssessmentItems + 
                                              " where tcatid = @tcatid");

        query.addParameter("@tcatid", tcatid);
        IQueryResult cursor =  database.execQuery(query);
        TherapyAssessmentItems result = null;
        if(cursor.hasRows() && cursor.moveNext()) {
          result = fillFromCursor(cursor);
        }
        cursor.close();
            
        return result;
   }
}
