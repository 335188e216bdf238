/*
 * Reads exception codes. loadActive returns the active codes as ExceptionCodes objects through
 * fillListFromCursor, and getAnswerText looks up a single code's description by CodeID.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ExceptionCodes;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class ExceptionCodesQuery extends BaseQuery {

    public static final String SelectExceptionCodes="SELECT ROWID AS ROWID,active AS active,Code AS Code,CodeID AS CodeID,Description AS Description,preventcarryover AS preventcarryover FROM ExceptionCodes as EC ";

    public ExceptionCodesQuery(IDatabase db)
    {
        super(db);
    }

    public static ExceptionCodes fillFromCursor(IQueryResult result)
    {
        ExceptionCodes lw_ = new ExceptionCodes(
            result.getIntAt("ROWID"),
result.getCharAt("active"),
result.getStringAt("Code"),
result.getIntAt("CodeID"),
result.getStringAt("Description"),
result.getCharAt("preventcarryover"));

        lw_.setLWState(LWBase.LWStates.UNCHANGED);
        return lw_;
    }

    public static List<ExceptionCodes> fillListFromCursor(IQueryResult result)
    {
        final List<ExceptionCodes> list = new ArrayList<ExceptionCodes>(
            result.getRowCount());
        while (result.moveNext())
        {
            final ExceptionCodes obj = fillFromCursor(result);
            list.add(obj);
        }
        result.close();
        return list;
    }

    public List<ExceptionCodes> loadActive()
    {
        // The raw query takes no parameters. The SELECT constant ends with a space, so the
        // appended WHERE stays separate. Rows come back sorted by Code ascending, and the list is
        // empty when no code is active.
        return fillListFromCursor(_db.execRawQuery(SelectExceptionCodes +
                "WHERE active='Y' " +
                "ORDER BY Code ASC"
                ));
    }



    /**
     * The lookup does not filter on active, so inactive codes still resolve. When no row has this
     * CodeID, defaultText is returned: a missing id with defaultText "Other" yields "Other".
     */
    public String getAnswerText(final int exceptionCodeId, final String defaultText) {
        IQuery query =
                _db.createQuery("SELECT " + "Description" + " FROM ExceptionCodes WHERE CodeID=@id");
        query.addParameter("@id", exceptionCodeId);

        IQueryResult sing = _db.execSingleResult(query);

        // Index 0 is Description, the only selected column.
        final String answer = sing.hasRows() ? sing.getStringAt(0) : defaultText;

        sing.close();

        return answer;
    }
}
