/*
 * Lets the user add or edit one lab entry belonging to an infection report, then store it through
 * LabsQuery. The first constructor edits an existing item; the second builds a new one that starts
 * its life in the NEW state. Text and drop-down events write straight into the item. Save runs all
 * four required-field checks before writing, and a new item is then appended to the caller's list.
 * Edits to an existing item reach that list through the shared object.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.LabTypeQuery;
import com.zenlano.android.pc.db.query.LabsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.LabType;
import com.zenlano.pc.interfaces.lw.Labs;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the Labs data as a part of the Infection Control
 */
public class InfectionControlLabItemEditorPresenter extends PCBasePresenter {
	
	/**
	 * Control ids shared with the view; every setText, setMaxLength and event switch below is
	 * keyed on these values.
	 */
	public static final int LABS_TEST = 1;
	public static final int LABS_TEST_TYPE_SPINNER = 2;
	public static final int LABS_RESULTS = 3;
	public static final int LABS_DATE_BUTTON = 4;
	public static final int LABS_SAVE = 5;
	public static final int LABS_CANCEL = 6;

	private boolean _editMode;
	private static final String TABLE_NAME = "Labs";

	// Cache
	private List<LabType> _labTypes;

	/**
	 * The caller's own list is kept, not a copy, so the add in saveAndClose changes the calling
	 * presenter's data directly.
	 */
	private List<Labs> _labItems;  // this is a reference to calling presenter's labItems entity list
	private Labs _labItem;
	private ValidationHelper _validationHelper;

	
	
	public InfectionControlLabItemEditorPresenter(PCState pcState, List<Labs> labItems, 
			Labs labItem){
		super(pcState);
		_editMode = false;
		_labTypes = null;
		_labItems = null;
		_labItem = null;
		_validationHelper = new ValidationHelper();
		
		//Used for Edit of already existing labs items
		_labItems = labItems;
		_labItem = labItem;
		loadCacheLists();
		
		// Only this constructor turns edit mode on. That makes onCreated fill the fields from the
		// item, and keeps saveAndClose from adding the item to the list a second time.
		_editMode = true;
	}
	
	public InfectionControlLabItemEditorPresenter(PCState pcState, List<Labs> labItems, Integer infectionId)
	{
		super(pcState);
		_editMode = false;
		_labTypes = null;
		_labItems = null;
		_labItem = null;
		_validationHelper = new ValidationHelper();
		
		// Create a fresh new labs item
		_labItems = labItems;
		_labItem = new Labs();
		// Outside a visit the item gets csv id -1, and its visit status is taken as Complete
		// instead of the visit's own status.
		_labItem.setcsvid(_pcstate.isInVisit()? _pcstate.Visit.getCsvID(): Integer.valueOf(-1));
		_labItem.setEpiid(_pcstate.Episode.getEpiID());
		_labItem.setLWState(LWBase.LWStates.NEW);
		_labItem.setOrderDate(new HDateTime());
		_labItem.setInfectionID(infectionId);
		_labItem.setVisitStatus((_pcstate.isInVisit()? _pcstate.Visit.getVisitStatus() : com.zenlano.pc.constants.VisitStatus.Complete).Code);
		
		loadCacheLists();
	}
	
	/**
	 * Load lab types for display in UI.
	 */
	private void loadCacheLists(){
		loadLabTypes();
	}
	
	private void loadLabTypes()
	{
		_labTypes = LabTypeQuery.loadAll(_db);
	}
	

