/*
 * Holds one patient's demographic, episode, hospital and address values as a lightweight record,
 * and exposes the address through the IAddress methods used for display, search and mapping.
 * Values come either from the long positional constructor or one at a time from setters, and each
 * field setter calls updateLWState after assigning. The IAddress methods read back through the
 * getters: getName builds the person line, getAddressString and getSearchString join it with
 * street, city, state and zip, and isMappable checks only the stored latitude and longitude.
 * setGeopoint and getGeopointValues share a separate pair of temporary coordinates.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IAddress;

/***************************************************************
 * LightWeight Demographics
 ***************************************************************/
public class Demographics extends LWBase implements IAddress
{
    /**
     * Fixed serialization identifier, so Java matches serialized instances against this value
     * instead of computing one from the field layout; adding a field leaves it unchanged.
     */
    private static final long serialVersionUID = -7876963073348950707L;

    private Integer    _ROWID;
    private String     _Address;
    private Character  _AdmissionSource;
    private String     _AltPhone;
    private Integer    _AltPhysID;
    private Integer    _benefitPeriod;
    private String     _branchcode;
    private Integer    _casemanagerid;
    private Integer    _teamid;
    private String     _City;
    private String     _County;
    private HDateTime _dateOfReferral;
    private String     _Directions;
    private HDateTime _DischargeDate;
    private HDateTime _DOB;
    private String     _Email;
    private Integer    _epiid;
    private HDateTime _episodeenddate;
    private HDateTime _episodestartdate;
    private Integer    _episodetiming;
    private String     _EvalDisc;
    private String     _facilitytype;
    private String     _FirstName;
    private String     _HomePhone;
    private HDateTime _HospAdmitDate;
    private HDateTime _HospDCDate;
    private String     _hospitalname;
    private String     _hospmrnumber;
    private String     _HospReason;
    private Double     _intakeheight;
    private Double     _intakeweight;
    private String     _LastName;
    /**
     * Stored coordinates, set by the constructor or by setLatitude and setLongitude. isMappable
     * requires both to be non-null and non-zero, and setGeopoint never writes them.
     */
    private Double     _Latitude           = null;
    private Double     _Longitude          = null;

    /**
     * Temporary point written only by setGeopoint and read only by getGeopointValues. The
     * constructor does not set these fields, so getGeopointValues returns {null, null} until
     * setGeopoint is called, and neither value reaches _Latitude, _Longitude or isMappable.
     */
    private Double     _tempLat            = null;
    private Double     _tempLong           = null;

    private Integer    _mdid;
    private Integer    _medidsource;
    private String     _MedRecord;
    private Character  _MedReleaseCode;
    private Character  _Mi;
    private Integer    _newepiid;
    private String     _NickName;
    private String     _originalclientname;
    private Integer    _PatientID;
    private Integer    _PhysID;
    private Character  _PromptForGPSFix;
    /**
     * Boxed, so an instance made with the no-argument constructor returns null from getReadOnly,
     * and a caller that unboxes it to boolean would get a NullPointerException.
     */
    private Boolean    _readOnly;
    private Integer    _RaceID;
    private Integer    _serviceline;
    private Character  _Sex;
    private String     _slcomments;
    private String     _slfloor;
    private String     _slroom;
    private HDateTime _SOC;
    private String     _SSN;
    private String     _State;
    private HDateTime _VSOC;
    private String     _WorkPhone;
    private String     _Zip;
    private Character  _IsRural;
    private Integer    _medDirPhId;
    private Integer    _LanguageID;
    private Integer    _ReligionID;
    private Character  _highriskdesc;

    // Bereavement fields
    private HDateTime _bereavementDeathDate;
    private String     _bereavementRiskLevel;
    private String     _bereavementRelationship;
    // Emergency/Disaster fields
    private String     _evacZone;
    private HDateTime _lastHHAdmitVisitDate;
    private String     _lastHHAdmitVisitType;
    private String     _episodeStatus;
    private String mAdmitType;
    private Integer mBereavementContactId;

    /***************************************************************
     * Constructors
     ***************************************************************/
    public Demographics()                                                                                               {}

