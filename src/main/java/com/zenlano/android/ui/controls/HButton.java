package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The project's button control, as declared in layouts.
 */
public class HButton extends AppCompatButton
{
	public HButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
