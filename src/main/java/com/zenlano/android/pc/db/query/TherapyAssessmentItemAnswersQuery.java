/*
 * Reads answer choices for therapy assessment items from TherapyAssessmentItemAnswers into records
 * marked UNCHANGED. loadAnswers filters by one taiid and orders by seqno, while
 * loadTherapyAssessmentItemAnswers returns the whole table. Both run through the instance's
 * database and hand the cursor to fillListFromCursor, which maps each row via fillFromCursor and
 * then closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswers;

import java.util.ArrayList;
import java.util.List;

public final class TherapyAssessmentItemAnswersQuery extends BaseQuery
{
    /**
     * The trailing space lets a WHERE clause be appended directly. The aliases are the names
     * fillFromCursor reads.
     */
    public static final String SelectTherapyAssessmentItemAnswers = "SELECT ROWID AS ROWID,active AS active,description AS description,descriptionshort AS descriptionshort,id AS id,relativeweight AS relativeweight,seqno AS seqno,taiid AS taiid FROM TherapyAssessmentItemAnswers as TAIA ";

    public TherapyAssessmentItemAnswersQuery(final IDatabase readableDatabase)
    {
        super(readableDatabase);
    }

    public static TherapyAssessmentItemAnswers fillFromCursor(final IQueryResult cursor)
    {
        final TherapyAssessmentItemAnswers record = new TherapyAssessmentItemAnswers(cursor.getIntAt("ROWID"),
            cursor.getCharAt("active"),
            cursor.getStringAt("description"),
            cursor.getStringAt("descriptionshort"),
            cursor.getIntAt("id"),
            cursor.getIntAt("relativeweight"),
            cursor.getIntAt("seqno"),
            cursor.getIntAt("taiid"));
        record.setLWState(LWBase.LWStates.UNCHANGED);
        return record;
    }

    public static List<TherapyAssessmentItemAnswers> fillListFromCursor(IQueryResult cursor)
    {
        // The list is presized to the row count. A cursor with no rows gives an empty list and is
        // still closed.
        List<TherapyAssessmentItemAnswers> list = new ArrayList<TherapyAssessmentItemAnswers>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();

        return list;
    }
	
    /**
     * Ordering by seqno returns one item's answers in sequence number order, for example seqno 1,
     * 2, 3. A taiid with no answers gives an empty list.
     */
    public List<TherapyAssessmentItemAnswers> loadAnswers(final int taiid)
    {
    	final IQuery query = _db.createQuery(
    			SelectTherapyAssessmentItemAnswers + " WHERE taiid=@taiid ORDER BY seqno");
    
				
		query.addParameter("@taiid", taiid);		
        
        return fillListFromCursor(_db.execQuery(query));
    }
    
    public List<TherapyAssessmentItemAnswers> loadTherapyAssessmentItemAnswers()
    {
    	final IQuery query = _db.createQuery(
    			SelectTherapyAssessmentItemAnswers);
    			
        // There is no filter or ordering, so the answers of all items come back together in
        // database order.
        return fillListFromCursor(_db.execQuery(query));
    }

}