    /**
     * Copies every argument straight into its field, with no checks, and the body does not call
     * updateLWState. The arguments are positional and do not follow the field declaration order
     * (raceid comes before readonly here, while _readOnly is declared before _RaceID). Callers
     * must match this signature exactly, because swapping two neighbouring Integer or String
     * arguments still compiles. The temporary geopoint fields are not among the arguments and
     * start as null.
     */
    public Demographics(Integer rowid,String address,Character admissionsource,String altphone,Integer altphysid,Integer benefitperiod,String branchcode,Integer casemanagerid,Integer teamid,
                        String city,String county,HDateTime dateofreferral,String directions,HDateTime dischargedate,HDateTime dob,String email,
                        Integer epiid,HDateTime episodeenddate,HDateTime episodestartdate,Integer episodetiming,String evaldisc,String facilitytype,
                        String firstname,String homephone,HDateTime hospadmitdate,HDateTime hospdcdate,String hospitalname,String hospmrnumber,String hospreason,Double intakeheight,
                        Double intakeweight,String lastname,Double latitude,Double longitude,Integer mdid,Integer medidsource,String medrecord,Character medreleasecode,
                        Character mi,Integer newepiid,String nickname,String originalclientname,Integer patientid,Integer physid,Character promptforgpsfix,Integer raceid,
                        Boolean readonly,Integer serviceline,Character sex,String slcomments,String slfloor,String slroom,HDateTime soc,String ssn,String state,HDateTime vsoc,String workphone,
                        String zip,Character isrural,Integer medDirPhId,Integer languageId,Integer religionId,Character highriskdesc,
                        HDateTime bereavementDeathDate,String bereavementRiskLevel,String bereavementRelationship,
                        String evacZone,
                        HDateTime lastHHAdmitVisitDate,String lastHHAdmitVisitType,String episodeStatus,String admitType, Integer contactId)
    {
                        _ROWID                = rowid;
                        _Address              = address;
                        _AdmissionSource      = admissionsource;
                        _AltPhone             = altphone;
                        _AltPhysID            = altphysid;
                        _benefitPeriod        = benefitperiod;
                        _branchcode           = branchcode;
                        _casemanagerid        = casemanagerid;
                        _teamid               = teamid;
                        _City                 = city;
                        _County               = county;
                        _dateOfReferral      = dateofreferral;
                        _Directions           = directions;
                        _DischargeDate       = dischargedate;
                        _DOB                  = dob;
                        _Email                = email;
                        _epiid                = epiid;
                        _episodeenddate      = episodeenddate;
                        _episodestartdate    = episodestartdate;
                        _episodetiming        = episodetiming;
                        _EvalDisc             = evaldisc;
                        _facilitytype         = facilitytype;
                        _FirstName            = firstname;
                        _HomePhone            = homephone;
                        _HospAdmitDate       = hospadmitdate;
                        _HospDCDate          = hospdcdate;
                        _hospitalname         = hospitalname;
                        _hospmrnumber         = hospmrnumber;
                        _HospReason           = hospreason;
                        _intakeheight         = intakeheight;
                        _intakeweight         = intakeweight;
                        _LastName             = lastname;
                        _Latitude             = latitude;
                        _Longitude            = longitude;
                        _mdid                 = mdid;
                        _medidsource          = medidsource;
                        _MedRecord            = medrecord;
                        _MedReleaseCode       = medreleasecode;
                        _Mi                   = mi;
                        _newepiid             = newepiid;
                        _NickName             = nickname;
                        _originalclientname   = originalclientname;
                        _PatientID            = patientid;
                        _PhysID               = physid;
                        _PromptForGPSFix      = promptforgpsfix;
                        _readOnly             = readonly;
                        _RaceID               = raceid;
                        _serviceline          = serviceline;
                        _Sex                  = sex;
                        _slcomments           = slcomments;
                        _slfloor              = slfloor;
                        _slroom               = slroom;
                        _SOC                  = soc;
                        _SSN                  = ssn;
                        _State                = state;
                        _VSOC                 = vsoc;
                        _WorkPhone            = workphone;
                        _Zip                  = zip;
                        _IsRural              = isrural;
                        _medDirPhId           = medDirPhId;
                        _LanguageID           = languageId;
                        _ReligionID           = religionId;
                        // _highriskdesc, and the bereavement, evacuation-zone and last-admit-visit
                        // fields assigned below, have getters but no setters. These assignments
                        // are the only code in this class that gives them values.
                        _highriskdesc         = highriskdesc;

                        _bereavementDeathDate    = bereavementDeathDate;
                        _bereavementRiskLevel    = bereavementRiskLevel;
                        _bereavementRelationship = bereavementRelationship;
                        // Emergency/Disaster fields
                        _evacZone                = evacZone;
                        _lastHHAdmitVisitDate    = lastHHAdmitVisitDate;
                        _lastHHAdmitVisitType    = lastHHAdmitVisitType;
                        _episodeStatus           = episodeStatus;
                        // Unlike the bereavement and evacuation fields, mAdmitType and
                        // mBereavementContactId have setters (setAdmitType,
                        // setBereavementContactId) that call updateLWState.
                        mAdmitType = admitType;
                        mBereavementContactId  = contactId;
                                            }
    

