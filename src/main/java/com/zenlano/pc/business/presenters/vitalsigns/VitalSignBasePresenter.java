/*
 * Holds the shared presenter logic for the vital-sign entry screens. It loads the reading history
 * of one vital sign type, draws it into the view's table, tracks unsaved input and runs the save,
 * edit, retime and delete actions. A subclass must assign _helper and call doLoadHistory before
 * the view is created, because loadHistory reads through the helper into _history and
 * _historicalHistory, and onCreated then renders those maps as table rows. Input callbacks set
 * _isDirty, which decides whether cancel and back close at once or ask to save first. onSave calls
 * the overridable validateData, may ask for a reading time, and then doSave hands the values to
 * the helper and resets the edit state.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.business.vitalsigns.VitalSignsBloodPressureHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VitalSigns;
import com.zenlano.pc.interfaces.IVitalSignDataView;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Base Presenter class for all Vital Sign views. Just as there is a base Helper 
 *    class, each distinct Vital Sign will have a helper and presenter class. Due 
 *    to the specialized nature of Blood Pressure, it will have it's own specialized
 *    Helper and Presenter classes as well.
 */
public abstract class VitalSignBasePresenter extends PCBasePresenter 
{
    //Common control IDs used across the family of screens...
    public static final int BTN_SAVE                            = 30;
    public static final int BTN_CANCEL                          = 31;
    public static final int CHECK_INSTRUMENT_MAX_EXCEEDED       = 32;
    public static final int TABLE_VITAL_DATA                    = 33;
    public static final int ROW_HEADER                          = 34;
    public static final int ROW_HEADER_TEXT                     = 35;
    public static final int ROW_DATA                            = 36;
    public static final int ROW_DATA_DATE                       = 37;
    public static final int ROW_DATA_READING                    = 38;
    
    /**
     * Menu item id and order value used by onMenuSetup; the id is matched again in
     * onOptionsItemSelected.
     */
    private static final int MENUITEM_VITALSIGN_HISTORY_REPORT = 40;
    private static final int MENUITEM_VITALSIGN_HISTORY_REPORT_ORDERSEQ = 1201;
    
    /**
     * Indexes into the options array built in onListItemClick, so their order must stay the same
     * as that array's: 0 edit, 1 retime, 2 delete.
     */
    private static final int EDIT_HISTORY_ENTRY = 0;
    private static final int EDIT_HISTORY_TIME = 1;
    private static final int DELETE_HISTORY_ENTRY = 2;
    
    /**
     * Message shown when a reading is outside the allowed range of its vital sign type.
     */
    public static final String SANITY_MESSAGE = "%s is out of range. Must be between %.1f and %.1f, inclusive.";
    
    /**
     * Index of the next table row. setTableRowText addresses rows by this index, so it is reset in
     * displayHistory and advanced after each addTableRow.
     */
    protected int _rowCount;
    
    /**
     * The view cast to the table interface, assigned each time displayHistory runs.
     */
    protected IVitalSignDataView _vsReadingsTable;
    
    protected VitalSignTypes    _vitalSignType  = null;
    /**
     * Set once in the constructor by comparing the type id with the blood pressure type id.
     */
    protected boolean           _isBloodPressure = false;
    /**
     * Set by every text, check and drop-down change and cleared only after a reading is loaded for
     * editing; while true, cancel and back ask before closing.
     */
    protected boolean           _isDirty        = false;
    
    /**
     * Reading time picked during onSave; when it stays null, no picked time is passed to the
     * helper. It is reset after every doSave.
     */
    protected HDateTime               _modTime       = null;
    /**
     * Reading chosen for editing from the history table; null means the next save is a new
     * reading. It is reset after every doSave.
     */
    protected VitalSignReadings       _editVitalSignReading  = null;

    protected VitalSignsBaseHelper _helper = null;
    
    /**
     * Result of the last onSave, which callers check before closing the view.
     */
    private boolean                   _saved          = false;
    
    // Table row to reselect when the view is created again
    private Integer _selectedTableRow = null;
    
    /**
     * Current readings keyed by record, each mapped to a one-entry map from the formatted time to
     * the display value; the LinkedHashMap keeps the helper's list order for display.
     */
    protected Map<VitalSignReadings,Map<String,String>> _history =
        new LinkedHashMap<VitalSignReadings,Map<String,String>>();
    /**
     * Older history records in the same one-entry shape as _history, drawn under their own header
     * with primary set to false.
     */
    protected Map<VitalSignReadingHistory,Map<String,String>> _historicalHistory =
        new LinkedHashMap<VitalSignReadingHistory,Map<String,String>>();
    
