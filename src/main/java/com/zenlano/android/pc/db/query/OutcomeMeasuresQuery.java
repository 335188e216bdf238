/*
 * Reads rows of the OutcomeMeasures table into OutcomeMeasures objects, using the same select,
 * cursor and fill steps as the sibling query classes. Its one loader returns the active measures
 * sorted by description.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OutcomeMeasures;

import java.util.ArrayList;
import java.util.List;

public final class OutcomeMeasuresQuery extends BaseQuery
{
    public OutcomeMeasuresQuery (IDatabase db) {
        super(db);
    }
    
    /**
     * The trailing space after the OM alias is required, because loadAllActive appends "WHERE"
     * with no leading space.
     */
    public static final String SelectOutcomeMeasures =
        "SELECT " +
        "ROWID AS ROWID" +
        ",active AS active" +
        ",categoryid AS categoryid" +
        ",description AS description" +
        ",outmid AS outmid" +
        ", ispubliclyreported as ispubliclyreported" +
        ", clientprocessingrequired as clientprocessingrequired" +
        " FROM OutcomeMeasures as OM ";

    /**
     * active, ispubliclyreported and clientprocessingrequired are read as single characters.
     * loadAllActive treats 'Y' in active as meaning active.
     */
    public static OutcomeMeasures fillFromCursor(IQueryResult cursor) {
        OutcomeMeasures lw = new OutcomeMeasures(
            cursor.getIntAt("ROWID"),
            cursor.getCharAt("active"),
            cursor.getIntAt("categoryid"),
            cursor.getStringAt("description"),
            cursor.getIntAt("outmid"),
            cursor.getCharAt("ispubliclyreported"),
            cursor.getCharAt("clientprocessingrequired"));
        
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;        
    }
    
    public static List<OutcomeMeasures> fillListFromCursor(IQueryResult cursor) {
        List<OutcomeMeasures> list = new ArrayList<OutcomeMeasures>(cursor.getRowCount());
        while(cursor.moveNext()) {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    public static List<OutcomeMeasures> loadAllActive(IDatabase db) {
        // Only rows whose active is exactly 'Y' pass; rows holding 'N' or null are dropped. Rows
        // that tie on description come back in no fixed order.
        return fillListFromCursor(db.execQuery(db.createQuery(SelectOutcomeMeasures + "WHERE active = 'Y' ORDER BY description")));
    }
}
