/*
 * Uploads the encrypted voice signature files kept by the repository through the EVV controller,
 * one request per file, and reports the outcome as a single EvvResponse. Each file is decrypted,
 * sent under its .3gp name with the server code, and deleted only after a non-failed response.
 * Files not yet sent therefore stay for a later run.
 */
package com.zenlano.pc.business;

import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IEvvController;
import com.zenlano.interfaces.INetworkAPI;
import com.zenlano.interfaces.retrofit.request.EvvRequest;
import com.zenlano.interfaces.retrofit.response.EvvResponse;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import lib.core.crypto.EncryptedFileHandler;

public class EvvHelper {
    private INetworkAPI mNetworkAPI;
    private VoiceSignatureRepository mVoiceSignatureRepository;
    private IEvvController mEvvController;
    private String mServerCode;
    private EncryptedFileHandler mEncryptedFileHandler;

    private static final String TAG = "EVV sync";

    public EvvHelper(IEvvController evvController, INetworkAPI network, VoiceSignatureRepository voiceSignatureRepository, String serverCode, EncryptedFileHandler encryptedFileHandler) {
        mNetworkAPI = network;
        mVoiceSignatureRepository = voiceSignatureRepository;
        mEvvController = evvController;
        mServerCode = serverCode;
        mEncryptedFileHandler = encryptedFileHandler;
    }

    public EvvResponse sendEvvFiles() {
        if (!mNetworkAPI.areNetworksAvailable())
            return noConnection();

        int filesSent = 0;
        File[] files = mVoiceSignatureRepository.getVoiceSignatureFiles();
        // The loop stops at the first failure and returns that response; files already sent stay
        // deleted and are not counted in the result.
        for (File file : files) {

            if (!file.getName().endsWith(".enc")) {
                Logger.error(TAG, "Found a non-encrypted file in the EVV folder: " + file.getName());
                continue;
            }

            try {
                // Take the encrypted voice signature file and load the contents
                // The request uses the filename with the .3gp extension instead of .enc
                byte[] contents = mEncryptedFileHandler.load(file.getPath());
                EvvRequest request = new EvvRequest(file.getName().replace(".enc", ".3gp"), contents, mServerCode);

                EvvResponse response = mEvvController.insert(request);

                // A null status is treated like an explicit failure, and the file is kept so it
                // can be sent again.
                if (response.getStatus() == null || response.getStatus().equals(ResourceString.FAILED_REQUEST.toString()))
                    return response;

                FileUtils.delete(file.getPath());

                filesSent++;

            } catch (IOException | RuntimeException | GeneralSecurityException ex) {
                EvvResponse response = new EvvResponse();
                response.setStatus(ResourceString.EVV_IOEXCEPTION.toString());
                response.setStatusMessage("Failure reading voice signature files.");
                Logger.error(TAG, ex);
                return response;
            }
        }

        // Reached only when every encrypted file was sent or none existed; the count fills the
        // success template, for example 3 after three uploads.
        EvvResponse response = new EvvResponse();
        response.setStatus(String.format(ResourceString.EVV_FILE_UPLOAD_SUCCESS.toString(), filesSent));

        return response;
    }

    private EvvResponse noConnection() {
        EvvResponse evvResponse = new EvvResponse();
        evvResponse.setStatus(ResourceString.no_connection_short.toString());
        evvResponse.setStatusMessage(ResourceString.no_connection.toString());
        return evvResponse;
    }
}
