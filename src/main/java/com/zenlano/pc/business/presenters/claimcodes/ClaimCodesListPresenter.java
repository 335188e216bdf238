/*
 * Lists a visit's patient claim codes, held in a ClaimCodesHelper that this presenter creates, and
 * opens ClaimCodesAddEditPresenter to add or edit entries. The helper's list is the only source
 * for rows: the count and row data read it directly, and adds, edits and deletes change it in
 * place. An edit sends a clone to the editor. When the editor returns Save, childFinished copies
 * its _currentCode back, replacing the edited row or inserting at the helper's chosen position.
 * Saving persists through the helper, marks the visit item complete and closes the view.
 */
package com.zenlano.pc.business.presenters.claimcodes;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ClaimCodesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ClaimModifiers;
import com.zenlano.pc.interfaces.lw.PatientClaimCodes;
import com.zenlano.pc.interfaces.lw.VisitClaimCodes;

public class ClaimCodesListPresenter extends PCVisitItemBasePresenter
{
	// UI Controls
    public static final int CLAIMCODES_LIST_LABEL = 1; 
    public static final int CLAIMCODES_LIST_EMPTY_TEXTVIEW = 2; 
    public static final int CLAIMCODES_LIST_VIEW = 3; 
    public static final int CLAIMCODES_ADD_BUTTON = 4; 
    public static final int CLAIMCODE_ITEM_VIEW = 5;
    public static final int CLAIMCODE_CODE_TEXTVIEW = 6;     
    public static final int CLAIMCODE_MODIFIER_TEXTVIEW = 7;               
    public static final int CLAIMCODE_START_TIME_TEXTVIEW = 8;  
    public static final int CLAIMCODE_DURATION_TEXTVIEW = 9;   
    public static final int CLAIMCODES_SAVE_BUTTON = 10;  
    public static final int CLAIMCODES_CANCEL_BUTTON = 11;  
    public static final int CLAIMCODE_PROPERTIES_LAYOUT = 12;      
	
	private ClaimCodesHelper _helper = null;
	/**
	 * Set when a row is clicked, used when the editor saves, then reset to -1.
	 */
	private int _positionBeingEdited = -1;
    /**
     * Field initializers run before the constructor body, so these colors are resolved when the
     * presenter is built.
     */
    private int _listBGColorDarkGray = _system.Resources().getResourceColor("ListDarkGray");
    private int _listBGColorBlack = _system.Resources().getResourceColor("ListBlack");

	public ClaimCodesListPresenter(PCState state) 
	{
		super(state);
		// Every editor receives this same helper, so they all work on its lists.
		_helper = new ClaimCodesHelper(_db, state);
	}
	
