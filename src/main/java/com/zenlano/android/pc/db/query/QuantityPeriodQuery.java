/*
 * Loads the quantity periods allowed for one discipline and service line type. It joins
 * QuantityPeriod to DisciplinesQuantityPeriod and filters and orders the rows, and
 * fillListFromCursor turns each row into a QuantityPeriod marked UNCHANGED before closing the
 * result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.QuantityPeriod;

import java.util.ArrayList;
import java.util.List;

public final class QuantityPeriodQuery extends BaseQuery
{
    public QuantityPeriodQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * ROWID is read as a long here, unlike the int reads in the other lookup queries.
     */
    public static QuantityPeriod fillFromCursor(IQueryResult resultSet)
    {
    	QuantityPeriod rc = new 
        QuantityPeriod(resultSet.getLongAt("ROWID"),
        		resultSet.getCharAt("active"),
        		resultSet.getStringAt("Description"),
                resultSet.getIntAt("QuantityPeriodID"));

        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }
    
    protected static List<QuantityPeriod> fillListFromCursor(IQueryResult resultSet)
    {
        List<QuantityPeriod> objects = new ArrayList<QuantityPeriod>(resultSet.getRowCount());
        
        while (resultSet.moveNext())
            objects.add(fillFromCursor(resultSet));
        
        resultSet.close();
        return objects;
    }

    /**
     * Selects only QuantityPeriod columns, but the join means a period appears once for each
     * matching DisciplinesQuantityPeriod link.
     */
    private static final String SelectQuantityPeriod = "SELECT QP.ROWID,QP.active,QP.Description,QP.QuantityPeriodID" +
            " FROM QuantityPeriod QP JOIN DisciplinesQuantityPeriod DQP ON QP.QuantityPeriodID = DQP.QuantityPeriodID ";
    
    /**
     * Load the active QuantityPeriods by Discipline and ServiceLineType
     * @param pDisciplineID
     * @param pServiceLineTypeID
     */
    public List<QuantityPeriod> loadActiveByDiscplineServiceLineType(int pDisciplineID, int pServiceLineTypeID)
    {
		// Both the period and its discipline link must have active = 'Y'. Rows come back in
		// ascending QuantityPeriodID order. A period with two active links for the same discipline
		// and service line type would therefore be listed twice.
		IQuery query = _db.createQuery(SelectQuantityPeriod + " WHERE QP.active = 'Y' AND DQP.DisciplineID = @discplineID AND " +
                "DQP.ServiceLineTypeID = @serviceLineTypeID AND DQP.active = 'Y' ORDER BY QP.QuantityPeriodID");
		
		query.addParameter("@discplineID", pDisciplineID);
		query.addParameter("@serviceLineTypeID", pServiceLineTypeID);
		
		IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
}
