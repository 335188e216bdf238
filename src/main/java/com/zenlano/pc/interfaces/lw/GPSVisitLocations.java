/*
 * Stores one GPS reading for a visit and exposes it two ways. Lower-case getters and setters work
 * on nullable boxed fields, and each of those setters calls updateLWState. The IGPSLocation
 * methods work in primitive doubles: their getters turn a null coordinate into 0.0, and isValid
 * relies on that, treating any zero coordinate as not valid. The stored _valid flag is a separate
 * value that isValid never reads.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IGPSLocation;

public class GPSVisitLocations extends LWBase implements IGPSLocation
{
    private Integer _ROWID;
    private Integer _csvid;
    private Integer _elapsedTime;
    /**
     * Nullable Double; a null here reads as 0.0 through getLatitude but as null through
     * getlatitude, and the same split holds for longitude.
     */
    private Double _latitude;
    private Double _longitude;
    private String _msg;
    private HDateTime _timestamp;
    private String _type;
    private Character _valid;
    private Character _VisitStatus;

    public GPSVisitLocations() { super(); }

    public GPSVisitLocations(Integer ROWID, Integer csvid, Integer elapsedTime, Double latitude,
                             Double longitude, String msg, HDateTime timestamp, String type,
                             Character valid, Character VisitStatus){
        _ROWID = ROWID;
        _csvid = csvid;
        _elapsedTime = elapsedTime;
        _latitude = latitude;
        _longitude = longitude;
        _msg = msg;
        _timestamp = timestamp;
        _type = type;
        _valid = valid;
        _VisitStatus = VisitStatus;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        this.updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        this.updateLWState();
    }

    public Integer getelapsedTime() {
        return _elapsedTime;
    }

    public void setelapsedTime(Integer elapsedTime) {
        _elapsedTime = elapsedTime;
        this.updateLWState();
    }

    public Double getlatitude() {
        return _latitude;
    }

    public void setlatitude(Double latitude) {
        _latitude = latitude;
        this.updateLWState();
    }

    public Double getlongitude() {
        return _longitude;
    }

    public void setlongitude(Double longitude) {
        _longitude = longitude;
        this.updateLWState();
    }

    public String getmsg() {
        return _msg;
    }

    public void setmsg(String msg) {
        _msg = msg;
        this.updateLWState();
    }

    public HDateTime gettimestamp() {
        return _timestamp;
    }

    public void settimestamp(HDateTime timestamp) {
        _timestamp = timestamp;
        this.updateLWState();
    }

    public String gettype() {
        return _type;
    }

    public void settype(String type) {
        _type = type;
        this.updateLWState();
    }

    public Character getvalid() {
        return _valid;
    }

    public void setvalid(Character valid) {
        _valid = valid;
        this.updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        this.updateLWState();
    }

    /**
     * Stores the coordinate by autoboxing, without the updateLWState call that setlatitude makes;
     * setLongitude below behaves the same way.
     */
    @Override
    public void setLatitude(double lat) {
        _latitude = lat;
    }

    @Override
    public void setLongitude(double lon) {
        _longitude = lon;
    }

    /**
     * Returns 0.0 when no latitude is set, so callers never see a null, but they also cannot tell
     * an unset value from a real 0.0.
     */
    @Override
    public double getLatitude() {
        if (_latitude != null)
            return _latitude;
        else
            return 0.0;
    }

    @Override
    public double getLongitude() {
        if (_longitude != null)
            return _longitude;
        else
            return 0.0;
    }

    /**
     * True only when both coordinates are non-zero after the null-to-0.0 mapping. For example,
     * latitude 40.1 with a null longitude becomes 40.1 and 0.0, so the result is false. A reading
     * lying exactly on either zero line is also rejected.
     */
    @Override
    public boolean isValid() {
        return ((getLongitude() != 0.0D) && (getLatitude() != 0.0D));
    }
}
