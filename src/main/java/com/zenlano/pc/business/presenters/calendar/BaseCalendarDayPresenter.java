/*
 * Shows and edits the calendar entries of one day as a flat list, with one row built by the model
 * for each entry the day still holds undeleted. The add button opens a service code picker, and
 * its selections come back in childFinished. There they are added to the day, or restored if
 * deleted, and refresh rebuilds the list. Deleting uses a confirmed single click or multi-select,
 * both through the model. Every edit sets _changed, which onBackRequested turns into a Save or
 * Cancel result for the parent, and read-only days block both adding and deleting.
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
import com.zenlano.interfaces.ICalendarView;
import com.zenlano.interfaces.IMultiSelectTypes;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.List;
import java.util.Map;

public class BaseCalendarDayPresenter extends PCBasePresenter {

    private static final int MENU_MUTLI_DELETE = 501;
    public static final int LISTVIEW1 = 1;
    public static final int LISTVIEW2 = 2;
    /**
     * Id of the list view that refresh stops and restarts; onDayChanged switches it, for example
     * between LISTVIEW1 and LISTVIEW2.
     */
    private int LISTVIEWINUSE = LISTVIEW1;

    private final IMultiSelectTypes _multiSelectDeleteMode;

    public static final int ADD_BUTTON = 201;

    protected ListHolder _listHolder;
    protected final BaseCalendarModel _model;
    private final CalendarDataAdapterBase _calendarDataAdapter;
    private ICalendarView _calendarView;

    BaseCalendarDayPresenter(final PCState pcstate, final BaseCalendarModel baseCalendarModel,
            final CalendarDataAdapterBase calendarDataAdapter, HDateTime date){
        super(pcstate);

        _model = baseCalendarModel;
        // The model's shown date is set before the first build, but createList reads the adapter's
        // view date, while addServiceCode later finds the day by this shown date.
        _model.setDateShown(date);
        _calendarDataAdapter = calendarDataAdapter;

        // Built once and handed to the view each time a multi-delete starts.
        _multiSelectDeleteMode = MultiSelectTypes.createPreDefinedType(this, 0);
        // Runs while _view is still null, so the add button state is set later in onCreated.
        createList();
    }

    public static final int LIST_ROW = 10;
    public static final int LIST_ROW_LINE_1 = 100;
    public static final int LIST_ROW_LINE_2 = 101;

    /**
     * A day the adapter has no info for counts as editable, so a null day gives false.
     */
    public boolean isReadOnly()
    {
        final ICalendarDayInfo day = _calendarDataAdapter.getDayInfo(_calendarDataAdapter.getViewDate());

        return day != null && day.isReadOnly();
    }

    /**
     * Set by any add or delete and never cleared, so a single edit makes back return Save.
     */
    private boolean _changed = false;

    private void createList() {
        // A new holder on every build, so rows of entries deleted since the last build are
        // dropped.
        _listHolder = new ListHolder(0);

        final HDateTime date = _calendarDataAdapter.getViewDate();
        final ICalendarDayInfo day = _calendarDataAdapter.getDayInfo(date);
        // Skipped during the constructor; later calls through refresh update the button once a
        // view exists.
        if(_view != null)
            _view.setEnabled(ADD_BUTTON, !isReadOnly());

        if (day == null)
        {
            // If we have a null calendar day info leave the list empty
            return;
        }

        final List<ICalendarEntry> entries = day.detail();
        for (int j = 0, entrySize = entries.size(); j < entrySize; j++)
        {
            final ICalendarEntry entry = entries.get(j);

            // Deleted entries stay in the day's detail but get no row, so row indexes count only
            // live entries.
            if (!entry.isDeleted())
            {
                _listHolder.addChild(createListRow(entry));
            }
        }
    }

    private ListHolder createListRow(final ICalendarEntry entry)
    {
        return _model.getDayViewRow(entry);
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // The view must implement ICalendarView, or this cast throws ClassCastException.
        _calendarView = (ICalendarView) _view;
        ((ICalendarView)_view).setCalendarAdapter(_calendarDataAdapter);
        _view.setEnabled(ADD_BUTTON, !isReadOnly());
    }

    @Override
    public void onMenuSetup() {
        _view.setupMenuItem(0, MENU_MUTLI_DELETE, 1, "Delete", 0);
    }


    @Override
    public boolean onButtonPressed(int buttonId) {

        switch (buttonId) {

            case BaseCalendarDayPresenter.ADD_BUTTON:
            {
                // The press counts as handled even on a read-only day, where nothing happens.
                if (!isReadOnly()) {
                    launchServiceCodePicker();
                }
                return true;
            }

            default:
                return super.onButtonPressed(buttonId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        switch (menuItemId)
        {
            case MENU_MUTLI_DELETE:{
                if (!isReadOnly()){
                    startMultiDelete();
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItemId);
        }
    }

    @Override
    public void onListItemClick(int nList, int nItem, Object data) {

        // Clicks on a read-only day are ignored without showing the confirmation.
        if (isReadOnly())
            return;

        final ResourceString resp = _view.showMessageBox("Are you sure you wish to delete this?",
                new ResourceString[]{ ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.QUESTION);

        if (resp == ResourceString.ACTION_DELETE)
        {
            // The click data must be an ICalendarEntry, or the cast throws.
            final ICalendarEntry calEntry = (ICalendarEntry)data;

            _model.deleteEntry(calEntry);
            _changed = true;
            refresh();
        }
    }

    /**
     * Launches the service code picker
     */
    private void launchServiceCodePicker() {

        final SearchServiceCodesPresenter presenter = new SearchServiceCodesPresenter(_pcstate, this._model);

        _view.startView(ViewTypes.SearchServiceCodes, presenter);
    }

    @Override
    public void childFinished(final IBasePresenter finishedPresenter)
    {
        final int resultCode = finishedPresenter.getResultCode() ;
        // Only a Save result carries picked codes; any other result leaves the day unchanged.
        if (resultCode != BasePresenter.ResultCodes.Save.Code) {
            return;
        }

        if (finishedPresenter instanceof SearchServiceCodesPresenter) {

            final SearchServiceCodesPresenter concretePresenter = (SearchServiceCodesPresenter) finishedPresenter;
            final List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> serviceCodes = concretePresenter.getSelectedServiceCodes();

            // With no picked codes the list is not rebuilt.
            if (!Utilities.isNullOrEmpty(serviceCodes)) {

                for (ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines serviceCode : serviceCodes) {
                    addServiceCode(serviceCode.getscid(), serviceCode.getSvcCode(), serviceCode.getDiscipline(), serviceCode.getIsPrnVisit());
                }

            // One rebuild after all picked codes are added, not one per code.
            refresh();
            }
        }
    }

    private void addServiceCode(int scid, String svcCode, String discipline, boolean isPrnVisit)
    {
        final ICalendarDayInfo day = _calendarDataAdapter.getDayInfo(_model.getDateShown());
        // Without day info for the shown date nothing is added and _changed stays false.
        if (day == null) {

                return;
        }


        // Set before the outcome is known, so restoring a deleted entry also makes back return
        // Save.
        _changed = true;

        // If the day holds this code as a deleted entry it is restored, and the model builds no
        // new entry, so the code is not duplicated.
        if (day.undeleteIfDeleted(svcCode)) {
            Logger.info(logTag(), "Svc:"+svcCode+", Disc:"+discipline+" was not added");
            return;
        }
        else {
            Logger.info(logTag(), "Svc:"+svcCode+", Disc:"+discipline+" was added");
            // The model builds the entry and the day stores it; its row appears only on the next
            // refresh.
            final ICalendarEntry entry = _model.addCalendarEntry(day.getDate(), scid, svcCode, discipline, isPrnVisit);

            day.add(entry);
        }
    }

    protected void refresh() {
        // The adapter is stopped while createList replaces the holder and started again
        // afterwards.
        _view.stopAdapter(LISTVIEWINUSE);

        createList();

        _view.startAdapter(LISTVIEWINUSE);
    }

    @Override
    public void closeView(){
        _view.closeWithAnimation(3007, 3008);
    }

    private void startMultiDelete()
    {
        _view.startMultiSelect(LISTVIEWINUSE, _multiSelectDeleteMode);
    }

    @Override
    public void onMultiSelectFinished(final int nList, final int nRequestCode, final Map<Integer, Object> selected)
    {
        switch (nRequestCode)
        {
            // Only this request code is acted on; results for any other code are ignored.
            case 777444122:
                {
                    // An empty selection deletes nothing and skips the rebuild.
                    if (selected.size() > 0)
                    {
                        // Look through and delete each one and then REFRESH Entire ListView
                        for (final Integer id : selected.keySet())
                        {
                            // Keys are child indexes into the holder as built before these
                            // deletions; it stays unchanged until the refresh after the loop, so
                            // each index still finds its row.
                            final ListHolder li = _listHolder.getChild(id);
                            final ICalendarEntry entry = (ICalendarEntry)li.getReturnTagReference();

                            _model.deleteEntry(entry);
                            _changed = true;
                        }

                        refresh();
                    }
                }
                break;
            default:
                break;
       }
    }

    @Override
    public int getListItemCount(int nList)
    {
        // Counts rows of the single flat list, whichever list id is asked for.
        return _listHolder.size();
    }

    @Override
    public Object getListItemData(final int nList, final int nItem)
    {
        return _listHolder.getChild(nItem);
    }

    public void onDayChanged(final int nList_selected) {
        // The id changes first so that refresh stops and restarts the newly shown list.
        LISTVIEWINUSE = nList_selected;
        refresh();
    }

    @Override
    public void onBackRequested() {
        if (_changed) {
            // Save tells the parent that something changed, and Cancel that nothing did.
            _resultCode = BasePresenter.ResultCodes.Save.Code;
        }
        else {
            _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        }
        closeView();
    }

}
