package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * The project's auto-complete text control, as declared in layouts.
 */
public class HAutoCompleteTextView extends AppCompatAutoCompleteTextView
{
	public HAutoCompleteTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
