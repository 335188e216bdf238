/*
 * Lists the current episode's patient wounds, with each wound's location and body-part
 * descriptions, and sends row actions to a wound editor, a delete step or an activation toggle.
 * populateList rebuilds the root ListHolder from a join query between stopAdapter and
 * startAdapter, and getListItemCount and getListItemData serve that holder to the view. Each row
 * carries the wound's _id string as its return tag, and the click, long-click and multi-select
 * handlers turn it back into a row id and reload the record through loadWoundForRowId. The Delete
 * menu narrows the list to new wounds and starts multi-select, and onMultiSelectFinished either
 * deletes the chosen rows in one transaction or restores the full list.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery;
import com.zenlano.android.pc.db.query.PatientWoundsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.PatientWounds;

import java.util.Map;

public class WoundDetailsListPresenter extends PCVisitItemBasePresenter
{
    // Presenter Item Ids
    public final static int WOUNDS_LIST         = 6;
    /**
     * Element ids the view uses to tell the list, its rows, row text fields, the headers and the
     * new button apart.
     */
    public final static int WOUNDS_LIST_ROW     = 7;
    public final static int WOUNDS_LIST_DESCRIPTION     = 8;
    public final static int WOUNDS_LIST_NEW_BUTTON       = 9;
    public final static int WOUNDS_LIST_ACTIVE  = 10;
    public final static int WOUNDS_LIST_UPDATE  = 11;
    public final static int WOUNDS_LIST_HEADERS = 12;

    /**
     * Menu ids handled in onOptionsItemSelected; onMenuSetup registers only the delete entry.
     */
    public final static int WOUNDS_MENU_NEW     = 1;
    public final static int WOUNDS_MENU_EDIT    = 2;
    public final static int WOUNDS_MENU_DELETE  = 3;
    public final static int WOUNDS_MENU_SAVE    = 4;
    public final static int WOUNDS_MENU_CANCEL  = 5;

    /**
     * -1 means no multi-select is running; 0 is set when a delete multi-select starts and tells
     * onMultiSelectFinished to delete the chosen rows and then reset to -1.
     */
    private int _multiselectMode = -1;
    
    
    /**
     * Root holder whose children are the row holders handed to the adapter; populateList replaces
     * it on every reload.
     */
    private ListHolder   _listHolder;
    /**
     * True when at least one loaded wound has a null or -1 ProcessID; the Delete menu checks it
     * before it starts multi-select.
     */
    private boolean _hasDeletableWounds = false;
    /**
     * False when the query returned nothing, in which case the list holds one untagged placeholder
     * row that the click handlers must ignore.
     */
    private boolean _hasRows = false;
    
    public WoundDetailsListPresenter(PCState pcstate)
    {
        super(pcstate);
        // Starts with an empty holder so getListItemCount returns 0 until onCreated fills the
        // list.
        _listHolder = new ListHolder(0);
    }

    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        populateList(false);
        
        // Set after the first load, so from then on getResultCode reports Save for this presenter.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
    }
    
    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, WOUNDS_MENU_DELETE, 0, ResourceString.ACTION_DELETE.toString(), -1);
    }
    private void populateList(boolean newOnly)
    {
        // The adapter is stopped while _listHolder is replaced and is restarted at the end, so the
        // view never reads a half-built list.
        _view.stopAdapter(WOUNDS_LIST);
        _listHolder = new ListHolder(0);
        // Cleared here because it must describe only the rows loaded by this call.
        _hasDeletableWounds = false;
        
        IQueryResult qJoin = null;
        PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery query = new PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery(_db);
        
        // newOnly is true only when the delete menu narrows the list before multi-select.
        if (!newOnly){
            qJoin = query.loadQuerybyPatientWoundsEpiid(_pcstate.Episode.getEpiID());
        }
        else{
            // get only the new wounds.
            qJoin = query.loadQuerybyPatientWoundsEpiidOnlyNew(_pcstate.Episode.getEpiID());
        }
        
        // A row is read only when hasRows is true and moveToFirst succeeds; otherwise the
        // placeholder branch runs.
        _hasRows = qJoin.hasRows();
        if (_hasRows && qJoin.moveToFirst())
        {
            _view.setVisible(WOUNDS_LIST_HEADERS, IBaseView.VisibilityType.VISIBLE);
            do
            {
                ListHolder listRow = new ListHolder(WOUNDS_LIST_ROW);
                String other = qJoin.getStringAt("OtherDescription");
                
                // With an other description the text reads, for example, "Anterior, Knee - Graft";
                // without one it stops at "Anterior, Knee".
                if(!Utilities.isNullOrEmpty(other))
                    listRow.setText(WOUNDS_LIST_DESCRIPTION, qJoin.getStringAt("LocationDescription")
                                                            + ", " + qJoin.getStringAt("BodyPartDescription")
                                                            + " - " + other);
                else
                    listRow.setText(WOUNDS_LIST_DESCRIPTION, qJoin.getStringAt("LocationDescription")
                                                            + ", " + qJoin.getStringAt("BodyPartDescription"));
                
                
                listRow.setText(WOUNDS_LIST_ACTIVE, qJoin.getStringAt("Active"));   
                
                // The _id string becomes the row's tag; handlers parse it back with
                // Integer.valueOf, so it must stay numeric.
                listRow.setReturnTagReference(qJoin.getStringAt("_id"));
                
                _listHolder.addChild(listRow);
                
                // A null or -1 ProcessID marks the wound as deletable, matching the -1 test that
                // offers Edit and Delete on long click.
                if(qJoin.getIntAt("ProcessID") == null || qJoin.getIntAt("ProcessID") == -1) 
                {
                    _hasDeletableWounds = true;    
                }
            }while(qJoin.moveNext());
        }
        else
        {
            // Headers are hidden and a single row with no return tag is shown, so its data is null
            // when tapped.
            _view.setVisible(WOUNDS_LIST_HEADERS, IBaseView.VisibilityType.GONE);
            ListHolder row = new ListHolder(WOUNDS_LIST_ROW);
            row.setText(WOUNDS_LIST_DESCRIPTION, "No wounds to display");
            row.setText(WOUNDS_LIST_ACTIVE, "");
            _listHolder.addChild(row);
        }
        
        // The cursor is closed before the adapter restarts and reads the new holder.
        qJoin.close();
        _view.startAdapter(WOUNDS_LIST);
    }
    
    
    @Override
    public int getListItemCount(int element)
    {
        return _listHolder.size();
    }

    @Override
    public Object getListItemData(int element, int childIndex)
    {
        return _listHolder.getChild(childIndex);
    }
    
    @Override
    public void onListItemClick(int element, int childIndex, Object data)
    {
        // Skips the placeholder row, which has no tag to parse.
        if (_hasRows)
            onEditRecord(this.loadWoundForRowId(Integer.valueOf((String)data)));
    }
    
    private WoundDetailsPresenter getEditor()
    {
        // A new editor is built for each open; setData then decides whether it edits a record or
        // starts a new one.
        return new WoundDetailsPresenter(_pcstate, null);
    }
    
    private void onNewWoundRecord()
    {
        WoundDetailsPresenter editor = getEditor();
        // Null data is what the editor receives for a new wound, unlike onEditRecord, which passes
        // the loaded record.
        editor.setData(null);
        _view.startView(ViewTypes.WoundDetails, editor);
        return;
    }

    private void showServerTransactionIsPending(){
        _view.showMessageBox("This item cannot be modified due to pending changes made in a previous visit.");
    }

    private void onEditRecord(PatientWounds adl)
    {
        // Editing is refused while a server transaction is pending, judged from the wound's
        // transtype and ProcessID, unless the change is this visit's own.
        if(!Integer.valueOf(_pcstate.Visit.getCsvID()).equals(adl.getcsvid()) && TransactionType.serverTransactionIsPending(TransactionType.transTypeDBStringToEnum(adl.gettranstype()), adl.getProcessID())){
            showServerTransactionIsPending();
            return;
        }
        
        WoundDetailsPresenter editor = getEditor();
       
        editor.setData(adl);
        _view.startView(ViewTypes.WoundDetails, editor);
    }
    
    @Override
    public void onListItemLongClick(int element, int childIndex, Object data, long id)
    {
        
        // Nothing happens for the placeholder row or a row without a tag.
        if(!_hasRows || data == null)
            return;
        
        String[] contextItems;

        // convert the data to the reference tag (the row id)
        
        String convRowId = (String)data;
        // make the sql call and get the record of interest.
        PatientWounds p = this.loadWoundForRowId(Integer.valueOf(convRowId));
        
        // The activation flag is stored as a char, and 'Y' counts as active.
        boolean active = (p.getWoundActive() == 'Y');
        
        
        if(p.getProcessID() == -1) // wounds with this process id can be edited or deleted
        {
            // Index 0 edits and index 1 deletes; any other returned index does nothing.
            contextItems = new String[]{"Edit", "Delete"};
            final int selected = _view.showContextMenu("Wound Details", contextItems);
            
            if (selected == 0)				// Edit
                onEditRecord(p);
            else if(selected == 1)          //Delete
                onDeleteRecord(Integer.valueOf((String) data));
        }
        else{
            // Historical wounds offer only a toggle; passing !active turns an active wound ('Y')
            // inactive and an inactive one active.
            String activeText = active ? "Inactivate" : "Activate"; 
            contextItems = new String[]{activeText};
            final int selected = _view.showContextMenu("Historical Wound", contextItems);
            
            if(selected == 0) // Toggle activation based on currently inactive state
                onToggleActivation(Integer.valueOf(convRowId), !active);
        }
    }
    



    private void onDeleteRecord(int rowId)
    {

        // Deletion goes ahead only when the dialog returns ACTION_DELETE.
        ResourceString deleteVerify = 
            _view.showMessageBox("Are you sure you want to delete the wound?", 
                new ResourceString [] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL},
                IBaseView.IconType.QUESTION);
        
        if(deleteVerify == ResourceString.ACTION_DELETE)
        {
            PatientWounds p = this.loadWoundForRowId(rowId);
            // The record is marked DELETED and handed to saveLW, which persists the change by that
            // state, instead of being removed here.
            p.setLWState(LWBase.LWStates.DELETED);
            PatientWoundsQuery.saveLW(_db, p);
            // Reloads the full list so the deleted wound disappears from view.
            populateList(false);
        }
    }
    
    private void onToggleActivation(int rowId, boolean active){
        PatientWounds p = this.loadWoundForRowId(rowId);
        // Converts the boolean to the DB flag char that the long-click handler compares with 'Y'.
        p.setWoundActive(Utilities.boolean2DBFlagChar(active));
        // The transaction type is derived from the stored one through evalTranstypeForUpdate, so
        // the saved record carries an update-type code.
        p.settranstype(TransactionType.evalTranstypeForUpdate(TransactionType.transTypeDBStringToEnum(p.gettranstype())).Code);
        p.setcsvid(_pcstate.Visit.getCsvID()); // update the csvid even if it's the same value.
        PatientWoundsQuery.saveLW(_db, p);
        populateList(false);
    }
    
    @Override
    public boolean onOptionsItemSelected(int menuItem)
    {
        switch (menuItem)
        {
            case WOUNDS_MENU_NEW:
                onNewWoundRecord();
                return true;
            case WOUNDS_MENU_DELETE:
                // Only when a deletable wound exists: the list is reloaded with new wounds only,
                // mode 0 is recorded and multi-select starts over that narrowed list.
                if(this._hasDeletableWounds)
                {
                    populateList(true);
                    _multiselectMode = 0;            
                    _view.startMultiSelect(WOUNDS_LIST, MultiSelectTypes.createPreDefinedType(this, _multiselectMode));
                }else
                    _view.showNotification("There are no deletable wounds.");
                // fall through
            default:
                // Delete also reaches this line after its own handling, so the base class sees
                // that menu id as well.
                return super.onOptionsItemSelected(menuItem);       
        }
    }

    /**
     * Deletes every selected wound in one database transaction: any exception rolls back all of
     * them and is rethrown wrapped in a RuntimeException, and the progress indicator is closed in
     * finally on either path.
     */
    private void performMassDelete(Map<Integer, Object> selectedItems)
    {
        try
        {
            _view.startWorkInProgress("Deleting", "Deleting wounds");
            _db.beginTransaction();
            
            PatientWounds patientwound;
            
            // we are going to be grabbing our items by the row id (string) that represents the row in the sql table.
            for(Map.Entry<Integer, Object> map : selectedItems.entrySet())
            {
                // grab the wound record based on the row id we just got.
                String rowId = (String)map.getValue();
                // Map values are the _id strings from the rows' return tags; the keys are not
                // used.
                patientwound = this.loadWoundForRowId(Long.valueOf(rowId));
                
                // flag the record as a deleted
                patientwound.setLWState(LWBase.LWStates.DELETED);
                
                // save it to the database
                PatientWoundsQuery.saveLW(_db, patientwound);
            }               
            // Commits only after every selected record has been marked and saved.
            _db.commitTransaction();
        }
        catch (Exception ex)
        {
            _db.rollbackTransaction();
            throw new RuntimeException(ex);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }
    
    @Override
    public void onMultiSelectFinished(int element, int buttonId, Map<Integer, Object> selectedObjects)        
    {        
        // The adapter stays stopped on the delete path because populateList stops and restarts it
        // itself.
        _view.stopAdapter(WOUNDS_LIST);
        
        // Deletion needs both this specific button id and at least one selected row; any other
        // finish falls through to the restore steps below.
        if (buttonId == 777444122 && selectedObjects.size() > 0)
        {
            if(_multiselectMode == 0)
            {
                // The mode is reset before the delete, and the full list is reloaded afterward.
                _multiselectMode = -1;
                performMassDelete(selectedObjects);
                // now refresh the list.
                populateList(false);
                return;
            }
        }
        
        // On cancel or an empty selection the adapter restarts, and if delete mode was active the
        // full list is reloaded, because multi-select was showing only new wounds.
        _view.startAdapter(WOUNDS_LIST);
        if (_multiselectMode == 0)
        {
            _multiselectMode = -1;
            populateList(false);
        }
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // Acts only when the wound editor closed with Save.
        if(child instanceof WoundDetailsPresenter && child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            PatientWounds wound = ((WoundDetailsPresenter)child).getData();
            if(wound != null){
            	// Recomputes the returned wound's transaction type in the same way as
            	// onToggleActivation.
            	wound.settranstype(TransactionType.evalTranstypeForUpdate(TransactionType.transTypeDBStringToEnum(wound.gettranstype())).Code);
            }
            populateList(false);
        }
        
        // The base class is told about every finished child, whether or not it was handled above.
        super.childFinished(child);
    }
    
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case WOUNDS_LIST_NEW_BUTTON:
                onNewWoundRecord();
                return true;
            default:
                return super.onButtonPressed(buttonId);       
        }
    }
    
    @Override
    public void setVisitItem(VisitItem visitItem, boolean refreshVisitItem)
    {        
        // The refreshVisitItem argument is ignored; true is always passed on.
        super.setVisitItem(visitItem, true); // do not pass a false here
    }
    
    /**
     * Looks up the wound by table row id and returns the first match; every handler that starts
     * from a row tag goes through here.
     */
    private com.zenlano.pc.interfaces.lw.PatientWounds loadWoundForRowId(long rowId){
        return new PatientWoundsQuery(_db).loadByPatientWoundsRowId(rowId).get(0);
    }
}
