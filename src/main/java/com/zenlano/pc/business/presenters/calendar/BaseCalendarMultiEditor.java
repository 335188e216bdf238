/*
 * Edits the entries of all days selected in the calendar adapter at once, as an expandable list
 * with one group per trimmed service code. Each group has one child per live entry, labelled with
 * its date. createList rebuilds the whole holder from the days, so deletions stop the adapter,
 * rebuild and restart it. Picked codes are added to every selected day that is not read-only, and
 * deleted entries are restored instead of duplicated. Deletion is by a confirmed click or by a
 * Delete All context action on a group. Each change sets the result code to Save, which the parent
 * reads after onBackRequested closes the view.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.CalendarDataAdapterBase;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the service codes of all selected calendar days at once.
 *
 * The list is grouped by service code; each child is one day carrying that code.
 */
public class BaseCalendarMultiEditor extends PCBasePresenter {

    /**
     * The one list id used for every adapter stop, start and group expansion.
     */
    public static final int LISTVIEW = 0x1;

    private static final int ADD_BUTTON = 0xC9;

    private static final int LIST_ROW_GROUP_LAYOUT = 0x32;
    private static final int LIST_ROW_CHILD_LAYOUT = 0x33;

    private static final int LIST_ROW_GROUP_SVC = 0x6F;
    private static final int LIST_ROW_CHILD_DATE = 0x6E;

    private ListHolder _listHolder;


    /**
     * Each action carries the label that toString returns.
     */
    protected enum Actions
    {
        DeleteAll("Delete All");

        private final String action;

        private Actions(final String action)
        {
            this.action = action;
        }

        @Override
        public String toString()
        {
            return action;
        }
    }

    protected final BaseCalendarModel  _model;
    protected final List<String> _serviceCodeGroups = new ArrayList<String>();

    private final CalendarDataAdapterBase _dataAdapter;

    /**
     *  Constructor
     * @param pcstate
     * @param model
     * @param calendarDataAdapter 
     */
    BaseCalendarMultiEditor(PCState pcstate,BaseCalendarModel model, CalendarDataAdapterBase calendarDataAdapter){
        super(pcstate);
        _dataAdapter = calendarDataAdapter;
        _model = model;
        createList();
    }

    private void createList()
    {
        // A new holder on every build; groups follow the order in which codes first occur across
        // the selected days, so group positions can shift after a rebuild.
        _listHolder = new ListHolder(0);

        for (final ICalendarDayInfo dayInfo : _dataAdapter.getSelectedCalendarDates())
        {
            // Find / create the entry
            for (ICalendarEntry entry : dayInfo.detail())
            {
                // Deleted entries get no child, so a group whose entries are all deleted is gone
                // after a rebuild.
                if (entry.isDeleted())
                {
                    continue;
                }

                final ListHolder group = findOrCreateGroup(entry.getServiceCode());
                // The child's date comes from the entry's own time, while entries added in
                // addWithValidations use the day's date.
                createChild(group, entry.getTime(), entry);
            }
        }
    }

    private ListHolder findOrCreateGroup(final String serviceCode)
    {
        // Trimmed so that codes differing only by surrounding spaces share one group; a null code
        // throws here.
        final String svcCode = serviceCode.trim();

        // Find
        for (int i = 0, nSvcCodeListCount = _listHolder.size(); i < nSvcCodeListCount; i++)
        {
            // Groups are matched by their tag, which holds the trimmed code, so each code has at
            // most one group.
            final ListHolder group = (ListHolder) _listHolder.getGroup(i);

            if (svcCode.equals(group.getReturnTagReference()))
            {
                return group;
            }
        }

        // Create new
        final ListHolder sub = new ListHolder(LIST_ROW_GROUP_LAYOUT);
        sub.setReturnTagReference(svcCode);

        sub.setText(LIST_ROW_GROUP_SVC, svcCode);

        _listHolder.addGroup(sub);

        // No view exists during the constructor's build, so onCreated expands those groups; a new
        // group is added last, at index size - 1.
        if (_view != null)
            _view.expandListViewGroup(LISTVIEW, _listHolder.size() - 1);

        return sub;
    }

