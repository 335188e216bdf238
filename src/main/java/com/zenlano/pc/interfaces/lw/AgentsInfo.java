/*
 * Mutable row holder for a reduced agent record that also acts as an IAddress. Each column setter
 * assigns its field and then calls updateLWState; latitude and longitude have no setters and keep
 * their constructor values. The IAddress methods forward to the uppercase address fields and the
 * full name, so a setter change to STREET, CITY, STATE or ZIP shows up in the next
 * getAddressString or getSearchString call. setGeopoint fills a separate temporary coordinate
 * pair, which getGeopointValues returns and isMappable ignores.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IAddress;

/**
 * Maps to the Agents table.
 *
 */
public class AgentsInfo extends LWBase implements IAddress
{
	private static final long serialVersionUID = 3936136876809723365L;
	
	/**
	 * Temporary pair, set only by setGeopoint; unlike the column setters, setGeopoint does not
	 * call updateLWState.
	 */
	private Double _tempLat = null;
	private Double _tempLong = null;

    private Integer _ROWID;
    private Character _active;
    private Integer _AgentID;
    private String _CITY;
    private String _defaultmileagepaymethod;
    private String _discipline;
    private String _FullName;
    private Double _latitude;
    private Double _longitude;
    private Integer _primaryjobid;
    private String _signaturetitle;
    private String _STATE;
    private String _STREET;
    private String _ZIP;

    public AgentsInfo( Integer ROWID, Character active, Integer AgentID, String CITY, 
                 String defaultmileagepaymethod, String discipline, String FullName,
                 Double latitude, Double longitude, Integer primaryjobid, String signaturetitle, String STATE,
                 String STREET, String ZIP )
    {
        _ROWID = ROWID;
        _active = active;
        _AgentID = AgentID;
        _CITY = CITY;
        _defaultmileagepaymethod = defaultmileagepaymethod;
        _discipline = discipline;
        _FullName = FullName;
        _latitude = latitude;
        _longitude = longitude;
        _primaryjobid = primaryjobid;
        _signaturetitle = signaturetitle;
        _STATE = STATE;
        _STREET = STREET;
        _ZIP = ZIP;
    }

    public Integer getROWID(){ return _ROWID; }
    /**
     * Every column setter follows the same order, assign and then updateLWState, so updateLWState
     * runs after the new value is already stored.
     */
    public void setROWID(Integer value){ _ROWID = value; updateLWState(); }
    public Character getactive(){ return _active; }
    public void setactive(Character value){ _active = value; updateLWState(); }
    public Integer getAgentID(){ return _AgentID; }
    public void setAgentID(Integer value){ _AgentID = value; updateLWState(); }
    public String getCITY(){ return _CITY; }
    public void setCITY(String value){ _CITY = value; updateLWState(); }
    public String getdefaultmileagepaymethod(){ return _defaultmileagepaymethod; }
    public void setdefaultmileagepaymethod(String value){ _defaultmileagepaymethod = value; updateLWState(); }
    public String getdiscipline(){ return _discipline; }
    public void setdiscipline(String value){ _discipline = value; updateLWState(); }
    public String getFullName(){ return _FullName; }
    public void setFullName(String value){ _FullName = value; updateLWState(); }
    public Double getLatitude(){ return _latitude;}
    public Double getLongitude(){ return _longitude;}
    public void setGeopoint(double latitude, double longitude){
		_tempLat = latitude;
		_tempLong = longitude;
	}    
    public Integer getprimaryjobid(){ return _primaryjobid; }
    public void setprimaryjobid(Integer value){ _primaryjobid = value; updateLWState(); }
    public String getsignaturetitle(){ return _signaturetitle; }
    public void setsignaturetitle(String value){ _signaturetitle = value; updateLWState(); }
    public String getSTATE(){ return _STATE; }
    public void setSTATE(String value){ _STATE = value; updateLWState(); }
    public String getSTREET(){ return _STREET; }
    public void setSTREET(String value){ _STREET = value; updateLWState(); }
    public String getZIP(){ return _ZIP; }
    public void setZIP(String value){ _ZIP = value; updateLWState(); }

	@Override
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
		// Decides from the constructor coordinates only. A null on either axis is rejected before
		// the == 0 tests unbox the values, and an exact zero such as latitude 0.0 also yields
		// false.
		if(this.getLatitude()==null || this.getLongitude()==null || this.getLatitude()==0 || this.getLongitude()==0)
			return false;
		
		return true;
	}

	@Override
	public String getSearchString() {
		// Yields "S C, ST Z" for street S, city C, state ST and zip Z; it reads the current field
		// values, so it reflects any earlier setter calls.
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
	public String getAddressType() 
	{
		return "address";
	}

	@Override
	public String getPhone() 
	{
		// The record carries no phone field, so the fixed text "N/A" is returned in every case.
		return "N/A";
	}
		
}
