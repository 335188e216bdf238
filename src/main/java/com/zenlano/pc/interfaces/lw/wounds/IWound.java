package com.zenlano.pc.interfaces.lw.wounds;

/**
 * A wound of an episode: the server's copy (Wounds) or the visit's (PatientICCWounds).
 */
public interface IWound
{
    public int getWoundID();
    public Integer getWoundNumber();
    public Integer getAnatomicalLocation();
    public String getWoundLocationID();
    public Integer getWoundTypeID();
    public String getWoundTypeOther();
    public boolean isWoundActive();
}
