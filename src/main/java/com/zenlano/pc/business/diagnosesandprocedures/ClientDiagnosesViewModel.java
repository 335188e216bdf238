/*
 * Backs a client diagnoses screen by exposing the diagnosis list held in clientDiagnoses for
 * display. It also guards treat toggles, deletions and reorders with checks and confirmation
 * prompts shown through the IBaseView passed in. A subclass fills clientDiagnoses through
 * loadClientICDCodes during construction. After that, the episode's payor-source ineligibility
 * dates are loaded once and fed to the alert calculation. Saving goes through
 * ValidateAndSaveClientDiagnoses, which runs validation, the Home Health treated check, the
 * database save and then a disease-state-management pass that can reopen visit sections; add and
 * edit editors are built by one shared helper.
 */
package com.zenlano.pc.business.diagnosesandprocedures;

import com.zenlano.android.pc.db.query.CompletedItemsQuery;
import com.zenlano.android.pc.db.query.DiseaseStateManagementQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisQuery;
import com.zenlano.android.pc.db.query.PayorsourceDiagnosisIneligibilityDatesQuery;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.constants.DiagnosisRelatedToHospiceTerminalIllnessState;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.icdcodes.ClientICDCodeEditorModes;
import com.zenlano.pc.constants.icdcodes.DiagnosisSymptomSeverityLevels;
import com.zenlano.pc.constants.icdcodes.ICDCodeSearchFilterType;
import com.zenlano.pc.constants.icdcodes.ICDTypes;
import com.zenlano.pc.constants.icdcodes.OnsetExacerbation;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.PatientDiagnosis;
import com.zenlano.pc.interfaces.lw.PayorsourceDiagnosisIneligibilityDates;
import com.zenlano.pc.interfaces.lw.QuestionValidations;

import java.util.ArrayList;
import java.util.List;

public abstract class ClientDiagnosesViewModel extends ClientICDCodesViewModel
{
	//loaded in child class (loadClientICDCodes())
	protected ClientDiagnoses clientDiagnoses = null;

	/**
	 * Payor-source ineligibility dates for the current episode, read once in the constructor and
	 * passed to every later setDiagnosisDateAlerts call, so the warning and excluded alerts are
	 * recalculated without querying again.
	 */
	private List<PayorsourceDiagnosisIneligibilityDates> _pdid;

    public ClientDiagnosesViewModel(PCState pcState, IDatabase db)
    {
        super(pcState, db);
        // loadClientICDCodes runs inside this superclass constructor, so it must assign
        // clientDiagnoses before setDiagnosisDateAlerts below dereferences it; field initializers
        // of the subclass have not run yet at this point.
        loadClientICDCodes();
        _pdid = loadPayorDiagnosesEligibilitySetting();
        clientDiagnoses.setDiagnosisDateAlerts(_pdid);
    }

    /**
     * Queries the ineligibility dates by the episode id in _pcState; the list is returned, not
     * stored, so a caller that wants it kept must assign it as the constructor does.
     */
    public List<PayorsourceDiagnosisIneligibilityDates> loadPayorDiagnosesEligibilitySetting()
    {
        final PayorsourceDiagnosisIneligibilityDatesQuery piddq = new PayorsourceDiagnosisIneligibilityDatesQuery(_db);
        return piddq.loadByPayorsourceDiagnosisIneligibilityDatesEpiid(_pcState.Episode.getEpiID());
    }

    @Override
    public ClientICDCodes getClientICDCodes()
    {
        return this.clientDiagnoses;
    }
    
    public ClientDiagnoses getClientDiagnoses()
    {
    	return this.clientDiagnoses;
    }
    
    public int getChildrenCount(int position)
    {
    	return clientDiagnoses.countChildren(position);
    }
    
    public boolean isPrimaryDiagnosis(PatientDiagnosis clientDiagnosis)
    {
    	return clientDiagnoses.isInPrimarySpot(clientDiagnosis);
    }
    
	/**
	 * Flips the treat flag of the diagnosis at the position, doing nothing for a missing entry or
	 * one the list does not allow to be edited. Untreating needs no count check, while treating is
	 * refused with a message once the treated count has reached the maximum; for example, with a
	 * maximum of 3 and 3 already treated, a fourth is rejected and the message shows 3.
	 */
	public void toggleTreat(int selectedPosition, IBaseView view)
	{
		PatientDiagnosis clientDiagnosis = clientDiagnoses.getClientICDCode(selectedPosition);
		if (clientDiagnosis == null) return;
		
		if (clientDiagnoses.isAllowTreatOrUnTreatEdit(clientDiagnosis))
		{
			if (clientDiagnosis.getTreat() == TREATED)
				clientDiagnoses.setTreat(clientDiagnosis, false);
			else
			{
				if (clientDiagnoses.countTreated() < clientDiagnoses.getMaxAllowableTreatedCount())
					clientDiagnoses.setTreat(clientDiagnosis, true);
				else
					view.showMessageBox(String.format(ResourceString.diag_max_allowable_treated.toString(), clientDiagnoses.getMaxAllowableTreatedCount()));					
			}
		}			
	}
	
