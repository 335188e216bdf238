/*
 * Reads active POCText rows, either of one type code ordered by description or all of them, and
 * maps each row to a POCText set to UNCHANGED. The four named list loaders pass a fixed two-letter
 * code to loadByType. loadByType builds the SQL with String.format and hands the cursor to
 * fillListFromCursor, which closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.POCText;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries for the POCText table.
 */
public final class POCTextQuery extends BaseQuery
{
    public final static String SelectPOCText =
            "SELECT ROWID AS ROWID,active AS active,description AS description,type AS type " +
            "FROM POCText as POCT ";

    public POCTextQuery(IDatabase database)
    {
        super(database);
    }

    public static POCText fillFromCursor(IQueryResult cur)
    {
        final POCText text = new POCText(
                cur.getIntAt("ROWID"),
                cur.getCharAt("active"),
                cur.getStringAt("description"),
                cur.getStringAt("type"));

        text.setLWState(LWBase.LWStates.UNCHANGED);
        return text;
    }

    public static List<POCText> fillListFromCursor(IQueryResult cur)
    {
        // An empty cursor gives an empty list; the cursor is closed either way.
        final List<POCText> items = new ArrayList<POCText>(cur.getRowCount());
        while (cur.moveNext())
            items.add(fillFromCursor(cur));

        cur.close();
        return items;
    }

    public static List<POCText> loadByType(IDatabase db, String type)
    {
        // The type is placed inside quotes with %s rather than bound as a parameter, which is why
        // it is escaped below; e.g. a type of O'B becomes 'O''B' in the SQL. A null type is
        // formatted as the text null, giving type = 'null'.
        final String SelectListByType = SelectPOCText + " WHERE (type = '%s') AND (active='Y') ORDER BY description";
        // escape quotes so the type value stays inside the SQL string literal
        final String escapedType = type == null ? null : type.replace("'", "''");
        IQuery qry = db.createQuery(String.format(SelectListByType, escapedType));
        return fillListFromCursor(db.execQuery(qry));
    }

    public static List<POCText> loadSafetyMeasuresList(IDatabase db)
    {
        return loadByType(db, "SM");
    }

    public static List<POCText> loadRehabPotentialList(IDatabase db)
    {
        return loadByType(db, "RP");
    }

    public static List<POCText> loadDCPlansList(IDatabase db)
    {
        return loadByType(db, "DP");
    }

    public static List<POCText> loadNutritionalReqList(IDatabase db)
    {
        return loadByType(db, "NR");
    }

    public static List<POCText> loadAllActive(IDatabase db)
    {
        // There is no ORDER BY here, so rows come back in whatever order the database returns
        // them.
        IQuery qry = db.createQuery(SelectPOCText + " WHERE (active='Y')");
        return fillListFromCursor(db.execQuery(qry));
    }
}
