package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The project's label control, as declared in layouts.
 */
public class HLabel extends AppCompatTextView
{
	public HLabel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
