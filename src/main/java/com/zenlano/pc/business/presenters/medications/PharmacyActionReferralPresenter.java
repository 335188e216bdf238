/*
 * Shows the referral screen for a patient's pharmacy action and turns button presses into status
 * changes. On creation it reads the current status from a model built without a status change, and
 * shows that status's text and the comments. When the record is already in Refer or Enrolled
 * status it locks the consent, decline, not-now and comment controls. Consent gates the referral
 * button. Referral and decline open the answer screen with that status and the typed comments,
 * not-now saves the NotNow status directly, and a Save result from the answer screen closes this
 * screen too.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.datasource.ContactsDataSource;
import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.datasource.PharmacyAnswersDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsModel;
import com.zenlano.pc.constants.Pharmacy;
import com.zenlano.pc.constants.PharmacyStatus;
import com.zenlano.pc.constants.ViewTypes;

public class PharmacyActionReferralPresenter extends PCBasePresenter
{
    /**
     * Control ids the view maps to its widgets.
     */
    public final static int          PHARMACY_ACTION_REFERRAL_BTN         = 1;

    public final static int          PHARMACY_ACTION_REFERRAL_COMMENTS    = 2;

    public final static int          PHARMACY_ACTION_DECLINE_BTN          = 3;

    public final static int          PHARMACY_ACTION_NOTNOW_BTN           = 4;

    public final static int          PHARMACY_ACTION_REFERRAL_CONSENT      = 5;

    public final static int          PHARMACY_ACTION_TALKINGPOINTSTEXT_TEXTVIEW     = 6;

    public final static int          PHARMACY_ACTION_REFERRAL_STATUS      = 7;

    public final static int          PHARMACY_ACTION_PLAY_VIDEO_BTN       = 8;

    private ContactsModel                  _contactsModel;

    private PharmacyActionAnswerModel      _pharmacyActionAnswerModel;

    /**
     * Video address read from settings in onCreated; the play button is hidden when it is null or
     * empty.
     */
    private String _videoUrl;

    public PharmacyActionReferralPresenter(PCState pcState)
    {
        super(pcState);

        _contactsModel = new ContactsModel(
                        new ContactsDataSource(getDataSource()),
                        pcState.Episode.getEpiID());

        // The short constructor keeps the stored status, last-update time and comments, so the
        // screen shows the record as it is; processNotNowDateTime replaces this model later.
        _pharmacyActionAnswerModel = new PharmacyActionAnswerModel(
                        new PatientPharmacyActionDataSource(getDataSource()),
                        new PharmacyAnswersDataSource(getDataSource()),
                        pcState.Patient.getPatientID(),
                        pcState.Episode.getEpiID(),
                        Pharmacy.Exactcare,
                        _pcstate.isInVisit(),
                        _pcstate.Visit,
                        "", //comments
                        new HDateTime());
    }


    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Comments are limited to 2000 characters.
        _view.setMaxLength(PHARMACY_ACTION_REFERRAL_COMMENTS, 2000);

        String pharmacyStatusDescription = _pharmacyActionAnswerModel.getPharmacyStatusDescription();
        _view.setText(PHARMACY_ACTION_REFERRAL_STATUS, pharmacyStatusDescription);

        _view.setText(PHARMACY_ACTION_REFERRAL_COMMENTS, _pharmacyActionAnswerModel.getComments());

        // For a Refer or Enrolled record, the consent box is shown checked but cannot be changed,
        // and decline, not-now and comment editing are turned off.
        if (!_pharmacyActionAnswerModel.canReferPatientToPharmacy(_pharmacyActionAnswerModel.getPharmacyStatus()))
        {
            _view.setEnabled(PHARMACY_ACTION_REFERRAL_CONSENT, false);
            _view.setCheckButton(PHARMACY_ACTION_REFERRAL_CONSENT, true);
            _view.setEnabled(PHARMACY_ACTION_DECLINE_BTN,false);
            _view.setEnabled(PHARMACY_ACTION_NOTNOW_BTN,false);
            _view.setEnabled(PHARMACY_ACTION_REFERRAL_COMMENTS, false);
        }

        // The referral button starts disabled; onCheckedChanged enables it once consent is
        // checked.
        _view.setEnabled(PHARMACY_ACTION_REFERRAL_BTN, false);

        // --- SETUP THE INSTRUCTIONS ---
        _view.setText(PHARMACY_ACTION_TALKINGPOINTSTEXT_TEXTVIEW,
                      Settings.ECP_REFERRAL_INSTRUCTONS.getValue());

        // --- VIDEO URL SETUP ---
        _videoUrl = Settings.ECP_VIDEO_URL.getValue();
        if (Utilities.isNullOrEmpty(_videoUrl))
        {
            _view.setVisible(PHARMACY_ACTION_PLAY_VIDEO_BTN, IBaseView.VisibilityType.GONE);
        }
    }


    @Override
    public boolean onButtonPressed(int controlId)
    {
        // The typed comments are read on every button press, including presses whose action
        // ignores them.
        String comments = _view.getEditText(PHARMACY_ACTION_REFERRAL_COMMENTS);

        switch (controlId)
        {
            // Referral and decline differ only in the status handed to the answer screen; the
            // record is saved there, and childFinished decides whether this screen closes.
            case PHARMACY_ACTION_REFERRAL_BTN:
                {
                    _view.startView(ViewTypes.PharmacyActionAnswers,
                                    new PharmacyActionAnswerPresenter(_pcstate, Pharmacy.Exactcare,
                                                                      PharmacyStatus.Refer,
                                                                      comments));

                }
                return true;
            case PHARMACY_ACTION_DECLINE_BTN:
                _view.startView(ViewTypes.PharmacyActionAnswers,
                                new PharmacyActionAnswerPresenter(_pcstate, Pharmacy.Exactcare,
                                                                  PharmacyStatus.Decline,
                                                                  comments));
                return true;

            case PHARMACY_ACTION_PLAY_VIDEO_BTN:
                if (!Utilities.isNullOrEmpty(_videoUrl))
                {
                    _view.openUrlInBrowser(_videoUrl);
                }
                return true;

            case PHARMACY_ACTION_NOTNOW_BTN:
                // Not-now saves at once and closes without opening the answer screen.
                processNotNowDateTime();
                closeView();
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds a new model with NotNow, which picks the latest record in the same way. It stamps the
     * status, the current time as last update and empty comments, reapplies the visit fields and
     * saves. The typed comments are not passed, and the model field is replaced by this new model.
     */
    private void processNotNowDateTime()
    {
        final int episodeId = _pcstate.Episode.getEpiID();
        final int personID = _pcstate.Patient.getPatientID();

        _pharmacyActionAnswerModel = new PharmacyActionAnswerModel(
                        new PatientPharmacyActionDataSource(getDataSource()),
                        new PharmacyAnswersDataSource(getDataSource()),
                        personID,
                        episodeId,
                        Pharmacy.Exactcare,
                        _pcstate.isInVisit(),
                        _pcstate.Visit,
                        "", //comments
                        new HDateTime(),
                        PharmacyStatus.NotNow);

        _pharmacyActionAnswerModel.save();
    }


    @Override
    public void childFinished(IBasePresenter childPresenter)
    {
        // Only a Save from the answer screen closes this screen; a cancel returns the user here.
        if (childPresenter instanceof PharmacyActionAnswerPresenter)
        {
            if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                closeView();
            }
        }
    }


    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked)
    {
        switch (controlId)
        {
            // Checking consent enables referral and disables decline and not-now; unchecking
            // reverses all three.
            case PHARMACY_ACTION_REFERRAL_CONSENT:
                {
                    _view.setEnabled(PHARMACY_ACTION_REFERRAL_BTN, isChecked);
                    _view.setEnabled(PHARMACY_ACTION_DECLINE_BTN,!isChecked);
                    _view.setEnabled(PHARMACY_ACTION_NOTNOW_BTN,!isChecked);

                    return true;
                }
            default:
                {
                    return false;
                }
        }
    }
}