    /*
     * Adds the service code to the day (or restores it if it was deleted) and lists it under the group;
     * read-only days are only reported
     */
    private void addWithValidations(final ICalendarDayInfo day, final ListHolder group,
            int scid, final String svcCodeX, final String disciplineX, final boolean isPrnVisit)
    {
        // A read-only day only gets a notification showing its date, and the result code stays as
        // it was.
        if (day.isReadOnly())
        {
            final String message = HDateTime.DateFormat_MD.format(day.getDate()) + " cannot be modified.";

            _view.showNotification(message);
            return;
        }

        _resultCode = BasePresenter.ResultCodes.Save.Code; //we are always saving here.

        // A deleted entry with this code is restored rather than duplicated, and a restored entry
        // is listed under the group again.
        if (day.undeleteIfDeleted(svcCodeX)) {
            Logger.info(logTag(), "Svc:"+svcCodeX+", Disc:"+disciplineX+" was not added");

            for (final ICalendarEntry restored : day.detail()) {
                // The restored entry is found again by exact, untrimmed code; the first live match
                // is listed and the search stops.
                if (!restored.isDeleted() && svcCodeX.equals(restored.getServiceCode())) {
                    createChild(group, day.getDate(), restored);
                    break;
                }
            }
        }
        else{
            Logger.info(logTag(), "Svc:"+svcCodeX+", Disc:"+disciplineX+" was added");

            // Listed at once under the group without a rebuild, so the caller must already have
            // stopped the adapter.
            final ICalendarEntry entry = _model.addCalendarEntry(day.getDate(), scid, svcCodeX, disciplineX, isPrnVisit);
            day.add(entry);

            // NB: We add the line to the group which holds sv
            // codes not the Days group
            createChild(group, day.getDate(), entry);
        }
    }

    private ListHolder createChild(final ListHolder group, final HDateTime date,
            final ICalendarEntry entry)
    {
        // Create Child
        final ListHolder line = new ListHolder(LIST_ROW_CHILD_LAYOUT);
        // The entry is the row's tag, so Delete All can get it back from the row.
        line.setReturnTagReference(entry);
        group.addChild(line);

        line.setText(LIST_ROW_CHILD_DATE, HDateTime.DateFormat_MD.format(date));

        return line;
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Expand them all
        for (int i = 0, nSize = _listHolder.size(); i < nSize; i++)
        {
            // Groups built in the constructor had no view to expand them, so all are expanded
            // here.
            _view.expandListViewGroup(LISTVIEW, i);
        }
    }

    @Override
    public boolean onButtonPressed(int buttonId) {

        if (buttonId == ADD_BUTTON) {
            launchServiceCodePicker();
            return true;
        }
        else{
            // Other buttons are reported as not handled, without asking the base class.
            return false;
        }
    }

    private void addServiceCode(int scid, String svcCodex, String disciplinex, boolean isPrnVisit)
    {
            // The group is found or created before any day is checked, so it exists even when
            // every selected day is read-only.
            final ListHolder group = findOrCreateGroup(svcCodex);
            for (final ICalendarDayInfo day : _dataAdapter.getSelectedCalendarDates()) {
                addWithValidations(day, group, scid, svcCodex, disciplinex, isPrnVisit);
            }
    }

    private void launchServiceCodePicker()
    {
        final SearchServiceCodesPresenter presenter = new SearchServiceCodesPresenter(this._pcstate, _model);

        _view.startView(ViewTypes.SearchServiceCodes, presenter);
    }


