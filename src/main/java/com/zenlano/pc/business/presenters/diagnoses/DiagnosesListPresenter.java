/*
 * Drives the screen that lists a visit's client diagnoses and lets the user add, edit, reorder,
 * delete, validate and flag them. The constructor picks an ICD-9 or ICD-10 view model from the
 * episode and loads the payor-source ineligibility dates once; every list query, menu decision and
 * edit then goes through that model. Edits open a DiagnosesEditorPresenter after stopping the list
 * adapter, and childFinished restarts the adapter when that editor returns. A long click builds a
 * context menu whose entries depend on the diagnosis state and records, in menuLookup, which
 * action each shown entry stands for. Save succeeds only when the model validates and saves, and
 * only then is the visit item marked complete.
 */
package com.zenlano.pc.business.presenters.diagnoses;

import com.zenlano.android.pc.datasource.VisitRecommendationDataSource;
import com.zenlano.android.pc.db.query.PayorsourceDiagnosisIneligibilityDatesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.diagnosesandprocedures.ClientDiagnosesViewModel;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD10DiagnosesViewModel;
import com.zenlano.pc.business.diagnosesandprocedures.ClientICD9DiagnosesViewModel;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationModel;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.List;
import java.util.Map;

public class DiagnosesListPresenter extends PCVisitItemBasePresenter
{
    /**
     * View IDs passed to the view to target the list, its row parts, the buttons, the empty-list
     * placeholder and the title.
     */
    public static final int DIAG_LIST_VIEW               = 1;
    public static final int DIAG_ITEM_VIEW               = 2;
    public static final int DIAG_ITEM_DESC_TEXT_VIEW     = 3;
    public static final int DIAG_ITEM_DATE_TEXT_VIEW     = 4;
    public static final int DIAG_ITEM_ONSET_TEXT_VIEW    = 5;
    public static final int DIAG_ITEM_SEVERITY_TEXT_VIEW = 6;
    public static final int DIAG_ITEM_IMAGE_VIEW         = 7;
    public static final int DIAG_ITEM_RELATED_ICON       = 8;
    public static final int DIAG_ITEM_TREAT_ICON         = 9;
    public static final int DIAG_ITEM_NOT_APPROVED_ICON  = 10;

    public static final int DIAG_ADD_BUTTON    = 11;
    public static final int DIAG_SAVE_BUTTON   = 12;
    public static final int DIAG_CANCEL_BUTTON   = 13;

    public static final int DIAG_LIST_EMPTY      = 14;
    public static final int DIAG_ITEM_CHILD_PAD  = 15;
    public static final int DIAG_TITLE           = 16;
    
    
    /**
     * Holds the ICD-9 or ICD-10 model chosen in the constructor; every other method reads and
     * changes diagnoses through it.
     */
    private ClientDiagnosesViewModel _model;
    /**
     * Ineligibility dates for the episode, loaded once at construction and passed to canMoveUp and
     * canMoveDown when the context menu is built.
     */
    private List<PayorsourceDiagnosisIneligibilityDates> _pdid;
    
	/**
	 * Action codes for the long-click menu. MENU_DELETE is also the ID of the options-menu delete
	 * item, so both menus share the value 5.
	 */
	private static final int MENU_EDIT = 1;
    private static final int MENU_ADD_OPTIONAL = 2;
    private static final int MENU_DELETE = 5;
    
    private static final int MENU_MOVE_UP = 3;
    private static final int MENU_MOVE_DOWN = 4;
    private static final int MENU_TREAT = 6;
    private static final int MENU_VALIDATE = 7;
    private static final int MENU_NOT_TREAT = 8;
    private static final int MENU_RELATED_TO_HOSPICE_TERMINAL_ILLNESS = 9;
    private static final int MENU_NOT_RELATED_TO_HOSPICE_TERMINAL_ILLNESS = 10;
    
