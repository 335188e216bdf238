/*
 * Holds one read-only set of funding-source values. Every field is final and set once by the
 * single constructor, and there are only getters, no setters. Unlike the mutable records in this
 * package, nothing here calls updateLWState, so nothing is updated through that call after
 * construction. Most flags are stored as nullable Character values and returned unchanged; only
 * the visit-utilization suppression flag is converted to a boolean when read.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;

public class FundingSource extends LWBase
{
    /**
     * Identifiers are kept as boxed Integer, so any of them may be null when the caller supplies
     * none, and their getters pass that null straight through.
     */
    private final Integer _ROWID;
    private final Character _cliabilling;
    private final Character _enableMedalogixFeatureSet;
    private final Integer _epiid;
    private final Character _f2fenabled;
    private final Integer _fsid;
    private final String _insurancecompany;
    /**
     * Uses the m prefix, while its constructor parameter is _enableUtilizationGuidance, the eighth
     * argument; it is read back through getEnableUtilizationGuidance.
     */
    private final Character mEnableUtilizationGuidance;
    private final String _medicaidnumber;
    private final HDateTime _medicareaeffectivedate;
    private final HDateTime _medicarebeffectivedate;
    private final String _medicarenumber;
    private final String _payorname;
    private final Integer _payorsourceid;
    private final Character _payorsourceorder;
    private final Integer _payortypeid;
    private final Character _showPatientCareTime;
    private final Integer _type;
    private final Character _useadditionalclaimcodes;
    private final HDateTime _f2fencountereffectivedate;
    private final Character _suppressvisitutilizationinpointcare;
    private final Integer _frequency;

    /**
     * The three benefit-period values and the benefit-period type id arrive as separate
     * constructor arguments; nothing here checks their range or how they relate to one another.
     */
    private final Integer _benefitPeriod1;
    private final Integer _benefitPeriod2;
    private final Integer _benefitPeriod3;
    private final Integer _benefitperiodtypeid;
    private final Character mEnableVerificationOfServiceVisitTimes;
    private final Character mCaptureCaregiverDetails;

    /**
     * Parameter order does not follow field declaration order. The utilization-guidance flag sits
     * between the insurance company and the Medicaid number, and frequency comes after the three
     * benefit periods rather than where its field is declared. Many neighbouring parameters share
     * a type (Integer, Character, String), so a swapped argument still compiles, and callers must
     * match this order exactly.
     */
    public FundingSource(Integer _ROWID, Character _cliabilling, Character _enableMedalogixFeatureSet,
                   Integer _epiid, Character _f2fenabled, Integer _fsid, String _insurancecompany,
                   Character _enableUtilizationGuidance,
                   String _medicaidnumber, HDateTime _medicareaeffectivedate, HDateTime _medicarebeffectivedate,
                   String _medicarenumber, String _payorname, Integer _payorsourceid, Character _payorsourceorder,
                   Integer _payortypeid, Character _showPatientCareTime, Integer _type, Character _useadditionalclaimcodes,
                   HDateTime _f2fencountereffectivedate, Character _suppressvisitutilizationinpointcare,
                   Integer benefitPeriod1, Integer benefitPeriod2, Integer benefitPeriod3, Integer frequency, Integer benefitperiodtypeid, Character mEnableVerificationOfServiceVisitTimes,
                   Character CaptureCaregiverDetails){
        this._ROWID = _ROWID;
        this._cliabilling = _cliabilling;
        this._enableMedalogixFeatureSet = _enableMedalogixFeatureSet;
        this._epiid = _epiid;
        this._f2fenabled = _f2fenabled;
        this._fsid = _fsid;
        this._insurancecompany = _insurancecompany;
        this.mEnableUtilizationGuidance = _enableUtilizationGuidance;
        this._medicaidnumber = _medicaidnumber;
        this._medicareaeffectivedate = _medicareaeffectivedate;
        this._medicarebeffectivedate = _medicarebeffectivedate;
        this._medicarenumber = _medicarenumber;
        this._payorname = _payorname;
        this._payorsourceid = _payorsourceid;
        this._payorsourceorder = _payorsourceorder;
        this._payortypeid = _payortypeid;
        this._showPatientCareTime = _showPatientCareTime;
        this._type = _type;
        this._useadditionalclaimcodes = _useadditionalclaimcodes;
        this._f2fencountereffectivedate = _f2fencountereffectivedate;
        this._suppressvisitutilizationinpointcare = _suppressvisitutilizationinpointcare;
        this._frequency = frequency;
        this._benefitPeriod1 = benefitPeriod1;
        this._benefitPeriod2 = benefitPeriod2;
        this._benefitPeriod3 = benefitPeriod3;
        this._benefitperiodtypeid = benefitperiodtypeid;
        this.mEnableVerificationOfServiceVisitTimes = mEnableVerificationOfServiceVisitTimes;
        // The last parameter, CaptureCaregiverDetails, has neither an underscore nor an m prefix,
        // yet it is stored in mCaptureCaregiverDetails.
        this.mCaptureCaregiverDetails = CaptureCaregiverDetails;
    }

    public Integer getROWID() {
        return _ROWID;
    }

    public Character getcliabilling() {
        return _cliabilling;
    }

    public Character getEnableMedalogixFeatureSet() {
        return _enableMedalogixFeatureSet;
    }

    public Integer getepiid() {
        return _epiid;
    }

    public Character getf2fenabled() {
        return _f2fenabled;
    }

    public Integer getfsid() {
        return _fsid;
    }

    public String getinsurancecompany() {
        return _insurancecompany;
    }

    public String getmedicaidnumber() {
        return _medicaidnumber;
    }

    public HDateTime getmedicareaeffectivedate() {
        return _medicareaeffectivedate;
    }

    public HDateTime getmedicarebeffectivedate() {
        return _medicarebeffectivedate;
    }

    public String getmedicarenumber() {
        return _medicarenumber;
    }

    public String getpayorname() {
        return _payorname;
    }

    public Integer getpayorsourceid() {
        return _payorsourceid;
    }

    public Character getpayorsourceorder() {
        return _payorsourceorder;
    }

    public Integer getpayortypeid() {
        return _payortypeid;
    }

    public Character getshowPatientCareTime() {
        return  _showPatientCareTime;
    }

    public Integer gettype() {
        return _type;
    }

    public Character getuseadditionalclaimcodes()
    {
        return _useadditionalclaimcodes;
    }

    public HDateTime getf2fencountereffectivedate(){ return _f2fencountereffectivedate; }

    /**
     * The only getter that does not return its field as stored: it passes the Character flag to
     * Utilities.toBoolean and returns a primitive boolean, so callers can test it directly. Every
     * other Character flag here is handed back raw for the caller to interpret.
     */
    public boolean getSuppressVisitUtilizationInPointCare() {
        return Utilities.toBoolean(_suppressvisitutilizationinpointcare);
    }

    public Integer getBenefitPeriod1() { return _benefitPeriod1; }

    public Integer getBenefitPeriod2() { return _benefitPeriod2; }

    public Integer getBenefitPeriod3() { return _benefitPeriod3; }

    public Integer getBenefitPeriodTypeID() { return _benefitperiodtypeid;}

    public Integer getFrequency() { return _frequency; }

    public Character getEnableUtilizationGuidance() { return mEnableUtilizationGuidance;}

    public Character getEnableVerificationOfServiceVisitTimes() {
        return mEnableVerificationOfServiceVisitTimes;
    }

    public Character getCaptureCaregiverDetails(){ return mCaptureCaregiverDetails;}
}
