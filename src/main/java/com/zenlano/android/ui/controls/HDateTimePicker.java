/*
 * Shows one platform picker dialog at a time and moves through the steps by calling resume again
 * from the date listener: DATE ends after the date step, TIME starts at the time step, and any
 * other mode goes from date to time. Each listener ends in answer, which records the result once
 * and wakes the thread blocked in awaitAnswer. The answer, the flag and the wait all use this
 * object's monitor.
 */
package com.zenlano.android.ui.controls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;

import com.zenlano.android.ui.base.SyncObject;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView.DateTimePickerMode;

/**
 * Picks a date, a time, or a date and then a time, starting from a given value and kept between
 * optional bounds. The answer is the picked HDateTime, or null when the user cancelled. pause()
 * takes the dialog down keeping what was picked so far; resume() shows the current step again.
 */
public class HDateTimePicker implements SyncObject.Answer
{
	private final HDateTime _min;
	private final HDateTime _max;
	private final DateTimePickerMode _mode;
	private HDateTime _value;
	private boolean _datePicked;
	private Dialog _dialog;
	private boolean _answered;
	private HDateTime _result;

	public HDateTimePicker(HDateTime start, HDateTime min, HDateTime max, DateTimePickerMode mode)
	{
		_value = start != null ? start : new HDateTime();
		_min = min;
		_max = max;
		_mode = mode;
		// Only TIME skips the date step; any other mode begins with the date picker.
		_datePicked = mode == DateTimePickerMode.TIME;
	}

	public void resume(Activity activity)
	{
		if (isAnswered())
			return;
		if (!_datePicked)
		{
			DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
				_value = _value.setDatePart(year, month, day);
				_datePicked = true;
				if (_mode == DateTimePickerMode.DATE)
					answer(clamp(_value));
				else
					resume(activity);
			}, _value.getYear(), _value.getMonth(), _value.getDate());
			if (_min != null)
				dialog.getDatePicker().setMinDate(_min.setTimePartZero().getTime());
			if (_max != null)
				dialog.getDatePicker().setMaxDate(_max.getTime());
			_dialog = dialog;
		}
		else
		{
			_dialog = new TimePickerDialog(activity, (view, hours, minutes) ->
					answer(clamp(_value.setTimePart(hours, minutes, 0, 0))),
					_value.getHours(), _value.getMinutes(), DateFormat.is24HourFormat(activity));
		}
		_dialog.setOnCancelListener(d -> answer(null));
		_dialog.show();
	}

	private HDateTime clamp(HDateTime value)
	{
		// Example: with a minimum of 10:00 and 09:30 picked on that day, the answer is the minimum
		// itself, not the picked value.
		if (_min != null && value.before(_min))
			return _min;
		if (_max != null && value.after(_max))
			return _max;
		return value;
	}

	public void pause()
	{
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
	}

	public synchronized HDateTime getResult()
	{
		return _result;
	}

	private synchronized boolean isAnswered()
	{
		return _answered;
	}

	private synchronized void answer(HDateTime result)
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
			// The loop rechecks the flag after each wakeup, and wait releases the monitor so
			// answer can run on the UI thread in the meantime.
			while (!_answered)
				wait();
		}
		catch (InterruptedException e)
		{
			// An interrupt ends the wait with no answer, leaving getResult null, and restores the
			// interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
	}
}