    /**
     * Size of menuLookup. The longest menu built has 8 entries: edit, add optional, up, down and
     * delete, plus three from treat and the two hospice-related entries.
     */
    private static final int TOTAL_MENU_ITEMS = 11;
    /**
     * Maps a position in the last context menu shown to a MENU_* code. longClickMenu fills it
     * through addMenu, and onListItemLongClick reads it with the selected position. Slots past the
     * current menu keep values from earlier menus but are never read for that menu.
     */
    private int[] menuLookup = new int[TOTAL_MENU_ITEMS];
    
    public DiagnosesListPresenter(final PCState pcstate)
    {
        super(pcstate);
        
        // Any ICD version other than 9 or 10, including a null version, throws. A presenter is
        // therefore never built with a null model.
        switch(_pcstate.Episode.getICDVersion())
        {
            case ICD_9:
            {
                _model = new ClientICD9DiagnosesViewModel(_pcstate, _db);
                break;
            }
            case ICD_10:
            {
                _model = new ClientICD10DiagnosesViewModel(_pcstate, _db);
                break;
            }
            default:
            {
                throw new IllegalArgumentException("Unsupported ICDVersions ID: " + ((_pcstate.Episode.getICDVersion() == null) ? "null" : _pcstate.Episode.getICDVersion().ID));
            }
        }
        _pdid = getPayorSourceEligibilityInfo();
    }
 

    /**
     * Only one list is shown, so listId is ignored for the count and for the item data.
     */
    @Override public int getListItemCount(final int listId)
    {
        return _model.getClientICDCodesCount();
    }
    
    @Override public Object getListItemData(final int listId, final int position)
    {
        return _model.getClientDiagnosisViewItem(position);
    }

