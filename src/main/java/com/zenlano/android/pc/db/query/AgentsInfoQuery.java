/*
 * Reads agent records from the Agents table as AgentsInfo objects, and answers small lookups about
 * one agent. Single-row loads use execSingleResult, check hasRows, and return null or an empty
 * string when nothing matches. List loads go through fillListFromCursor, which closes the result.
 * Some methods use the instance's database handle. The static ones take an IDatabase argument, so
 * they can be called without building the query object.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentsInfo;

import java.util.ArrayList;
import java.util.List;

public final class AgentsInfoQuery extends BaseQuery
{
    /**
     * Column names read in fillFromCursor must appear here; latitude and longitude are read as
     * doubles.
     */
    public static final String SelectAgentsInfo = "SELECT ROWID AS ROWID,active AS active,AgentID AS AgentID,CITY AS CITY,defaultmileagepaymethod AS defaultmileagepaymethod,discipline AS discipline,FullName AS FullName,latitude AS latitude,longitude AS longitude,primaryjobid AS primaryjobid,signaturetitle AS signaturetitle,STATE AS STATE,STREET AS STREET,ZIP AS ZIP FROM Agents as A ";
    
    public AgentsInfoQuery(IDatabase db)
    {
        super(db);
    }
    
    public static AgentsInfo fillFromCursor(IQueryResult qry)
    {
        AgentsInfo result = new AgentsInfo(qry.getIntAt("ROWID"), qry.getCharAt("active"), qry.getIntAt("AgentID"),
                qry.getStringAt("CITY"), qry.getStringAt("defaultmileagepaymethod"), qry.getStringAt("discipline"),
                qry.getStringAt("FullName"), qry.getDoubleAt("latitude"), qry.getDoubleAt("longitude"),
                qry.getIntAt("primaryjobid"), qry.getStringAt("signaturetitle"), qry.getStringAt("STATE"),
                qry.getStringAt("STREET"), qry.getStringAt("ZIP"));
        // A row just loaded from storage is marked UNCHANGED.
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    public static List<AgentsInfo> fillListFromCursor(IQueryResult qry)
    {
        List<AgentsInfo> returnList = new ArrayList<AgentsInfo>(qry.getRowCount());
        while (qry.moveNext())
        {
            returnList.add(fillFromCursor(qry));
        }
        qry.close();
        
        return returnList;
    }
    
    public AgentsInfo loadAgentID(int _agentid)
    {
        IQuery query = _db.createQuery(SelectAgentsInfo + " where A.AgentID = @AgentID");
        query.addParameter("@AgentID", _agentid);
        
        AgentsInfo result = null;
        // The single result is read directly when it has rows, and the method returns null for an
        // unknown agent id.
        IQueryResult qry = _db.execSingleResult(query);
        if (qry.hasRows())
        {
            result = fillFromCursor(qry);
        }
        qry.close();
        
        return result;
    }
    
    
    public boolean agentIsAssistant(int agentID)
    {
    	// The agent counts as an assistant when its primary job description contains "assistant"
    	// anywhere. The doubled % signs act the same as one wildcard in LIKE. The query selects
    	// only the constant 1, since only whether a row exists matters.
    	final String query = "SELECT 1 " +
    			"FROM Agents AS A " +
    			"INNER JOIN JobDescriptions AS JD " +
    			"ON A.primaryjobid = JD.id " +
    			"WHERE A.agentID=@agentid " +
    			"AND jd.description like '%%assistant%%'";

    	IQuery sq = _db.createQuery(query);
    	sq.addParameter("@agentid", agentID);

    	IQueryResult result = _db.execSingleResult(sq);
    	// Whether a row exists is the answer, and it is read before close so the result can be
    	// released at once.
    	boolean isAssistant = result.hasRows();
    	result.close();
		return isAssistant;
    }

    /**
     * Loads all the active Agents records from the database 
     */
    public static List<AgentsInfo> loadAllActive(final IDatabase db)
    {
        // Only rows whose active flag is the character 'Y' are returned, sorted by FullName.
        IQuery query = db.createQuery(SelectAgentsInfo + " WHERE (active = 'Y') ORDER BY FullName");

        return fillListFromCursor(db.execQuery(query));
    }

    public static String loadAgentNameFirstLast(final IDatabase db, final int agentId)
    {
        // This reads the UserLogins table, matched on ulid, rather than Agents, so the agent id
        // must be a ulid value.
        final String query = "select firstname, lastname from UserLogins where ulid = @AgentID";
        IQuery sq = db.createQuery(query);
        sq.addParameter("@AgentID", agentId);

        IQueryResult result = db.execSingleResult(sq);

        // When the row exists, the two names are joined with one space: firstname "A" and lastname
        // "B" give "A B". When it does not, an empty string is returned instead of null.
        final String name = result.hasRows() ? result.getStringAt("firstname") + " " + result.getStringAt("lastname") : "";

        result.close();

        return name;
    }

}