    /**
     * Constructor
     * @param pcstate           Current state of the PC App
     * @param vitalSignType     Vital Sign Type this view will edit
     */
    public VitalSignBasePresenter(final PCState pcstate, final VitalSignTypes vitalSignType)
    {
        super(pcstate);
        
        this._vitalSignType = vitalSignType;
        Logger.info("VitalSignBasePresenter", _vitalSignType.getVitalSignCode() + 
           ": " + _vitalSignType.getDisplayName());
        
        // For example, the blood pressure type makes this true, and every other type id leaves it
        // false.
        _isBloodPressure = vitalSignType.getVitalSignTypeId() ==
           VitalSigns.BLOODPRESSURE.TypeId;
    }
    
    /**
     * Loads previous Vital Sign readings for the current patient
     * @throws Exception if the history cannot be loaded
     */
    protected void doLoadHistory() throws Exception
    {
        // Subclasses must assign _helper before calling this, because loadHistory dereferences it
        // straight away.
        loadHistory();
    }
    
    /*
     * @see com.zenlano.business.BasePresenter#onMenuSetup()
     */
    @Override
    public void onMenuSetup()
    {
        // Both menu entries are added only during a visit; outside a visit this adds nothing.
        if (_pcstate.isInVisit())
        {       
            //Medications menu entry
            _view.setupMenuItem(0, 1200, 
                1200, ResourceString.MED_RECORDS_COMMAND.toString(), 
                3002);
            
            //Vital sign history report
            _view.setupMenuItem(0, MENUITEM_VITALSIGN_HISTORY_REPORT,
                MENUITEM_VITALSIGN_HISTORY_REPORT_ORDERSEQ, 
                ResourceString.MENU_VITALSIGN_HISTORY_REPORT.toString(), 
                3004);
        }
    }
    
    /*
     * @see com.zenlano.business.BasePresenter#onButtonPressed(int)
     */
    @Override
    public boolean onButtonPressed(int controlId)
    {
    	// Returns true for the save and cancel buttons so the caller treats them as handled; any
    	// other control id returns false.
    	boolean result = false;
    	if( controlId == BTN_SAVE )
        {
            this.onSave();
            // onSave leaves _saved false when validation fails or doSave catches an error, so the
            // view stays open and the message stays visible.
            if( this._saved )
            {
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                _view.close();
            }
            result = true;
        }
        else if( controlId == BTN_CANCEL )
        {
            // With no unsaved input the view closes at once with the Cancel code; otherwise
            // onBackRequested asks whether to save or discard.
            if( !this._isDirty )
            {               
                _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                _view.close();             
            }
            else
            {
                this.onBackRequested();
            }
            result = true;
        }
    	return result;
    }
    
    /*
     * @see com.zenlano.business.BasePresenter#getCancelBehavior()
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // A clean form leaves without asking, and a dirty form asks whether to leave, save or
        // stay.
        IBasePresenter.CancelQueryBehavior ret =  IBasePresenter.CancelQueryBehavior.LEAVE;
        
        if( this._isDirty )
        {
            ret =  IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        
        return ret;
    }
    
    /*
     * @see com.zenlano.business.BasePresenter#onBackRequested()
     */
    @Override
    public void onBackRequested()
    {
        if( this._isDirty )
        {
            ResourceString[] responses = new ResourceString[]{ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD};
            // Only save and discard are offered. A null result leaves the view open and keeps the
            // input.
            ResourceString result = this._view.showMessageBox("Save Changes", 
                "Changes have been made, if you continue to edit the selected entry your existing reading will be lost.\n\nDo you wish to proceed?", 
                responses, IBaseView.IconType.WARNING);
            if( result != null && result == ResourceString.ACTION_SAVE )
            {
                this.onSave();
                if( this._saved )
                {
                	_view.close();
                }
            }
            else if( result != null && result == ResourceString.ACTION_DISCARD )
            {             
                _view.close();
            }
        }
        else
        {
            // A clean form uses the base class back handling.
            super.onBackRequested();
        }
    }
    
    @Override
    public boolean onTextEditChanged(int controlId, String text)
    {
        // Any text change marks the form dirty, which changes how cancel, back and history edits
        // behave.
        this._isDirty = true;
        return super.onTextEditChanged(controlId, text);
    }
    
    @Override
    public boolean onCheckedChanged(int controlId, boolean checked)
    {
        this._isDirty = true;
        return super.onCheckedChanged(controlId, checked);
    }
    
    @Override
    public void onDropDownItemSelected(int position, int controlId, String text,
        long itemId)
    {
        this._isDirty = true;
        super.onDropDownItemSelected(position, controlId, text, itemId);
    }
    