    /**
     * The placeholder and the list are set once here, then again after each add, edit or delete.
     */
    @Override public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        checkListEmpty();
    }

    /**
     * Only delete gets this presenter's own handling in onOptionsItemSelected; the other item goes
     * to the base class.
     */
    @Override public void onMenuSetup()
    {
        _view.setupMenuItem(0, MENU_DELETE, MENU_DELETE, ResourceString.ACTION_DELETE.toString(), -1);
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }
    
    /**
     * Only a returning diagnosis editor triggers a refresh. The adapter it restarts was stopped by
     * onAdd, onEdit or onAddChildDiagnosis before the editor opened.
     */
    @Override public void childFinished(final IBasePresenter child)
    {
        if (child instanceof DiagnosesEditorPresenter)
        {
            checkListEmpty();
            _view.startAdapter(DIAG_LIST_VIEW);
        }
    }
    
    /**
     * Handles the result of the multi-select delete started from the options menu. Keys of
     * selectionMap are list positions, and the values are not read.
     */
    @Override public void onMultiSelectFinished(final int listId, final int multiSelectType, final Map<Integer, Object> selectionMap)
    {
        // Ends deletion mode before anything else, so that deletion mode set by
        // beginMultiSelectDeletion is closed even on cancel or an empty selection.
        _model.endMultiSelectDeletion();
        
        switch (multiSelectType)
        {
            // multi-select deletion
            case 777444122:
            {
                // An empty selection does nothing. Otherwise the confirmation lists each selected
                // ICD code on its own line under the prompt.
                if (selectionMap.size() > 0) 
                {
                    final ResourceString[] buttons = { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL};
                    final StringBuilder confirmationMsgBuilder = new StringBuilder(ResourceString.ICD_MULTI_SELECT_DELETE.toString());
                    for (Integer pos : selectionMap.keySet())
                    {
                        confirmationMsgBuilder.append("\n");
                        confirmationMsgBuilder.append(_model.getClientDiagnoses()
                                                            .getClientICDCode(pos)
                                                            .getICDCode());
                    }
                    
                    if (_view.showMessageBox(confirmationMsgBuilder.toString(),
                                             buttons,
                                             IBaseView.IconType.QUESTION) != ResourceString.ACTION_DELETE)
                    {
                        // cancel button of delete confirmation message pressed
                        break;
                    }
                    
                    // The positions are copied into an int array for the model. The adapter stays
                    // stopped while rows are removed so the list does not read positions that are
                    // changing.
                    int i = 0;
                    final int [] selectedIndexes = new int[selectionMap.keySet().size()];
                    _view.stopAdapter(DIAG_LIST_VIEW);
                    _view.startWorkInProgress("Deleting", "Deleting the selected diagnoses");
                    for(Map.Entry<Integer, Object> entry:  selectionMap.entrySet())
                    {
                        selectedIndexes[i++] = entry.getKey();
                    }
                    _model.Delete(selectedIndexes);
                    _view.finishWorkInProgress();
                    // The empty check runs before the adapter restarts, so deleting every row
                    // shows the placeholder in place of the list.
                    checkListEmpty();
                    _view.startAdapter(DIAG_LIST_VIEW);
                }
                break;
            }
        }
    }
    
    
    /**
     * Delete enters multi-select mode only when the model allows it; otherwise a notification is
     * shown. Either way the item counts as handled.
     */
    @Override public boolean onOptionsItemSelected(final int menuID)
    {
        switch (menuID)
        {                
            case MENU_DELETE:
            {
                if (_model.beginMultiSelectDeletion())
                {
                    _view.startMultiSelect(DIAG_LIST_VIEW, MultiSelectTypes.createPreDefinedType(this, 0));
                }
                else
                {
                    _view.showNotification("There are no deletable diagnoses");
                }
                return true;
            }
        }        
        return super.onOptionsItemSelected(menuID);
    }

    /**
     * Shows the empty-list placeholder and hides the list when the model has no codes, and the
     * reverse otherwise.
     */
    public void checkListEmpty()
    {
        if(_model.getClientICDCodesCount()== 0)
        {
           _view.setVisible(DIAG_LIST_EMPTY, IBaseView.VisibilityType.VISIBLE);
           _view.setVisible(DIAG_LIST_VIEW, IBaseView.VisibilityType.GONE);
        }
        else
        {
            _view.setVisible(DIAG_LIST_EMPTY, IBaseView.VisibilityType.GONE);
            _view.setVisible(DIAG_LIST_VIEW, IBaseView.VisibilityType.VISIBLE);
        }
    }
    
    /**
     * Queries the ineligibility dates by the current episode ID.
     */
    private List<PayorsourceDiagnosisIneligibilityDates> getPayorSourceEligibilityInfo()
    {   
        List<PayorsourceDiagnosisIneligibilityDates> pdidDates = null;
        
        PayorsourceDiagnosisIneligibilityDatesQuery pdid  = new PayorsourceDiagnosisIneligibilityDatesQuery(_db);
        pdidDates = pdid.loadByPayorsourceDiagnosisIneligibilityDatesEpiid(_pcstate.Episode.getEpiID()) ;
        
        return pdidDates;
    }
    
    /**
     * Adds the menu text and its lookup code at the given location if enabled is true.
     * @param menuItems
     * @param addLocation
     * @param enabled
     * @param menuText
     * @param lookupCode
     * @return false if not added to item, true if adds.
     */
    private boolean addMenu(String menuItems[], int addLocation, boolean enabled, String menuText, int lookupCode) {
    	boolean rv = false;
    	if(enabled) {
    		menuItems[addLocation] = menuText;
    		menuLookup[addLocation] = lookupCode;
    		rv = true;
    	}    	
    	return rv;
    }
    
    /**
     * Builds and shows the long-click menu for one diagnosis and returns the chosen index, or -1
     * when no diagnosis exists at that position. menuSize is counted first and must equal the
     * number of flags set true, because menuItems is sized from it and filled by addMenu. Example:
     * children allowed, can move down but not up, deletable, already validated, treat editable
     * with treat 1, and state RELATED give 2+1+1+1+1 = 6 entries: edit, add optional, move down,
     * delete, not treat, not related.
     */
    protected int longClickMenu(final int position)
	{
    	final PatientDiagnosis pt = _model.getClientDiagnoses().getClientICDCode(position);
    	
    	if(pt == null)
    	{
    	    return -1;
    	}
    	
    	int menuSize;
    	final boolean canAddOptional;
    	final boolean canMoveUp;
    	final boolean canMoveDown;
    	final boolean canDelete;
    	final boolean canValidate;
    	final boolean canTreatSelect;
    	final boolean canNotTreatSelect;
    	final boolean canRelatedSelect;
    	final boolean canNotRelatedSelect;
    	
    	// Edit is always shown; add optional only if it can have children
    	if (_model.getClientDiagnoses().canHaveChildren(position))
    	{
    		menuSize = 2;
    		canAddOptional = true;
    	}
    	else
    	{
            menuSize = 1;
            canAddOptional = false;
    	}
    	
    	// update the menu size for MenuMoveUp
        if (_model.getClientDiagnoses().canMoveUp(position, _pdid))
        {
            menuSize++;
            canMoveUp = true;
        }
        else
        {
            canMoveUp = false;
        }
        
        // update the menu size for MenuMoveDown
        if (_model.getClientDiagnoses().canMoveDown(position, _pdid))
        {
            menuSize++;
            canMoveDown = true;
        }
        else
        {
            canMoveDown = false;
        }
        
        // update the menu size for Delete
        if (_model.getClientDiagnoses().isDeletionAllowed(pt))
        {
            menuSize++;
            canDelete = true;
        }
        else
        {
            canDelete = false;
        }
        
        // update the menu size for Validate
        if (!_model.getClientDiagnoses().HasItBeenValidatedFromReferral(pt))
        {
            menuSize++;
            canValidate = true;
            canTreatSelect = false;
            canNotTreatSelect = false;
            canRelatedSelect = false;
            canNotRelatedSelect = false;
        }
        else
        {
            canValidate = false;
            // update the menu size for Treat, NotTreat and RelatedToHospiceTerminalIllness
            if (_model.getClientDiagnoses().isAllowTreatOrUnTreatEdit(pt))
            {
                final int treat = pt.getTreat();
                
                if (treat == 1)
                {
                    canNotTreatSelect = true;
                }
                else
                {
                    canNotTreatSelect = false;
                }
    
                if (treat != 1)
                {
                    canTreatSelect = true;
                }
                else
                {
                    canTreatSelect = false;
                }
                
                menuSize++;
            }
            else
            {
                canTreatSelect = false;
                canNotTreatSelect = false;
            }
            
            if (_model.getClientDiagnoses().isAllowRelatedOrUnRelatedToHospiceTerminalIllnessEdit(pt))
            {
                final DiagnosisRelatedToHospiceTerminalIllnessState currentRelatedState = pt.getRelatedToHospiceTerminalIllness();
                // UNDETERMINED offers both choices and needs two slots. A set state offers only
                // the opposite choice and needs one.
                if (currentRelatedState == DiagnosisRelatedToHospiceTerminalIllnessState.UNDETERMINED)
                {
                    canRelatedSelect = true;
                    canNotRelatedSelect = true;
    
                    menuSize++;
                    menuSize++;
                }
                else
                {
                    // offer only the opposite of the current state
                    canNotRelatedSelect = currentRelatedState == DiagnosisRelatedToHospiceTerminalIllnessState.RELATED;
                    canRelatedSelect = !canNotRelatedSelect;
                    menuSize++;
                }
            }
            else
            {
                canNotRelatedSelect = false;
                canRelatedSelect = false;
            }
        }
        final String menuItems[] = new String[menuSize];
        int addLocation = 0;
        
        // Edit is always added, so every menu built here has at least one entry. The order of
        // these calls sets the order of the menu entries.
        if (addMenu(menuItems, addLocation, true, ResourceString.DIAG_MENU_EDIT.toString(), MENU_EDIT)) addLocation++;
        if (addMenu(menuItems, addLocation, canAddOptional, _model.getAddOptionalDiagnosisDisplayString().toString(), MENU_ADD_OPTIONAL)) addLocation++;
        if (addMenu(menuItems, addLocation, canMoveUp, ResourceString.DIAG_MENU_MOVE_UP.toString(), MENU_MOVE_UP)) addLocation++;
        if (addMenu(menuItems, addLocation, canMoveDown, ResourceString.DIAG_MENU_MOVE_DOWN.toString(), MENU_MOVE_DOWN)) addLocation++;
        if (addMenu(menuItems, addLocation, canDelete, ResourceString.DIAG_MENU_DELETE.toString(), MENU_DELETE)) addLocation++;
        if (addMenu(menuItems, addLocation, canValidate, ResourceString.DIAG_MENU_VALIDATE.toString(), MENU_VALIDATE)) addLocation++;
        if (addMenu(menuItems, addLocation, canTreatSelect, ResourceString.DIAG_MENU_TREAT_DIAGNOSIS.toString(), MENU_TREAT)) addLocation++;
        if (addMenu(menuItems, addLocation, canNotTreatSelect, ResourceString.DIAG_MENU_NOT_TREAT_DIAGNOSIS.toString(), MENU_NOT_TREAT)) addLocation++;
        if (addMenu(menuItems, addLocation, canRelatedSelect, DiagnosisRelatedToHospiceTerminalIllnessState.RELATED.Description, MENU_RELATED_TO_HOSPICE_TERMINAL_ILLNESS)) addLocation++;
        // Its return value is ignored because no entry follows it.
        addMenu(menuItems, addLocation, canNotRelatedSelect, DiagnosisRelatedToHospiceTerminalIllnessState.NOT_RELATED.Description, MENU_NOT_RELATED_TO_HOSPICE_TERMINAL_ILLNESS);
       
        final int selection = _view.showContextMenu("Select a diagnosis action", menuItems);
        return selection;
  
    }
    
    /**
     * Opens the editor on a new parent diagnosis from the model. The adapter stays stopped until
     * childFinished restarts it.
     */
    private void onAdd()
    {
        _view.stopAdapter(DIAG_LIST_VIEW);
        
        _view.startView(ViewTypes.DiagnosesEditor, 
                        new DiagnosesEditorPresenter(_model.onAddClientParentDiagnosis(),_pcstate));
    }
    
    /**
     * Opens the editor on the diagnosis at this position. The adapter stays stopped until
     * childFinished restarts it.
     */
    private void onEdit(final int position)
    {
        _view.stopAdapter(DIAG_LIST_VIEW);
        
        _view.startView(ViewTypes.DiagnosesEditor, 
                        new DiagnosesEditorPresenter(_model.onEditClientDiagnosis(position),_pcstate));
    }

    /**
     * Turns the chosen menu index back into an action through menuLookup, so this depends on
     * longClickMenu having just filled that table for the same position.
     */
    @Override public void onListItemLongClick(final int listId, final int position, final Object data, long id) 
    {
    	int selection = longClickMenu(position);
    	if (selection != -1)
    	{
    		switch(menuLookup[selection])
            {
    	        case MENU_EDIT: 	                       onEdit(position); 	                                            break;
    	        case MENU_ADD_OPTIONAL:                    onAddChildDiagnosis(position);                                   break;
    	        case MENU_MOVE_UP:                         onMoveUp(position);                                              break;
    	        case MENU_MOVE_DOWN:                       onMoveDown(position);                                            break;
    	        case MENU_DELETE:                          onDelete(position);                                              break;
    	        case MENU_VALIDATE:                        onValidate(position); 	                                            break;
    	        // Both treat entries call one toggle, because the menu offers only the choice
    	        // opposite to the current value.
    	        case MENU_TREAT:
    	        case MENU_NOT_TREAT:                       toggleTreat(position); 				                            break;
    	        case MENU_RELATED_TO_HOSPICE_TERMINAL_ILLNESS:
                    setIsRelatedToHospiceTerminalIllness(position, DiagnosisRelatedToHospiceTerminalIllnessState.RELATED);  break;
                case MENU_NOT_RELATED_TO_HOSPICE_TERMINAL_ILLNESS:
                    setIsRelatedToHospiceTerminalIllness(position, DiagnosisRelatedToHospiceTerminalIllnessState.NOT_RELATED);   
            
    	    }
        }
    }
    /**
     * The move happens only after the model confirms it through the view, with the adapter stopped
     * while rows swap.
     */
    private void onMoveUp(final int position)
    {
        if(_model.confirmMoveUp(position, _view))
        {
            _view.stopAdapter(DIAG_LIST_VIEW);
            _model.MoveUp(position);
            _view.startAdapter(DIAG_LIST_VIEW);
        }
    }
    
    private void onMoveDown(final int position)
    {
        if(_model.confirmMoveDown(position, _view))
        {
            _view.stopAdapter(DIAG_LIST_VIEW);
            _model.MoveDown(position);
            _view.startAdapter(DIAG_LIST_VIEW);
        }
    }
    
    /**
     * Opens the editor on a new child of the diagnosis at this position.
     */
    private void onAddChildDiagnosis(final int position)
    {
        _view.stopAdapter(DIAG_LIST_VIEW);
        
        _view.startView(ViewTypes.DiagnosesEditor, 
                        new DiagnosesEditorPresenter(_model.onAddClientChildDiagnosis(position),_pcstate));
    }
    
    /**
     * Changes one row in place, so only that row is redrawn and the adapter is not restarted.
     */
    private void toggleTreat(final int position)
    {
        _model.toggleTreat(position, _view);
        
        _view.refreshList(DIAG_LIST_VIEW, position);
    }
    
    private void setIsRelatedToHospiceTerminalIllness(final int position, final DiagnosisRelatedToHospiceTerminalIllnessState isRelatedToHospiceTerminalIllness)
    {
        _model.setIsRelatedToHospiceTerminalIllness(position, isRelatedToHospiceTerminalIllness);
        
        _view.refreshList(DIAG_LIST_VIEW, position);
    }
    
    /**
     * A failed validation opens the editor on that diagnosis so it can be corrected; a passing one
     * only redraws the row.
     */
    private void onValidate(final int position)
    {
       if(!_model.Validate(position, _view))
       {
           onEdit(position);
       }
       else
       {
           _view.refreshList(DIAG_LIST_VIEW,position);
       }
    }
    
    /**
     * Deletes one diagnosis after the model's confirmation. The empty check runs before the
     * adapter restarts, so removing the last row shows the placeholder.
     */
    private void onDelete(final int position)
    {
        if(_model.confirmDeletion(position, _view))
        {
            _view.startWorkInProgress("Deleting", "Deleting the diagnosis");
            _view.stopAdapter(DIAG_LIST_VIEW);
            _model.Delete(position);
            checkListEmpty();
            _view.startAdapter(DIAG_LIST_VIEW);
            _view.finishWorkInProgress();
        }
    }

  
    /**
     * Nothing happens when validation or saving fails, and the screen stays open. On success the
     * item is marked complete, the Save result code is set, any stored visit recommendation for
     * this visit is deleted when the recommendation model reports it enabled, and the view closes.
     */
    private void saveAndClose()
    {

            if (_model.ValidateAndSaveClientDiagnoses(_view))
            {
                setVisitItemComplete(true);
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                
                VisitRecommendationModel visitRecModel = new VisitRecommendationModel(new VisitRecommendationDataSource(getDataSource()), _pcstate, null);
                if(visitRecModel.isMedalogixEnabled())
                {
                    visitRecModel.deleteRecommendationIfExists(_pcstate.Visit.getCsvID());
                }
                
                _view.close();
            }
        
    }

    
    /**
     * Unsaved model changes make leaving ask whether to save, discard or stay; with none, leaving
     * is immediate.
     */
    @Override public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        if (_model.HasChanges())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    /**
     * Returns true for every button ID, including ones this switch does not handle.
     */
    @Override public boolean onButtonPressed(int buttonID)
    {
        switch (buttonID)
        {
            case DIAG_CANCEL_BUTTON:    onBackRequested();   return true;
            case DIAG_SAVE_BUTTON:      saveAndClose();      return true;
            case DIAG_ADD_BUTTON:	    onAdd();	         return true;
        }
        return true;
    }
    
    @Override public void onSave()
    {
        saveAndClose();
    }

	/**
	 * A plain tap always edits the tapped diagnosis.
	 */
	@Override public void onListItemClick(int listId, int position, Object data)
	{
	    onEdit(position);
	}

	

}
