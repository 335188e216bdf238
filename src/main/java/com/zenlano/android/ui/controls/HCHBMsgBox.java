package com.zenlano.android.ui.controls;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zenlano.android.ui.base.SyncObject;

/**
 * A message box whose answer is the index of the button the user chose (-1 when it was cancelled).
 * It outlives its dialog: dismiss() takes the dialog down without answering, resume() shows it again
 * on the given activity. Up to three buttons are dialog buttons (positive, negative, neutral in
 * order); more are shown as a list.
 */
public class HCHBMsgBox implements SyncObject.Answer
{
	private final String _title;
	private final String _message;
	private final String[] _buttons;
	private final int _iconResId;
	private AlertDialog _dialog;
	private boolean _answered;
	private int _result = -1;

	/**
	 * @param iconResId drawable shown beside the title, 0 for none
	 */
	public HCHBMsgBox(Activity activity, String title, String message, String[] buttons, int iconResId)
	{
		_title = title;
		_message = message;
		_buttons = buttons;
		_iconResId = iconResId;
	}

	public void resume(Activity activity)
	{
		if (isAnswered())
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.HCHBBaseAlertDialogTheme)
				.setTitle(_title)
				.setOnCancelListener(d -> answer(-1));
		if (_iconResId != 0)
			builder.setIcon(_iconResId);
		if (_buttons.length > 3)
		{
			// A list has no room for the message, so it goes into the title.
			builder.setTitle(_title == null ? _message : _title + "\n" + _message);
			builder.setItems(_buttons, (d, which) -> answer(which));
		}
		else
		{
			builder.setMessage(_message);
			if (_buttons.length > 0)
				builder.setPositiveButton(_buttons[0], (d, which) -> answer(0));
			if (_buttons.length > 1)
				builder.setNegativeButton(_buttons[1], (d, which) -> answer(1));
			if (_buttons.length > 2)
				builder.setNeutralButton(_buttons[2], (d, which) -> answer(2));
		}
		_dialog = builder.show();
	}

	public void dismiss()
	{
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
	}

	public synchronized int getResult()
	{
		return _result;
	}

	private synchronized boolean isAnswered()
	{
		return _answered;
	}

	private synchronized void answer(int result)
	{
		if (_answered)
			return;
		_result = result;
		_answered = true;
		notifyAll();
	}

	@Override
	public synchronized void awaitAnswer()
	{
		try
		{
			while (!_answered)
				wait();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
