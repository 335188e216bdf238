package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.therapy.TherapyItemInfo;

import java.util.ArrayList;

/**
 * Presenter to support editing a single therapy item (component) of just the carryover value
 * 
 */
public class TherapyEditOnlyCarryoverPresenter extends TherapyEditItemComponentBasePresenter 
{
    /**
     * Spinner positions index this list, so the spinner must list CARRYOVER first and NOCARRYOVER
     * second.
     */
    private ArrayList<String> _carryoverStatuses = new ArrayList<String>(2);   //Use name of the enum 
    private TherapyItemInfo.CarryoverStatus _carryoverStatusResult;
    public TherapyEditOnlyCarryoverPresenter(PCState state, TherapyItemInfo tempItem, String titleLabel) {
        super(state,tempItem, titleLabel);
        _carryoverStatuses.add(TherapyItemInfo.CarryoverStatus.CARRYOVER.name());
        _carryoverStatuses.add(TherapyItemInfo.CarryoverStatus.NOCARRYOVER.name());
        // If the user backs out without saving, getCarryoverStatus returns the item's original
        // status.
        _carryoverStatusResult = tempItem.getCarryoverStatus(); //Set/Save carryover status as our result in case they hit back
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        _view.setVisible(2, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(3, IBaseView.VisibilityType.GONE);
        //Swap button text - since reused
        _view.setText(100,ResourceString.Th_SetCO_Button.toString());
         
        
        // View 2 is the carryover spinner; view 3 is hidden because only the carryover value is
        // edited here.
        _tempItem.populateCarryoverSpinner(_view, 2,_carryoverStatusResult);
    }


    @Override
    public void onDropDownItemSelected(int position, int viewId, String text,long rowId) 
    {
        switch(viewId) 
        {
            // Only the carryover spinner is handled; other view ids are ignored and not passed on
            // to the base class.
            case 2:
                _tempItem.setCarryoverStatus(_carryoverStatuses.get(position).equals(TherapyItemInfo.CarryoverStatus.CARRYOVER.name()));
                break;
        }        
    }
    
    

    @Override
    public void onSave() 
    {
        // Saving needs an explicit CARRYOVER or NOCARRYOVER. Any other status keeps the screen
        // open and shows a message.
        switch (_tempItem.getCarryoverStatus()) 
        {
            case CARRYOVER:
            case NOCARRYOVER:
                _carryoverStatusResult = _tempItem.getCarryoverStatus();
                _resultCode = BasePresenter.ResultCodes.Save.Code; //This is needed so that the parent view know to react
                this._view.close();
                break;
            default:
                _view.showMessageBox(ResourceString.Th_SetCO_MustSelect.toString(), IBaseView.IconType.INFO);
                
        }
        
    }
    
    /**
     * @return CarryoverStatus indicating CARRYOVER or NOCARRYOVER
     * 
     */
    public TherapyItemInfo.CarryoverStatus getCarryoverStatus()
    {
        return _carryoverStatusResult;
    }


  
}
