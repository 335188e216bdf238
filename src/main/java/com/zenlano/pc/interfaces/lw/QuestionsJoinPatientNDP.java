/*
 * Holds one mutable row that combines question columns (Q_ROWID, active, aicid, ccid, Description,
 * interdetailsrequired, q_tcid, Q_QuestionID) with PNDP_ROWID, epiid, PNDP_QuestionID and
 * VisitStatus. Both row ids and both question ids are kept as separate fields, and nothing here
 * checks that Q_QuestionID equals PNDP_QuestionID. The constructor assigns all twelve fields
 * directly; each setter assigns one field and then calls the inherited updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class QuestionsJoinPatientNDP extends LWBase
{
    /**
     * The question fields match those of Questions but with different accessor names (getQ_ROWID,
     * getQ_QuestionID), so code moving values between the two classes must map them by hand.
     */
    private Integer		_Q_ROWID ;
    private Character		_active ;
    private Integer		_aicid ;
    private Integer		_ccid ;
    private String		_Description ;
    private Character		_interdetailsrequired ;
    private Integer		_q_tcid ;
    private Integer		_Q_QuestionID ;
    private Integer		_PNDP_ROWID ;
    private Integer		_epiid ;
    private Integer		_PNDP_QuestionID ;
    private Character		_VisitStatus ;


    /**
     * Leaves all twelve fields null for filling through setters.
     */
    public QuestionsJoinPatientNDP() {}

    /**
     * Twelve positional parameters, several of them consecutive Integers (Q_QuestionID,
     * PNDP_ROWID, epiid, PNDP_QuestionID), so a swap at the call site compiles and misplaces ids
     * silently.
     */
    public QuestionsJoinPatientNDP(Integer Q_ROWID, Character active, Integer aicid, Integer ccid, String Description, Character interdetailsrequired, Integer q_tcid, Integer Q_QuestionID, Integer PNDP_ROWID, Integer epiid, Integer PNDP_QuestionID, Character VisitStatus)
    {
        _Q_ROWID = Q_ROWID;
        _active = active;
        _aicid = aicid;
        _ccid = ccid;
        _Description = Description;
        _interdetailsrequired = interdetailsrequired;
        _q_tcid = q_tcid;
        _Q_QuestionID = Q_QuestionID;
        _PNDP_ROWID = PNDP_ROWID;
        _epiid = epiid;
        _PNDP_QuestionID = PNDP_QuestionID;
        _VisitStatus = VisitStatus;
	}

    public Integer getQ_ROWID()
    {
        return _Q_ROWID ;
    }

    public void setQ_ROWID(Integer Q_ROWID)
    {
        _Q_ROWID = Q_ROWID ;
        this.updateLWState();
    }
    public Character getactive()
    {
        return _active ;
    }

    public void setactive(Character active)
    {
        _active = active ;
        this.updateLWState();
    }
    public Integer getaicid()
    {
        return _aicid ;
    }

    public void setaicid(Integer aicid)
    {
        _aicid = aicid ;
        this.updateLWState();
    }
    public Integer getccid()
    {
        return _ccid ;
    }

    public void setccid(Integer ccid)
    {
        _ccid = ccid ;
        this.updateLWState();
    }
    public String getDescription()
    {
        return _Description ;
    }

    public void setDescription(String Description)
    {
        _Description = Description ;
        this.updateLWState();
    }
    public Character getinterdetailsrequired()
    {
        return _interdetailsrequired ;
    }

    public void setinterdetailsrequired(Character interdetailsrequired)
    {
        _interdetailsrequired = interdetailsrequired ;
        this.updateLWState();
    }
    public Integer getq_tcid()
    {
        return _q_tcid ;
    }

    public void setq_tcid(Integer q_tcid)
    {
        _q_tcid = q_tcid ;
        this.updateLWState();
    }
    public Integer getQ_QuestionID()
    {
        return _Q_QuestionID ;
    }

    /**
     * Changing Q_QuestionID does not touch PNDP_QuestionID; callers that need them equal must set
     * both.
     */
    public void setQ_QuestionID(Integer Q_QuestionID)
    {
        _Q_QuestionID = Q_QuestionID ;
        this.updateLWState();
    }
    public Integer getPNDP_ROWID()
    {
        return _PNDP_ROWID ;
    }

    public void setPNDP_ROWID(Integer PNDP_ROWID)
    {
        _PNDP_ROWID = PNDP_ROWID ;
        this.updateLWState();
    }
    public Integer getepiid()
    {
        return _epiid ;
    }

    public void setepiid(Integer epiid)
    {
        _epiid = epiid ;
        this.updateLWState();
    }
    public Integer getPNDP_QuestionID()
    {
        return _PNDP_QuestionID ;
    }

    public void setPNDP_QuestionID(Integer PNDP_QuestionID)
    {
        _PNDP_QuestionID = PNDP_QuestionID ;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus ;
    }

    /**
     * The letter is not checked; any Character, null included, is kept.
     */
    public void setVisitStatus(Character VisitStatus)
    {
        _VisitStatus = VisitStatus ;
        this.updateLWState();
    }

}