	@Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        checkListEmpty();
	}

	@Override
	public boolean onButtonPressed(int buttonId) 
	{
		boolean handled = true;
		
		switch(buttonId)
		{
		case CLAIMCODES_ADD_BUTTON:
			onAddButtonPressed();
			break;
		case CLAIMCODES_SAVE_BUTTON:
			onSaveButtonPressed();
			break;
		case CLAIMCODES_CANCEL_BUTTON:
			onCancelButonPressed();
			break;
		default:
			handled = false;
		}
		
		return handled;
	}
	
	private void onCancelButonPressed()
	{
		super.onBackRequested();
	}

	@Override
    public void onSave()
    {
		onSaveButtonPressed();
    }

    private void onSaveButtonPressed() 
    {
    	_helper.savePatientClaimCodes();
		_resultCode = BasePresenter.ResultCodes.Save.Code;
        // The visit item is marked complete on every save, even when the list is empty.
        setVisitItemComplete(true);
        _view.close();
	}

	@Override
	protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		if (_helper.arePatientClaimCodessDirty())
		{
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		}
		else
		{
			return IBasePresenter.CancelQueryBehavior.LEAVE;
		}
	}

	@Override
	public int getListItemCount(int id)
	{
    	// The id argument is ignored because there is only one list.
    	return _helper.getPatientClaimCodes().size();
	}
	
    @Override
    public Object getListItemData(int listID, int position)
    {
		ListHolder holder = new ListHolder(CLAIMCODE_ITEM_VIEW);
		
		PatientClaimCodes pcc = _helper.getPatientClaimCodes().get(position);
		
		// Attaches the row's PatientClaimCodes, which onListItemClick casts back from its data
		// argument.
		holder.setReturnTagReference(pcc);
		
		Integer id = pcc.getcodeid();
		// The result is used without a null check, so every stored code id must resolve to a code.
		VisitClaimCodes code = _helper.findClaimCode(id);
		
		String description = code.getDescriptionClaimCodes();
		holder.setText(CLAIMCODE_CODE_TEXTVIEW, code.getcode() + " - " + description);
		
	    // PPS rows show only the code text.
	    if (ClaimCodeTypes.PPS_CODE.Code.equals(code.getclaimcodetype()))
	    {
		    holder.setVisibility(CLAIMCODE_PROPERTIES_LAYOUT, IBaseView.VisibilityType.GONE);
	    }
	    else
	    {
	    	holder.setVisibility(CLAIMCODE_PROPERTIES_LAYOUT, IBaseView.VisibilityType.VISIBLE);
		    holder.setText(CLAIMCODE_START_TIME_TEXTVIEW, HDateTime.TimeFormat_HM_AMPM.format(pcc.getstart()));
	    	holder.setText(CLAIMCODE_DURATION_TEXTVIEW, pcc.getduration().toString());

	    	java.lang.String modText = null;
	    	Integer modID = pcc.getmdid1();
	    	// findClaimModifierPosition returns -1 when there is no match. Ids with no match, such
	    	// as the -1 the editor stores for G-codes, leave the modifier text blank.
	    	if (modID != null && _helper.findClaimModifierPosition(modID.intValue()) != -1)
	    	{
		    	ClaimModifiers mod = _helper.getClaimModifiers().get(_helper.findClaimModifierPosition(modID));
	    	    modText = mod.getmodifier();
	    	}
            if (modText !=  null && !modText.contentEquals(""))
            {
    	    	holder.setText(CLAIMCODE_MODIFIER_TEXTVIEW, modText);
            }
            else
            {
            	holder.setText(CLAIMCODE_MODIFIER_TEXTVIEW, "");	
            }
	    }
			
	    // Rows alternate colors: even positions are black and odd positions dark gray.
	    if ((position % 2) == 0)
		{
			holder.setBackgroundColor(-1, _listBGColorBlack);
		}
		else
		{
			holder.setBackgroundColor(-1, _listBGColorDarkGray);
		}
		return holder;
    }
    
	@Override
    public void childFinished(IBasePresenter child)
	{
        // child finished with Save result
        if( child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
        	// This is an exact class match, so a subclass of the editor would not be handled here.
        	if (child.getClass() == ClaimCodesAddEditPresenter.class)
        	{
        		// add or update code 
        		onChildClaimCodesAddEditPresenterFinished(child);
        	}
        	// Runs for any child that saved, so the empty message follows the list size.
        	checkListEmpty();
        }
        super.childFinished(child);
	}

	private void onChildClaimCodesAddEditPresenterFinished(IBasePresenter child) 
	{
		ClaimCodesAddEditPresenter cChild = (ClaimCodesAddEditPresenter)child;
		//Add or update item based on _inEditMode
		PatientClaimCodes newCode = cChild._currentCode;
		if (cChild._inEditMode)
		{
			// update and be sure to handle g-code if applicable
			if (_helper.isGCode(newCode.getcodeid()) && _helper.hasGCode())
        	{
        		// When a G-code is saved in edit mode, the target row is the existing G-code's
        		// position rather than the clicked row. This covers the editor's switch to the
        		// existing G-code.
        		_positionBeingEdited = _helper.findGCodePosition();
        	}
			_helper.getPatientClaimCodes().set(_positionBeingEdited, newCode);
			_view.refreshList(CLAIMCODES_LIST_VIEW, _positionBeingEdited);
			// Reset here so a later save cannot reuse a stale row position.
			_positionBeingEdited = -1;
		}
		else
		{
			// The adapter is stopped around the insert and restarted afterwards, the same pattern
			// onDelete uses.
			_view.stopAdapter(CLAIMCODES_LIST_VIEW);
			//Add the new item to the list
			addCode(newCode);
			_view.startAdapter(CLAIMCODES_LIST_VIEW);
		}
	}
	
	private void addCode(PatientClaimCodes newCode)
	{
		// The helper decides where the new code goes, so the list is not simply appended to.
		_helper.getPatientClaimCodes().add(_helper.findInsertPosition(newCode), newCode);	
	}
	
    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
        if (data != null)
        {
            final PatientClaimCodes pcc = (PatientClaimCodes)data;
            // Remembered before the menu is shown, and kept even if the menu is dismissed; the
            // next click overwrites it.
            _positionBeingEdited = position;
            
            ResourceString response = _view.showContextMenu(
                ResourceString.CC_Choose_Action.toString(),
                new ResourceString[]
                        { ResourceString.ACTION_EDIT, ResourceString.ACTION_DELETE });
            if( response != null )
            {
                switch (response)
                {
                    case ACTION_EDIT:
                    {
                        onEdit(pcc);
                        break;
                    }
                    case ACTION_DELETE:
                    {
                    	onDelete(pcc);
                        break;
                    }
                    default:
                        // ignore it
                }
            }    
        }
    }
    
    private void onDelete(PatientClaimCodes pcc)
    {
    	_view.stopAdapter(CLAIMCODES_LIST_VIEW);
    	_helper.deletePatientClaim(pcc, false);
    	_view.startAdapter(CLAIMCODES_LIST_VIEW);
    	checkListEmpty();
    }
    
    private void onEdit(PatientClaimCodes pcc)
    {
		// Editing a clone leaves the row unchanged if the editor is discarded; the copy replaces
		// the row only when the editor saves.
		PatientClaimCodes clone = (PatientClaimCodes)pcc.clone();
		ClaimCodesAddEditPresenter presenter = new ClaimCodesAddEditPresenter(_pcstate, _helper, clone);
		_view.startView(ViewTypes.ClaimCodeEditor, presenter);
    }

	@Override
    public void onListItemLongClick(int listId, int position, Object data,
                                    long id)
    {
    	// A long click behaves the same as a normal click.
    	onListItemClick(listId, position, data);
    }

    public void checkListEmpty()
	{
		{
			IBaseView.VisibilityType empty = IBaseView.VisibilityType.GONE;
			IBaseView.VisibilityType full = IBaseView.VisibilityType.VISIBLE;
			// Shows the empty message and hides the list when there are no rows, and does the
			// reverse otherwise.
			if (this.getListItemCount(CLAIMCODES_LIST_VIEW) == 0)
    		{
    			empty = IBaseView.VisibilityType.VISIBLE;
    			full = IBaseView.VisibilityType.GONE;
    		}
			_view.setVisible(CLAIMCODES_LIST_EMPTY_TEXTVIEW, empty);
			_view.setVisible(CLAIMCODES_LIST_VIEW, full);
		}
	}
    
	private void onAddButtonPressed() 
    {
		// Starts the editor in add mode; its saved code is inserted in
		// onChildClaimCodesAddEditPresenterFinished.
		ClaimCodesAddEditPresenter presenter = new ClaimCodesAddEditPresenter(_pcstate, _helper);
		_view.startView(ViewTypes.ClaimCodeEditor, presenter);
	}
}
