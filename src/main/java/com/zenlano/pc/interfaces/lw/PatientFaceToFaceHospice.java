/*
 * Carries one face-to-face hospice record as a read-only value object. A single 65-argument
 * constructor copies each parameter into a same-named final field, and one getter per field
 * returns it. Besides encounter, episode and medical director values, the fields fall into groups
 * marked by the name prefixes PFTFH_, FTFPT_, FTFDM_, P_, A_ and UL_. No setters exist and
 * updateLWState is never called, so no field can be reassigned after construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientFaceToFaceHospice extends LWBase
{
    /**
     * Every field is final and boxed. Each is assigned exactly once in the constructor, may hold
     * null, and throws NullPointerException if unboxed while null.
     */
    private final Integer _PFTFH_ROWID;
    private final HDateTime _DateEntered;
    private final Integer _DocumentationMethodId;
    private final HDateTime _EncounterDate;
    private final Integer _PFTFH_epiid;
    private final Integer _patientid;
    private final Integer _PersonnelTypeId;
    private final Integer _PhysicianOfficeId;
    /**
     * EncounterDate, PlannedEncounterDate and the UnknownEncounterDate Character are stored
     * independently. Nothing here ties them together, so a record may hold any combination,
     * including all three null.
     */
    private final HDateTime _PlannedEncounterDate;
    private final Integer _ProcessID;
    private final Character _UnknownEncounterDate;
    private final Integer _WorkerId;
    /**
     * episodeSOE and episodeEOE are separate HDateTime values with no ordering check, so nothing
     * here guarantees the first is not after the second.
     */
    private final HDateTime  _episodeSOE;
    private final HDateTime _episodeEOE;
    private final Integer _BenefitPeriod;
    /**
     * episodeStatus is free text in a String, unlike the single-Character codes used for the
     * active flags below.
     */
    private final String _episodeStatus;
    /**
     * The FTFPT_ group holds a ROWID, an active Character, a description and an id side by side.
     * The class does not check that this id matches PersonnelTypeId above.
     */
    private final Integer _FTFPT_ROWID;
    private final Character _FTFPT_active;
    private final String _FTFPT_description;
    private final Integer _FTFPT_id;
    /**
     * The FTFDM_ group has the same four-field shape, with no check against DocumentationMethodId.
     */
    private final Integer _FTFDM_ROWID;
    private final Character _FTFDM_active;
    private final String _FTFDM_description;
    private final Integer _FTFDM_id;
    private final Integer _P_ROWID;
    private final Character _P_active;
    /**
     * Address parts are held as separate Strings twice: Address, P_City, P_State and P_Zip, and
     * again STREET, A_CITY, A_STATE and A_ZIP. Each set is independent and may disagree with the
     * other.
     */
    private final String _Address;
    private final String _P_City;
    private final String _fax;
    private final String _P_FirstName;
    private final String _P_LastName;
    /**
     * MI is a single Character, so it holds at most one character or null.
     */
    private final Character _MI;
    /**
     * npiid and UPIN are Strings, so leading zeros survive, unlike in the Integer id fields.
     */
    private final String _npiid;
    private final String _Phone;
    private final String _PhysicianGroup;
    /**
     * PhysicianID and RealPhysID are two separate Integer ids, and no link between them is
     * enforced.
     */
    private final Integer _PhysicianID;
    private final String _PreferredContactMethod;
    private final Integer _RealPhysID;
    private final String _Specialty;
    private final String _P_State;
    private final String _UPIN;
    private final String _P_Zip;
    /**
     * The A_ group's active flag and ids sit beside FullName, discipline and primaryjobid; as with
     * every field, values are stored exactly as passed.
     */
    private final Integer _A_ROWID;
    private final Character _A_active;
    private final Integer _AgentID;
    private final String _A_CITY;
    private final String _defaultmileagepaymethod;
    private final String _discipline;
    private final String _FullName;
    private final Integer _primaryjobid;
    private final String _A_signaturetitle;
    private final String _A_STATE;
    private final String _STREET;
    private final String _A_ZIP;
    /**
     * The UL_ group keeps its own first name, last name and signature title. These are separate
     * from the P_ names, the A_ signature title and FullName above, so a name may appear in
     * several fields that need not agree.
     */
    private final Integer _UL_ROWID;
    private final String _UL_firstname;
    /**
     * isuseractive is a Character, not a boolean, so callers compare it as a boxed value and must
     * allow for null.
     */
    private final Character _isuseractive;
    private final String _UL_lastname;
    private final String _UL_signaturetitle;
    private final Integer _ulid;
    private final String _username;
    /**
     * The medical director's id and names are stored flat rather than as a nested object, next to
     * scheduledTo, the last constructor argument.
     */
    private final Integer _medicalDirectorPoid;
    private final String _medDirectorFirstName;
    private final String _medDirectorLastName;
    private final String _scheduledTo;
    
    /**
     * Parameters are positional, and many adjacent ones share a type: P_City and fax are both
     * String, and PFTFH_epiid and patientid are both Integer. A swapped pair therefore compiles
     * and stores values in the wrong fields. The body assigns each parameter to its same-named
     * field without validation, and Java requires every final field to be assigned exactly once
     * here.
     */
    public PatientFaceToFaceHospice(
            Integer PFTFH_ROWID, HDateTime DateEntered, Integer DocumentationMethodId, HDateTime EncounterDate, Integer PFTFH_epiid,
            Integer patientid, Integer PersonnelTypeId, Integer PhysicianOfficeId, HDateTime PlannedEncounterDate, Integer ProcessID,
            Character UnknownEncounterDate, Integer WorkerId, HDateTime  episodeSOE, HDateTime episodeEOE, Integer BenefitPeriod,
            String episodeStatus, Integer FTFPT_ROWID, Character FTFPT_active, String FTFPT_description, Integer FTFPT_id,
            Integer FTFDM_ROWID, Character FTFDM_active, String FTFDM_description, Integer FTFDM_id, Integer P_ROWID,
            Character P_active, String Address, String P_City, String fax, String P_FirstName, String P_LastName,
            Character MI, String npiid, String Phone, String PhysicianGroup, Integer PhysicianID,
            String PreferredContactMethod, Integer RealPhysID, String Specialty, String P_State, String UPIN,
            String P_Zip, Integer A_ROWID, Character A_active, Integer AgentID, String A_CITY,
            String defaultmileagepaymethod, String discipline, String FullName, Integer primaryjobid, String A_signaturetitle,
            String A_STATE, String STREET, String A_ZIP, Integer UL_ROWID, String UL_firstname,
            Character isuseractive, String UL_lastname, String UL_signaturetitle, Integer ulid, String username,
            Integer medicalDirectorPoid, String medDirectorFirstName, String medDirectorLastName, String scheduledTo)
    {
        _PFTFH_ROWID = PFTFH_ROWID;
        _DateEntered = DateEntered;
        _DocumentationMethodId = DocumentationMethodId;
        _EncounterDate = EncounterDate;
        _PFTFH_epiid = PFTFH_epiid;
        _patientid = patientid;
        _PersonnelTypeId = PersonnelTypeId;
        _PhysicianOfficeId = PhysicianOfficeId;
        _PlannedEncounterDate = PlannedEncounterDate;
        _ProcessID = ProcessID;
        _UnknownEncounterDate = UnknownEncounterDate;
        _WorkerId = WorkerId;
        _episodeSOE = episodeSOE;
        _episodeEOE = episodeEOE;
        _BenefitPeriod = BenefitPeriod;
        _episodeStatus = episodeStatus;
        _FTFPT_ROWID = FTFPT_ROWID;
        _FTFPT_active = FTFPT_active;
        _FTFPT_description = FTFPT_description;
        _FTFPT_id = FTFPT_id;
        _FTFDM_ROWID = FTFDM_ROWID;
        _FTFDM_active = FTFDM_active;
        _FTFDM_description = FTFDM_description;
        _FTFDM_id = FTFDM_id;
        _P_ROWID = P_ROWID;
        _P_active = P_active;
        _Address = Address;
        _P_City = P_City;
        _fax = fax;
        _P_FirstName = P_FirstName;
        _P_LastName = P_LastName;
        _MI = MI;
        _npiid = npiid;
        _Phone = Phone;
        _PhysicianGroup = PhysicianGroup;
        _PhysicianID = PhysicianID;
        _PreferredContactMethod = PreferredContactMethod;
        _RealPhysID = RealPhysID;
        _Specialty = Specialty;
        _P_State = P_State;
        _UPIN = UPIN;
        _P_Zip = P_Zip;
        _A_ROWID = A_ROWID;
        _A_active = A_active;
        _AgentID = AgentID;
        _A_CITY = A_CITY;
        _defaultmileagepaymethod = defaultmileagepaymethod;
        _discipline = discipline;
        _FullName = FullName;
        _primaryjobid = primaryjobid;
        _A_signaturetitle = A_signaturetitle;
        _A_STATE = A_STATE;
        _STREET = STREET;
        _A_ZIP = A_ZIP;
        _UL_ROWID = UL_ROWID;
        _UL_firstname = UL_firstname;
        _isuseractive = isuseractive;
        _UL_lastname = UL_lastname;
        _UL_signaturetitle = UL_signaturetitle;
        _ulid = ulid;
        _username = username;
        _medicalDirectorPoid = medicalDirectorPoid;
        _medDirectorFirstName = medDirectorFirstName;
        _medDirectorLastName = medDirectorLastName;
        _scheduledTo = scheduledTo;
    }
    
    /**
     * Each getter below returns its field unchanged and keeps the field's own prefix and casing in
     * its name, so callers write getfax, getnpiid or getA_CITY exactly as spelled.
     */
    public Integer getPFTFH_ROWID()
    {
        return _PFTFH_ROWID;
    }

    public HDateTime getDateEntered()
    {
        return _DateEntered;
    }

    public Integer getDocumentationMethodId()
    {
        return _DocumentationMethodId;
    }

    public HDateTime getEncounterDate()
    {
        return _EncounterDate;
    }

    public Integer getPFTFH_epiid()
    {
        return _PFTFH_epiid;
    }

    public Integer getpatientid()
    {
        return _patientid;
    }

    public Integer getPersonnelTypeId()
    {
        return _PersonnelTypeId;
    }

    public Integer getPhysicianOfficeId()
    {
        return _PhysicianOfficeId;
    }

    public HDateTime getPlannedEncounterDate()
    {
        return _PlannedEncounterDate;
    }

    public Integer getProcessID()
    {
        return _ProcessID;
    }

    public Character getUnknownEncounterDate()
    {
        return _UnknownEncounterDate;
    }

    public Integer getWorkerId()
    {
        return _WorkerId;
    }

    /**
     * getEpisodeSOE, getEpisodeEOE and getEpisodeStatus capitalise the first letter after get,
     * unlike getpatientid and getfax. These spellings are part of the public interface and cannot
     * be normalised without changing callers.
     */
    public HDateTime getEpisodeSOE()
    {
        return _episodeSOE;
    }

    public HDateTime getEpisodeEOE()
    {
        return _episodeEOE;
    }

    public Integer getBenefitPeriod()
    {
        return _BenefitPeriod;
    }

    public String getEpisodeStatus()
    {
        return _episodeStatus;
    }

    public Integer getFTFPT_ROWID()
    {
        return _FTFPT_ROWID;
    }

    public Character getFTFPT_active()
    {
        return _FTFPT_active;
    }

    public String getFTFPT_description()
    {
        return _FTFPT_description;
    }

    public Integer getFTFPT_id()
    {
        return _FTFPT_id;
    }

    public Integer getFTFDM_ROWID()
    {
        return _FTFDM_ROWID;
    }

    public Character getFTFDM_active()
    {
        return _FTFDM_active;
    }

    public String getFTFDM_description()
    {
        return _FTFDM_description;
    }

    public Integer getFTFDM_id()
    {
        return _FTFDM_id;
    }

    public Integer getP_ROWID()
    {
        return _P_ROWID;
    }

    public Character getP_active()
    {
        return _P_active;
    }

    public String getAddress()
    {
        return _Address;
    }

    public String getP_City()
    {
        return _P_City;
    }

    public String getfax()
    {
        return _fax;
    }

    public String getP_FirstName()
    {
        return _P_FirstName;
    }

    public String getP_LastName()
    {
        return _P_LastName;
    }

    public Character getMI()
    {
        return _MI;
    }

    public String getnpiid()
    {
        return _npiid;
    }

    public String getPhone()
    {
        return _Phone;
    }

    public String getPhysicianGroup()
    {
        return _PhysicianGroup;
    }

    public Integer getPhysicianID()
    {
        return _PhysicianID;
    }

    public String getPreferredContactMethod()
    {
        return _PreferredContactMethod;
    }

    public Integer getRealPhysID()
    {
        return _RealPhysID;
    }

    public String getSpecialty()
    {
        return _Specialty;
    }

    public String getP_State()
    {
        return _P_State;
    }

    public String getUPIN()
    {
        return _UPIN;
    }

    public String getP_Zip()
    {
        return _P_Zip;
    }

    public Integer getA_ROWID()
    {
        return _A_ROWID;
    }

    public Character getA_active()
    {
        return _A_active;
    }

    public Integer getAgentID()
    {
        return _AgentID;
    }

    public String getA_CITY()
    {
        return _A_CITY;
    }

    public String getdefaultmileagepaymethod()
    {
        return _defaultmileagepaymethod;
    }

    public String getdiscipline()
    {
        return _discipline;
    }

    public String getFullName()
    {
        return _FullName;
    }

    public Integer getprimaryjobid()
    {
        return _primaryjobid;
    }

    public String getA_signaturetitle()
    {
        return _A_signaturetitle;
    }

    public String getA_STATE()
    {
        return _A_STATE;
    }

    public String getSTREET()
    {
        return _STREET;
    }

    public String getA_ZIP()
    {
        return _A_ZIP;
    }

    public Integer getUL_ROWID()
    {
        return _UL_ROWID;
    }

    public String getUL_firstname()
    {
        return _UL_firstname;
    }

    public Character getisuseractive()
    {
        return _isuseractive;
    }

    public String getUL_lastname()
    {
        return _UL_lastname;
    }

    public String getUL_signaturetitle()
    {
        return _UL_signaturetitle;
    }

    public Integer getulid()
    {
        return _ulid;
    }

    public String getusername()
    {
        return _username;
    }

    /**
     * The medical director getters, like getScheduledTo, also use the capitalised form, matching
     * the episode getters rather than the field names.
     */
    public Integer getMedicalDirectorPoid()
    {
        return _medicalDirectorPoid;
    }

    public String getMedDirectorFirstName()
    {
        return _medDirectorFirstName;
    }

    public String getMedDirectorLastName()
    {
        return _medDirectorLastName;
    }

    public String getScheduledTo()
    {
        return _scheduledTo;
    }
}
