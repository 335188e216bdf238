/*
 * Add/edit view model for a single patient diagnosis, built on ClientICDCodeAddEditViewModel, with
 * list work delegated to a ClientDiagnosesViewModel helper. The editor mode decides the title,
 * which ICD search runs and what Save does; the episode's ICD version picks between the ICD-9 and
 * ICD-10 wording. Selecting a code runs validateSelectedICDCode, and Save then runs the form
 * checks. For primary diagnoses on non-hospice episodes Save also runs payor ineligibility checks
 * before adding or updating through the helper. On edits, Save offers to approve the diagnosis.
 * The diagnosis, mode, edit position, state and database are fields inherited from the base class.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.DiagnosesQuery;
import com.zenlano.android.pc.db.query.PayorsourceDiagnosisIneligibilityDatesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.Genders;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.icdcodes.ClientICDCodeEditorModes;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.lw.Diagnoses;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;

import java.util.ArrayList;
import java.util.List;

public class ClientDiagnosisAddEditViewModel extends ClientICDCodeAddEditViewModel
{
    /**
     * Required list helper; the constructor rejects null, and it also serves as the base class's
     * ClientICDCodesViewModel.
     */
    private ClientDiagnosesViewModel _diagnosesListHelper;
    /**
     * Lazily built on the first getDiagnosticsSeverityLevelsDescriptions call; the same list
     * instance is returned afterwards, so a caller that modifies it changes what later callers
     * see.
     */
    private List<String> _diagnosticsSeverityLevelsDescriptions = null;

    /**
     * Creates a new client diagnosis Add/Edit ViewModel.
     *
     * @param pcState PCState object.
     * @param db Database object.
     * @param currentDiagnosisBeingEdited The current PatientDiagnosis being edited.
     * @param editorMode The editor mode to run in.
     * @param diagnosesListHelper Diagnoses helper class.
     * @param editPosition The edit position of the PatientDiagnosis being edited.
     */
    public ClientDiagnosisAddEditViewModel(PCState pcState, IDatabase db, PatientDiagnosis currentDiagnosisBeingEdited, ClientICDCodeEditorModes editorMode, ClientDiagnosesViewModel diagnosesListHelper, int editPosition)
    {
        // The base constructor runs first, so the helper field is still unset during it; the null
        // check follows.
        super (pcState, db, currentDiagnosisBeingEdited, editorMode, editPosition);
        if (null == diagnosesListHelper)
            throw new RuntimeException("clientDiagnosesViewModel cannot be null.");

        this._diagnosesListHelper = diagnosesListHelper;
    }

    /**
     * Gives the base class the same helper object, so the HasItBeenValidatedFromReferral and
     * Validate calls in Save act on the diagnosis list held by the helper.
     */
    @Override
    protected ClientICDCodesViewModel ClientICDCodesViewModel() { return this._diagnosesListHelper; }

    /**
     * Returns a title based on the type being edited
     * @return String value of title
     */
    @Override
    public String getClientDiagnosisEditorTitle()
    {
        // A null mode yields an empty title, whereas an unrecognised non-null mode throws in the
        // default branch.
        if (null == _editorMode)
        {
            return "";
        }

        switch (_editorMode)
        {
            case AddClientPrimaryDiagnosis:
                return "Add Primary Diagnosis";
            case AddClientOtherDiagnosis:
                // The label depends on the ICD version: ICD-9 says Secondary and ICD-10 says
                // Other; any other version throws and reports its ID.
                if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_9) {
                    return "Add Secondary Diagnosis";
                } else if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_10) {
                    return "Add Other Diagnosis";
                } else {
                    throw new RuntimeException(String.format("Unsupported ICD VersionID: %d", _pcState.Episode.getICDVersion().ID));
                }
            // Child diagnoses are labelled Payment under ICD-9 and Optional under ICD-10.
            case AddClientChildDiagnosis:
                if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_9) {
                    return "Add Payment Diagnosis";
                } else if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_10) {
                    return "Add Optional Diagnosis";
                } else {
                    throw new RuntimeException(String.format("Unsupported ICD VersionID: %d", _pcState.Episode.getICDVersion().ID));
                }
            case EditClientPrimaryDiagnosis:
                return "Edit Primary Diagnosis";
            case EditClientOtherDiagnosis:
                if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_9) {
                    return "Edit Secondary Diagnosis";
                } else if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_10) {
                    return "Edit Other Diagnosis";
                } else {
                    throw new RuntimeException(String.format("Unsupported ICD VersionID: %d", _pcState.Episode.getICDVersion().ID));
                }

            case EditClientChildDiagnosis:
                if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_9) {
                    return "Edit Payment Diagnosis";
                } else if (_pcState.Episode.getICDVersion() == ICDVersions.ICD_10) {
                    return "Edit Optional Diagnosis";
                } else {
                    throw new RuntimeException(String.format("Unsupported ICD VersionID: %d", _pcState.Episode.getICDVersion().ID));
                }

            default:
                throw new RuntimeException(String.format("Unsupported ClientICDCodeEditorModes: %s.", _editorMode.toString()));
        }
    }

    @Override
    public String getClientDiagnosisEditorICDCodeDescription()
    {
        // An empty or null description shows a prompt to pick a diagnosis instead of a blank
        // field.
        return Utilities.isNullOrEmpty(_currentClientDiagnosisBeingEdited.getICDDescription())
            ?"Click the Select button to choose a Diagnosis"
            :_currentClientDiagnosisBeingEdited.getICDDescription();
    }

    @Override
    public void setClientDiagnosisEditorSeverityLevel(String severityDescription)
    {
        // A description that matches no level clears the severity to null rather than leaving the
        // previous value.
        DiagnosisSymptomSeverityLevels level = DiagnosisSymptomSeverityLevels.findByDescription(severityDescription);
        _currentClientDiagnosisBeingEdited.setSeverity(null == level?null:level.ID);
    }

    @Override
    public List<String> getDiagnosticsSeverityLevelsDescriptions()
    {
        if (null == _diagnosticsSeverityLevelsDescriptions)
        {
            // Capacity matches the enum size, and entries follow the enum's declaration order as
            // returned by values().
            _diagnosticsSeverityLevelsDescriptions = new ArrayList<String>(DiagnosisSymptomSeverityLevels.values().length);

            for (DiagnosisSymptomSeverityLevels level : DiagnosisSymptomSeverityLevels.values())
            {
                _diagnosticsSeverityLevelsDescriptions.add(level.Description);
            }
        }

        return _diagnosticsSeverityLevelsDescriptions;
    }

    /**
     * The method confirms from the user if the client diagnosis ICD Code element can be changed.
     * @param view IBaseView view object.
     * @return boolean value indicating the user's decision.
     */
    @Override
    public boolean canChangeICDCode(IBaseView view)
    {
        // check for children. If there are no children - no warning, no need to confirm.
        boolean canChange = true;
        // The confirmation is only asked when the diagnosis at the edit position has attached
        // children; with none, the change is allowed silently.
        int children = _diagnosesListHelper.getChildrenCount(this._editPosition);
        if (children > 0){
            // The message names the child code type from the episode's ICD version, and any answer
            // other than ACTION_YES blocks the change.
            String msg = String.format("By changing this diagnosis all the attached %s codes from the previous diagnosis will be removed. Are you sure you want to change?", _pcState.Episode.getICDVersion().ChildDiagnosisDescription);
            if (ResourceString.ACTION_YES != view.showMessageBox(msg, new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                    IBaseView.IconType.QUESTION))
            canChange = false;
        }
        return canChange;
    }

    /**
     * The method retrieves data from the PayorsourceDiagnosisIneligibilityDates table.
     * @return List of records found for the current episode.
     */
    protected List<PayorsourceDiagnosisIneligibilityDates> loadPayorDiagnosesEligibilitySetting()
    {
        // Queried fresh on every call, keyed by the current episode ID.
        return new PayorsourceDiagnosisIneligibilityDatesQuery(this._db).loadByPayorsourceDiagnosisIneligibilityDatesEpiid(this._pcState.Episode.getEpiID());
    }

    /**
     * The method verifies if the client diagnosis ICD Code is allowed for the client's service line
     * when the diagnosis is a primary one.
     * @param selectedDiagnosis Diagnoses selected instance.
     * @return boolean value indicating the verification result.
     */
    private boolean isICDCodeAllowedForServiceLine(Diagnoses selectedDiagnosis)
    {
        boolean rtnVal = true;
        // Only primary diagnoses are checked; for any other diagnosis the code is allowed.
        if (this._diagnosesListHelper.isPrimaryDiagnosis(_currentClientDiagnosisBeingEdited))
        {
            // The helper decides using the code, its primary flag, type and ICD version, whether
            // the episode is hospice, and the primary-diagnosis filter.
            rtnVal = _diagnosesListHelper.IsICDCodeAllowedFor(selectedDiagnosis.getICDCode(), selectedDiagnosis.getPrimaryFlag().charValue(), selectedDiagnosis.getType().charValue(), selectedDiagnosis.getICDVersionID(), _pcState.Episode.isHospiceServiceLine(), ICDCodeSearchFilterType.PRIMARY_DIAGNOSIS);
        }
        return rtnVal;
    }

    /**
     * The method validates a selected ICD code
     * @param selectedDiagnosis Diagnoses selected instance.
     * @param view IBaseView view object.
     * @return boolean value indicating if the ICD code has been selected
     */
    @Override
    public boolean validateSelectedICDCode(Diagnoses selectedDiagnosis, IBaseView view)
    {
        // Checks run in order: missing selection, then the service line, then duplicates. The
        // service-line check runs only when an existing code differs from the selection in code
        // (ignoring case), ICD version or type, or when the diagnosis has no code yet. Reselecting
        // the same code skips it.
        boolean isSelected = true;
        String msg;

        if (null == selectedDiagnosis)
        {
            msg = "Please select an ICD Code from the list";
            view.showMessageBox(msg, IBaseView.IconType.ERROR);
            isSelected = false;
        } else if ((Utilities.isNullOrEmpty(_currentClientDiagnosisBeingEdited.getICDCode()) ||
                   !_currentClientDiagnosisBeingEdited.getICDCode().equalsIgnoreCase(selectedDiagnosis.getICDCode()) ||
                        _currentClientDiagnosisBeingEdited.getICDVersion()!=selectedDiagnosis.getICDVersionID() ||
                            _currentClientDiagnosisBeingEdited.getICDType()!=selectedDiagnosis.getType().charValue()) &&
                   !isICDCodeAllowedForServiceLine(selectedDiagnosis))
        {
            msg = "This diagnosis code is not allowed for the client's service line as a primary diagnosis.";
            view.showMessageBox(msg, IBaseView.IconType.ERROR);
            isSelected = false;
        } else if (isICDCodeAlreadyExist(selectedDiagnosis))
        {
            msg = "Duplicate ICD Codes not allowed.";
            view.showMessageBox(msg, IBaseView.IconType.ERROR);
            isSelected = false;
        }

        return isSelected;
    }

    /**
     * Validates that an Editor Form field values are correct.
     *
     * @param view IBaseView view object.
     * @return boolean value indicating the validation status.
     */
    private boolean validateEditorForm (IBaseView view)
    {
        boolean isValid;

        // Checks run in order and stop at the first failure, so at most one message is shown per
        // call.
        if (Utilities.isNullOrEmpty(_currentClientDiagnosisBeingEdited.getICDCode()))
        {
            view.showMessageBox("Please select an ICD code.", IBaseView.IconType.ERROR);
            isValid = false;
        } else if (!_currentClientDiagnosisBeingEdited.getICDCodeActive()){
            view.showMessageBox(
                    String.format("%s is an inactive ICD code. Please select an active ICD code.", _currentClientDiagnosisBeingEdited.getICDCode()),
                    IBaseView.IconType.ERROR);
            isValid = false;
        } else if (_diagnosesListHelper.isSeverityRequired(_currentClientDiagnosisBeingEdited)
                && (_currentClientDiagnosisBeingEdited.getSeverity()==null?null:
                    DiagnosisSymptomSeverityLevels.findById(_currentClientDiagnosisBeingEdited.getSeverity().intValue())) == null)
        {
            view.showMessageBox("Please choose a Symptom Control Rating.", IBaseView.IconType.ERROR);
            isValid = false;
        } else if ((_currentClientDiagnosisBeingEdited.getOnset() != null
                ? OnsetExacerbation.findByCode(_currentClientDiagnosisBeingEdited.getOnset().charValue())
                : null) == null)
        {
                view.showMessageBox("Please select Onset or Exacerbation.");
                isValid = false;
        } else if (_currentClientDiagnosisBeingEdited.getTimestamp() == null ||
                       _currentClientDiagnosisBeingEdited.getTimestamp().equals(HDateTime.valueOf("1/1/1900")))
        {
            view.showMessageBox("Please select an Onset/Exacerbation date.");
            isValid = false;
        } else if(_currentClientDiagnosisBeingEdited.getTimestamp().setTimePartZero().after(new HDateTime().setTimePartZero()))
        {
            view.showMessageBox("The Onset/Exacerbation date must be a past date.");
            isValid = false;
        } else {
            isValid = true;
        }

        return isValid;
    }

    private boolean isPrimaryDiagnosisValid(IBaseView view)
    {
        boolean isValid;

        // Hospice episodes skip the payor checks entirely.
        if (_pcState.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
        {
            //no need for extra checks
            return true;
        }

        List<PayorsourceDiagnosisIneligibilityDates> payorSettings = loadPayorDiagnosesEligibilitySetting();

        // Payor checks apply only when the diagnosis has no clinical grouping; otherwise it
        // passes.
        if (Utilities.isNullOrEmpty(_currentClientDiagnosisBeingEdited.get_clinicalGrouping()))
        {
            // This call sets the excluded and warning flags on the helper's diagnosis list, which
            // the lines below read, so it must come first.
            _diagnosesListHelper.clientDiagnoses.setDiagnosisDateAlerts(payorSettings);

            // Exempt codes skip both the excluded and the warning alerts.
            if (!exemption(_currentClientDiagnosisBeingEdited))
            {
                boolean clinicalAlert = _diagnosesListHelper.clientDiagnoses.get_diagnosisWarningAlert();

                // An excluded alert blocks the save outright, while the warning alert below asks
                // OK/Cancel and blocks only on Cancel.
                if (_diagnosesListHelper.clientDiagnoses.get_diagnosisExcludedAlert())
                {
                    view.showMessageBox(ResourceString.diag_ineligible_primary.toString(), IBaseView.IconType.ERROR);
                    return false;
                }

                if (clinicalAlert)
                {
                    ResourceString answer = view.showMessageBox(ResourceString.diag_warnHomeHealthMessage.toString(),
                            new ResourceString[]{ResourceString.ACTION_OK, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION);

                    if (ResourceString.ACTION_CANCEL == answer)
                    {
                        return false;
                    }
                }
            }
        }

        isValid = true;
        return isValid;
    }

    /**
     * Matches any code containing NOICD in any letter case, or exactly 000.00. The code is
     * non-empty here because validateEditorForm rejects an empty code before Save reaches this
     * path.
     */
    private boolean exemption(PatientDiagnosis diagnosis)
    {
        return (diagnosis.getICDCode().toUpperCase().contains("NOICD")) ||
                (diagnosis.getICDCode().equals("000.00"));
    }

    /**
     * Saves the Diagnosis data within the Editor Form field values are correct.
     *
     * @param view IBaseView view object.
     * @return boolean value indicating the validation status.
     */
    @Override
    public boolean Save(IBaseView view)
    {
        // Nothing is added or updated unless the form checks pass.
        if (!this.validateEditorForm(view))
            return false;

        switch (_editorMode)
        {
            // Only primary diagnoses go through the payor checks before being added.
            case AddClientPrimaryDiagnosis:
                if (!isPrimaryDiagnosisValid(view))
                {
                    return false;
                }

                _diagnosesListHelper.Add(_currentClientDiagnosisBeingEdited);

                return true;

            // Other and child diagnoses are added with no payor checks and no approval prompt.
            case AddClientOtherDiagnosis:
            case AddClientChildDiagnosis:
                _diagnosesListHelper.Add(_currentClientDiagnosisBeingEdited);

                return true;

            case EditClientPrimaryDiagnosis:
                if (!isPrimaryDiagnosisValid(view))
                {
                    return false;
                }

                // The update is applied before the approval prompt, so answering No still keeps
                // the edit; the prompt appears only when the entry has not already been validated
                // from a referral.
                _diagnosesListHelper.Update(_currentClientDiagnosisBeingEdited, this._editPosition);
                if (!this.ClientICDCodesViewModel().HasItBeenValidatedFromReferral(this._editPosition) &&
                            (ResourceString.ACTION_YES == view.showMessageBox("Do you want to approve this diagnosis?",
                            new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                            IBaseView.IconType.QUESTION)))
                    this.ClientICDCodesViewModel().Validate(this._editPosition, view);

                return true;

            case EditClientOtherDiagnosis:
            case EditClientChildDiagnosis:
                // Same update and approval prompt as the primary edit, without the payor checks.
                _diagnosesListHelper.Update(_currentClientDiagnosisBeingEdited, this._editPosition);
                if (!this.ClientICDCodesViewModel().HasItBeenValidatedFromReferral(this._editPosition) &&
                        (ResourceString.ACTION_YES == view.showMessageBox("Do you want to approve this diagnosis?",
                                new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                                IBaseView.IconType.QUESTION)))
                    this.ClientICDCodesViewModel().Validate(this._editPosition, view);

                return true;

            default:
                throw new RuntimeException("Unsupported ClientICDCodeEditorModes: " + _editorMode.toString());
        }
    }

    /**
     * Used to search for ICD Codes -- loads the diagnoses matching the editor mode
     * and the episode's ICD Version.
     *
     * @param searchBy SearchType searchBy criteria.
     * @param freqFlag FrequentFilter frequently used filter flag.
     * @param gender Genders
     * @param searchByValueText Search value.
     */
    @Override
    public List<Diagnoses> SearchICDCodes(DiagnosesQuery.SearchByType searchBy, DiagnosesQuery.FrequentFilter freqFlag, Genders gender, String searchByValueText)
    {
        // Returns null, not an empty list, when there is no diagnosis being edited or no editor
        // mode.
        List<Diagnoses> list = null;
        if ((_currentClientDiagnosisBeingEdited != null) && (_editorMode != null))
        {
            DiagnosesQuery diagnosesQuery = new DiagnosesQuery(this._db);

            // Add and edit modes of the same kind share one query: primary, other or child, each
            // filtered by the episode's ICD version.
            switch (_editorMode)
            {
                case AddClientPrimaryDiagnosis:
                case EditClientPrimaryDiagnosis:
                    list = diagnosesQuery.loadPrimaryDiagnosesICDCodes(_pcState.Episode.getICDVersion(), searchBy, freqFlag, gender, searchByValueText);
                    break;

                case AddClientOtherDiagnosis:
                case EditClientOtherDiagnosis:
                    list = diagnosesQuery.loadOtherDiagnosesICDCodes(_pcState.Episode.getICDVersion(), searchBy, freqFlag, gender, searchByValueText);
                    break;

                case AddClientChildDiagnosis:
                case EditClientChildDiagnosis:
                    list = diagnosesQuery.loadChildDiagnosesICDCodes(_pcState.Episode.getICDVersion(), searchBy, freqFlag, gender, searchByValueText);
                    break;

                default:
                    throw new RuntimeException(String.format("Unsupported ClientICDCodeEditorModes: %s.", _editorMode));
            }
        }

        return list;
    }
}
