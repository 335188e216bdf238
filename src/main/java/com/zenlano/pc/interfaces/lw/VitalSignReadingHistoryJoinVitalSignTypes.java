/*
 * Carries one row that combines a vital-sign reading with the attributes of a vital-sign type, as
 * nullable fields on an LWBase subclass. The reading side uses the VSRH_-prefixed fields plus
 * epiid, reading and timeofreading. The type side uses the VST_-prefixed fields plus display name,
 * flags, range, precision, service-line and type id. Each setter assigns its field and then calls
 * the inherited updateLWState, while the positional constructor assigns all sixteen fields without
 * that call. Nothing here links the two sides, so keeping matching ids or codes consistent is left
 * to callers.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class VitalSignReadingHistoryJoinVitalSignTypes extends LWBase
{
  /**
   * _VSRH_ROWID and _VST_ROWID are separate ids, and _VitalSignTypeId is a third; no method
   * requires any two of them to match.
   */
  private Integer _VSRH_ROWID;
  private Integer _epiid;
  private Double _reading;
  private HDateTime _timeofreading;
  /**
   * There are two code fields, _VSRH_vitalsigncode and _VST_VitalSignCode, and setting one leaves
   * the other unchanged. Unlike setvitalsigncode in VitalSignReadingHistory, neither setter here
   * checks length.
   */
  private String _VSRH_vitalsigncode;
  private Integer _VST_ROWID;
  private String _DisplayName;
  /**
   * The three flags are single Characters with no allowed set enforced; a null flag stays null.
   */
  private Character _FieldRequired;
  private Character _IsPediatric;
  private Character _IsRoot;
  /**
   * MaxReading and MinReading are stored independently of reading. A reading of 42.0 with a min of
   * 35.0 and a max of 40.0 is held exactly as given, because no method here compares them.
   */
  private Double _MaxReading;
  private Double _MinReading;
  private Integer _ReadingPrecision;
  private Integer _ServiceLineType;
  private String _VST_VitalSignCode;
  private Integer _VitalSignTypeId;

  public VitalSignReadingHistoryJoinVitalSignTypes()
  {
    super();
  }
  
  /**
   * Arguments run reading-side first, from VSRH_ROWID through VSRH_vitalsigncode, then type-side.
   * Adjacent parameters often share the Integer, String or Character type, so swapping two of them
   * compiles without error.
   */
  public VitalSignReadingHistoryJoinVitalSignTypes(final Integer VSRH_ROWID, final Integer epiid, final Double reading, final HDateTime timeofreading, 
      final String VSRH_vitalsigncode, final Integer VST_ROWID, final String DisplayName, final Character FieldRequired, final Character IsPediatric, 
      final Character IsRoot, final Double MaxReading, final Double MinReading, final Integer ReadingPrecision, final Integer ServiceLineType, 
      final String VST_VitalSignCode, final Integer VitalSignTypeId) 
  {
    // Fields are assigned directly rather than through the setters, so updateLWState does not run
    // while the object is being built.
    this._VSRH_ROWID = VSRH_ROWID;
    this._epiid = epiid;
    this._reading = reading;
    this._timeofreading = timeofreading;
    this._VSRH_vitalsigncode = VSRH_vitalsigncode;
    this._VST_ROWID = VST_ROWID;
    this._DisplayName = DisplayName;
    this._FieldRequired = FieldRequired;
    this._IsPediatric = IsPediatric;
    this._IsRoot = IsRoot;
    this._MaxReading = MaxReading;
    this._MinReading = MinReading;
    this._ReadingPrecision = ReadingPrecision;
    this._ServiceLineType = ServiceLineType;
    this._VST_VitalSignCode = VST_VitalSignCode;
    this._VitalSignTypeId = VitalSignTypeId;
  }
  public Integer getVSRH_ROWID()
  {
    return this._VSRH_ROWID;
  }
  public void setVSRH_ROWID(final Integer VSRH_ROWID)
  {
    this._VSRH_ROWID = VSRH_ROWID;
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
  public Double getreading()
  {
    return this._reading;
  }
  public void setreading(final Double reading)
  {
    this._reading = reading;
    this.updateLWState();
  }
  public HDateTime gettimeofreading()
  {
    return this._timeofreading;
  }
  public void settimeofreading(final HDateTime timeofreading)
  {
    this._timeofreading = timeofreading;
    this.updateLWState();
  }
  public String getVSRH_vitalsigncode()
  {
    return this._VSRH_vitalsigncode;
  }
  public void setVSRH_vitalsigncode(final String VSRH_vitalsigncode)
  {
    this._VSRH_vitalsigncode = VSRH_vitalsigncode;
    this.updateLWState();
  }
  public Integer getVST_ROWID()
  {
    return this._VST_ROWID;
  }
  public void setVST_ROWID(final Integer VST_ROWID)
  {
    this._VST_ROWID = VST_ROWID;
    this.updateLWState();
  }
  public String getDisplayName()
  {
    return this._DisplayName;
  }
  public void setDisplayName(final String DisplayName)
  {
    this._DisplayName = DisplayName;
    this.updateLWState();
  }
  public Character getFieldRequired()
  {
    return this._FieldRequired;
  }
  public void setFieldRequired(final Character FieldRequired)
  {
    this._FieldRequired = FieldRequired;
    this.updateLWState();
  }
  public Character getIsPediatric()
  {
    return this._IsPediatric;
  }
  public void setIsPediatric(final Character IsPediatric)
  {
    this._IsPediatric = IsPediatric;
    this.updateLWState();
  }
  public Character getIsRoot()
  {
    return this._IsRoot;
  }
  public void setIsRoot(final Character IsRoot)
  {
    this._IsRoot = IsRoot;
    this.updateLWState();
  }
  public Double getMaxReading()
  {
    return this._MaxReading;
  }
  public void setMaxReading(final Double MaxReading)
  {
    this._MaxReading = MaxReading;
    this.updateLWState();
  }
  public Double getMinReading()
  {
    return this._MinReading;
  }
  public void setMinReading(final Double MinReading)
  {
    this._MinReading = MinReading;
    this.updateLWState();
  }
  /**
   * ReadingPrecision is an Integer with no range check; zero, negative or null values are stored
   * as given.
   */
  public Integer getReadingPrecision()
  {
    return this._ReadingPrecision;
  }
  public void setReadingPrecision(final Integer ReadingPrecision)
  {
    this._ReadingPrecision = ReadingPrecision;
    this.updateLWState();
  }
  public Integer getServiceLineType()
  {
    return this._ServiceLineType;
  }
  public void setServiceLineType(final Integer ServiceLineType)
  {
    this._ServiceLineType = ServiceLineType;
    this.updateLWState();
  }
  public String getVST_VitalSignCode()
  {
    return this._VST_VitalSignCode;
  }
  public void setVST_VitalSignCode(final String VST_VitalSignCode)
  {
    this._VST_VitalSignCode = VST_VitalSignCode;
    this.updateLWState();
  }
  public Integer getVitalSignTypeId()
  {
    return this._VitalSignTypeId;
  }
  /**
   * Like every other setter in the class, this one calls updateLWState after assigning, even when
   * the new value equals the current one.
   */
  public void setVitalSignTypeId(final Integer VitalSignTypeId)
  {
    this._VitalSignTypeId = VitalSignTypeId;
    this.updateLWState();
  }

}
