package com.zenlano.android.ui.controls;

import android.app.Dialog;

/**
 * A dialog a screen keeps across pause and resume: dismissed on pause, shown again (re-owned by the
 * resuming activity) on resume.
 */
public class HAlertDialog
{
	private final Dialog _dialog;

	public HAlertDialog(Dialog dialog)
	{
		_dialog = dialog;
	}

	public Dialog getDialog()
	{
		return _dialog;
	}

	public void show()
	{
		_dialog.show();
	}

	public void dismiss()
	{
		_dialog.dismiss();
	}
}
