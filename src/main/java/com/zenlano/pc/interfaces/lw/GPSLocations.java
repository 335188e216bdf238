/*
 * Holds one GPS reading and serves it both as a row object with boxed fields and as an
 * IGPSLocation with primitive coordinates. The interface getters turn a null coordinate into 0.0,
 * and the interface setters box the value and forward it to the Double setters, so both paths
 * write the same fields. Every setter calls updateLWState after assigning its field.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IGPSLocation;

/**
 * Maps to the GPSLocations table.
 */
public class GPSLocations extends LWBase implements IGPSLocation
{
    private Integer _ROWID;
    private Integer _elapsedTime;
    private Integer _id;
    private Double _latitude;
    private Double _longitude;
    private String _msg;
    private HDateTime _timestamp;
    private String _type;
    private Character _valid;

    /**
     * Leaves every field null, so getLatitude and getLongitude return 0.0 and isValid returns
     * false until both coordinates are set.
     */
    public GPSLocations()
    {
    }

    public GPSLocations(Integer ROWID, Integer elapsedTime, Integer id, Double latitude, Double longitude, String msg, HDateTime timestamp, String type, Character valid)
    {
        _ROWID = ROWID;
        _elapsedTime = elapsedTime;
        _id = id;
        _latitude = latitude;
        _longitude = longitude;
        _msg = msg;
        _timestamp = timestamp;
        _type = type;
        _valid = valid;
    }

    public Integer getROWID(){ return _ROWID; }
    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID;
        updateLWState();
    }
    public Integer getelapsedTime(){ return _elapsedTime; }
    public void setelapsedTime(Integer elapsedTime)
    {
        _elapsedTime = elapsedTime;
        updateLWState();
    }
    public Integer getid(){ return _id; }
    public void setid(Integer id)
    {
        _id = id;
        updateLWState();
    }
    public Double getlatitude(){ return _latitude; }
    public void setLatitude(Double latitude)
    {
        _latitude = latitude;
        updateLWState();
    }
    /**
     * Does exactly what setLatitude(Double) does.
     */
    public void setlatitude(Double latitude)
    {
        _latitude = latitude;
        updateLWState();
    }
    /**
     * For example, with _latitude null this returns 0.0, and with 41.5 stored it returns 41.5.
     */
    @Override
    public double getLatitude(){ return _latitude == null ? 0.0 : _latitude; }
    /**
     * Because Double.valueOf produces a Double, overload resolution picks setLatitude(Double) here
     * and the method does not call itself.
     */
    @Override
    public void setLatitude(double latitude){ setLatitude(Double.valueOf(latitude)); }
    /**
     * For isValid below, a latitude of 41.5 with a null longitude reads as 41.5 and 0.0, so the
     * reading counts as invalid; a stored coordinate of exactly 0.0 is treated the same as a
     * missing one.
     */
    @Override
    public double getLongitude(){ return _longitude == null ? 0.0 : _longitude; }
    @Override
    public void setLongitude(double longitude){ setLongitude(Double.valueOf(longitude)); }
    /** A reading with both coordinates. */
    @Override
    public boolean isValid(){ return getLatitude() != 0.0 && getLongitude() != 0.0; }
    /**
     * Returns the raw field, which may be null, unlike getLongitude.
     */
    public Double getlongitude(){ return _longitude; }
    public void setLongitude(Double longitude)
    {
        _longitude = longitude;
        updateLWState();
    }
    public void setlongitude(Double longitude)
    {
        _longitude = longitude;
        updateLWState();
    }
    public String getmsg(){ return _msg; }
    public void setmsg(String msg)
    {
        _msg = msg;
        updateLWState();
    }
    public HDateTime gettimestamp(){ return _timestamp; }
    public void settimestamp(HDateTime timestamp)
    {
        _timestamp = timestamp;
        updateLWState();
    }
    public String gettype(){ return _type; }
    public void settype(String type)
    {
        _type = type;
        updateLWState();
    }
    /**
     * This stored flag is separate from isValid, which looks only at the coordinates, so setting
     * one does not change the other.
     */
    public Character getvalid(){ return _valid; }
    public void setvalid(Character valid)
    {
        _valid = valid;
        updateLWState();
    }
}
