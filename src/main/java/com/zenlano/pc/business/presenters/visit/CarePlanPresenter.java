/*
 * Presents the visit's aide care plan as a two-level list of task groups and their items, lets the
 * user check items and edit each item's frequency and details in a child editor, and saves the
 * result through the model. The constructor builds a data source limited to the episode and a
 * model over it, and the list callbacks read groups and items from that model. Clicks and long
 * presses record the touched item in shared fields, which childFinished reads later to apply the
 * editor's result. A dirty flag, set by any selection or edit, decides whether Save writes and
 * whether Back asks to save or discard.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ValidationHelper;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.CarePlanValidations;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MenuItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.DaysOfWeek;
import com.zenlano.pc.constants.ViewTypes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CarePlanPresenter extends PCVisitItemBasePresenter
{
    /**
     * Service ID of the item last touched. It stays -1 until an item is clicked, and childFinished
     * ignores editor results while it is -1.
     */
    private int _editServiceCodeId = -1;
    private int _currentGroup = -1;
    private int _currentChild = -1;
    private MenuItem _menuItem = null;
    /**
     * Set when an editor is opened or a selection changes, and never cleared here. It decides
     * whether Save writes and whether Back prompts.
     */
    private boolean _isDirty = false;
    CarePlanDataSource _ds = null;
    CarePlanModel _model = null;
    /**
     * View element IDs that are passed to the view when setting text, refreshing the tree and
     * reporting button presses.
     */
    public static final int ACP_TITLE = 1;
    public static final int ACP_TREE = 2;
    public static final int ACP_SAVE = 3;
    public static final int ACP_CANCEL = 4;
    public static final int ACP_GROUP = 5;
    public static final int ACP_ITEM = 6;
    public static final int ACP_ITEM_CHECKBOX = 7;
    public static final int ACP_ITEM_TEXT = 8;
    
    public CarePlanPresenter(PCState state)
    {
        super(state);
        // The data source is limited to the current episode by its ID and its SOE and EOE values,
        // so the model only sees that episode's care plan.
        _ds = new CarePlanDataSource(getDataSource(), _pcstate.Episode.getEpiID(), _pcstate.Episode.getSOE(), _pcstate.Episode.getEOE());
        _model = new CarePlanModel(_ds, _pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setText(ACP_TITLE, "Aide Care Plan");
    }
    

    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

	@Override
	public Object getListItemData(int section, int groupSequence, int itemSequence) {
		// Section is ignored. groupSequence indexes the model's task groups, and itemSequence
		// indexes the menu items inside that group.
		return _model.getCarePlanTaskItems().get(groupSequence)._menuItems.get(itemSequence);
	}

	@Override
	public int getListItemCount(int section, int groupSequence) {
		return _model.getCarePlanTaskItems().get(groupSequence)._menuItems.size();
	}

	@Override
	public Object getListItemData(int section, int groupSequence) {
		return _model.getCarePlanTaskItems().get(groupSequence);
	}

	@Override
	public int getListItemCount(int section) {
		return  _model.getCarePlanTaskItems().size();
	}
	
	@Override
	public void onListItemLongClick(int section, int group, int child, Object data) {
		
		// The item is recorded before the separator check, so the shared fields hold the pressed
		// row even when the press is ignored.
		setMenuItemInfo(group,child,data);
		// Separators are only headings, so long presses on them are ignored.
		if(_menuItem.itemType() == MenuItem.ItemType.SEPARATOR)
			return;


		ContextMenuItem item =
			_view.showContextMenu("Aide Care Plan", createMenuItems());
		
		if (item != null) {
			switch(item)
			{
			
			case MENU_EDIT:
				proceedToEditScreen();
				break;
				
			// Clears all menu selections and flips the pressed item back to unchecked. It then
			// wipes the item's stored frequency, details, description and days, and redraws that
			// row.
			case MENU_DESELECT:
			    _model.clearAllMenuSelections();
				performToggleFlagSetting(_menuItem);
				clearFrequencyDetailsandInstructions();
				_view.refreshList(ACP_TREE,_currentGroup,_currentChild);
				_isDirty = true;
				break;
				
			case MENU_SELECTEDIT:
				proceedToEditScreen();
				break;
			}
		}
	}


	private List<ContextMenuItem> createMenuItems() 
	{
		List<ContextMenuItem> list;
		// 1020 is the checked icon
		if (_menuItem.iconID() == 1020) {
			// A checked item offers Deselect and Edit; an item with any other icon offers only
			// Select and Edit.
			list = Arrays.asList(ContextMenuItem.MENU_DESELECT,ContextMenuItem.MENU_EDIT);
		}else{
			list = Arrays.asList(ContextMenuItem.MENU_SELECTEDIT);
		}
		return list;
	}
	
	private void clearFrequencyDetailsandInstructions() {
		 CarePlanInfo carePlanInfo = _model.getCarePlanInfo(_menuItem.ID());
		 carePlanInfo.clear();
		
	}

	
	private void proceedToEditScreen(){
		// Opening the editor marks the screen dirty whether or not the editor later saves, so Back
		// will prompt after any edit attempt.
		CarePlanInfo carePlanInfo = _model.getCarePlanInfo(_menuItem.ID());
        _view.startView(ViewTypes.AideCarePlanEditor, new CarePlanEditorPresenter(_pcstate,carePlanInfo,_model)); 
        _isDirty = true;
	}

	@Override
	public void onListItemClick(int section, int group, int child, Object data) {
		
		setMenuItemInfo(group,child,data);
		if(_menuItem.itemType() == MenuItem.ItemType.SEPARATOR)
			return;
		
		// A plain click goes straight to the editor with the item's care plan info and the shared
		// model. The item's checkmark is set only when the editor returns with Save.
		CarePlanInfo carePlanInfo = _model.getCarePlanInfo(_menuItem.ID());	
		    _view.startView(ViewTypes.AideCarePlanEditor, new CarePlanEditorPresenter(_pcstate,carePlanInfo,_model));
		    _model.clearAllMenuSelections();
		    _isDirty = true;
	}
	
	private void setMenuItemInfo(int group, int child, Object data) {
		_menuItem = (MenuItem)data;
		_currentGroup = group;
		_currentChild = child;
		_editServiceCodeId = ((MenuItem)data).ID();
	}

	@Override
	public void childFinished(IBasePresenter childScreen) {
		if (childScreen instanceof CarePlanEditorPresenter)
		{
			CarePlanEditorPresenter editorPresenter = (CarePlanEditorPresenter)childScreen;
			if(_editServiceCodeId != -1)
			{
	        	// The item is looked up by the service ID recorded before the editor opened, so
	        	// the fields set by the last click must not change while the editor is open.
	        	CarePlanInfo carePlanInfo = _model.getCarePlanInfo(_editServiceCodeId);
				if (childScreen.getResultCode() == BasePresenter.ResultCodes.Save.Code)
				{
					carePlanInfo.setDetails(editorPresenter.getDetails());
					carePlanInfo.setFrequency(editorPresenter.getFrequency());
					// Saving an edit of an unchecked item also checks it. An item that is already
					// checked keeps its state instead of being toggled off.
					if (_menuItem.iconID() != 1020)
						performToggleFlagSetting(_menuItem);

					_isDirty = true;
					_view.refreshList(ACP_TREE,_currentGroup,_currentChild);
				}
			}
		}
		// The base handling runs for every finished child, including cancelled editors and other
		// screen types.
		super.childFinished(childScreen);
	}
	
	@Override
	public boolean onButtonPressed(int buttonID)
	{
		switch(buttonID)
		{
		case ACP_SAVE:
	        // Save writes when something changed. It also writes when this is a care plan review
	        // visit and the CAREPLANNEEDSUPDATING trigger is false, in which case onSave marks the
	        // visit item complete even with no edits. Otherwise the screen just closes.
	        if (_isDirty || (_pcstate.Visit.getVisitFormat().isCarePlanReviewFormat() 
	                && !_pcstate.Visit.Triggers.CAREPLANNEEDSUPDATING.getValueAsBoolean(_pcstate)))
	        {
	            onSave();
	        }
	        else
	            _view.close();
	        return true;
		case ACP_CANCEL:
		    onBackRequested();
			return true;
		}
		return super.onButtonPressed(buttonID);
	}
	
	@Override
	public void onSave() {
		
		// If validation fails, the first message is shown and the screen stays open with its
		// result unchanged.
		if (validate())
		{
			_model.saveCarePlanInfo();
			_resultCode = BasePresenter.ResultCodes.Save.Code;
	        setVisitItemComplete(true);
			_view.close();
		}
	}
	
	@Override
	public void onBackRequested() {
	    // The result is Cancel unless onSave later succeeds and replaces it with Save.
	    _resultCode = BasePresenter.ResultCodes.Cancel.Code;       
        if (_isDirty)
        { 
            ResourceString buttonSaveLabel = ResourceString.ACTION_SAVE; 
            ResourceString buttonDiscardLabel = ResourceString.ACTION_DISCARD;    
            ResourceString ps = _view.showMessageBox(ResourceString.ConfirmCancel_SaveOrDiscard.toString(), 
                    new ResourceString[] { buttonSaveLabel, buttonDiscardLabel }, IBaseView.IconType.QUESTION);
            
            // Dismissing the dialog leaves the screen open with nothing saved.
            if (ps == null)
                return;    // Clicked OFF of buttons!
            
            if (ps == buttonSaveLabel)
            {
                // If validation fails here, the screen stays open and the result is still Cancel.
                onSave();
                return;
            }
            // presume discard changes and exit
            _view.close();
        }
        else
            _view.close();
	}
	
    private boolean validate()
    {
        ValidationHelper vh = new ValidationHelper();
        _model.validate(vh);
        // Only the first validation message is shown, even when the model reports several.
        if ( vh.getMessageCount() != 0 )
        {
            final ValidationHelper.ValidationMessage[] vm = vh.getValidationMessages();
            _view.showMessageBox(vm[0].Message);
            return false;
        }
        return true;
    }
    
    private void performToggleFlagSetting(MenuItem menuItem) 
    {
        // Reads the current state from the icon, where 1020 means checked, then sets the opposite
        // icon and writes the opposite checked flag to the item's care plan info. For example, an
        // unchecked item gets the icon for true and setChecked(true).
        boolean newFlaggedValue = (menuItem.iconID() == 1020);
        menuItem.setIconID(_model.getCheckIcon(!newFlaggedValue));
        updateCarePlanItemCheckedState(menuItem,!newFlaggedValue);
    }
    
    private void updateCarePlanItemCheckedState(MenuItem menuItem, boolean carePlanItemCheckedState) 
    {
        // The info is looked up by the menu item. When the model finds none, only the icon
        // changes.
        CarePlanInfo carePlanInfo = _model.getCarePlanInfo(menuItem);
        if(carePlanInfo != null)
            carePlanInfo.setChecked(carePlanItemCheckedState);
    }

    /**
     * Context menu choices. toString returns the label text given to each choice.
     */
    private enum ContextMenuItem {
    MENU_DESELECT("Deselect"),
    MENU_EDIT("Edit Frequency or Details"),
    MENU_SELECTEDIT("Select and Edit Frequency or Details");

    public final String _description;

    ContextMenuItem(String description) {
        _description = description;
    }

    @Override
    public String toString() {
        return _description;
    }
    }
    
    /**
     * Editable care plan values for one service: the editor's frequency and details, the checked
     * flag toggled from the list, and the days of the week.
     */
    public static class CarePlanInfo
    {
        private int _cpServiceId;
        private String _frequency;
        private String _details;
        private String _description;
        private boolean _checked;
        private List<DaysOfWeek> mDaysOfWeek = new ArrayList<DaysOfWeek>();

        public CarePlanInfo(int serviceId, String frequency, String details, String Description, boolean isChecked)
        {
            this._cpServiceId = serviceId;
            this._frequency = frequency;
            this._details = details;
            this._description = Description;
            this._checked = isChecked;  
        }
        public void setFrequency(String value) {
        	_frequency = value;
		}
        
        public void setDetails(String value) {
        	_details = value;
		}
        
        public void setChecked(boolean isChecked) {
        		_checked = isChecked;
		}
        public int getServiceId() { return _cpServiceId; }
        public String getDescription() { return _description; }
        public String getFrequency() { return _frequency; }
        public String getDetails() { return _details; }
        public boolean isChecked() { return _checked; }
        /**
         * Returns the field's own list, so a caller's changes to it alter this info directly.
         */
        public List<DaysOfWeek> getDaysOfWeek(){ return mDaysOfWeek; }
        
        public void setDaysOfWeek(List<DaysOfWeek> mDaysOfWeek) {
        	this.mDaysOfWeek = mDaysOfWeek;
		}
        
		/**
		 * Resets the text fields and days but keeps the service ID and the checked flag. Days get
		 * a new empty list, so any list handed out earlier is no longer linked to this info.
		 */
		public void clear() {
			_frequency = null;
			_details = null;
			_description = null;
			mDaysOfWeek = new ArrayList<DaysOfWeek>();
		}
    }
    
    /**
     * Returns null when the care plan may be edited during this visit, otherwise the message for
     * the first failing check, tried in order. Out-of-visit edits block first. When
     * VISITCOMPLETION_REQUIRED is off, editing is allowed without the discipline, HHA visit and
     * item checks.
     */
    public String canEditInsideVisit()
    {               
        if (_ds.checkOutOfVisitCarePlanEdits()) 
            return ResourceString.CarePlan_OutOfVisitEdits.toString();
        
        if (!Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean())
            return null;
        if (!_model.disiplineIsAllowedToEdit())
            return "The discipline of this visit is " + _pcstate.Visit.getDisciplineCode() + ", and visits of this type are not permitted to edit Care Plans.";
        
        if (!new CarePlanValidations(_db, _pcstate).checkHHAVisits())
            return ResourceString.CarePlan_NoHHAVisits.toString();
        
        if (!areCarePlanItems())
            return ResourceString.CarePlan_NoItems.toString();
        
        return null;
    }
    
    /**
     * Returns null when editing outside a visit is allowed. Otherwise it returns the first failing
     * reason: the model forbids it, the HHA visit check fails, or there are no care plan items.
     */
    public String canEditOutsideVisit()
    {
        if (!_model.canEditOutsideVisit())
            return ResourceString.CarePlan_InVisitEdits.toString();
        
        if (!new CarePlanValidations(_db, _pcstate).checkHHAVisits())
            return ResourceString.CarePlan_NoHHAVisits.toString();
        
        if (!areCarePlanItems())
            return ResourceString.CarePlan_NoItems.toString();
        
        return null;
    }
    
    /*
     * @return true if there are care plan items to check off.
     */
    public boolean areCarePlanItems()
    {
        return _ds.areCarePlanItems();
    }
}
