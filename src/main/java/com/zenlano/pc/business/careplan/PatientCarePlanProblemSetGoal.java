package com.zenlano.pc.business.careplan;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IText;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PatientCarePlanProblemSetGoal implements IText {
    private String _error;
    private boolean _isDeleted = false;
    private boolean _isDirty = false;
    private List<PatientCarePlanProblemSetIntervention> _interventions = new ArrayList<>();
    private List<PatientCarePlanProblemSetIntervention> _deletingInterventions = new ArrayList<>();
    private PatientCarePlanGoals _goal;
    private boolean _isFromTemplate = false;

    /**
     * Copy constructor. The goal item is cloned and the interventions go into this instance's own
     * lists, so list changes on the copy leave the source's lists unchanged.
     */
    public PatientCarePlanProblemSetGoal(PatientCarePlanProblemSetGoal source) {
        _goal = (PatientCarePlanGoals) source.getItem().clone();
        _isDirty = source.isDirty();
        _isDeleted = source.isDeleted();
        _isFromTemplate = source.isFromTemplate();

        _interventions.addAll(CarePlanUtilities.copyInterventions(source.getInterventions()));
        _deletingInterventions.addAll(CarePlanUtilities.copyInterventions(source.getDeletingInterventions()));
    }

    /**
     * The given intervention list is kept by reference, not copied. The goal must not be null,
     * because its template set ID decides isFromTemplate.
     */
    public PatientCarePlanProblemSetGoal(PatientCarePlanGoals goal, List<PatientCarePlanProblemSetIntervention> interventions) {
        _goal = goal;
        if (interventions != null) {
            _interventions = interventions;
        }
        _isFromTemplate = goal.getTemplateGoalSetId() != null;
    }

    public PatientCarePlanProblemSetGoal(PatientCarePlanGoals goal) {
        this(goal, null);
    }

    public boolean isDeleted() {
        return _isDeleted;
    }

    /**
     * Interventions already moved to the deleting list are not consulted; removeIntervention sets
     * the own flag instead.
     */
    public boolean isDirty() {
        return _isDirty || _goal.isDirty() || isAnyInterventionDirty();
    }

    public void setDirty(boolean isDirty) {
        _isDirty = isDirty;
    }

    public boolean isFromTemplate() {
        return _isFromTemplate;
    }

    private boolean isAnyInterventionDirty() {
        for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
            if (intervention.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks this goal for deletion. Items marked for deletion are deleted from
     * the DB on next save.
     */
    public void setDeletion() {
        _isDirty = true;
        _isDeleted = true;

        // If this is saved to DB and is being deleted, then it should be marked with DELETED status when on next save
        if (_goal.getLWState() != LWBase.LWStates.NEW) {
            _goal.setLWState(LWBase.LWStates.DELETED);
            _goal.setTransType(TransactionType.Update.Code);
        }

        // Mark all interventions for deletion too
        for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
            intervention.setDeletion();
        }
    }

    @Override
    public Integer getID() {
        // Returns the goal ID, which the parent problem uses first when looking up a goal to
        // remove.
        return _goal.getGoalId();
    }

    @Override
    public String getText() {
        return _goal.getDescription();
    }

    @Override
    public void setText(String text) {
        _goal.setDescription(text);
    }

    @Override
    public String getPointCareID() {
        return _goal.getPointCareGoalId();
    }

    public List<PatientCarePlanProblemSetIntervention> getInterventions() {
        return _interventions;
    }

    /**
     * Gets the list of interventions that are marked for deletion on next save.
     * Interventions are added to this list by
     * {@link #removeIntervention(PatientCarePlanProblemSetIntervention)}.
     */
    List<PatientCarePlanProblemSetIntervention> getDeletingInterventions() {
        return _deletingInterventions;
    }

    /**
     * Removes the specified intervention from this goal. This only removes the
     * Intervention if this is a child of this goal;
     * @param intervention
     *            Intervention object to remove.
     */
    public void removeIntervention(PatientCarePlanProblemSetIntervention intervention) {
        // Unlike goal removal, the PointCare ID is used whenever one is present, and the numeric
        // ID only when it is missing. There is no fallback between them. An intervention that is
        // not found is ignored without marking the goal dirty.
        int index = -1;
        if (!Utilities.isNullOrEmpty(intervention.getPointCareID())) {
            index = CarePlanUtilities.findByPointCareID(intervention.getPointCareID(), _interventions, index);
        } else {
            index = CarePlanUtilities.find(intervention.getID(), _interventions, index);
        }

        if (index < 0)
            return;

        _isDirty = true;

        PatientCarePlanProblemSetIntervention item = _interventions.get(index);
        item.setDeletion();
        _interventions.remove(index);
        _deletingInterventions.add(item);
    }

    /**
     * Adds the specified text as an intervention to this goal.
     * @param intervention
     * 		Intervention text
     * @param frequency
     * 		Frequency of the intervention
     */
    public String addIntervention(String intervention, Integer frequency) {
        return addIntervention(UUID.randomUUID().toString(), null, null, intervention, frequency);
    }

    /**
     * Adds the specified intervention from template as intervention under this goal;
     * @param intervention Intervention template.
     * @param frequency Frequency of how often the intervention should be performed.
     */
    public String addIntervention(CarePlanInterventions intervention, Integer frequency) {
        return addIntervention(UUID.randomUUID().toString(), null, intervention.getSetid(), intervention.getText(), frequency);
    }

    /**
     * The dirty flag is set only when the intervention is actually added. New interventions are
     * appended at the end. The frequency list always holds exactly one element, which may be null.
     */
    private String addIntervention(String pointCareId, Integer id, Integer setId, String intervention, Integer frequency) {
        String message = "";
        if (CarePlanUtilities.exists(intervention, _interventions)) {
            message = String.format("Intervention: %s already exists under Goal: %s", intervention, this._goal.getDescription());
        } else {
            _isDirty = true;
            List<Integer> frequencies = new ArrayList<>();
            frequencies.add(frequency);
            PatientCarePlanProblemSetIntervention treatment = new PatientCarePlanProblemSetIntervention(newIntervention(pointCareId, id, setId, intervention, frequencies));
            _interventions.add(treatment);
        }
        return message;
    }

    public void setError(String error) {
        _error = error;
    }

    private void resetErrorOnChildren() {
        if (!Utilities.isNullOrEmpty(_interventions)) {
            for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
                intervention.setError(null);
            }
        }
    }

    public void isValid(PatientCarePlanProblemSet parent, List<String> errors) {
        isValid(parent, false, null, null, errors);
    }

    /**
     * The errors list is added to and never cleared, so the caller owns and resets it. A message
     * already in the list is not added again. The validators are called only for items that fail
     * and receive their current text.
     */
    public void isValid(PatientCarePlanProblemSet parent, boolean forViewLoadedWithPlan, PatientCarePlanTextInputValidator goalValidator, Map<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator> interventionValidators, List<String> errors) {
        resetErrorOnChildren();

        runGoalValidations(parent, forViewLoadedWithPlan, goalValidator, errors);
        runGoalInterventionsValidations(interventionValidators, errors);
    }

    private void runGoalValidations(PatientCarePlanProblemSet parent, boolean forViewLoadedWithPlan, PatientCarePlanTextInputValidator goalValidator, List<String> errors) {
        List<String> goalValidationErrors = isGoalValid(parent, forViewLoadedWithPlan);
        if (!goalValidationErrors.isEmpty()) {
            if (goalValidator != null) {
                goalValidator.validate(getText());
            }
            for( String error : goalValidationErrors ) {
                if( !errors.contains(error))
                    errors.add(error);
            }
            
        }
    }

    private void runGoalInterventionsValidations(Map<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator> interventionValidators, List<String> errors) {
        List<PatientCarePlanProblemSetIntervention> interventions = getInterventions();
        for (PatientCarePlanProblemSetIntervention intervention : interventions) {
            String error = intervention.isValid();
            if (!Utilities.isNullOrEmpty(error)) {
                if( !errors.contains(error))
                    errors.add(error);
                if (interventionValidators != null) {
                    PatientCarePlanTextInputValidator validator = interventionValidators.get(intervention);
                    if (validator != null) {
                        validator.validate(intervention.getText());
                    }
                }
            }
        }
    }

    /**
     * Collects every goal-level error instead of stopping at the first. Setting
     * forViewLoadedWithPlan skips the no-interventions check and the closing-state check.
     */
    private List<String> isGoalValid(PatientCarePlanProblemSet parent, boolean forViewLoadedWithPlan) {
        List<String> errors = new ArrayList<>();

        String fromParent = _error;
        if (!Utilities.isNullOrEmpty(fromParent)) {
            errors.add(fromParent);
        }

        if (!CarePlanUtilities.itemDescriptionHasMinimumRequiredLength(CarePlanItemType.Goal, this)) {
            errors.add(String.format(ResourceString.patient_careplan_validation_min_text_length.toString(), CarePlanItemType.Goal.Type, Integer.valueOf(CarePlanItemType.Goal.MinCharactersLength)));
        }

        if (CarePlanUtilities.asteriskDetected(CarePlanItemType.Goal, this)) {
            errors.add(ResourceString.PATIENT_CAREPLAN_VALIDATION_REPLACE_ASTERISK_FULL.toString());
        }

        if (!forViewLoadedWithPlan && _interventions.isEmpty()) {
            errors.add(String.format(ResourceString.patient_careplan_validation_has_children.toString(), parent.getText(), CarePlanItemType.Intervention.Type));
        }
        // Each duplicate intervention also gets its own error. That error is cleared by
        // resetErrorOnChildren on the next isValid call.
        List<PatientCarePlanProblemSetIntervention> duplicates = CarePlanUtilities.getDuplicates(_interventions);
        if (!Utilities.isNullOrEmpty(duplicates)) {
            //apply error to each issue
            String message = String.format(ResourceString.patient_careplan_validation_text_duplicate.toString(), CarePlanItemType.Intervention.Type);
            for( PatientCarePlanProblemSetIntervention duplicate : duplicates )
                duplicate.setError(message);
            errors.add(String.format(ResourceString.patient_careplan_validation_duplicates_item.toString(), CarePlanItemType.Goal.Type, CarePlanItemType.Intervention.Type));
        }

        // Check to verify if this goal is closed properly
        if (!forViewLoadedWithPlan && !goalStateIsValid()) {
            errors.add(String.format(ResourceString.patient_careplan_validation_missing_goal_documentation.toString(), CarePlanItemType.Goal));
        }

        return errors;
    }

    /**
     * A goal passes while any intervention is still open. Otherwise it must be Resolved or
     * Discontinued and have a status reason. For example, if all interventions are resolved and
     * the goal is still In Progress, it fails. The goal status must not be null.
     */
    private boolean goalStateIsValid() {
        boolean hasUnresolvedInterventions = hasUnresolvedInterventions();
        boolean hasClosedStatus = _goal.getStatus().intValue() == PatientCarePlanStatus.Resolved.ID || _goal.getStatus().intValue() == PatientCarePlanStatus.Discontinued.ID;
        boolean hasStatusReason = !Utilities.isNullOrEmpty(_goal.getStatusReason());

        return hasUnresolvedInterventions || (hasClosedStatus && hasStatusReason);
    }

    // Creates an intervention marked with ADD transaction type
    private PatientCarePlanInterventions newIntervention(String pointCareID, Integer id, Integer setId, String description, List<Integer> frequencies) {
        // The new intervention inherits the goal's csv ID, patient ID and visit status, and starts
        // as In Progress.
        PatientCarePlanInterventions intervention = new PatientCarePlanInterventions(null, _goal.getCsvId(), null,
                pointCareID, id, _goal.getPatientID(), description, new HDateTime(), Character.valueOf(TransactionType.Add.Code), this._goal.getVisitStatus(), setId, frequencies, Integer.valueOf(PatientCarePlanStatus.InProgress.ID));
        return intervention;
    }

    public PatientCarePlanGoals getItem() {
        return _goal;
    }

    /**
     * <p>
     * Determines if a goal has interventions that are not yet resolved or
     * discontinued.
     * </p>
     * <p>
     * A goal is said to have unresolved interventions if atleast one of its
     * child interventions is Not Started or In Progress.
     * 
     * @return <code>true</code> if this goal has unresolved interventions;
     *         otherwise <code>false</code>.
     */
    public boolean hasUnresolvedInterventions() {
        // Only Not Started and In Progress count as unresolved. Any other status, including null,
        // counts as closed. With no interventions this returns false.
        boolean hasUnresolvedInterventions = false;
        for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
            PatientCarePlanStatus status = intervention.getStatus();
            if (status == PatientCarePlanStatus.NotStarted || status == PatientCarePlanStatus.InProgress) {
                hasUnresolvedInterventions = true;
                break;
            }
        }
        return hasUnresolvedInterventions;
    }

    /**
     * <p>
     * Determines whether all interventions under this goal are addressed or
     * not.
     * </p>
     * <p>
     * A goal is considered to have all its interventions addressed if all of
     * its children interventions have atleast one piece of documentation
     * associated.
     * </p>
     * 
     * @return <code>true</code> if this goal has all interventions addressed;
     *         otherwise <code>false</code>.
     */
    public boolean allInterventionsAreAddressed() {
        // With no interventions this returns true. A null documentation list counts the same as an
        // empty one.
        boolean addressed = true;
        for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
            if (Utilities.isNullOrEmpty(intervention.getItem().getInterventionDocumentations())) {
                addressed = false;
                break;
            }
        }
        return addressed;
    }

    /**
     * <p>
     * Identifies if atleast one reachable intervention in this goal is
     * addressed.
     * <p>
     * An intervention is considered to be addressed if atleast one documentation
     * associated with it.
     * 
     * @return <code>true</code> if atleast one intervention in this goal has
     *         been addressed; otherwise <code>false</code>.
     */
    public boolean atleastOneInterventionIsAddressed() {
        // With no interventions this returns false.
        boolean addressedOnce = false;
        for (PatientCarePlanProblemSetIntervention intervention : _interventions) {
            if (!Utilities.isNullOrEmpty(intervention.getItem().getInterventionDocumentations())) {
                addressedOnce = true;
                break;
            }
        }
        return addressedOnce;
    }
}
