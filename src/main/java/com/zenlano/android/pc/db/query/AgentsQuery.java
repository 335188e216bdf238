/*
 * Loads full Agents rows, including phones, email and first and last name, and offers name and
 * role lookups for one agent. Row mapping goes through fillFromCursor. Lists go through
 * fillListFromCursor, which closes the result. Single-row methods close their own result after
 * reading it. Lookups that find nothing return null or an empty string.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Agents;

import java.util.ArrayList;
import java.util.List;

public final class AgentsQuery extends BaseQuery
{
    /**
     * Columns are selected without aliases, so fillFromCursor reads them under their table names.
     */
    private static final String SelectAgents = "SELECT ROWID,active,AgentID,cellphone,CITY,defaultmileagepaymethod,discipline,firstname,FullName,lastname,latitude,longitude,primaryjobid,signaturetitle,STATE,STREET,workerphone,ZIP,Email FROM Agents A ";
    
    public AgentsQuery(IDatabase db)
    {
        super(db);
    }
    
    public static Agents fillFromCursor(IQueryResult qry)
    {
        // ROWID is read as a long here, while the other query classes read it as an int. The
        // nineteen arguments are positional and follow the Agents constructor.
        Agents result = new Agents(qry.getLongAt("ROWID"), qry.getCharAt("active"), qry.getIntAt("AgentID"),
                qry.getStringAt("cellphone"), qry.getStringAt("CITY"), qry.getStringAt("defaultmileagepaymethod"),
                qry.getStringAt("discipline"), qry.getStringAt("firstname"), qry.getStringAt("FullName"),
                qry.getStringAt("lastname"), qry.getDoubleAt("latitude"), qry.getDoubleAt("longitude"),
                qry.getIntAt("primaryjobid"), qry.getStringAt("signaturetitle"), qry.getStringAt("STATE"),
                qry.getStringAt("STREET"), qry.getStringAt("workerphone"), qry.getStringAt("ZIP"),
                qry.getStringAt("Email"));
        result.setLWState(LWBase.LWStates.UNCHANGED);
        return result;
    }
    
    protected static List<Agents> fillListFromCursor(IQueryResult qry)
    {
        List<Agents> returnList = new ArrayList<Agents>(qry.getRowCount());
        while (qry.moveNext())
        {
            returnList.add(fillFromCursor(qry));
        }
        qry.close();
        
        return returnList;
    }
    
    public Agents loadAgentID(Integer _agentid)
    {
        IQuery query = _db.createQuery(SelectAgents + " where A.AgentID = @AgentID");
        query.addParameter("@AgentID", _agentid);
        
        Agents result = null;
        IQueryResult qry = _db.execSingleResult(query);
        // Returns null when no agent has this id; otherwise the single row is mapped without
        // calling moveNext.
        if (qry.hasRows())
        {
            result = fillFromCursor(qry);
        }
        qry.close();
        
        return result;
    }
    
    public boolean agentIsAssistant(int agentID)
    {
    	// Matches when the agent's primary job description contains "assistant" anywhere. An agent
    	// whose primaryjobid has no JobDescriptions row gives false.
    	final String query = "SELECT 1 " +
    			"FROM Agents AS A " +
    			"INNER JOIN JobDescriptions AS JD " +
    			"ON A.primaryjobid = JD.id " +
    			"WHERE A.agentID=@agentid " +
    			"AND jd.description like '%%assistant%%'";

    	IQuery sq = _db.createQuery(query);
    	sq.addParameter("@agentid", agentID);

    	IQueryResult result = _db.execSingleResult(sq);
    	boolean isAssistant = result.hasRows();
    	result.close();
		return isAssistant;
    }

    /**
     * Loads all the active Agents records from the database 
     */
    public static List<Agents> loadAllActive(final IDatabase db)
    {
        // Only agents flagged 'Y' are returned, ordered by FullName.
        IQuery query = db.createQuery(SelectAgents + " WHERE (active = 'Y') ORDER BY FullName");

        return fillListFromCursor(db.execQuery(query));
    }

    public static String loadAgentNameFirstLast(final IDatabase db, final int agentId)
    {
        final String query = "select firstname, lastname from UserLogins where ulid = @AgentID";
        IQuery sq = db.createQuery(query);
        sq.addParameter("@AgentID", agentId);

        IQueryResult result = db.execSingleResult(sq);

        // The first and last names are joined with a space, or an empty string is returned when
        // UserLogins has no matching ulid.
        final String name = result.hasRows() ? result.getStringAt("firstname") + " " + result.getStringAt("lastname") : "";

        result.close();

        return name;
    }

    public static String loadAgentFullNameAndTitle(final IDatabase db, final int agentId)
    {
        // Unlike loadAgentNameFirstLast, this reads the Agents table by AgentID.
        final String query = "select firstname, lastname, signaturetitle from Agents where AgentID = @AgentID";
        IQuery sq = db.createQuery(query);
        sq.addParameter("@AgentID", agentId);

        IQueryResult result = db.execSingleResult(sq);

        // The format is "last, first title". For example, lastname "L", firstname "F" and
        // signaturetitle "T" give "L, F T". An unknown id gives an empty string.
        final String fullName = result.hasRows() ? result.getStringAt("lastname") + ", " + result.getStringAt("firstname") + " " + result.getStringAt("signaturetitle") : "";

        result.close();

        return fullName;
    }

}