    public Integer      getROWID()                      { return _ROWID;               }
    /**
     * Like the other field setters below, this stores the value exactly as given, null included,
     * and then calls updateLWState; no setter here validates or trims its value. setGeopoint is
     * the only setter that skips updateLWState.
     */
    public void         setROWID(Integer value)         { _ROWID = value;              updateLWState(); }

    public String       getAddress()                    { return _Address;             }
    public void         setAddress(String value)        { _Address = value;            updateLWState(); }

    public Character    getAdmissionSource()            { return _AdmissionSource;     }
    public void         setAdmissionSource(Character value) { _AdmissionSource = value;    updateLWState(); }

    public String       getAltPhone()                   { return _AltPhone;            }
    public void         setAltPhone(String value)       { _AltPhone = value;           updateLWState(); }

    public Integer      getAltPhysID()                  { return _AltPhysID;           }
    public void         setAltPhysID(Integer value)     { _AltPhysID = value;          updateLWState(); }

    public Integer      getbenefitPeriod()              { return _benefitPeriod;       }
    public void         setBenefitPeriod(Integer value) { _benefitPeriod = value;      updateLWState(); }

    public String       getbranchcode()                 { return _branchcode;          }
    public void         setbranchcode(String value)     { _branchcode = value;         updateLWState(); }

    public Integer      getcasemanagerid()              { return _casemanagerid;       }
    public void         setcasemanagerid(Integer value) { _casemanagerid = value;      updateLWState(); }

    public Integer      getTeamID()                     { return _teamid;              }
    public void         setTeamID(Integer value)        { _teamid = value;             updateLWState(); }

    public String       getCity()                       { return _City;                }
    public void         setCity(String value)           { _City = value;               updateLWState(); }

    public String       getCounty()                     { return _County;              }
    public void         setCounty(String value)         { _County = value;             updateLWState(); }

    public HDateTime getDateOfReferral()            { return _dateOfReferral;      }
    public void         setDateOfReferral(HDateTime value) { _dateOfReferral = value;     updateLWState(); }

    public String       getDirections()                 { return _Directions;          }
    public void         setDirections(String value)     { _Directions = value;         updateLWState(); }

    public HDateTime getDischargeDate()             { return _DischargeDate;       }
    public void         setDischargeDate(HDateTime value)  { _DischargeDate = value;      updateLWState(); }

    public HDateTime getDOB()                       { return _DOB;                 }
    public void         setDOB(HDateTime value)            { _DOB = value;                updateLWState(); }

    public String       getEmail()                      { return _Email;               }
    public void         setEmail(String value)          { _Email = value;              updateLWState(); }

    public Integer      getepiid()                      { return _epiid;               }
    public void         setepiid(Integer value)         { _epiid = value;              updateLWState(); }
    
    public String getEpisodeStatus() {
		return _episodeStatus;
	}

