package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base model behind the calendar presenters. Subclasses supply saving, deleting and reset; the
 * other methods return empty defaults unless overridden.
 */
public abstract class BaseCalendarModel {

    private static final ViewTypes _multiEditViewType = ViewTypes.ClientCalendarMultiEdit;

    private CalendarDataAdapterBase _dataAdapter;
    private final boolean _calculatesFrequency;

    /**
     * The date shown - used for service pick/calendar view.
     */
    private HDateTime _dateShown = new HDateTime();

    protected PCState _pcstate;
    protected BaseDataSource _ds;

    /**
     * Leaves state, data source and episode unset, with frequency calculation off.
     */
    BaseCalendarModel()
    {
        _calculatesFrequency = false;
    }

    /**
     * Base constructor to be used by subclasses
     *
     * @param state
     * @param ds
     * @param calculatesFrequency
     */
    BaseCalendarModel(PCState state, BaseDataSource ds, boolean calculatesFrequency)
    {
        _ds = ds;
        _pcstate = state;
        _calendarEpisode = null;
        _calculatesFrequency = calculatesFrequency;
    }



    /**
     * Returns an array of all holidays occuring during the provided month. This array could be empty.
     * @param date - the date whos month will be matched against
     * @return string array of holidays, possibly empty
     */
    public static String[] getHolidays(HDateTime date) {

        return CalendarModel.getHolidays(date);
    }

    /**
     * The date been shown
     * @return
     */
    public HDateTime getDateShown() {
        return _dateShown;
    }

    public CalendarDataAdapterBase getAdapter()
    {
        return _dataAdapter;
    }

    /**
     * Null after construction; it must be assigned before getFirstDateEdittable is called.
     */
    CalendarEpisodeModel _calendarEpisode;

    /**
     * @return a new, empty list of ICalendarEntry's
     */
    public List<ICalendarEntry> getCalendarEntries() {
        return new ArrayList<ICalendarEntry>();
    }

    /**
     *
     * @param serviceCodeId of service code
     * @param svcCode
     * @param discipline
     * @param isPrnVisit
     */
    public ICalendarEntry addCalendarEntry(final HDateTime date, int serviceCodeId, final String svcCode, final String discipline, final boolean isPrnVisit)
    {
        return null;
    }

    /**
     * Return true if any ICalendarEntrys in a list have been changed in this session
     * @param entryList - may be null
     * @return True if any have been changed, otherwise false
     */
    public boolean hasChangesInThisSession(List<ICalendarEntry> entryList)
    {
        if (null != entryList)
        {
            for (final ICalendarEntry entry : entryList)
            {
                // Only BaseCalendarEntry instances are checked, so other entry types never make
                // this return true. A deleted entry, or an added one whose ID is still below 1, is
                // enough.
                if (!(entry instanceof BaseCalendarEntry))
                    continue;

                final BaseCalendarEntry calEntry = (BaseCalendarEntry)entry;

                // Are we deleted
                // Are we a new entry and in this session
                if (calEntry.getTranstype().charValue() == TransactionType.Delete.Code ||
                        (calEntry.getTranstype().charValue() == TransactionType.Add.Code && calEntry.getID() < 1))
                    return true;
            }
        }

        return false;
    }

    public abstract void saveAll();


    /**
     * Must be set before getDays runs, since getDays reads every day through this adapter.
     */
    protected void setDataAdapter(final CalendarDataAdapterBase dataAdapter)
    {
        this._dataAdapter = dataAdapter;
    }


    public void setDateShown(final HDateTime date){
        _dateShown = date;
    }

    protected HDateTime getFirstDateEdittable()
    {
        return _calendarEpisode.getFirstDateEdittable();
    }

    public ViewTypes getMultiEditorViewType()
    {
        return _multiEditViewType;
    }


    /**
     * The editor works on the days selected in the given adapter, not on the model's own adapter.
     */
    public IBasePresenter getMultiEditPresenter(CalendarDataAdapterBase dataAdapter)
    {
        return new BaseCalendarMultiEditor(_pcstate,this,dataAdapter);
    }

    /**
     * Get the day infos from start to end, both inclusive
     * @param start
     * @param end
     */
    public List<ICalendarDayInfo> getDays(final HDateTime start, final HDateTime end) {

        HDateTime time = start;
        List<ICalendarDayInfo> dates = new ArrayList<ICalendarDayInfo>();

        // Both ends are inclusive. Equal start and end give one day, a start two days before the
        // end gives three, and a start after the end gives an empty list. The result of add is
        // assigned back, which is what advances the loop.
        while (!time.after(end))
        {
            dates.add(_dataAdapter.getDayInfo(time));
            time = time.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Delete the given ICalendarEntry
     * @param entry
     */
    public abstract void deleteEntry(ICalendarEntry entry);


    /**
     * Reset the model
     */
    public abstract void reset();

    public boolean getCalculatesFrequency(){ return _calculatesFrequency;}


    /**
     * Gets the frequency model of this model, if any
     * @return
     */
    public FrequencyModel getFrequencyModel() {
        return null;
    }

    public ListHolder getDayViewRow(ICalendarEntry entry)
    {
        return null;
    }

   /**
    * Get the maximum date allowed to be selected on the picker
    * @return
    */
    public HDateTime getMaxDate() {
        return null;
    }

    /**
     * Get the minimum date allowed to be selected on the picker
     * @return
     */
    public HDateTime getMinDate() {
        return null;
    }

    /**
     * Used to determine if a restriction is on the service code picker and validation should be done
     * @return
     */
    public boolean hasRestrictionsWhenAdding() {
        return false;
    }
}
