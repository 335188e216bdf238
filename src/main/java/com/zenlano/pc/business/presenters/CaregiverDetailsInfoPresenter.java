/*
 * Shows the caregiver details form, either for a contact chosen from the list or, when no contact
 * is given, a blank "other caregiver" form. The model supplies one validator, which onCreated
 * attaches to all four inputs along with a 50-character cap before revealing the matching section.
 * On continue, all inputs are passed to CaregiverDetailsModel. The model's error texts are then
 * checked, and only when all are null is Save set and the screen closed. Back and the back request
 * both close the screen with Cancel, which the list screen's childFinished ignores.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.CaregiverDetailsModel;
import com.zenlano.pc.business.CaregiverDetailsTextInputValidator;
import com.zenlano.pc.interfaces.lw.Contacts;

public class CaregiverDetailsInfoPresenter extends PCBasePresenter {
    /**
     * 19 and 20 are buttons, 11 to 18 are sections and display views, and 21 to 24 are the
     * editable inputs that save reads.
     */
    public static final int CAREGIVER_BUTTON_GOBACK = 19;
    public static final int CAREGIVER_BUTTON_CONTINUE = 20;

    public static final int CAREGIVER_INFO = 11;
    public static final int CAREGIVER_OTHER = 12;
    public static final int CAREGIVER_NAME = 18;

    public static final int CAREGIVER_EMAIL_TEXT = 13;
    public static final int CAREGIVER_EMAIL_TEXT_LAYOUT = 14;
    public static final int CAREGIVER_OTHER_FIRSTNAME_TEXT_LAYOUT = 15;
    public static final int CAREGIVER_OTHER_LASTNAME_TEXT_LAYOUT = 16;
    public static final int CAREGIVER_OTHER_EMAIL_TEXT_LAYOUT = 17;

    public static final int CAREGIVER_EMAIL_TEXT_INPUT = 21;
    public static final int CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT = 22;
    public static final int CAREGIVER_OTHER_LASTNAME_TEXT_INPUT = 23;
    public static final int CAREGIVER_OTHER_EMAIL_TEXT_INPUT = 24;

    private static final int MAX_FIELD_LENGTH = 50;

    /**
     * Null selects the "other caregiver" section and form.
     */
    private final Contacts mCaregiver;
    private final CaregiverDetailsModel mModel;
    private final CaregiverDetailsTextInputValidator mValidator;

    public CaregiverDetailsInfoPresenter(final CaregiverDetailsModel model, final Contacts caregiver) {
        super();
        mModel = model;
        // The same validator instance is shared by all four inputs.
        mValidator = model.getValidator();
        mCaregiver = caregiver;
    }

    @Override
    public void onCreated(IBaseView view) {
        // All four inputs get the cap and the validator, whichever section will be visible.
        _view.setMaxLength(CAREGIVER_EMAIL_TEXT_INPUT, MAX_FIELD_LENGTH);
        _view.setTextInputValidator(CAREGIVER_EMAIL_TEXT_INPUT, mValidator);

        _view.setMaxLength(CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT, MAX_FIELD_LENGTH);
        _view.setTextInputValidator(CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT, mValidator);

        _view.setMaxLength(CAREGIVER_OTHER_LASTNAME_TEXT_INPUT, MAX_FIELD_LENGTH);
        _view.setTextInputValidator(CAREGIVER_OTHER_LASTNAME_TEXT_INPUT, mValidator);

        _view.setMaxLength(CAREGIVER_OTHER_EMAIL_TEXT_INPUT, MAX_FIELD_LENGTH);
        _view.setTextInputValidator(CAREGIVER_OTHER_EMAIL_TEXT_INPUT, mValidator);

        // Only the matching section is made visible here; the other section's visibility is not
        // touched.
        if (mCaregiver != null) {
            showCaregiverInfoSection();
        } else {
            showOtherCaregiverSection();
        }
    }

    private void showCaregiverInfoSection() {
        // Shown as first name, a space, then last name.
        _view.setText(CAREGIVER_NAME, mCaregiver.getFirstName() + " " + mCaregiver.getLastName());

        // A contact with an email shows it as plain text and hides the input layout; without one,
        // the input is shown so an email can be entered.
        if (mCaregiver.getEmail() != null) {
            _view.setText(CAREGIVER_EMAIL_TEXT, mCaregiver.getEmail());
            _view.setVisible(CAREGIVER_EMAIL_TEXT, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(CAREGIVER_EMAIL_TEXT_LAYOUT, IBaseView.VisibilityType.GONE);
        } else {
            _view.setVisible(CAREGIVER_EMAIL_TEXT, IBaseView.VisibilityType.GONE);
            _view.setVisible(CAREGIVER_EMAIL_TEXT_LAYOUT, IBaseView.VisibilityType.VISIBLE);
        }

        _view.setVisible(CAREGIVER_INFO, IBaseView.VisibilityType.VISIBLE);
    }

    private void showOtherCaregiverSection() {
        _view.setVisible(CAREGIVER_OTHER, IBaseView.VisibilityType.VISIBLE);
    }

    private void save() {
        // All four inputs are read and passed whichever section is showing, together with
        // mCaregiver, which may be null.
        mModel.saveCaregiverDetails(mCaregiver,
                _view.getEditText(CAREGIVER_EMAIL_TEXT_INPUT),
                _view.getEditText(CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT),
                _view.getEditText(CAREGIVER_OTHER_LASTNAME_TEXT_INPUT),
                _view.getEditText(CAREGIVER_OTHER_EMAIL_TEXT_INPUT));

        // Error texts are checked in a fixed order (email, first name, last name, other email),
        // and only the first non-null one is set; if both name fields fail, only the first-name
        // error appears until continue is pressed again.
        if (mModel.getmEmailErrorText() != null) {
            _view.setError(CAREGIVER_EMAIL_TEXT_INPUT, mModel.getmEmailErrorText());
        } else if (mModel.getmFirstNameErrorText() != null) {
            _view.setError(CAREGIVER_OTHER_FIRSTNAME_TEXT_INPUT, mModel.getmFirstNameErrorText());
        } else if (mModel.getmLastNameErrorText() != null) {
            _view.setError(CAREGIVER_OTHER_LASTNAME_TEXT_INPUT, mModel.getmLastNameErrorText());
        } else if (mModel.getmOtherEmailErrorText() != null) {
            _view.setError(CAREGIVER_OTHER_EMAIL_TEXT_INPUT, mModel.getmOtherEmailErrorText());
        } else {
            // The result is set before closing so the parent's childFinished sees Save.
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    private void goBack() {
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        this.closeView();
    }

    @Override
    public void onBackRequested() {
        goBack();
    }

    @Override
    public boolean onButtonPressed(int controlID) {
        switch (controlID) {
            case CAREGIVER_BUTTON_GOBACK:
                goBack();
                return true;
            case CAREGIVER_BUTTON_CONTINUE:
                save();
                return true;
        }
        // Unhandled IDs go to the base presenter.
        return super.onButtonPressed(controlID);
    }
}
