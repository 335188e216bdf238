package com.zenlano.android.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import android.webkit.WebView;

/**
 * The project's web view control, as declared in layouts.
 */
public class HWebView extends WebView
{
	public HWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
