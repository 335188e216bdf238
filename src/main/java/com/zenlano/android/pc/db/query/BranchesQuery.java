/*
 * Reads branch records and branch codes. loadActiveBranchCodes runs its own query and returns only
 * the CODE values of branches whose ACTIVE flag is 'Y'. loadBranchByBranchCode uses the full
 * select with a CODE filter and maps at most one row into a Branches entity through
 * fillFromCursor, which marks it UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Branches;

import java.util.ArrayList;
import java.util.List;

public final class BranchesQuery extends BaseQuery
{

    // class constructor
    public BranchesQuery(final IDatabase db)
    {
        super(db);
    }
    
    private final static String SelectBranches = "SELECT ROWID,ACTIVE,CITY,CODE,latitude,longitude,NAME,STATE,STREET,ZIP FROM Branches B ";

    public static Branches fillFromCursor(final IQueryResult cursor)
    {
        Branches out =
                new Branches(cursor.getLongAt("ROWID"), cursor.getCharAt("ACTIVE"), cursor.getStringAt("CITY"),
                        cursor.getStringAt("CODE"), cursor.getDoubleAt("latitude"), cursor.getDoubleAt("longitude"),
                        cursor.getStringAt("NAME"), cursor.getStringAt("STATE"), cursor.getStringAt("STREET"),
                        cursor.getStringAt("ZIP"));
        out.setLWState(LWBase.LWStates.UNCHANGED);
        return out;
    }

    protected static List<Branches> fillListFromCursor(final IQueryResult cursor)
    {
        List<Branches> list = new ArrayList<Branches>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(BranchesQuery.fillFromCursor(cursor));
        }

        cursor.close();
        return list;
    }
    
    public List<String> loadActiveBranchCodes(){
    	
    	String sql = "SELECT CODE FROM BRANCHES WHERE ACTIVE = 'Y'";
    	List<String> branchCodes = new ArrayList<String>();
    	IQuery query = _db.createQuery(sql);
    	IQueryResult result = _db.execQuery(query);
    	while(result.moveNext()){
    		// Column 0 is CODE, the only column selected, so no entity is built here. The list is
    		// empty when no branch is active.
    		branchCodes.add(result.getStringAt(0));
    	}
    	result.close();
    	
    	return branchCodes;
    }

    public Branches loadBranchByBranchCode(final String code)
    {
        // A null code returns null without running a query, which is the same result as a code
        // with no match.
        if (code == null)
        {
            return null;
        }

        String sqlwhere = " WHERE CODE = @CODE";
        IQuery sql = _db.createQuery(SelectBranches + sqlwhere);
        sql.addParameter("@CODE", code);
        // fillFromCursor is called at most once, even if several rows share the code. hasRows
        // decides between an entity and null, and the cursor is closed on both paths.
        IQueryResult cursor = _db.execSingleResult(sql);
        Branches myItem = cursor.hasRows() ? BranchesQuery.fillFromCursor(cursor) : null;
        cursor.close();
        return myItem;
    }

}
