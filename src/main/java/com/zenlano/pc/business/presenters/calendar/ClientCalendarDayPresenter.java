/*
 * Presents one calendar day as a list of its scheduled service codes and lets the user add codes
 * or delete entries. The constructor fixes the model's shown date and builds _listHolder from the
 * adapter's day info, skipping deleted entries. Adding goes through a SearchServiceCodesPresenter
 * child whose saved selection returns via childFinished. Deleting, by single click or
 * multi-select, goes through ClientCalendarDeletionValidations. Each accepted change sets _changed
 * and calls refresh, which stops the list adapter, rebuilds the rows and restarts it. On back,
 * _changed decides between the Save and Cancel result codes, and the read-only flag of the viewed
 * day gates both adding and deleting.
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
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ServiceCodes;
import com.zenlano.pc.interfaces.lw.ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines;

import java.util.List;
import java.util.Map;

/*****************************************************************************
 * Calendar Day Presenter
 * - lists the service codes scheduled for the shown day
 * - lets service codes be added and deleted with validations
 * 
 *****************************************************************************/
public class ClientCalendarDayPresenter extends PCBasePresenter
{

    /**
     * The list view that refresh and startMultiDelete act on; onDayChanged replaces it with the ID
     * passed in.
     */
    private int LISTVIEWINUSE = LISTVIEW1;
    // The view part of the MVP
    protected ICalendarView _calendarView;
    // _changed - true if changes have been made
    protected boolean _changed = false;
    // The model - (contains the business logic)
    protected final CalendarModel _model;
    // The data adapter
    protected final CalendarDataAdapterBase _calendarDataAdapter;
    // used for list data - NOTE: not the click event data
    protected ListHolder _listHolder;
    // Deletion
    protected final IMultiSelectTypes _multiSelectDeleteMode;

    
  //Views
    public static final int LISTVIEW1=1;
    public static final int LISTVIEW2=2;

    // row layout
    //Rows
    public static final int LIST_ROW = 10;
    // Row values
    public static final int LIST_ROW_SVC_CODE = LIST_ROW * 10;
    /**
     * Text keys inside a row: LIST_ROW * 10 = 100 for the code and 101 for its description.
     */
    public static final int LIST_ROW_SVC_CODE_DESC = (LIST_ROW * 10) + 1;

    //Menu
    public static final int MENU_MUTLI_DELETE = 501;

    // add service code
    
    public static final int ADD_BUTTON = 201;
    
    /**
     * The day info is looked up fresh from the adapter's view date on each call, so this follows
     * the day currently shown; a missing day counts as editable.
     */
    public boolean isReadOnly() {
        ICalendarDayInfo dayinfo = _calendarDataAdapter.getDayInfo(
                _calendarDataAdapter.getViewDate());
        return dayinfo != null && dayinfo.isReadOnly();
    }
    
    /***************************************************************************************************************
     * CONSTRUCTOR
     * 
     ***************************************************************************************************************/
    public ClientCalendarDayPresenter(CalendarModel model, CalendarDataAdapterBase adapter, HDateTime visitDate)
    {
        super(model.getPCState());

        this._model = model;
        // addServiceCode looks up the day by the model's shown date, while createList uses the
        // adapter's view date, so adding works on the listed day only when the two refer to the
        // same day.
        this._model.setDateShown(visitDate);
        this._calendarDataAdapter = adapter;
        
        // The multi-select delete mode is built once here and reused by every startMultiDelete
        // call.
        _multiSelectDeleteMode = MultiSelectTypes.createPreDefinedType(this, 0);
        this.createList();
    }

