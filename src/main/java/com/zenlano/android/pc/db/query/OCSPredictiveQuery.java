/*
 * Loads OCSPredictive rows for an episode, joined with the type description from
 * OCSPredictiveTypes and the service code and visit type from ServiceCodes. Both loaders add a
 * filter and ordering to the shared SELECT, bind the episode id, and pass the result to
 * fillListFromCursor, which builds one object per row and closes the cursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OCSPredictive;

import java.util.ArrayList;
import java.util.List;

/**
 * Query class to work with PC database
 */
final public class OCSPredictiveQuery extends BaseQuery {

    /**
     * ROWID, SvcCodeID and TypeCode are qualified with OCSP and aliased because the joined tables
     * share those names, and fillFromCursor reads them by the aliases, so renaming one means
     * changing both; the inner joins drop any row without a matching type or service code.
     */
    public static final String SelectOCSPredictive =
        "SELECT"
        + " OCSP.ROWID AS OCSPROWID"
        + ",epiid AS epiid"
        + ",OutcomeDescription AS OutcomeDescription"
        + ",OCSP.SvcCodeID AS OCSPSvcCodeID"
        + ",OCSP.TypeCode AS OCSPTypeCode"
        + ",VisitDate AS VisitDate"
        + ",TypeDescription AS TypeDescription"
        + ",SvcCode AS SvcCode"
        + ",VisitType AS VisitType"
        + " FROM OCSPredictive as OCSP "
        + " inner join OCSPredictiveTypes as OCSPT on  OCSP.[TypeCode] = OCSPT.[TypeCode]"
        + " inner join ServiceCodes as SC on  OCSP.[SvcCodeID] = SC.[SvcCodeID]"

        ;

    public OCSPredictiveQuery(IDatabase db) {
        super(db);
    }

    public static OCSPredictive fillFromCursor(IQueryResult cursor) {
        OCSPredictive lw = new OCSPredictive(
                cursor.getIntAt("OCSPROWID"),
                cursor.getIntAt("epiid"),
                cursor.getStringAt("OutcomeDescription"),
                cursor.getIntAt("OCSPSvcCodeID"),
                cursor.getStringAt("OCSPTypeCode"),
                cursor.getDateTimeAt("VisitDate"),
                cursor.getStringAt("TypeDescription"),
                cursor.getStringAt("SvcCode"),
                cursor.getStringAt("VisitType")
                );
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }

    public static List<OCSPredictive> fillListFromCursor(IQueryResult cursor) {
        List<OCSPredictive> list = new ArrayList<OCSPredictive>(cursor.getRowCount());
        while (cursor.moveNext()) list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    public List<OCSPredictive> loadByEpiid(int epiid) {
        // Sorts by visit date, then service code id, then type code, so rows for the same visit
        // stay together.
        IQuery query = this._db.createQuery(SelectOCSPredictive + " where epiid = @epiid order by VisitDate, OCSPSvcCodeID, OCSPTypeCode");
        query.addParameter("@epiid",epiid);
        return fillListFromCursor(this._db.execQuery(query));
    }

    public List<OCSPredictive> loadNewest(int epiid) {
        // Keeps only rows from the episode's latest VisitDate; the subquery reads OCSPredictive
        // without the joins, so if the latest rows have no matching type or service code the
        // result is empty.
        IQuery query = this._db.createQuery(SelectOCSPredictive + " where epiid = @epiid" +
                " AND VisitDate IN (SELECT Max(VisitDate) FROM OCSPredictive where epiid = @epiid2) ORDER BY OCSPTypeCode, OCSPSvcCodeID");
        query.addParameter("@epiid",epiid);
        // The same id is bound twice because the outer query and the subquery each use their own
        // parameter name.
        query.addParameter("@epiid2",epiid);
        return fillListFromCursor(this._db.execQuery(query));
    }

}
