/*
 * Reads an episode's risk model scores into PatientRiskModel objects with one query, walking the
 * cursor from before the first row and closing it before the list is returned.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientRiskModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads PatientRiskModel: the risk model scores of an episode.
 */
public final class PatientRiskModelQuery extends BaseQuery
{
    public PatientRiskModelQuery(IDatabase db)
    {
        super(db);
    }

    /** The episode's scores, newest visit first. */
    public List<PatientRiskModel> loadByPatientRiskModel(int epiid)
    {
        // Rows from the same visit date are sorted by ScoringModel. VisitDate is read with
        // getDateAt rather than the getDateTimeAt used for timestamps elsewhere.
        IQuery query = _db.createQuery("SELECT ROWID, epiid, ScoringLevel, ScoringModel, VisitDate, VisitType FROM PatientRiskModel "
                + "WHERE epiid = @epiid ORDER BY VisitDate DESC, ScoringModel");
        query.addParameter("@epiid", epiid);
        IQueryResult cursor = _db.execQuery(query);
        // Presized from the row count; the list is empty when the episode has no scores.
        List<PatientRiskModel> list = new ArrayList<PatientRiskModel>(cursor.getRowCount());
        while (cursor.moveNext())
        {
            list.add(new PatientRiskModel(cursor.getLongAt("ROWID"), cursor.getIntAt("epiid"), cursor.getStringAt("ScoringLevel"),
                                          cursor.getStringAt("ScoringModel"), cursor.getDateAt("VisitDate"), cursor.getStringAt("VisitType")));
        }
        cursor.close();
        return list;
    }
}
