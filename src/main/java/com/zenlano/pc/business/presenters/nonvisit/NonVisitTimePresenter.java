/*
 * Lists the agent's non-visit time entries, lets the user add, edit or delete them, and saves the
 * list. Construction loads the entries, the service line names and the active time types from the
 * database, and the list rows are built from these. Add and edit open a NonVisitTimeEditPresenter
 * and record `_editMode` and `_editIndex` first. `childFinished` reads them to replace or append
 * the saved entry. Each change to `_list` is followed by a refresh of the guidance cache. Delete
 * writes to the database at once, while OK saves the whole list and closes the view.
 */
package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.datasource.AgentTimeTrackerDataSource;
import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.android.pc.db.query.NonVisitTimeQuery;
import com.zenlano.android.pc.db.query.NonvisitTimeTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.timetrackers.NvaTimesGuidance;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.util.HashMap;
import java.util.List;

public class NonVisitTimePresenter extends PCBasePresenter
{
	public static final int NONVISIT_TIME_BUTTON_LAYOUT = 12;
	public static final int NONVISIT_TIME_MENU_ADD = 101;
	public static final int NONVISIT_TIME_MENU_EDIT = 102;
	public static final int NONVISIT_TIME_MENU_DELETE = 103;
	public static final int NONVISIT_TIME_ADD =9;
	public static final int NONVISIT_TIME_EDIT =10;
	public static final int NONVISIT_TIME_LIST = 54;
	public static final int NONVISIT_TIME_LIST_ROW = 55;
	public static final int NONVISIT_TIME_CANCEL = 14;
	public static final int NONVISIT_TIME_OK =13;
	public static final int NONVISIT_TIME_DELETE = 11;
	
	public static final int NONVISIT_TIMES_MENU_SAVE = 104;
	public static final int NONVISIT_TIME_MENU_CANCEL = 105;
	public static final int NONVISIT_TIME_LIST_START = 51;
	public static final int NONVISIT_TIME_LIST_END = 50;
	public static final int NONVISIT_TIME_LIST_SRVCLINE = 52;
	public static final int NONVISIT_TIME_LIST_TYPE = 53;
	
	/**
	 * Set by edit and delete so that delete can mark and save the chosen entry after removing it
	 * from `_list`.
	 */
	private NonVisitTime _curNonVisitTime = null; //Used on the Edit Screen
	/**
	 * Read in `childFinished`: true replaces the entry at `_editIndex`, false appends the child's
	 * entry.
	 */
	private boolean _editMode = false;
	
	private List<NonVisitTime> _list;
	private HashMap<Integer,String> _serviceLineStrings;
	private List<NonvisitTimeTypes> _timeTypes;
	private NvaTimesGuidance _nvaTimeGuidance;
	/**
	 * Position in `_list` of the entry being edited; only meaningful while `_editMode` is true.
	 */
	private int _editIndex;
	

	public NonVisitTimePresenter(PCState pcstate)
	{
		super(pcstate);
		// Reference data is cached first, then `loadStrings` replaces the empty service line map
		// with names from the database.
		cacheReferenceData();
		loadStrings();
	}

	private void cacheReferenceData()
	{
		NonVisitTimeQuery q = new NonVisitTimeQuery(_db);
		_list = q.loadNonVisitTime();
		// Guidance holds the same list instance and is refreshed by hand after every add, replace
		// or remove.
		_nvaTimeGuidance = new NvaTimesGuidance(_db, _list);
		_serviceLineStrings = new HashMap<Integer,String>();
		loadNonvisitTimeTypes();
	}
	
	private void loadStrings(){
		NonVisitTimeQuery q = new NonVisitTimeQuery(_db);
		_serviceLineStrings = q.loadAgentServiceLines();
		loadNonvisitTimeTypes();
	}
	
	private void loadNonvisitTimeTypes()
	{
		_timeTypes = NonvisitTimeTypesQuery.loadActive(_db);
	}	
	
