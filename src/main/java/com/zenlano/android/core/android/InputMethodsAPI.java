package com.zenlano.android.core.android;

import android.content.Context;

import com.zenlano.interfaces.IInputMethodsAPI;

/**
 * The soft keyboards of the device; the business code asks nothing of them.
 */
public class InputMethodsAPI implements IInputMethodsAPI
{
	public InputMethodsAPI(Context context)
	{
	}
}
