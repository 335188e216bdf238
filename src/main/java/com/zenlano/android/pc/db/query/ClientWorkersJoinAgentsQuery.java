/*
 * Loads the workers on an episode as ClientWorkersJoinAgents objects, each joined to its agent
 * record, its job description code and any case-manager entry. The two SELECT strings yield the
 * same columns in the same order, so loadByClientWorkersJoinAgentsEpiid can UNION them. One starts
 * from ClientWorkers; the other starts from CaseManagers, so a primary case manager is listed even
 * without a worker row. Both loaders bind a single @epiid through the shared _db and hand the
 * result to fillListFromCursor, which maps each row with fillFromCursor and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ClientWorkersJoinAgents;

import java.util.ArrayList;
import java.util.List;

/**
 * Select query object for client workers joined with agents.
 *
 */
public final class ClientWorkersJoinAgentsQuery extends BaseQuery
{
    /**
     * The inner joins drop any worker whose agent or primary job description is missing. The left
     * join keeps workers with no case-manager entry, and the CASE then reports 'N' for them
     * instead of null. A CaseManagers row counts only when both the agent and the episode match.
     */
    public static final String SelectClientWorkersJoinAgents = "SELECT CW.ROWID AS CWROWID,CW.agentid AS CWagentid,CW.epiid AS epiid,CW.lastCompletedVisitDate AS lastCompletedVisitDate,CW.NextScheduledVisitDate AS NextScheduledVisitDate, A.ROWID AS AROWID,A.active AS active,A.AgentID AS AAgentID,A.CITY AS CITY,defaultmileagepaymethod AS defaultmileagepaymethod,discipline AS discipline,FullName AS FullName,primaryjobid AS primaryjobid,signaturetitle AS signaturetitle,STATE AS STATE,STREET AS STREET,ZIP AS ZIP,JD.code AS jobcode, A.cellphone AS cellphone, A.Email AS Email, CASE WHEN CM.[primarycm] IS NULL THEN 'N' ELSE CM.[primarycm] END AS isCaseManager FROM ClientWorkers as CW  inner join Agents as A on  CW.[agentid] = A.[AgentID] inner join JobDescriptions as JD on JD.[id] = A.primaryjobid left outer join CaseManagers AS CM on CM.[agid] = CW.[agentid] and CM.[epiid] = CW.[epiid] ";
    /**
     * The column list and order must stay identical to SelectClientWorkersJoinAgents, because
     * UNION pairs columns by position. Here CaseManagers drives the join and ClientWorkers is the
     * optional side, matched on the same agent and episode.
     */
    public static final String SelectCaseManagerJoinClientWorkersJoinAgents = "SELECT CW.ROWID AS CWROWID,CW.agentid AS CWagentid,CW.epiid AS epiid,CW.lastCompletedVisitDate AS lastCompletedVisitDate,CW.NextScheduledVisitDate AS NextScheduledVisitDate, A.ROWID AS AROWID,A.active AS active,A.AgentID AS AAgentID,A.CITY AS CITY,defaultmileagepaymethod AS defaultmileagepaymethod,discipline AS discipline,FullName AS FullName,primaryjobid AS primaryjobid,signaturetitle AS signaturetitle,STATE AS STATE,STREET AS STREET,ZIP AS ZIP,JD.code AS jobcode, A.cellphone AS cellphone, A.Email AS Email, CASE WHEN CM.[primarycm] IS NULL THEN 'N' ELSE CM.[primarycm] END AS isCaseManager FROM CaseManagers AS CM inner join Agents as A on CM.[agid] = A.[AgentID] inner join JobDescriptions as JD on JD.[id] = A.primaryjobid left outer join ClientWorkers as CW on CW.[agentid] = A.[AgentID] and CM.[epiid] = CW.[epiid] ";

    public ClientWorkersJoinAgentsQuery(IDatabase db)
    {
        super(db);
    }