	@Override
	public int getListItemCount(int listId)
	{
		return _list.size();
	}

	@Override
	public Object getListItemData(int listId, int position)
	{
		ListHolder holder = new ListHolder(NONVISIT_TIME_LIST_ROW);
		
		final NonVisitTime nv = _list.get(position);
		String typeDesc = "";
		// Linear scan over the active types; the last matching id wins, and no match leaves the
		// empty string, which is shown as "N/A".
		for(NonvisitTimeTypes nvt: _timeTypes)
			if(nvt.getid().equals(nv.gettypeid()))
				typeDesc = nvt.getdescription();
		
		holder.setText(NONVISIT_TIME_LIST_TYPE, safeNA(typeDesc));
		// A service line id missing from the map gives null, which `safeNA` turns into "N/A".
		holder.setText(NONVISIT_TIME_LIST_SRVCLINE, safeNA(_serviceLineStrings.get(nv.getservicelineid())));
		
		// Missing times show as blank, not "N/A", unlike type and service line.
		holder.setText(NONVISIT_TIME_LIST_START, (nv.getstarttime() == null) ? "" : HDateTime.DateFormat_MDY_HM.format(nv.getstarttime()));
		holder.setText(NONVISIT_TIME_LIST_END, (nv.getendtime() == null) ? "" : HDateTime.DateFormat_MDY_HM.format(nv.getendtime()));
		
		holder.setSelectableInMultiSelectMode(true);
		return holder;
	}