    @Override
    public void childFinished(final IBasePresenter finishedPresenter)
    {
        final int resultCode = finishedPresenter.getResultCode() ;
        // A non-Save result returns before the adapter is stopped, so every stop here is matched
        // by the start at the end.
        if (resultCode != BasePresenter.ResultCodes.Save.Code) {
            return;
        }

        // Stopped before anything is added, because addWithValidations changes the holder in
        // place; it restarts at the end whatever kind of child finished.
        _view.stopAdapter(LISTVIEW);

        if (finishedPresenter instanceof SearchServiceCodesPresenter) {

            final SearchServiceCodesPresenter concretePresenter = (SearchServiceCodesPresenter) finishedPresenter;
            final List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> serviceCodes = concretePresenter.getSelectedServiceCodes();

            if (!Utilities.isNullOrEmpty(serviceCodes)) {

                for (ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines serviceCode : serviceCodes) {
                    addServiceCode(serviceCode.getscid(), serviceCode.getSvcCode(), serviceCode.getDiscipline(), serviceCode.getIsPrnVisit());
                }
            }
        }

        _view.startAdapter(LISTVIEW);
    }


    @Override
    public void onListItemClick(int listviewId, int groupPosition, int childPosition, Object data) {

        final ResourceString resp = _view.showMessageBox("Are you sure you wish to delete this?",
                new ResourceString[]{ ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.QUESTION);

        if (resp == ResourceString.ACTION_DELETE) {
            _resultCode = BasePresenter.ResultCodes.Save.Code;  //always save
            final ICalendarEntry calEntry = (ICalendarEntry)data;

            // The entry is marked deleted on itself, not through the model, and createList then
            // leaves it out because it skips deleted entries.
            calEntry.setAsDeleted(true);

            _view.stopAdapter(LISTVIEW);

            createList();

            _view.startAdapter(LISTVIEW);

        }
    }

    @Override
    public void onBackRequested() {
        // No result code is set here: it is already Save if anything changed, otherwise it is left
        // as it was.
        closeView();
    }

    @Override
    protected void closeView(){
        _view.closeWithAnimation(3007, 3008);
    }

    @Override
    public void onListItemLongClick(int listviewId, int groupPosition, Object data,
            long id)
    {
        // The long-click data must be a String, used as the menu title, or the cast throws.
        final String title = (String)data;

        final Actions action = _view.showContextMenu(title, new Actions[] { Actions.DeleteAll });
        // No action chosen leaves everything unchanged.
        if (null == action)
            return;

        if (action == Actions.DeleteAll) {
            deleteAll(groupPosition);
        }
    }

    private void deleteAll(int groupPosition)
    {
        final ListHolder li = (ListHolder) _listHolder.getGroup(groupPosition);

        // For each child in this group remove the entry from the
        // days - then stop and refresh the holder
        for (int nItemIdx = 0, nSize1 = li.size(); nItemIdx < nSize1; nItemIdx++)
        {
            // Children are read by position from the current holder; it is replaced only after the
            // loop, so positions stay valid throughout.
            final ListHolder child = _listHolder.getChild(groupPosition, nItemIdx);

            // Remove
            final ICalendarEntry entry = (ICalendarEntry)child.getReturnTagReference();

            _model.deleteEntry(entry);
            // An empty group deletes nothing and leaves the result code unchanged.
            _resultCode = BasePresenter.ResultCodes.Save.Code;  //always save
        }

        _view.stopAdapter(LISTVIEW);

        createList();

        _view.startAdapter(LISTVIEW);
    }

    @Override
    public int getListItemCount(int nList)
    {
        // Counts groups, the holder's top level, as findOrCreateGroup's search does.
        return _listHolder.size();
    }

    @Override
    public int getListItemCount(int list, int groupPosition)
    {
        // Counts the children of the group at this position.
        final ListHolder li = (ListHolder) _listHolder.getGroup(groupPosition);

        return li.size();
    }

    @Override
    public Object getListItemData(int nList, int nItem)
    {
        // Group
        return _listHolder.getGroup(nItem);
    }

    @Override
    public Object getListItemData(int nList, int nGroupItem, int nChildItem)
    {
        // Returns the child row, whose tag is the entry it shows.
        final ListHolder line = _listHolder.getChild(nGroupItem, nChildItem);
            return line;
    }

}