    public static ClientWorkersJoinAgents fillFromCursor(IQueryResult c) {

        // Columns are read by alias, so these names must match the aliases in both SELECT strings;
        // the isCaseManager character comes from the CASE expression and is converted with
        // Utilities.toBoolean.
        ClientWorkersJoinAgents item = new ClientWorkersJoinAgents(
               c.getIntAt("CWROWID")                                /*Read 'CWROWID'                -> _CWrowId*/
                ,c.getIntAt("CWagentid")                            /*Read 'CWagentid'              -> _CWagentid*/
                ,c.getIntAt("epiid")                                /*Read 'epiid'                  -> _epiid*/
                ,c.getDateTimeAt("lastCompletedVisitDate")          /*Read 'lastCompletedVisitDate' -> _lastCompletedVisitDate*/
                ,c.getIntAt("AROWID")                               /*Read 'AROWID'                 -> _AROWID*/
                ,c.getCharAt("active")                              /*Read 'active'                 -> _active*/
                ,c.getIntAt("AAgentID")                             /*Read 'AAgentID'               -> _AAgentID*/
                ,c.getStringAt("CITY")                              /*Read 'CITY'                   -> _CITY*/
                ,c.getStringAt("defaultmileagepaymethod")           /*Read 'defaultmileagepaymethod' -> _defaultmileagepaymethod*/
                ,c.getStringAt("discipline")                        /*Read 'discipline'             -> _discipline*/
                ,c.getStringAt("FullName")                          /*Read 'FullName'               -> _FullName*/
                ,c.getIntAt("primaryjobid")                         /*Read 'primaryjobid'           -> _primaryjobid*/
                ,c.getStringAt("signaturetitle")                    /*Read 'signaturetitle'         -> _signaturetitle*/
                ,c.getStringAt("STATE")                             /*Read 'STATE'                  -> _STATE*/
                ,c.getStringAt("STREET")                            /*Read 'STREET'                 -> _STREET*/
                ,c.getStringAt("ZIP")                               /*Read 'ZIP'                    -> _ZIP*/
                ,c.getStringAt("jobcode")                               /*Read 'jobcode'                    -> _jobcode*/
                ,c.getStringAt("cellphone")                               /*Read 'cellphone'                    -> _cellphone*/
                ,c.getStringAt("Email")                               /*Read 'Email'                    -> _Email*/
                ,c.getDateTimeAt("NextScheduledVisitDate")                               /*Read 'NextScheduledVisitDate'                    -> _NextScheduledVisitDate*/
                ,Utilities.toBoolean(c.getCharAt("isCaseManager"))        /*Read 'isCaseManager'*/
        );
        // Marks the object as matching the stored data.
        item.setLWState(LWBase.LWStates.UNCHANGED);
        return item;
    }

    public static List<ClientWorkersJoinAgents> fillListFromCursor(IQueryResult c) {
        List<ClientWorkersJoinAgents> items = new ArrayList<ClientWorkersJoinAgents>(c.getRowCount());
        while(c.moveNext()) {
            items.add(fillFromCursor(c));
        }
        // The cursor is closed after the last row, so callers must not reuse it.
        c.close();

        return items;
    }

    /** Load all of the client workers join agents records by the epiid, plus the primary case manager*/
    public List<ClientWorkersJoinAgents> loadByClientWorkersJoinAgentsEpiid(int epiid)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(SelectClientWorkersJoinAgents);
        // This half lists every worker on the episode, whatever their case-manager status.
        sb.append(" where CW.epiid = @epiid");

        // UNION drops rows that are identical in every column. A primary case manager who is also
        // a worker on the episode produces the same joined row from both halves and so is listed
        // only once.
        sb.append(" UNION ");

        sb.append(SelectCaseManagerJoinClientWorkersJoinAgents);
        // Only the primary case manager is added here; other case managers appear only if they are
        // also workers on the episode.
        sb.append(" where CM.epiid = @epiid and CM.primarycm = 'Y'" );

        IQuery q = _db.createQuery(sb.toString());
        // The single parameter supplies both occurrences of @epiid in the combined statement.
        q.addParameter("@epiid", epiid);
        IQueryResult c = _db.execQuery(q);
        return fillListFromCursor(c);
    }

	public List<ClientWorkersJoinAgents> loadWorkersWhoHaveCompletedAtLeastOneVisitForEpisode(
			int epiid) {
		 // Workers with no completed visit are left out, and the rest are ordered with the most
		 // recent completed visit first.
		 String sb = SelectClientWorkersJoinAgents + " where CW.epiid = @epiid and CW.lastCompletedVisitDate IS NOT NULL order by CW.lastCompletedVisitDate DESC"; 

	        IQuery q = _db.createQuery(sb);
	        q.addParameter("@epiid", epiid);
	        IQueryResult c = _db.execQuery(q);
	        return fillListFromCursor(c);
	}
}
