/*
 * Drives a screen for picking one ICD code from a searchable list held in a SelectICDCodeViewModel
 * that the caller passes in. On creation it fills the search-type and frequently-used drop-downs
 * and the ICD version label from the model. Typing and choosing a search type only update the
 * model; the list reloads on the search button, an IME action, or a frequently-used change that
 * the model accepts. A tap on a row selects that code and saves, and the view closes only when the
 * model's save succeeds.
 */
package com.zenlano.pc.business.presenters.diagnoses;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.diagnosesandprocedures.SelectICDCodeViewModel;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.Diagnoses;

public class DiagnosesSelectPresenter extends PCBasePresenter
{
    /**
     * View IDs used to address this screen's controls and the parts of each row.
     */
    public static final int DIAG_SELECT_VIEW            = 1;
    public static final int DIAG_SELECT_LIST            = 2;
    public static final int DIAG_SELECT_TYPE            = 3;
    public static final int DIAG_SELECT_SEARCH_TYPE     = 4;
    public static final int DIAG_SELECT_SEARCH_TEXT     = 5;
    public static final int DIAG_SELECT_SEARCH_BUTTON_  = 6;
    public static final int DIAG_SELECT_ITEM            = 7;
    public static final int DIAG_SELECT_ITEM_PROCEDURE  = 8;
    public static final int DIAG_SELECT_ITEM_CODE       = 9;
    public static final int DIAG_SELECT_ICD_VERSION     = 10;
    
    /**
     * Options-menu IDs: save, or close without saving.
     */
    public static final int MENU_SAVE      = 1;
    public static final int MENU_DO_NOT_SAVE= 2;
    private SelectICDCodeViewModel _model;
    /**
     * Format for the version label, filled with the description of the model's ICD version.
     */
    private static final String TITLE_ICD_VERSION = "Version: %s";
    
    /**
     * A null model is rejected here, so the other methods can use _model without a null check.
     */
    public DiagnosesSelectPresenter(final SelectICDCodeViewModel model)
    {
        super();
        
        if (model == null)
        {
            throw new RuntimeException("model cannot be null");
        }
        
        _model = model;
    }
    
    /**
     * The search text is limited to 30 characters. Each drop-down is filled from the model and
     * starts at the position the model reports as selected.
     */
    private void populateControls()
    {
        _view.setMaxLength(DIAG_SELECT_SEARCH_TEXT, 30);
        
        _view.setDropDownListItems(DIAG_SELECT_SEARCH_TYPE, 
                                   _model.getSearchByTypeOptionDescriptions(), 
                                   _model.findSearchByTypeSelectPosition(), 
                                   true);
        
        _view.setDropDownListItems(DIAG_SELECT_TYPE, 
                _model.getFrequentlyUsedOptionDescriptions(), 
                _model.findFrequentlyUsedSelectPosition(), 
                true);
        
        _view.setText(DIAG_SELECT_ICD_VERSION, String.format(TITLE_ICD_VERSION, _model.getICDVersion().Description));
    }
    
    /**
     * The adapter is stopped while the model reloads, so the list never reads codes during a
     * reload.
     */
    private void refreshICDCodesList()
    {
        _view.stopAdapter(DIAG_SELECT_LIST);
        
        _model.reloadICDCodes();
        
        _view.startAdapter(DIAG_SELECT_LIST);
    }

    /**
     * The view closes and the result code is set to Save only when the model's save succeeds.
     */
    private void saveAndClose()
    {
        if (_model.save(_view))
        {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            
            _view.close();
        }
    }
    
    @Override public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        populateControls();
    }

    @Override public void onMenuSetup()
    {
        _view.setupMenuItem(0, MENU_SAVE, MENU_SAVE, ResourceString.ACTION_SAVE.toString(), -1);
        _view.setupMenuItem(0, MENU_DO_NOT_SAVE, MENU_DO_NOT_SAVE, ResourceString.ACTION_DISCARD.toString(), -1);
    }
    
    @Override public int getListItemCount(final int listId)
    {
        return _model.countICDCodes();
    }

    /**
     * A missing code, description or code text shows as an empty string, so a row is built even
     * when the model returns null.
     */
    @Override public Object getListItemData(final int listId, final int position)
    {
        ListHolder item = new ListHolder(DIAG_SELECT_ITEM);
        
        final Diagnoses icdCode = _model.getICDCode(position);
        
        item.setText(DIAG_SELECT_ITEM_PROCEDURE, 
                icdCode != null && icdCode.getDescription() != null ? icdCode.getDescription() : "");
        
        item.setText(DIAG_SELECT_ITEM_CODE, 
                     icdCode != null && icdCode.getICDCode() != null ? icdCode.getICDCode() : "");
        
        item.setSelectableInMultiSelectMode(true);
        
        return item;
    }
    
    /**
     * Leaving never asks for confirmation, even after a selection was made.
     */
    @Override public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    /**
     * An IME action, such as the keyboard's done key, runs the search as the search button does.
     */
    @Override public void onIMEAction(int actionId, String text)
    {
        super.onIMEAction(actionId, text);
        refreshICDCodesList();
    }
    
    @Override public void onSave()
    {
        saveAndClose();
    }
    
    /**
     * The base class handles the menu ID first. Do-not-save closes without setting a result code,
     * and true is returned for every ID.
     */
    @Override public boolean onOptionsItemSelected(int menuID)
    {
        super.onOptionsItemSelected(menuID);
        
        switch(menuID)
        {
            case MENU_SAVE:
            {
                saveAndClose();
                break;
            }
            case MENU_DO_NOT_SAVE:
            {
                _view.close();
                break;
            }
        }
        
        return true;
    }

    /**
     * A new search type is only stored and takes effect on the next search. A frequently-used
     * change reloads the list only when the model reports that it accepted the change.
     */
    @Override public void onDropDownItemSelected(final int position, final int listId, final String item, final long id)
    {
        switch(listId)
        {
            case DIAG_SELECT_SEARCH_TYPE:
            {
                _model.setCurrentSearchByType(position);
                break;
            }
            case DIAG_SELECT_TYPE:
            {
                if (_model.setCurrentFrequentlyUsed(position))
                    refreshICDCodesList();
                break;
            }
            default:
            {
                super.onDropDownItemSelected(position, listId, item, id);
                break;
            }
        }
    }

    /**
     * Search text is stored as it changes but not applied until a search is run.
     */
    @Override public boolean onTextEditChanged(final int viewID, final String text)
    {
        switch(viewID)
        {
            case DIAG_SELECT_SEARCH_TEXT:
            {
                _model.setCurrentSearchText(text);
                return true;
            }
        }
        return super.onTextEditChanged(viewID, text);
    }

    @Override public boolean onButtonPressed(final int buttonID)
    {
        switch(buttonID)
        {
            case DIAG_SELECT_SEARCH_BUTTON_:
            {
                refreshICDCodesList();
                break;
            }
        }
        return super.onButtonPressed(buttonID);
    }

    /**
     * A tap selects the code and tries to save at once, so the list offers a single choice per
     * visit to this screen.
     */
    @Override public void onListItemClick(final int listId, final int position, final Object data)
    {
        _model.setSelectedICDCode(position);
        saveAndClose();
    }
}
