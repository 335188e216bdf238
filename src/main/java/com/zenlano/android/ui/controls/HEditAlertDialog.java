/*
 * Rebuilds the whole dialog on each resume from the fields and carries the typed text in _text,
 * which the text watcher keeps current. validate checks _text and shows or clears the error on the
 * binding of the dialog now shown. It runs on typing or on focus loss, as the validator asks, and
 * always before the action button answers. answer records the result once, under this object's
 * monitor, and wakes the thread blocked in awaitAnswer.
 */
package com.zenlano.android.ui.controls;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zenlano.android.ui.base.SyncObject;
import com.zenlano.android.ui.controls.databinding.HeditdialoglayoutBinding;
import com.zenlano.interfaces.HEditAlertDialogResult;
import com.zenlano.interfaces.ITextInputValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A dialog with one text field. Its answer is an {@link HEditAlertDialogResult}: value 0 and the
 * text for the action button, 1 for cancel, null when dismissed with back. The action button
 * answers only when the validator (if any) accepts the text; otherwise the error is shown.
 * Characters matching the input filter regex are dropped as they are typed. The entered text
 * survives dismiss() and resume() across pause and resume.
 */
public class HEditAlertDialog implements SyncObject.Answer
{
	private final String _title;
	private final String _editTextTitle;
	private final String _actionButtonText;
	private final Pattern _inputFilter;
	private final int _maxLength;
	private final ITextInputValidator _validator;
	private String _text;
	private AlertDialog _dialog;
	private boolean _answered;
	private HEditAlertDialogResult _result;

	public HEditAlertDialog(Activity activity, String title, String editTextTitle, String actionButtonText,
			String inputFilterRegex, int editTextMaxLength, String defaultText, ITextInputValidator textInputValidator)
	{
		_title = title;
		_editTextTitle = editTextTitle;
		_actionButtonText = actionButtonText;
		// A null or empty regex means that no character is dropped.
		_inputFilter = inputFilterRegex == null || inputFilterRegex.isEmpty() ? null : Pattern.compile(inputFilterRegex);
		_maxLength = editTextMaxLength;
		_text = defaultText == null ? "" : defaultText;
		_validator = textInputValidator;
	}

	public void resume(Activity activity)
	{
		if (isAnswered())
			return;
		final HeditdialoglayoutBinding binding = HeditdialoglayoutBinding.inflate(activity.getLayoutInflater());
		binding.heditdialogEdittexttitle.setVisibility(View.GONE);
		binding.heditdialogTextinputlayout.setHint(_editTextTitle);
		List<InputFilter> filters = new ArrayList<>();
		if (_inputFilter != null)
			filters.add((source, start, end, dest, dstart, dend) -> {
				String typed = source.subSequence(start, end).toString();
				String kept = _inputFilter.matcher(typed).replaceAll("");
				// Null tells the EditText to keep the typed text as it is; otherwise the matches
				// are removed, e.g. with regex [0-9] a pasted a1b2 becomes ab.
				return kept.equals(typed) ? null : kept;
			});
		if (_maxLength > 0)
			filters.add(new InputFilter.LengthFilter(_maxLength));
		binding.heditdialogEdittext.setFilters(filters.toArray(new InputFilter[0]));
		if (_validator != null && _validator.enableCharacterCounter())
		{
			binding.heditdialogTextinputlayout.setCounterEnabled(true);
			binding.heditdialogTextinputlayout.setCounterMaxLength(_validator.getCharactersMaxLength());
		}
		// Set before the watcher is added, so restoring the text does not run validation, though
		// the filters still apply to it.
		binding.heditdialogEdittext.setText(_text);
		binding.heditdialogEdittext.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s)
			{
				_text = s.toString();
				if (_validator != null && _validator.getTriggerTypes() == ITextInputValidator.ValidationTriggerTypes.OnTextChange)
					validate(binding);
			}
		});
		if (_validator != null && _validator.getTriggerTypes() == ITextInputValidator.ValidationTriggerTypes.OnLooseFocus)
			binding.heditdialogEdittext.setOnFocusChangeListener((v, hasFocus) -> {
				if (!hasFocus)
					validate(binding);
			});

		// The cancel button answers 1 and the dialog then closes itself; closing with back reaches
		// the cancel listener, which answers null.
		_dialog = new AlertDialog.Builder(activity, R.style.HCHBBaseAlertDialogTheme)
				.setTitle(_title)
				.setView(binding.getRoot())
				.setPositiveButton(_actionButtonText, null)
				.setNegativeButton(R.string.cancel, (d, which) -> answer(1))
				.setOnCancelListener(d -> answer(null))
				.show();
		// Set after show so that an invalid entry keeps the dialog open.
		_dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
			if (validate(binding))
			{
				// The result is recorded before the dialog is taken down, holding the text that
				// was just validated.
				answer(0);
				_dialog.dismiss();
			}
		});
	}

	private boolean validate(HeditdialoglayoutBinding binding)
	{
		if (_validator == null)
			return true;
		boolean valid = _validator.validate(_text);
		// A null error clears one left by an earlier failed check.
		binding.heditdialogTextinputlayout.setError(valid ? null : _validator.getValidationError());
		return valid;
	}

	public void dismiss()
	{
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
	}

	/**
	 * Until answered, reads as dismissed.
	 */
	public synchronized HEditAlertDialogResult getResult()
	{
		// Built anew on each call, with the text typed so far.
		return _result != null ? _result : new HEditAlertDialogResult(null, _text);
	}

	private synchronized boolean isAnswered()
	{
		return _answered;
	}

	private synchronized void answer(Integer value)
	{
		if (_answered)
			return;
		// The text is taken at answer time, so it is what the field held when the button was
		// pressed.
		_result = new HEditAlertDialogResult(value, _text);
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
