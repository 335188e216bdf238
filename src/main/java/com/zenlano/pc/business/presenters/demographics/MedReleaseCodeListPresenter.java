/*
 * Shows the active medical release codes as a single-choice list that highlights the episode's
 * current code, and saves the chosen code to the visit. The chosen code and its row index are kept
 * together: a click updates both and redraws the list. Saving writes the code inside a database
 * transaction, then closes with the Save result code.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.MedicalReleaseCodesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.MedicalReleaseCodes;

import java.util.List;

public class MedReleaseCodeListPresenter extends PCBasePresenter {
	/**
	 * Active codes loaded once in the constructor; row n of the list shows element n.
	 */
	private List<MedicalReleaseCodes> _medRelCodes = null;

	public final static int MENU_SAVE = 10;
	public final static int MENU_DO_NOT_SAVE = 11;
	
	public final static int MEDREL_LIST = 12;
	public final static int MEDREL_ITEM = 13;
	public final static int MEDREL_CODE = 14;
	public final static int MEDREL_DESC = 15;
	public final static int SAVE_BUTTON = 16;
	public final static int CANCEL_BUTTON = 17;
	public final static int MEDREL_LIST_EMPTY = 18;
	public final static int MEDREL_LAYOUT = 19;
	public final static int MEDREL_SELECTED_ITEM = 20;
	
	/**
	 * Code that saving writes; it starts as the episode demographics' code, and getRelCodeIndex
	 * may replace it with the first active code.
	 */
	private Character _medReleaseCode = null;
	/**
	 * Row drawn with the selected layout, -1 when none.
	 */
	private int _selectedItem = -1;
	
	public MedReleaseCodeListPresenter(PCState pcstate) {
        super(pcstate);
        
        //Get current MReL Code
        _medReleaseCode = _pcstate.Episode.getDemographics().getMedReleaseCode();
        
        loadMedicalReleaseCodes();
    }
	
	private void loadMedicalReleaseCodes(){
		_medRelCodes = MedicalReleaseCodesQuery.loadAllActive(_db);
	}

	@Override
	public void onCreated(final IBaseView activity){
		super.onCreated(activity);
		
		// The selection is computed while the adapter is stopped, so the rows are drawn with the
		// highlight once it restarts.
		_view.stopAdapter(MEDREL_LIST);
		selectReleaseCode();
		_view.startAdapter(MEDREL_LIST);
	}
	
	private void selectReleaseCode() {
		_selectedItem = getRelCodeIndex();
	}
	
	/**
	 * Returns the index of the current code. When the code is null or unknown, it falls back to
	 * index 0 and adopts that code. With no active codes it returns -1 and keeps the current code.
	 */
	private int getRelCodeIndex(){
		if (_medReleaseCode == null) {
			_selectedItem = -1;
		} else {
			int count = 0;
			for(MedicalReleaseCodes rel : _medRelCodes) {
				if (rel.getCode().equals(_medReleaseCode)) {
					return count;
				}
				count++;
			}
		}
		//no or unknown code: fall back to the first one
		if (_medRelCodes.isEmpty()) {
			return -1;
		}
		_medReleaseCode = getMedRelCode(0);
		
		return 0;
	}
	
	private boolean validateFields(){		
		// Null remains here when there are no active codes and the episode had no code, or when
		// the chosen entry's code is null.
		if (_medReleaseCode == null) {
			_view.showMessageBox("You must select a release type");
			return false;
		}
		
		return true;
	}
	
	@Override
	public void onListItemClick(final int listId, final int selectedPosition, final Object data) {
		// Clicking the row that is already selected does nothing; otherwise the list is redrawn so
		// the highlight moves.
		if (selectedPosition != _selectedItem) { //User clicked a new select item
			_view.stopAdapter(MEDREL_LIST);
			_selectedItem = selectedPosition;
			_medReleaseCode = getMedRelCode(selectedPosition);
			_view.startAdapter(MEDREL_LIST);
		}
	}
	
	@Override
    public boolean onButtonPressed(final int id) {    	
		switch(id) {
	    	case SAVE_BUTTON:{ //save button pressed, save and close
	    		saveAndClose();
	    		return true;
	    	}
	    	case CANCEL_BUTTON:{
	    		// Save leaves only if saving succeeds and Discard always leaves; Cancel or any
	    		// other answer keeps the screen open.
	    		ResourceString buttons[] = {ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD, ResourceString.ACTION_CANCEL};
                ResourceString action = _view.showMessageBox("Do you want to save your changes?", buttons, IBaseView.IconType.QUESTION);
                
                if (action == ResourceString.ACTION_SAVE) {
                	saveAndClose();
                }
                else if (action == ResourceString.ACTION_DISCARD) {
                	_view.close();
                }
                return true;
	    	}	    
    	}
    	return (super.onButtonPressed(id));
    }	
	
	private Character getMedRelCode(final int index) {
		final MedicalReleaseCodes rel = _medRelCodes.get(index);
		
		// A null list entry yields the literal 'N'.
		if (rel != null) {
			return rel.getCode();
		}
		else {
			return 'N';
		}
	}
	

	private void saveAndClose(){
		if (validateFields()) {
	    	// A failed save keeps the screen open; saveRecord has already shown the error.
	    	if (saveRecord()) {
        		_resultCode = BasePresenter.ResultCodes.Save.Code;
            	_view.close();
        	}
    	}
	}
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
		// Always asks, even without clicks, because getRelCodeIndex may already have replaced the
		// stored code with the first active one.
		return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
	}
	
	private boolean saveRecord(){
      	try {
      		// Any exception rolls the transaction back, is logged and shown as an error, and makes
      		// the method return false.
      		_db.beginTransaction();
      		_pcstate.Visit.updateMedicalReleaseCode(_medReleaseCode);
      		
      		_db.commitTransaction();
        } catch (final Exception ex) {
        	_db.rollbackTransaction();
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error updating Medical Release Code", IBaseView.IconType.ERROR);
            
        	return false;
        } 
      	
      	return true;
	}

	@Override
	public Object getListItemData(final int listId, final int index) {
		// The selected row uses the MEDREL_SELECTED_ITEM layout, every other row MEDREL_ITEM.
		final int listLayoutId = (index == _selectedItem) ? MEDREL_SELECTED_ITEM : MEDREL_ITEM;
		
		final ListHolder tb = new ListHolder(listLayoutId);
		
		final MedicalReleaseCodes rel = _medRelCodes.get(index);
		tb.setText(MEDREL_CODE, String.valueOf(rel.getCode()));
		tb.setText(MEDREL_DESC, rel.getDescription());
		tb.setSelectableInMultiSelectMode(false);

		return tb;
	}

	@Override
	public int getListItemCount(final int listId) {
		return _medRelCodes.size();
	}

}
