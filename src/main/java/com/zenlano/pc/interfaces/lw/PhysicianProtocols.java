/*
 * Holds one read-only row that joins protocol columns (PP_ROWID, physid, protocolid, protocolname,
 * protocoldetails) with physician columns (P_ROWID onward: name, contact details, address and
 * identifiers). Every field is final and set once by the single constructor, and the class has
 * only getters, so an instance never changes after it is built; a different value needs a new
 * object. It implements IPhysicianProtocol, and getepiid answers with a constant because no field
 * backs it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public final class PhysicianProtocols  extends LWBase implements IPhysicianProtocol
{
    /**
     * The PP_ and P_ prefixes keep apart the two row ids the constructor receives; nothing here
     * links or compares them.
     */
    final private Long	_PP_ROWID ;
    /**
     * physid, PhysicianID and RealPhysID are three separate Integer fields; the constructor stores
     * each as given and never checks that they agree.
     */
    final private Integer	_physid ;
    final private String	_protocoldetails ;
    final private Integer	_protocolid ;
    final private String	_protocolname ;
    final private Long	_P_ROWID ;
    /**
     * Like every field here, active and MI are boxed, so they may hold null, and the getters
     * return that null unchanged.
     */
    final private Character	_active ;
    final private String	_Address ;
    final private Integer	_AZID ;
    final private String	_City ;
    final private String	_Degree ;
    final private String	_fax ;
    final private String	_FirstName ;
    final private String	_LastName ;
    final private Character	_MI ;
    final private String	_npiid ;
    final private String	_Phone ;
    final private String	_PhysicianGroup ;
    final private Integer	_PhysicianID ;
    final private String	_PreferredContactMethod ;
    final private Integer	_RealPhysID ;
    final private String	_Specialty ;
    final private String	_State ;
    final private String	_UPIN ;
    final private String	_Zip ;


    /**
     * Arguments are taken by position in the same order the fields are declared. Many neighbours
     * share a type (protocoldetails and protocolname, or FirstName and LastName, are all String),
     * so swapping two at a call site compiles and silently stores values in the wrong fields. No
     * argument is validated or trimmed.
     */
    public PhysicianProtocols (Long PP_ROWID, Integer physid, String protocoldetails, Integer protocolid, String protocolname, Long P_ROWID, Character active, String Address, Integer AZID, String City, String Degree, String fax, String FirstName, String LastName, Character MI, String npiid, String Phone, String PhysicianGroup, Integer PhysicianID, String PreferredContactMethod, Integer RealPhysID, String Specialty, String State, String UPIN, String Zip)
    {
        _PP_ROWID = PP_ROWID;
        _physid = physid;
        _protocoldetails = protocoldetails;
        _protocolid = protocolid;
        _protocolname = protocolname;
        _P_ROWID = P_ROWID;
        _active = active;
        _Address = Address;
        _AZID = AZID;
        _City = City;
        _Degree = Degree;
        _fax = fax;
        _FirstName = FirstName;
        _LastName = LastName;
        _MI = MI;
        _npiid = npiid;
        _Phone = Phone;
        _PhysicianGroup = PhysicianGroup;
        _PhysicianID = PhysicianID;
        _PreferredContactMethod = PreferredContactMethod;
        _RealPhysID = RealPhysID;
        _Specialty = Specialty;
        _State = State;
        _UPIN = UPIN;
        _Zip = Zip;
	}

    public Long getPP_ROWID()
    {
        return _PP_ROWID ;
    }
    public Integer getphysid()
    {
        return _physid ;
    }
    public String getprotocoldetails()
    {
        return _protocoldetails ;
    }
    public Integer getprotocolid()
    {
        return _protocolid ;
    }
    public String getprotocolname()
    {
        return _protocolname ;
    }
    public Long getP_ROWID()
    {
        return _P_ROWID ;
    }
    public Character getActive()
    {
        return _active ;
    }
    public String getAddress()
    {
        return _Address ;
    }
    public Integer getAZID()
    {
        return _AZID ;
    }
    public String getCity()
    {
        return _City ;
    }
    public String getDegree()
    {
        return _Degree ;
    }
    public String getFax()
    {
        return _fax ;
    }
    public String getFirstName()
    {
        return _FirstName ;
    }
    public String getLastName()
    {
        return _LastName ;
    }
    public Character getMI()
    {
        return _MI ;
    }
    public String getNpiid()
    {
        return _npiid ;
    }
    public String getPhone()
    {
        return _Phone ;
    }
    public String getPhysicianGroup()
    {
        return _PhysicianGroup ;
    }
    public Integer getPhysicianID()
    {
        return _PhysicianID ;
    }
    public String getPreferredContactMethod()
    {
        return _PreferredContactMethod ;
    }
    public Integer getRealPhysID()
    {
        return _RealPhysID ;
    }
    public String getSpecialty()
    {
        return _Specialty ;
    }
    public String getState()
    {
        return _State ;
    }
    public String getUPIN()
    {
        return _UPIN ;
    }
    public String getZip()
    {
        return _Zip ;
    }
    /**
     * No field holds an epiid in this class, so this getter returns -1 for every instance,
     * whatever the constructor received.
     */
    public Integer getepiid()
    {
        return -1 ;
    }

}
