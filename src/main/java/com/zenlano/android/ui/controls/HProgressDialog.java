package com.zenlano.android.ui.controls;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A "work in progress" dialog a screen keeps across pause and resume: show() puts it up on the
 * given activity, dismiss() takes it down.
 */
public class HProgressDialog
{
	private final String _title;
	private final String _message;
	private ProgressDialog _dialog;

	public HProgressDialog(String title, String message)
	{
		_title = title;
		_message = message;
	}

	public void show(Activity activity)
	{
		dismiss();
		_dialog = new ProgressDialog(activity);
		_dialog.setTitle(_title);
		_dialog.setMessage(_message);
		_dialog.setIndeterminate(true);
		_dialog.setCancelable(false);
		_dialog.show();
	}

	public void dismiss()
	{
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
	}
}
