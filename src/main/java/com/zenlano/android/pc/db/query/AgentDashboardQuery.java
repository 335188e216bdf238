/*
 * Loads AgentDashboard rows, each holding three values and a variable name, for a chosen set of
 * variable names, and maps each row to an AgentDashboard marked UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.AgentDashboard;

import java.util.ArrayList;
import java.util.List;

public final class AgentDashboardQuery extends BaseQuery
{
    public AgentDashboardQuery(IDatabase db)
    {
        super(db);
    }
    
    public static AgentDashboard fillFromCursor(IQueryResult cursor)
    {
        AgentDashboard thisAgentDashboard = new AgentDashboard(
            cursor.getStringAt("value1"), //0
                cursor.getStringAt("value2"), //1
                cursor.getStringAt("value3"), //2
                cursor.getStringAt("variable") //3
            );
        thisAgentDashboard.setLWState(LWBase.LWStates.UNCHANGED);
        return thisAgentDashboard;
    }
    
    /**
     * Presizes the list to the row count and closes the cursor after the last row.
     */
    public static List<AgentDashboard> fillListFromCursor(IQueryResult cursor)
    {        
        int cursorCount = cursor.getRowCount();
        List<AgentDashboard> agentDashboardList = new ArrayList<AgentDashboard>(cursorCount);
        
        while (cursor.moveNext())
        {
            agentDashboardList.add(AgentDashboardQuery.fillFromCursor(cursor));
        }
        cursor.close();
        return agentDashboardList;
    }
       
    /**
     * Builds the IN list by inserting the output of Utilities.joinToSqlString straight into the
     * SQL text instead of binding parameters, then runs it as a raw query; each returned row
     * becomes one AgentDashboard.
     */
    public List<AgentDashboard> loadByVariables(List<String> variableNames)
    {
        return fillListFromCursor(
            _db.execRawQuery(SelectAgentDashboard + String.format(" WHERE variable IN (%s)", Utilities.joinToSqlString(variableNames))));
    }
    
    public static final String SelectAgentDashboard = "SELECT " +
        "value1 AS value1," + //0
        "value2 AS value2," + //1
        "value3 AS value3," + //2
        "variable AS variable" + //3
 " FROM AgentDashboard as AD ";

}
