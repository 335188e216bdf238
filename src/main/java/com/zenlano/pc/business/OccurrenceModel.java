/*
 * Backs a patient occurrence page. It edits one occurrence record, lazily loads the severities
 * allowed for the record's nature, and supplies texts and rows for a falls summary. Severity
 * lookup and validation apply only when the episode's service line is HomeHealth. Changing the
 * nature clears the cached severities and the chosen severity, so the next getSeverities call
 * reloads the list for the new nature.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.OccurrenceDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.Occurrence;
import com.zenlano.pc.interfaces.lw.OccurrenceSeverity;

import java.util.List;

public class OccurrenceModel
{
    // Patient Occurrence Page
    private Occurrence _occurrenceLW;

    // Patient Occurrence Page
    private OccurrenceDataSource _ds;

    // Patient Occurrence Page
    private List<OccurrenceSeverity> _occurrenceNatureSeverities;
    
    private PCState _pcState;

    public OccurrenceModel(OccurrenceDataSource ds, PCState pcState, Occurrence item)
    {
        _occurrenceLW = item;
        _ds = ds;
        _pcState = pcState;
    }

    public List<OccurrenceSeverity> getSeverities()
    {
        if (_occurrenceLW == null || _occurrenceLW.getNatureID() == null)
        {
            throw new RuntimeException("OccurrenceModel.getSeverities(): occurrenceLW is null");
        }
        
        // Loads the list once and caches it. With no episode, or a non-HomeHealth one, nothing is
        // loaded, so the cached value, null at first, is returned.
        if (_occurrenceNatureSeverities == null && _pcState != null && _pcState.Episode != null
                && _pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
        {
            _occurrenceNatureSeverities = _ds.getSeveritiesByNatureID(_occurrenceLW.getNatureID());
        }

        return _occurrenceNatureSeverities;
    }
    
    public void onNatureIDChange(int newNatureID)
    {
        // Boxing the new ID lets equals handle a null current nature, which never matches, so the
        // first set always takes effect. For example, current 3 and new 3 changes nothing, while
        // new 4 clears the severity.
        if (!Integer.valueOf(newNatureID).equals(_occurrenceLW.getNatureID()))
        {
            _occurrenceLW.setNatureID(newNatureID);
            _occurrenceNatureSeverities = null;
            _occurrenceLW.setSeverityID(null);
        }
    }

    public boolean ValidateSeverity()
    {
        boolean ok = true;

        // Fails only when a HomeHealth episode has no severity chosen yet and its nature has
        // severities to choose from. A null or empty list means no choice is required.
        if (_pcState != null && 
            _pcState.Episode != null && 
            _pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID &&
            _occurrenceLW.getSeverityID() == null &&
            !Utilities.isNullOrEmpty(getSeverities()))
        {
            ok = false;
        }

        return ok;
    }
    
    // Occurrence Summary
    public String getFallsSummaryHeader()
    {
        // Returns null when the last admit visit type is null or empty. Otherwise the header
        // format gets the type and the admit date formatted with DateFormat_MMDDYY.
        if (!Utilities.isNullOrEmpty(_pcState.Episode.getDemographics().getLastAdmitVisitType()))
        {
            return String.format(
                    ResourceString.Occurrence_Falls_Summary_HTML_Header.toString(),
                    _pcState.Episode.getDemographics().getLastAdmitVisitType(),
                    HDateTime.DateFormat_MMDDYY.format(_pcState.Episode.getDemographics()
                            .getLastAdmitVisitDate()));
        }

        return null;
    }

    public String[] getFallSummaryColumnHeaders()
    {
        return new String[]
        {
                ResourceString.Occurrence_Falls_Summary_HTML_Column1_Header.toString(),
                ResourceString.Occurrence_Falls_Summary_HTML_Column2_Header.toString() };
    }

    public List<String[]> getOccurrenceSummaryDetail()
    {
        return _ds.getSeveritySummary(_pcState.Patient.getPatientID());
    }
}
