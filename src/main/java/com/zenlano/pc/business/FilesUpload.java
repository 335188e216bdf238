package com.zenlano.pc.business;

import com.zenlano.android.communications.FileUploadSessionProgress;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.pc.interfaces.IPCApplication;

import java.io.IOException;

import lib.core.crypto.EncryptedFileHandler;

/**
 * Class takes as input a collection of filenames and then uploads them to the
 * appropriate server.
 */
public class FilesUpload {

    private final static String LOG_TAG = "FilesUpload";
    private final IPCApplication _application;
    private final FileUploadType _fileType;
    private final String[] _filePaths;
    private final int _agentId;

    /**
     * The cast means the application must implement IPCApplication or construction throws
     * ClassCastException. A null application passes the cast, and validateRequirements reports it.
     */
    public FilesUpload(IApplication application, FileUploadType fileType, String[] filePaths, int agentId) {
        this._application = (IPCApplication) application;
        this._fileType = fileType;
        this._filePaths = filePaths;
        this._agentId = agentId;
    }

    /**
     * This method requires the following:
     * 1. Application is initialized.
     * 2. Arguments are set (not null or invalid)
     * 3. The specified user is currently logged in (must have a login key to encrypt file)
     */
    private boolean validateRequirements () {

        // Checks run in order and stop at the first failure. That failure is logged and execute
        // returns false before any thread rename or upload.
        if (_application == null){
            Logger.warning(LOG_TAG, "Requirement not met: Application is not initialized.");
            return false;
        }
        else if (Utilities.isNullOrEmpty(_filePaths))
        {
            Logger.error(LOG_TAG, "Requirement not met: Invalid InputData contains empty list of file paths");
            return false;
        }
        else if (_fileType == null){
            Logger.error(LOG_TAG, "Requirement not met: Invalid InputData contains no FileUploadType");
            return false;
        }
        else if (_agentId <= 0){
            Logger.error(LOG_TAG, "Requirement not met: Invalid InputData contains invalid agentId");
            return false;
        }
        else {
            IUserCredentials credentials = _application.getUserCredentialCache();

            // Check that a user is actually logged in
            if (credentials == null){
                Logger.warning(LOG_TAG, "Requirement not met: user is not logged in.");
                return false;
            }
            // Check that the agent who owns this job is the current logged in user
            else if (credentials.getAgentID() != _agentId){
                Logger.warning(LOG_TAG, String.format("Requirement not met: user %d who owns this job is not logged in; " +
                        "user %d is the current logged in user.", _agentId, credentials.getAgentID()));
                return false;
            }
        }

        return true;
    }

    public boolean execute() throws IOException {

        // Validation must come first. The steps below dereference _fileType and
        // getUserCredentialCache() without null checks.
        boolean isValid = this.validateRequirements();

        if (!isValid){
            return false;
        }

        // Name the thread after the upload type
        Thread.currentThread().setName(_fileType.getValue() + " Upload Thread");

        // One progress monitor is shared by the Falcon session and the upload session, so both
        // report into the same progress.
        FileUploadSessionProgress progressMonitor =
                new FileUploadSessionProgress(_application, _fileType, _filePaths);

        // Use the login key to encrypt the bytes of the file before sending
        EncryptedFileHandler fileHandler =
                new EncryptedFileHandler(_application.getUserCredentialCache().getUserDatabaseKey());

        // Create the PCFalconSession that will be used to send bytes to the upload servers
        PCFalconSession falconSession =
                new PCFalconSession(_agentId, _application.getDatabase(), progressMonitor, Settings.SERVER_CODE.getValue());

        // Create the file upload session that will execute the upload for the given file type paths
        FileUploadSession uploadSession =
                new FileUploadSession(falconSession, fileHandler, _fileType, progressMonitor, _filePaths);

        // Execute the session
        uploadSession.executeUploadFile();

        // False covers both a failed validation and whatever result the upload session reports.
        return uploadSession.getResult();
    }

}
