/*
 * Holds a physician record that is fixed once built: the only constructor takes every field, and
 * the class has getters but no setters. Name-formatting methods build display text from the first
 * name, the last name and an optional degree. The ISearchAnswerValue methods expose the reversed
 * name as the display text and PhysicianID as the identifier.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.ISearchAnswerValue;

public class Physician extends LWBase implements ISearchAnswerValue {

    private Integer _PhysicianID;
    private String _LastName;
    private String _FirstName;
    private Character _MI;
    private String _Degree;
    private String _Address;
    private String _City;
    private String _State;
    private String _Zip;
    private String _Phone;
    private Character _active;
    private String _PreferredContactMethod;
    private String _PhysicianGroup;
    private String _fax;
    private String _npiid;
    private String _UPIN;
    private Integer _ROWID;
    private Integer _RealPhysID;
    private String _Specialty;

    /**
     * Parameters run ROWID first, then in case-insensitive alphabetical order, with Degree last.
     * Most are Strings, so misordered arguments compile and land in the wrong fields.
     */
    public Physician(
            Integer ROWID,
            Character active,
            String Address,
            String City,
            String fax,
            String FirstName,
            String LastName,
            Character MI,
            String npiid,
            String Phone,
            String PhysicianGroup,
            Integer PhysicianID,
            String PreferredContactMethod,
            Integer RealPhysID,
            String Specialty,
            String State,
            String UPIN,
            String Zip,
            String Degree) {

        _ROWID = ROWID;
        _active = active;
        _Address = Address;
        _City = City;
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
        _Degree = Degree;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public Character getactive() {
        return _active;
    }

    public String getAddress() {
        return _Address;
    }

    public String getCity() {
        return _City;
    }

    public String getfax() {
        return _fax;
    }

    public String getFirstName() {
        return _FirstName;
    }

    public String getLastName() {
        return _LastName;
    }

    public Character getMI() {
        return _MI;
    }

    public String getnpiid() {
        return _npiid;
    }

    public String getPhone() {
        return _Phone;
    }

    public String getPhysicianGroup() {
        return _PhysicianGroup;
    }

    public Integer getPhysicianID() {
        return _PhysicianID;
    }

    public String getPreferredContactMethod() {
        return _PreferredContactMethod;
    }

    public Integer getRealPhysID() {
        return _RealPhysID;
    }

    public String getSpecialty() {
        return _Specialty;
    }

    public String getState() {
        return _State;
    }

    public String getUPIN() {
        return _UPIN;
    }

    public String getZip() {
        return _Zip;
    }

    public String getDegree() {
        return _Degree;
    }
    /**
     * Returns empty text when Utilities.isNullOrEmpty reports true for the degree; otherwise it
     * puts a comma and a space before it, so degree "MD" gives ", MD".
     */
    public String getDegreeToAppend() {
    	if(Utilities.isNullOrEmpty(_Degree))
    		return "";
    	else
    		return ", " + _Degree;
    }
    /**
     * Builds first name, a space, last name, then the degree suffix: "A", "B" and "MD" give "A B,
     * MD". A null name part appears as the text "null" through string concatenation.
     */
    public String getFullNameWithDegree() {
		return _FirstName + " " + _LastName + getDegreeToAppend();
	}
    /**
     * Uses the same parts as getFullNameWithDegree in last-first order: "A", "B" and "MD" give "B,
     * A, MD", and with no degree the result is "B, A".
     */
    public String getFullNameReversedWithDegree() {
		return _LastName + ", " + _FirstName + getDegreeToAppend();
	}

	@Override
	public String getTextToDisplay() {
		return getFullNameReversedWithDegree();
	}

	/**
	 * Uses PhysicianID, not ROWID or RealPhysID, as the identifier; a null PhysicianID makes the
	 * toString call throw NullPointerException.
	 */
	@Override
	public String getID() {
		return _PhysicianID.toString();
	}

}
