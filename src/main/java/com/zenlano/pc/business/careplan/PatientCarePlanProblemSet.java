package com.zenlano.pc.business.careplan;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IText;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Represents a set or group of items that make a Problem. It holds all
 * required information to represent a Problem including its Goals and
 * Interventions.
 */
public class PatientCarePlanProblemSet implements IText {
    private String _error;
    private boolean _isDeleted = false;
    private boolean _isDirty = false;
    private List<PatientCarePlanProblemSetGoal> _goals = new ArrayList<>();
    private List<PatientCarePlanProblemSetGoal> _deletingGoals = new ArrayList<>();
    private PatientCarePlanProblems _problem;

    private boolean _isFromTemplate = false;

    /**
     * Copy constructor. The problem item is cloned and the goals go into this instance's own
     * lists, so adding or removing goals on the copy leaves the source's lists unchanged.
     */
    public PatientCarePlanProblemSet(PatientCarePlanProblemSet source) {
        _problem = (PatientCarePlanProblems) source.getItem().clone();
        _isDirty = source.isDirty();
        _isDeleted = source.isDeleted();
        _isFromTemplate = source.isFromTemplate();

        _goals.addAll(CarePlanUtilities.copyGoals(source.getGoals()));
        _deletingGoals.addAll(CarePlanUtilities.copyGoals(source.getDeletingGoals()));
    }

    /**
     * Creates an empty problem set with just the problem, no goals.
     */
    public PatientCarePlanProblemSet(PatientCarePlanProblems problem) {
        this(problem, null);
    }

    /**
     * The given goal list is kept by reference, not copied, and a null list leaves the empty
     * default in place. The problem must not be null, because its template set ID decides whether
     * this set counts as from a template.
     */
    public PatientCarePlanProblemSet(PatientCarePlanProblems problem, List<PatientCarePlanProblemSetGoal> goals) {
        _problem = problem;
        if (goals != null) {
            _goals = goals;
        }
        _isFromTemplate = problem.getTemplateProblemSetId() != null;
    }

    /**
     * Gets the actual datastore object representing this Problem.
     */
    public PatientCarePlanProblems getItem() {
        return _problem;
    }

    /**
     * Gets the list of goals belonging to this problem.
     */
    public List<PatientCarePlanProblemSetGoal> getGoals() {
        return _goals;
    }

    /**
     * Gets the list of goals that are marked for deletion.
     */
    List<PatientCarePlanProblemSetGoal> getDeletingGoals() {
        return _deletingGoals;
    }

    /**
     * {@code true} if this problem is marked for deletion. Problems are marked
     * for deletion by calling {@link #setDeletion()} method.
     */
    public boolean isDeleted() {
        return _isDeleted;
    }

    /**
     * Goals already moved to the deleting list are not consulted; removeGoal sets the own flag
     * instead, so a removal still makes this problem dirty.
     */
    public boolean isDirty() {
        return _isDirty || _problem.isDirty() || isAnyGoalDirty();
    }

    public void setDirty(boolean isDirty) {
        _isDirty = isDirty;
    }

    /**
     * Stamps csvID on the problem and on every live goal, intervention and documentation below it.
     * A problem in DELETED state keeps its csv and PointCare IDs, but its goals are still stamped.
     * PointCare IDs are generated only when missing, so repeated calls keep the same IDs. Goals in
     * the deleting list are not touched.
     */
    public void updateEditsStatusWithCSVID(int csvID) {
        if (_problem.getLWState() != LWBase.LWStates.DELETED) {
            _problem.setCsvId(csvID);
            _problem.setPointCareProblemId(Utilities.isNullOrEmpty(_problem.getPointCareProblemId()) ? UUID.randomUUID().toString() : _problem.getPointCareProblemId());
        }

        for (PatientCarePlanProblemSetGoal goal : _goals) {
            updateGoalEditStatus(goal, csvID);
        }
    }

    private void updateGoalEditStatus(PatientCarePlanProblemSetGoal goalSet, int csvId) {
        goalSet.getItem().setCsvId(csvId);
        goalSet.getItem().setPointCareGoalId(Utilities.isNullOrEmpty(goalSet.getItem().getPointCareGoalId()) ? UUID.randomUUID().toString() : goalSet.getItem().getPointCareGoalId());

        for (PatientCarePlanProblemSetIntervention intervention : goalSet.getInterventions()) {
            updateInterventionEditStatus(intervention, csvId);
        }
    }

