/*
 * Keeps an in-memory, per-process record of background job states, keyed by agent id and job id,
 * and exposes scheduling, cancelling and status queries over it. Scheduling and cancelling are
 * posted to the UI thread through the application, and the actual JobScheduler work is done by
 * BackgroundJobUtils. The cache is filled in three ways: with Scheduled after a successful
 * schedule, with InProgress when FilesUploadJobService starts, and it loses an entry on Finished.
 * Every read or write of the job map goes through a synchronized method, so callers on different
 * threads see a consistent map. When the cache has no files-upload entry, a status query asks the
 * system scheduler directly.
 */
package com.zenlano.android.pc.backgroundjobs;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.core.HSynchronousUIRunnableWithResult;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.IBackgroundJobAPI;
import com.zenlano.interfaces.constants.BackgroundJobStatus;
import com.zenlano.interfaces.constants.BackgroundJobType;
import com.zenlano.interfaces.structs.BackgroundJobInfo;

import java.util.HashMap;
import java.util.Map;

public class BackgroundJobAPI implements IBackgroundJobAPI {

    private final String LOG_TAG = "BackgroundJobAPI";
    private final BaseApplication _application;
    /**
     * Keys are built by getKey as "agentId_jobId". Values are mutated in place when a status
     * changes.
     */
    private Map<String,BackgroundJobInfo> _jobs = new HashMap<String,BackgroundJobInfo>();

    public BackgroundJobAPI(BaseApplication application)
    {
        _application = application;
    }

    /**
     * Schedules a background upload of the given files for the current user.
     */
    @Override
    public void scheduleBackgroundFilesUpload(final String[] filepaths, final FileUploadType fileType)
    {
        // The JobScheduler classes used by BackgroundJobUtils exist only from Lollipop on. Older
        // devices log the reason and schedule nothing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Logger.info(LOG_TAG, String.format("Job not scheduled because because device is running Android API < %d", android.os.Build.VERSION_CODES.LOLLIPOP));
            return;
        }

        final int agentid = _application.getUserCredentialCache().getAgentID();

        // An agent id of zero or below is rejected before anything is posted. The job's extras
        // would otherwise carry that invalid id.
        if (agentid <= 0)
        {
            Logger.errorThrowInDebug(LOG_TAG, new RuntimeException(String.format("Job not scheduled because the current userid %d is invalid", agentid)));
            return;
        }

        // Only an InProgress entry blocks scheduling. A Scheduled entry lets a new schedule
        // through, and JobScheduler replaces a pending job that has the same id.
        if (checkCacheIfBackgroundFilesUploadExistForStatus(BackgroundJobStatus.InProgress))
        {
            Logger.info(LOG_TAG, String.format("Job not scheduled because there is already existing JobID: %d that is currently in-progress", BackgroundJobType.FilesUpload.JobID));
            return;
        }

