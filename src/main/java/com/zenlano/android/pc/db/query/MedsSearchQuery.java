/*
 * Loads the medication rows recorded for one episode, each joined with its route and its
 * medication catalog entry and, when one exists, the patient's understanding record for that
 * medication. The single method builds one parameterized query and returns the raw result to the
 * caller.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;

public final class MedsSearchQuery extends BaseQuery
{
    public MedsSearchQuery(IDatabase db)
    {
        super(db);
    }
    
    public IQueryResult loadByEpiid( int epiid )
    {

        // The inner joins drop any patient medication whose route id or medication id has no
        // match. The left join keeps rows with no understanding record, leaving purpose, action
        // and sideeffect without values. Rows with status 'U' are excluded, and the rest are
        // sorted by medication description.
        IQuery dbQuery = _db.createQuery("SELECT pm.epiid, pm.csvid, pm.visitstatus, pm.processid, pm.orderdate, pm.medid AS MedID,"
        + "pm.medidsource, pm.medidstatus, pm.medname, pm.dose,"
        + "pm.frequency, pm.specialinstructions, pm.routeid, "
        + "pm.newchange, pm.dcdate, pm.startdate, pm.enddate, pm.voiddate, "
        + "pm.orderid, pm.unlistedmeds, pm.transtype, pm.financialisprovider, "
        + "pm.medamount, pm.altroute, pm.reason, pm.needsapproval, pm.orderapproved, "
        + "pmu.purpose, pmu.action, pmu.sideeffect, "
        + "r.routeid, r.description, r.sortorder, r.active, "
        + "m.medid, m.categoryid, m.description as Description, m.active " 
        + "FROM PatientMeds pm JOIN Routes r ON (pm.RouteID = r.RouteID) " 
        + "JOIN Medications m ON (pm.MedID = m.MedID) LEFT JOIN PATIENTMEDUNDERSTANDING pmu ON " 
        + "(pmu.medid = pm.medID) AND (pmu.processid = pm.processID) AND (pmu.medidsource = pm.medidsource) AND " 
        + "(pmu.medidstatus = pm.medidstatus) WHERE (pm.epiid = @epiid) AND (pm.medidstatus <> 'U') "
        + "ORDER BY m.Description ASC");
        dbQuery.addParameter("@epiid", epiid);
        return _db.execQuery(dbQuery);
    }
}
