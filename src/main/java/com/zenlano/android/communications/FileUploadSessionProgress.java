package com.zenlano.android.communications;

import com.zenlano.core.Client;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.interfaces.FileUploadType;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Tracks one background file upload for the worker thread and serves its state to readers on other
 * threads; the end time stays null until the session aborts or succeeds.
 */
public final class FileUploadSessionProgress
	implements IFalconSessionCaller {

	private final HDateTime startTime;
	private HDateTime endTime;
	private final IApplication application;
	private final String fileTypeCollectiveName;
	private final int numFiles;
	
	// Fields modified by the methods called from the worker threads are guarded by this object's
	// lock, which is why the methods that update or read them use the 'synchronized' keyword.
	private int percentComplete = 0;
	private IFalconSessionCaller.CurrentAction currentTask = IFalconSessionCaller.CurrentAction.NOTHING;
	private final List<Throwable> exceptions = new ArrayList<>();
	private boolean aborted = false;
	private boolean success = false;
	private final List<String> uploadedFiles = new ArrayList<>();
			
	/**
	 * All three arguments are required, but only the number of file paths is kept, not the paths
	 * themselves.
	 */
	public FileUploadSessionProgress(IApplication app, FileUploadType fileType, String[] filePaths) {
		if (app == null) {
			throw new NullPointerException("application cannot be null.");
		}
		if (fileType == null) {
			throw new NullPointerException("fileType cannot be null.");
		}
		if (filePaths == null) {
			throw new NullPointerException("filePaths cannot be null.");
		}
		startTime = new HDateTime();
		application = app;
		numFiles = filePaths.length;
		fileTypeCollectiveName = getFileTypeCollectiveName(fileType);
	}
	
	/**
	 * Only WoundImage is mapped; any other type throws, so the constructor rejects it.
	 */
	private static String getFileTypeCollectiveName(FileUploadType fileType) {
		switch (fileType) {
			case WoundImage:
				return "wound images";
			default:
				throw new UnsupportedValueException(fileType);
		}
	}
	
	// The start time is final, so its getter needs no synchronization.
	public HDateTime getStartTime() {
		return startTime;
	}
	public synchronized HDateTime getEndTime() {
		return endTime;
	}
	public synchronized int getPercentComplete() {
		return percentComplete;
	}
	public synchronized CurrentAction getCurrentTask() {
		return currentTask;
	}
	public synchronized boolean isAborted() {
		return aborted;
	}
	public synchronized boolean isSuccessful() {
		return success;
	}
	/**
	 * Typically, there will only be one exception available, but there might be multiple warnings
	 * that have come in as well.  This assumes that the user checks to see if isSuccessful() before
	 * looking at this list.
	 *
	 * @return collection of all exceptions and warnings during background upload.
	 */
	public synchronized List<Throwable> getExceptions() {
		return exceptions;
	}
	/**
	 * Called once per finished file; the size of this list drives the progress message.
	 */
	public synchronized void addUploadedFile(String fileNumber) {
		uploadedFiles.add(fileNumber);
	}
	public synchronized int getNumFiles() {
		return numFiles;
	}
	public synchronized List<String> getUploadedFiles() {
		return uploadedFiles;
	}
	
	/** 
	 * This gets called from the worker thread.  The method itself is not synchronized; the uploaded
	 * files list and file count are read through their synchronized getters.
	 */
	@Override
	public void onUpdateProgress(int percentComplete) {
		synchronized (this) {
			this.percentComplete = percentComplete;
		}
		// The count comes from addUploadedFile calls, not from the percentage, e.g. 2 files added
		// out of 5 paths gives "Background sync: 2 of 5 wound images uploaded."
		int numFilesTransmitted = getUploadedFiles().size();
		// Locale.US keeps the numbers formatted the same whatever the device locale.
		String message = String.format(
				Locale.US,
				"Background sync: %d of %d %s uploaded.", 
				numFilesTransmitted, 
				getNumFiles(), 
				fileTypeCollectiveName);
		application.getSystem().BackgroundService().setBusyNotification(message);
	}
	
	@Override
	public void performAdditionalTaskAfterUploadCompleted() {}

	/**
	 * This gets called from the worker thread.  Therefore, this method has to be thread-safe.
	 */
	@Override
	public synchronized void setCurrentTask(CurrentAction task) {
		this.currentTask = task;
	}
	
	/**
	 * This gets called from the worker thread.  Therefore, this method has to be thread-safe.
	 */
	@Override
	public synchronized void onSessionAborted(Throwable ex) {
		exceptions.add(ex);
		aborted = true;
		endTime = new HDateTime();
		application.getSystem().BackgroundService()
			.setIdleNotification(String.format("Background %s upload failed.", fileTypeCollectiveName));
	}
	
	/**
	 * This gets called from the worker thread.  Therefore, this method has to be thread-safe.
	 */
	@Override
	public synchronized void onSessionWarning(Throwable ex) {
		// Warnings only add to the list and leave the aborted and success flags unchanged.
		exceptions.add(ex);	
	}
	
	/**
	 * This gets called from the worker thread.  Therefore, this method has to be thread-safe.
	 */
	@Override
	public synchronized void onSessionSuccessful() {
		success = true;
		endTime = new HDateTime();
		// After success the notification returns to the idle client text; after an abort it shows
		// the failure message instead.
		application.getSystem().BackgroundService()
			.setIdleNotification(String.format("%s is running.", Client.Client.toString()));
	}

	@Override
	public IApplication getApplication() {
		return this.application;
	}

	/**
	 * Logs the message instead of showing a message box. This method gets called from both
	 * the main and worker threads. Therefore, there is no synchronization done here.
	 */
	@Override
	public void showMessageBox(final String message, final IBaseView.IconType iconType, final IBaseView.FalconResponseType responseType) {
		// Message boxes are only logged under the "Falcon" tag, whatever the icon and response
		// type, and nothing is shown to the user.
		Logger.error("Falcon",  message);
	}
}
