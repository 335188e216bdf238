/*
 * Looks up the active pathway for a service code within a service line, and returns -1 when none
 * exists.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

public final class DisciplineServicelinePathwaysQuery extends BaseQuery
{
    public DisciplineServicelinePathwaysQuery(final IDatabase db)
    {
        super(db);
    }
    
    /**
     * Get the pathway for a Discipline using a serviceCode and serviceLine 
     * @param serviceCodeID
     * @param serviceLineID
     * @return Returns the pathway id or -1 if one can't be found.
     */
    public int getPathwayID(int serviceCodeID, int serviceLineID)
    {      
        int pathway = -1;
        // Maps the service code to its discipline code and that code to a discipline id, then
        // matches the id and the service line against active pathway rows. Only dsp_pwid is
        // selected, so column 0 holds it.
        IQuery query = _db.createQuery(
                "SELECT dsp_pwid" +
                " FROM DisciplineServicelinePathways dsp" +
                " JOIN Disciplines d ON dsp.dsp_dscid = d.dsc_id" +
                " JOIN ServiceCodes sc ON sc.Discipline = d.dsc_code" +
                " WHERE (sc.SvcCodeID = @serviceCodeID)" +
                " AND (dsp.dsp_slid = @servicelineID)" +
                " AND (dsp.dsp_active = 'Y')");
        query.addParameter("@serviceCodeID", serviceCodeID);
        query.addParameter("@servicelineID", serviceLineID);
        
        IQueryResult cursor = _db.execSingleResult(query);
        
        if (cursor.hasRows())
            pathway = cursor.getIntAt(0);
        
        cursor.close();
        
        // A result of -1 is logged at info level with both ids before it is returned, so a missing
        // pathway is reported but not raised as an error.
        if(pathway == -1)
            Logger.info(getClass().getSimpleName(), String.format("No pathways found for SvcCode = %d and SvcLine = %d", serviceCodeID, serviceLineID));
        
        return pathway;
    }
}
