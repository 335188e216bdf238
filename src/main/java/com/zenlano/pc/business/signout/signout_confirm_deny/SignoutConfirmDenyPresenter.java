/*
 * Drives the sign-out confirm/deny screen. It mirrors the model's decisions onto two pairs of
 * check buttons, fills in the service and visit-time text, and enables Continue only once both
 * questions are answered. The view is rebuilt from the model on create and on resume, so a
 * recreated view shows the choices already made. Continue saves the EvvOutcomes and closes with
 * the Save result. Go Back and the back request close with Cancel and save nothing.
 */
package com.zenlano.pc.business.signout.signout_confirm_deny;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.SignoutPresenterBase;

public class SignoutConfirmDenyPresenter extends PCBasePresenter {

    /**
     * View element IDs passed to _view and received in onButtonPressed; they must match the IDs
     * the view uses for its widgets.
     */
    public final static int SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DESCRIPTION = 1;
    public final static int SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY = 2;
    public final static int SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM = 3;
    public final static int SIGNOUT_CONFIRM_DENY_VISIT_TIME = 4;
    public final static int SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY = 5;
    public final static int SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM = 6;
    public final static int SIGNOUT_CONFIRM_DENY_GO_BACK = 7;
    public final static int SIGNOUT_CONFIRM_DENY_CONTINUE = 8;

    /**
     * Stored from the constructor and exposed only through getters; this class does not use them
     * itself.
     */
    private final ResourceString mSelection;
    private final SignoutPresenterBase.SignatureClient mSignatureClient;

    private SignoutConfirmDenyModel mModel;

    public SignoutConfirmDenyPresenter(PCState pcState, SignoutConfirmDenyModel model, ResourceString selection, SignoutPresenterBase.SignatureClient signatureClient) {
        super(pcState);

        mModel = model;
        mSelection = selection;
        mSignatureClient = signatureClient;
    }

    public ResourceString getSelection() {
        return mSelection;
    }

    public SignoutPresenterBase.SignatureClient getSignatureClient() {
        return mSignatureClient;
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        setupView();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        setupView();
    }

    @Override
    public void onBackRequested() {
        onCancel();
    }

    /**
     * Saves before setting the result and closing, so the outcomes are written before the caller
     * sees the Save code.
     */
    @Override
    public void onSave() {
        mModel.saveEvvOutcomes(mModel.getmEvvOutcomes());
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    /**
     * Closes without touching the model, so any choices made are discarded.
     */
    private void onCancel() {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
    }

    private void setupView() {
        setupButtons();
        setupTextViews();
    }

    private void setupButtons() {
        setupServiceInfoButtons();
        setupVisitTimeButtons();
        setupContinueButton();
    }

    /**
     * Before any answer, both buttons are cleared rather than one being picked as the default.
     * After an answer, exactly one of the pair is checked.
     */
    private void setupServiceInfoButtons() {
        if (mModel.getServiceInfoDecisionMade()) {
            boolean serviceInfoConfirmed = mModel.getServiceInfoConfirmed();

            _view.setCheckButton(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY, !serviceInfoConfirmed);
            _view.setCheckButton(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM, serviceInfoConfirmed);
        } else {
            defaultButtons(new int[]{SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY, SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM});
        }
    }

    private void setupVisitTimeButtons() {
        if (mModel.getVisitTimeDecisionMade()) {
            boolean visitTimeConfirmed = mModel.getVisitTimeConfirmed();

            _view.setCheckButton(SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY, !visitTimeConfirmed);
            _view.setCheckButton(SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM, visitTimeConfirmed);
        } else {
            defaultButtons(new int[]{SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY, SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM});
        }
    }

    private void defaultButtons(int[] buttons) {
        for (int button : buttons) {
            _view.setCheckButton(button, false);
        }
    }

    /**
     * Continue stays disabled until both DecisionMade flags are true; denying counts as a
     * decision.
     */
    private void setupContinueButton() {
        _view.setEnabled(SIGNOUT_CONFIRM_DENY_CONTINUE, mModel.getServiceInfoDecisionMade() && mModel.getVisitTimeDecisionMade());
    }

    private void setupTextViews() {
        _view.setText(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DESCRIPTION, mModel.getServiceInfo());
        _view.setText(SIGNOUT_CONFIRM_DENY_VISIT_TIME, mModel.getVisitTime());
    }

    /**
     * Each Deny/Confirm pair behaves like a radio group. The opposite button is cleared before the
     * pressed one is checked, the choice is stored in the model, and Continue is re-evaluated so
     * it turns on as soon as the second question is answered. IDs handled here return true; any
     * other ID is passed to the base presenter, and its result is returned.
     */
    @Override
    public boolean onButtonPressed(int buttonId) {
        boolean result = true;

        switch (buttonId) {
            case SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY:
                setButtonSelected(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM, false);
                setButtonSelected(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY, true);
                mModel.setServiceInfoConfirmed(false);
                setupContinueButton();
                break;

            case SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM:
                setButtonSelected(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_DENY, false);
                setButtonSelected(SIGNOUT_CONFIRM_DENY_SERVICE_INFO_CONFIRM, true);
                mModel.setServiceInfoConfirmed(true);
                setupContinueButton();
                break;

            case SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY:
                setButtonSelected(SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM, false);
                setButtonSelected(SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY, true);
                mModel.setVisitTimeConfirmed(false);
                setupContinueButton();
                break;

            case SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM:
                setButtonSelected(SIGNOUT_CONFIRM_DENY_VISIT_TIME_DENY, false);
                setButtonSelected(SIGNOUT_CONFIRM_DENY_VISIT_TIME_CONFIRM, true);
                mModel.setVisitTimeConfirmed(true);
                setupContinueButton();
                break;

            case SIGNOUT_CONFIRM_DENY_CONTINUE:
                onSave();
                break;
            case SIGNOUT_CONFIRM_DENY_GO_BACK:
                onCancel();
                break;

            default:
                result = super.onButtonPressed(buttonId);
        }

        return result;
    }

    private void setButtonSelected(int button, boolean isSelected) {
        _view.setCheckButton(button, isSelected);
    }
}
