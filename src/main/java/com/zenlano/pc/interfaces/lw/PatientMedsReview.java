/*
 * Holds one review record, made of a row ID, a csvid, a review date and a visit status, set
 * together by the four-argument constructor or left null by the no-argument one. Each setter
 * stores its value and then calls the inherited updateLWState, which the constructor does not
 * call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientMedsReview extends LWBase
{
    // Fields
    private Integer _ROWID;
    private Integer _csvid;
    private HDateTime _ReviewDate;
    private Character _VisitStatus;

    // Constructors
    public PatientMedsReview() {}
    /**
     * Takes values in field order and stores them unchecked, nulls included.
     */
    public PatientMedsReview(Integer ROWID, Integer csvid, HDateTime ReviewDate, Character VisitStatus)
    {
        _ROWID = ROWID;
        _csvid = csvid;
        _ReviewDate = ReviewDate;
        _VisitStatus = VisitStatus;
    }

    // Properties (getters and setters)
    public Integer getROWID() {return _ROWID;}
    public void setROWID(Integer ROWID){_ROWID = ROWID; updateLWState();}

    public Integer getcsvid() {return _csvid;}
    public void setcsvid(Integer csvid){_csvid = csvid; updateLWState();}

    public HDateTime getReviewDate() {return _ReviewDate;}
    public void setReviewDate(HDateTime ReviewDate){_ReviewDate = ReviewDate; updateLWState();}

    public Character getVisitStatus() {return _VisitStatus;}
    public void setVisitStatus(Character VisitStatus){_VisitStatus = VisitStatus; updateLWState();}

}
