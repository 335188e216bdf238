/*
 * Reads PharmacyAnswers rows into PharmacyAnswers objects, either the active answers for one
 * status or a single answer by id. Both go through fillListFromCursor, which closes the cursor,
 * and nothing here writes to the table.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PharmacyAnswers;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the PharmacyAnswers lookup: the answers a clinician may give to a pharmacy status.
 */
public final class PharmacyAnswersQuery extends BaseQuery
{
    public static final String SelectPharmacyAnswers = "SELECT ROWID, active, Description, NeedContact, PharmacyAnswerID, PharmacyStatusID FROM PharmacyAnswers ";

    public PharmacyAnswersQuery(IDatabase db)
    {
        super(db);
    }

    public static PharmacyAnswers fillFromCursor(IQueryResult cursor)
    {
        // Here ROWID is read as a long, while the other columns are chars, a string and ints in
        // constructor order.
        PharmacyAnswers row = new PharmacyAnswers(cursor.getLongAt("ROWID"), cursor.getCharAt("active"), cursor.getStringAt("Description"),
                                                  cursor.getCharAt("NeedContact"), cursor.getIntAt("PharmacyAnswerID"), cursor.getIntAt("PharmacyStatusID"));
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    public static List<PharmacyAnswers> fillListFromCursor(IQueryResult cursor)
    {
        // The row count only presizes the list; moveNext drives the loop, so an empty result gives
        // an empty list.
        List<PharmacyAnswers> list = new ArrayList<PharmacyAnswers>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        // The cursor is closed here, so callers must not read it again.
        cursor.close();
        return list;
    }

    public List<PharmacyAnswers> getAllActiveByStatusID(int pharmacyStatusID)
    {
        // Only rows whose active column is exactly 'Y' are returned, sorted by Description; an
        // unknown status id gives an empty list.
        IQuery query = _db.createQuery(SelectPharmacyAnswers + "WHERE PharmacyStatusID = @statusid AND active = 'Y' ORDER BY Description");
        query.addParameter("@statusid", pharmacyStatusID);
        return fillListFromCursor(_db.execQuery(query));
    }

    /** The answer with this PharmacyAnswerID (at most one row). */
    public List<PharmacyAnswers> getPharmacyAnswers(int pharmacyAnswerID)
    {
        IQuery query = _db.createQuery(SelectPharmacyAnswers + "WHERE PharmacyAnswerID = @answerid");
        query.addParameter("@answerid", pharmacyAnswerID);
        // Unlike getAllActiveByStatusID, inactive answers are included; an unknown id gives an
        // empty list.
        return fillListFromCursor(_db.execQuery(query));
    }
}
