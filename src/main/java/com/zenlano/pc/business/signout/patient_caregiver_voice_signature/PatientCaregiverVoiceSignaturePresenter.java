/*
 * Drives the voice signature screen. It maps four button IDs to play, record, cancel and save,
 * keeps the play and record buttons' visibility and images in step with the model, and sets a Save
 * or Cancel result code before closing the view. Media callbacks from the view finish each cycle.
 * When playback completes, the decrypted temporary file is deleted; when recording stops, the same
 * record toggle runs again. Only the RECORD_AUDIO permission is requested.
 */
package com.zenlano.pc.business.signout.patient_caregiver_voice_signature;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.constants.AppPermission;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

public class PatientCaregiverVoiceSignaturePresenter extends PCBasePresenter {
    private PatientCaregiverVoiceSignatureModel mPatientCaregiverVoiceModel;

    /**
     * These IDs arrive in onButtonPressed and also address the view elements in setVisible and
     * setImage.
     */
    public static final int PATIENT_CAREGIVER_VOICE_SIGNATURE_PLAY = 1;
    public static final int PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORD = 2;
    public static final int PATIENT_CAREGIVER_VOICE_SIGNATURE_CANCEL = 3;
    public static final int PATIENT_CAREGIVER_VOICE_SIGNATURE_SAVE = 4;

    public PatientCaregiverVoiceSignaturePresenter(PCState pcState,
                                                   PatientCaregiverVoiceSignatureModel model) {
        super(pcState);

        mPatientCaregiverVoiceModel = model;
    }

    @Override
    public void onCreated(IBaseView baseView) {
        super.onCreated(baseView);

        setupView();
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Buttons are redrawn on resume so they match the current media and file state.
        setupView();
    }

    private void setupView() {
        setupButtons();
    }

    // Image ids: 2105 play, 2106 record, 2107 stop
    private void setupButtons() {
        // Play is shown only when a saved signature exists and no recording is running, so it
        // disappears during recording.
        _view.setVisible(PATIENT_CAREGIVER_VOICE_SIGNATURE_PLAY,
                mPatientCaregiverVoiceModel.getHasVoiceSignature() &&
                        !mPatientCaregiverVoiceModel.getIsRecording() ?
                        IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setImage(PATIENT_CAREGIVER_VOICE_SIGNATURE_PLAY, mPatientCaregiverVoiceModel.getIsPlaying() ?
                2107 : 2105);
        _view.setImage(PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORD, mPatientCaregiverVoiceModel.getIsRecording() ?
                2107 : 2106);
    }

    @Override
    public boolean onButtonPressed(int id) {
        switch (id) {
            case PATIENT_CAREGIVER_VOICE_SIGNATURE_PLAY:
                onPlay();
                return true;
            case PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORD:
                onRecord();
                return true;
            case PATIENT_CAREGIVER_VOICE_SIGNATURE_CANCEL:
                onCancel();
                return true;
            case PATIENT_CAREGIVER_VOICE_SIGNATURE_SAVE:
                onSave();
                return true;
            default:
                return super.onButtonPressed(id);
        }
    }

    /**
     * Attaches the view to the model before toggling. An error only shows a notification, and the
     * buttons are redrawn either way.
     */
    private void onPlay() {
        updateView();
        try {
            mPatientCaregiverVoiceModel.playOrStopVoiceSignature();
        } catch (IOException | GeneralSecurityException e) {
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_PLAY_ERROR.toString());
        }
        setupButtons();
    }

