/*
 * Combines the voice signature files with a media API to offer toggle-style play and record
 * actions. Playing decrypts the saved signature to the plain path and plays it. Recording writes
 * to the plain path and encrypts it once recording stops. Playing, recording and has-signature
 * state are read live from the media API and the data source, never stored here.
 */
package com.zenlano.pc.business.signout.patient_caregiver_voice_signature;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMediaAPI;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class PatientCaregiverVoiceSignatureModel {
    private final PatientCaregiverVoiceSignatureDataSource mPatientCaregiverVoiceDatasource;
    private final IMediaAPI mMediaAPI;

    public PatientCaregiverVoiceSignatureModel(PatientCaregiverVoiceSignatureDataSource dataSource,
                                               IMediaAPI mediaAPI) {
        mPatientCaregiverVoiceDatasource = dataSource;
        mMediaAPI = mediaAPI;
    }

    public boolean getIsPlaying() {
        return mMediaAPI.isPlaying();
    }

    public boolean getIsRecording() {
        return mMediaAPI.isRecording();
    }

    public boolean getHasVoiceSignature() {
        return mPatientCaregiverVoiceDatasource.hasVoiceRecording();
    }

    /**
     * Toggle: stops playback if it is running; otherwise decrypts the signature and plays the
     * decrypted file.
     */
    public void playOrStopVoiceSignature() throws IOException, GeneralSecurityException {
        if (getIsPlaying()) {
            mMediaAPI.stopPlaying();
        } else {
            String voiceUnencryptedPath = mPatientCaregiverVoiceDatasource.getVoiceUnencrypted();
            mMediaAPI.startPlaying(voiceUnencryptedPath);
        }
    }

    /**
     * Called both to start and to stop recording. Any saved signature is deleted first, so
     * starting over an existing one removes it. On the stopping call the new audio is not yet
     * encrypted, so only the stop and the encrypting save run.
     */
    public void recordOrStopVoiceRecording() throws IOException {
        if (getHasVoiceSignature()) {
            discardRecording();
            clearTempData();
        }

        if (getIsRecording()) {
            mMediaAPI.stopRecording();
            mPatientCaregiverVoiceDatasource.saveVoiceData();
        } else {
            mMediaAPI.startRecording(mPatientCaregiverVoiceDatasource.getVoiceLocation());
        }
    }

    public void discardRecording() throws IOException {
        mPatientCaregiverVoiceDatasource.discardVoiceData();
    }

    public void clearTempData() throws IOException {
        mPatientCaregiverVoiceDatasource.clearTempVoiceData();
    }

    /**
     * The presenter calls this whenever getHasView reports no view attached to the media API.
     */
    public void setBaseView(IBaseView view) {
        mMediaAPI.setBaseView(view);
    }

    public String getVoiceSignatureFileName() {
        return mPatientCaregiverVoiceDatasource.getFileName();
    }

    public boolean getHasView() {
        return mMediaAPI.getHasView();
    }
}