        // The cache is written only inside this posted runnable, after the schedule result is
        // known. A status check made before the runnable runs will not yet see the new job.
        _application.postToUI(new Runnable() {
            @Override
            public void run() {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                {
                    BackgroundJobInfo info = BackgroundJobUtils.scheduleFilesUpload(_application, filepaths, fileType, agentid);
                    // When scheduling fails, the returned info keeps its Unkown status and the
                    // cache is left unchanged.
                    if (info.getStatus() == BackgroundJobStatus.Scheduled)
                    {
                        // set the in-memory cache of jobs
                        setJobStatus(agentid, info.getJobId(), BackgroundJobStatus.Scheduled);
                    }
                }
            }
        });
    }

    /**
     * will remove a job from the background queue
     */
    @Override
    public void cancelBackgroundJob(final int jobID)
    {
        // Only the system job is cancelled here. Any cached entry for this job stays until
        // something sets Finished for it.
        _application.postToUI(new Runnable() {
            @Override
            public void run() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    BackgroundJobUtils.cancelJob(_application, jobID);
            }
        });
    }

    /**
     * 1. From JobService.onStartJob(). Set the status to InProcess
     * 2. From BackgroundJobAPI.scheduleBackgroundFilesUpload(). Set the status to Scheduled
     * 3. From JobService when task has run to completion (either failed/successfully). Remove from job cache
     */
    @Override
    public void setJobStatus(int agentId, int jobId, BackgroundJobStatus status)
    {
        // Finished deletes the entry rather than storing it. Every other status besides InProgress
        // and Scheduled, such as Unkown, throws.
        switch (status)
        {
            case InProgress:
            case Scheduled:
                updateStatus(agentId, jobId, status);
                break;
            case Finished:
                removeJob(agentId, jobId);
                break;
            default:
                throw new UnsupportedOperationException("Not implemented BackgroundJobStatus: " + status.toString());
        }
    }

    /**
     * Get the status/existence of a job in cache
     */
    @Override
    public synchronized BackgroundJobStatus getJobStatus(int agentId, int jobId)
    {
        String key = getKey(agentId, jobId);

        // A missing key is reported as Finished, so a job that was never scheduled and a completed
        // job look the same to callers.
        return _jobs.containsKey(key) ? _jobs.get(key).getStatus() : BackgroundJobStatus.Finished;
    }

    /**
     * checks if a job was scheduled (Android system attempts repeatedly until the conditions are met your task). hence, until it is completed
     */
    @Override
    public boolean isBackgroundFilesUploadScheduledOrInProgress()
    {
        boolean retVal = false;

        // Any cached files-upload entry counts as a hit, for any agent and in either status, and
        // the system is not queried.
        if (checkCacheIfBackgroundFilesUploadScheduledOrInProgress())
        {
            retVal = true;
        }
        else
        {
            // Below Lollipop, setResult is never called, so the result stays null and is treated
            // as false below.
            HSynchronousUIRunnableWithResult<Boolean> querySystemSynchronously = new HSynchronousUIRunnableWithResult<Boolean>() {
                @Override
                public void runThis() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                        setResult(BackgroundJobUtils.querySystemIfJobHasBeenScheduled(_application, BackgroundJobType.FilesUpload.JobID));
                }
            };
            // The result is read right after this call, which relies on postToUIAndWait running
            // the query before it returns.
            _application.postToUIAndWait(querySystemSynchronously);

            // Both null and false map to false; only an explicit true yields true.
            retVal = !(querySystemSynchronously.getResult() == null || querySystemSynchronously.getResult() == false);
        }

        return retVal;
    }

    private synchronized boolean checkCacheIfBackgroundFilesUploadScheduledOrInProgress()
    {
        for (BackgroundJobInfo item : _jobs.values())
        {
            // Matches on job id alone, so an entry for any agent counts.
            if (item.getJobId() == BackgroundJobType.FilesUpload.JobID)
                return true;
        }

        return false;
    }

    /**
     * query the cached jobs if the first cached BackgroundFilesUpload job has the specified Job Status
     */
    private synchronized boolean checkCacheIfBackgroundFilesUploadExistForStatus(BackgroundJobStatus jobStatus)
    {
        for (BackgroundJobInfo item : _jobs.values())
        {
            // Returns the status check of the first files-upload entry met. HashMap order is
            // unspecified, so if several agents have entries, which one decides is not defined.
            if (item.getJobId() == BackgroundJobType.FilesUpload.JobID)
                return item.getStatus() == jobStatus;
        }

        return false;
    }

    /**
     * For example, agent 12 and job 3 give the key "12_3".
     */
    private String getKey(int agentId, int jobId)
    {
        return String.format("%d_%d", agentId, jobId);
    }

    /**
     * Creates a new entry the first time, and afterwards changes the status of the existing
     * BackgroundJobInfo in place.
     */
    private synchronized void updateStatus(int agentId, int jobId, BackgroundJobStatus status)
    {
        // check if job exist
        String key = getKey(agentId, jobId);
        if (_jobs.containsKey(key))
            _jobs.get(key).setStatus(status);
        else
            _jobs.put(key,new BackgroundJobInfo(agentId, jobId, status));
    }
    /**
     * Removing a key that is not present does nothing.
     */
    private synchronized void removeJob(int agentId, int jobId)
    {
        // check if job exist
        String key = getKey(agentId, jobId);
        if (_jobs.containsKey(key))
            _jobs.remove(key);
    }

    /**
     * The second argument is used as the job id in the cache lookup.
     */
    public boolean isJobScheduledOrInProgress(int agentid, int filesUpload) {

        BackgroundJobStatus status = getJobStatus(agentid, filesUpload);

        return (status == BackgroundJobStatus.Scheduled || status == BackgroundJobStatus.InProgress);
    }
}
