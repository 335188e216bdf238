package com.zenlano.pc.interfaces.lw;

import com.zenlano.interfaces.HDateTime;

/**
 * Implements the LW object for a time slip item summary
 * 
 */
public class TimeSlipItemSummary
{

  /**
   * Unlike the row classes, this class does not extend LWBase, so its setters do no state
   * tracking. date and desc start null, and every numeric total starts at 0.
   */
  private HDateTime _date;

  private String _desc;

  private double _nvthrs = 0;

  private double _visithrs = 0;

  private double _prodpts = 0;

  private double _mileage = 0;

  private double _tripfees = 0;

  private double _nvtqty = 0;

  private int _visitcounts = 0;

  /**
   * Starts at -1, unlike the other numeric fields, which all start at 0.
   */
  private int _warningLevel = -1;

  private double _calculatedMileage = 0;

  /**
   * @param value the nvthrs to set
   */
  public void setnvthrs(double value)
  {
    this._nvthrs = value;
  }

  /**
   * @return the nvthrs
   */
  public double getnvthrs()
  {
    return this._nvthrs;
  }

  /**
   * @param value the visithrs to set
   */
  public void setvisithrs(double value)
  {
    this._visithrs = value;
  }

  /**
   * @return the visithrs
   */
  public double getvisithrs()
  {
    return this._visithrs;
  }

  /**
   * @param value the prodpts to set
   */
  public void setprodpts(double value)
  {
    this._prodpts = value;
  }

  /**
   * @return the prodpts
   */
  public double getprodpts()
  {
    return this._prodpts;
  }

  /**
   * Each add method accumulates onto the running total, while the matching set method replaces it.
   * A negative value lowers the total, and nothing stops it going below zero.
   */
  public void addprodpts(double value)
  {
    this._prodpts += value;
  }

  /**
   * @param value the mileage to set
   */
  public void setmileage(double value)
  {
    this._mileage = value;
  }

  /**
   * @param value the calculated mileage to set
   */
  public void setcalculatedmileage(double value)
  {
    this._calculatedMileage = value;
  }

  /**
   * @return the mileage
   */
  public double getmileage()
  {
    return this._mileage;
  }

  /**
   * Adds only to mileage. calculatedMileage is kept separately and changes only through
   * setcalculatedmileage.
   */
  public void addmileage(double value)
  {
    this._mileage += value;
  }
  
  /**
   * @return the calculatedMileage
   */
  public double getcalculatedmileage()
  {
    return this._calculatedMileage;
  }

  /**
   * @param value the tripfees to set
   */
  public void settripfees(double value)
  {
    this._tripfees = value;
  }

  /**
   * @return the tripfees
   */
  public double gettripfees()
  {
    return this._tripfees;
  }

  public void addtripfees(double value)
  {
    this._tripfees += value;
  }

  /**
   * @param value the nvtqty to set
   */
  public void setnvtqty(double value)
  {
    this._nvtqty = value;
  }

  /**
   * @return the nvtqty
   */
  public double getnvtqty()
  {
    return this._nvtqty;
  }

  public void addnvtqty(double value)
  {
    this._nvtqty += value;
  }

  /**
   * @param value the visitcounts to set
   */
  public void setvisitcounts(int value)
  {
    this._visitcounts = value;
  }

  /**
   * @return the visitcounts
   */
  public int getvisitcounts()
  {
    return this._visitcounts;
  }

  /**
   * @param value the count to add to the visitcounts
   */
  public void addvisitcounts(int value)
  {
    // This is an int sum, so it wraps to a negative value past Integer.MAX_VALUE without any
    // error.
    this._visitcounts += value;
  }

  /**
   * @param value the warningLevel to set
   */
  public void setwarningLevel(int value)
  {
    this._warningLevel = value;
  }

  /**
   * @return the warningLevel
   */
  public int getwarningLevel()
  {
    return this._warningLevel;
  }

  /**
   * @param value the date to set
   */
  public void setdate(HDateTime value)
  {
    this._date = value;
  }

  /**
   * @return the date
   */
  public HDateTime getdate()
  {
    return this._date;
  }

  /**
   * @return the desc
   */
  public String getdesc()
  {
    return this._desc;
  }

  public void setdesc(String value)
  {
    this._desc = value;
  }

  /**
   * Sums visit and non-visit hours only; prodpts, mileage and trip fees are not included. For
   * example, visithrs 1.5 plus nvthrs 2.25 gives 3.75.
   */
  public double getTotalHours()
  {
    return _visithrs + _nvthrs;
  }
}
