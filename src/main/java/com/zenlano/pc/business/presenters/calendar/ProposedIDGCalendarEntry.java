/*
 * Calendar entry that wraps one ProposedIDGCalendarVisit record and reads its values from it, with
 * the discipline model giving the abbreviation. One constructor builds a new record marked for
 * insert, the other wraps a loaded record. Deleting sets the record's transaction type to delete,
 * and a record whose picvid is -1 is also put in the DELETED state.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.DisciplinesModel;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.ProposedIDGCalendarVisit;

public class ProposedIDGCalendarEntry extends BaseCalendarEntry {

    private ProposedIDGCalendarVisit _proposedCalLW;
    /**
     * Used on each abbreviation read, so the lookup reflects the model at that time.
     */
    private DisciplinesModel _discModel;

    /**
     * Constructor that creates a new ProposedIDGCalendarVisit LW and wraps it in this entry
     */
    ProposedIDGCalendarEntry(final HDateTime visitDate, final int visitnumber, final String svccode,
                             final String disc, final DisciplinesModel discModel, final int cimdid, boolean isprnvisit) {

        _discModel = discModel;
        createProposedCalendarLW(visitDate, visitnumber, svccode, disc, cimdid, isprnvisit);
    }

    /**
     * Constructor that wraps an existing ProposedIDGCalendarVisit LW in this entry
     */
    ProposedIDGCalendarEntry(final ProposedIDGCalendarVisit visit, final DisciplinesModel discModel) {
        _discModel = discModel;
        _proposedCalLW = visit;
    }

    private void createProposedCalendarLW(final HDateTime visitDate, final int visitnumber, final String svccode,
                                String disc, final int cimdid, boolean isprnvisit)
    {
        // A new record has row id -1, which getID returns for it.
        final long rowId = -1;

        // The record is created with the Add transaction type; the -1 after it is passed through
        // unchanged.
        _proposedCalLW = new ProposedIDGCalendarVisit(rowId, cimdid, visitnumber, svccode, disc,
                visitDate, TransactionType.Add.Code, -1, isprnvisit);

        // Forces Insert
        _proposedCalLW.setLWState(LWBase.LWStates.NEW);

    }

    @Override
    public boolean getIsPrnVisit() {
        return _proposedCalLW.getIsPrnVisit();
    }

    @Override
    public String getServiceCode() {
        return _proposedCalLW.getSvcCode();
    }

    @Override
    public String getDiscipline() {
        return _proposedCalLW.getDiscipline();
    }

    @Override
    public String getAbbreviationCode() {
        // The stored discipline code is turned into its abbreviation by the discipline model each
        // time.
        return _discModel.getDisciplineAbbreviation(_proposedCalLW.getDiscipline());
    }

    @Override
    public HDateTime getTime() {
        return _proposedCalLW.getVisitdate();
    }

    @Override
    public Character getTranstype()      {
        return _proposedCalLW.getTransType();
    }

    public ProposedIDGCalendarVisit getLW(){
        return _proposedCalLW;
    }

    @Override
    public long getID() {
        return _proposedCalLW.getROWID();
    }

    @Override
    public void setAsDeleted(boolean displayOnly)  {
        // The base class runs first; the record is then marked with the Delete transaction type.
        super.setAsDeleted(displayOnly);
        _proposedCalLW.setTransType(TransactionType.Delete.Code);
        // Only when picvid is -1 does the record's state change to DELETED; otherwise only the
        // transaction type changes.
        if (_proposedCalLW.getPicvid() == -1) {
            _proposedCalLW.setLWState(LWBase.LWStates.DELETED);
        }
    }
}
