/*
 * Carries the status and status message of an EVV upload reply in plain fields with getters and
 * setters.
 */
package com.zenlano.interfaces.retrofit.response;

/**
 * Outcome of an EVV upload.
 */
public class EvvResponse
{
	/**
	 * Kept as free text; this class defines no fixed status values.
	 */
	private String status;
	private String statusMessage;

	public String getStatus() { return status; }

	public void setStatus(String status) { this.status = status; }

	public String getStatusMessage() { return statusMessage; }

	public void setStatusMessage(String statusMessage) { this.statusMessage = statusMessage; }
}
