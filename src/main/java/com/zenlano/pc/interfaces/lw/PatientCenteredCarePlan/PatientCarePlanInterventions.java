/*
 * Holds one care-plan intervention for a patient as a mutable bean on LWBase, and exposes its
 * description to wound-care code through IWoundCareDesc. Both public constructors pass every field
 * except the documentation list to commonConstruction. The first supplies a fresh empty discipline
 * list and a discipline code. The second takes the caller's discipline id list and leaves the code
 * null. Most setters call the inherited updateLWState after storing the value, while the
 * documentation-list and discipline-list setters only store it.
 */
package com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IWoundCareDesc;

import java.util.ArrayList;
import java.util.List;

public final class PatientCarePlanInterventions extends LWBase 
    implements IWoundCareDesc
{
    private Long _ROWID;
    private Integer _csvid;
    private Integer _interventionid;
    private String _pointCareInterventionId;
    private Integer _patientSetId;
    private Integer _patientid;
    private String _description;
    private HDateTime _transactiondate;
    private Character _transtype;
    private Character _VisitStatus;
    private Integer _templateInterventionSetId;
    /**
     * Documentation rows for this intervention; no constructor sets it, so it stays null until
     * setInterventionDocumentations is called.
     */
    private List<PatientCarePlanInterventionsDocumentation> _patientCarePlanInterventionDocumentation;
    private Integer _status;
    /**
     * Set only through the first constructor, since there is no setter; the no-argument and
     * disciplineIds constructors leave it null.
     */
    private String disciplineCode;
    
    /**
     * Leaves every field null, including both lists, so getters return null until the matching
     * setters run.
     */
    public PatientCarePlanInterventions()
    {
    }
    /**
     * All params constructor with a discipline code; starts with an empty discipline list.
     * 
     */
    public PatientCarePlanInterventions(Long ROWID,
        Integer csvid,
        Integer interventionid,
        String pointCareInterventionId,
        Integer patientSetId,
        Integer patientid,
        String description,
        HDateTime transactiondate,
        Character transtype,
        Character VisitStatus,
        Integer templateInterventionSetId,
        Integer status,
        String disciplineCode)
    {
        // A new ArrayList is built on each call, so every instance made here gets its own empty,
        // modifiable discipline list instead of a shared one.
        commonConstruction(ROWID, csvid,interventionid,pointCareInterventionId, patientSetId,
        		patientid,description,transactiondate,transtype,VisitStatus,templateInterventionSetId, new ArrayList<Integer>(), status, disciplineCode);
    }

    /**
     * All params constructor with discipline ids and no discipline code.
     * 
     */
    public PatientCarePlanInterventions(Long ROWID,
        Integer csvid,
        Integer interventionid,
        String pointCareInterventionId,
        Integer patientSetId,
        Integer patientid,
        String description,
        HDateTime transactiondate,
        Character transtype,
        Character VisitStatus,
        Integer templateInterventionSetId,
        List<Integer> disciplineIds,
        Integer status)
    {
    	// Passing null as disciplineCode means objects built here return null from
    	// getDisciplineCode.
    	commonConstruction(ROWID, csvid,interventionid,pointCareInterventionId, patientSetId,
        		patientid,description,transactiondate,transtype,VisitStatus,templateInterventionSetId,disciplineIds,
        		status, null);
    }
    
    /**
     * Shared by both constructors. Unlike the setters, it applies no length check and makes no
     * updateLWState call, so a description given here is stored whatever its length.
     */
    private void commonConstruction(Long ROWID,
            Integer csvid,
            Integer interventionid,
            String pointCareInterventionId,
            Integer patientSetId,
            Integer patientid,
            String description,
            HDateTime transactiondate,
            Character transtype,
            Character VisitStatus,
            Integer templateInterventionSetId,
            List<Integer> disciplineIds,
            Integer status,
            String disciplineCode)
    {
    	_ROWID = ROWID;
    	_csvid = csvid;
    	_interventionid = interventionid;
    	_pointCareInterventionId = pointCareInterventionId;
    	_patientSetId = patientSetId;
    	_patientid = patientid;
    	_description = description;
    	_transactiondate = transactiondate;
    	_transtype = transtype;
    	_VisitStatus = VisitStatus;
    	_templateInterventionSetId = templateInterventionSetId;
    	// Stores the caller's list reference, so later changes to that list show through
    	// getDisciplines.
    	_disciplines = disciplineIds;
    	_status = status;
    	this.disciplineCode = disciplineCode;
    }

    public Long getROWID()
    {
        return _ROWID;
    }
    public void setROWID(Long val)
    {
        _ROWID = val;
        // Stores the value first, then calls the inherited updateLWState; every tracked setter
        // below follows the same order.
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
    public Integer getInterventionId()
    {
        return _interventionid;
    }
    public void setInterventionId(Integer val)
    {
        _interventionid = val;
        this.updateLWState();
    }
    public String getPointCareInterventionId()
    {
        return _pointCareInterventionId;
    }
    public void setPointCareInterventionId(String val)
    {
        _pointCareInterventionId = val;
        this.updateLWState();
    }
    public Integer getPatientSetId()
    {
        return _patientSetId;
    }
    public void setPatientSetId(Integer val)
    {
        _patientSetId = val;
        this.updateLWState();
    }
    public Integer getPatientId()
    {
        return _patientid;
    }
    public void setPatientId(Integer val)
    {
        _patientid = val;
        this.updateLWState();
    }
    public Integer getTemplateInterventionSetId()
    {
        return _templateInterventionSetId;
    }
    public void setTemplateInterventionSetId(Integer val)
    {
        _templateInterventionSetId = val;
        this.updateLWState();
    }
    public String getDescription()
    {
        return _description;
    }
    public void setDescription(String val)
    {
        // The field name and the 1000-character limit go to the inherited checkLength before
        // assignment, so the field and state change only if that call returns normally.
        checkLength("description", 1000, val);
        _description = val;
        this.updateLWState();
    }
    public HDateTime getTransactionDate()
    {
        return _transactiondate;
    }
    public void setTransactionDate(HDateTime val)
    {
        _transactiondate = val;
        this.updateLWState();
    }
    public Character getTransType()
    {
        return _transtype;
    }
    public void setTransType(Character val)
    {
        _transtype = val;
        this.updateLWState();
    }
    public Character getVisitStatus()
    {
        return _VisitStatus;
    }
    public void setVisitStatus(Character val)
    {
        _VisitStatus = val;
        this.updateLWState();
    }
    /**
     * Stores the list by reference and, unlike the scalar setters, does not call updateLWState.
     */
    public void setInterventionDocumentations(List<PatientCarePlanInterventionsDocumentation> value)
    {
        _patientCarePlanInterventionDocumentation = value;
    }
    
    public List<PatientCarePlanInterventionsDocumentation> getInterventionDocumentations()
    {
        return _patientCarePlanInterventionDocumentation;
    }
    
    /**
     * Discipline ids, filled by commonConstruction or setDisciplines.
     */
    private List<Integer> _disciplines;
    public List<Integer> getDisciplines()
    {
    	return _disciplines;
    }
    /**
     * Like setInterventionDocumentations, replaces the reference without calling updateLWState.
     */
    public void setDisciplines(List<Integer> value)
    {
    	_disciplines = value;
    }
    public Integer getStatus()
    {
    	return _status;
    }
    public void setStatus(Integer value)
    {
    	_status = value;
    	this.updateLWState();
    }
    public String getDisciplineCode()
    {
    	return disciplineCode;
    }
    /**
     * IWoundCareDesc
     */
	@Override
	public String getWoundCareDescription() {
		// Delegates to getDescription, so wound-care callers read the same text that
		// setDescription length-checks.
		return getDescription();
	}
}
