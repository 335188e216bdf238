/*
 * Holds one vital-sign reading with its identifiers and timestamps as nullable fields on an LWBase
 * subclass. Setters assign a value and then call the inherited updateLWState. setvitalsigncode
 * also passes the code's length to checkLength, with a limit of 255, before it stores anything.
 * The subreading and instrument-max values have getters but no setters, so only the full
 * constructor can set them.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class VitalSignReadingHistory extends LWBase
{
  private Integer _ROWID;
  private Integer _epiid;
  private Double _reading;
  private HDateTime _timeofreading;
  private String _vitalsigncode;
  private Integer _typeid;
  private Integer _alertid;
  private Integer _patientid;
  private HDateTime _visitdate;
  private String _subreading;
  private Character _intrumentmax;

  public VitalSignReadingHistory()
  {
    super();
  }

  /**
   * Assigns all eleven fields directly, so neither updateLWState nor the 255-character checkLength
   * call in setvitalsigncode runs during construction.
   */
  public VitalSignReadingHistory(final Integer ROWID, final Integer epiid, final Double reading, final HDateTime timeofreading, final String vitalsigncode, final Integer typeid, 
		final Integer alertid, final Integer patientid, final HDateTime visitdate, final String subreading, final Character intrumentmax) 
  {
    this._ROWID = ROWID;
    this._epiid = epiid;
    this._reading = reading;
    this._timeofreading = timeofreading;
    this._vitalsigncode = vitalsigncode;
    this._typeid = typeid;
    this._alertid = alertid;
    this._patientid = patientid;
    this._visitdate = visitdate;
    this._subreading = subreading;
    this._intrumentmax = intrumentmax;
  }
  public Integer getROWID()
  {
    return this._ROWID;
  }
  public void setROWID(final Integer ROWID)
  {
    this._ROWID = ROWID;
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
  public Integer gettypeid()
  {
    return this._typeid;
  }
  public void settypeid(final Integer typeid)
  {
    this._typeid = typeid;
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
  public String getvitalsigncode()
  {
    return this._vitalsigncode;
  }
  public void setvitalsigncode(final String vitalsigncode)
  {
	// A null code skips the check, because calling length() on null would throw. A 300-character
	// code reaches checkLength as 300 against the limit of 255, while null is stored without any
	// check.
	if(vitalsigncode != null)
      checkLength("vitalsigncode",255,vitalsigncode.length());

    this._vitalsigncode = vitalsigncode;
    this.updateLWState();
  }
  /**
   * The alert, patient and visit-date accessors use mixed-case names such as getAlertID and
   * setVisitDate, unlike the lowercase accessors above, so callers must use these exact spellings.
   */
  public Integer getAlertID()
  {
    return this._alertid;
  }
  public void setAlertID(final Integer alertid)
  {
    this._alertid = alertid;
    this.updateLWState();
  }
  public Integer getPatientID()
  {
    return this._patientid;
  }
  public void setPatientID(final Integer patientid)
  {
    this._patientid = patientid;
    this.updateLWState();
  }
  public HDateTime getVisitDate()
  {
    return this._visitdate;
  }
  public void setVisitDate(final HDateTime visitdate)
  {
    this._visitdate = visitdate;
    this.updateLWState();
  }
  public String getSubReading()
  {
    return this._subreading;
  }
  /**
   * Returns the Character given to the constructor, or null after the no-argument constructor,
   * since no setter exists for it.
   */
  public Character getInstrumentMax()
  {
    return this._intrumentmax;
  }

}
