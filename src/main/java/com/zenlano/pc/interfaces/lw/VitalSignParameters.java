/*
 * Holds lower and upper bounds for many vital-sign measurements, plus a few identifying values, as
 * nullable boxed fields on an LWBase subclass. Values arrive in one of two ways: all at once
 * through the positional constructor, or one at a time through setters. Each setter assigns its
 * field and then calls the inherited updateLWState, while the constructor assigns fields directly
 * and makes no such call. Getters hand back the stored reference, so a null passed in comes back
 * out as null. No method relates one field to another, so each Lower and Upper pair is stored
 * independently of its partner.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * updateLWState, which every setter below calls, is not declared here and so comes from LWBase or
 * one of its ancestors; this class adds only field access on top of it.
 */
public class VitalSignParameters extends LWBase
{
  /**
   * No field has an initializer, so after the no-argument constructor each one holds whatever
   * LWBase construction leaves in it, which for these object references is null unless the
   * superclass does otherwise.
   */
  private Integer _ROWID;
  private Integer _csvid;
  /**
   * Pair types differ by measurement: Integer for most, Double for INR, O2Sat, PT, temperature and
   * WeightKG, and Number for MUAC through head circumference. Because an int does not autobox to
   * Double, a call such as setTempLower(36) does not compile and must be written
   * setTempLower(36.0).
   */
  private Integer _DiastolicBPLower;
  private Integer _DiastolicBPUpper;
  private Integer _epiid;
  private Integer _FBSLower;
  private Integer _FBSUpper;
  /**
   * GirthCM and Girth are two separate Integer pairs; setting either one never changes the other.
   */
  private Integer _GirthCMLower;
  private Integer _GirthCMUpper;
  private Integer _GirthLower;
  private Integer _GirthUpper;
  private Double _INRLevelLower;
  private Double _INRLevelUpper;
  private Double _O2SatLower;
  private Double _O2SatUpper;
  /**
   * _orderid is the only String field, and _transtype and _VisitStatus are the only Character
   * fields; all three are stored exactly as passed, null included.
   */
  private String _orderid;
  private Integer _PainLower;
  private Integer _PainUpper;
  private Double _PTLevelLower;
  private Double _PTLevelUpper;
  private Integer _PulseLower;
  private Integer _PulseUpper;
  private Integer _RBSLower;
  private Integer _RBSUpper;
  private Integer _RespLower;
  private Integer _RespUpper;
  private Integer _SystolicBPLower;
  private Integer _SystolicBPUpper;
  private Double _TempLower;
  private Double _TempUpper;
  private Character _transtype;
  private Character _VisitStatus;
  /**
   * The WeightKG pair is Double and the Weight pair is Integer; they are independent fields, and
   * nothing here converts a value from one to the other.
   */
  private Double _WeightKGLower;
  private Double _WeightKGUpper;
  private Integer _WeightLower;
  private Integer _WeightUpper;
  /**
   * From PPS through HeadCircumference, each pair is declared Upper before Lower, the reverse of
   * the earlier pairs, and the constructor takes its arguments in this same order.
   */
  private Integer _PPSUpper;
  private Integer _PPSLower;
  private Integer _BMIUpper;
  private Integer _BMILower;
  private Integer _KarnofskyUpper;
  private Integer _KarnofskyLower;
  private Integer _FASTUpper;
  private Integer _FASTLower;
  private Integer _NYHAUpper;
  private Integer _NYHALower;
  /**
   * Number fields accept any Number subclass, for example an Integer 30 or a Double 30.5, and the
   * getter returns that same subclass. Readers should therefore use doubleValue() or intValue()
   * rather than cast to one fixed type.
   */
  private Number _MUACUpper;
  private Number _MUACLower;
  private Number _AnkleUpper;
  private Number _AnkleLower;
  private Number _ThighUpper;
  private Number _ThighLower;
  private Number _CalfUpper;
  private Number _CalfLower;
  private Number _InstepUpper;
  private Number _InstepLower;
  private Number _HeadCircumferenceUpper;
  private Number _HeadCircumferenceLower;