    private void onRecord() {
        updateView();
        try {
            // Any playback is stopped first through the same toggle before recording is touched.
            if (mPatientCaregiverVoiceModel.getIsPlaying())
                mPatientCaregiverVoiceModel.playOrStopVoiceSignature();

            // Confirmation is asked only when starting over a saved signature, not when stopping a
            // recording. Any answer but Yes returns without recording and without redrawing the
            // buttons.
            if (mPatientCaregiverVoiceModel.getHasVoiceSignature() &&
                    !mPatientCaregiverVoiceModel.getIsRecording() &&
                    !promptUserAboutRecordingOverCurrentFile()) {
                return;
            }
            mPatientCaregiverVoiceModel.recordOrStopVoiceRecording();
        } catch (IOException | GeneralSecurityException e) {
            Logger.error(getClass().getSimpleName(), e);
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORDING_ERROR.toString());
        }
        setupButtons();
    }

    private void updateView() {
        if (!mPatientCaregiverVoiceModel.getHasView())
            mPatientCaregiverVoiceModel.setBaseView(_view);
    }

    private boolean promptUserAboutRecordingOverCurrentFile() {
        return _view.showMessageBox(
                ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_OVERWRITE_WARNING.toString(),
                new ResourceString[]{ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                IBaseView.IconType.NONE) == ResourceString.ACTION_YES;
    }

    @Override
    public void onBackRequested() {
        onCancel();
    }

    /**
     * Cancel is refused while recording. With a saved signature, the user picks Save or Discard:
     * Save closes through onSave with the Save result. Otherwise both files are deleted and the
     * view closes with the Cancel result, even if deletion failed.
     */
    private void onCancel() {
        if (mPatientCaregiverVoiceModel.getIsRecording()) {
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORDING_IN_PROGRESS.toString());
            return;
        }
        if (mPatientCaregiverVoiceModel.getHasVoiceSignature()
                && _view.showMessageBox(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_DISCARD_WARNING.toString(),
                new ResourceString[]{ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD},
                IBaseView.IconType.NONE) == ResourceString.ACTION_SAVE) {
            onSave();
            return;
        }

        onDiscard();
        _resultCode = BasePresenter.ResultCodes.Cancel.Code;
        _view.close();
    }

    @Override
    public void onDiscard() {
        // A failed deletion only notifies; the caller carries on.
        try {
            mPatientCaregiverVoiceModel.discardRecording();
        } catch (IOException e) {
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_DATA_CLEANUP_ERROR.toString());
        }
    }

    /**
     * Save needs a finished, encrypted recording. It is refused while recording and when no
     * encrypted file exists, and only then closes with the Save result.
     */
    @Override
    public void onSave() {
        if (mPatientCaregiverVoiceModel.getIsRecording()) {
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_RECORDING_IN_PROGRESS.toString());
            return;
        }
        if (!mPatientCaregiverVoiceModel.getHasVoiceSignature()) {
            _view.showMessageBox(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_PLEASE_RECORD_BEFORE_SAVING.toString());
            return;
        }

        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    @Override
    public List<AppPermission> getRequiredAppPermissions() {
        return Arrays.asList(AppPermission.RECORD_AUDIO);
    }

    /**
     * Deletes the decrypted copy written for playback, leaving only the encrypted signature.
     */
    @Override
    public void onAudioPlaybackCompleted() {
        try {
            mPatientCaregiverVoiceModel.clearTempData();
        } catch (IOException e) {
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_DATA_CLEANUP_ERROR.toString());
        }
        setupButtons();
    }

    /**
     * Uses the same record toggle as the button. Its outcome depends on whether the media API
     * still reports recording at this point: if so, it stops and encrypts.
     */
    @Override
    public void onAudioRecordingStopped() {
        try {
            mPatientCaregiverVoiceModel.recordOrStopVoiceRecording();
        } catch (IOException e) {
            Logger.error(getClass().getSimpleName(), e);
            _view.showNotification(ResourceString.PATIENT_CAREGIVER_VOICE_SIGNATURE_SAVE_ERROR);
        }
        setupButtons();
    }

    /**
     * Returns the plain .3gp file name, not the encrypted file's name.
     */
    public String getVoiceSignatureFileName() {
        return mPatientCaregiverVoiceModel.getVoiceSignatureFileName();
    }
}
