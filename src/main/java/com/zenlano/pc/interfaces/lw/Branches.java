/*
 * Read-only branch record that also acts as an IAddress: the final fields are set once by the
 * constructor, and the IAddress name and address getters read the name, street, city, state and
 * zip fields directly. isMappable judges the stored latitude and longitude, while setGeopoint and
 * getGeopointValues work on a separate temporary pair, the only state that changes after
 * construction. getPhone has no phone field to draw on and returns "N/A".
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IAddress;

/**
 * Maps to the Branches table.
 *
 */
public class Branches extends LWBase implements IAddress
{
	private static final long serialVersionUID = -4826226807968625772L;
	
	private Double _tempLat = null;
	private Double _tempLong = null;
	
    private final Long _ROWID;
    private final Character _ACTIVE;
    private final String _CITY;
    private final String _CODE;
    private final Double _latitude;
    private final Double _longitude;
    private final String _NAME;
    private final String _STATE;
    private final String _STREET;
    private final String _ZIP;

    public Branches( Long ROWID, Character ACTIVE, String CITY, String CODE, Double latitude, Double longitude,
                 String NAME, String STATE, String STREET, String ZIP )
    {
        _ROWID = ROWID;
        _ACTIVE = ACTIVE;
        _CITY = CITY;
        _CODE = CODE;
        _latitude = latitude;
        _longitude = longitude;
        _NAME = NAME;
        _STATE = STATE;
        _STREET = STREET;
        _ZIP = ZIP;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getACTIVE(){ return _ACTIVE; }
    public String getCODE(){ return _CODE; } 
    public Double getLatitude(){ return _latitude;}
    public Double getLongitude(){ return _longitude;}
    
    public void setGeopoint(double latitude, double longitude){
		_tempLat = latitude;
		_tempLong = longitude;
	}
    
    /**
     * Returns a new array with latitude first and longitude second; both entries are null until
     * setGeopoint is called.
     */
    public Double[] getGeopointValues(){
		return new Double[]{_tempLat, _tempLong};
	}
	
	@Override
	public String getAddressString(){
		String allAddress = this.getName()+"\n"+this.getStreet() + "\n";
		
		allAddress+= this.getCity() + " " + this.getState() + " , " + this.getZip() + "\n";
		
		return allAddress;
	}
	
	@Override
	public boolean isMappable() {
		// The null tests come before the == 0 tests, so unboxing never meets null. An exact zero
		// on either axis, e.g. longitude 0.0, makes the branch unmappable.
		if(this.getLatitude()==null || this.getLongitude()==null || this.getLatitude()==0 || this.getLongitude()==0)
			return false;
		
		return true;
	}
	
	@Override
	public String getSearchString() {
		return getStreet() + " " + getCity() + ", " + getState() + " " + getZip();
	}

	@Override
	public String getName() {
		return _NAME;
	}

	@Override
	public String getStreet() {
		return _STREET;
	}

	@Override
	public String getCity() {
		return _CITY;
	}

	@Override
	public String getState() {
		return _STATE;
	}

	@Override
	public String getZip() {
		return _ZIP;
	}
	
	@Override
	public String getAddressType() 
	{
		return "address";
	}

	@Override
	public String getPhone() 
	{
		return "N/A";
	}
}