    /**
     * Written independently of _epiid, _episodestartdate and _episodeenddate; nothing in this
     * class keeps the status consistent with those values.
     */
    public void setEpisodeStatus(String value)
    {
        _episodeStatus = value;
        updateLWState();
    }
    
    
    /**
     * No order between start and end date is enforced; either setter accepts any value, including
     * null.
     */
    public HDateTime getepisodeenddate()       { return _episodeenddate;      }
        public void      setepisodeenddate(HDateTime value) { _episodeenddate = value;     updateLWState(); }

    public HDateTime getepisodestartdate()     { return _episodestartdate;    }
        public void      setepisodestartdate(HDateTime value) { _episodestartdate = value;  updateLWState(); }

    public Integer      getepisodetiming()              { return _episodetiming;       }
    public void         setepisodetiming(Integer value) { _episodetiming = value;      updateLWState(); }

    public String       getEvalDisc()                   { return _EvalDisc;            }
    public void         setEvalDisc(String value)       { _EvalDisc = value;           updateLWState(); }

    public String       getfacilitytype()               { return _facilitytype;        }
    public void         setfacilitytype(String value)   { _facilitytype = value;       updateLWState(); }

    public String       getFirstName()                  { return _FirstName;           }
    public void         setFirstName(String value)      { _FirstName = value;          updateLWState(); }

    public String       getHomePhone()                  { return _HomePhone;           }
    public void         setHomePhone(String value)      { _HomePhone = value;          updateLWState(); }

    public HDateTime getHospAdmitDate()            { return _HospAdmitDate;       }
    public void         setHospAdmitDate(HDateTime value)  { _HospAdmitDate = value;      updateLWState(); }

    public HDateTime getHospDCDate()               { return _HospDCDate;          }
    public void         setHospDCDate(HDateTime value)     { _HospDCDate = value;         updateLWState(); }

    public String       gethospitalname()               { return _hospitalname;        }
    public void         sethospitalname(String value)   { _hospitalname = value;       updateLWState(); }

    public String       gethospmrnumber()               { return _hospmrnumber;        }
    public void         sethospmrnumber(String value)   { _hospmrnumber = value;       updateLWState(); }

    public String       getHospReason()                 { return _HospReason;          }
    public void         setHospReason(String value)     { _HospReason = value;         updateLWState(); }

    /**
     * Boxed Double with no unit or range check; null is stored as is.
     */
    public Double       getintakeheight()               { return _intakeheight;        }
    public void         setintakeheight(Double value)   { _intakeheight = value;       updateLWState(); }

    public Double       getintakeweight()               { return _intakeweight;        }
    public void         setintakeweight(Double value)   { _intakeweight = value;       updateLWState(); }

    public String       getLastName()                   { return _LastName;            }
    public void         setLastName(String value)       { _LastName = value;           updateLWState(); }

    /**
     * Returns the stored latitude, not the value passed to setGeopoint; isMappable reads this
     * getter.
     */
    public Double       getLatitude()                   { return _Latitude;            }
    public void         setLatitude(Double value)       { _Latitude = value;           updateLWState(); }

    public Double       getLongitude()                  { return _Longitude;           }
    public void         setLongitude(Double value)      { _Longitude = value;          updateLWState(); }

    public Integer      getmdid()                       { return _mdid;                }
    public void         setmdid(Integer value)          { _mdid = value;               updateLWState(); }

    public Integer      getmedidsource()                { return _medidsource;         }
    public void         setmedidsource(Integer value)   { _medidsource = value;        updateLWState(); }

    public String       getMedRecord()                  { return _MedRecord;           }
    public void         setMedRecord(String value)      { _MedRecord = value;          updateLWState(); }

    public Character    getMedReleaseCode()             { return _MedReleaseCode;      }
    public void         setMedReleaseCode(Character value) { _MedReleaseCode = value;     updateLWState(); }

    public Character    getMi()                         { return _Mi;                  }
    public void         setMi(Character value)          { _Mi = value;                 updateLWState(); }

    public Integer      getnewepiid()                   { return _newepiid;            }
    public void         setnewepiid(Integer value)      { _newepiid = value;           updateLWState(); }

