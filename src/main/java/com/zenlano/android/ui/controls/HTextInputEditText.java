package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

/**
 * The project's text input control, as declared in layouts inside a TextInputLayout.
 */
public class HTextInputEditText extends TextInputEditText
{
	public HTextInputEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