    private void createList()
    {
        // A fresh holder on each build discards the old rows, so row indices used by
        // getListItemData and onMultiSelectFinished refer only to the latest build.
        _listHolder = new ListHolder(0);

        HDateTime date = this._calendarDataAdapter.getViewDate();
        
        ICalendarDayInfo dayinfo = _calendarDataAdapter.getDayInfo(date);

        // During the constructor _view is still null; onCreated sets the add button once the view
        // exists.
        if (_view != null) 
            _view.setEnabled(ADD_BUTTON, !isReadOnly());

        
        // With no day info the list stays empty and getListItemCount returns 0.
        if (dayinfo == null)
            return;

        List<ICalendarEntry> entries = dayinfo.detail();
        int entriesCount = entries.size();

        
        for (int index = 0; index < entriesCount; index++)
        {
            ICalendarEntry entry = entries.get(index);
            // Deleted entries get no row, so a row index can differ from the entry's position in
            // detail(); each row instead carries its entry as the return tag.
            if (!entry.isDeleted())
            {
                ListHolder holder = this.createListRow(entry);
                _listHolder.addChild(holder);
            }
        }
    }

    
    private ListHolder createListRow(ICalendarEntry dayEntryObject)
    {
        ListHolder row = new ListHolder(LIST_ROW);
        ServiceCodes sc = this._model.getServiceCode(dayEntryObject.getServiceCode());
         
        // Add the return value object
        row.setText(LIST_ROW_SVC_CODE, dayEntryObject.getServiceCode());
        // An unknown service code shows an empty description rather than failing.
        row.setText(LIST_ROW_SVC_CODE_DESC, sc != null? sc.getDescription() : "");
           
        row.setReturnTagReference(dayEntryObject);
        
        // Shade item if it cannot be deleted
        boolean enableRow = isReadOnly() || 
                ClientCalendarDeletionValidations.canBeDeleted(_pcstate, _model, dayEntryObject) == null;
        // A row keeps the first background value when the day is read-only or canBeDeleted finds
        // no objection; otherwise it gets the second. canBeDeleted casts the entry to
        // ClientCalendarEntry, so other entry types throw here.
        row.setBackgroundColor(-1, enableRow ? 0 : 815637155);
        
        return row;
    }


    /***************************************************************************************************************
     * (Overridden) Methods that are part of the View Life Cycle
     * 
     ***************************************************************************************************************/
    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        
        // The view must implement ICalendarView or this cast throws a ClassCastException.
        this._calendarView = (ICalendarView) _view;
        
