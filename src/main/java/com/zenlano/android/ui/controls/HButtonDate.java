package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's date button control (hbutton_date_clearable), as declared in layouts.
 */
public class HButtonDate extends HButton
{
	public HButtonDate(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
