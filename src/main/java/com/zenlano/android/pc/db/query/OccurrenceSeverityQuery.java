/*
 * Loads OccurrenceSeverity rows into objects marked UNCHANGED. loadAll returns every row.
 * loadByNatureID returns only the severities linked, through OccurrenceSeverityType, to the type
 * of the given nature. Both lists are built by fillListFromCursor, which closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OccurrenceSeverity;

import java.util.ArrayList;
import java.util.List;

public final class OccurrenceSeverityQuery extends com.zenlano.core.BaseQuery
{
    private static final String SelectOccurrenceSeverity = "SELECT OS.ROWID,os.description,os.id,os.name FROM OccurrenceSeverity OS ";
    /**
     * Links a severity to a nature when OccurrenceSeverityType pairs the severity's id with the
     * nature's TypeID.
     */
    private static final String SelectOccurenceSeverityNature = "SELECT OS.ROWID,os.description,os.id,os.name FROM OccurrenceSeverity OS JOIN OccurrenceSeverityType OST ON ost.OccurrenceSeverityID = os.id JOIN Nature N ON n.TypeID = OST.OccurrenceTypeID ";

    public OccurrenceSeverityQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Reads the cursor's current row; the UNCHANGED state shows the object matches the stored row.
     */
    public static OccurrenceSeverity fillFromCursor(IQueryResult result)
    {
        OccurrenceSeverity occurrenceseverity = new OccurrenceSeverity(
            result.getLongAt("ROWID"), 
            result.getStringAt("description"), 
            result.getIntAt("id"), 
            result.getStringAt("name"));

        occurrenceseverity.setLWState(LWBase.LWStates.UNCHANGED);
        return occurrenceseverity;
    }

    /**
     * Consumes and closes the result, so callers must not read it again.
     */
    protected static List<OccurrenceSeverity> fillListFromCursor(IQueryResult result)
    {
        List<OccurrenceSeverity> occurrenceseverityList = new ArrayList<OccurrenceSeverity>(result.getRowCount());
        while (result.moveNext())
        {
            occurrenceseverityList.add(fillFromCursor(result));
        }
        result.close();
        return occurrenceseverityList;
    }

    public static List<OccurrenceSeverity> loadAll(IDatabase db)
    {
        IQuery query = db.createQuery(SelectOccurrenceSeverity);
        IQueryResult cursor = db.execQuery(query);
        return OccurrenceSeverityQuery.fillListFromCursor(cursor);
    }    
    
    /**
     * Orders the matching severities by the sequence column.
     */
    public static List<OccurrenceSeverity> loadByNatureID(IDatabase db, Integer natureID)
    {
        String queryString = SelectOccurenceSeverityNature + " WHERE n.NatureID = @natureid ORDER by sequence ";
        IQuery query = db.createQuery(queryString);
        query.addParameter("@natureid", natureID);
        IQueryResult cursor = db.execQuery(query);
        return OccurrenceSeverityQuery.fillListFromCursor(cursor);
    }

}
