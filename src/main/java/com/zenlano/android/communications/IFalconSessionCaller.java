/*
 * A session reports to this callback: its current phase, a percentage, how it ended (aborted or
 * successful with a cause, or a warning) and message boxes. It also supplies the application and
 * runs an extra step between the end of an upload and the deletes that follow.
 */
package com.zenlano.android.communications;

import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;

import java.io.IOException;

/**
 * Receives the progress and outcome of a session; the callbacks arrive on the session's thread.
 */
public interface IFalconSessionCaller
{
    /**
     * The upload session reports UPLOADING while it sends tables, then UPLOAD_CLEANUP after
     * UploadSessionComplete.
     */
    public enum CurrentAction
    {
        NOTHING,
        CONNECTING,
        AUTHENTICATING,
        COMPATIBILITY,
        UPLOADING,
        UPLOAD_CLEANUP,
        UPLOADING_LOGFILE,
        DOWNLOAD_DELETE,
        DOWNLOADING,
        DOWNLOAD_COMMIT,
        INDEXING,
        COMPACTING,
        FINAL_CLEANUP,
        PROMPT_FORCEPASSWORDCHANGE
    }

    public void setCurrentTask(CurrentAction currentTask);

    /**
     * The upload passes (i + 1) * 100 / table count after each table, so 3 tables give 33, 66 and
     * 100, and it resets to 0 at the end.
     */
    public void onUpdateProgress(int percentComplete);

    public void onSessionAborted(Throwable t);

    public void onSessionWarning(Throwable t);

    public void onSessionSuccessful();

    public void showMessageBox(String message, IBaseView.IconType iconType, IBaseView.FalconResponseType responseType);

    public IApplication getApplication();

    /**
     * Called after UploadSessionComplete is acknowledged and before performPostUploadDeletes. An
     * IOException here propagates out of executeUploadSession and skips the deletes.
     */
    public void performAdditionalTaskAfterUploadCompleted() throws IOException;
}
