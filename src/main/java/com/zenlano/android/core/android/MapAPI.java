/*
 * Opens map views through ACTION_VIEW intents: one address as a geo: query, or several as a
 * directions web address listing every mappable place in order when the directions option is
 * given. Addresses that are not mappable are skipped. When no application can open the view, the
 * passed view, or else the one set by setActivity, is told.
 */
package com.zenlano.android.core.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenlano.core.MapOptions;
import com.zenlano.interfaces.IAddress;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMapAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows addresses in the device's map application through a geo: intent; several addresses with
 * directions allowed open as a route through all of them.
 */
public class MapAPI implements IMapAPI
{
	private final Context _context;
	private IBaseView _view;

	public MapAPI(Context context)
	{
		_context = context;
	}

	@Override
	public boolean showLocation(String street, String city, String state, String zip)
	{
		// The 0,0 coordinates with a query let the map application search for the address text.
		return open(Uri.parse("geo:0,0?q=" + Uri.encode(street + ", " + city + ", " + state + " " + zip)));
	}

	@Override
	public void showLocations(List<IAddress> addresses, int mapOptions, IBaseView view)
	{
		List<String> places = new ArrayList<String>();
		for (IAddress address : addresses)
		{
			if (address.isMappable())
				places.add(Uri.encode(address.getSearchString()));
		}
		if (places.isEmpty())
			return;
		// The option is compared for equality, and with a single place the geo: query is used even
		// when directions are allowed.
		Uri uri = places.size() > 1 && mapOptions == MapOptions.AllowDirections.Code
				? Uri.parse("https://www.google.com/maps/dir/" + String.join("/", places))
				: Uri.parse("geo:0,0?q=" + places.get(0));
		IBaseView target = view != null ? view : _view;
		if (!open(uri) && target != null)
			target.showNotification("No map application is available.");
	}

	/** The view told when no map application can be opened. */
	@Override
	public void setActivity(IBaseView view)
	{
		_view = view;
	}

	private boolean open(Uri uri)
	{
		try
		{
			// NEW_TASK is needed because the context may not be an activity.
			_context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
	}
}