    public String       getNickName()                   { return _NickName;            }
    public void         setNickName(String value)       { _NickName = value;           updateLWState(); }

    public String       getoriginalclientname()         { return _originalclientname;  }
    public void         setoriginalclientname(String value){ _originalclientname = value; updateLWState(); }

    public Integer      getPatientID()                  { return _PatientID;           }
    public void         setPatientID(Integer value)     { _PatientID = value;          updateLWState(); }

    public Integer      getPhysID()                     { return _PhysID;              }
    public void         setPhysID(Integer value)        { _PhysID = value;             updateLWState(); }

    public Character    getPromptForGPSFix()            { return _PromptForGPSFix;     }
    public void         setPromptForGPSFix(Character value) { _PromptForGPSFix = value;   updateLWState(); }

    public Boolean      getReadOnly()                   { return _readOnly;            }
    /**
     * Storing true here does not stop the other setters from changing fields, because nothing in
     * this class checks _readOnly.
     */
    public void         setReadOnly(Boolean value)      { _readOnly = value;           updateLWState(); }

    public Integer      getRaceID()                     { return _RaceID;              }
    public void         setRaceID(Integer value)        { _RaceID = value;             updateLWState(); }

    public Integer      getserviceline()                { return _serviceline;         }
    public void         setserviceline(Integer value)   { _serviceline = value;        updateLWState(); }

    public Character    getSex()                        { return _Sex;                 }
    public void         setSex(Character value)         { _Sex = value;                updateLWState(); }

    public String       getslcomments()                 { return _slcomments;          }
    public void         setslcomments(String value)     { _slcomments = value;         updateLWState(); }

    public String       getslfloor()                    { return _slfloor;             }
    public void         setslfloor(String value)        { _slfloor = value;            updateLWState(); }

    public String       getslroom()                     { return _slroom;              }
    public void         setslroom(String value)         { _slroom = value;             updateLWState(); }

    public HDateTime getSOC()                       { return _SOC;                 }
    public void         setSOC(HDateTime value)            { _SOC = value;                updateLWState(); }

    public String       getSSN()                        { return _SSN;                 }
    public void         setSSN(String value)            { _SSN = value;                updateLWState(); }

    public String       getState()                      { return _State;               }
    public void         setState(String value)          { _State = value;              updateLWState(); }

    public HDateTime getVSOC()                      { return _VSOC;                }
    public void         setVSOC(HDateTime value)           { _VSOC = value;               updateLWState(); }

    public String       getWorkPhone()                  { return _WorkPhone;           }
    public void         setWorkPhone(String value)      { _WorkPhone = value;          updateLWState(); }

    public String       getZip()                        { return _Zip;                 }
    public void         setZip(String value)            { _Zip = value;                updateLWState(); }

    public Character    getIsRural()                    { return _IsRural;             }
    public void         setIsRural(Character value)     { _IsRural = value;            updateLWState(); }

    public Integer      getmedDirPhId()                 { return _medDirPhId;          }
    public void         setmedDirPhId(Integer value)    { _medDirPhId = value;         updateLWState(); }

    public Integer      getLanguageID()                 { return _LanguageID;          }
    public void         setLanguageID(Integer value)    { _LanguageID = value;         updateLWState(); }

    public Integer      get_ReligionID()                { return _ReligionID;          }
    public void         setReligionID(Integer value)    { _ReligionID = value;         updateLWState(); }
    
    public String getAdmitType(){return mAdmitType;}
    public void setAdmitType(String type)
    {
        mAdmitType = type;
        updateLWState();
    }
    public Integer getBereavementContactId(){return mBereavementContactId;}
    public void setBereavementContactId(Integer id)
    { 
        mBereavementContactId = id;
        updateLWState();
    }

    //Bereavement
    public Character  getHighRiskDesc()               { return _highriskdesc;    }

    /**
     * Read-only accessors: these values come only from the full constructor and are null on an
     * instance built with the no-argument constructor.
     */
    public HDateTime  getBereavementDeathDate()       { return _bereavementDeathDate;    }
    public String     geteBereavementRiskLevel()      { return _bereavementRiskLevel;   }
    public String     getBereavementRelationship()    { return _bereavementRelationship;  }
    

