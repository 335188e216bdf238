/*
 * Uploads a fixed set of encrypted files over a Falcon session. Each file is decrypted, sent with
 * its upload type, recorded in the progress tracker and deleted once the server accepts it.
 * executeUploadFile runs the whole session from start to end and reports percent progress to the
 * session caller. Afterwards, getResult reports whether the loop finished without an exception.
 */
package com.zenlano.pc.business;

import com.zenlano.android.communications.FalconCommunicationType;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.FalconMessageResultBase;
import com.zenlano.android.communications.FileUploadSessionProgress;
import com.zenlano.android.communications.IFalconSession;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.FileUploadType;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import lib.core.crypto.EncryptedFileHandler;

public final class FileUploadSession {
    private final IFalconSession _falconSession;
    private final EncryptedFileHandler _encryptionHandler;
    private final FileUploadType _fileType;
    private final String[] _filePaths;
    private final FileUploadSessionProgress _progress;

    public FileUploadSession(final IFalconSession falconSession,
            final EncryptedFileHandler encryptionHandler,
            final FileUploadType fileType, final FileUploadSessionProgress progress,
            final String[] filePaths) {
        _falconSession = falconSession;
        _encryptionHandler = encryptionHandler;
        _fileType = fileType;
        _filePaths = filePaths;
        _progress = progress;
    }

    /**
     * Set only after every path has been processed; read by getResult and passed to endSession.
     */
    private boolean _success = false;

    public void executeUploadFile()
    {
        final int totalFiles = _filePaths.length;
        try
        {
            _falconSession.startCommunication(FalconCommunicationType.UploadFiles);
            Logger.info("Beg_Falcon", "Uploading files.");
            _falconSession.sessionCaller().setCurrentTask(IFalconSessionCaller.CurrentAction.UPLOADING);
            _falconSession.sessionCaller().onUpdateProgress(0);


            int filesUploaded = 0;
            for (String filePath : _filePaths)
            {
                File file = new File(filePath);
                // A missing file counts toward progress as done, so a rerun after a partial upload
                // still reaches 100 percent.
                if (!file.exists())
                {
                    Logger.warning("Falcon", String.format("File not found: %s.  Will assume it " +
                            "has been uploaded during a previous run.", file.getAbsolutePath()));
                    _falconSession.sessionCaller().onUpdateProgress(
                            (++filesUploaded * 100) / totalFiles);
                    continue;
                }
                uploadSingleFile(filePath, file);
                // Integer percent of files handled so far: with three files, progress goes 33, 66,
                // 100. With no paths the loop never divides.
                _falconSession.sessionCaller().onUpdateProgress(
                        (++filesUploaded * 100) / totalFiles);
            }
            Logger.info("End_Falcon", "");
            _success = true;
        }
        catch(final Exception ex)
        {
            // Any exception, including FalconEndUserException from a single upload, stops the loop
            // and is handed to the session, leaving _success false.
            _falconSession.propagateBackgroundException(ex);
        }
        finally
        {
            try
            {
                // The pause runs on every path before the session ends; an interruption only cuts
                // it short.
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }

            _falconSession.endSession(_success);
        }
    }

    /**
     * Decryption and I/O errors on one file are logged and swallowed so the remaining files still
     * upload; only FalconEndUserException escapes to end the session.
     */
    private void uploadSingleFile(String filePath, File file) throws FalconEndUserException
    {
        try
        {
            uploadSingleFileAux(file);
        }
        catch (GeneralSecurityException | IOException e)
        {
            Logger.error(String.format("Failed to upload %s", filePath), e);
        }
    }

    public boolean getResult()
    {
        return _success;
    }

    private void uploadSingleFileAux(final  File file) throws FalconEndUserException,
            GeneralSecurityException, IOException
    {
        final long start = System.currentTimeMillis();

        byte[] bytes = null;
        try
        {
            // A NumberFormatException while loading is taken as an undecryptable file: the file is
            // deleted if possible and skipped without an upload.
            bytes = _encryptionHandler.load(file.getAbsolutePath());
        }
        catch (java.lang.NumberFormatException ne)
        {
            if (file.delete())
                Logger.error("Falcon", String.format(
                        "Unable to decrypt %s, deleted." , file.getAbsolutePath()), ne);
            else
                Logger.error("Falcon", String.format(
                        "Unable to decrypt %s.  Attempted to delete but failed." ,
                        file.getAbsolutePath()), ne);
            return;
        }

        FalconMessageResultBase response = _falconSession.sessionState().uploadFile(file, bytes, _fileType);
        // Zeroes the decrypted bytes once the upload call returns, so the plaintext does not stay
        // in the array.
        Arrays.fill(bytes, (byte)0);

        final long duration = System.currentTimeMillis() - start;
        // An unsuccessful response leaves the file on disk and out of the progress record, with no
        // error raised.
        if (response._success)
        {
            Logger.info("Falcon",
                    String.format(Locale.US, "File %s uploaded, %d bytes in %d ms.",
                            file.getName(), file.length(), duration));

            _progress.addUploadedFile(file.getName());

            // Delete the file
            if (file.delete())
                Logger.verbose("Falcon", String.format("Deleted uploaded file %s.", file.getName()));
            else
                Logger.warning("Falcon", String.format("Unable to delete uploaded file %s.",
                        file.getAbsolutePath()));
        }
    }
}
