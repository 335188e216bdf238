/*
 * Shows the hospice inpatient encounters of the visit held in PCState as a list, and lets the user
 * add, edit or delete them. The constructor loads the encounters by the visit's csv id into
 * _encounters, and the adapter methods build each row from that list by position. Add and edit
 * open an editor presenter that receives the same list for its overlap checks. When that editor
 * finishes with the Save result code, the list is reloaded between stopAdapter and startAdapter.
 * Leaving the screen marks the visit item complete and reports Save.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.android.pc.db.query.HospiceInpatientEncountersQuery;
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
import com.zenlano.pc.interfaces.lw.HospiceInpatientEncounters;

import java.util.ArrayList;
import java.util.List;

public class HospiceInpatientEncounterListPresenter extends PCVisitItemBasePresenter
{
    public static final int HIE_LIST = 1;
    public static final int HIE_ADD_BUTTON = 2;


    public static final int HIE_ITEM_LAYOUT = 10;
    public static final int HIE_ITEM_DATE = 11;
    public static final int HIE_ITEM_TIME = 12;
    public static final int HIE_ITEM_MINUTES = 13;
    public static final int HIE_ITEM_BILLABLE = 14;
    public static final int HIE_ITEM_DETAILS = 15;

    /**
     * Adapter positions index straight into this list, so it must keep the same order as the rows
     * on screen. The editor presenters receive this same reference.
     */
    private List<HospiceInpatientEncounters> _encounters = new ArrayList<HospiceInpatientEncounters>();

    public HospiceInpatientEncounterListPresenter(PCState pcState)
    {
        super(pcState);

        loadInpatientEncounters();
    }

    /**
     * This method is used to populate the class member for the list of inpatient encounters for the
     * current visit that has loaded into the PCState.
     */
    private void loadInpatientEncounters()
    {
        HospiceInpatientEncountersQuery q = new HospiceInpatientEncountersQuery(_db);
        // Assigns a new list rather than refilling the old one, so an editor built earlier still
        // holds the previous list object.
        _encounters = q.loadByCsvid(_pcstate.Visit.getCsvID());
    }


    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
    }

    @Override
    public boolean onButtonPressed(int controlid)
    {
        switch (controlid)
        {
            case HIE_ADD_BUTTON:
                onAdd();
                return true;
        }

        return super.onButtonPressed(controlid);
    }

    /**
     * This method is used to start the encounter edit activity for adding a new object
     */
    private void onAdd()
    {
        // The editor gets the current list so it can reject a new encounter whose minutes overlap
        // an existing one.
        _view.startView(ViewTypes.InpatientEncountersEditor, new HospiceInpatientEncounterEditPresenter(_pcstate, _encounters));
    }

    /**
     * This method is used to start the encounter edit activity for editing an
     * existing object
     * @param encounter the object to edit
     */
    private void onEdit(HospiceInpatientEncounters encounter)
    {
        // The editor gets the same list plus the chosen item. While editing, it skips the list
        // entry with the same row id, so an encounter is never reported as overlapping itself.
        _view.startView(ViewTypes.InpatientEncountersEditor, new HospiceInpatientEncounterEditPresenter(_pcstate, _encounters, encounter));
    }

    /**
     * This method is used to delete a selected encounter object from the database
     * @param selectedPosition the position in the data list that was selected
     */
    private void onDelete(int selectedPosition)
    {
        // Only ACTION_REMOVE goes on to delete. Cancel or any other result leaves the database and
        // the list unchanged.
        ResourceString rs = _view.showMessageBox("Are you sure you want to delete the selected inpatient encounter?",
                                                 new ResourceString[] { ResourceString.ACTION_REMOVE, ResourceString.ACTION_CANCEL },
                                                 IBaseView.IconType.QUESTION);
        if (rs == ResourceString.ACTION_REMOVE)
        {
            // The adapter is stopped while the list changes and restarted afterwards, so the list
            // view is not asked for rows during the removal.
            _view.stopAdapter(HIE_LIST);
            final HospiceInpatientEncounters ped = _encounters.get(selectedPosition);
            // A delete is saved through saveLW with the DELETED state rather than by a separate
            // delete call.
            ped.setLWState(LWBase.LWStates.DELETED);
            HospiceInpatientEncountersQuery.saveLW(_db, ped);
            // The item is removed by the same position after saving, which keeps the in-memory
            // list matching the database without a reload.
            _encounters.remove(selectedPosition);
            _view.startAdapter(HIE_LIST);
        }
    }

    /**
     * This method is used to show context-sensitive select list for the longIdx index of the
     * currently being touched list or grid
     * @param longIdx index of the list of grid
     */
    private void onLongClickItem(final int longIdx)
    {
        final ResourceString add = ResourceString.ACTION_ADD;
        final ResourceString edit = ResourceString.ACTION_EDIT;
        final ResourceString delete = ResourceString.ACTION_DELETE;

        final ResourceString[] items = new ResourceString[] { add, edit, delete };

        final ResourceString selection;
        selection = _view.showContextMenu("Select an action", items);

        // A null selection means the menu was dismissed, so nothing happens.
        if (selection == null)
        {
            return;
        }

        switch (selection)
        {
            case ACTION_ADD:
                onAdd();
                break;
            case ACTION_EDIT:
                // longIdx is the adapter position of the pressed row, which is valid for
                // _encounters because the two share one order.
                onEdit(_encounters.get(longIdx));
                break;
            case ACTION_DELETE:
                onDelete(longIdx);
                break;
        }
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        if (child instanceof HospiceInpatientEncounterEditPresenter)
        {
            // Only a Save result from the editor triggers a reload. A cancelled edit leaves the
            // list as it was.
            if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                _view.stopAdapter(HIE_LIST);
                loadInpatientEncounters();
                _view.startAdapter(HIE_LIST);
            }
        }
        super.childFinished(child);
    }

    @Override
    public void onBackRequested()
    {
        // The item is marked complete and Save is reported every time the user leaves, even when
        // the list is empty.
        setVisitItemComplete(true);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        super.onBackRequested();
    }

    /** Adapter interface methods */

    @Override
    public int getListItemCount(int adapterView)
    {
        return _encounters.size();
    }

    @Override
    public Object getListItemData(int adapterView, int position)
    {
        final ListHolder row = new ListHolder(HIE_ITEM_LAYOUT);

        final HospiceInpatientEncounters encounter = _encounters.get(position);
        row.setText(HIE_ITEM_DATE, HDateTime.DateFormat_MDY.format(encounter.getdate()));
        row.setText(HIE_ITEM_TIME, HDateTime.TimeFormat_HM_AMPM.format(encounter.getstarttime()));

        // The duration is shown in whole minutes, rounded down. For example, a start of 10:00 and
        // an end of 10:25 give 1,500,000 ms, and 1,500,000 / 60000 = 25. A missing start or end
        // time shows 0.
        final long minutes = encounter.getstarttime() == null || encounter.getendtime() == null
                        ? 0
                        : (encounter.getendtime().getTime() - encounter.getstarttime().getTime()) / 60000L;
        row.setText(HIE_ITEM_MINUTES, String.valueOf(minutes));
        // The billable flag is shown as its raw character, and a null flag is shown as "N".
        row.setText(HIE_ITEM_BILLABLE, encounter.getbillable() == null ? "N" : String.valueOf(encounter.getbillable()));

        row.setText(HIE_ITEM_DETAILS, encounter.getdetails());

        row.setSelectableInMultiSelectMode(true);
        return row;
    }

    @Override
    public void onListItemClick(int adapterView, int position, Object longidx)
    {
        // A short tap goes straight to edit. A long press instead offers add, edit or delete.
        onEdit(_encounters.get(position));
    }

    @Override
    public void onListItemLongClick(int adapterView, int position, Object item, long listLongIdx)
    {
        onLongClickItem(position);
    }
}
