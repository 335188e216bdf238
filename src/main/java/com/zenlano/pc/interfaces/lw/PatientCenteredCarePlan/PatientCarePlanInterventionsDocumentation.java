/*
 * Holds one documentation entry recorded against a patient care-plan intervention: completion
 * time, response text, the wasProvided flag and the ids that link it to the patient, set,
 * intervention and discipline. The full constructor fills ROWID, completion time, response and
 * wasProvided but leaves the transaction type null. The short constructor sets only the linking
 * ids and the transaction type. Tracked setters store the value and then call the inherited
 * updateLWState. The two response caches are plain holders that skip that call.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public final class PatientCarePlanInterventionsDocumentation extends LWBase 
{
    private Integer _agid;
    private HDateTime _completionTime;
    private Integer _csvid;
    private String _response;
    private Integer _disciplineid;
    private Integer _patientsetid;
    private Integer _interventionid;
    private String _pointCareInterventionId;
    private Integer _patientid;
    private Character _transtype;
    private Long _ROWID;
    private Character _wasProvided;
    /**
     * Cached response strings for the no and yes answers; no constructor sets them, and their
     * setters do not call updateLWState.
     */
    private String _responseCacheForNo;
    private String _responseCacheForYes;
    
    /**
     * Leaves every field null, including both response caches.
     */
    public PatientCarePlanInterventionsDocumentation()
    {

    }
    /**
     * All params constructor.
     * 
     */
    public PatientCarePlanInterventionsDocumentation(Long ROWID,
        Integer agid,
        HDateTime completionTime,
        Integer csvid,
        String response,
        Integer disciplineid,
        Integer patientsetid,
        Integer interventionid,
        String pointCareInterventionId,
        Integer patientid,
        Character wasProvided)
    {
        // The transaction type is not among these parameters, so it stays null for objects built
        // by this constructor.
        _ROWID = ROWID;
        _agid = agid;
        _completionTime = completionTime;
        _csvid = csvid;
        _response = response;
        _disciplineid = disciplineid;
        _patientsetid = patientsetid;
        _interventionid = interventionid;
        _pointCareInterventionId = pointCareInterventionId;
        _patientid = patientid;
        _wasProvided = wasProvided;
    }
    
    /**
     * minimum params for new record
     */
    public PatientCarePlanInterventionsDocumentation(
            Integer agid,
            Integer csvid,
            Integer disciplineid,
            Integer patientsetid,
            Integer interventionid,
            String  pointCareInterventionId,
            Integer patientid,
            Character transtype)
    {
        // ROWID, completion time, response and wasProvided are not assigned here and stay null
        // until their setters run.
        _agid = agid;
        _csvid = csvid;
        _disciplineid = disciplineid;
        _patientsetid = patientsetid;
        _interventionid = interventionid;
        _pointCareInterventionId = pointCareInterventionId;
        _patientid = patientid;
        _transtype = transtype;
    }

    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long val)
    {
        _ROWID = val;
        this.updateLWState();
    }
    public Integer getAgId()
    {
        return _agid;
    }
    public void setAgId(Integer val)
    {
        _agid = val;
        this.updateLWState();
    }
    public HDateTime getCompletionTime()
    {
        return _completionTime;
    }
    public void setCompletionTime(HDateTime val)
    {
        _completionTime = val;
        this.updateLWState();
    }
    public Integer getCsvId()
    {
        return _csvid;
    }
    public void setCsvId(Integer val)
    {
        _csvid = val;
        this.updateLWState();
    }
    public String getResponse ()
    {
        return _response;
    }
    public void setResponse (String val)
    {
        // The 1000-character check runs before assignment; if checkLength does not return
        // normally, the field and state stay unchanged.
        checkLength("response", 1000, val);
        _response = val;
        this.updateLWState();
    }

    public String getResponseCacheForYes()
    {
    	return _responseCacheForYes;
    }
    public void setResponseCacheForYes(String value)
    {
    	_responseCacheForYes = value;
    }

    public String getResponseCacheForNo()
    {
    	return _responseCacheForNo;
    }
    public void setResponseCacheForNo(String value)
    {
    	_responseCacheForNo = value;
    }
    public Integer getDisciplineId ()
    {
        return _disciplineid;
    }
    public void setDisciplineId (Integer val)
    {
        _disciplineid = val;
        this.updateLWState();
    }
    public Integer getInterventionId ()
    {
        return _interventionid;
    }
    public void setInterventionId (Integer val)
    {
        _interventionid = val;
        this.updateLWState();
    }
    public String getPointCareInterventionId ()
    {
        return _pointCareInterventionId;
    }
    public void setPointCareInterventionId (String val)
    {
        _pointCareInterventionId = val;
        this.updateLWState();
    }
    public Integer getPatientSetId ()
    {
        return _patientsetid;
    }
    public void setPatientSetId (Integer val)
    {
        _patientsetid = val;
        this.updateLWState();
    }
    public Integer getPatientId ()
    {
        return _patientid;
    }
    public void setPatientId (Integer val)
    {
        _patientid = val;
        this.updateLWState();
    }
    public Character getWasProvided()
    {
        return _wasProvided;
    }
    public void setWasProvided(Character val)
    {
        // No restriction on the character is applied here, so any value, including null, is
        // stored.
        _wasProvided = val;
        this.updateLWState();
    }
    public Character getTransType ()
    {
        return _transtype;
    }
    public void setTransType (Character val)
    {
        // The transaction type is set only here or by the short constructor.
        _transtype = val;
        this.updateLWState();
    }
}
