/*
 * Schedules file uploads as background jobs, cancels jobs by their id, and stores and reads a
 * BackgroundJobStatus for each job.
 */
package com.zenlano.interfaces;

import com.zenlano.interfaces.constants.BackgroundJobStatus;

/**
 * Jobs the system runs when its conditions are met.
 */
public interface IBackgroundJobAPI
{
	public void scheduleBackgroundFilesUpload(String[] filepaths, FileUploadType fileType);
	public void cancelBackgroundJob(int jobID);
	/**
	 * The status is keyed by both the agent id and the job id.
	 */
	public void setJobStatus(int agentId, int jobId, BackgroundJobStatus status);
	public BackgroundJobStatus getJobStatus(int agentId, int jobId);
	public boolean isBackgroundFilesUploadScheduledOrInProgress();
}
