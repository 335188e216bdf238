package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's time button control (hbutton_time_clearable), as declared in layouts.
 */
public class HButtonTime extends HButton
{
	public HButtonTime(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
