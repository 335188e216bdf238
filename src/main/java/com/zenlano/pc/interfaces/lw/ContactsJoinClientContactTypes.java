/*
 * Carries one record that has the first 19 contact fields of Contacts plus four more: CCT_ROWID,
 * active, Description and CCT_TypeID. It has no language, religion, comments, caregiver,
 * representative or OriginalCecId fields. The row id and type id each appear twice, under C_ and
 * CCT_ prefixes, and the class keeps the two pairs apart; nothing here checks that C_TypeID and
 * CCT_TypeID agree. As in Contacts, the constructor assigns fields directly and only the setters
 * call updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ContactsJoinClientContactTypes extends LWBase
{
	/**
	 * _C_ROWID and _CCT_ROWID are separate Integer fields; setting one never changes the other.
	 */
	private Integer		_C_ROWID;
	private String		_Address;
	private String		_AltPhone;
	private Character		_BereavementContact;
	private String		_City;
	private Integer		_csvid;
	private String		_Email;
	private Integer		_epiid;
	private String		_FirstName;
	private String		_HomePhone;
	private String		_LastName;
	private Integer		_ProcessID;
	private Integer		_RelationID;
	private String		_State;
	private Character		_transtype;
	private Integer		_C_TypeID;
	private Character		_VisitStatus;
	private String		_WorkPhone;
	private String		_Zip;
	/**
	 * The last four fields come after the contact fields in both the field list and the
	 * constructor's argument order.
	 */
	private Integer		_CCT_ROWID;
	private Character		_active;
	private String		_Description;
	private Integer		_CCT_TypeID;

	// Default constructor
	public ContactsJoinClientContactTypes() { super(); }
	
	//Parameterized Constructor with all parameters
	public ContactsJoinClientContactTypes( Integer C_ROWID, String Address, String AltPhone, Character BereavementContact, String City, Integer csvid, String Email, Integer epiid, String FirstName, String HomePhone, String LastName, Integer ProcessID, Integer RelationID, String State, Character transtype, Integer C_TypeID, Character VisitStatus, String WorkPhone, String Zip, Integer CCT_ROWID, Character active, String Description, Integer CCT_TypeID ) {	
		// The 23 arguments are positional: C_ROWID is first, C_TypeID sixteenth, CCT_ROWID
		// twentieth and CCT_TypeID last. Since all four are Integer, passing them in the wrong
		// slots still compiles and stores each id in the other's field. The underscore prefix
		// keeps field and parameter names distinct, so no this. is needed here.
		_C_ROWID = C_ROWID;
		_Address = Address;
		_AltPhone = AltPhone;
		_BereavementContact = BereavementContact;
		_City = City;
		_csvid = csvid;
		_Email = Email;
		_epiid = epiid;
		_FirstName = FirstName;
		_HomePhone = HomePhone;
		_LastName = LastName;
		_ProcessID = ProcessID;
		_RelationID = RelationID;
		_State = State;
		_transtype = transtype;
		_C_TypeID = C_TypeID;
		_VisitStatus = VisitStatus;
		_WorkPhone = WorkPhone;
		_Zip = Zip;
		_CCT_ROWID = CCT_ROWID;
		_active = active;
		_Description = Description;
		_CCT_TypeID = CCT_TypeID;
	}
	
	public Integer getC_ROWID( ) { 
		return _C_ROWID; 
	}
	
	public void setC_ROWID( Integer C_ROWID ) { 
		_C_ROWID = C_ROWID; 
		// The field is set before updateLWState runs, the same order every setter in this class
		// uses.
		updateLWState();
	}
	
	public String getAddress( ) { 
		return _Address; 
	}
	
	public void setAddress( String Address ) { 
		_Address = Address; 
		updateLWState();
	}
	
	public String getAltPhone( ) { 
		return _AltPhone; 
	}
	
	public void setAltPhone( String AltPhone ) { 
		_AltPhone = AltPhone; 
		updateLWState();
	}
	
	public Character getBereavementContact( ) { 
		return _BereavementContact; 
	}
	
	public void setBereavementContact( Character BereavementContact ) { 
		_BereavementContact = BereavementContact; 
		updateLWState();
	}
	
	public String getCity( ) { 
		return _City; 
	}
	
	public void setCity( String City ) { 
		_City = City; 
		updateLWState();
	}
	
	/**
	 * Accessor names copy the field spelling, so this pair is getcsvid and setcsvid, and likewise
	 * getepiid, gettranstype and getactive.
	 */
	public Integer getcsvid( ) { 
		return _csvid; 
	}
	
	public void setcsvid( Integer csvid ) { 
		_csvid = csvid; 
		updateLWState();
	}
	
	public String getEmail( ) { 
		return _Email; 
	}
	
	public void setEmail( String Email ) { 
		_Email = Email; 
		updateLWState();
	}
	
	public Integer getepiid( ) { 
		return _epiid; 
	}
	
	public void setepiid( Integer epiid ) { 
		_epiid = epiid; 
		updateLWState();
	}
	
	public String getFirstName( ) { 
		return _FirstName; 
	}
	
	public void setFirstName( String FirstName ) { 
		_FirstName = FirstName; 
		updateLWState();
	}
	
	public String getHomePhone( ) { 
		return _HomePhone; 
	}
	
	public void setHomePhone( String HomePhone ) { 
		_HomePhone = HomePhone; 
		updateLWState();
	}
	
	public String getLastName( ) { 
		return _LastName; 
	}
	
	public void setLastName( String LastName ) { 
		_LastName = LastName; 
		updateLWState();
	}
	
	public Integer getProcessID( ) { 
		return _ProcessID; 
	}
	
	public void setProcessID( Integer ProcessID ) { 
		_ProcessID = ProcessID; 
		updateLWState();
	}
	
	public Integer getRelationID( ) { 
		return _RelationID; 
	}
	
	public void setRelationID( Integer RelationID ) { 
		_RelationID = RelationID; 
		updateLWState();
	}
	
	public String getState( ) { 
		return _State; 
	}
	
	public void setState( String State ) { 
		_State = State; 
		updateLWState();
	}
	
	public Character gettranstype( ) { 
		return _transtype; 
	}
	
	public void settranstype( Character transtype ) { 
		_transtype = transtype; 
		updateLWState();
	}
	
	public Integer getC_TypeID( ) { 
		return _C_TypeID; 
	}
	
	/**
	 * Changes only _C_TypeID; _CCT_TypeID has its own setter and stays as it was.
	 */
	public void setC_TypeID( Integer C_TypeID ) { 
		_C_TypeID = C_TypeID; 
		updateLWState();
	}
	
	public Character getVisitStatus( ) { 
		return _VisitStatus; 
	}
	
	public void setVisitStatus( Character VisitStatus ) { 
		_VisitStatus = VisitStatus; 
		updateLWState();
	}
	
	public String getWorkPhone( ) { 
		return _WorkPhone; 
	}
	
	public void setWorkPhone( String WorkPhone ) { 
		_WorkPhone = WorkPhone; 
		updateLWState();
	}
	
	public String getZip( ) { 
		return _Zip; 
	}
	
	public void setZip( String Zip ) { 
		_Zip = Zip; 
		updateLWState();
	}
	
	public Integer getCCT_ROWID( ) { 
		return _CCT_ROWID; 
	}
	
	public void setCCT_ROWID( Integer CCT_ROWID ) { 
		_CCT_ROWID = CCT_ROWID; 
		updateLWState();
	}
	
	/**
	 * _active is a Character and may be null; the class gives no meaning to any particular value.
	 */
	public Character getactive( ) { 
		return _active; 
	}
	
	public void setactive( Character active ) { 
		_active = active; 
		updateLWState();
	}
	
	public String getDescription( ) { 
		return _Description; 
	}
	
	public void setDescription( String Description ) { 
		_Description = Description; 
		updateLWState();
	}
	
	public Integer getCCT_TypeID( ) { 
		return _CCT_TypeID; 
	}
	
	/**
	 * Like every setter here, it accepts null without a check.
	 */
	public void setCCT_TypeID( Integer CCT_TypeID ) { 
		_CCT_TypeID = CCT_TypeID; 
		updateLWState();
	}

}
