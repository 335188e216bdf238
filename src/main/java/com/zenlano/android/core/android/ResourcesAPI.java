package com.zenlano.android.core.android;

import android.content.Context;
import android.graphics.Color;

import com.zenlano.core.Logger;
import com.zenlano.interfaces.IResourcesAPI;

/**
 * Colors and strings of the application's resources, looked up by name.
 */
public class ResourcesAPI implements IResourcesAPI
{
	private final Context _context;

	public ResourcesAPI(Context context)
	{
		_context = context;
	}

	/** Black, with a warning, when no color resource has that name. */
	@Override
	public int getResourceColor(String name)
	{
		int id = _context.getResources().getIdentifier(name, "color", _context.getPackageName());
		if (id == 0)
		{
			Logger.warning("Resources", "No color resource " + name);
			return Color.BLACK;
		}
		return _context.getColor(id);
	}

	/** The name itself, with a warning, when no string resource has that name. */
	@Override
	public String getResourceString(String name)
	{
		int id = _context.getResources().getIdentifier(name, "string", _context.getPackageName());
		if (id == 0)
		{
			Logger.warning("Resources", "No string resource " + name);
			return name;
		}
		return _context.getString(id);
	}
}
