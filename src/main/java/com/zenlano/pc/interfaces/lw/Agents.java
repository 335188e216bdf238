/*
 * Read-only row holder for an agent record: the constructor fills every final field once, and the
 * getters return them unchanged. It also serves as an IAddress, so address and mapping code sees
 * the agent through getName, getStreet, getCity, getState and getZip, which forward to the full
 * name and the uppercase address fields. Coordinates come in two sets: the stored latitude and
 * longitude, which decide isMappable, and a separate temporary pair written by setGeopoint and
 * read by getGeopointValues. That temporary pair is the only state that can change after
 * construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IAddress;

/**
 * Maps to the Agents table.
 *
 */
public class Agents extends LWBase implements IAddress
{
	private static final long serialVersionUID = 3936136876809723365L;
	
	/**
	 * Temporary coordinates, null until setGeopoint runs; they are kept apart from the final
	 * _latitude/_longitude, so a new point can be held without altering the stored row values.
	 */
	private Double _tempLat = null;
	private Double _tempLong = null;

    private final Long _ROWID;
    private final Character _active;
    private final Integer _AgentID;
    private final String _cellphone;
    private final String _CITY;
    private final String _defaultmileagepaymethod;
    private final String _discipline;
    private final String _firstname;
    private final String _FullName;
    private final String _lastname;
    private final Double _latitude;
    private final Double _longitude;
    private final Integer _primaryjobid;
    private final String _signaturetitle;
    private final String _STATE;
    private final String _STREET;
    private final String _workerphone;
    private final String _ZIP;
    private final String _email;

    public Agents( Long ROWID, Character active, Integer AgentID, String cellphone, String CITY, 
                 String defaultmileagepaymethod, String discipline, String firstname, String FullName,
                 String lastname, Double latitude, Double longitude, Integer primaryjobid, String signaturetitle, String STATE,
                 String STREET, String workerphone, String ZIP, String email)
    {
        _ROWID = ROWID;
        _active = active;
        _AgentID = AgentID;
        _cellphone = cellphone;
        _CITY = CITY;
        _defaultmileagepaymethod = defaultmileagepaymethod;
        _discipline = discipline;
        _firstname = firstname;
        _FullName = FullName;
        _lastname = lastname;
        _latitude = latitude;
        _longitude = longitude;
        _primaryjobid = primaryjobid;
        _signaturetitle = signaturetitle;
        _STATE = STATE;
        _STREET = STREET;
        _workerphone = workerphone;
        _ZIP = ZIP;
        _email = email;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public Integer getAgentID(){ return _AgentID; }
    public String getCellphone(){ return _cellphone; }
    public String getCITY(){ return _CITY; }
    public String getDefaultmileagepaymethod(){ return _defaultmileagepaymethod; }
    public String getDiscipline(){ return _discipline; }
    public String getFirstname(){ return _firstname; }
    public String getFullName(){ return _FullName; }
    public String getLastname(){ return _lastname; }
    public Double getLatitude(){ return _latitude;}
    public Double getLongitude(){ return _longitude;}
    public Integer getPrimaryjobid(){ return _primaryjobid; }
    public String getSignaturetitle(){ return _signaturetitle; }
    public String getSTATE(){ return _STATE; }
    public String getSTREET(){ return _STREET; }
    public String getWorkerphone(){ return _workerphone; }
    public String getZIP(){ return _ZIP; }
    public String getEmail(){ return _email; }

    public void setGeopoint(double latitude, double longitude){
		_tempLat = latitude;
		_tempLong = longitude;
	}

	/**
	 * Returns a new two-element array on each call, with latitude at index 0 and longitude at
	 * index 1; both entries are null if setGeopoint was never called.
	 */
	public Double[] getGeopointValues(){
		return new Double[]{_tempLat, _tempLong};
	}
	
	/**
	 * Builds a three-line label: name, then street, then "city state , zip", each line ending in a
	 * newline. With name N, street S, city C, state ST and zip Z, the result is "N\nS\nC ST ,
	 * Z\n"; string concatenation writes any null part as the text "null".
	 */
	public String getAddressString(){
		String allAddress = this.getName()+"\n"+this.getStreet() + "\n";
		
		allAddress+= this.getCity() + " " + this.getState() + " , " + this.getZip() + "\n";
		
		return allAddress;
	}

	@Override
	public boolean isMappable() {
		// Uses the stored coordinates, not the setGeopoint pair. The null checks come first so
		// that the later == 0 comparisons, which unbox the Double, never see null. An exact 0 on
		// either axis also counts as unmappable, so latitude 0.0 with longitude 45.2 returns
		// false.
		if(this.getLatitude()==null || this.getLongitude()==null || this.getLatitude()==0 || this.getLongitude()==0)
			return false;
		
		return true;
	}

	@Override
	public String getSearchString() {
		// Single-line form for address lookup: with street S, city C, state ST and zip Z, it
		// yields "S C, ST Z".
		return getStreet() + " " + getCity() + ", " + getState() + " " + getZip();
	}

	@Override
	public String getStreet() {
		return getSTREET();
	}

	@Override
	public String getCity() {
		return getCITY();
	}

	@Override
	public String getState() {
		return getSTATE();
	}

	@Override
	public String getZip() {
		return getZIP();
	}

	@Override
	public String getName() {
		return getFullName();
	}

	
	@Override
	public String getPhone() 
	{
		// Only the cellphone field is consulted; when it is null, the fixed text "N/A" is
		// returned.
		if(getCellphone()!=null)
			return getCellphone();
		
		return "N/A";
	}

	@Override
	public String getAddressType() 
	{
		return "address";
	}
}
