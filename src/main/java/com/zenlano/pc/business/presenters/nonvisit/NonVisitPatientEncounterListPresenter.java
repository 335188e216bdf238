/*
 * Shows the patient encounters of the current episode as a list and routes add, edit and delete
 * actions on them. The constructor loads the encounters into _encounters, and the list callbacks
 * (item count, row data, clicks) all read from that list by position. Add and edit open
 * NonVisitPatientEncounterEditPresenter; when that child finishes with a Save result the list is
 * reloaded, and a delete saves the record as DELETED and drops its row. Each change to _encounters
 * happens between stopAdapter and startAdapter on NVPE_LIST, and going back marks the visit item
 * complete.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.db.query.PatientEncountersQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientEncounters;

import java.util.ArrayList;
import java.util.List;

public class NonVisitPatientEncounterListPresenter extends PCVisitItemBasePresenter
{
    /**
     * View ids for the list and the add button; onButtonPressed and the adapter calls use them.
     */
    public static final int NVPE_LIST = 1;
    public static final int NVPE_ADD_BUTTON = 2;

    /**
     * Ids of the row layout and its text fields, filled per row in getListItemData.
     */
    public static final int NVPE_ITEM_LAYOUT = 10;
    public static final int NVPE_ITEM_DATE = 11;
    public static final int NVPE_ITEM_TIME = 12;
    public static final int NVPE_ITEM_MINUTES = 13;
    public static final int NVPE_ITEM_BILLABLE = 14;
    public static final int NVPE_ITEM_DETAILS = 15;
    
    //Member Data
    private NonVisitPatientEncounterHelper _helper = null;
    /**
     * Backs every list callback; a reload replaces the reference instead of changing the old list,
     * and the current list is handed to each editor presenter.
     */
    private List<PatientEncounters> _encounters = new ArrayList<PatientEncounters>();

    public NonVisitPatientEncounterListPresenter(PCState state)
    {
        super(state);
        _helper = new NonVisitPatientEncounterHelper(_db, state);
        
        // Loading here means the list already has data when the view first asks for its item
        // count.
        loadPatientEncounters();
    }
    
    private void loadPatientEncounters()
    {
        PatientEncountersQuery query = new PatientEncountersQuery(_db);
        // Assigns a new list object, so an editor given the previous list keeps that old instance.
        _encounters = query.loadByPatientEncountersEpiid(_pcstate.Episode.getEpiID());
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
    }
    
    @Override
    public boolean onButtonPressed(int buttonid)
    {
        // Only the add button is handled here; any other id goes to the base class.
        if(buttonid == NVPE_ADD_BUTTON)
        {
            onAdd();
            return true;
        }
        
        return super.onButtonPressed(buttonid);
    }

    private void onAdd()
    {
        // The editor gets the list but no item, which is what sets it apart from onEdit.
        _view.startView(ViewTypes.NonVisitPatientEncountersEditor, new NonVisitPatientEncounterEditPresenter(_pcstate, _encounters));
    }
    
    private void onEdit(PatientEncounters encounterItem)
    {
        _view.startView(ViewTypes.NonVisitPatientEncountersEditor, new NonVisitPatientEncounterEditPresenter(_pcstate, _encounters, encounterItem));
    }
    
    private void onDelete(int position)
    {
        String message;
        boolean showVS = false;
        // position must still index the same row the user chose, as it is used again below to
        // remove it.
        PatientEncounters encounterItem = _encounters.get(position);
        
        // When the encounter has vital signs or QI reporting, a stronger warning is shown and
        // showVS is remembered so orphan cleanup runs only in that case.
        if(_helper.hasVitalSigns(encounterItem.getencounterid()) ||
           _helper.hasQIReporting(encounterItem.getencounterid()))
        {
            message = ResourceString.patientencounters_lostdatadelete.toString();
            showVS = true;
        }
        else
        {
            message = ResourceString.patientencounters_delete.toString();
        }
        
        // Only ACTION_REMOVE goes on; cancel or any other answer leaves the record and the list as
        // they are.
        if(_view.showMessageBox(message, 
                                new ResourceString[] { ResourceString.ACTION_REMOVE, ResourceString.ACTION_CANCEL }, 
                                IBaseView.IconType.QUESTION) == ResourceString.ACTION_REMOVE)
        {
            // Since the list item being deleted may contain vital signs, stop the list adapter while we delete
            // the item and cleanup the orphaned child
            _view.stopAdapter(NVPE_LIST);
            
            // The record is marked DELETED and saved through the query, not removed from the list
            // alone.
            encounterItem.setLWState(LWBase.LWStates.DELETED);
            PatientEncountersQuery.saveLW(_db, encounterItem);
            
            if(showVS)
                _helper.cleanupOrphans(encounterItem.getencounterid());

            //Remove the item from the list
            _encounters.remove(position);
                
            // refresh the list
            _view.startAdapter(NVPE_LIST);
        }
    }
    
    private void onLongClickItem(int position)
    {
        ResourceString[] actions = new ResourceString[] {  ResourceString.ACTION_ADD, 
                                                           ResourceString.ACTION_EDIT,
                                                           ResourceString.ACTION_DELETE };

        // A null result, handled below, does nothing.
        ResourceString rs = _view.showContextMenu("Select an action", actions);
        
        if(rs != null)
        {
            switch(rs)
            {
            case ACTION_ADD:
                onAdd();
                break;
            case ACTION_DELETE:
                onDelete(position);
                break;
            case ACTION_EDIT:
                onEdit(_encounters.get(position));
                break;
                
            default:
                break;
            }
        }
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // Only a Save result from the encounter editor triggers a reload; other children or
        // results leave the list as is, and the base class is told in every case.
        if(presenter instanceof NonVisitPatientEncounterEditPresenter && 
                presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            // stop the list before we change the underlying data
            _view.stopAdapter(NVPE_LIST);
            
            // reload the patient encounters after a child editor has saved
            loadPatientEncounters();
            
            // refresh the list
            _view.startAdapter(NVPE_LIST);
        }

        super.childFinished(presenter);
    }

    /**
     * Going back always marks the visit item complete and returns a Save result.
     */
    @Override
    public void onBackRequested()
    {
        setVisitItemComplete(true);
        
        // Set before the base call, so the parent sees Save whatever the user entered.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        
        super.onBackRequested();
    }

    @Override
    public int getListItemCount(int section)
    {
        return _encounters.size();
    }

    @Override
    public Object getListItemData(int section, int position)
    {
        ListHolder holder = new ListHolder(NVPE_ITEM_LAYOUT);
        
        PatientEncounters item = _encounters.get(position);

        // Each call builds a fresh ListHolder from the encounter at that position.
        holder.setText(NVPE_ITEM_DATE, HDateTime.DateFormat_MDY.format(item.getdate()));
        holder.setText(NVPE_ITEM_TIME, HDateTime.TimeFormat_HM_AMPM.format(item.getstarttime()));
        // Minutes use integer division of the millisecond gap: 9:00 to 9:45 gives 2,700,000 /
        // 60,000 = 45, 45 min 59 s also gives 45, and a missing start or end shows 0.
        holder.setText(NVPE_ITEM_MINUTES, 
                String.valueOf(item.getstarttime() != null && item.getendtime() != null ?
                               (item.getendtime().getTime() - item.getstarttime().getTime())/(60*1000) :
                               0));
        // A null billable flag shows as "N".
        holder.setText(NVPE_ITEM_BILLABLE, 
                       item.getbillable() == null ? 
                       "N" : String.valueOf(item.getbillable()));
        
        holder.setText(NVPE_ITEM_DETAILS, item.getdetails());
        
        holder.setSelectableInMultiSelectMode(true);
        
        return holder;
    }

    @Override
    public void onListItemClick(int section, int position, Object data)
    {
        // A plain click goes straight to the editor; the action menu is only on long click.
        onEdit(_encounters.get(position));
    }

    @Override
    public void onListItemLongClick(int section, int position, Object data, long itemid)
    {
        onLongClickItem(position);
    }
}