    // Emergency/Disaster fields
    public String     getEvacZone()                   { return _evacZone;  }
    /**
     * Return _lastHHAdmitVisitType and _lastHHAdmitVisitDate. Like getEvacZone, they have no
     * setters, so they stay null unless the full constructor supplied them.
     */
    public String     getLastAdmitVisitType()         { return _lastHHAdmitVisitType;  }
    public HDateTime  getLastAdmitVisitDate()         { return _lastHHAdmitVisitDate;  }


    /**
     * Stores the point only in _tempLat and _tempLong, leaving the stored latitude and longitude,
     * and so isMappable, unchanged; unlike the other setters it does not call updateLWState. x
     * goes to latitude and y to longitude: setGeopoint(41.9, -87.6) makes getGeopointValues return
     * {41.9, -87.6}, while getLatitude keeps its earlier value. The primitive arguments are boxed,
     * so neither temporary value is null after this call.
     */
    @Override
    public void setGeopoint(double x, double y) {
        
        _tempLat = x;
        _tempLong = y;        
    }
    
    /**
     * Returns a new two-element array, latitude first and then longitude, built from the temporary
     * point; either element is null until setGeopoint has run. Changing the array does not change
     * this object.
     */
    @Override
    public Double[] getGeopointValues() {
        return new Double[]{_tempLat, _tempLong};
    }

    /**
     * Builds three newline-terminated lines: the getName result, the street address, and then
     * city, state and zip. String concatenation turns a null part into the text null. For example,
     * city Springfield, state IL and zip 62701 give the third line "Springfield IL , 62701", with
     * the space before the comma exactly as written.
     */
    @Override
    public String getAddressString() {
        String nameLine     = getName() + "\n";
        String addressLine  = getAddress() + "\n";
        String cityLine     = getCity() + " " + getState() + " , " + getZip() + "\n";
        
        return nameLine + addressLine + cityLine;
    }

    /**
     * Mappable only when both stored coordinates are present and neither equals 0.0. The null
     * checks run first, so the doubleValue calls never unbox null. Latitude 0.0 with longitude
     * 35.0 still returns false, so a point exactly on the equator or the prime meridian counts as
     * unmapped. The temporary geopoint is not consulted.
     */
    @Override
    public boolean isMappable() {
        return ((getLatitude() != null && getLongitude() != null) && getLatitude().doubleValue() != 0.0 && getLongitude().doubleValue() != 0.0);
    }
    
    /**
     * The IAddress street is the whole _Address string; this class has no separate street-part
     * fields.
     */
    @Override
    public String getStreet() {        
        return getAddress();
    }
    
    /**
     * Builds "Last, First" from whichever parts Utilities.isNullOrEmpty does not reject. With only
     * a first name, the result is that name; with only a last name, it is the last name followed
     * by ", "; with neither, it is an empty string, never null.
     */
    @Override
    public String getName() {
        StringBuilder sb = new StringBuilder();
        if (!Utilities.isNullOrEmpty(getLastName()))
        {
            sb.append(getLastName());
            sb.append(", ");
        }
        if (!Utilities.isNullOrEmpty(getFirstName()))
        {
            sb.append(getFirstName());
        }
        return sb.toString();
    }

    /**
     * Single-line form of the address for searching, for example "12 Main St Springfield, IL
     * 62701". Unlike getAddressString, it leaves out the name. Null parts again appear as the text
     * null.
     */
    @Override
    public String getSearchString() {
        return getStreet() + " " + getCity() + ", " + getState() + " " + getZip();
    }

    /**
     * Uses only the home phone; the work and alternate phones are ignored. Only null is replaced
     * by "N/A", so an empty home phone comes back as an empty string.
     */
    @Override
    public String getPhone() {
        return (_HomePhone != null ) ? _HomePhone : "N/A";
        
    }

    /**
     * Constant label, the same for every instance whatever its field values.
     */
    @Override
    public String getAddressType() {        
        return "address";
    }
}