	@Override
	public void onCreated(IBaseView view)
	{
		// Runs before the controls are filled, as the base class needs; populateTestType relies on
		// _labTypes, which the constructor has already loaded.
		super.onCreated(view); // call before creating controls

		populateTestType();
		if (_editMode){
			_view.setText(LABS_TEST, _labItem.getTest());
			_view.setText(LABS_RESULTS, _labItem.getResults());
			_view.setText(LABS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(_labItem.getOrderDate()));
		}
		// Field limits come from the Labs table schema columns, so typed text cannot be longer
		// than its column.
		_view.setMaxLength(LABS_TEST, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Test").getLength());
		_view.setMaxLength(LABS_RESULTS, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Results").getLength());
	}
	
	/**
	 * All four checks run, but only the first collected message is shown, in Test, Test Type,
	 * Results, Date order. For example, a blank test and a blank date show only "Please enter a
	 * Test".
	 */
	private boolean onVerifyComplete(){
		_validationHelper.clear();
		validateTest();
		validateTestType();
		validateResults();
		validateDate();
		
		if (_validationHelper.getMessageCount() == 0){ 
			return true; 
		}				
		else{
			ValidationHelper.ValidationMessage msg = _validationHelper.getValidationMessages()[0]; 
			_view.showMessageBox(msg.Message);
			return false;
		}
	}
	
	private void validateTestType()
	{
		if (_labItem.getTypeID() == null)
			addMissingValueMsg("Test Type", LABS_TEST_TYPE_SPINNER);
	}
	
	private void validateDate()
	{
		if (_labItem.getOrderDate() == null)
			addMissingValueMsg("Order Date", LABS_DATE_BUTTON);
	}
	
	private void validateResults()
	{
		if (Utilities.isNullOrEmpty(_labItem.getResults()))
			addMissingValueMsg("Results", LABS_RESULTS);
	}
	
	private void validateTest(){
		if (Utilities.isNullOrEmpty(_labItem.getTest()))
			addMissingValueMsg("Test", LABS_TEST);
	}
	
	private void addMissingValueMsg(String item, int controlID)
	{
		// Picks the article from the upper-cased first letter, so "Order Date" gives "Please enter
		// an Order Date" and "Test Type" gives "Please enter a Test Type".
		char ch = Character.toUpperCase(item.charAt(0));
		StringBuilder msg = new StringBuilder("Please enter");
		if ((ch=='A') || (ch=='E') || (ch=='I') ||(ch=='O') || (ch=='U'))
			msg.append(" an ");
		else
			msg.append(" a ");
		msg.append(item);
		_validationHelper.addMessageForControl(msg.toString(), ValidationHelper.SeverityLevel.Error, controlID);
	}
	
	private void saveAndClose(){
		if (onVerifyComplete()){
			// The database write is skipped when nothing changed, but the item is still added to
			// the list and the view still closes with Save.
			if (_labItem.isDirty()){
				saveRecord();
			}
			if (!_editMode)
				_labItems.add(_labItem);
			_resultCode = BasePresenter.ResultCodes.Save.Code;
			_view.close();
		}
	}
	
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		// Unsaved changes make the cancel path ask whether to leave, save or stay; a clean item
		// leaves at once.
		if (_labItem.isDirty())
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		else
			return IBasePresenter.CancelQueryBehavior.LEAVE;
	}

	@Override
	public void onSave(){
		// Unlike saveAndClose, this path never appends a new item to the caller's list. The result
		// code is set to Save only when something was actually written.
		if (onVerifyComplete()){
			if (_labItem.isDirty()){
				saveRecord();
				_resultCode = BasePresenter.ResultCodes.Save.Code;
			}
			super.onSave();
		}
	}
	
	private void populateTestType() 
	{
		List<String> list = new ArrayList<String>();
		// selectedIndex stays -1 when no type matches the item's id. This always happens for a new
		// item, whose type id is null, so no entry is preselected.
		int selectedIndex = -1, currentIndex = 0; 
		for (LabType type : _labTypes) 
		{
			list.add(type.getDescription());
			if (type.getTypeID().equals(_labItem.getTypeID()))
				selectedIndex = currentIndex;
			currentIndex++;
		}
		_view.setDropDownListItems(LABS_TEST_TYPE_SPINNER, list, selectedIndex, true);
	}	
	
	/**
	 * Maps the chosen description back to its type id by exact string match. It returns -1 for a
	 * null description or one not found in the cached list.
	 */
	private int getLabTypeID(String labTypeDescription){
		
		if (labTypeDescription == null)
			return -1;
			
		for (LabType type : _labTypes){
			if (type.getDescription().equals(labTypeDescription))
				return type.getTypeID();
		}
		return -1;
	}
	
	private void saveRecord(){
		LabsQuery.saveLW(_db, _labItem);
	}
	
	@Override
	public void onDropDownItemSelected(int index, int listId, String value, long id)
	{
		switch(listId) 
		{
			case LABS_TEST_TYPE_SPINNER: 
				_labItem.setTypeID(getLabTypeID(value)); 
				break;						
			default: 
				super.onDropDownItemSelected(index,listId,value,id);
		}
	}
	
	@Override
	public boolean onTextEditChanged(int listId, String text)
	{
		switch(listId) 
		{
			case LABS_TEST: 
				_labItem.setTest(text);
				break;
			case LABS_RESULTS: 
				_labItem.setResults(text);
				break;
			default:
				return super.onTextEditChanged(listId, text);
		}
		return true;	
	}
		
	@Override
	public boolean onDateTimePressed(int listId, boolean timeModeOverride)
	{
		switch(listId) 
		{
			case LABS_DATE_BUTTON: 
				setLabsDate(); 
				break;
		}
		return super.onButtonPressed(listId);			
	}
	
	/**
	 * Sets both the HDateTime field and the UI
	 */	
	private void setLabsDate()
	{
		HDateTime date = _labItem.getOrderDate();
		// A cancelled picker returns null, which leaves both the stored date and the button text
		// unchanged.
		HDateTime pickedDate = getDate(date);
		if (pickedDate != null) {
			_labItem.setOrderDate(pickedDate);
			_view.setText(LABS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(pickedDate));
		}
	}

	private HDateTime getDate(HDateTime initialDate) 
	{
		// A missing date, or one whose getDate() gives -1, starts the picker at the current time.
		// The picker works on a new HDateTime built from the same time, never on the item's own
		// object.
		if (initialDate==null || initialDate.getDate() == -1)
			initialDate = new HDateTime();
		HDateTime newDate = new HDateTime(initialDate.getTime());

		return _view.pickDate(newDate, null, null);
	}
	
	@Override
	public boolean onButtonPressed(int listId)
	{
		switch(listId) 
		{
			case LABS_SAVE: 
				saveAndClose();
				break;
			// Cancel closes at once with the Cancel code, with no dirty check, unlike
			// getCancelBehavior.
			case LABS_CANCEL:
				_resultCode = BasePresenter.ResultCodes.Cancel.Code;
				_view.close();
				break;
			default:
				return super.onButtonPressed(listId);
		}
		return true;
	}	

		

}
