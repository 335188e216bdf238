package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The project's image button control, as declared in layouts.
 */
public class HImageButton extends AppCompatImageButton
{
	public HImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