  /**
   * Leaves every bound unset; callers fill the object through the setters, each of which also
   * calls updateLWState.
   */
  public VitalSignParameters()
  {
    super();
  }

  /**
   * Arguments are positional, and long runs of neighbours share a type, so swapping two Integer
   * arguments still compiles and silently stores the wrong bounds. PPS, BMI, Karnofsky, FAST, NYHA
   * and all Number pairs take Upper before Lower, while every earlier pair takes Lower before
   * Upper.
   */
  public VitalSignParameters(final Integer ROWID, final Integer csvid, final Integer DiastolicBPLower, final Integer DiastolicBPUpper, final Integer epiid, 
      final Integer FBSLower, final Integer FBSUpper, final Integer GirthCMLower, final Integer GirthCMUpper, final Integer GirthLower, 
      final Integer GirthUpper, final Double INRLevelLower, final Double INRLevelUpper, final Double O2SatLower, final Double O2SatUpper, 
      final String orderid, final Integer PainLower, final Integer PainUpper, final Double PTLevelLower, 
      final Double PTLevelUpper, final Integer PulseLower, final Integer PulseUpper, final Integer RBSLower, final Integer RBSUpper, 
      final Integer RespLower, final Integer RespUpper, final Integer SystolicBPLower, final Integer SystolicBPUpper, final Double TempLower, 
      final Double TempUpper, final Character transtype, final Character VisitStatus, final Double WeightKGLower, final Double WeightKGUpper, 
      final Integer WeightLower, final Integer WeightUpper, final Integer PPSUpper, final Integer PPSLower, 
      final Integer BMIUpper, final Integer BMILower, final Integer KarnofskyUpper, final Integer KarnofskyLower, 
      final Integer FASTUpper, final Integer FASTLower, final Integer NYHAUpper, final Integer NYHALower,
      final Number MUACUpper, final Number MUACLower, final Number AnkleUpper, final Number AnkleLower,
      final Number ThighUpper, final Number ThighLower, final Number CalfUpper, final Number CalfLower,
      final Number InstepUpper, final Number InstepLower, final Number HeadCircumferenceUpper, final Number HeadCircumferenceLower) 
  {
    // Fields are assigned directly instead of through the setters, so updateLWState is never
    // called during construction.
    this._ROWID = ROWID;
    this._csvid = csvid;
    this._DiastolicBPLower = DiastolicBPLower;
    this._DiastolicBPUpper = DiastolicBPUpper;
    this._epiid = epiid;
    this._FBSLower = FBSLower;
    this._FBSUpper = FBSUpper;
    this._GirthCMLower = GirthCMLower;
    this._GirthCMUpper = GirthCMUpper;
    this._GirthLower = GirthLower;
    this._GirthUpper = GirthUpper;
    this._INRLevelLower = INRLevelLower;
    this._INRLevelUpper = INRLevelUpper;
    this._O2SatLower = O2SatLower;
    this._O2SatUpper = O2SatUpper;
    this._orderid = orderid;
    this._PainLower = PainLower;
    this._PainUpper = PainUpper;
    this._PTLevelLower = PTLevelLower;
    this._PTLevelUpper = PTLevelUpper;
    this._PulseLower = PulseLower;
    this._PulseUpper = PulseUpper;
    this._RBSLower = RBSLower;
    this._RBSUpper = RBSUpper;
    this._RespLower = RespLower;
    this._RespUpper = RespUpper;
    this._SystolicBPLower = SystolicBPLower;
    this._SystolicBPUpper = SystolicBPUpper;
    this._TempLower = TempLower;
    this._TempUpper = TempUpper;
    this._transtype = transtype;
    this._VisitStatus = VisitStatus;
    this._WeightKGLower = WeightKGLower;
    this._WeightKGUpper = WeightKGUpper;
    this._WeightLower = WeightLower;
    this._WeightUpper = WeightUpper;
    // From here on the assignments follow the Upper-then-Lower parameter order, so each left-hand
    // field matches the parameter of the same name.
    this._PPSUpper = PPSUpper;
    this._PPSLower = PPSLower;
    this._BMIUpper = BMIUpper;
    this._BMILower = BMILower;
    this._KarnofskyUpper = KarnofskyUpper;
    this._KarnofskyLower = KarnofskyLower;
    this._FASTUpper = FASTUpper;
    this._FASTLower = FASTLower;
    this._NYHAUpper = NYHAUpper;
    this._NYHALower = NYHALower;
    this._MUACUpper = MUACUpper;
    this._MUACLower = MUACLower;
    this._AnkleUpper = AnkleUpper;
    this._AnkleLower = AnkleLower;
    this._ThighUpper = ThighUpper;
    this._ThighLower = ThighLower;
    this._CalfUpper = CalfUpper;
    this._CalfLower = CalfLower;
    this._InstepUpper = InstepUpper;
    this._InstepLower = InstepLower;
    this._HeadCircumferenceUpper = HeadCircumferenceUpper;
    this._HeadCircumferenceLower = HeadCircumferenceLower;
  }
  /**
   * Returns the boxed value, which may be null; assigning the result to an int unboxes it and
   * throws NullPointerException when no row id was set.
   */
  public Integer getROWID()
  {
    return this._ROWID;
  }
  /**
   * Every setter follows this pattern: store the new value first, then call updateLWState.
   * Swapping the two lines would run the state update while the field still held the old value.
   */
  public void setROWID(final Integer ROWID)
  {
    this._ROWID = ROWID;
    this.updateLWState();
  }
  public Integer getcsvid()
  {
    return this._csvid;
  }
  /**
   * No validation happens in any setter; any Integer is stored, including null, zero or a negative
   * number.
   */
  public void setcsvid(final Integer csvid)
  {
    this._csvid = csvid;
    this.updateLWState();
  }
  public Integer getDiastolicBPLower()
  {
    return this._DiastolicBPLower;
  }
  /**
   * Setting a Lower never reads its matching Upper. A diastolic lower of 90 followed by an upper
   * of 60 leaves both stored as given, and keeping them ordered is up to callers.
   */
  public void setDiastolicBPLower(final Integer DiastolicBPLower)
  {
    this._DiastolicBPLower = DiastolicBPLower;
    this.updateLWState();
  }
  public Integer getDiastolicBPUpper()
  {
    return this._DiastolicBPUpper;
  }
  public void setDiastolicBPUpper(final Integer DiastolicBPUpper)
  {
    this._DiastolicBPUpper = DiastolicBPUpper;
    this.updateLWState();
  }
  public Integer getepiid()
  {
    return this._epiid;
  }
  public void setepiid(final Integer epiid)
  {
    this._epiid = epiid;
    this.updateLWState();
  }
  public Integer getFBSLower()
  {
    return this._FBSLower;
  }
  public void setFBSLower(final Integer FBSLower)
  {
    this._FBSLower = FBSLower;
    this.updateLWState();
  }
  public Integer getFBSUpper()
  {
    return this._FBSUpper;
  }
  public void setFBSUpper(final Integer FBSUpper)
  {
    this._FBSUpper = FBSUpper;
    this.updateLWState();
  }
  public Integer getGirthCMLower()
  {
    return this._GirthCMLower;
  }
  public void setGirthCMLower(final Integer GirthCMLower)
  {
    this._GirthCMLower = GirthCMLower;
    this.updateLWState();
  }
  public Integer getGirthCMUpper()
  {
    return this._GirthCMUpper;
  }
  public void setGirthCMUpper(final Integer GirthCMUpper)
  {
    this._GirthCMUpper = GirthCMUpper;
    this.updateLWState();
  }
  public Integer getGirthLower()
  {
    return this._GirthLower;
  }
  public void setGirthLower(final Integer GirthLower)
  {
    this._GirthLower = GirthLower;
    this.updateLWState();
  }
  public Integer getGirthUpper()
  {
    return this._GirthUpper;
  }
  public void setGirthUpper(final Integer GirthUpper)
  {
    this._GirthUpper = GirthUpper;
    this.updateLWState();
  }
  /**
   * Returns a Double that can hold a fractional bound such as 2.5; comparing it with an Integer
   * value requires converting one side first.
   */
  public Double getINRLevelLower()
  {
    return this._INRLevelLower;
  }
  public void setINRLevelLower(final Double INRLevelLower)
  {
    this._INRLevelLower = INRLevelLower;
    this.updateLWState();
  }
  public Double getINRLevelUpper()
  {
    return this._INRLevelUpper;
  }
  public void setINRLevelUpper(final Double INRLevelUpper)
  {
    this._INRLevelUpper = INRLevelUpper;
    this.updateLWState();
  }
  public Double getO2SatLower()
  {
    return this._O2SatLower;
  }
  public void setO2SatLower(final Double O2SatLower)
  {
    this._O2SatLower = O2SatLower;
    this.updateLWState();
  }
  public Double getO2SatUpper()
  {
    return this._O2SatUpper;
  }
  public void setO2SatUpper(final Double O2SatUpper)
  {
    this._O2SatUpper = O2SatUpper;
    this.updateLWState();
  }
  public String getorderid()
  {
    return this._orderid;
  }
  /**
   * The String is stored without any length check, unlike setvitalsigncode in
   * VitalSignReadingHistory, which passes its length to checkLength.
   */
  public void setorderid(final String orderid)
  {
    this._orderid = orderid;
    this.updateLWState();
  }
  public Integer getPainLower()
  {
    return this._PainLower;
  }
  public void setPainLower(final Integer PainLower)
  {
    this._PainLower = PainLower;
    this.updateLWState();
  }
  public Integer getPainUpper()
  {
    return this._PainUpper;
  }
  public void setPainUpper(final Integer PainUpper)
  {
    this._PainUpper = PainUpper;
    this.updateLWState();
  }
  public Double getPTLevelLower()
  {
    return this._PTLevelLower;
  }
  public void setPTLevelLower(final Double PTLevelLower)
  {
    this._PTLevelLower = PTLevelLower;
    this.updateLWState();
  }
  public Double getPTLevelUpper()
  {
    return this._PTLevelUpper;
  }
  public void setPTLevelUpper(final Double PTLevelUpper)
  {
    this._PTLevelUpper = PTLevelUpper;
    this.updateLWState();
  }
  public Integer getPulseLower()
  {
    return this._PulseLower;
  }
  public void setPulseLower(final Integer PulseLower)
  {
    this._PulseLower = PulseLower;
    this.updateLWState();
  }
  public Integer getPulseUpper()
  {
    return this._PulseUpper;
  }
  public void setPulseUpper(final Integer PulseUpper)
  {
    this._PulseUpper = PulseUpper;
    this.updateLWState();
  }
  public Integer getRBSLower()
  {
    return this._RBSLower;
  }
  public void setRBSLower(final Integer RBSLower)
  {
    this._RBSLower = RBSLower;
    this.updateLWState();
  }
  public Integer getRBSUpper()
  {
    return this._RBSUpper;
  }
  public void setRBSUpper(final Integer RBSUpper)
  {
    this._RBSUpper = RBSUpper;
    this.updateLWState();
  }
  public Integer getRespLower()
  {
    return this._RespLower;
  }
  public void setRespLower(final Integer RespLower)
  {
    this._RespLower = RespLower;
    this.updateLWState();
  }
  public Integer getRespUpper()
  {
    return this._RespUpper;
  }
  public void setRespUpper(final Integer RespUpper)
  {
    this._RespUpper = RespUpper;
    this.updateLWState();
  }
  public Integer getSystolicBPLower()
  {
    return this._SystolicBPLower;
  }
  public void setSystolicBPLower(final Integer SystolicBPLower)
  {
    this._SystolicBPLower = SystolicBPLower;
    this.updateLWState();
  }
  public Integer getSystolicBPUpper()
  {
    return this._SystolicBPUpper;
  }
  public void setSystolicBPUpper(final Integer SystolicBPUpper)
  {
    this._SystolicBPUpper = SystolicBPUpper;
    this.updateLWState();
  }
  public Double getTempLower()
  {
    return this._TempLower;
  }
  /**
   * As with every Double setter here, a whole-number temperature must be passed as a double
   * literal, for example 37.0, for the call to compile.
   */
  public void setTempLower(final Double TempLower)
  {
    this._TempLower = TempLower;
    this.updateLWState();
  }
  public Double getTempUpper()
  {
    return this._TempUpper;
  }
  public void setTempUpper(final Double TempUpper)
  {
    this._TempUpper = TempUpper;
    this.updateLWState();
  }
  public Character gettranstype()
  {
    return this._transtype;
  }
  /**
   * Accepts any Character, including null; no set of allowed codes is enforced here.
   */
  public void settranstype(final Character transtype)
  {
    this._transtype = transtype;
    this.updateLWState();
  }
  public Character getVisitStatus()
  {
    return this._VisitStatus;
  }
  public void setVisitStatus(final Character VisitStatus)
  {
    this._VisitStatus = VisitStatus;
    this.updateLWState();
  }
  public Double getWeightKGLower()
  {
    return this._WeightKGLower;
  }
  public void setWeightKGLower(final Double WeightKGLower)
  {
    this._WeightKGLower = WeightKGLower;
    this.updateLWState();
  }
  public Double getWeightKGUpper()
  {
    return this._WeightKGUpper;
  }
  public void setWeightKGUpper(final Double WeightKGUpper)
  {
    this._WeightKGUpper = WeightKGUpper;
    this.updateLWState();
  }
  public Integer getWeightLower()
  {
    return this._WeightLower;
  }
  /**
   * Takes an Integer, so a fractional bound such as 70.5 cannot be stored in this pair without the
   * caller rounding it first.
   */
  public void setWeightLower(final Integer WeightLower)
  {
    this._WeightLower = WeightLower;
    this.updateLWState();
  }
  public Integer getWeightUpper()
  {
    return this._WeightUpper;
  }
  public void setWeightUpper(final Integer WeightUpper)
  {
    this._WeightUpper = WeightUpper; 
    this.updateLWState();
  }
  public Integer getPPSUpper()
  {
    return this._PPSUpper;
  }
  /**
   * Calling setPPSUpper and setPPSLower in either order gives the same result, because neither
   * setter reads the other field.
   */
  public void setPPSUpper(final Integer PPSUpper)
  {
    this._PPSUpper = PPSUpper;
    this.updateLWState();
  }
  public Integer getPPSLower()
  {
    return this._PPSLower;
  }
  public void setPPSLower(final Integer PPSLower)
  {
    this._PPSLower = PPSLower;
    this.updateLWState();
  }
  public Integer getBMIUpper()
  {
    return this._BMIUpper;
  }
  public void setBMIUpper(final Integer BMIUpper)
  {
    this._BMIUpper = BMIUpper;
    this.updateLWState();
  }
  public Integer getBMILower()
  {
    return this._BMILower;
  }
  public void setBMILower(final Integer BMILower)
  {
    this._BMILower = BMILower;
    this.updateLWState();
  }
  public Integer getKarnofskyUpper()
  {
    return this._KarnofskyUpper;
  }
  /**
   * The Karnofsky, FAST and NYHA setters are plain Integer stores with no range check; a value of
   * 0 or a negative number is kept as passed.
   */
  public void setKarnofskyUpper(final Integer KarnofskyUpper)
  {
    this._KarnofskyUpper = KarnofskyUpper;
    this.updateLWState();
  }
  public Integer getKarnofskyLower()
  {
    return this._KarnofskyLower;
  }
  public void setKarnofskyLower(final Integer KarnofskyLower)
  {
    this._KarnofskyLower = KarnofskyLower;
    this.updateLWState();
  }
  public Integer getFASTUpper()
  {
    return this._FASTUpper;
  }
  public void setFASTUpper(final Integer FASTUpper)
  {
    this._FASTUpper = FASTUpper;
    this.updateLWState();
  }
  public Integer getFASTLower()
  {
    return this._FASTLower;
  }
  public void setFASTLower(final Integer FASTLower)
  {
    this._FASTLower = FASTLower;
    this.updateLWState();
  }
  public Integer getNYHAUpper()
  {
    return this._NYHAUpper;
  }
  public void setNYHAUpper(final Integer NYHAUpper)
  {
    this._NYHAUpper = NYHAUpper;
    this.updateLWState();
  }
  public Integer getNYHALower()
  {
    return this._NYHALower;
  }
  public void setNYHALower(final Integer NYHALower)
  {
    this._NYHALower = NYHALower;
    this.updateLWState();
  }
  public Number getMUACUpper()
  {
    return this._MUACUpper;
  }
  /**
   * Stores whatever Number subclass is passed, so an Integer upper may sit beside a Double lower.
   * Comparing them reliably means converting both, for example with doubleValue().
   */
  public void setMUACUpper(final Number MUACUpper)
  {
    this._MUACUpper = MUACUpper;
    this.updateLWState();
  }
  public Number getMUACLower()
  {
    return this._MUACLower;
  }
  public void setMUACLower(final Number MUACLower)
  {
    this._MUACLower = MUACLower;
    this.updateLWState();
  }
  public Number getAnkleUpper()
  {
    return this._AnkleUpper;
  }
  public void setAnkleUpper(final Number AnkleUpper)
  {
    this._AnkleUpper = AnkleUpper;
    this.updateLWState();
  }
  public Number getAnkleLower()
  {
    return this._AnkleLower;
  }
  public void setAnkleLower(final Number AnkleLower)
  {
    this._AnkleLower = AnkleLower;
    this.updateLWState();
  }
  public Number getThighUpper()
  {
    return this._ThighUpper;
  }
  public void setThighUpper(final Number ThighUpper)
  {
    this._ThighUpper = ThighUpper;
    this.updateLWState();
  }
  public Number getThighLower()
  {
    return this._ThighLower;
  }
  public void setThighLower(final Number ThighLower)
  {
    this._ThighLower = ThighLower;
    this.updateLWState();
  }
  public Number getCalfUpper()
  {
    return this._CalfUpper;
  }
  public void setCalfUpper(final Number CalfUpper)
  {
    this._CalfUpper = CalfUpper;
    this.updateLWState();
  }
  public Number getCalfLower()
  {
    return this._CalfLower;
  }
  public void setCalfLower(final Number CalfLower)
  {
    this._CalfLower = CalfLower;
    this.updateLWState();
  }
  public Number getInstepUpper()
  {
    return this._InstepUpper;
  }
  public void setInstepUpper(final Number InstepUpper)
  {
    this._InstepUpper = InstepUpper;
    this.updateLWState();
  }
  public Number getInstepLower()
  {
    return this._InstepLower;
  }
  public void setInstepLower(final Number InstepLower)
  {
    this._InstepLower = InstepLower;
    this.updateLWState();
  }
  /**
   * Returns the stored Number itself, so a caller that set a Double gets a Double back, not an
   * Integer.
   */
  public Number getHeadCircumferenceUpper()
  {
    return this._HeadCircumferenceUpper;
  }
  public void setHeadCircumferenceUpper(final Number HeadCircumferenceUpper)
  {
    this._HeadCircumferenceUpper = HeadCircumferenceUpper;
    this.updateLWState();
  }
  public Number getHeadCircumferenceLower()
  {
    return this._HeadCircumferenceLower;
  }
  /**
   * Like every setter in the class, this one calls updateLWState after assigning, even when the
   * new value equals the one already stored.
   */
  public void setHeadCircumferenceLower(final Number HeadCircumferenceLower)
  {
    this._HeadCircumferenceLower = HeadCircumferenceLower;
    this.updateLWState();
  }
}
