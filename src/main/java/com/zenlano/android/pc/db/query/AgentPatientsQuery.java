/*
 * Loads agent patient records together with their service line, by episode id or as a full list
 * sorted by display name. Every load joins AgentsPatients to ServiceLines in one SELECT and maps
 * each row with fillFromCursor. fillListFromCursor and loadByEpiid close their results themselves.
 * loadIDGMeetingPatients instead returns an open raw result, so its caller reads and closes it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentPatients;

import java.util.ArrayList;
import java.util.List;

public final class AgentPatientsQuery extends BaseQuery
{
    /**
     * The inner join leaves out any patient whose servicelineid has no matching ServiceLines id.
     * Both tables have a ROWID, so they are aliased as APROWID and SLROWID to keep them apart.
     */
    private static final String SelectAgentPatients = "SELECT AP.ROWID AS APROWID,displayname AS displayname,epiend AS epiend,AP.epiid AS epiid,epistart AS epistart,medidsource AS medidsource,medReleaseReceived AS medReleaseReceived,servicelineid AS servicelineid,SL.ROWID AS SLROWID,active AS active,description AS description,type AS type FROM AgentsPatients as AP  inner join ServiceLines as SL on  AP.[servicelineid] = SL.[id]";
    
    public AgentPatientsQuery(IDatabase db) { super(db); }
    
    public static AgentPatients fillFromCursor(IQueryResult qry)
    {
            AgentPatients result = new AgentPatients();
            result.setAP_ROWID(qry.getIntAt("APROWID"));
            result.setdisplayname(qry.getStringAt("displayname"));
            result.setepiend(qry.getDateTimeAt("epiend"));
            result.setepiid(qry.getIntAt("epiid"));
            result.setepistart(qry.getDateTimeAt("epistart"));
            result.setmedidsource(qry.getIntAt("medidsource"));
            // The medReleaseReceived and active flags are read as single characters, not booleans.
            result.setmedReleaseReceived(qry.getCharAt("medReleaseReceived"));
            result.setservicelineid(qry.getIntAt("servicelineid"));
            result.setSL_ROWID(qry.getIntAt("SLROWID"));
            result.setactive(qry.getCharAt("active"));
            result.setdescription(qry.getStringAt("description"));
            result.settype(qry.getIntAt("type"));
    	return result;
    }
    
    public static List<AgentPatients> fillListFromCursor(IQueryResult qry)
    {
        List<AgentPatients> returnList = new ArrayList<AgentPatients>(qry.getRowCount());
        // The hasRows check skips the loop when nothing matched. The list is still returned empty,
        // never null, and the result is still closed.
        if (qry.hasRows())
        {
            while (qry.moveNext())
            {
                returnList.add(fillFromCursor(qry));
            }
        }
        qry.close();
        
        return returnList;
    }
    
    public AgentPatients loadByEpiid(int _epiid)
    {
    	IQuery query = _db.createQuery(SelectAgentPatients +  " where epiid = @epiid");
    	query.addParameter("@epiid", _epiid);
    	
    	AgentPatients result = null;

    	// Unlike the list path, the single result is read at once with no moveNext call.
    	IQueryResult qry = _db.execSingleResult(query);
        if (qry.hasRows())
        {
        	result = fillFromCursor(qry);
        }
        qry.close();
        // Returns null when no patient has this episode id.
        return result;

    }
    
    public List<AgentPatients> loadAllAgentPatients()
    {
    	String orderBy = " ORDER BY displayname";
    	IQuery query = _db.createQuery(SelectAgentPatients + orderBy);
    	
    	return fillListFromCursor(_db.execQuery(query));
    }
    
    public IQueryResult loadIDGMeetingPatients()
    {
    	// DISTINCT keeps one row per patient, even when several PatientIDGMeetingDetails rows join
    	// to the same epiid. Only service lines whose type equals 2 are kept. The result is not
    	// closed here, so the caller owns it.
    	return _db.execRawQuery("SELECT DISTINCT ag.epiid, ag.displayname, sl.description " +
    			"FROM AgentsPatients AS ag " +
    			"JOIN PatientIDGMeetingDetails AS idg ON (ag.epiid = idg.epiid) " +
    			"JOIN ServiceLines AS sl ON (ag.servicelineid = sl.id) " +
    			"WHERE (sl.type = 2) " +
    			"ORDER BY ag.displayname");
    }

}
