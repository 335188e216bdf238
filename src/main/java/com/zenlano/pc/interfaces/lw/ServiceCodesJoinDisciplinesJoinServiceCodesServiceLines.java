/*
 * Holds one read-only row that joins a service code, its discipline and a
 * service-code/service-line link. Each source keeps its own row id and active flag, marked by the
 * SC_, dsc_ or SCSL_ prefix and by D_ROWID. The constructor stores all thirty-one arguments in the
 * order the fields are declared. The getters only return those stored values; there are no setters
 * and no updateLWState calls.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines extends LWBase
{
  /**
   * Each joined source has its own row id: _SC_ROWID for the service code, _D_ROWID for the
   * discipline and _SCSL_ROWID for the link. Do not use one in place of another.
   */
  private Integer _SC_ROWID;
  /**
   * _SC_active, _dsc_active and _SCSL_active are separate raw Character flags. Each comes from its
   * own prefixed source, and none of them is converted to a boolean.
   */
  private Character _SC_active;
  private Character _Billable;
  private Integer _DCSCID;
  private Integer _DeathSCID;
  private String _Description;
  private String _Discipline;
  private Character _haselectronicforms;
  /**
   * _IsTherapyReassessment is a raw Character kept unchanged. It is not converted to a boolean
   * like _IsPrnVisit.
   */
  private Character _IsTherapyReassessment;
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
  private Integer _D_ROWID;
  private String _dsc_abbr;
  private Character _dsc_active;
  private String _dsc_code;
  private String _dsc_desc;
  private Integer _dsc_id;
  private Integer _SCSL_ROWID;
  private Character _SCSL_active;
  private Integer _scid;
  private Integer _slid;
  /**
   * The only primitive field. The caller passes it already as a boolean, so no Utilities
   * conversion happens here, and it cannot be null.
   */
  private boolean _IsPrnVisit;

    //Constructor
    public ServiceCodesJoinDisciplinesJoinServiceCodesServiceLines(final Integer SC_ROWID, 
        final Character SC_active, 
        final Character Billable, 
        final Integer DCSCID, 
        final Integer DeathSCID, 
        final String Description, 
        final String Discipline, 
        final Character haselectronicforms, 
        final Character IsTherapyReassessment, 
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
        final Integer D_ROWID, 
        final String dsc_abbr, 
        final Character dsc_active, 
        final String dsc_code, 
        final String dsc_desc, 
        final Integer dsc_id, 
        final Integer SCSL_ROWID,
        final Character SCSL_active, 
        final Integer scid, 
        final Integer slid,
        final boolean isPrnVisit)
    {
      // The assignments follow the parameter list one-to-one. Inserting a parameter means changing
      // every positional call site in the same spot.
      _SC_ROWID = SC_ROWID;
      _SC_active = SC_active;
      _Billable = Billable;
      _DCSCID = DCSCID;
      _DeathSCID = DeathSCID;
      _Description = Description;
      _Discipline = Discipline;
      _haselectronicforms = haselectronicforms;
      _IsTherapyReassessment = IsTherapyReassessment;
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
      _D_ROWID = D_ROWID;
      _dsc_abbr = dsc_abbr;
      _dsc_active = dsc_active;
      _dsc_code = dsc_code;
      _dsc_desc = dsc_desc;
      _dsc_id = dsc_id;
      _SCSL_ROWID = SCSL_ROWID;
      _SCSL_active = SCSL_active;
      _scid = scid;
      _slid = slid;
      // The lowercase isPrnVisit parameter is stored as is. Its getter returns this primitive, so
      // there is no null case to handle.
      _IsPrnVisit = isPrnVisit;
    }

    public Integer getSC_ROWID() {
           return _SC_ROWID;
        }

    public Character getSC_active() {
           return _SC_active;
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
     * The getter name is all lowercase after "get", to match the field. Name-based lookups must
     * use gethaselectronicforms.
     */
    public Character gethaselectronicforms() {
           return _haselectronicforms;
        }

    public Character getIsTherapyReassessment() {
           return _IsTherapyReassessment;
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

    /**
     * Returns the discipline part's row id, which is kept separate from the service code's
     * _SC_ROWID.
     */
    public Integer getD_ROWID() {
           return _D_ROWID;
        }

    public String getdsc_abbr() {
           return _dsc_abbr;
        }

    /**
     * Returns the discipline part's raw active character, not the service code's _SC_active.
     */
    public Character getdsc_active() {
           return _dsc_active;
        }

    public String getdsc_code() {
           return _dsc_code;
        }

    public String getdsc_desc() {
           return _dsc_desc;
        }

    public Integer getdsc_id() {
           return _dsc_id;
        }

    public Integer getSCSL_ROWID() {
           return _SCSL_ROWID;
        }

    /**
     * Returns the link part's own active character. It is kept apart from the other two active
     * flags.
     */
    public Character getSCSL_active() {
           return _SCSL_active;
        }

    /**
     * Returns the link's scid as stored. This class does not check it against _SvcCodeID.
     */
    public Integer getscid() {
           return _scid;
        }

    public Integer getslid() {
           return _slid;
        }

    public boolean getIsPrnVisit(){
        return _IsPrnVisit;
    }
}
