/*
 * Holds one start-of-care scheduling record for an episode, and it can be changed after
 * construction. It stores a discipline code, an acuity, a schedule type and two HDateTime values.
 * It can be built empty or from all values. Every setter calls updateLWState after the assignment,
 * while the constructors only assign.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class StartOfCareScheduling extends LWBase
{
  private Integer _ROWID;
  private Integer _epiid;
  private String _DSCCode;
  private String _SchedulingAcuity;
  private String _SOCScheduleType;
  /**
   * The two HDateTime fields keep the references they were given, both in the constructor and in
   * the setters.
   */
  private HDateTime _SOCSVisitDate;
  private HDateTime _VisitDate;

  /**
   * Leaves every field null until the setters fill them in.
   */
  public StartOfCareScheduling() {}

  /**
   * Parameter order differs from field order. SchedulingAcuity comes last, after both dates, and
   * SOCScheduleType comes before them. Because the four String parameters can be swapped without a
   * compile error, positional calls must follow this signature exactly.
   */
  public StartOfCareScheduling(final Integer ROWID, final Integer epiid, final String DSCCode, final String SOCScheduleType,
                               final HDateTime SOCSVisitDate, final HDateTime VisitDate, final String SchedulingAcuity)
  {
    // Assigning here does not call updateLWState. Only later changes made through setters go
    // through it.
    _ROWID = ROWID;
    _epiid = epiid;
    _DSCCode = DSCCode;
    _SchedulingAcuity = SchedulingAcuity;
    _SOCScheduleType = SOCScheduleType;
    _SOCSVisitDate = SOCSVisitDate;
    _VisitDate = VisitDate;
  }

  public Integer getROWID()
  {
    return _ROWID;
  }

  public void setROWID(final Integer value)
  {
    _ROWID = value;
    updateLWState();
  }

  public String getDSCCode()
  {
    return _DSCCode;
  }

  public void setDSCCode(final String value)
  {
    _DSCCode = value;
    updateLWState();
  }

  public Integer getepiid()
  {
    return _epiid;
  }

  public void setepiid(final Integer value)
  {
    _epiid = value;
    updateLWState();
  }

  public String getSchedulingAcuity()
  {
    return _SchedulingAcuity;
  }

  /**
   * The acuity is stored as the raw String given. updateLWState follows, as in every other setter.
   */
  public void setSchedulingAcuity(final String value)
  {
    _SchedulingAcuity = value;
    updateLWState();
  }

  public String getSOCScheduleType()
  {
    return _SOCScheduleType;
  }

  public void setSOCScheduleType(final String value)
  {
    _SOCScheduleType = value;
    updateLWState();
  }

  public HDateTime getSOCSVisitDate()
  {
    return _SOCSVisitDate;
  }

  /**
   * Replaces the stored HDateTime reference, then calls updateLWState.
   */
  public void setSOCSVisitDate(final HDateTime value)
  {
    _SOCSVisitDate = value;
    updateLWState();
  }

  public HDateTime getVisitDate()
  {
    return _VisitDate;
  }

  public void setVisitDate(final HDateTime value)
  {
    _VisitDate = value;
    updateLWState();
  }
}
