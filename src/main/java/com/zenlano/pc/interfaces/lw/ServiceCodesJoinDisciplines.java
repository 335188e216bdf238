/*
 * Holds one read-only row that combines a service code with its discipline, and returns every
 * value through a getter. The constructor takes all values as positional arguments. It stores most
 * of them unchanged, but converts seven Character flags once, through Utilities.toBoolean, into
 * primitive booleans. The class has no setters and never calls updateLWState, so a row keeps the
 * values it was built with. To change a value, build a new instance.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;

public class ServiceCodesJoinDisciplines extends LWBase
{
  /**
   * The boxed Integer, Character, String and Double fields are copied from the constructor as they
   * are. Any of them can be null if the caller passes null, and the getters do not check for it.
   */
  private Integer _ROWID;
  /**
   * The Character flags from _active through _IsPrnVisit stay as raw characters. Callers of their
   * getters must read the character value themselves, because nothing here turns it into a
   * boolean.
   */
  private Character _active;
  private Character _Billable;
  private Integer _DCSCID;
  private Integer _DeathSCID;
  private String _Description;
  private String _Discipline;
  private Character _Haselectronicforms;
  private Integer _MinExpectedInHomeInMinutes;
  private Character _payable;
  private Integer _PHESCID;
  private String _PointCareFormat;
  private Double _productivitypoints;
  private Integer _SCICSCID;
  private Integer _sctid;
  private String _SvcCode;
  private Integer _SvcCodeID;
  private Integer _TransferSCID;
  private String _VisitType;
  private Character _HasHospiceDeathForm;
  private Character _RequireNarrativeNoteInVisit;
  private Character _IsPrnVisit;
  /**
   * These seven primitive flags are set only from the Utilities.toBoolean results in the
   * constructor. They can never be null, and their getters return plain booleans.
   */
  private boolean _allowPatientGoalComments;
  private boolean _requirePatientGoalComments;
  private boolean _allowPatientGoalEdit;
  private boolean _requireInHomeTime;
  private boolean _agencyMedAdmin;
  private boolean _completeWithin5DaysOfAdmit;
  private boolean _hospiceFrequencyByMonth;
  /**
   * The discipline id comes last in the constructor's parameter list. It is stored unchanged as a
   * nullable Integer.
   */
  private Integer _disciplineID;

    //Constructor
    public ServiceCodesJoinDisciplines(
        final Integer RowID, 
        final Character active, 
        final Character Billable, 
        final Integer DCSCID, 
        final Integer DeathSCID, 
        final String Description, 
        final String Discipline, 
        final Integer MinExpectedInHomeInMinutes, 
        final Character payable, 
        final Integer PHESCID, 
        final String PointCareFormat, 
        final Double productivitypoints, 
        final Integer SCICSCID, 
        final Integer sctid, 
        final String SvcCode, 
        final Integer SvcCodeID, 
        final Integer TransferSCID, 
        final String VisitType, 
        final Character Haselectronicforms,
        final Character HasHospiceDeathForm,
        final Character RequireNarrativeNoteInVisit,
        final Character IsPrnVisit,
        final Character AllowPatientGoalComments,
        final Character RequirePatientGoalComments,
        final Character AllowPatientGoalEdit,
        final Character RequireInHomeTime,
        final Character AgencyMedAdmin,
        final Character CompleteWithin5DaysOfAdmit,
        final Character HospiceFrequencyByMonth,
        final Integer disciplineID)
    {
      // Parameter order does not match field declaration order, so callers must follow the
      // constructor signature. Haselectronicforms is the nineteenth argument, after VisitType,
      // even though its field is declared right after _Discipline. Putting it in the field's slot
      // would shift every later Character flag by one position.
      _ROWID = RowID;
      _active = active;
      _Billable = Billable;
      _DCSCID = DCSCID;
      _DeathSCID = DeathSCID;
      _Description = Description;
      _Discipline = Discipline;
      _Haselectronicforms = Haselectronicforms;
      _MinExpectedInHomeInMinutes = MinExpectedInHomeInMinutes;
      _payable = payable;
      _PHESCID = PHESCID;
      _PointCareFormat = PointCareFormat;
      _productivitypoints = productivitypoints;
      _SCICSCID = SCICSCID;
      _sctid = sctid;
      _SvcCode = SvcCode;
      _SvcCodeID = SvcCodeID;
      _TransferSCID = TransferSCID;
      _VisitType = VisitType;
      _HasHospiceDeathForm = HasHospiceDeathForm;
      _RequireNarrativeNoteInVisit = RequireNarrativeNoteInVisit;
      _IsPrnVisit = IsPrnVisit;
      // The conversion runs once, here. Getters return the stored boolean and never look at the
      // original Character again, so the raw value passed in is not kept anywhere.
      _allowPatientGoalComments = Utilities.toBoolean(AllowPatientGoalComments);
      _requirePatientGoalComments = Utilities.toBoolean(RequirePatientGoalComments);
      _allowPatientGoalEdit = Utilities.toBoolean(AllowPatientGoalEdit);
      _requireInHomeTime = Utilities.toBoolean(RequireInHomeTime);
      _agencyMedAdmin = Utilities.toBoolean(AgencyMedAdmin);
      _completeWithin5DaysOfAdmit = Utilities.toBoolean(CompleteWithin5DaysOfAdmit);
      _hospiceFrequencyByMonth = Utilities.toBoolean(HospiceFrequencyByMonth);
      _disciplineID = disciplineID;
    }

    public Integer getROWID() {
           return _ROWID;
        }

    /**
     * Returns the raw Character as it was given, including null. Unlike the converted flags, it is
     * not turned into a boolean.
     */
    public Character getactive() {
           return _active;
        }

    public Character getBillable() {
           return _Billable;
        }

    public Integer getDCSCID() {
           return _DCSCID;
        }

    public Integer getDeathSCID() {
           return _DeathSCID;
        }

    public String getDescription() {
           return _Description;
        }

    public String getDiscipline() {
           return _Discipline;
        }

    /**
     * The getter uses different capitalization from its field and parameter. Code that finds
     * getters by name must use getHasElectronicForms.
     */
    public Character getHasElectronicForms() {
           return _Haselectronicforms;
        }

    public Integer getMinExpectedInHomeInMinutes() {
           return _MinExpectedInHomeInMinutes;
        }

    public Character getpayable() {
           return _payable;
        }

    public Integer getPHESCID() {
           return _PHESCID;
        }

    public String getPointCareFormat() {
           return _PointCareFormat;
        }

    public Double getproductivitypoints() {
           return _productivitypoints;
        }

    public Integer getSCICSCID() {
           return _SCICSCID;
        }

    public Integer getsctid() {
           return _sctid;
        }

    public String getSvcCode() {
           return _SvcCode;
        }

    public Integer getSvcCodeID() {
           return _SvcCodeID;
        }

    public Integer getTransferSCID() {
           return _TransferSCID;
        }

    public String getVisitType() {
           return _VisitType;
        }
    
    public Character getHasHospiceDeathForm()
    {
        return _HasHospiceDeathForm;
    }
    
    public Character getRequireNarrativeNoteInVisit()
    {
        return _RequireNarrativeNoteInVisit;
    }

    public Character getIsPrnVisit()
    {
        return _IsPrnVisit;
    }
    
    /**
     * Returns the boolean that Utilities.toBoolean produced in the constructor, not the Character
     * the caller supplied.
     */
    public boolean getAllowPatientGoalComments()
    {
        return _allowPatientGoalComments;
    }

    public boolean getRequirePatientGoalComments()
    {
        return _requirePatientGoalComments;
    }

    public boolean getAllowPatientGoalEdit()
    {
        return _allowPatientGoalEdit;
    }
    
    public boolean getRequireInHomeTime()
    {
        return _requireInHomeTime;
    }

    public boolean getAgencyMedAdmin()
    {
        return _agencyMedAdmin;
    }

    public boolean getCompleteWithin5DaysOfAdmit()
    {
        return _completeWithin5DaysOfAdmit;
    }
    
    public boolean getHospiceFrequencyByMonth()
    {
        return _hospiceFrequencyByMonth;
    }

    /**
     * Returns the Integer stored from the last constructor argument, unchanged. It may be null.
     */
    public Integer getDisciplineID()
    {
        return _disciplineID;
    }
}