        ((ICalendarView) _view).setCalendarAdapter(this._calendarDataAdapter);
        _view.setEnabled(ADD_BUTTON, !isReadOnly());
    }
    
    @Override
    public void onMenuSetup()
    {
        this._view.setupMenuItem(0, MENU_MUTLI_DELETE,  1, "Delete", 0);
    }
    

    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
            case ADD_BUTTON:
                if (!isReadOnly())
                    launchServiceCodePicker();
                // Returns true even on a read-only day, so the press is consumed without launching
                // the picker.
                return true;
        }

        return super.onButtonPressed(id);
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemID)
    {
        switch(menuItemID)
        {
            case MENU_MUTLI_DELETE:
                if (!isReadOnly())
                    startMultiDelete();
                return true;
        }

        return super.onOptionsItemSelected(menuItemID);
    }

    @Override
    public void onListItemClick(int listID, int row, Object clickEventData)
    {
        if (!isReadOnly())
        {
            // On an editable day, clicking any row asks for confirmation to delete it.
            ResourceString action = _view.showMessageBox("Are you sure you wish to delete this?",
                    new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                    IBaseView.IconType.QUESTION);

            if (action == ResourceString.ACTION_DELETE)
            {
                ICalendarEntry entry = (ICalendarEntry)clickEventData;

                // A non-null result is the rejection text from the validations; the method then
                // returns without setting _changed or refreshing, and the entry is left as it was.
                String result =  ClientCalendarDeletionValidations.deleteWithValidations(_pcstate, _model, entry);
                if (result != null) {
                    _view.showMessageBox(result, IBaseView.IconType.ERROR);
                    return;
                }
                
                _changed = true;
                this.refresh();
            }
        }
    }

    /***************************************************************************************************************
     * View Coordination Methods
     * 
     ***************************************************************************************************************/
    protected void launchServiceCodePicker()
    {
        // The child shares this presenter's state and model, and its selection comes back through
        // childFinished.
        SearchServiceCodesPresenter codePresenter = new SearchServiceCodesPresenter(this._pcstate, this._model);
        _view.startView(ViewTypes.SearchServiceCodes, codePresenter);
    }

    
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // Do not handle the other cases
        if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code) {
            return;
        }
        
        // Only saved results from the service code picker are handled; other children are ignored.
        if (child instanceof SearchServiceCodesPresenter)
        {
            SearchServiceCodesPresenter codePresenter = (SearchServiceCodesPresenter) child;
            List<ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines> selectedScodes = codePresenter.getSelectedServiceCodes();
            // A null or empty selection adds nothing and skips the refresh.
            if (!Utilities.isNullOrEmpty(selectedScodes))
            {
                for (ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines code : selectedScodes)
                {
                    this.addServiceCode(code.getscid(), code.getSvcCode(), code.getDiscipline(), code.getIsPrnVisit());
                }
                // One refresh after all codes are added, rather than one per code.
                this.refresh();
            }
        } 
    }

    protected void addServiceCode(int scode, String code, String discipline, boolean isPRN)
    {
        ICalendarDayInfo entries = this._calendarDataAdapter.getDayInfo(this._model.getDateShown());
        // With no day for the shown date nothing is added and _changed stays as it was.
        if (entries == null)
            return;
        
        _changed = true;

        // Re-adding a code whose entry was deleted earlier restores that entry instead of adding a
        // duplicate; for example, delete a code, then pick it again, and the old entry comes back.
        if (entries.undeleteIfDeleted(code))
            Logger.info(logTag(), "Svc:"+ code +", Disc:"+ discipline +" was not added");
        else
        {
            Logger.info(logTag(), "Svc:"+ code +", Disc:"+ discipline +" was added");
            
            // A new entry takes the day's date and the model's order ID.
            ICalendarEntry entry = new ClientCalendarEntry(_pcstate, entries.getDate(), scode, code, discipline, 
                           _model.getOrderID(), isPRN);
            entries.add(entry);
        }
    }

    protected void refresh()
    {
        // The order is stop, rebuild, start, so the view only reads the list again after
        // createList has replaced _listHolder.
        this._view.stopAdapter(LISTVIEWINUSE);
        this.createList();
        this._view.startAdapter(LISTVIEWINUSE);
    }

    @Override
    public void closeView()
    {
        _view.closeWithAnimation(3007, 3008);
    }

    // -----------------------------------------------------------------------------------
    //  Multi-Select Handlers
    // -----------------------------------------------------------------------------------
    protected void startMultiDelete()
    {
        _view.startMultiSelect(LISTVIEWINUSE, this._multiSelectDeleteMode);
    }

    @Override
    public void onMultiSelectFinished(int viewID, int resultCode, Map<Integer,Object> values)
    {
        // Only this one result code deletes anything; any other code ignores the selection.
        if (resultCode == 777444122)
        {
            if (values.size() > 0){
                // Keys are row indices into the current _listHolder. Iteration order follows the
                // map passed in, so which entries are already deleted when a rejection stops the
                // loop depends on that order.
                for (Integer row: values.keySet()){
                    
                    ListHolder listHolder = _listHolder.getChild(row);
                    ICalendarEntry entry = (ICalendarEntry)listHolder.getReturnTagReference();
                    
                    String result = ClientCalendarDeletionValidations.deleteWithValidations(_pcstate, _model, entry);
                    if (result != null) {
                        _view.showMessageBox(result, IBaseView.IconType.ERROR);
                        // Stops at the first rejected entry. Entries deleted earlier in the loop
                        // stay deleted, the rest are not tried, and the list is refreshed below.
                        break;
                    }
                    // Set per successful deletion, so one accepted entry before a rejection still
                    // makes back report Save.
                    _changed = true;
                }
                // refresh list
                this.refresh();
            }
        }
    }
    
    
    @Override
    public int getListItemCount(int listID)
    {
        // Counts the rows from the last build, not the day's entries, because deleted entries are
        // left out.
        return _listHolder.size();
    }

    
    @Override
    public Object getListItemData(int listID, int row)
    {
        return this._listHolder.getChild(row);
    }


    public void onDayChanged(int listViewID)
    {
        // Switches the list view ID before refreshing, so the adapter that is stopped is the new
        // ID rather than the previous one.
        this.LISTVIEWINUSE = listViewID;
        this.refresh();
    }

    @Override
    public void onBackRequested()
    {
        // Save is reported if any add or delete succeeded since the presenter was created, even if
        // a later action undid it; otherwise Cancel.
        if (_changed)
            this._resultCode = ResultCodes.Save.Code;
        else
            this._resultCode = ResultCodes.Cancel.Code;

        this.closeView();
    }


}
