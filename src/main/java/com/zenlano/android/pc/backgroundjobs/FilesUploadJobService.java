/*
 * Runs scheduled files upload jobs on a worker thread and reports their life cycle to
 * BackgroundJobAPI. onStartJob checks that the application implements IApplication, reads the
 * paths, file type and agent id from the extras, marks the job InProgress and starts the worker.
 * Returning true keeps the job open until the worker's finally block marks it Finished and calls
 * jobFinished without reschedule. If the system stops the job early, onStopJob interrupts the
 * worker and also marks it Finished.
 */
package com.zenlano.android.pc.backgroundjobs;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.constants.BackgroundJobStatus;
import com.zenlano.interfaces.constants.BackgroundJobType;
import com.zenlano.pc.business.FilesUpload;

/**
 * Uploads files in the background and reports its status to the BackgroundJobAPI
 * so it is known whether the job is scheduled or currently running.
 */
public class FilesUploadJobService extends JobService {

    private final String LOG_TAG = "FilesUploadJobService";
    private IApplication _application;
    private String [] _filePaths;
    private FileUploadType _fileType;
    private int _agentid;
    private Thread _worker;
    private boolean _cancelJob = false;

    @Override
    public boolean onStartJob(final JobParameters params) {
        // The flag is reset on each start because the service instance can be reused for later
        // runs.
        _cancelJob = false;
        Logger.info(LOG_TAG, "Job started");

        Context application = getApplicationContext();
        // BackgroundJobAPI is reached through IApplication, so no work is possible without it.
        // Returning false tells the system that no work remains.
        if (!(application instanceof IApplication))
        {
            Logger.error(LOG_TAG, "Abort JobService: current application is not of type BaseApplication");

            Logger.info(LOG_TAG, "Job finished with error");
            return false;
        }

        _application = (IApplication)application;

        // With no extras, the job ends before any status is recorded.
        if (!parseInputData(params.getExtras()))
            return false;

        _application.getSystem().BackgroundJobAPI().setJobStatus(_agentid, params.getJobId(), BackgroundJobStatus.InProgress);
        doBackgroundWork(_application, params, _fileType, _filePaths, _agentid);

        // True means work continues on the worker thread until jobFinished is called.
        return true;
    }

    private boolean parseInputData(PersistableBundle inputData)
    {
        if (inputData == null)
        {
            Logger.info(LOG_TAG, "Job finished with error: expected InputData: {files[],fileType,agentid}; but inputData.getExtras() returns null");
            return false;
        }

        _filePaths = inputData.getStringArray(BackgroundJobType.FilesUpload.InputDataFilePaths);
        _fileType = FileUploadType.toEnum(inputData.getString(BackgroundJobType.FilesUpload.InputDataFileType));
        // A missing agent id becomes -1. Missing paths or a missing type give null values, which
        // are passed on to FilesUpload unchanged.
        _agentid= inputData.getInt(BackgroundJobType.FilesUpload.InputDataUser, -1);

        return true;
    }

    private void doBackgroundWork(final IApplication appContext, final JobParameters params, final FileUploadType fileType, final String[] filePaths, final int agentid) {

        _worker = new Thread(new Runnable() {

            @Override
            public void run() {
                // Every exception is caught, so a failed upload is only logged and the finally
                // block still runs.
                try {
                    FilesUpload uploadFiles = new FilesUpload(appContext, fileType, filePaths, agentid);
                    boolean success = uploadFiles.execute();
                    Logger.info(LOG_TAG, success ?  "Job finished successfully" : "Job finished with error");
                }
                catch (Exception ex)
                {
                    Logger.error(LOG_TAG, ex);
                    Logger.info(LOG_TAG, "Job finished with error");
                }
                finally {
                    // Finished removes the cache entry. Passing false to jobFinished means the
                    // system does not retry, even after a failure.
                    appContext.getSystem().BackgroundJobAPI().setJobStatus(agentid, params.getJobId(), BackgroundJobStatus.Finished);
                    jobFinished(params, false);
                }
            }

        });

        _worker.start();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.info(LOG_TAG, "Job cancelled before completion");
        _cancelJob = true;
        // Interrupting only signals the thread; whether the upload stops depends on FilesUpload's
        // own code.
        _worker.interrupt();

        _application.getSystem().BackgroundJobAPI().setJobStatus(_agentid, params.getJobId(), BackgroundJobStatus.Finished);
        // False tells the system not to reschedule the stopped job.
        return false;
    }

}
