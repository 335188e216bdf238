/*
 * Base presenter for a signature capture screen. The clear button erases the drawing, and save
 * accepts it only if it is long enough, then stores the signature and closes with a Save result.
 * The result starts as Cancel, so closing without a valid save reports cancel. Subclasses can set
 * attestation text and override onSave, and NEXT_CONTROL_ID marks where their own control IDs can
 * begin.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.ISignatureView;

public class SignatureBasePresenter extends PCBasePresenter {
    public static final int BUTTON_CLEAR = 1;
    public static final int BUTTON_SAVE = 2;
    public static final int BUTTON_DYNAMIC = 3;

    public static final int SIGNATURE_ATTESTATION   = 4;
    public static final int NEXT_CONTROL_ID = 5;

    private String[] _signature=null;

    //Constants
    private static final int MINIMUM_ALLOWED_SCALED_SIGNATURE_LENGTH = 30;

    public SignatureBasePresenter(){
        ctor_common();
    }

    public SignatureBasePresenter(PCState startData){
        super(startData);
        ctor_common();
    }

    private void ctor_common(){
    	//Default the result to cancel
    	_resultCode = BasePresenter.ResultCodes.Cancel.Code;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
    }

    protected void setAttestation(String message) {
       _view.setText(SIGNATURE_ATTESTATION, message);
    }


    // Validate the controls on the view for any required data, etc.
    protected boolean isValid() {

   		// _view must implement ISignatureView, or this cast throws.
   		ISignatureView sigView = (ISignatureView)_view;
   		double tl = sigView.drawingLength();

        // A drawing length below 30 fails. A length of exactly 0 shows the empty message, 12.5
        // shows the too-short message, and 30 passes.
        if (tl < (double)(MINIMUM_ALLOWED_SCALED_SIGNATURE_LENGTH)) {
            if (tl == 0.0) {
                _view.showNotification(ResourceString.SIGNATURE_EMPTY.toString());
            } else {
                _view.showNotification(ResourceString.SIGNATURE_TOOSHORT.toString());
            }
            return false;
        }

        return true;
    }

    /**
     * Specializations can override this with an if statement
     */
    @Override
    public void onSave() {
        if (isValid()) {
        	ISignatureView sigView = (ISignatureView)_view;
            // The signature is stored only after validation passes, so getSignature returns null
            // until a save succeeds.
            _signature = sigView.getSignature();
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
     }

    @Override
    public boolean onButtonPressed(int buttonID) {
        switch (buttonID) {
            case BUTTON_CLEAR:
            	ISignatureView sigView = (ISignatureView)_view;
                sigView.clearSignature();
                return true;
            case BUTTON_SAVE:
                onSave();
                return true;
        }

        // Unhandled buttons return false here and are not passed to the base presenter.
        return false;
    }


    public String[] getSignature() {
        return _signature;
    }

}
