/*
 * Shows a fixed certification statement with agree and cancel buttons and records the user's
 * choice in _resultCode. Agree runs onSave, which sets the Save code and then closes the view.
 * Cancel calls onBackRequested, and getCancelBehavior sets the Cancel code and answers LEAVE.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;

public class HospiceItemSetAttestationPresenter extends PCBasePresenter
{
    HospiceItemSetAttestationPresenter()
    {
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        _view.setText(TITLE_TEXTVIEW, HIS_TITLE, 8);
        _view.setText(MAIN_ATTESTATION_TEXTVIEW, HIS_ATTESTATION);
        _view.setText(AGREE_TEXT_TEXTVIEW, AGREE_STATEMENT);
    }

    @Override
    public boolean onButtonPressed(int buttonID)
    {
        // Button IDs are the constants declared below. Any other ID returns false, which reports
        // the press as not handled.
        switch (buttonID)
        {
        case AGREE_BUTTON:
            onSave();
            return true;
        case CANCEL_BUTTON:
            onBackRequested();
            return true;
        default:
            return false;
        }
    }

    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        // Sets the Cancel code before answering LEAVE. It applies to both the Cancel button and
        // the back button, while onSave sets the Save code instead.
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        //User taps cancel and hit back button
        Logger.info("HospiceItemSetAttestationPresenter", "Agent tapped on the Cancel or Back button");
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public void onSave()
    {
        // The result code is set before close, so it is already in place when the view closes.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        //User taps agree
        Logger.info("HospiceItemSetAttestationPresenter", "Agent tapped on the Agree button");
        _view.close();
    }

    public static final int BLACK = 0x00000000;
    public static final int GRAY = 0x00696969;
    /**
     * These IDs are shared with the view for the buttons and text views. They must stay distinct,
     * because onButtonPressed and setText select targets by them.
     */
    public static final int AGREE_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    public static final int TITLE_TEXTVIEW = 3;
    public static final int MAIN_ATTESTATION_TEXTVIEW = 4;
    public static final int AGREE_TEXT_TEXTVIEW = 5;
    
    private static final String HIS_TITLE = "Certification Statement";
    private static final String HIS_ATTESTATION = "I certify that the accompanying information accurately reflects patient assessment information for this patient and that I collected or coordinated collection of this information on the dates specified.  To the best of my knowledge, this information was collected in accordance with applicable Medicare and Medicaid requirements. I understand that reporting this information is used as a basis for payment from federal funds.  I further understand that failure to report such information will lead to a 2 percentage point reduction in the Fiscal Year payment determination.  I also certify that I am authorized to submit this information by this facility on its behalf.";
    private static final String AGREE_STATEMENT = "Selecting \u201cI agree\u201d confirms that you understand that your name, title, and sections of the HIS affected will be added to the HIS signature log for this patient.";
}
