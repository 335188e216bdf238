package com.zenlano.interfaces;

import java.util.List;

/**
 * Shows addresses in a map application.
 */
public interface IMapAPI
{
	/** False when no map application could be launched. */
	public boolean showLocation(String street, String city, String state, String zip);

	/** mapOptions is a MapOptions code, e.g. MapOptions.AllowDirections.Code. */
	public void showLocations(List<IAddress> addresses, int mapOptions, IBaseView view);

	public void setActivity(IBaseView view);
}
