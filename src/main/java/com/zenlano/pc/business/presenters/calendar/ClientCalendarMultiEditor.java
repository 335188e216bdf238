/*
 * Presenter for editing the visits of several selected calendar days at once. It builds a
 * two-level list in which each group is a trimmed service code and each child is one non-deleted
 * visit on one of those days, labelled with its month and day. The Add button opens the service
 * code picker, and when the picker returns Save, each chosen code is added to every selected day
 * before the list is rebuilt. Clicking a child deletes that one visit after validation and
 * confirmation, and long-clicking a group offers Delete All. Each successful change sets the
 * result code to Save, and each rebuild of the list happens between stopAdapter and startAdapter.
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

public class ClientCalendarMultiEditor extends PCBasePresenter
{
    /**
     * Supplies the selected days each time the list is built or a code is added.
     */
    protected final CalendarDataAdapterBase _dataAdapter;
    protected final CalendarModel _model;
    protected final List<String> _serviceCodeGroups = new ArrayList<String>();

    /**
     * Root of the displayed list; a group's index here is the position the view reports.
     */
    ListHolder _listHolder;

    public static final int LISTVIEW = 1;
    public static final int ADD_BUTTON = 201;
    public static final int LIST_ROW_GROUP_LAYOUT = 50;
    public static final int LIST_ROW_CHILD_LAYOUT = 51;

    public ClientCalendarMultiEditor(PCState pcstate, CalendarModel model, CalendarDataAdapterBase adapter)
    {
        super(pcstate);

        _dataAdapter = adapter;
        _model = model;

        createList();
    }

    protected void createList()
    {
        // A fresh holder on each call discards the old groups, which are then recreated in the
        // order their codes are first met.
        _listHolder = new ListHolder(0);
        final List<ICalendarDayInfo> daysList = _dataAdapter.getSelectedCalendarDates();
        for (ICalendarDayInfo dayInfo : daysList)
        {
            // Add all of the details
            for (ICalendarEntry visit : dayInfo.detail())
            {
                // Deleted entries are skipped, which is how a rebuild after a delete hides them.
                if (visit.isDeleted()) continue;
                final String serviceLine = visit.getServiceCode();
                final ListHolder group = findOrCreateGroup(serviceLine);
                createChild(group, visit.getTime(), visit);
            }
        }
    }

    protected ListHolder findOrCreateGroup(String serviceLine)
    {
        // Trimming lets codes that differ only in surrounding spaces share one group.
        serviceLine = serviceLine.trim();
        final int cnt = _listHolder.size();
        for (int idx=0; idx<cnt; ++idx)
        {
            ListHolder group = (ListHolder)_listHolder.getGroup(idx);
            // Each group's return tag holds its service code string, and groups are matched by a
            // linear scan.
            if (serviceLine.equals(group.getReturnTagReference()))
            {
                return group;
            }
        }

        ListHolder newGroup = new ListHolder(LIST_ROW_GROUP_LAYOUT);
        newGroup.setReturnTagReference(serviceLine);
        newGroup.setText(LIST_ROW_GROUP_SVC, serviceLine);
        _listHolder.addGroup(newGroup);
        // While the constructor runs there is no view yet, so expanding those groups is left to
        // onCreated.
        if (_view != null)
        {
            final int lastIdx = _listHolder.size() - 1;
            _view.expandListViewGroup(LISTVIEW, lastIdx);
        }

        return newGroup;
    }

    /**
     * Create a child
     *
     * @param parent
     * @param calendarDate
     * @param visit
     * @return
     */
    public static final int LIST_ROW_GROUP_SVC = 111;
    public static final int LIST_ROW_CHILD_DATE = 110;
    /**
     * The child's return tag is the entry itself, which is what onListItemClick and deleteAll read
     * back later.
     */
    protected ListHolder createChild(ListHolder parent, HDateTime calendarDate, ICalendarEntry visit)
    {
        ListHolder child = new ListHolder(LIST_ROW_CHILD_LAYOUT);
        child.setReturnTagReference(visit);

        child.setText(LIST_ROW_CHILD_DATE, HDateTime.DateFormat_MD.format(calendarDate));

        parent.addChild(child);

        // canBeDeleted returns null when the visit may be deleted, or otherwise a message; a
        // message tints the row and null clears the tint to 0.
        final String whyCantDelete = ClientCalendarDeletionValidations.canBeDeleted(_pcstate, _model, visit);
        if (whyCantDelete != null)
        {
            child.setBackgroundColor(-1, 0x309da2a3);
        }
        else
        {
            child.setBackgroundColor(-1, 0);
        }

        return child;
    }

    /**
     * Expand them all
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Expands every group built in the constructor, once the view exists.
        final int cnt = _listHolder.size();
        for (int idx=0; idx<cnt; ++idx)
        {
            _view.expandListViewGroup(LISTVIEW, idx);
        }
    }


    @Override
    public boolean onButtonPressed(int buttonId)
    {
        // Only the Add button is handled here; returning false for any other id lets the caller
        // deal with it.
        switch(buttonId)
        {
        case ADD_BUTTON:
            launchServiceCodePicker();
            return true;
        }
        return false;
    }

    /**
     * Add the selected service code to all dates
     */
    protected void addServiceCode(int scid, String svcCode, String discipline, boolean isPrnVisit)
    {
        // The group is found or created once and is shared by the entries added on all days, even
        // if every day rejects the add.
        final ListHolder group = findOrCreateGroup(svcCode);
        final List<ICalendarDayInfo> days = _dataAdapter.getSelectedCalendarDates();
        for (ICalendarDayInfo dayInfo : days)
        {
            addWithValidations(dayInfo, group, scid, svcCode, discipline, isPrnVisit);
        }
    }

    /**
     * Pop the service code picker
     */
    protected void launchServiceCodePicker()
    {
        // The picker's result comes back through childFinished.
        IBasePresenter pres = new SearchServiceCodesPresenter(_pcstate, _model);
        _view.startView(ViewTypes.SearchServiceCodes, pres);
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // If not a Save, just return
        if (presenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
        {
            return;
        }

        // First stop the adapter
        _view.stopAdapter(LISTVIEW);

        // The adapter is stopped before _listHolder changes and restarted afterwards, even when
        // the finished presenter is not the picker.
        if (presenter instanceof SearchServiceCodesPresenter)
        {
            SearchServiceCodesPresenter p = (SearchServiceCodesPresenter)presenter;

            List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> selected = p.getSelectedServiceCodes();
            if (!Utilities.isNullOrEmpty(selected))
            {
                for (ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines sc : selected)
                {
                    addServiceCode(sc.getscid(), sc.getSvcCode(), sc.getDiscipline(), sc.getIsPrnVisit());
                }
                // Rebuild so that entries restored by undeleteIfDeleted are shown again.
                createList();
            }
        }

        _view.startAdapter(LISTVIEW);
    }

    @Override
    public void onListItemClick(int listView, int position, int id, Object returnData)
    {
        // returnData is the entry that createChild stored as the child's tag.
        ICalendarEntry visit = (ICalendarEntry)returnData;

        // Deletability is checked again at click time, so the row colour is only a hint.
        final String whyCantDelete = ClientCalendarDeletionValidations.canBeDeleted(_pcstate, _model, visit);
        if (whyCantDelete != null)
        {
            _view.showMessageBox(whyCantDelete, IBaseView.IconType.ERROR);
            return;
        }

        ResourceString response = _view.showMessageBox(
                "Are you sure you wish to delete this?",
                new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.QUESTION);
        if (response == ResourceString.ACTION_DELETE)
        {
            // Confirming sets the result to Save, deletes the entry and rebuilds the list, and the
            // rebuild drops the now-deleted entry.
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            visit.setAsDeleted(true);
            _view.stopAdapter(LISTVIEW);
            createList();
            _view.startAdapter(LISTVIEW);
        }
    }

    // Add visit with validation
    protected void addWithValidations(ICalendarDayInfo dayInfo, ListHolder group, int scid, String svcCode, String discipline, boolean isPrnVisit)
    {
        // Don't allow adds against days that cant be changed
        if (dayInfo.isReadOnly())
        {
            // Can't add to this date.
            String msg = HDateTime.DateFormat_MD.format(dayInfo.getDate());
            // A read-only day gets a notification and is skipped without changing the result code.
            msg += " cannot be modified.";
            _view.showNotification(msg);
            return;
        }
        // Save is set before the undelete check, so restoring a deleted entry also counts as a
        // change.
        _resultCode = BasePresenter.ResultCodes.Save.Code;

        // When an earlier delete is undone, no new entry or child is created; childFinished's
        // rebuild then shows the restored entry.
        if (dayInfo.undeleteIfDeleted(svcCode)) // if we previously deleted this, then undelete it and do nothing else
        {
            Logger.info(logTag(), "Svc:" + svcCode + ", Disc:" + discipline + " was not added");
            return;
        }
        Logger.info(logTag(), "Svc:" + svcCode + ", Disc:" + discipline + " was added");

        // The new entry carries the model's order id, and its constructor zeroes the time of the
        // day's date.
        final ClientCalendarEntry newVisit = new ClientCalendarEntry(_pcstate, dayInfo.getDate(), scid, svcCode, discipline, _model.getOrderID(), isPrnVisit);

        // The entry goes into both the day and the displayed group, so it shows without a rebuild.
        dayInfo.add(newVisit);
        createChild(group, dayInfo.getDate(), newVisit);
    }

    //=========================================================================
    // Handle Long Click events
    //=========================================================================

    protected enum Actions
    {
        /**
         * The menu shows this label through toString.
         */
        DeleteAll("Delete All");

        private final String action;

        Actions(String action) { this.action = action; }
        @Override public String toString() { return action; }
    }

    @Override
    public void onListItemLongClick(int listView, int position, Object obj, long extra)
    {
        // For a long click, obj is expected to be the group's title string.
        String titleString = (String)obj;
        Actions action = _view.showContextMenu(titleString, new Actions[] { Actions.DeleteAll });
        // Null means the menu was dismissed.
        if (action == null) return;

        if (action == Actions.DeleteAll)
        {
            deleteAll(position);
        }
    }

    /**
     * Delete all the detail visits at this node
     * @param position
     */
    protected void deleteAll(int position)
    {
        // Deletes the group's children in order and stops at the first one that fails validation,
        // after showing its reason. Deletions made before that point stay, and each one sets the
        // result to Save. The list is rebuilt in every case.
        final ListHolder listHolder = (ListHolder)_listHolder.getGroup(position);
        final int cnt = listHolder.size();
        for (int idx=0; idx<cnt; ++idx)
        {
            ICalendarEntry visit = (ICalendarEntry)_listHolder.getChild(position, idx).getReturnTagReference();
            final String whyCantDelete = ClientCalendarDeletionValidations.deleteWithValidations(_pcstate, _model, visit);
            if (whyCantDelete != null)
            {
                _view.showMessageBox(whyCantDelete, IBaseView.IconType.ERROR);
                break;
            }
            _resultCode = BasePresenter.ResultCodes.Save.Code;
        }
        _view.stopAdapter(LISTVIEW);
        createList();
        _view.startAdapter(LISTVIEW);
    }

    @Override
    public void onBackRequested()
    {
        closeView();
    }

    @Override
    protected void closeView()
    {
        _view.closeWithAnimation(3007, 3008);
    }

    //=========================================================================

    @Override
    public int getListItemCount(int listView)
    {
        // The next four callbacks feed the list view with the group count, the child count of one
        // group, a group, and one child.
        return _listHolder.size();
    }

    @Override
    public int getListItemCount(int listView, int position)
    {
        return _listHolder.getGroup(position).size();
    }

    @Override
    public Object getListItemData(int listView, int position)
    {
        return _listHolder.getGroup(position);
    }

    @Override
    public Object getListItemData(int listView, int group, int child)
    {
        return _listHolder.getChild(group, child);
    }

}
