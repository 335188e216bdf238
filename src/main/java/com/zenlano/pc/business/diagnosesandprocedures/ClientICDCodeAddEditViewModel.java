/*
 * Holds one PatientDiagnosis that is being added or edited. It exposes the record's code, onset,
 * onset date and severity to an editor and writes changes straight onto that same object.
 * Subclasses supply searching, validation, saving, the title, and the list-level view model
 * returned by ClientICDCodesViewModel(). This class asks that list model whether severity applies
 * and which sibling records to check for duplicates. A chosen search result is meant to pass
 * validateSelectedICDCode before updateClientICDCode copies it in, as ClientICDCodeSelectViewModel
 * does.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.icdcodes.ClientICDCodeEditorModes;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;

import java.util.List;

/**
 * 
 * Abstract view model for client ICD-9 and ICD-10 diagnoses codes and client procedure codes.<br/>
 *
 */
public abstract class ClientICDCodeAddEditViewModel
{
    //**********************************************************************
    // PROTECTED MEMBERS
    //**********************************************************************
    protected PCState             _pcState = null;                             // Required
    /**
     * The constructor rejects null for this field and the two that follow, so the getters can
     * dereference them without checks.
     */
    protected IDatabase           _db = null;                                  // Required
    protected PatientDiagnosis    _currentClientDiagnosisBeingEdited = null;   // Required
    protected ClientICDCodeEditorModes _editorMode = null;                     // Required
    /**
     * Stored unchecked; -1 is the default when no position is given.
     */
    protected int                 _editPosition = -1;                          // Optional

    //**********************************************************************
    // PUBLIC ABSTRACT METHODS
    //**********************************************************************
    public abstract List<Diagnoses> SearchICDCodes(DiagnosesQuery.SearchByType searchBy, DiagnosesQuery.FrequentFilter primaryDiag, Genders gender, String searchString);
    public abstract String getClientDiagnosisEditorTitle();
    public abstract boolean canChangeICDCode(IBaseView parentView);
    public abstract List<String> getDiagnosticsSeverityLevelsDescriptions();
    public abstract void setClientDiagnosisEditorSeverityLevel(String pickListValue);
    public abstract String getClientDiagnosisEditorICDCodeDescription();
    public abstract boolean validateSelectedICDCode(Diagnoses selectedDiagnosisCode, IBaseView parentView);
    public abstract boolean Save(IBaseView parentView);
    /**
     * The list-level model behind this editor. It supplies the severity rule and the sibling
     * lookup, so it must be ready whenever those methods are called.
     */
    protected abstract ClientICDCodesViewModel ClientICDCodesViewModel();

    //**********************************************************************
    // PUBLIC CONSTRUCTORS
    //**********************************************************************
    /**
     * Creates a new instance of ClientICDCodeAddEditViewModel object. 
     * @param pcState  The current state of the host app. REQUIRED.
     * @param db The current database connection. REQUIRED.
     * @param clientDiagnosis The client diagnosis code being edited. REQUIRED.
     * @param editorMode The current editor mode. REQUIRED.
     * @param editPosition The position of the current client diagnosis
     *                     that is being edited. OPTIONAL.
     */
	public ClientICDCodeAddEditViewModel(PCState pcState, IDatabase db, PatientDiagnosis clientDiagnosis,
			                             ClientICDCodeEditorModes editorMode, int editPosition)
	{
		// The checks run before any field is set, so a failed argument leaves no half-built
		// object.
		if (pcState == null)
        {
            throw new RuntimeException("pcState cannot be null.");
        }
        
        if (db == null)
        {
            throw new RuntimeException("db cannot be null.");
        }
        
        if (clientDiagnosis == null)
        {
            throw new RuntimeException("clientDiagnosis cannot be null.");
        }
        
        if (editorMode == null)
        {
            throw new RuntimeException("editorMode cannot be null.");
        }
        
		_pcState = pcState;
        _db = db;
        _currentClientDiagnosisBeingEdited = clientDiagnosis;
        _editorMode = editorMode; 
        _editPosition = editPosition;
	}
	
	//**********************************************************************
    // PUBLIC METHODS
    //**********************************************************************
	public final boolean hasChanges()
	{
	    // The record counts as changed both when it was edited and when it is still new, so a
	    // freshly added diagnosis always reports changes.
	    return (_currentClientDiagnosisBeingEdited.getLWState() == LWBase.LWStates.CHANGED) ||    
               (_currentClientDiagnosisBeingEdited.getLWState() == LWBase.LWStates.NEW);  
	}
    
    //**********************************************************************
    // PUBLIC GET METHODS
    //**********************************************************************
	public final String getClientDiagnosisEditorICDCode()
	{
	    return _currentClientDiagnosisBeingEdited == null ? null : _currentClientDiagnosisBeingEdited.getICDCode();
	}
	
	public final OnsetExacerbation getClientDiagnosisEditorOnsetExacerbation()
	{
	    // The onset is stored as a nullable Character code; null maps to null, and any other value
	    // is looked up in OnsetExacerbation.
	    return _currentClientDiagnosisBeingEdited.getOnset() == null ? null : OnsetExacerbation.findByCode(
	                                                         _currentClientDiagnosisBeingEdited.getOnset().charValue());
	}
	