	/**
	 * @param diagnosisRelatedToHospiceTerminalIllnessState enum containting information that indicates if diagnosis is related to hospice terminal illness or not
	 */
	public void setIsRelatedToHospiceTerminalIllness(int selectedPosition, DiagnosisRelatedToHospiceTerminalIllnessState diagnosisRelatedToHospiceTerminalIllnessState)
	{
		PatientDiagnosis clientDiagnosis = clientDiagnoses.getClientICDCode(selectedPosition);
		// A position with no diagnosis is logged as a warning, with the position appended to the
		// text, and otherwise ignored.
		if (clientDiagnosis == null)
		{
			Logger.warning(this.getClass().getSimpleName(),ResourceString.diag_unable_toset_relatedToTerminal.toString() + selectedPosition);
			return;
		}
		
		 // The new state is applied only when the list permits editing this diagnosis; otherwise
		 // the call is silently dropped.
		 if(clientDiagnoses.isAllowRelatedOrUnRelatedToHospiceTerminalIllnessEdit(clientDiagnosis))
	     {
	         clientDiagnoses.setRelatedToHospiceTerminalIllness(clientDiagnosis, diagnosisRelatedToHospiceTerminalIllnessState);
	     }
	}
	
	/**
	 * Returns true only when the user confirms; nothing is deleted here. A parent with children
	 * gets two prompts in turn, the first naming the child diagnosis label of the episode's ICD
	 * version and the second the general delete confirmation, and cancelling either gives false. A
	 * missing entry gives false, and so does a diagnosis the list won't let be deleted, after a
	 * message.
	 */
	public boolean confirmDeletion(int position, IBaseView view)
	{
		PatientDiagnosis clientDiagnosis = clientDiagnoses.getClientICDCode(position);
		if (clientDiagnosis == null) return false;
		
		if (!clientDiagnoses.isDeletionAllowed(clientDiagnosis))
		{
			view.showMessageBox(ResourceString.diag_primary_canoot_delete.toString());
			return false;
		}
		
		if (clientDiagnoses.countChildren(clientDiagnosis) > 0)
		{
			final String deletionMessage = String.format(ResourceString.diag_parent_delete_confirmation.toString(), _pcState.Episode.getICDVersion().ChildDiagnosisDescription);
			if (ResourceString.ACTION_DELETE != view.showMessageBox(deletionMessage, new ResourceString[] {ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION))
				return false;		
		}
		
		return ResourceString.ACTION_DELETE == view.showMessageBox(ResourceString.diag_delete_confirmation.toString(), new ResourceString[] {ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION);
	}	
	
	public boolean confirmMoveUp(int position, IBaseView view)
	{
		// Direction -1 makes confirmMove look for the parent one sort step earlier.
		return confirmMove(position, -1, view);
	}
	
	public boolean confirmMoveDown(int position, IBaseView view)
	{
		// Direction +1 makes confirmMove look for the parent one sort step later.
		return confirmMove(position, 1, view);
	}
	
	/**
	 * Treat value marking a diagnosis as treated; getTreat results are compared against it.
	 */
	private static final int TREATED = 1;
	/**
	 * Decides whether a move may proceed, without moving anything. Children may always move. For a
	 * parent, the neighbouring parent is found by sort order, and the code prompts or refuses when
	 * children would change parents or when either diagnosis enters or leaves the primary spot. A
	 * bad position or a missing partner throws IllegalArgumentException with a dump of the codes.
	 */
	private boolean confirmMove(int position, int direction /* negative means move up */, IBaseView view)
	{
		boolean isContainingPrimary = false;
		boolean isMovingToPrimarySpot = false;
		int count = clientDiagnoses.Count();
		if (position < 0 || position > count)
			throw new IllegalArgumentException(String.format(ResourceString.diag_move_failed.toString(), direction > 0 ? ResourceString.down.toString() : ResourceString.up.toString(), position, direction, count, clientDiagnoses.getICDCodesDump()));  
		
		PatientDiagnosis currentDiagnosis = clientDiagnoses.getClientICDCode(position);
		if (currentDiagnosis == null)
			throw new IllegalArgumentException(String.format(ResourceString.diag_move_failed_null.toString(), direction > 0 ? ResourceString.down.toString() : ResourceString.up.toString(), position, position, direction, count, clientDiagnoses.getICDCodesDump()));
				
		if (!clientDiagnoses.isParentDiagnosis(currentDiagnosis)) return true; // moving children is always allowed
		
		// The target sort value is one parent step away. For example, with a parent step of 10, a
		// parent at seq 20 moving up (direction -1) targets seq 10, and moving down targets seq
		// 30.
		int newSeqPosition = currentDiagnosis.getSeq() + (direction * clientDiagnoses.parentSortOrderIncremental());
		int newPosition = -1;
		
		//find which clientdiagnosis we are swapping positions to
		for (int i = 0; i < count; ++i)
		{
			// The first entry whose seq equals the target becomes the swap partner; if none
			// matches, newPosition stays -1 and the check below throws.
			if (clientDiagnoses.getClientICDCode(i).getSeq() == newSeqPosition)
			{
				newPosition = i;
				break;
			}
		}
		
		if (newPosition < 0 || newPosition > clientDiagnoses.Count())
			throw new IllegalArgumentException(String.format(ResourceString.diag_move_failed_outside_range.toString(), direction > 0 ? ResourceString.down.toString() : ResourceString.up.toString(), position, direction, newPosition, count, newSeqPosition, clientDiagnoses.getICDCodesDump()));
		// Moving down must land at or after the current index, since a larger seq is expected
		// later in the list; an earlier match is raised as an error.
		if ((direction > 0 && newPosition < position))
		{
			throw new IllegalArgumentException(String.format(ResourceString.diag_move_failed_positional.toString(), direction > 0 ? ResourceString.down.toString() : ResourceString.up.toString(), newPosition, direction > 0 ? "greater" : "less", position, position, direction, newPosition, count, newSeqPosition, clientDiagnoses.getICDCodesDump()));
		}
				
		PatientDiagnosis swapee = clientDiagnoses.getClientICDCode(newPosition);
		if (swapee == null)
			throw new IllegalArgumentException(String.format(ResourceString.diag_move_failed_position_null.toString(), direction > 0 ? ResourceString.down.toString() : ResourceString.up.toString(), newPosition, position, direction, count, newSeqPosition, clientDiagnoses.getICDCodesDump()));
		
		// moving up and parent with children
		if (direction < 0 && clientDiagnoses.countChildren(swapee) > 0)
		{
			// and limited to first parent
			if (!clientDiagnoses.isSortOrderAllowedToHaveChildren(currentDiagnosis.getSeq()))
			{				
				// Moving up past a parent that has children, when the current seq is not one
				// allowed to have children, asks for confirmation with the child label in the
				// text; any reply other than Move cancels.
				final String moveUpMessage = String.format(ResourceString.diag_move_up_confirmation.toString(), _pcState.Episode.getICDVersion().ChildDiagnosisDescription);
				if (ResourceString.ACTION_MOVE != view.showMessageBox(moveUpMessage, new ResourceString[] {ResourceString.ACTION_MOVE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION))
					return false;
			}
		}
		
		// moving down and current with children
		if (direction > 0 && clientDiagnoses.countChildren(currentDiagnosis) > 0)
		{
			//and limited to last parent
			if (!clientDiagnoses.isSortOrderAllowedToHaveChildren(swapee.getSeq()))
			{				
				// Moving down while carrying children, when the partner's seq may not hold
				// children, needs the same confirmation.
				final String moveDownMessage = String.format(ResourceString.diag_move_down_confirmation.toString(), _pcState.Episode.getICDVersion().ChildDiagnosisDescription);
				if (ResourceString.ACTION_MOVE != view.showMessageBox(moveDownMessage, new ResourceString[] {ResourceString.ACTION_MOVE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION))
					return false;
			}
		}
		
        loadPayorDiagnosesEligibilitySetting();

		// When the current diagnosis holds the primary spot, it must be allowed as an other
		// diagnosis and the partner as primary. currentDiagnosis is then repointed to the partner,
		// so the treat check below looks at whichever diagnosis ends up primary.
		if (clientDiagnoses.isInPrimarySpot(currentDiagnosis))
		{
			isContainingPrimary = true;
			
			if (!clientDiagnoses.isICDCodeAllowedFor(currentDiagnosis.getICDCode(), currentDiagnosis.getICDPrimaryFlag(), currentDiagnosis.getICDType(), _pcState.Episode.isHospiceServiceLine(), ICDCodeSearchFilterType.OTHER_DIAGNOSIS))
			{
				view.showMessageBox(String.format(ResourceString.diag_cannot_move.toString(), currentDiagnosis.getICDCode(), getOtherDiagnosisDisplayString()));
				return false;
			}
			
			if (!clientDiagnoses.isICDCodeAllowedFor(swapee.getICDCode(), swapee.getICDPrimaryFlag(), swapee.getICDType(), _pcState.Episode.isHospiceServiceLine(), ICDCodeSearchFilterType.PRIMARY_DIAGNOSIS))
			{
				view.showMessageBox(String.format(ResourceString.diag_cannot_be_primary.toString(), swapee.getICDCode(), getOtherDiagnosisDisplayString()));
				return false;
			}
			
			currentDiagnosis = swapee;
			isMovingToPrimarySpot = true;
		}
		else if (clientDiagnoses.isInPrimarySpot(swapee))
		{
			// Here the partner is primary, so the moving diagnosis must qualify as primary, and
			// the partner must be allowed as an other diagnosis or the move is refused.
			isMovingToPrimarySpot = true;
			
			if (!clientDiagnoses.isICDCodeAllowedFor(currentDiagnosis.getICDCode(), currentDiagnosis.getICDPrimaryFlag(), currentDiagnosis.getICDType(), _pcState.Episode.isHospiceServiceLine(), ICDCodeSearchFilterType.PRIMARY_DIAGNOSIS))
			{
				view.showMessageBox(String.format(ResourceString.diag_cannot_be_primary.toString(), currentDiagnosis.getICDCode(), getOtherDiagnosisDisplayString()));
				return false;
			}

			if (!clientDiagnoses.isICDCodeAllowedFor(swapee.getICDCode(), swapee.getICDPrimaryFlag(), swapee.getICDType(), _pcState.Episode.isHospiceServiceLine(), ICDCodeSearchFilterType.OTHER_DIAGNOSIS))
			{
				view.showMessageBox(String.format(ResourceString.diag_can_only_be_primary.toString(), swapee.getICDCode(), getOtherDiagnosisDisplayString()));
				return false;
			}		
		}
		
		// Both branches above leave currentDiagnosis as the diagnosis that will be primary. An
		// untreated incoming primary is refused with an error when the treated count is already at
		// the maximum; for example, with a maximum of 2 and two treated, an untreated incoming
		// primary is blocked.
		if (isContainingPrimary || isMovingToPrimarySpot)
		{
			//if not treated but max treated reached, and new diagnosis is primary (causing a change in the treated one)
			
			// Disallow moves that render final non-treated if at max allowable
			if (currentDiagnosis != null && currentDiagnosis.getTreat() != TREATED && clientDiagnoses.countTreated() >= clientDiagnoses.getMaxAllowableTreatedCount())
			{
				view.showMessageBox(String.format(ResourceString.diag_must_treat_primary.toString(), clientDiagnoses.getMaxAllowableTreatedCount()), IBaseView.IconType.ERROR);
				return false;
			}
			
            // Alerts are recomputed from the stored dates before warnPrimary reads the warning and
            // excluded flags.
            clientDiagnoses.setDiagnosisDateAlerts(
                    _pdid);

			// Exactly one confirmation is shown, the warning one when warnPrimary holds and
			// otherwise the plain moving-to-primary one; in both, only Move lets the move proceed.
			if (warnPrimary(direction))
			{
				//return false on cancel, else allow move
				return ResourceString.ACTION_MOVE == view.showMessageBox(ResourceString.diag_warn_confirmation.toString(), new ResourceString[] {ResourceString.ACTION_MOVE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION);
			}
			else
			{
				if (ResourceString.ACTION_MOVE != view.showMessageBox(ResourceString.diag_moving_to_primary.toString(), new ResourceString[] {ResourceString.ACTION_MOVE, ResourceString.ACTION_CANCEL}, IBaseView.IconType.QUESTION))
					return false;
				
			}
		}
		return true;
	}

	/**
	 * True only for a one-step move where the diagnosis at position 1 is not exempt and has a null
	 * or empty clinical grouping, the excluded alert is off and the warning alert is on. Position
	 * 1 is read with no size check; the only caller reaches here with a partner and a current
	 * diagnosis, so at least two entries exist.
	 */
	private boolean warnPrimary(int direction)
	{
		return
				Math.abs(direction) == 1
						&& !exemption(clientDiagnoses.getClientICDCode(1))
						&& Utilities.isNullOrEmpty(clientDiagnoses.getClientICDCode(1).get_clinicalGrouping())
						&& !clientDiagnoses.get_diagnosisExcludedAlert()
						&& clientDiagnoses.get_diagnosisWarningAlert();
	}

	private boolean exemption(PatientDiagnosis clientDiagnosis)
	{
		// A diagnosis counts as exempt when its code contains NOICD in any case, equals 000.00, or
		// the current visit's format is a diagnoses exemption format; getICDCode must be non-null
		// here.
		if(clientDiagnosis.getICDCode().toUpperCase().contains("NOICD") || clientDiagnosis.getICDCode().equals("000.00") || _pcState.Visit.getVisitFormat().isVisitInDiagnosesExcemptionFormat())
		{
			return true;
		}
		return false;
	}
    
    /**
     * Runs the save-time checks in a fixed order and stops at the first failure, showing an error
     * for each except the empty list, which fails with no message. Alerts are refreshed first so
     * the flags read next reflect the current primary.
     */
    private boolean validateClientDiagnoses(IBaseView view)
    {
        clientDiagnoses.setDiagnosisDateAlerts(_pdid);

        final boolean diagnosisWarningAlert = clientDiagnoses.get_diagnosisWarningAlert();
        final boolean diagnosisExcludedAlert = clientDiagnoses.get_diagnosisExcludedAlert();
        if(clientDiagnoses._clientICDCodes.isEmpty())
        {
            return false;
        }

        //No primary diagnosis selected and There has been a primary diagnosis ineligible caution set,
        //Here we check if Home Health and the selected primary diagnosis has no Clinical grouping
        if(!clientDiagnoses.primaryDiagnosisExists()
            && diagnosisExcludedAlert
            && _pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID
            && clientDiagnoses.primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth())
        {
            view.showMessageBox(ResourceString.diag_ineligible_primary.toString(), IBaseView.IconType.ERROR);
            return false;
        }
        // Referral codes that were neither validated nor edited block the save; each offending
        // code is listed on its own line.
        List<PatientDiagnosis> invalidatedDiagnoses = clientDiagnoses.getClientICDCodesHaveNotBeenValidatedFromReferral();
        if(!Utilities.isNullOrEmpty(invalidatedDiagnoses))
        {
            view.showMessageBox(String.format(ResourceString.diag_validated_or_edited.toString(), joinICDCodes(invalidatedDiagnoses)), IBaseView.IconType.ERROR);
            return false;
        }

        // Diagnoses missing a symptom severity rating block the save in the same way.
        List<PatientDiagnosis> undeterminedDsc = clientDiagnoses.getClientDiagnosesMissingSeverityLevel();
        if(!Utilities.isNullOrEmpty(undeterminedDsc))
        {
            view.showMessageBox(String.format(ResourceString.diag_symptom_control.toString(), joinICDCodes(undeterminedDsc)), IBaseView.IconType.ERROR);
            return false;
        }

        // The related-to-terminal-illness check applies only when the list enables that setting.
        if(clientDiagnoses.isRelatedToHospiceTerminalIllnessEnabled())
        {
            List<PatientDiagnosis> relatedToTerminalListRedacted = clientDiagnoses.getClientDiagnosesWithUndeterminedRelatedToHospiceTerminalIllness();
            if(!Utilities.isNullOrEmpty(relatedToTerminalListRedacted))
            {
                view.showMessageBox(String.format(ResourceString.diag_terminal_related.toString(), joinICDCodes(relatedToTerminalListRedacted)), IBaseView.IconType.ERROR);
                return false;
            }
        }

        // An excluded alert with a non-exempt primary at position 0 that lacks clinical grouping
        // is a hard error.
        if(diagnosisExcludedAlert && !exemption(clientDiagnoses.getClientICDCode(0)) && clientDiagnoses.primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth())
        {
            view.showMessageBox(ResourceString.diag_ineligible_primary.toString(), IBaseView.IconType.ERROR);
            return false;
        }

        // A warning alert only prompts. The save continues unless the user picks Cancel, so OK or
        // any other reply passes.
        if(!diagnosisWarningAlert || exemption(clientDiagnoses.getClientICDCode(0)) || !clientDiagnoses.primaryDiagnosisHasNoClinicalGroupingWhenHomeHealth())
        {
            return true;
        }
        else
        {
            return ResourceString.ACTION_CANCEL != view.showMessageBox(ResourceString.diag_warnHomeHealthMessage.toString(), new ResourceString[]{ResourceString.ACTION_OK, ResourceString.ACTION_CANCEL},IBaseView.IconType.QUESTION);
        }
    }

    private String joinICDCodes(List<PatientDiagnosis> validationViewModel)
    {
        // Each code is followed by a newline, so the text ends with one, and an empty list gives
        // an empty string.
        StringBuilder sb = new StringBuilder();
        for (PatientDiagnosis viewModel: validationViewModel)
        {
            sb.append(viewModel.getICDCode());
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * validate diagnoses data to be saved.
     * process exemptions if any
     * save
     * return false if validation fails.
     */
    public boolean ValidateAndSaveClientDiagnoses(IBaseView view)
    {
        // Validation prompts come before the treated check, and the database is written only after
        // both pass.
        if (!validateClientDiagnoses(view)) return false;
        if (!correctlyTreated())
        {
            view.showMessageBox(ResourceString.diag_treat_error.toString(), IBaseView.IconType.ERROR);
            return false;
        }
		// Saves the whole list as diagnostic codes for the episode and visit. After a successful
		// save the DSM pass runs, and true is returned whatever it finds, since its findings only
		// reopen sections and inform the user.
		if (new PatientDiagnosisQuery(_db).SaveClientICDCodes(_pcState.Episode.getEpiID(), _pcState.Visit.getCsvID(), clientDiagnoses.getClientDiagnoses(), ICDTypes.DIAGNOSTIC))
        {
		    runAdditionalDSMValidation(view);
			return true;
        }
        else
        {
        	view.showMessageBox(ResourceString.diag_generic_error.toString(), IBaseView.IconType.ERROR);
        	return false;
        }	
    }

    private boolean correctlyTreated()
	{
		// Home Health episodes need at least one treated diagnosis, and every other service line
		// passes. For example, three Home Health diagnoses with none treated give false.
		if (_pcState.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
		{
			int count = 0;
			for (PatientDiagnosis dbDiagnosis : clientDiagnoses.getClientDiagnoses())
			{
				// count treated
				if (dbDiagnosis.getTreat() == TREATED)
					 ++count;
			}

			if (count == 0) return false;
		}
		return true;
	}

    /**
     * Checks the episode's diagnoses against disease-state-management rules for this discipline
     * and service line. Vital signs are flagged only if already completed and failing. Failed
     * physical assessment or NDP forms have their answers moved to the local table in the delete
     * state, and the form runner singleton is cleared. Every flagged section is then marked not
     * completed and named in one message.
     */
    private void runAdditionalDSMValidation(IBaseView view)
	{
		CompletedItemsQuery completedItemsQuery = new CompletedItemsQuery(_db);
		final int servicelineType = _pcState.Episode.getServiceLineTypeID();
		final String discipline = _pcState.Visit.getDisciplineCode();
		final int csvId = _pcState.Visit.getCsvID();
		final int epiId = _pcState.Episode.getEpiID();
		List<Integer> relevantDiagnoses = DiseaseStateManagementQuery.getDiagnoses(_db, epiId);
		List<QuestionValidations> failedDSMQuestions = DiseaseStateManagementQuery.getDSMQuestions(_db, relevantDiagnoses, discipline, servicelineType);
		boolean vitalsCompleted = completedItemsQuery.isTaskCompleted(csvId, VisitItem.VitalSigns.Description);
		List<String> tasksNeedRecompleted = new ArrayList<String>();

		// Find if any vital signs did not pass DSM
		if (vitalsCompleted && DiseaseStateManagementQuery.hasDSMFailedVitalSigns(_db, relevantDiagnoses, servicelineType, discipline, csvId))
		{
			tasksNeedRecompleted.add(VisitItem.VitalSigns.Description);
		}

		List<Integer> assessmentsFailedAssessmentIds = DiseaseStateManagementQuery.getDSMFailedForms(_db, csvId, failedDSMQuestions,FormType.PHYSICAL_ASSESSMENT.getFType());
		if (!assessmentsFailedAssessmentIds.isEmpty())
		{
			FormAnswersQuery.moveAnswersToFormAnswersLocal(_db, csvId, assessmentsFailedAssessmentIds,FormType.PHYSICAL_ASSESSMENT.getFType(),AnsweredQuestion.AnswerState.DELETE.getCode(), null);
			FormRunnerSingleton.clear();

			// If any assessments failed DSM, reopen assessment section for completion
			tasksNeedRecompleted.add(VisitItem.Assessment.Description);
		}

		List<Integer> pathwaysFailedAssessmentIds = DiseaseStateManagementQuery.getDSMFailedForms(_db, csvId, failedDSMQuestions,FormType.NDP.getFType());
		if (!pathwaysFailedAssessmentIds.isEmpty())
		{
			// If any pathways failed DSM, reopen pathways section for completion
			tasksNeedRecompleted.add(VisitItem.Pathways.Description);

			FormAnswersQuery.moveAnswersToFormAnswersLocal(_db, csvId, pathwaysFailedAssessmentIds,FormType.NDP.getFType(), AnsweredQuestion.AnswerState.DELETE.getCode(), null);
			FormRunnerSingleton.clear();
		}

		for (String atask : tasksNeedRecompleted)
		{
			completedItemsQuery.markTaskCompleted(csvId, atask, false);
		}

		// No message is shown when nothing failed.
		if (!tasksNeedRecompleted.isEmpty())
		{
			view.showMessageBox("You must recomplete these sections: " + Utilities.join(tasksNeedRecompleted));
		}
	}
    
    /**
     * Builds the display row for one diagnosis, filling numbered slots of the holder; a missing
     * entry returns the holder with nothing set.
     */
    public ListHolder getClientDiagnosisViewItem(int position)
    {
    	ListHolder returnValue = new ListHolder(2);
    	PatientDiagnosis clientDiagnosis = clientDiagnoses.getClientICDCode(position);
    	if (clientDiagnosis == null) return returnValue;
    	
    	
    	// Child rows make slot 15 visible and parent rows hide it.
    	returnValue.setVisibility(15, clientDiagnoses.isChildDiganosis(position) ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    	returnValue.setText(3, String.format(" %s  %s", clientDiagnosis.getICDCode(), clientDiagnosis.getICDDescription()));
    	
		// During multi-select, a row that may not be deleted shows the cannot-delete text in place
		// of its onset, blanks its date and cannot be selected.
		if (this.IsMultiSelectActive() && !clientDiagnoses.isDeletionAllowed(position)) // primary; cannot be deleted when doing a multiselect
		{
			returnValue.setText(5, ResourceString.diag_primary_canoot_delete.toString());
			returnValue.setText(4, "");
			returnValue.setSelectableInMultiSelectMode(false);
		}
		else
		{
	    	// Otherwise the row shows the date as month-day-year, the onset description (or not
	    	// applicable when onset is null), the severity text and the icon. It is selectable
	    	// exactly when deletion is allowed.
	    	returnValue.setText(4, HDateTime.DateFormat_MDY.format(clientDiagnosis.getTimestamp()));
	    	returnValue.setText(5,
	    		clientDiagnosis.getOnset() == null ? 
	    			ResourceString.not_applicable.toString() :
	    		    OnsetExacerbation.findByCode(clientDiagnosis.getOnset().charValue()).Description);
	    	returnValue.setText(6,
	    		getClientDiagnosisViewItemSeverityLevelDescription(position, clientDiagnosis));
	        int icon = getDiagnosisViewItemIcon(position, clientDiagnosis);
	        // An icon of 0 means none, so the image slot is hidden.
	        returnValue.setVisibility(7, icon > 0 ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
	        returnValue.setImage(7, icon);
	    	returnValue.setSelectableInMultiSelectMode(clientDiagnoses.isDeletionAllowed(position));
		}
    	    	
    	return returnValue;
    }
    
    private String getClientDiagnosisViewItemSeverityLevelDescription(int position, PatientDiagnosis clientDiagnosis)
    {
    	// Returns the rating text only when this position needs a severity and the stored severity
    	// id maps to a known level; otherwise it returns an empty string.
    	if(clientDiagnoses.IsSeverityRequired(position))
    	{ 
    		DiagnosisSymptomSeverityLevels severity = clientDiagnosis.getSeverity() == null ?
    												  null :
    												  DiagnosisSymptomSeverityLevels.findById(clientDiagnosis.getSeverity());
    		if (severity != null)
    		{
    			return String.format("Symptom Control Rating: %s", severity.Description);
    		}
    	}
    	return "";
    }
    
    // returns the image id for the item icon, 0 when no icon is shown
    private int getDiagnosisViewItemIcon(int diagnosisPosition, PatientDiagnosis diagnosis)
    {
    	int icon = 0;
    	// The unvalidated-referral icon takes precedence over all others, and a validated row that
    	// is not a parent gets no icon.
    	if (!clientDiagnoses.HasItBeenValidatedFromReferral(diagnosisPosition))
    		icon = 1070;
    	else if(clientDiagnoses.isParentDiagnosis(diagnosisPosition))
    	{
            // With the terminal-illness setting enabled, the icon depends only on whether the
            // state is RELATED, and the treat flag is ignored. Null and any other state share the
            // second icon.
            if(this.getClientDiagnoses().isRelatedToHospiceTerminalIllnessEnabled())
            {
                boolean isDetermined = diagnosis.getRelatedToHospiceTerminalIllness() != null;
                boolean isRelated = diagnosis.getRelatedToHospiceTerminalIllness() == DiagnosisRelatedToHospiceTerminalIllnessState.RELATED;
                boolean isHospiceTerminalCombinedState = isDetermined & isRelated;
                icon = isHospiceTerminalCombinedState ? 1082 : 1083;
            }
    		else if(diagnosis.getTreat() != null && diagnosis.getTreat() == TREATED)
    			icon = 1080;
    		else 
    			icon = 1081;
    	}
    	
    	return icon;
    }
    
    
    
    public ClientDiagnosisAddEditViewModel onAddClientParentDiagnosis()
    {
    	// The first diagnosis added to an empty list becomes the primary, and later ones are added
    	// as other diagnoses. Add paths pass -1 as the position.
    	return (clientDiagnoses._clientICDCodes.size() > 0) 
    		? getEditorHelper(clientDiagnoses.createNewOtherDiagnosis(), ClientICDCodeEditorModes.AddClientOtherDiagnosis, -1)
    		: getEditorHelper(clientDiagnoses.createNewPrimaryDiagnosis(), ClientICDCodeEditorModes.AddClientPrimaryDiagnosis, -1);
    }
    
    /**
     * When editing, make  a clone of the passed clientICDCode and set the forced LWState so when
     * this is saved on its own, it is an edit.
     * We need to make a clone, because an edit may be cancelled
     * and we do not want to overwrite the ClientICDCode directly if that should be the case.
     */
    public ClientDiagnosisAddEditViewModel onEditClientDiagnosis(int position)
    {
    	ClientDiagnosisAddEditViewModel result = null;
    	
    	PatientDiagnosis clientICDCode = clientDiagnoses.getClientICDCode(position);
    	if (clientICDCode == null)
    		throw new IllegalArgumentException(String.format("Unable to edit client diagnosis at position %d because it's null.", position));
    	PatientDiagnosis clone = (PatientDiagnosis)clientICDCode.clone();
    	clone.setLWStateForced(clientICDCode.getLWState());
    	
   		// Position 0 always edits as primary, ahead of the parent check. Other parents edit as
   		// other diagnoses and children as children, and anything else throws with its code and ICD
   		// version.
   		if (position==0)
			result = getEditorHelper(clone, ClientICDCodeEditorModes.EditClientPrimaryDiagnosis, position);
    	else if (clientDiagnoses.isParentDiagnosis(position))
    		result= getEditorHelper(clone, ClientICDCodeEditorModes.EditClientOtherDiagnosis, position);
    	else if (clientDiagnoses.isChildDiganosis(position))
    		result= getEditorHelper(clone, ClientICDCodeEditorModes.EditClientChildDiagnosis, position);
    	else
    		throw new IllegalArgumentException(String.format(
    				"Unable to edit client diagnosis at position %d because unable to determine what type of diagnosis it is. ICDCode: %s, ICDVersionID: %d.",
    				position,
    				clientICDCode.getICDCode() == null  ? "null" : clientICDCode.getICDCode(),
    				clientICDCode.getICDVersion()));
    				
    	return result;
    }
    
    public ClientDiagnosisAddEditViewModel onAddClientChildDiagnosis(int position)
    {
    	// The new child is created under the parent at the given position, yet the editor gets -1
    	// like the other add paths.
    	return getEditorHelper(clientDiagnoses.createNewChildDiagnosis(position), ClientICDCodeEditorModes.AddClientChildDiagnosis, -1);
    }
    
    private ClientDiagnosisAddEditViewModel getEditorHelper(PatientDiagnosis clientDiagnosis, ClientICDCodeEditorModes mode, int position)
    {
    	// Every editor receives the shared state, the database and this view model along with the
    	// mode and position.
    	return new ClientDiagnosisAddEditViewModel(_pcState, _db, clientDiagnosis, mode, this, position);
    } 
    
    /**
     * Must assign clientDiagnoses; it is called from this class's constructor.
     */
    protected abstract void loadClientICDCodes();
    public abstract ResourceString getAddOptionalDiagnosisDisplayString();
    /**
     * Used as the label in the primary-spot refusal messages of confirmMove.
     */
    protected abstract String getOtherDiagnosisDisplayString();
  
}
