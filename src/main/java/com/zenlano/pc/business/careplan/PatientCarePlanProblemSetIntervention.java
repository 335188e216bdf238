/*
 * Wraps one stored intervention record so a problem set can edit it in memory while tracking extra
 * state: deletion, whether it was provided, an error set from outside, and any cached outcome
 * documentation. The id and text accessors read through to the wrapped record. Dirtiness combines
 * the wrapper's own flag with the dirty state of the wrapped record and of the cached
 * documentation. Validation checks the outside error first, then the text rules, then that any
 * cached documentation has a response.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IText;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

/**
 * This is the wrapper object for PatientCarePlanProblemInterventions for use in PatientCarePlanProblemSet. 
 *
 */

public class PatientCarePlanProblemSetIntervention implements IText
{
    /**
     * Every accessor dereferences this record, so the constructors must set it.
     */
    private PatientCarePlanInterventions _intervention;
    /**
     * Outcome documentation held only in memory; while it is null, isDirty, resetDirty and isValid
     * ignore it.
     */
    private PatientCarePlanInterventionsDocumentation _cacheInterventionDoc;
    private boolean _isDirty = false;
    private boolean _isDeleted = false;
    private boolean _isProvided = false;
    private boolean _isFromTemplate;
    /**
     * Starts empty, so isValid moves on to its own checks until setError supplies a message.
     */
    private String _error = "";
    
    private boolean isFromTemplate() {
        return _isFromTemplate;
    }
    
    @Override
    public Integer getID() { 
        return _intervention.getInterventionId(); 
    }
    
    @Override
    public String getText() { 
        return _intervention.getDescription();
    }
    
    @Override
    public String getPointCareID() { 
        return _intervention.getPointCareInterventionId();
    }
    
    
    @Override
    public void setText(String interventionDescription) {
        _intervention.setDescription(interventionDescription);
    }
    
    
    /**
     * An existing problem/intervention
     */
    public PatientCarePlanProblemSetIntervention(PatientCarePlanInterventions intervention) {
        _intervention = intervention;
        // A record counts as coming from a template when it carries a template intervention set
        // id.
        _isFromTemplate = intervention.getTemplateInterventionSetId() != null;
    }
    
    /**
     * A copy of another intervention wrapper
     */
    public PatientCarePlanProblemSetIntervention(PatientCarePlanProblemSetIntervention source) {
        // Clones the wrapped record. The cached documentation, the provided flag and the error are
        // not copied, so the copy starts with no documentation attached, not provided and no
        // error.
        _intervention = (PatientCarePlanInterventions)source.getItem().clone();
        _isDirty = source.isDirty();
        _isDeleted = source.isDeleted();
        _isFromTemplate = source.isFromTemplate();
    }
    
    
    public boolean isDeleted() {
        return _isDeleted;
    }
    
    
    public boolean isDirty() {
        // Because && binds tighter than ||, the cached documentation counts only when one is
        // attached.
        return _isDirty || _intervention.isDirty() || 
               _cacheInterventionDoc != null && _cacheInterventionDoc.isDirty();
    }
    
    /**
     * Marks this record and its cached documentation as unchanged.
     */
    void resetDirty() {
        _isDirty = false;
        _intervention.setLWState(LWBase.LWStates.UNCHANGED);
        if (_cacheInterventionDoc != null)
            _cacheInterventionDoc.setLWState(LWBase.LWStates.UNCHANGED);
    }   
    
    /**
     * set deletion state
     */
    public void setDeletion() {
        _isDirty = true;
        _isDeleted = true;
        
        // A record still in the NEW state keeps that state and is only flagged by the wrapper; any
        // other record is marked DELETED and given transaction type Update.
        if (_intervention.getLWState() != LWBase.LWStates.NEW) {
            _intervention.setLWState(LWBase.LWStates.DELETED);
            _intervention.setTransType(TransactionType.Update.Code);
        }
    }
    
    public void setError(final String error) { 
        _error = error; 
    }
    
    /**
     * @return The error message to display if invalid, return empty string if ok
     */
    public String isValid() {
        // The checks run in a fixed order and the first failure is returned, so an error set
        // through setError hides every later message.
        if (!Utilities.isNullOrEmpty(_error))
            return _error;
        
        if (!CarePlanUtilities.itemDescriptionHasMinimumRequiredLength(CarePlanItemType.Intervention, this))
            return String.format(ResourceString.patient_careplan_validation_min_text_length.toString(),         
                                 CarePlanItemType.Intervention.Type, 
                                 CarePlanItemType.Intervention.MinCharactersLength);
        if (CarePlanUtilities.asteriskDetected(CarePlanItemType.Intervention, this)) {
            return ResourceString.PATIENT_CAREPLAN_VALIDATION_REPLACE_ASTERISK_FULL.toString();
        }
        // Attached documentation that has no response fails validation; when no documentation is
        // attached, this check is skipped.
        if (_cacheInterventionDoc != null && Utilities.isNullOrEmpty(_cacheInterventionDoc.getResponse()))
            return ResourceString.patient_careplan_outcome_is_missing.toString();
        
        return "";
    }
    
    
    /**
     * Any documentation that has been saved in memory for this Intervention
     */
    public PatientCarePlanInterventionsDocumentation getCachedInterventionDocumentation() {
        return _cacheInterventionDoc;
    }
    
    /**
     * In Memory caching of Intervention Documentation needed for validation
     */
    public void setCacheInterventionDocumentation(PatientCarePlanInterventionsDocumentation cacheInterventionDoc) {
        _cacheInterventionDoc = cacheInterventionDoc;

    }
    
    
    public PatientCarePlanInterventions getItem() {
        return _intervention;
    }
    
    
    public boolean isProvided() {
        return _isProvided;
    }
    
    public void setIsProvided(boolean isProvided) {
        _isProvided = isProvided;
    }
    
    
    public PatientCarePlanStatus getStatus() {
        // Translates the numeric status stored on the record through the status enum's id lookup.
        final PatientCarePlanStatus status = PatientCarePlanStatus.getPatientCarePlanStatusByID(_intervention.getStatus());
        return status;
    }
    

    
}