    @Override
    public void onCreated(IBaseView viewInterface)
    {
        super.onCreated(viewInterface);
        
        // History is drawn only when the view implements the table interface, and the remembered
        // row index restores the selection when the view is created again.
        if (this._view instanceof IVitalSignDataView) {
            displayHistory();
            if (this._selectedTableRow != null)
                ((IVitalSignDataView) this._view).selectTableRow(this._selectedTableRow);
        }
    }
    
    protected void displayHistory()
    {
        // Rebuilds the whole table: it clears it, resets the row index, and adds the current
        // section and then the historical section, each with its own header row.
        this._vsReadingsTable = (IVitalSignDataView) this._view;
        this._vsReadingsTable.removeAllTableRows();
        this._rowCount = 0;
        this.loadDataRows(this._history, this.getHistoryHeader(), true);
        this.loadDataRows(this._historicalHistory, "Historical Readings", false);
    }
    
    protected void loadDataRows(Object oMap, String headerString, Boolean primary)
    {
        // Each section starts with a header row. The row is added first and its text set at
        // _rowCount, then the index advances.
        this._vsReadingsTable.addTableRow(ROW_HEADER, false, null);
        this._vsReadingsTable.setTableRowText(this._rowCount, ROW_HEADER_TEXT, headerString);
        this._rowCount++;
        
        // The unchecked cast lets one method serve both history maps, whose keys are
        // VitalSignReadings or VitalSignReadingHistory.
        @SuppressWarnings("unchecked")
        Map<Object,Map<String,String>> oHistory = (Map<Object,Map<String,String>>) oMap;
        
        // An empty section gets one placeholder row with empty reading text, so its header never
        // stands alone.
        if (oHistory.size() == 0)
        {
            this._vsReadingsTable.addTableRow(ROW_DATA, false, null);
            this._vsReadingsTable.setTableRowText(this._rowCount, ROW_DATA_DATE, "No Data Available");
            this._vsReadingsTable.setTableRowText(this._rowCount, ROW_DATA_READING, "");
            this._rowCount++;
        }
        else if (oHistory.size() > 0)
        {
            for (Object entry : oHistory.keySet()) {
                // Each value map holds exactly one entry, put there by loadHistory, so its first
                // key is the time; for example, a map {T: V} gives a row with date text T and
                // reading text V.
                String timeStamp = (String)oHistory.get(entry).keySet().toArray()[0];
                // The key object is handed to the view with the row, and primary is true only for
                // rows from _history.
                this._vsReadingsTable.addTableRow(ROW_DATA, primary, entry);
                this._vsReadingsTable.setTableRowText(this._rowCount, ROW_DATA_DATE, timeStamp);
                this._vsReadingsTable.setTableRowText(this._rowCount, ROW_DATA_READING, oHistory.get(entry).get(timeStamp));
                this._rowCount++;
            }
        }
    }
    
    private void loadHistory() throws ParserConfigurationException, IOException, SAXException
    {
        // Both reads finish before the maps are cleared, so a read that throws leaves the previous
        // contents in place.
        List<VitalSignReadings> history =
            this._helper.getByVitalSignCode(this._helper._typeCode);
        
        List<VitalSignReadingHistory> oldReadings =
            new ArrayList<VitalSignReadingHistory>();
        
        this.loadHistoricalReadings(oldReadings);
        
        this._history.clear();
        this._historicalHistory.clear();
        
        for (VitalSignReadings reading : history) {
            HDateTime readingTime = reading.gettimeofreading();
            String value = this._helper.getReadingValue(reading);
            Map<String,String> tempMap = new HashMap<String,String>();
            // Wraps the formatted time and value in a one-entry map, the shape loadDataRows
            // expects.
            tempMap.put(HDateTime.DateFormat_MDY_HM_AMPM.format(readingTime), value);
            this._history.put(reading, tempMap);
        }
        
        if (!oldReadings.isEmpty()) {
            for (VitalSignReadingHistory reading : oldReadings) {
                //Diastolic readings are listed through their systolic entry
                if (reading.gettypeid() == VitalSigns.BPDIASTOLIC.TypeId)
                    continue;
                HDateTime readingTime = reading.gettimeofreading();
                String value = this._helper.getHistoricalReadingValue(reading, oldReadings);
                Map<String,String> tempMap = new HashMap<String,String>();
                tempMap.put(HDateTime.DateFormat_MDY_HM_AMPM.format(readingTime), value);
                this._historicalHistory.put(reading, tempMap);
            }
        }
    }
    
