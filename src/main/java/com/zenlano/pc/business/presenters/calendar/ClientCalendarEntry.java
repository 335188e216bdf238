/*
 * Wraps a PatientCalendar record as a visit entry for the calendar UI, either adopting an existing
 * record or building a new transtype Add record from the current PCState. Both constructors need
 * the static CalendarModel, shared by every instance, to have been set through setModel first,
 * because it supplies discipline abbreviations, date editability and the current visit's csvid.
 * Deleting an Add entry removes it from its day info and from the model, so setDay must have been
 * called before then. Deleting any other entry rewrites it in place as a Delete under the current
 * visit.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCalendar;

public class ClientCalendarEntry implements ICalendarEntry
{
    /**
     * Visit date with the time part zeroed, or null when an adopted record has no timestamp.
     */
    protected final HDateTime _visitDate;

    /**
     * Static, so one setModel call applies to every entry, including ones already created.
     */
    protected static CalendarModel _model = null;

    /** The model must be set before creating any instances of this class */
    public static void setModel(CalendarModel model) { _model = model; }

    /**
     * Null until setDay is called; only the Add branch of setAsDeleted reads it.
     */
    private ICalendarDayInfo _dayInfo;
    private final PatientCalendar _patientCalendar;

    public ClientCalendarEntry(PatientCalendar pc)
    {
        if (_model == null) throw new IllegalStateException("You must call setmodel() before creating any instances.");

        this._patientCalendar = pc;
        // The zeroed date is written back to the record so that getTime and getVisitDate both
        // report midnight of the visit day.
        _visitDate = ((pc.getTimeStamp() == null) ? null : pc.getTimeStamp().setTimePartZero());
        pc.setTimeStamp(_visitDate);
    }

    /**
     * Create a transtype='A' patient calendar entry
     *
     * @param pcstate
     * @param date
     * @param scid
     * @param code
     * @param discipline
     * @param orderId
     */
    public ClientCalendarEntry(PCState pcstate, HDateTime date, int scid, String code, String discipline, String orderId, boolean isPrnVisit)
    {
        if (_model == null) throw new IllegalStateException("You must call setmodel() before creating any instances.");

        // A new record takes its visit date from the record built here, which is already zeroed.
        _patientCalendar = createPatientCalendar(pcstate, date, scid, code, discipline, orderId, isPrnVisit);
        _visitDate = _patientCalendar.getTimeStamp();
    }

    /**
     * Create a transtype='A' patient calendar entry
     * @param pcstate
     * @param date
     * @param scid
     * @param code
     * @param discipline
     * @param orderId
     * @return
     */
    private PatientCalendar createPatientCalendar(
            PCState pcstate,
            HDateTime date,
            int scid,
            String code,
            String discipline,
            String orderId,
            boolean isPrnVisit)
    {
        // The new record is tied to the visit, patient and episode held in pcstate, and that
        // episode is both the record's episode and its owner.
        final int Csvid = pcstate.Visit.getCsvID();
        final HDateTime visitDate = date.setTimePartZero();

        PatientCalendar pc = new PatientCalendar();

        pc.setPatientID(pcstate.Patient.getPatientID());
        pc.setCodes(code);
        pc.setscid(scid);
        pc.setCsvid(Csvid);
        pc.setEpiid(pcstate.Episode.getEpiID());
        pc.setOwnedByEpiid(pcstate.Episode.getEpiID());
        pc.setReassessmentTypeId(null);
        pc.setDiscipline(discipline);
        // The process id stored here is what setAsDeleted passes to serverTransactionIsPending.
        pc.setProcessID(-1);
        pc.setTimeStamp(visitDate);
        pc.setOrderid(orderId);
        pc.setTranstype(TransactionType.Add.Code);
        pc.setIsPrnVisit(isPrnVisit);

        return pc;
    }

    //============================================================================
    // ICalendarEntry Interface
    //============================================================================

    @Override
    public CalendarEntryType getType()
    {
        return CalendarEntryType.Visit;
    }

    @Override
    public String getAbbreviationCode()
    {
        return _model.getDisciplineAbbreviation(this._patientCalendar.getDiscipline());
    }

    @Override
    public String getServiceCode()
    {
        return this._patientCalendar.getCodes();
    }

    @Override
    public boolean isReadOnly()
    {
        // Editability is decided per day by the model, using this entry's timestamp truncated to
        // midnight.
        final boolean readOnly = !_model.isDateEdittable(this.getTime().setTimePartZero());
        return readOnly;
    }

    @Override
    public boolean hasChanges()
    {
        return _patientCalendar.hasChanges();
    }

    //============================================================================

    /**
     * If this is a transtype='A', then remove it from the visit date in the day info.
     * Otherwise, mark it as transtype='D' so that it gets written during the visit
     */
    @Override
    public void setAsDeleted(boolean isDeleted)
    {
        final TransactionType ttype = TransactionType.transTypeDBStringToEnum(_patientCalendar.getTranstype());
        // While a server transaction is pending, the entry is left untouched and only a warning is
        // logged.
        if (TransactionType.serverTransactionIsPending(ttype, _patientCalendar.getProcessID()))
        {
            Logger.warning("Calendar", "Server transaction is pending for this record.");
            return;
        }


        // Passing false changes nothing, because this method never restores an entry.
        if (isDeleted)
        {
            switch (ttype)
            {
            case Add:
                // An Add record is marked DELETED and dropped from both the day info and the
                // model, so it disappears rather than being sent as a delete.
                _patientCalendar.setLWState(LWBase.LWStates.DELETED);
                _dayInfo.deleteTranstypeAdd(this);
                _model.deleteTranstypeAdd(this);
                break;
            case Delete:
                // Already marked as deleted
                break;
            default:
                // For anything else, mark it up as deleted and swap csvid
                int csvid = _model.getPCState().Visit.getCsvID();
                _patientCalendar.setCsvid(csvid);
                _patientCalendar.setTranstype(TransactionType.Delete.Code);
                break;
            }
        }
    }

    @Override
    public boolean isDeleted()
    {
        // An entry counts as deleted if its record is in the DELETED state or its transtype is
        // Delete.
        return (_patientCalendar.getLWState() == LWBase.LWStates.DELETED || _patientCalendar.getTranstype().charValue() == TransactionType.Delete.Code);
    }

    @Override
    public boolean getIsPrnVisit()
    {
        return _patientCalendar.getIsPrnVisit();
    }

    //===========================================================================

    public Character getTranstype() { return _patientCalendar.getTranstype(); }
    public String getDiscipline() { return _patientCalendar.getDiscipline(); }
    public HDateTime getVisitDate() { return _visitDate; }
    /**
     * Must be called before setAsDeleted(true) on an Add entry.
     */
    public void setDay(ICalendarDayInfo dayInfo) { this._dayInfo = dayInfo; }
    public HDateTime getTime() { return _patientCalendar.getTimeStamp(); }

    // Please do not introduce more of these, !!!!!!
    public PatientCalendar getLW() { return _patientCalendar; }

}
