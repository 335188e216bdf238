/*
 * Shows supply type menu groups in a multi-select list and asks the user to confirm the chosen
 * entries. On confirmation it loads those supply types from the database, keeps their id and
 * description, and closes with Save so the parent can read them through getSelectedSupplyTypes. A
 * finish with any other request code, or with nothing selected, closes with Cancel.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.android.pc.db.query.SupplyTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.SupplyTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplyTypeMultiselectPresenter extends PCBasePresenter {
    public static final int STM_TITLE = 1;
    public static final int STM_MULTI_ADD_LIST_VIEW = 10;
    public static final int STM_ITEM = 6;
    public static final int STM_ITEM_TEXT = 7;
    
    private static final String MULTI_ADD_CONFIRMATION_SINGULAR = "Are you sure you want to add the selected supply?";
    private static final String MULTI_ADD_CONFIRMATION_PLURAL = "Are you sure you want to add the %d selected supplies?";
    
    /**
     * Supply type id to description, filled only after a confirmed add.
     */
    private Map<Integer, String> _selectedSupplyTypes = new HashMap<Integer, String>();
    /**
     * Starts multi-select only on the first onCreated call, so a later onCreated call does not
     * start it again.
     */
    private boolean _firstRun = true;
    private ArrayList<MenuGroup> _supplyTypeList;

    public SupplyTypeMultiselectPresenter(PCState state,
            ArrayList<MenuGroup> supplyTypeList) {
        super(state);
        this._supplyTypeList = supplyTypeList;
    }

    @Override
    public int getListItemCount(int sectionId) {
        return _supplyTypeList.size();
    }

    @Override
    public Object getListItemData(int sectionId, int rowPosition) {
        ListHolder holder = new ListHolder(STM_ITEM);
        holder.setText(STM_ITEM_TEXT, _supplyTypeList.get(rowPosition).name());
        
        return holder;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        _view.setText(STM_TITLE, "Add Supplies and Packages");
        if (_firstRun) {
            _view.startMultiSelect(STM_MULTI_ADD_LIST_VIEW, 
                MultiSelectTypes.createPreDefinedType(this, 2));
            _firstRun = false;
        }
    }
    
    @Override
    public void onMultiSelectFinished(int listId, int requestCode,
            Map<Integer, Object> selectedItems) {
        
        String confirmationMessage;
        
        // request code of a finished multi-add selection
        if (requestCode == 777444122 && selectedItems.size() > 0) {
            _view.stopAdapter(STM_MULTI_ADD_LIST_VIEW);
            ResourceString[] options = {ResourceString.ACTION_ADD, ResourceString.ACTION_CANCEL};
            
            // For example, three picks give "Are you sure you want to add the 3 selected
            // supplies?".
            if (selectedItems.size() > 1) {
                confirmationMessage = String.format(MULTI_ADD_CONFIRMATION_PLURAL, selectedItems.size());
            }
            else {
                confirmationMessage = MULTI_ADD_CONFIRMATION_SINGULAR;
            }
            
            if (_view.showMessageBox(confirmationMessage, options, IBaseView.IconType.QUESTION) == ResourceString.ACTION_ADD) {
                _view.startWorkInProgress("Adding", "Adding the selected diagnoses");
                
                List<Integer> selectedSupplyIDs = new ArrayList<Integer>();
                
                // The map keys are row positions in _supplyTypeList and are turned into supply
                // type ids here.
                for(Integer idx: selectedItems.keySet()) {
                    selectedSupplyIDs.add(_supplyTypeList.get(idx).ID());
                }
                
                SupplyTypesQuery query = new SupplyTypesQuery(_db);
                List<SupplyTypes> selectedTypes = query.loadForSupplyTypeIDs(selectedSupplyIDs);
                
                // Results are keyed by supply type id, so duplicate ids collapse into one entry.
                for(SupplyTypes select: selectedTypes) {
                    _selectedSupplyTypes.put(select.getSupplyTypeID(), select.getDescription());
                }
                
                _view.finishWorkInProgress();
                setResultCode(BasePresenter.ResultCodes.Save);
                _view.close();
            }
            else {
                // Declining the confirmation restarts the list and multi-select so the user can
                // change the selection.
                _view.startAdapter(STM_MULTI_ADD_LIST_VIEW);
                _view.startMultiSelect(STM_MULTI_ADD_LIST_VIEW, 
                    MultiSelectTypes.createPreDefinedType(this, 2));
            }
        }
        else {
            setResultCode(BasePresenter.ResultCodes.Cancel);
            _view.close();
        }
    }
    
    /**
     * Returns the presenter's own map, which is empty unless an add was confirmed.
     */
    public Map<Integer, String> getSelectedSupplyTypes() {
        return _selectedSupplyTypes;
    }
}
