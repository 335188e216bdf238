/*
 * Lists and deletes voice signature files kept under one base directory, using the Signatures
 * table to find a visit's file name.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.SignaturesQuery;
import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.Signatures;

import java.io.File;
import java.io.IOException;

public class VoiceSignatureRepository {

    private static final String TAG = "VoiceSignatureRepository";
    private final String mBasePath;
    private final IDatabase mDatabase;

    public VoiceSignatureRepository(final String voiceSignaturePath, IDatabase database) {
        mBasePath = voiceSignaturePath;
        mDatabase = database;
    }

    public File[] getVoiceSignatureFiles() {
        return new File(mBasePath).listFiles();
    }

    public void cleanupVoiceSignatureFilesForVisit(final int csvid) {
        SignaturesQuery signaturesQuery = new SignaturesQuery(mDatabase);
        // Only a row with a voice signature is loaded; null means the visit has none, and nothing
        // is deleted.
        Signatures signatures = signaturesQuery.loadBySignaturesByCsvidWhereVoiceSignatureIsNotNull(csvid);
        if (signatures != null) {
            String voiceSignatureFilename = signatures.getVoiceSignatureFileName();
            if(voiceSignatureFilename != null) {
                // The file on disk carries .enc where the stored name has .3gp, so sig12.3gp is
                // deleted as sig12.enc.
                voiceSignatureFilename = voiceSignatureFilename.replace(".3gp", ".enc");

                try {
                    FileUtils.delete(this.mBasePath + "/" + voiceSignatureFilename);
                } catch (Exception e) {
                    // A failed delete is logged and not passed on to the caller.
                    Logger.errorThrowInDebug(TAG, e);
                }
            }

        }
    }

    public void deleteVoiceSignatureFiles() {
        File[] files = getVoiceSignatureFiles();
        // listFiles() returns null when the directory does not exist
        if (files == null) {
            return;
        }
        // Each file is deleted separately, so one failure is logged and the remaining files are
        // still tried.
        for (File file : files) {
            try {
                FileUtils.delete(file.getPath());
            } catch (IOException e) {
                Logger.errorThrowInDebug(TAG, e);
            }
        }
    }
}
