/*
 * Presenter for the procedure list of a visit. The constructor picks an ICD-9 or ICD-10 procedures
 * view model from the episode's ICD version, and every list, menu, delete, move and save action
 * goes through that model. The list is id 1, and an empty-list placeholder is view 14, toggled by
 * checkListEmpty after each change. Changes to the model are made between stopAdapter(1) and
 * startAdapter(1). Add and edit stop the adapter and open the diagnoses editor, and childFinished
 * restarts it. A long click builds a context menu whose items vary per row, with _menuLookup
 * mapping each shown position back to its action id.
 */
package com.zenlano.pc.business.presenters.diagnoses;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD10ProceduresViewModel;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD9ProceduresViewModel;
import com.zenlano.pc.business.diagnosesandprocedures.ClientProceduresViewModel;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.Map;

public final class ProceduresListPresenter extends PCVisitItemBasePresenter
{
	private static final int MENU_ADD = 1;
    private static final int MENU_EDIT = 2;
    private static final int MENU_MOVE_UP = 3;
    private static final int MENU_MOVE_DOWN = 4;
    private static final int MENU_DELETE = 5;
    private static final int MENU_VALIDATE = 6;
    /**
     * Equals the largest id, 6, which is also the most items a context menu can hold, so it sizes
     * _menuLookup.
     */
    private static final int TOTAL_MENU_ITEMS = MENU_VALIDATE;

	public static final int PROCEDURE_LIST_ITEM       = 20;
	
	private ClientProceduresViewModel _model;
	/**
	 * Maps a context-menu position to its MENU_* id. Each long click rewrites it from index 0, and
	 * slots past that menu's length keep values from earlier menus.
	 */
	private int[] _menuLookup = new int[TOTAL_MENU_ITEMS];

    public ProceduresListPresenter(PCState pcState)
    {
        super(pcState);
        switch (_pcstate.Episode.getICDVersion())
        {
            case ICD_9:
                _model = new ClientICD9ProceduresViewModel(_pcstate, _db);
                break;
            case ICD_10:
                _model = new ClientICD10ProceduresViewModel(_pcstate, _db);
                break;
            // Any ICD version other than ICD-9 or ICD-10 stops construction with an exception.
            default:
                throw new RuntimeException("Unsupported ICDVersions ID: " + (_pcstate.Episode.getICDVersion() == null
                        ? "null" : _pcstate.Episode.getICDVersion().ID));
        }
    }

	private void checkListEmpty()
	{
		IBaseView.VisibilityType emptyVis = IBaseView.VisibilityType.GONE;
		IBaseView.VisibilityType listVis = IBaseView.VisibilityType.VISIBLE;
		// The list id is ignored by getListItemCount, so this counts the model's procedures.
		if(this.getListItemCount(1) == 0)
		{
			emptyVis = IBaseView.VisibilityType.VISIBLE;
			listVis = IBaseView.VisibilityType.GONE;
		}
		_view.setVisible(14, emptyVis);
		_view.setVisible(1, listVis);
	}

	@Override
	public int getListItemCount(int listId)
	{
		// Every list id gets the same count, because the presenter shows only one list.
		return _model.getClientICDCodesCount();
	}

