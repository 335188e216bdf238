/*
 * Tracks one job's status for an agent. The agent and job ids are fixed at construction, while
 * setStatus can change the status.
 */
package com.zenlano.interfaces.structs;

import com.zenlano.interfaces.constants.BackgroundJobStatus;

/**
 * A background job of an agent and its status.
 */
public class BackgroundJobInfo
{
	private final int _agentId;
	private final int _jobId;
	private BackgroundJobStatus _status;

	public BackgroundJobInfo(int agentId, int jobId, BackgroundJobStatus status)
	{
		_agentId = agentId;
		_jobId = jobId;
		_status = status;
	}

	public int getJobId() { return _jobId; }

	public BackgroundJobStatus getStatus() { return _status; }

	/**
	 * Replaces the status in place, so every holder of this object sees the change.
	 */
	public void setStatus(BackgroundJobStatus status) { _status = status; }
}
