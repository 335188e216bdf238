/*
 * Read-only holder for an allergy entry: the constructor takes the active flag, the allergy ID and
 * the description, and the getters return them unchanged. No method here changes a value after
 * construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the Allergies table.
 *
 */
public class Allergies extends LWBase
{
    private Integer _ROWID;
    private Character _active;
    private Integer _AllergyID;
    private String _Description;

    public Allergies( Character active, Integer AllergyID, String Description )
    {
        _active = active;
        _AllergyID = AllergyID;
        _Description = Description;
    }

    public Integer getROWID(){ return _ROWID; }
    public Character getactive(){ return _active; }
    public Integer getAllergyID(){ return _AllergyID; }
    public String getDescription(){ return _Description; }
}
