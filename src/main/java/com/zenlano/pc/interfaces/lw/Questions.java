/*
 * Holds one mutable question row: row id, active flag, aicid, ccid, description,
 * interdetailsrequired flag, q_tcid and QuestionID. It can be built empty or with all eight
 * values; the constructor assigns directly, while each setter assigns and then calls the inherited
 * updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Questions extends LWBase
{
    /**
     * ROWID and QuestionID are separate Integer fields with separate setters; changing one leaves
     * the other as it was.
     */
    private Integer		_ROWID ;
    private Character		_active ;
    private Integer		_aicid ;
    private Integer		_ccid ;
    private String		_Description ;
    private Character		_interdetailsrequired ;
    private Integer		_q_tcid ;
    private Integer		_QuestionID ;


    /**
     * Leaves all eight fields null until setters run.
     */
    public Questions() {}

    /**
     * Parameters follow field order; aicid and ccid are adjacent Integers, so passing them in the
     * wrong order compiles without error.
     */
    public Questions(Integer ROWID, Character active, Integer aicid, Integer ccid, String Description, Character interdetailsrequired, Integer q_tcid, Integer QuestionID)
    {
        _ROWID = ROWID;
        _active = active;
        _aicid = aicid;
        _ccid = ccid;
        _Description = Description;
        _interdetailsrequired = interdetailsrequired;
        _q_tcid = q_tcid;
        _QuestionID = QuestionID;
	}

    public Integer getROWID()
    {
        return _ROWID ;
    }

    public void setROWID(Integer ROWID)
    {
        _ROWID = ROWID ;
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

    /**
     * interdetailsrequired is a Character flag with no check on its value; null is stored as
     * given.
     */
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
    public Integer getQuestionID()
    {
        return _QuestionID ;
    }

    public void setQuestionID(Integer QuestionID)
    {
        _QuestionID = QuestionID ;
        this.updateLWState();
    }

}
