/*
 * Lists the secondary jobs held by one agent, each joined to its job description and discipline.
 * getAgentSecondaryJobsByAgentID adds an AgentID filter to the three-table SELECT and passes the
 * result to fillListFromCursor. That method maps each row with fillFromCursor and closes the
 * result. Objects come back marked UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentSecondaryJobs;

import java.util.ArrayList;
import java.util.List;

public final class AgentSecondaryJobsQuery extends BaseQuery
{
    /**
     * Two inner joins link AgentSecondaryJobs to JobDescriptions by secondaryjobid, then
     * JobDescriptions to Disciplines by dscid. A row missing either link is dropped. Each table's
     * ROWID gets its own alias: DROWID, JDROWID and ASJROWID.
     */
    public static final String SelectAgentSecondaryJobs = "SELECT D.ROWID AS DROWID,dsc_abbr AS dsc_abbr,dsc_active AS dsc_active,dsc_code AS dsc_code,dsc_desc AS dsc_desc,dsc_id AS dsc_id,JD.ROWID AS JDROWID,code AS code,Description AS Description,dscid AS dscid,id AS id,ASJ.ROWID AS ASJROWID,AgentID AS AgentID,secondaryjobid AS secondaryjobid FROM AgentSecondaryJobs as ASJ inner join JobDescriptions as JD on ASJ.[secondaryjobid] = JD.[id] inner join Disciplines as D on JD.[dscid] = D.[dsc_id]";
    
    public AgentSecondaryJobsQuery(IDatabase db)
    {
        super(db);
    }
    
    public static AgentSecondaryJobs fillFromCursor(IQueryResult qry)
    {
        // The fourteen arguments are positional and must match the AgentSecondaryJobs constructor
        // order: discipline fields first, then job description, then the assignment row.
        AgentSecondaryJobs result = new AgentSecondaryJobs(qry.getIntAt("DROWID"), qry.getStringAt("dsc_abbr"),
                qry.getCharAt("dsc_active"), qry.getStringAt("dsc_code"), qry.getStringAt("dsc_desc"),
                qry.getIntAt("dsc_id"), qry.getIntAt("JDROWID"), qry.getStringAt("code"),
                qry.getStringAt("Description"), qry.getIntAt("dscid"), qry.getIntAt("id"), qry.getIntAt("ASJROWID"),
                qry.getIntAt("AgentID"), qry.getIntAt("secondaryjobid"));
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    protected static List<AgentSecondaryJobs> fillListFromCursor(IQueryResult qry)
    {
        List<AgentSecondaryJobs> returnList = new ArrayList<AgentSecondaryJobs>(qry.getRowCount());
        while (qry.moveNext())
        {
            returnList.add(fillFromCursor(qry));
        }
        // The result is always closed after the last row, so the returned list is all the caller
        // receives.
        qry.close();
        
        return returnList;
    }
    
    /**
     * Any runtime failure while building, running or reading the query is passed on to the caller.
     * Callers therefore can tell an error from an agent with no secondary jobs.
     */
    public List<AgentSecondaryJobs> getAgentSecondaryJobsByAgentID(int agentID)
    {
    	try{
    	// The agent id is bound as a parameter, not concatenated, and an agent with no rows yields
    	// an empty list.
    	final String query_where = " WHERE AgentID = @agentid";
        IQuery query = _db.createQuery(SelectAgentSecondaryJobs + query_where);
        
        query.addParameter("@agentid", agentID);
        
        return fillListFromCursor(_db.execQuery(query));
    	} catch(RuntimeException error) {
    		throw error;
    	}
    }
}
