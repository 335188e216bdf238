/*
 * Wraps JobScheduler for the files upload job: it builds and schedules the job with its inputs in
 * persistable extras, lists the pending jobs, and cancels by id. The job id always comes from
 * BackgroundJobType.FilesUpload, so a new schedule replaces any pending files upload job of this
 * app. Callers guard these methods with a Lollipop version check.
 */
package com.zenlano.android.pc.backgroundjobs;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.constants.BackgroundJobStatus;
import com.zenlano.interfaces.constants.BackgroundJobType;
import com.zenlano.interfaces.structs.BackgroundJobInfo;

import java.util.List;

class BackgroundJobUtils {

    private static final String LOG_TAG = "BackgroundJobUtils";
    /**
     * Becomes 1000 * 2 * 60 = 120000 ms. After that delay the job runs even if its network
     * constraint is still unmet.
     */
    private static int JOB_OVERRIDE_DEADLINE_MINUTES = 2;

    /**
     * create a files upload job
     */
    static BackgroundJobInfo scheduleFilesUpload(Context context, String[] filepaths, FileUploadType fileType, int agentid)
    {
        int jobId = BackgroundJobType.FilesUpload.JobID;
        // The status starts as Unkown and becomes Scheduled only on RESULT_SUCCESS.
        // BackgroundJobAPI caches the job only in that case.
        BackgroundJobInfo info = new BackgroundJobInfo(agentid, jobId, BackgroundJobStatus.Unkown);

        final PersistableBundle inputData = new PersistableBundle();
        // These three keys must match the ones FilesUploadJobService.parseInputData reads back.
        inputData.putStringArray(BackgroundJobType.FilesUpload.InputDataFilePaths, filepaths);
        inputData.putString(BackgroundJobType.FilesUpload.InputDataFileType, fileType.getValue());
        inputData.putInt(BackgroundJobType.FilesUpload.InputDataUser, agentid);

        ComponentName serviceName = new ComponentName(context, FilesUploadJobService.class);
        // Any network type is required, and the job is persisted so it survives a device reboot.
        JobInfo jobInfo = new JobInfo.Builder(jobId, serviceName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .setExtras(inputData)
                .setOverrideDeadline(1000*JOB_OVERRIDE_DEADLINE_MINUTES*60)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);

        // This call's return code alone decides the reported status and the log message.
        int retvalue = jobScheduler.schedule(jobInfo);
        if (retvalue == JobScheduler.RESULT_SUCCESS) {
            info.setStatus(BackgroundJobStatus.Scheduled);
        }
        Logger.info(LOG_TAG, retvalue == JobScheduler.RESULT_SUCCESS ?  "Job Scheduled" : "Job scheduling failed");

        return info;
    }

    /**
     * returns true if a job with the specified id is already scheduled
     * Otherwise, false
     */
    static boolean querySystemIfJobHasBeenScheduled(Context context, int jobId)
    {
        JobScheduler scheduler  = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Only jobs this app scheduled and that have not yet finished are listed.
        List<JobInfo> jobs = scheduler.getAllPendingJobs();

        for (JobInfo item: jobs)
        {
           if (item.getId() == jobId)
               return true;
        }
        return false;
    }

    /**
     * cancels a job
     */
    static void cancelJob(Context _application, int jobID) {
        JobScheduler jobScheduler = (JobScheduler) _application.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // When the service is unavailable, nothing is cancelled and nothing is logged.
        if (jobScheduler != null)
        {
            jobScheduler.cancel(jobID);
            Logger.info(LOG_TAG, "Cancelling Job ID: " + jobID);
        }
    }
}
