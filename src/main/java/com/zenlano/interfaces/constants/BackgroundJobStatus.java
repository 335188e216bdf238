package com.zenlano.interfaces.constants;

/**
 * State of a background job.
 */
public enum BackgroundJobStatus
{
	Unkown,
	Scheduled,
	InProgress,
	Finished
}
