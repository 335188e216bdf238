package com.zenlano.android.ui.controllers;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the controllers: owns the view a controller shows (set by the subclass once inflated)
 * and gives it the inflater, resources and a view manager of its context.
 */
public abstract class BaseController
{
	private final Context _context;
	private final LayoutInflater _inflater;
	private ViewController _viewManager;
	private View _view;

	public BaseController(Context context)
	{
		_context = context;
		_inflater = LayoutInflater.from(context);
	}

	public View getView()
	{
		return _view;
	}

	protected void setView(View view)
	{
		_view = view;
	}

	public LayoutInflater getInflater()
	{
		return _inflater;
	}

	public Resources getResources()
	{
		return _context.getResources();
	}

	/**
	 * Created on first use.
	 */
	public ViewController getViewManager()
	{
		if (_viewManager == null)
			_viewManager = new ViewController(_context);
		return _viewManager;
	}
}