    private void loadHistoricalReadings(List<VitalSignReadingHistory> oldReadings) {
        // Some types pull in a paired type's older records as well: systolic with diastolic,
        // WEIGHT with WEIGHTKGS, GIRTH with GIRTHCMS. Any other type loads only its own records,
        // and the first type's records always come before the second's.
        if (this._helper._typeCodeId == VitalSigns.BPSYSTOLIC.TypeId || this._helper._typeCodeId == VitalSigns.BPDIASTOLIC.TypeId)
        {
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.BPSYSTOLIC.TypeId));
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.BPDIASTOLIC.TypeId));
        }
        else if (this._helper._typeCodeId == VitalSigns.WEIGHT.TypeId) {
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.WEIGHT.TypeId));
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.WEIGHTKGS.TypeId));
        }
        else if (this._helper._typeCodeId == VitalSigns.GIRTH.TypeId) {
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.GIRTH.TypeId));
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(VitalSigns.GIRTHCMS.TypeId));
        }
        else
            oldReadings.addAll(this._helper.getHistoryByVitalSignCodeId(this._helper._typeCodeId));
    }
    
    @Override
    public void onSave() {
        
        // Nothing is saved unless validateData returns true. The base version returns false, so
        // every subclass that saves must override it.
        if (validateData()) {
        
            //Cheesy way of letting us know if it we are editing or not...
            if(this._editVitalSignReading == null)
            {
                String title = null;
                String message = null;
            	ResourceString[] options = new ResourceString[]
            	 {
            	     ResourceString.ACTION_USE_CURRENT_TIME, ResourceString.ACTION_EDIT_TIME
            	};
                                		   
                // Outside a visit the user is always asked about the time; in a visit, only when
                // today is not the visit day. On the visit day no prompt appears and _modTime
                // stays null.
                if (!_pcstate.isInVisit())
                {
                    title = "";  //This is intentional
                    message = "Would you like to edit your vital sign time for this reading?";
                }
                else if (!new HDateTime().isSameDayAs(_pcstate.Visit.getVisitDate()))
                {
                    title = "Reading time out of compliance...";
                    message = "The vital sign time for this reading is out of compliance "
                            + "with the visit time.\n\nWould you like to edit?";
                }
                
                if ( message != null)
                {
                    ResourceString result = this._view.showMessageBox(title, message, options, IBaseView.IconType.QUESTION);
                    
                    // Only the edit-time choice opens the picker, and whatever it returns, null
                    // included, becomes _modTime; any other answer leaves it null.
                    if (result == ResourceString.ACTION_EDIT_TIME)
                        this._modTime = this._view.pickDateTime(new HDateTime(), null, new HDateTime(), false);
                }
            }
                
            // After a valid save, _saved is set unless doSave caught an error and showed its
            // own message.
            this._saved = true;
            this.doSave();
        }
        else {
            this._saved = false;
        }
        
    }
    
    protected void doSave() {
        
        // Outside a visit the Complete status code is sent; inside one, the visit's own status
        // code is sent.
        Character visitStatus = (_pcstate.isInVisit() ?
            _pcstate.Visit.getVisitStatus() : com.zenlano.pc.constants.VisitStatus.Complete).Code;
        
        try
        {     
            // Passes the optional picked time and the reading being edited to the helper, which
            // writes the record.
            this._helper.saveToDb(this._pcstate.Visit.getCsvID(), visitStatus,
                this._modTime, this._editVitalSignReading);
        }
        catch (Exception ex)     
        {
            try {
                // A failed save rolls back the open transaction, and errors from the rollback
                // itself are ignored so the error message is still shown.
                this._db.rollbackTransaction();
            } catch (Exception e) {}
            this._saved = false;
            Logger.error(this.getClass().getSimpleName(), ex);
            this._view.showMessageBox("There was a problem saving the Vital Signs!", IBaseView.IconType.ERROR);   
        }
        
        // These are cleared after both success and failure, so the next save starts as a new
        // reading with no picked time.
        this._editVitalSignReading = null;
        this._modTime = null;

    }
    
    protected boolean checkSanity(Number value) {
        
        // Checks the value against the episode's service line type. For example, with type limits
        // of 90 and 250, a failure shows the message ending "between 90.0 and 250.0, inclusive.",
        // and false goes back to the caller.
        if (!this._helper.checkSanity(this._pcstate.Episode.getServiceLineTypeID(), value)) {
            this.showSanityMessage();
            return false;
        }
        
        return true;
    }
    
    private void showSanityMessage() {
        String errorMsg = String.format(SANITY_MESSAGE, this._vitalSignType.getDisplayName(), 
            this._vitalSignType.getMinReading(), this._vitalSignType.getMaxReading());
        this._view.showMessageBox(errorMsg, IBaseView.IconType.ERROR);
    }
    
    @Override
    public void onListItemClick(int listId, int position, Object selection)
    {
    	
        // Option order must match EDIT_HISTORY_ENTRY, EDIT_HISTORY_TIME and DELETE_HISTORY_ENTRY;
        // any other returned choice matches no case and does nothing.
        String[] options = {"Edit Reading", "Edit Reading Time", "Delete Reading"};
        int choice = this._view.showContextMenu("Select an action", options);
        
        switch(choice)
        {
            case EDIT_HISTORY_ENTRY:
                
                // With unsaved input, editing another entry asks first. Save continues only if the
                // save succeeded, discard continues and drops the input, and a null answer stops.
                if (this._isDirty) {
                    
                    ResourceString[] responses = new ResourceString[]{ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD};
                    ResourceString result = this._view.showMessageBox("Save Changes", 
                        "Changes have been made, if you continue to edit the selected entry your existing reading will be lost.\n\nDo you wish to proceed?", 
                        responses, IBaseView.IconType.WARNING);
                    
                    if( result != null && result == ResourceString.ACTION_SAVE )
                    {
                        this.onSave();
                        if( this._saved )
                        {
                            // Reset so a later _saved check does not pick up this intermediate
                            // save.
                            this._saved = false;
                        }
                        else
                            break;
                    }
                    else if( result == null )
                        break;
                }
                
                // From here on, the next save updates this reading instead of adding a new one.
                this._editVitalSignReading = (VitalSignReadings) selection;
                
                try
                {
                    this.onEditReading(this._editVitalSignReading);
                }
                catch (Exception e) {
                    // Checked exceptions from the subclass are wrapped unchecked, since this
                    // callback declares none.
                    throw new RuntimeException(e);
                }
                
                ((IVitalSignDataView) this._view).selectTableRow(position);
                // Remembered so onCreated can reselect the row. Dirty is cleared because the form
                // now shows the stored reading.
                this._selectedTableRow = position;
                this._isDirty = false;
                break;
                
            case EDIT_HISTORY_TIME:
               
               // A null result from the picker changes nothing.
               HDateTime modTime = this._view.pickDateTime(new HDateTime(), null, new HDateTime(), false);
               if (modTime != null)
               {
                   VitalSignReadings modReading = (VitalSignReadings) selection;
                   // Blood pressure readings are retimed through their helper; other types set the
                   // time on the record and save it through the query class.
                   if ( this._helper instanceof VitalSignsBloodPressureHelper )
                       ((VitalSignsBloodPressureHelper) this._helper).setReadingTime(modReading, modTime);
                   else
                   {
                       modReading.settimeofreading(modTime);
                       VitalSignReadingsQuery.saveLW(this._db, modReading);
                   }
                   
                   try
                   {
                       // Reloads and redraws so the table shows the new time. If either step
                       // throws, the error is only logged.
                       this.loadHistory();
                       this.displayHistory();
                   }
                   catch (Exception e) {
                       Logger.error("VitalSignBasePresenter", "Unable to reload history after modifying reading time");
                   }
               }
               
               break;
            
            case DELETE_HISTORY_ENTRY:
                // Deletion removes one row in place, without reloading or redrawing the table, and
                // _historicalHistory is left untouched.
                VitalSignReadings reading = (VitalSignReadings) selection;
                // The table row and the _history entry are removed here.
                this._helper.doDeleteOldReading(reading);
                this._history.remove(reading);
                ((IVitalSignDataView) this._view).deleteTableRow(position);
                break;
        }
        
    }
    
    public VitalSignTypes getVitalSignType() {
        return this._vitalSignType;
    }
    
    @Override
    public boolean onOptionsItemSelected(int menuItemId) {
        switch(menuItemId)
        {
        case MENUITEM_VITALSIGN_HISTORY_REPORT:
            // Opens the history report in a new view with its own presenter; other ids go to the
            // base class.
            this._view.startView(ViewTypes.VitalSignsHistoryReport, new VitalSignsHistoryReportPresenter(this._pcstate));
            return true;
            default:
                return super.onOptionsItemSelected(menuItemId);
        }
    }
    
    /**
     * Subclasses fill the form fields from the chosen reading; onListItemClick calls this after
     * setting _editVitalSignReading.
     */
    protected abstract void onEditReading(VitalSignReadings editReading) throws Exception;
    
    /**
     * Header for the current-readings section, which subclasses may override.
     */
    protected String getHistoryHeader() {
        return "History";
    }
    
    /**
     * Default rejects every save; subclasses override it with their own field checks.
     */
    protected boolean validateData() {
        return false;
    }
    
}