	/**
	 * Null or "" gives "N/A"; for example "Travel" is returned unchanged.
	 */
	private String safeNA(String value) {
		return (value == null || value.length() == 0) ? "N/A" : value;
	}
	
	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
	}

	@Override
	public CancelQueryBehavior getCancelBehavior()
	{
		boolean isDirty = false;
		// One dirty entry is enough to ask the user whether to save before leaving.
		for (NonVisitTime nonVisitTime : _list)
		{
			if (nonVisitTime.isDirty())
			{
				isDirty = true;
				break;
			}
		}
		if (isDirty)
		{
			return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		}
		return CancelQueryBehavior.LEAVE;
	}
	
	@Override
	public void onDropDownItemSelected(int controlid, int selectedPosition, String selectedItemText, long selectedItemId ) {
		super.onDropDownItemSelected(controlid, selectedPosition, selectedItemText, selectedItemId);
	}
	
	@Override
	public void childFinished(IBasePresenter child) {
		// Children that finish with any result other than Save leave `_list` untouched.
		if(child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
			return;
		
		if(child instanceof NonVisitTimeEditPresenter)
		{
			// The adapter is stopped so the list view does not read `_list` while it changes.
			_view.stopAdapter(NONVISIT_TIME_LIST);
			
				if (_editMode)
				{
					_list.set(_editIndex, ((NonVisitTimeEditPresenter)child).getTime());
				}
				else
				{
					_list.add(((NonVisitTimeEditPresenter)child).getTime());
				}
				_nvaTimeGuidance.refreshNvaCache(_list);
			    
			_view.startAdapter(NONVISIT_TIME_LIST);
		}
		}


	private void onAdd(){
		
		_editMode = false;
		// A new entry takes its service line and branch defaults from the current agent.
		NonVisitTime nv = new NonVisitTime();
		nv.setservicelineid(_pcstate.Agent.getDefaultServiceLineId());
		nv.setbranchcode(_pcstate.Agent.getHomeBranch());
		// The overlap check is given the entry plus data sources for non-visit and tracked time,
		// with the nonpayable-in-payroll setting read each time the editor opens.
		OverlapHelper overlapHelper = new OverlapHelper(nv, new NonVisitTimeDataSource(getDataSource()), new AgentTimeTrackerDataSource(getDataSource(), Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean())); 
		
		// Only the add path passes `_list` to the editor.
		_view.startView(ViewTypes.NonVisitTimeEdit, new NonVisitTimeEditPresenter(_pcstate,nv,_list, overlapHelper, _editMode));
		
	}
	private void onEdit(int position)
	{
		NonVisitTime nv = _list.get(position);
		_curNonVisitTime = nv;
		_editMode = true;
		_editIndex = position;
		
		if(nv != null)
		{
			OverlapHelper overlapHelper = new OverlapHelper(nv, new NonVisitTimeDataSource(getDataSource()), new AgentTimeTrackerDataSource(getDataSource(), Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean())); 
			_view.startView(ViewTypes.NonVisitTimeEdit, new NonVisitTimeEditPresenter(_pcstate,_curNonVisitTime,overlapHelper, _editMode));
		}
	}
	private void onDelete(int position)
	{
		NonVisitTime nv = _list.get(position);
		_curNonVisitTime = nv;
		_editMode = true;
		_editIndex = position;
		
		if(_curNonVisitTime != null)
		{
			_view.stopAdapter(NONVISIT_TIME_LIST);
	
				// `List.remove(Object)` removes the first entry equal to it, so the guidance is
				// refreshed after the list shrinks.
				_list.remove(_curNonVisitTime);
				
				_nvaTimeGuidance.refreshNvaCache(_list);
			
			// The deletion is written to the database now rather than waiting for `onSave`.
			_curNonVisitTime.setLWState(LWBase.LWStates.DELETED);
			NonVisitTimeQuery.saveLW(_db, _curNonVisitTime);
		    
			_view.startAdapter(NONVISIT_TIME_LIST);
		}
	}

	@Override
	public boolean onButtonPressed( int buttonId) {
		switch(buttonId) {
		
		case NONVISIT_TIME_OK: 
			onSave();
			return true;
		case NONVISIT_TIME_CANCEL:
			onBackRequested();
			return true;			
		case NONVISIT_TIME_ADD:
			onAdd();
			return true;
		case NONVISIT_TIME_DELETE:
			return true;
		}
		return super.onButtonPressed(buttonId);
	}
	
	@Override
	public void onListItemClick( int listId, int listItemIndex, Object data) 
	{
		onEdit(listItemIndex);
	}

	@Override
	public void onListItemLongClick(int listId, int listItemIndex, Object data, long selectedItemId) 
	{
		String[] menu = new String[] { "Edit", "Delete" };
		
		// The returned index selects the action: 0 edits and 1 deletes.
		switch(_view.showContextMenu("Non-Visit Time", menu)) {
			case 0:
				onEdit(listItemIndex);
				break;
			case 1:
				onDelete(listItemIndex);
				break;
			case 2:
				onAdd();
				break;
		}
	}
	@Override
	public boolean onListViewSelection(int listId, int listItemIndex, long selectedItemId)
	{
		// The selected item id, cast to int, is used as the position in `_list`.
		NonVisitTime nv = _list.get((int)selectedItemId);
		_editMode = true;
		_editIndex = (int)selectedItemId;
		
		OverlapHelper overlapHelper = new OverlapHelper(nv, new NonVisitTimeDataSource(getDataSource()), new AgentTimeTrackerDataSource(getDataSource(), Settings.INCLUDENONPAYABLETIMEINPAYROLL.getValueAsBoolean())); 
		
		_view.startView(ViewTypes.NonVisitTimeEdit, new NonVisitTimeEditPresenter(_pcstate,nv,overlapHelper,true));
		return true;
	}

	@Override
	public void onSave() {
		try
		{
			_view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");
			// All entries are passed to one save call; the Save result code is set only if it
			// returns normally.
			NonVisitTimeQuery.saveLWList(_db, _list);
			_resultCode = BasePresenter.ResultCodes.Save.Code;
		}
		finally
		{
			// The progress indicator is cleared even when saving throws, and `close` is then
			// skipped because the exception propagates.
			_view.finishWorkInProgress();
		}
		_view.close();
	}
}
