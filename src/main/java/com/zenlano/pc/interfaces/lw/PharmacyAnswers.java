/*
 * Holds one PharmacyAnswers row: an answer ID with its description, active flag, need-contact flag
 * and a PharmacyStatusID, all fixed by the constructor and read through getters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the PharmacyAnswers table.
 */
public class PharmacyAnswers extends LWBase
{
    private Long _ROWID;
    private Character _active;
    private String _Description;
    /**
     * NeedContact is a Character flag, not a boolean, and it is returned as stored, null included.
     */
    private Character _NeedContact;
    private Integer _PharmacyAnswerID;
    private Integer _PharmacyStatusID;

    public PharmacyAnswers(Long ROWID, Character active, String Description, Character NeedContact, Integer PharmacyAnswerID, Integer PharmacyStatusID)
    {
        _ROWID = ROWID;
        _active = active;
        _Description = Description;
        _NeedContact = NeedContact;
        _PharmacyAnswerID = PharmacyAnswerID;
        _PharmacyStatusID = PharmacyStatusID;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _active; }
    public String getDescription(){ return _Description; }
    public Character getNeedContact(){ return _NeedContact; }
    public Integer getPharmacyAnswerID(){ return _PharmacyAnswerID; }
    public Integer getPharmacyStatusID(){ return _PharmacyStatusID; }
}
