package com.zenlano.android.ui.base;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.core.HSynchronousUIRunnable;

/**
 * Joins a screen to the thread its presenter runs on. UI work is posted to the UI thread; a
 * blocking dialog parked in the payload (see {@link Answer}) keeps the posting thread waiting until
 * the user has answered it, while the screen may dismiss and show it again across pause and resume.
 */
public class SyncObject
{
	/**
	 * A payload that the user answers; awaitAnswer returns once the answer is in.
	 */
	public interface Answer
	{
		void awaitAnswer();
	}

	private BaseApplication _application;
	private Object _payload;
	private volatile boolean _viewIsInitializing;

	public void setApplication(BaseApplication application)
	{
		_application = application;
	}

	public synchronized Object getPayload()
	{
		return _payload;
	}

	public synchronized void setPayload(Object payload)
	{
		_payload = payload;
	}

	public synchronized Object getAndRemovePayload()
	{
		Object payload = _payload;
		_payload = null;
		return payload;
	}

	/**
	 * True while the screen is still being set up (e.g. waiting for a permission answer).
	 */
	public boolean getViewIsInitializing()
	{
		return _viewIsInitializing;
	}

	public void setViewIsInitializing(boolean viewIsInitializing)
	{
		_viewIsInitializing = viewIsInitializing;
	}

	public void postToUI(Runnable runnable)
	{
		_application.postToUI(runnable);
	}

	/**
	 * Runs the runnable on the UI thread and waits for it; when it parked a payload the user answers,
	 * also waits for that answer. On the UI thread itself nothing can wait: the runnable runs inline
	 * and the payload is left unanswered.
	 */
	public void postToUIAndWait(HSynchronousUIRunnable runnable)
	{
		_application.postToUIAndWait(runnable);
		Object payload = getPayload();
		if (payload instanceof Answer && !_application.isRunningOnUI())
			((Answer) payload).awaitAnswer();
	}
}
