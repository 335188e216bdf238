/*
 * Saves, deletes and loads proposed IDG calendar visits for a patient. Deletes and loads go
 * through one query built in the constructor, while saveLW uses the query's static save with the
 * shared database.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ProposedIDGCalendarVisitQuery;
import com.zenlano.pc.interfaces.lw.Disciplines;
import com.zenlano.pc.interfaces.lw.ProposedIDGCalendarVisit;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.List;

public class ProposedCalendarDataSource extends BaseDataSource
{
    protected List<Disciplines> _DisciplinesList;
    protected List<ServiceCodes> _ServiceCodeList;
    private ProposedIDGCalendarVisitQuery _proposedIDGCalendaryQuery;

    public ProposedCalendarDataSource(BaseDataSource bds)
    {
        super(bds);
        _proposedIDGCalendaryQuery = new ProposedIDGCalendarVisitQuery(_db);
    }

    public void saveLW(final ProposedIDGCalendarVisit val)
    {
        ProposedIDGCalendarVisitQuery.saveLW(_db, val);
    }

    /**
     * Deletes by patient ID through the query, whereas deleteByRowID targets a single row by its
     * row ID.
     */
    public void deleteByCimdid(final int cimdid)
    {
        _proposedIDGCalendaryQuery.deleteByCimdID(cimdid);
    }

    public void deleteByRowID(final long rowID)
    {
        _proposedIDGCalendaryQuery.deleteByRowID(rowID);
    }

    public List<ProposedIDGCalendarVisit> loadByCimdid(final int cimdid)
    {
        return _proposedIDGCalendaryQuery.loadPatientCalendarByPatientId(cimdid);
    }
}