	public final HDateTime getClientDiagnosisEditorOnsetExacerbationDate()
    {
        return _currentClientDiagnosisBeingEdited.getTimestamp();
    }
	
	public final boolean getClientDiagnosisEditorSeverityVisible()
	{
	    // Delegates to the list model's rule, so visibility follows the record's current type and
	    // code and the episode's service line.
	    return ClientICDCodesViewModel().isSeverityRequired(_currentClientDiagnosisBeingEdited);  
	}
	
	public final DiagnosisSymptomSeverityLevels getClientDiagnosisEditorSeverityLevel()
	{
	    // Severity is stored as a nullable integer id that is resolved through
	    // DiagnosisSymptomSeverityLevels; null means no level is chosen.
	    return _currentClientDiagnosisBeingEdited.getSeverity() == null ? null :
	    	                              DiagnosisSymptomSeverityLevels.findById(_currentClientDiagnosisBeingEdited.getSeverity().intValue());
	}
	
	public final PatientDiagnosis getClientDiagnosisBeingEditted()
	{
	    return _currentClientDiagnosisBeingEdited;
	}
	
	//**********************************************************************
    // PUBLIC SET METHODS
    //**********************************************************************
	public final void setClientDiagnosisEditorOnsetExacerbation(OnsetExacerbation onExacerbationType)
	{
	    // Stores the enum's Code character, the reverse of the lookup in the matching getter;
	    // passing null clears the onset.
	    _currentClientDiagnosisBeingEdited.setOnset(onExacerbationType == null ? null : Character.valueOf(onExacerbationType.Code));
	}
	
	public final void setClientDiagnosisEditorOnsetExacerbationDate(HDateTime dateTime)
	{
	    _currentClientDiagnosisBeingEdited.setTimestamp(dateTime);
	}
    
    //**********************************************************************
    // PROTECTED METHODS
    //**********************************************************************
    protected final boolean isICDCodeAlreadyExist(Diagnoses icdCode)
    {
        if (icdCode == null)
        {
            throw new RuntimeException("icdCode cannot be null");
        }
        
        boolean result = false;
        
        // Siblings come from the list model, relative to the record being edited.
        List<PatientDiagnosis> siblings = ClientICDCodesViewModel().findSiblings(_currentClientDiagnosisBeingEdited);
        
        if (siblings != null)
        {
            for (PatientDiagnosis sibling : siblings)
            {
                // A match needs all three to agree: the code ignoring case, the ICD type, and the
                // ICD version. For example, "e11.9" matches a sibling "E11.9" only when both type
                // and version are equal.
                if (icdCode.getICDCode().equalsIgnoreCase(sibling.getICDCode()) &&
                	icdCode.getType().charValue() == sibling.getICDType() &&
                    icdCode.getICDVersionID()== sibling.getICDVersion())
                {
                    // The loop does not stop at the first match; the result is the same either
                    // way.
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Copies every code-related field from the chosen search row onto the edited record, replacing
     * the previous code, description, type, version, flags and grouping. Onset, date and severity
     * are left as they were, so callers may need clearSeverityIfInvalid afterwards.
     */
    public void updateClientICDCode(Diagnoses icdCode)
    {
    	_currentClientDiagnosisBeingEdited.setDiagID(icdCode.getDiagID());
        _currentClientDiagnosisBeingEdited.setICDCode(icdCode.getICDCode());
        _currentClientDiagnosisBeingEdited.setICDDescription(icdCode.getDescription());
        _currentClientDiagnosisBeingEdited.setICDType(icdCode.getType());
        _currentClientDiagnosisBeingEdited.setICDVersion(icdCode.getICDVersionID());
        _currentClientDiagnosisBeingEdited.setICDPrimaryFlag(icdCode.getPrimaryFlag());
        // The search row's active value is converted with Utilities.toBoolean before it is stored.
        _currentClientDiagnosisBeingEdited.setICDCodeActive(Utilities.toBoolean(icdCode.getactive()));
        _currentClientDiagnosisBeingEdited.set_clinicalGrouping(icdCode.get_clinicalgrouping());
    }
    
    public final DiagnosesQuery.FrequentFilter getDefaultFrequentlyUsedFilter()
    {
        // Hospice episodes default to the hospice frequent-use list; every other service line
        // defaults to the home-health list.
        if(_pcState.Episode.isHospiceServiceLine())
        	return	DiagnosesQuery.FrequentFilter.Hospice;
        else
        	return	DiagnosesQuery.FrequentFilter.HomeHealth;
    }

    public final Genders getDefaultGender()
    {
        // A missing gender, or one that Genders cannot resolve, falls back to BOTH, so the search
        // is never narrowed by an unknown value.
        Genders defaultGender = _pcState.Patient.getGender() == null ? null : Genders.findByCode(_pcState.Patient.getGender());
        
        if (defaultGender == null)
        {
            defaultGender = Genders.BOTH;
        }
        
        return defaultGender;
    }
    
    //**********************************************************************
    // PUBLIC UTILITY METHODS
    //**********************************************************************
    public final void clearSeverityIfInvalid()
    {
        // When the current type, code or service line no longer calls for severity, the stored
        // level is removed so that a hidden value is not kept.
        if (!getClientDiagnosisEditorSeverityVisible())
        {
            // Clear the severity level if it is no longer valid
            _currentClientDiagnosisBeingEdited.setSeverity(null);
        }
    }
}
