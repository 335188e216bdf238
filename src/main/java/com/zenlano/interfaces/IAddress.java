package com.zenlano.interfaces;

/**
 * A postal address that can be shown on a map.
 */
public interface IAddress
{
	public boolean isMappable();
	public String getSearchString();
	public String getName();
	public String getStreet();
	public String getCity();
	public String getState();
	public String getZip();
	public String getPhone();
	public String getAddressType();
	public String getAddressString();
	/** Latitude and longitude. */
	public Double[] getGeopointValues();
	public void setGeopoint(double latitude, double longitude);
}
