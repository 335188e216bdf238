/*
 * Loads BereavementRiskLevels rows, optionally only the active ones, ordered by brlQualifyScore
 * ascending. loadBereavementRiskLevels builds the SQL and runs it on the inherited database
 * handle. It then maps each row through fillListFromCursor and fillFromCursor, and the cursor is
 * closed afterwards.
 */
package com.zenlano.android.pc.db.query.bereavement;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.bereavement.BereavementRiskLevels;

import java.util.ArrayList;
import java.util.List;

public final class BereavementRiskLevelsQuery extends BaseQuery {
    private static final String SELECT_BEREAVEMENT_RISK_LEVELS = "SELECT ROWID, brlActive, brlDescription, brlId, brlQualifyScore FROM BereavementRiskLevels BRL";

    public BereavementRiskLevelsQuery(IDatabase db) {
        super(db);
    }

    public static BereavementRiskLevels fillFromCursor(IQueryResult cursor) {

        BereavementRiskLevels row = new BereavementRiskLevels(cursor.getLongAt("ROWID"),
            cursor.getCharAt("brlActive"),
            cursor.getStringAt("brlDescription"),
            cursor.getIntAt("brlId"),
            cursor.getIntAt("brlQualifyScore"));
        // Loaded levels start UNCHANGED, so they carry no pending edit state.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    protected static List<BereavementRiskLevels> fillListFromCursor(IQueryResult cursor) {
        try {
            List<BereavementRiskLevels> returnList = new ArrayList<BereavementRiskLevels>(
                    cursor.getRowCount());

            while (cursor.moveNext()) {
                returnList.add(fillFromCursor(cursor));
            }

            return returnList;
        }
        finally {
            // The cursor is closed even if mapping fails, and an empty cursor yields an empty
            // list.
            cursor.close();
        }
    }

    /**
     * With isActive true, only rows whose brlActive is 'Y' are returned; with false, every row is
     * returned. Sorting by brlQualifyScore returns levels from lowest to highest score, so scores
     * 20, 0 and 10 come back as 0, 10, 20.
     */
    public List<BereavementRiskLevels> loadBereavementRiskLevels(boolean isActive) {

        String sql = SELECT_BEREAVEMENT_RISK_LEVELS;

        if (isActive) {
            sql += " WHERE " + "brlActive = 'Y'";
        }

        // ORDER BY must come after the optional WHERE clause, which is why it is appended last.
        sql += " ORDER BY brlQualifyScore";

        IQuery query = _db.createQuery(sql);
        return fillListFromCursor(_db.execQuery(query));
    }

}
