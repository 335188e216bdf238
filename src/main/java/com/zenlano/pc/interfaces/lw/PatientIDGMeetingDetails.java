/*
 * Holds one record of nullable fields on top of LWBase. Values enter either all at once through
 * the full constructor or one at a time through setters. Each setter stores its argument and then
 * calls the inherited updateLWState; neither constructor makes that call. Two fields, the
 * can-request-frequency flag and the cim insert date, have getters but no setters, so the full
 * constructor is the only place in this class that assigns them.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class PatientIDGMeetingDetails extends LWBase
{
    /**
     * All fields use wrapper types, so any of them may be null, and the no-argument constructor
     * leaves every one null. Unboxing a null Integer, Boolean or Character into a primitive throws
     * NullPointerException.
     */
    private Integer _PIDGMD_ROWID;
    private Integer _cimdid;
    private Integer _cimid;
    private String _details;
    private Integer _epiid;
    private String _idgreason;
    private String _idgrole;
    /**
     * HDateTime fields keep whatever reference is passed in, because neither the constructor nor
     * the setters copy it. The getters hand back that same reference.
     */
    private HDateTime _scheduledstartdate;
    private HDateTime _signeddate;
    private String _startedby;
    private HDateTime _starteddate;
    private Integer _statusid;
    private Character _transtype;
    private Integer _IDGMS_ROWID;
    private String _Description;
    private Integer _imsid;
    private Boolean _canrequestfrequency;
    private HDateTime _cimInsertDate;

    public PatientIDGMeetingDetails ()
    {
    }

    /**
     * Arguments are positional and map one-to-one onto the fields in declaration order. Swapping
     * two same-typed arguments, such as cimdid and cimid, still compiles but stores each value in
     * the other field. Unlike the setters, this constructor does not call updateLWState.
     */
    public PatientIDGMeetingDetails (Integer pidgmdRowId,
                                     Integer cimdid,
                                     Integer cimid,
                                     String  details,
                                     Integer epiid,
                                     String  idgreason,
                                     String  idgrole,
                                     HDateTime scheduledStartDate,
                                     HDateTime signedDate,
                                     String  startedBy,
                                     HDateTime startedDate,
                                     Integer statusId,
                                     Character transType,
                                     Integer idgmsRowId,
                                     String description,
                                     Integer imsId,
                                     Boolean canRequestFrequency,
                                     HDateTime cimInsertDate)
    {
        this._PIDGMD_ROWID = pidgmdRowId;
        this._cimdid = cimdid;
        this._cimid = cimid;
        this._details = details;
        this._epiid = epiid;
        this._idgreason = idgreason;
        this._idgrole = idgrole;
        this._scheduledstartdate = scheduledStartDate;
        this._signeddate = signedDate;
        this._startedby = startedBy;
        this._starteddate = startedDate;
        this._statusid = statusId;
        this._transtype = transType;
        this._IDGMS_ROWID = idgmsRowId;
        this._Description = description;
        this._imsid = imsId;
        this._canrequestfrequency = canRequestFrequency;
        this._cimInsertDate = cimInsertDate;
    }

    public Integer getPIDGMD_ROWID()
    {
        return this._PIDGMD_ROWID;
    }
    
    /**
     * The assignment comes before updateLWState, so the inherited method runs only after the field
     * already holds the new value. A setter added later that left out the call would change its
     * field without going through that method.
     */
    public void setPIDGMD_ROWID(Integer pidgmdRowId)
    {
        this._PIDGMD_ROWID = pidgmdRowId;
        this.updateLWState();
    }
    public Integer getcimdid()
    {
        return this._cimdid;
    }
    
    public void setcimdid(Integer cimdid)
    {
        this._cimdid = cimdid;
        this.updateLWState();
    }
    public Integer getcimid()
    {
        return this._cimid;
    }
    
    public void setcimid(Integer cimid)
    {
        this._cimid = cimid;
        this.updateLWState();
    }
    public String getdetails()
    {
        return this._details;
    }
    
    public void setdetails(String details)
    {
        this._details = details;
        this.updateLWState();
    }
    public Integer getepiid()
    {
        return this._epiid;
    }
    
    public void setepiid(Integer epiid)
    {
        this._epiid = epiid;
        this.updateLWState();
    }
    public String getidgreason()
    {
        return this._idgreason;
    }
    
    public void setidgreason(String idgreason)
    {
        this._idgreason = idgreason;
        this.updateLWState();
    }
    public String getidgrole()
    {
        return this._idgrole;
    }
    
    public void setidgrole(String idgrole)
    {
        this._idgrole = idgrole;
        this.updateLWState();
    }
    public HDateTime getscheduledstartdate()
    {
        return this._scheduledstartdate;
    }
    
    public void setscheduledstartdate(HDateTime scheduledStartDate)
    {
        this._scheduledstartdate = scheduledStartDate;
        this.updateLWState();
    }
    public HDateTime getsigneddate()
    {
        return this._signeddate;
    }
    
    public void setsigneddate(HDateTime signedDate)
    {
        this._signeddate = signedDate;
        this.updateLWState();
    }
    public String getstartedby()
    {
        return this._startedby;
    }
    
    public void setstartedby(String startedBy)
    {
        this._startedby = startedBy;
        this.updateLWState();
    }
    public HDateTime getstarteddate()
    {
        return this._starteddate;
    }
    
    public void setstarteddate(HDateTime startedDate)
    {
        this._starteddate = startedDate;
        this.updateLWState();
    }
    public Integer getstatusid()
    {
        return this._statusid;
    }
    
    public void setstatusid(Integer statusId)
    {
        this._statusid = statusId;
        this.updateLWState();
    }
    public Character gettranstype()
    {
        return this._transtype;
    }
    
    /**
     * Any Character, including null, is stored as given; this setter checks it against no list of
     * codes.
     */
    public void settranstype(Character transType)
    {
        this._transtype = transType;
        this.updateLWState();
    }
    public Integer getIDGMS_ROWID()
    {
        return this._IDGMS_ROWID;
    }
    
    public void setIDGMS_ROWID(Integer idgmsRowId)
    {
        this._IDGMS_ROWID = idgmsRowId;
        this.updateLWState();
    }
    public String getDescription()
    {
        return this._Description;
    }
    
    public void setDescription(String description)
    {
        this._Description = description;
        this.updateLWState();
    }
    public Integer getimsid()
    {
        return this._imsid;
    }
    
    public void setimsid(Integer imsId)
    {
        this._imsid = imsId;
        this.updateLWState();
    }
    /**
     * No matching setter exists, so only the full constructor can set this value. The no-argument
     * constructor leaves it null, so callers that unbox it to boolean must handle that case.
     */
    public Boolean getcanrequestfrequency()
    {
        return this._canrequestfrequency;
    }

    /**
     * Read-only in the same way as the flag above. An object built with the no-argument
     * constructor always returns null here.
     */
    public HDateTime getCimInsertDate()
    {
        return this._cimInsertDate;
    }
}
