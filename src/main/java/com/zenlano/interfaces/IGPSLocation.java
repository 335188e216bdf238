/*
 * A changeable latitude and longitude pair with a validity check.
 */
package com.zenlano.interfaces;

/**
 * A stored position.
 */
public interface IGPSLocation
{
	public double getLatitude();
	public double getLongitude();
	public void setLatitude(double lat);
	public void setLongitude(double lon);
	public boolean isValid();
}
