/*
 * Manages the files behind one voice signature: a plain .3gp recording and its encrypted .enc
 * copy. Both sit in the storage location recommended for voice recordings and are named from one
 * random UUID per instance. Recording writes to the plain path. saveVoiceData encrypts it to the
 * .enc path and deletes the plain file, getVoiceUnencrypted decrypts it back to the plain path for
 * playback, and discardVoiceData removes both. Whether a signature exists is judged only by the
 * encrypted file.
 */
package com.zenlano.pc.business.signout.patient_caregiver_voice_signature;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IStorageAPI;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.UUID;

import lib.core.crypto.EncryptedFileHandler;

public class PatientCaregiverVoiceSignatureDataSource extends BaseDataSource {

    private final EncryptedFileHandler mEncryptedFileHandler;

    private final String mFileName;

    private final String mFilePath;
    private final String mEncryptedFilePath;

    public PatientCaregiverVoiceSignatureDataSource(BaseDataSource baseDataSource, IStorageAPI storageAPI,
                                                    EncryptedFileHandler encryptedFileHandler) {
        super(baseDataSource);
        mEncryptedFileHandler = encryptedFileHandler;

        // One UUID names both files: a UUID u gives dir/u.3gp and dir/u.enc, so each instance
        // works on its own pair of names.
        final UUID uuid = UUID.randomUUID();
        mFileName = String.format("%s.3gp", uuid);

        final String voiceDirectory = storageAPI.getRecommendedStorageLocationFor(IStorageAPI.DataType.VOICE_RECORDING).dataDir;
        mFilePath = String.format("%s/%s", voiceDirectory, mFileName);

        mEncryptedFilePath = String.format("%s/%s.enc", voiceDirectory, uuid);
    }

    public String getFileName() {
        return mFileName;
    }

    public String getVoiceLocation() {
        return mFilePath;
    }

    /**
     * Reads the finished plain recording, saves it encrypted, then deletes the plain file. If
     * reading or saving throws, the plain file is left in place.
     */
    public void saveVoiceData() throws IOException {
        byte[] byteAudioData = FileUtils.convertToByteArray(mFilePath);
        mEncryptedFileHandler.save(byteAudioData, mEncryptedFilePath);
        clearTempVoiceData();
    }

    /**
     * Writes the decrypted audio over the plain path and returns that path; failures are logged
     * and rethrown to the caller.
     */
    public String getVoiceUnencrypted() throws IOException, GeneralSecurityException {
        try {
            byte[] byteAudioData = mEncryptedFileHandler.load(mEncryptedFilePath);
            File unencryptedFile = FileUtils.convertFromByteArray(byteAudioData, mFilePath);

            return unencryptedFile.getPath();
        } catch (GeneralSecurityException | IOException e) {
            Logger.error(getClass().getSimpleName(), e.getMessage());
            throw e;
        }
    }

    public void clearTempVoiceData() throws IOException {
        clearVoiceData(mFilePath);
    }

    private void clearEncryptedVoice() throws IOException {
        clearVoiceData(mEncryptedFilePath);
    }

    /**
     * Deletion errors are logged and rethrown so callers can report a cleanup failure.
     */
    private void clearVoiceData(String filePath) throws IOException {
        try {
            FileUtils.delete(filePath);
        } catch (IOException e) {
            Logger.error(getClass().getSimpleName(), e);
            throw e;
        }
    }

    /**
     * The plain file is deleted first; if that throws, the encrypted file is not removed.
     */
    public void discardVoiceData() throws IOException {
        clearTempVoiceData();
        clearEncryptedVoice();
    }

    /**
     * The encrypted file marks a saved signature; a plain recording alone does not count.
     */
    public boolean hasVoiceRecording() {
        return FileUtils.fileExists(mEncryptedFilePath);
    }
}
