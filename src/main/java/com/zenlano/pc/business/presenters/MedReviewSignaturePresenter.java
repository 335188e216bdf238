/*
 * Medication review signature screen that adds a button (control 3) for recording that the review
 * was not performed. Both that button and the back action close the view with a Cancel result
 * code. Only the button also sets _medReviewResponse to MED_REVIEW_NOT_PERFORMED, which is how a
 * caller tells the two apart after close. All other buttons fall through to the base signature
 * handling.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;

public class MedReviewSignaturePresenter extends SignatureBasePresenter
{
    public static final int MED_REVIEW_NOT_PERFORMED = 99;
    
    /**
     * Stays -1 unless control 3 is pressed.
     */
    public int _medReviewResponse= -1;  //to track if the user chose not to perform review
    
    public MedReviewSignaturePresenter()
    {
        super();
    }

    public MedReviewSignaturePresenter(PCState pcstate)
    {
        super(pcstate);
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setVisible(3, IBaseView.VisibilityType.VISIBLE);
        _view.setText(3, "Medication review not performed");
        setAttestation("");
        _view.setTitle("Medications Review");
    }
    
    @Override
    public boolean onButtonPressed(int controlID)
    {
        boolean processed = true;
        
        switch(controlID)
        {   
            case 3:
                _medReviewResponse = MED_REVIEW_NOT_PERFORMED;
                _resultCode = BasePresenter.ResultCodes.Cancel.Code;
                _view.close();
                break;
            default:
                // The base class decides whether any other control was handled.
                processed = super.onButtonPressed(controlID);
        }
        
        return processed;
    }
    
    @Override
    public void onBackRequested()
    {
        // Going back leaves _medReviewResponse as it was.
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
    }
    
    
}