	@Override
	public Object getListItemData(int listId, int item)
	{
		return _model.getClientProceduresViewItem(item);
	}

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setText(16, "Procedures");
        checkListEmpty();
    }

	@Override
	public void onMenuSetup()
	{
		// Id 5 equals MENU_DELETE, which onOptionsItemSelected turns into multi-select deletion.
		_view.setupMenuItem(0, 5, 5, ResourceString.ACTION_DELETE.toString(), -1);
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
	}

	@Override
	public void childFinished(IBasePresenter child)
	{
		// Only the editor opened by onAdd or onEdit restarts the adapter those methods stopped.
		// The empty state is rechecked first, because the editor may have added an item.
		if(child instanceof DiagnosesEditorPresenter)
		{
			this.checkListEmpty();
			_view.startAdapter(1);
		}
	}
	
   	@Override
	public void onMultiSelectFinished(int listId, int groupId, Map<Integer, Object> selectedItems)
	{
   		// Ends the deletion mode begun in onOptionsItemSelected for every outcome, including
   		// another group, an empty selection or a later cancel.
   		_model.endMultiSelectDeletion();
		
		if(groupId == 777444122
           && selectedItems.size() > 0)
		{
            ResourceString[] options = new ResourceString[]{ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL};

            StringBuilder message = new StringBuilder(ResourceString.ICD_MULTI_SELECT_DELETE.toString());
            // The map keys are list positions. Each one adds the ICD code at that position on its
            // own line of the confirmation text.
            for (Integer index : selectedItems.keySet())
            {
                message.append("\n");
                message.append(_model.getClientProcedures().getClientICDCode(index).getICDCode());
            }

            ResourceString choice = _view.showMessageBox(message.toString(), options, IBaseView.IconType.QUESTION);

            // Any answer other than Delete leaves the list unchanged and returns.
            if(choice != ResourceString.ACTION_DELETE)
			    return;

            _view.stopAdapter(1);
            _view.startWorkInProgress("Deleting", "Deleting the selected procedures");

            // Positions are gathered in the map's iteration order and deleted together in one
            // model call.
            int[] positions = new int[selectedItems.keySet().size()];

            int i = 0;
            for (Map.Entry<Integer, Object> selected : selectedItems.entrySet())
            {
                positions[i++] = selected.getKey().intValue();
            }

            _model.Delete(positions);
			_view.finishWorkInProgress();
            checkListEmpty();
            _view.startAdapter(1);
		}
	}

	@Override
	public boolean onOptionsItemSelected(int menuId)
	{
		switch (menuId)
		{
		case MENU_DELETE:
			// A false result means no procedure can be deleted, so only a notification is shown.
			if(_model.beginMultiSelectDeletion())
				_view.startMultiSelect(1, MultiSelectTypes.createPreDefinedType(this, 0));
            else
                _view.showNotification("There are no deletable procedures");
			return true;
		default:
			return super.onOptionsItemSelected(menuId);
		}
	}

    /**
     * Adds a menu to menu item array if it should be enabled
     * 
     * @param menu Menu item array
     * @param location Index to put it in the array
     * @param shouldEnable if TRUE, add this item
     * @param menuText text of the menu item
     * @param menuEnum menu item to add
     * @return true if item was added
     */
	private boolean addMenu(String[] menu, int location, boolean shouldEnable,
			ResourceString menuText, int menuEnum)
	{
		if (shouldEnable)
		{
			menu[location] = menuText.toString();
			_menuLookup[location] = menuEnum;
			return true;
		}
		return false;
	}

	private int longClickMenu(int position)
    {
		PatientDiagnosis procedureItem = _model.getClientProcedures().getClientICDCode(position);
		
		// -1 is the same value onListItemLongClick treats as no choice.
		if (procedureItem == null)
			return -1;

        boolean includeMoveUp = false;
        // Add and Edit are always shown and Delete when allowed, so the count starts at 3. Move Up is added when
        // not first, Move Down when not last, and Validate when the item was not validated from a
        // referral.
        int minItems = 3;
        if (position > 0)
        {
            minItems = 4;
            includeMoveUp = true;
        }
        boolean includeMoveDown = false;
        // Example: at position 0 of three items, with deletion allowed and no referral validation,
        // the count becomes 3, then 4 for Move Down, then 5 for Validate. The menu is Add, Edit,
        // Move Down, Delete, Validate, and _menuLookup starts 1, 2, 4, 5, 6.
        if ((position >= 0) && (position < _model.getClientProcedures().Count() - 1))
        {
        	minItems++;
            includeMoveDown = true;
        }
        // Deletion is queried again for the Delete entry below. Both calls must agree, or the
        // array size will not match the number of items written.
        if (!_model.getClientProcedures().isDeletionAllowed(procedureItem))
        	minItems--;
		boolean shouldNotBeValidated = true;
		if(_model.getClientProcedures().HasItBeenValidatedFromReferral(procedureItem))
		{
			shouldNotBeValidated = false;
		}
		else
		{
			minItems++;
		}

        String[] menu = new String[minItems];
        int location = 0;

        // Setup the menu items
        if (addMenu(menu, location, true, ResourceString.DIAG_MENU_ADD, MENU_ADD)) location += 1;
        if (addMenu(menu, location, true, ResourceString.DIAG_MENU_EDIT, MENU_EDIT)) location += 1;
        if (addMenu(menu, location, includeMoveUp, ResourceString.DIAG_MENU_MOVE_UP, MENU_MOVE_UP)) location += 1;
        if (addMenu(menu, location, includeMoveDown, ResourceString.DIAG_MENU_MOVE_DOWN, MENU_MOVE_DOWN)) location += 1;
        if (addMenu(menu, location, _model.getClientProcedures().isDeletionAllowed(procedureItem), ResourceString.DIAG_MENU_DELETE, MENU_DELETE)) location += 1;
        // Validate is always the last possible entry, so its result is not needed to advance
        // location.
        addMenu(menu, location, shouldNotBeValidated, ResourceString.DIAG_MENU_VALIDATE, MENU_VALIDATE);

        // Show the dialog
		return _view.showContextMenu("Select a procedure action", menu);
	}

	private void onAdd()
    {
      // The adapter stays stopped until childFinished sees the editor close.
      _view.stopAdapter(1);//stop the listview
      _view.startView(ViewTypes.DiagnosesEditor, new DiagnosesEditorPresenter(_model.onAdd(), _pcstate));
    }

	private void onEdit(int item)
    {
      _view.stopAdapter(1);//stop the listview
	  _view.startView(ViewTypes.DiagnosesEditor, new DiagnosesEditorPresenter(_model.onEdit(item), _pcstate));
    }

	private boolean onDelete(int item)
    {
		// The model asks the user through the view. Nothing changes unless it confirms.
		if (_model.confirmDeletion(item,_view))
        {
    	  _view.startWorkInProgress("Deleting", "Deleting the procedure...");
          _view.stopAdapter(1);
		  _model.Delete(item);
          checkListEmpty();
          _view.startAdapter(1);//restart the listview
 		  _view.finishWorkInProgress();
          return true;
		}

		return false;
    }

	private void onMoveUp(int clickedIndex)
    {
      _view.stopAdapter(1);//stop the listview

	  _model.MoveUp(clickedIndex);
      _view.startAdapter(1);//restart the listview
    }

	private void onMoveDown(int clickedIndex)
    {
      _view.stopAdapter(1);//stop the listview

	  _model.MoveDown(clickedIndex);
      _view.startAdapter(1);//restart the listview
    }
	
	private void onValidate(int clickedIndex)
	{
		// The model performs the validation through the view, and then only the clicked row is
		// redrawn instead of restarting the adapter.
		_model.Validate(clickedIndex, _view);
		_view.refreshList(1, clickedIndex);
	}

    @Override
    public void onListItemLongClick(int listid,
                                    int position,
                                    Object data,
                                    long id)
	{
        int selected = longClickMenu(position);
        // -1 means no menu was shown or nothing was chosen
        if (selected == -1)
            return;
        // Positions shift when items are left out, so the chosen index is translated to an action
        // through _menuLookup.
        switch (_menuLookup[selected]) {
        case MENU_ADD:      onAdd();
                            break;
        case MENU_EDIT:     onEdit(position);
                            break;
        case MENU_MOVE_UP:  onMoveUp(position);
                            break;
        case MENU_MOVE_DOWN:onMoveDown(position);
		    					break;
        case MENU_DELETE:   onDelete(position);
		    					break;
        case MENU_VALIDATE:  onValidate(position);
        					break;
		}
	}

    @Override
    public CancelQueryBehavior getCancelBehavior()
    {
        // Unsaved model changes make leaving ask whether to save, leave or stay. Otherwise the
        // presenter leaves directly.
        if (_model.HasChanges())
        {
            return CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        return CancelQueryBehavior.LEAVE;
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        // Button 12 saves, 11 adds and 13 goes back. Every id, even an unknown one, is reported as
        // handled.
        switch (buttonId)
        {
            case 12:
            {
                onSave();
                return true;
            }
            case 11:
            {
                onAdd();
                return true;
            }

            case 13:
            {
                onBackRequested();
                return true;
            }

            default:
                return true;
        }
    }

    @Override
    public void onSave()
    {
        SaveAndClose();
    }

    private void SaveAndClose()
    {
        // Only a successful validation and save marks the visit item complete, sets the Save
        // result code and closes the view. On failure the view stays open.
        if(_model.ValidateAndSaveClientProcedures(_view))
        {            
            setVisitItemComplete(true);
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    @Override
    public void onListItemClick(int listid, int position, Object data)
    {
        // A plain tap opens the editor for that row, just like the long-click Edit entry.
        onEdit(position);
    }
}
