/*
 * Gives read-only access to PatientPhysicianProtocols rows joined with the physician's name
 * fields. Each load method appends a filter to the shared SELECT and runs it on the inherited _db.
 * It builds objects through fillFromCursor, either directly or via fillListFromCursor, which
 * closes the cursor. No ROWID is selected, and nothing is written back.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientPhysicianProtocols;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a query only class. Thus only contains query method and is read only class.
 *
 */
public final class PatientPhysicianProtocolsQuery extends BaseQuery
{
    public PatientPhysicianProtocolsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * The left outer join on physid = RealPhysID keeps protocol rows that have no matching
     * Physician; those rows carry no name values. DISTINCT collapses rows that are identical in
     * every selected column, for example when the join matches two Physician rows with the same
     * names.
     */
    public static final String		SelectPatientPhysicianProtocols						= "SELECT DISTINCT epiid AS epiid,physid AS physid,protocoldetails AS protocoldetails,protocolid " +
                                                                                              "AS protocolid,protocolname AS protocolname,FirstName AS FirstName,LastName AS LastName," +
                                                                                              "MI AS MI FROM PatientPhysicianProtocols as PPP  left outer join Physician " +
                                                                                              "as P on  PPP.[physid] = P.[RealPhysID]";
    

	
	/**
	 * LocalWork object creation code
	 */
    public static PatientPhysicianProtocols fillFromCursor(IQueryResult cursor)
    {
        PatientPhysicianProtocols ppp = new PatientPhysicianProtocols();
        ppp.setepiid(cursor.getIntAt("epiid"));
        ppp.setphysid(cursor.getIntAt("physid"));
        ppp.setprotocoldetails(cursor.getStringAt("protocoldetails"));
        ppp.setprotocolid(cursor.getIntAt("protocolid"));
        ppp.setprotocolname(cursor.getStringAt("protocolname"));
        ppp.setFirstName(cursor.getStringAt("FirstName"));
        ppp.setLastName(cursor.getStringAt("LastName"));
        ppp.setMI(cursor.getCharAt("MI"));
	    // Marked UNCHANGED like other loaded objects, though this class has no save path.
	    ppp.setLWState(LWBase.LWStates.UNCHANGED);
	    return ppp;
    }

	public static List<PatientPhysicianProtocols> fillListFromCursor(IQueryResult cursor)
    {
        // Presizes the list to the row count and closes the cursor once all rows are read.
        List<PatientPhysicianProtocols> list = new ArrayList<PatientPhysicianProtocols>(cursor.getRowCount());
        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        cursor.close();
        return list;
    }

    // Load physician protocols for this episode
    public List<PatientPhysicianProtocols> loadByPatientPhysicianProtocolsEpiid(int epiid)
    {
    	// Sorted by physician id and then by protocol name, so each physician's protocols come out
    	// grouped together.
    	String strSql = SelectPatientPhysicianProtocols + " where epiid = @epiid ORDER BY PPP.physid, PPP.protocolname";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@epiid", epiid);
    
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Get the first found match.  THere should be only one anyway
     * @param episodeId Episode id
     * @param protocolId Protocol id
     * @return PatientPhysicianProtocoil or null if not found
     */
    public PatientPhysicianProtocols loadByEpiidAndProtocolID(int episodeId, int protocolId)
    {
        String strSql = SelectPatientPhysicianProtocols + " WHERE PPP.epiid = @epiid AND PPP.protocolid = @protocolid";
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@epiid", episodeId);
        query.addParameter("@protocolid", protocolId);
       
        // Only one row is read; if several match, the rest are ignored. The result is closed
        // whether or not a row was found, and null is returned when none matched.
        IQueryResult result = _db.execSingleResult(query);
        PatientPhysicianProtocols returnVal = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return returnVal;        
    }
    
    /**
     * Get protocols by eipid and physId
     * @param episodeId
     * @param physID
     * @return list of PatientPhysicianProtocols
     */
    public List<PatientPhysicianProtocols> loadByEpiidAndPhysID(int episodeId, int physID)
    {
        // No ORDER BY, so the row order is left to the database.
        String strSql = SelectPatientPhysicianProtocols + " where epiid = @epiid AND PPP.Physid = @physid" ;
        IQuery query = _db.createQuery(strSql);
        query.addParameter("@epiid", episodeId);
        query.addParameter("@physid", physID);
    
        return fillListFromCursor(_db.execQuery(query));        

    }
}