    private void updateInterventionEditStatus(PatientCarePlanProblemSetIntervention interventionSet, int csvId) {
        interventionSet.getItem().setCsvId(csvId);
        interventionSet.getItem().setPointCareInterventionId(Utilities.isNullOrEmpty(interventionSet.getItem().getPointCareInterventionId()) ? UUID.randomUUID().toString()
                : interventionSet.getItem().getPointCareInterventionId());

        // Must run after the intervention's PointCare ID is assigned above, because the
        // documentation copies that ID.
        updateInterventionDocumentationEditStatus(interventionSet, csvId);
    }

    /**
     * An intervention whose documentation list is null is skipped.
     */
    private void updateInterventionDocumentationEditStatus(PatientCarePlanProblemSetIntervention interventionSet, Integer csvID) {
        if (interventionSet.getItem().getInterventionDocumentations() == null)
            return;

        for (PatientCarePlanInterventionsDocumentation documentation : interventionSet.getItem().getInterventionDocumentations()) {
            documentation.setCsvId(csvID);
            documentation.setPointCareInterventionId(interventionSet.getItem().getPointCareInterventionId());
            documentation.setInterventionId(interventionSet.getItem().getInterventionId());
        }
    }

    private boolean isAnyGoalDirty() {
        for (PatientCarePlanProblemSetGoal goal : _goals) {
            if (goal.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks this problem for deletion , all problems and their goals and
     * interventions marked for deletion will be deleted from the DB on next
     * save
     */
    public void setDeletion() {
        _isDirty = true;
        _isDeleted = true;
        // If this is saved to DB and is being deleted, then it should be
        // marked with DELETED status when on next save
        if (_problem.getLWState() != LWBase.LWStates.NEW) {
            _problem.setTransType(TransactionType.Update.Code);
            _problem.setLWState(LWBase.LWStates.DELETED);
        }

        // Mark all child goals for deletion
        for (PatientCarePlanProblemSetGoal goal : _goals) {
            goal.setDeletion();
        }
    }

    /**
     * Adds the specified goal to this problem.
     * @param goal Text of the goal to add
     * @return Error message if any, otherwise empty string.
     */
    public String addGoal(String goal) {
        return addGoal(UUID.randomUUID().toString(), null, null, goal);
    }

    /**
     * Adds the specified goal from template to this problem.
     * @param goal Goal template
     * @return Error message if any, otherwise empty string.
     */
    public String addGoal(CarePlanGoals goal) {
        return addGoal(UUID.randomUUID().toString(), null, goal.getSetid(), goal.getText());
    }

    /**
     * The dirty flag is set even when the goal is rejected as a duplicate. The duplicate check
     * compares text against live goals only. New goals go to the front of the list. Returns an
     * empty string on success.
     */
    private String addGoal(String pointCareId, Integer id, Integer setId, String text) {
        _isDirty = true;

        String message = "";
        if (CarePlanUtilities.exists(text, _goals)) {
            message = String.format("Goal: %s already exists under Problem: %s", text, this._problem.getDescription());
        } else {
            PatientCarePlanProblemSetGoal goal = new PatientCarePlanProblemSetGoal(newGoal(pointCareId, id, setId, text));
            _goals.add(0, goal);
        }

        return message;
    }

    /**
     * Removes the specified goal from this problem.
     * @param goal
     *            Goal to remove
     */
    public void removeGoal(PatientCarePlanProblemSetGoal goal) {
        // Look up by ID first, then fall back to the PointCare ID
        int index = CarePlanUtilities.find(goal.getID(), _goals, -1);
        if (index < 0 && !Utilities.isNullOrEmpty(goal.getPointCareID())) {
            index = CarePlanUtilities.findByPointCareID(goal.getPointCareID(), _goals, -1);
        }

        // A goal that is not found is ignored and does not make the problem dirty.
        if (index < 0) {
            return;
        }

        _isDirty = true;
        PatientCarePlanProblemSetGoal item = _goals.get(index);
        item.setDeletion();
        _goals.remove(index);
        // The removed goal is kept in the deleting list so that its deletion is still written on
        // the next save.
        _deletingGoals.add(item);
    }

    // Creates a goal marked with ADD transaction type
    private PatientCarePlanGoals newGoal(String pointCareId, Integer id, Integer setId, String goalText) {
        // The new goal inherits the problem's csv ID, patient ID and visit status, and starts as
        // In Progress.
        PatientCarePlanGoals goal = new PatientCarePlanGoals(null, _problem.getCsvId(), null,
                pointCareId, id, _problem.getPatientId(), goalText, new HDateTime(), Character.valueOf(TransactionType.Add.Code), _problem.getVisitStatus(), setId, null,
                Integer.valueOf(PatientCarePlanStatus.InProgress.ID), null);
        return goal;
    }

    public void setError(String error) {
        _error = error;
    }

    private void resetErrorOnChildren() {
        if (!Utilities.isNullOrEmpty(_goals)) {
            for (PatientCarePlanProblemSetGoal goal : _goals) {
                goal.setError(null);
            }
        }
    }

    /**
     * Checks only the problem itself, never its goals. A stored error wins over the length check.
     * An empty string means valid.
     */
    String validateProblemOnly() {
        if (!Utilities.isNullOrEmpty(_error))
            return _error;

        if (!CarePlanUtilities.itemDescriptionHasMinimumRequiredLength(CarePlanItemType.Problem, this)) {
            return String.format(ResourceString.patient_careplan_validation_min_text_length.toString(), CarePlanItemType.Problem.Type, Integer.valueOf(CarePlanItemType.Problem
                    .MinCharactersLength));
        }
        return "";
    }

    /**
     * Checks run in this order: stored error, description length, at least one goal, each goal in
     * turn, then duplicate goal text. The first failing check's message is returned, and an empty
     * string means valid.
     */
    public String isValid() {
        // Always start with a clean state by resetting the errors on members
        resetErrorOnChildren();

        String fromParent = _error;
        if (!Utilities.isNullOrEmpty(fromParent)) {
            return fromParent;
        }

        if (!CarePlanUtilities.itemDescriptionHasMinimumRequiredLength(CarePlanItemType.Problem, this)) {
            return String.format(ResourceString.patient_careplan_validation_min_text_length.toString(), CarePlanItemType.Problem.Type, Integer.valueOf(CarePlanItemType.Problem
                    .MinCharactersLength));
        }
        List<String> errors = new ArrayList<>();
        if (_goals.isEmpty()) {
            return String.format(ResourceString.patient_careplan_validation_has_children.toString(), this._problem.getDescription(), CarePlanItemType.Goal.Type);
        }

        // The errors list is shared across goals, so the loop stops at the first goal that reports
        // anything. Goals after it are not validated, and their errors stay cleared by the reset
        // above.
        for (PatientCarePlanProblemSetGoal goal : _goals) {
            goal.isValid(this, errors);
            if (!Utilities.isNullOrEmpty(errors)) {
                return Utilities.join(errors, "\n");
            }
        }
        if (!Utilities.isNullOrEmpty(CarePlanUtilities.getDuplicates(_goals))) {
            return String.format(ResourceString.patient_careplan_validation_duplicates_item.toString(), CarePlanItemType.Problem.Type, CarePlanItemType.Goal.Type);
        }

        return "";
    }

    /**
     * <p>
     * Determines whether all interventions in this problem are addressed or
     * not.
     * </p>
     * <p>
     * A problem is considered to have all its interventions addressed if every
     * intervention of its child goals has atleast one piece of documentation
     * associated.
     * </p>
     * 
     * @return <code>true</code> if this problem has all interventions
     *         addressed; otherwise <code>false</code>.
     */
    public boolean allInterventionsAreAddressed() {
        // With no goals this returns true.
        boolean addressed = true;
        for (PatientCarePlanProblemSetGoal goal : _goals) {
            if (!goal.allInterventionsAreAddressed()) {
                addressed = false;
                break;
            }
        }
        return addressed;
    }

    /**
     * <p>
     * Identifies if atleast one reachable intervention in this problem's child
     * goal(s) is addressed.
     * <p>
     * An intervention is considered to be addressed if atleast one documentation
     * associated with it.
     * 
     * @return <code>true</code> if atleast one situation exists in this problem
     *         where an intervention has atleast one piece of documentation
     *         associated; otherwise <code>false</code>.
     */
    public boolean atleastOneInterventionsIsAddressed() {
        // With no goals this returns false.
        boolean addressedOnce = false;
        for (PatientCarePlanProblemSetGoal goal : _goals) {
            if (goal.atleastOneInterventionIsAddressed()) {
                addressedOnce = true;
                break;
            }
        }
        return addressedOnce;
    }

    /**
     * Returns <code>true</code> if this problem set was created from a problem
     * template; false if created manually.
     * @return
     *         <code>true</code> if this problem is created from a template.
     */
    public boolean isFromTemplate() {
        return _isFromTemplate;
    }

    /**
     * The IText members delegate to the problem item, so setText changes the datastore object
     * directly.
     */
    @Override
    public Integer getID() {
        return _problem.getID();
    }

    @Override
    public String getPointCareID() {
        return _problem.getPointCareProblemId();
    }

    @Override
    public String getText() {
        return _problem.getDescription();
    }

    @Override
    public void setText(String text) {
        _problem.setDescription(text);
    }
}
