/*
 * Holds the editing state for one care-plan problem set: its goals, their interventions, the
 * current and previous selections, and per-item text validators. The constructor builds a
 * validator for every goal and intervention. Each add, remove or text edit then rebuilds the
 * affected validators so every item is checked against the current texts of its siblings.
 * Intervention documentation is edited on a cloned working copy stored on the intervention. Only
 * setInterventionDocumentation writes that copy back into the intervention's saved list. Status
 * and text setters also mark the underlying record for update through its transaction type.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Mutable, per-screen model; it keeps no locks, so callers are expected to use it from one thread.
 */
public class PatientCarePlanEditModel
{
    private PCState _pcState;
    private PatientCarePlanProblemSet _problemSet;
    private PatientCarePlanProblemSetGoal _selectedGoal;
    private PatientCarePlanProblemSetGoal _previouslySelectedGoal;
    private PatientCarePlanProblemSetIntervention _selectedIntervention;
    private PatientCarePlanProblemSetIntervention _previouslySelectedIntervention;
    /**
     * Fixed at construction from the visit when one is active, otherwise from the agent; template
     * lookups and newly created documentation use this value.
     */
    private final int _disciplineID;
    /**
     * Keyed by the goal objects themselves in a HashMap, so lookups depend on the goal's equals
     * and hashCode; an entry is removed only by removeGoal.
     */
    private HashMap<PatientCarePlanProblemSetGoal, PatientCarePlanTextInputValidator> _goalValidators =
            new HashMap<PatientCarePlanProblemSetGoal, PatientCarePlanTextInputValidator>();
    private HashMap<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator> _interventionValidators =
            new HashMap<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator>();
    /**
     * Filled in step with _interventionValidators: an outcome validator is created only when an
     * intervention first gets its text validator, and removed with it in deleteIntervention.
     */
    private HashMap<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator> _interventionOutcomeValidators =
            new HashMap<PatientCarePlanProblemSetIntervention, PatientCarePlanTextInputValidator>();

    private CarePlanDataSource _templateCarePlanDataSource;
    /**
     * Defaults to true and is only stored and returned here; nothing in this class reads it.
     */
    private boolean isNavigateForward = true;

    /**
     * Both validator setups run at the end, so every goal and intervention present at construction
     * has validators before any caller asks for them.
     */
    public PatientCarePlanEditModel(PCState pcState, PatientCarePlanProblemSet problemSet, CarePlanDataSource templateCarePlanDataSource)
    {
        _pcState = pcState;
        _problemSet = problemSet;

        _templateCarePlanDataSource = templateCarePlanDataSource;
        _disciplineID = pcState.isInVisit() ? _pcState.Visit.getDisciplineID() : _pcState.Agent.getDisciplineId();

        setupGoalValidators();
        setupInterventionValidators();
    }

    /**
     * Safe to call repeatedly: a goal that already has a validator only gets its list of sibling
     * texts refreshed, so edits elsewhere are seen without replacing validator state.
     */
    private void setupGoalValidators()
    {
        if (Utilities.isNullOrEmpty(_problemSet.getGoals()))
            return;

        for (PatientCarePlanProblemSetGoal goal : _problemSet.getGoals())
            addOrUpdateGoalValidator(goal, _goalValidators.get(goal), getOtherExistingGoals(goal));
    }

    /**
     * Builds the sibling list used for duplicate checks by skipping the goal equal to the
     * argument. With goals A, B and C, asking for B yields copies of A and C. The copies are made
     * through the copy constructor, so the validator never holds the live goal objects.
     */
    private List<PatientCarePlanProblemSetGoal> getOtherExistingGoals(PatientCarePlanProblemSetGoal goal)
    {
        List<PatientCarePlanProblemSetGoal> otherExistingGoals = new ArrayList<PatientCarePlanProblemSetGoal>();
        List<PatientCarePlanProblemSetGoal> goals = _problemSet.getGoals();
        if (goals == null) return otherExistingGoals;

        for (PatientCarePlanProblemSetGoal existingGoal : goals)
            if (!goal.equals(existingGoal))
                otherExistingGoals.add(new PatientCarePlanProblemSetGoal(existingGoal));

        return otherExistingGoals;
    }

    /**
     * Create-or-refresh step for one goal. A missing validator is created with the siblings'
     * texts; an existing one only has setExistingTexts replaced.
     */
    private void addOrUpdateGoalValidator(PatientCarePlanProblemSetGoal goal, PatientCarePlanTextInputValidator goalValidator,
            List<PatientCarePlanProblemSetGoal> otherExistingGoals)
    {
        if (goalValidator == null)
        {
            PatientCarePlanTextInputValidator newGoalValidator =
                    CarePlanUtilities.createValidator(CarePlanItemType.Goal, null, CarePlanUtilities.getAsStringList(otherExistingGoals));
            _goalValidators.put(goal, newGoalValidator);
        }
        else
        {
            goalValidator.setExistingTexts(CarePlanUtilities.getAsStringList(otherExistingGoals));
        }
    }

    /**
     * Intervention texts are compared only within their own goal, so each goal is processed
     * separately rather than across the whole problem set.
     */
    private void setupInterventionValidators()
    {
        if (Utilities.isNullOrEmpty(_problemSet.getGoals()))
            return;

        for (PatientCarePlanProblemSetGoal goal : _problemSet.getGoals())
            setupInterventionValidators(goal);
    }

    private void setupInterventionValidators(PatientCarePlanProblemSetGoal goal)
    {
        if (Utilities.isNullOrEmpty(goal.getInterventions()))
            return;

        for (PatientCarePlanProblemSetIntervention intervention : goal.getInterventions())
            addOrUpdateInterventionValidator(intervention, _interventionValidators.get(intervention),
                    getOtherExistingInterventions(goal, intervention));
    }

    /**
     * Same exclusion rule as getOtherExistingGoals, limited to the given goal's interventions; a
     * null list yields an empty result.
     */
    private List<PatientCarePlanProblemSetIntervention> getOtherExistingInterventions(PatientCarePlanProblemSetGoal goal,
            PatientCarePlanProblemSetIntervention intervention)
    {
        List<PatientCarePlanProblemSetIntervention> otherExistingInterventions = new ArrayList<PatientCarePlanProblemSetIntervention>();
        List<PatientCarePlanProblemSetIntervention> interventions = goal.getInterventions();
        if (interventions == null) return otherExistingInterventions;

        for (PatientCarePlanProblemSetIntervention existingIntervention : interventions)
            if (!intervention.equals(existingIntervention))
                otherExistingInterventions.add(new PatientCarePlanProblemSetIntervention(existingIntervention));

        return otherExistingInterventions;
    }

    /**
     * On first sight of an intervention, both its text validator and an outcome validator are
     * created. The outcome validator gets no existing texts, because outcomes are not checked
     * against siblings. Later calls refresh only the text validator's sibling list.
     */
    private void addOrUpdateInterventionValidator(PatientCarePlanProblemSetIntervention intervention,
            PatientCarePlanTextInputValidator interventionValidator,
            List<PatientCarePlanProblemSetIntervention> otherExistingInterventions)
    {
        if (interventionValidator == null)
        {
            PatientCarePlanTextInputValidator newInterventionValidator =
                    CarePlanUtilities.createValidator(CarePlanItemType.Intervention, null, CarePlanUtilities.getAsStringList(otherExistingInterventions));
            _interventionValidators.put(intervention, newInterventionValidator);

            PatientCarePlanTextInputValidator newOutcomeValidator =
                    CarePlanUtilities.createValidator(CarePlanItemType.InterventionOutcome, null, null);
            _interventionOutcomeValidators.put(intervention, newOutcomeValidator);
        }
        else
        {
            interventionValidator.setExistingTexts(CarePlanUtilities.getAsStringList(otherExistingInterventions));
        }
    }

    public PatientCarePlanProblemSet getProblemSet()
    {
        return _problemSet;
    }

    public PatientCarePlanProblemSetGoal getSelectedGoal()
    {
        return _selectedGoal;
    }

    /**
     * Each new selection pushes the current one into the previous slot. Selecting goal A and then
     * goal B leaves A as previous and B as selected.
     */
    public void setSelectedGoal(PatientCarePlanProblemSetGoal selectedGoal)
    {
        setPreviouslySelectedGoal(_selectedGoal);
        _selectedGoal = selectedGoal;
    }

    public PatientCarePlanProblemSetGoal getPreviouslySelectedGoal()
    {
        return _previouslySelectedGoal;
    }

    private void setPreviouslySelectedGoal(PatientCarePlanProblemSetGoal previouslySelectedGoal)
    {
        _previouslySelectedGoal = previouslySelectedGoal;
    }

    public PatientCarePlanProblemSetIntervention getSelectedIntervention()
    {
        return _selectedIntervention;
    }

    /**
     * Same shifting rule as setSelectedGoal, applied to interventions.
     */
    public void setSelectedIntervention(PatientCarePlanProblemSetIntervention selectedIntervention)
    {
        setPreviouslySelectedIntervention(_selectedIntervention);
        _selectedIntervention = selectedIntervention;
    }

    public PatientCarePlanProblemSetIntervention getPreviouslySelectedIntervention()
    {
        return _previouslySelectedIntervention;
    }

    private void setPreviouslySelectedIntervention(PatientCarePlanProblemSetIntervention previouslySelectedIntervention)
    {
        _previouslySelectedIntervention = previouslySelectedIntervention;
    }

    /**
     * Goes through the setters, so the cleared selections move into the previous slots rather than
     * being lost. With B selected, a reset leaves B as previous and nothing selected.
     */
    public void resetSelectedGoalAndIntervention()
    {
        setSelectedGoal(null);
        setSelectedIntervention(null);
    }

    private boolean hasSelectedGoal()
    {
        return getSelectedGoal() != null;
    }

    public boolean hasPreviouslySelectedGoal()
    {
        return getPreviouslySelectedGoal() != null;
    }

    public boolean hasSelectedIntervention()
    {
        return getSelectedIntervention() != null;
    }

    public boolean hasPreviouslySelectedIntervention()
    {
        return getPreviouslySelectedIntervention() != null;
    }

    public boolean isGoalCurrentlySelected(PatientCarePlanProblemSetGoal goal)
    {
        return _selectedGoal != null && _selectedGoal.equals(goal);
    }

    public boolean isInterventionCurrentlySelected(PatientCarePlanProblemSetIntervention intervention)
    {
        return _selectedIntervention != null && _selectedIntervention.equals(intervention);
    }

    /**
     * Returns -1 when there is no selection and no null entry in the goal list, because indexOf
     * finds no match.
     */
    int getSelectedGoalPosition()
    {
        return getGoalPosition(getSelectedGoal());
    }

    public int getPreviouslySelectedGoalPosition()
    {
        return getGoalPosition(getPreviouslySelectedGoal());
    }

    /**
     * The intervention is looked up inside the previously selected goal's list, so that goal must
     * be set when this is called.
     */
    public int getPreviouslySelectedInterventionPosition()
    {
        return getInterventionPosition(getPreviouslySelectedGoal(), getPreviouslySelectedIntervention());
    }

    /**
     * Uses indexOf, so the result is the first position whose goal equals the argument, or -1 when
     * none does.
     */
    public int getGoalPosition(PatientCarePlanProblemSetGoal goal)
    {
        return getProblemSet().getGoals().indexOf(goal);
    }

    public int getInterventionPosition(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention)
    {
        return goal.getInterventions().indexOf(intervention);
    }

    /**
     * Returns an empty list for problem sets not created from a template; otherwise asks the data
     * source for that template problem's goals, filtered by this model's discipline.
     */
    public List<CarePlanGoals> getTemplateCarePlanGoals()
    {
        List<CarePlanGoals> templateCarePlanGoals = new ArrayList<CarePlanGoals>();

        if (_problemSet.isFromTemplate())
        {
            templateCarePlanGoals =
                    _templateCarePlanDataSource.getGoalsByProblem(_problemSet.getItem().getTemplateProblemSetId(), _disciplineID);
        }

        return templateCarePlanGoals;
    }

    /**
     * Adds goals in order and stops at the first non-empty error message, which is returned. Goals
     * added before the failure stay in the problem set. Validators are rebuilt in either case so
     * the new goals and their siblings are checked against each other. An empty input list returns
     * the empty string.
     */
    public String addGoals(List<CarePlanGoals> newGoals)
    {
        String errorMessage = "";
        for (CarePlanGoals newGoal : newGoals)
        {
            errorMessage = addGoal(newGoal);
            if (!Utilities.isNullOrEmpty(errorMessage))
                break;
        }
        setupGoalValidators();
        return errorMessage;
    }

    /**
     * A null goal or one without text throws rather than returning an error, so addGoals can end
     * early by exception. Template goals are added as whole objects; other goals are added by
     * their text alone.
     */
    private String addGoal(CarePlanGoals newGoal)
    {
        if (newGoal == null)
            throw new InvalidParameterException("newGoal cannot be null");
        if (Utilities.isNullOrEmpty(newGoal.getText()))
            throw new InvalidParameterException("newGoal.getText() cannot be null or empty");

        return CarePlanUtilities.isFromCarePlanTemplate(newGoal) ? _problemSet.addGoal(newGoal) : _problemSet.addGoal(newGoal.getText());
    }

    /**
     * The goal's own validator is dropped first, and the rebuild then refreshes the remaining
     * goals so the removed text no longer counts as a duplicate.
     */
    public void removeGoal(PatientCarePlanProblemSetGoal goal)
    {
        _problemSet.removeGoal(goal);
        _goalValidators.remove(goal);
        removeGoalFromSelections(goal);
        setupGoalValidators();
    }

    /**
     * Order matters: clearing the current selection through setSelectedGoal moves the removed goal
     * into the previous slot. The second check then clears it from there. Running the checks the
     * other way round would leave the removed goal as the previous selection.
     */
    private void removeGoalFromSelections(PatientCarePlanProblemSetGoal goal)
    {
        if (hasSelectedGoal() && getSelectedGoal().equals(goal))
            setSelectedGoal(null);

        if (hasPreviouslySelectedGoal() && getPreviouslySelectedGoal().equals(goal))
            setPreviouslySelectedGoal(null);
    }

    /**
     * Positions come straight from the goal list, so an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public PatientCarePlanProblemSetGoal getGoal(int goalPosition)
    {
        return _problemSet.getGoals().get(goalPosition);
    }

    public PatientCarePlanProblemSetIntervention getIntervention(int goalPosition, int interventionPosition)
    {
        return getGoal(goalPosition).getInterventions().get(interventionPosition);
    }

    /**
     * Returns null for a goal that has no entry in the map.
     */
    public PatientCarePlanTextInputValidator getGoalValidator(PatientCarePlanProblemSetGoal goal)
    {
        return _goalValidators.get(goal);
    }

    public PatientCarePlanTextInputValidator getInterventionValidator(PatientCarePlanProblemSetIntervention intervention)
    {
        return _interventionValidators.get(intervention);
    }

    public PatientCarePlanTextInputValidator getInterventionOutcomeValidator(PatientCarePlanProblemSetIntervention intervention)
    {
        return _interventionOutcomeValidators.get(intervention);
    }

    public final String getProblemText()
    {
        return getProblemSet().getText();
    }

    /**
     * Chooses the "no interventions" label when the goal's intervention list is null or empty,
     * otherwise the normal intervention label.
     */
    public String getInterventionLabelForGoal(PatientCarePlanProblemSetGoal goal)
    {
        return (Utilities.isNullOrEmpty(goal.getInterventions())
                ? ResourceString.patient_careplan_no_interventions : ResourceString.patient_careplan_intervention).toString();
    }

    /**
     * Only goals from a template have template interventions. The lookup needs both the problem's
     * and the goal's template ids, plus this model's discipline; other goals get an empty list.
     */
    public List<CarePlanInterventions> getTemplateCarePlanInterventions(PatientCarePlanProblemSetGoal goal)
    {
        List<CarePlanInterventions> templateCarePlanInterventions = new ArrayList<CarePlanInterventions>();

        if (goal.isFromTemplate())
        {
            templateCarePlanInterventions = _templateCarePlanDataSource.getInterventionsByProblemAndGoal(
                    getProblemSet().getItem().getTemplateProblemSetId(), goal.getItem().getTemplateGoalSetId(), _disciplineID);
        }

        return templateCarePlanInterventions;
    }

    /**
     * Mirrors removeGoal for one intervention: both of its validators are dropped, the selections
     * are cleared in the safe order, and the goal's remaining interventions get refreshed sibling
     * lists.
     */
    public void deleteIntervention(PatientCarePlanProblemSetGoal goal, PatientCarePlanProblemSetIntervention intervention)
    {
        goal.removeIntervention(intervention);
        _interventionValidators.remove(intervention);
        _interventionOutcomeValidators.remove(intervention);
        removeInterventionFromSelections(intervention);
        setupInterventionValidators(goal);
    }

    private void removeInterventionFromSelections(PatientCarePlanProblemSetIntervention intervention)
    {
        if (hasSelectedIntervention() && getSelectedIntervention().equals(intervention))
            setSelectedIntervention(null);

        if (hasPreviouslySelectedIntervention() && getPreviouslySelectedIntervention().equals(intervention))
            setPreviouslySelectedIntervention(null);
    }

    /**
     * Stores the text untrimmed, unlike updateInterventionText. The transaction type is derived
     * from the record's current one, so a record still pending add is not necessarily turned into
     * an update. The rebuild lets sibling goals see the new text.
     */
    public void updateGoalText(PatientCarePlanProblemSetGoal goal, String text)
    {
        PatientCarePlanGoals goalItem = goal.getItem();
        goalItem.setDescription(text);
        goalItem.setTransType(TransactionType.evalTranstypeForUpdate(goalItem.getTransType()).Code);
        setupGoalValidators();
    }

    /**
     * The text is trimmed before storage, so it must not be null. Only the given goal's
     * interventions are re-validated.
     */
    public void updateInterventionText(PatientCarePlanProblemSetGoal goal, // for re-validation after change
            PatientCarePlanProblemSetIntervention intervention, String text)
    {
        PatientCarePlanInterventions interventionItem = intervention.getItem();
        interventionItem.setDescription(text.trim());
        interventionItem.setTransType(TransactionType.evalTranstypeForUpdate(interventionItem.getTransType()).Code);
        setupInterventionValidators(goal);
    }

    /**
     * Works on the cached working copy. The response is written trimmed, then rewritten by
     * updateInterventionResponseCache, which stores null for empty text. That call also files the
     * raw text in the yes or no cache matching the current "was provided" flag.
     */
    public void updateInterventionResponseText(PatientCarePlanProblemSetIntervention intervention, String text)
    {
        PatientCarePlanInterventionsDocumentation interventionDocumentation = getOrCreateCachedInterventionDocumentation(intervention);
        interventionDocumentation.setResponse(text.trim());
        updateInterventionResponseCache(interventionDocumentation, text);

        intervention.setCacheInterventionDocumentation(interventionDocumentation);
    }

    /**
     * Keeps two remembered answers, one per value of the "was provided" flag. A response typed
     * while the flag is yes goes only into the yes cache, so toggling the flag cannot overwrite
     * it.
     */
    private void updateInterventionResponseCache(PatientCarePlanInterventionsDocumentation interventionDocumentation, String text)
    {
        interventionDocumentation.setResponse(Utilities.isNullOrEmpty(text) ? null : text.trim());
        if (Utilities.toBoolean(interventionDocumentation.getWasProvided()))
            interventionDocumentation.setResponseCacheForYes(text);
        else interventionDocumentation.setResponseCacheForNo(text);
    }

    /**
     * After the flag changes, the response is restored from the cache for the new value. For
     * example, typing "done" with yes set, then switching to no, shows the no cache (null if never
     * typed). Switching back to yes brings "done" back. The working copy is then stored on the
     * intervention.
     */
    public void updateInterventionWasProvided(PatientCarePlanProblemSetIntervention intervention, boolean wasProvided)
    {
        PatientCarePlanInterventionsDocumentation interventionDocumentation = getOrCreateCachedInterventionDocumentation(intervention);
        interventionDocumentation.setWasProvided(Utilities.boolean2DBFlagChar(wasProvided));
        updateInterventionResponseCache(interventionDocumentation,
                Utilities.toBoolean(interventionDocumentation.getWasProvided())
                        ? interventionDocumentation.getResponseCacheForYes()
                        : interventionDocumentation.getResponseCacheForNo());

        intervention.setCacheInterventionDocumentation(interventionDocumentation);
    }

    /**
     * Reuses the working copy already on the intervention, so repeated edits accumulate on one
     * object until it is committed or cleared.
     */
    private PatientCarePlanInterventionsDocumentation getOrCreateCachedInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        PatientCarePlanInterventionsDocumentation interventionDocumentation = intervention.getCachedInterventionDocumentation();

        if (interventionDocumentation == null)
            interventionDocumentation = getOrCreateInterventionDocumentation(intervention);

        return interventionDocumentation;
    }

    /**
     * A saved documentation is cloned, so edits stay off the saved list until
     * setInterventionDocumentation commits them. Its stored response seeds the cache for its flag.
     * With none saved, a new record is built from the current agent, visit, patient and
     * intervention, marked as an add.
     */
    private PatientCarePlanInterventionsDocumentation getOrCreateInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        PatientCarePlanInterventionsDocumentation interventionDocumentation;
        if (!Utilities.isNullOrEmpty(intervention.getItem().getInterventionDocumentations()))
        {
            interventionDocumentation =
                    (PatientCarePlanInterventionsDocumentation) intervention.getItem().getInterventionDocumentations().get(0).clone();
            prepareInterventionDocumenationResponse(interventionDocumentation);
        }
        else
        {
            interventionDocumentation =
                 new PatientCarePlanInterventionsDocumentation(_pcState.Agent.getAgentID(), _pcState.Visit.getCsvID(),
                              _disciplineID, intervention.getItem().getPatientSetId(),
                              Integer.valueOf(0), intervention.getPointCareID(), _pcState.Patient.getPatientID(),
                              Character.valueOf(TransactionType.Add.Code));
        }
        return interventionDocumentation;
    }

    private void prepareInterventionDocumenationResponse(PatientCarePlanInterventionsDocumentation interventionDocumentation)
    {
        if (Utilities.toBoolean(interventionDocumentation.getWasProvided()))
            interventionDocumentation.setResponseCacheForYes(interventionDocumentation.getResponse());
        else interventionDocumentation.setResponseCacheForNo(interventionDocumentation.getResponse());
    }

    /**
     * Read-only counterpart of getOrCreateCachedInterventionDocumentation: it never creates a
     * record and returns null when neither a working copy nor a saved one exists. A saved record
     * is returned uncloned, with its flag-matching cache seeded from its response.
     */
    public PatientCarePlanInterventionsDocumentation getInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        PatientCarePlanInterventionsDocumentation interventionDocumentation = intervention.getCachedInterventionDocumentation();
        if (interventionDocumentation == null)
        {
            if (!Utilities.isNullOrEmpty(intervention.getItem().getInterventionDocumentations()))
            {
                interventionDocumentation = intervention.getItem().getInterventionDocumentations().get(0);
                prepareInterventionDocumenationResponse(interventionDocumentation);
            }
        }
        return interventionDocumentation;
    }

    /**
     * Reads the answer from the cache matching the current "was provided" flag, not from the
     * stored response; a null documentation yields null.
     */
    public String getInterventionDocumentationResponse(PatientCarePlanInterventionsDocumentation interventionDocumentation)
    {
        if (interventionDocumentation == null)
            return null;
        else return Utilities.toBoolean(interventionDocumentation.getWasProvided())
                ? interventionDocumentation.getResponseCacheForYes()
                : interventionDocumentation.getResponseCacheForNo();
    }

    public boolean interventionHasDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        return getInterventionDocumentation(intervention) != null;
    }

    /**
     * Discards unsaved documentation edits; the next read falls back to the saved documentation,
     * if any.
     */
    public void clearInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        intervention.setCacheInterventionDocumentation(null);
    }

    /**
     * An intervention may be saved when its isValid result is null or empty.
     */
    boolean allowSaveIntervention(PatientCarePlanProblemSetIntervention intervention)
    {
        return Utilities.isNullOrEmpty(intervention.isValid());
    }

    /**
     * Same as the single-argument check, and also requires documentation to be present.
     */
    public boolean allowSaveIntervention(PatientCarePlanProblemSetIntervention intervention,
            PatientCarePlanInterventionsDocumentation interventionDocumentation)
    {
        return Utilities.isNullOrEmpty(intervention.isValid()) && interventionDocumentation != null;
    }

    public boolean hasInterventionStatus(PatientCarePlanProblemSetIntervention intervention)
    {
        return intervention.getItem().getStatus() != null;
    }

    /**
     * Unboxes the status, so callers should confirm hasInterventionStatus first; a null status
     * throws here.
     */
    public boolean interventionStatusInProgress(PatientCarePlanProblemSetIntervention intervention)
    {
        return intervention.getItem().getStatus().intValue() == PatientCarePlanStatus.InProgress.ID;
    }

    public void setInterventionStatus(PatientCarePlanProblemSetIntervention intervention, int statusId)
    {
        PatientCarePlanInterventions interventionItem = intervention.getItem();
        interventionItem.setStatus(statusId);
        interventionItem.setTransType(TransactionType.evalTranstypeForUpdate(interventionItem.getTransType()).Code);
    }

    /**
     * Commits the working copy. The intervention's saved list is replaced by a one-element list
     * holding a clone, and the cache is cleared. Without a working copy, nothing changes.
     */
    public void setInterventionDocumentation(PatientCarePlanProblemSetIntervention intervention)
    {
        if (intervention.getCachedInterventionDocumentation() != null)
        {
            List<PatientCarePlanInterventionsDocumentation> interventionDocumentations =
                    new ArrayList<PatientCarePlanInterventionsDocumentation>();
            PatientCarePlanInterventionsDocumentation interventionDocumentation =
                    (PatientCarePlanInterventionsDocumentation) intervention.getCachedInterventionDocumentation().clone();
            interventionDocumentations.add(interventionDocumentation);
            intervention.getItem().setInterventionDocumentations(interventionDocumentations);
            intervention.setCacheInterventionDocumentation(null);
        }
    }

    /**
     * True once the goal has no unresolved interventions and no status reason has been recorded
     * yet. Setting a reason through setGoalStatusReason turns this off.
     */
    public boolean goalRequiresDocumentation(PatientCarePlanProblemSetGoal goal)
    {
        return !goal.hasUnresolvedInterventions() && Utilities.isNullOrEmpty(goal.getItem().getStatusReason());
    }

    public void setGoalStatusReason(PatientCarePlanProblemSetGoal goal, String statusReason)
    {
        PatientCarePlanGoals goalItem = goal.getItem();
        goalItem.setStatusReason(statusReason);
        goalItem.setTransType(TransactionType.evalTranstypeForUpdate(goalItem.getTransType()).Code);
    }

    public void setGoalStatus(PatientCarePlanProblemSetGoal goal, int statusId)
    {
        PatientCarePlanGoals goalItem = goal.getItem();
        goalItem.setStatus(statusId);
        goalItem.setTransType(TransactionType.evalTranstypeForUpdate(goalItem.getTransType()).Code);
    }

    /**
     * Adds interventions in order and stops at the first error, which is returned. Earlier
     * additions are kept; an empty list returns the empty string.
     */
    public String addInterventions(PatientCarePlanProblemSetGoal goal, List<CarePlanInterventions> newInterventions)
    {
        String errorMessage = "";
        for (CarePlanInterventions newIntervention : newInterventions)
        {
            errorMessage = addIntervention(goal, newIntervention, getDisciplineID());
            if (!Utilities.isNullOrEmpty(errorMessage))
                break;
        }
        return errorMessage;
    }

    /**
     * A null intervention is skipped and counts as success. Validators are refreshed only after a
     * successful add, so a failed add leaves them unchanged.
     */
    private String addIntervention(PatientCarePlanProblemSetGoal goal, CarePlanInterventions newIntervention, Integer disciplineID)
    {
        String errorMessage = newIntervention != null ? goal.addIntervention(newIntervention, disciplineID) : "";
        if (Utilities.isNullOrEmpty(errorMessage))
            setupInterventionValidators(goal);

        return errorMessage;
    }

    /**
     * Same rule as the constructor's _disciplineID, but evaluated at call time from the current
     * visit and agent state.
     */
    private int getDisciplineID()
    {
        int disciplineID = _pcState.Agent.getDisciplineId();
        return _pcState.isInVisit() ? _pcState.Visit.getDisciplineID() : disciplineID;
    }

    /**
     * Collects errors for one goal using the stored validators. When any error is found, the
     * passed-in validator is also run on the goal's text. The errors are returned joined with
     * newlines.
     */
    public String validate(boolean includePlaceholders, PatientCarePlanProblemSetGoal goal, PatientCarePlanTextInputValidator goalValidator)
    {
        ArrayList<String> errors = new ArrayList<String>();
        goal.isValid(_problemSet, includePlaceholders, _goalValidators.get(goal), _interventionValidators, errors);
        if (!Utilities.isNullOrEmpty(errors))
            goalValidator.validate(goal.getText());

        return Utilities.join(errors, "\n");
    }

    /**
     * @return list of error messages if invalid, otherwise an empty list
     */
    public List<String> validate(boolean includePlaceholders)
    {
        // Gathers errors from every goal into one list, with each goal checked by its own
        // validator and the shared intervention validator map.
        if (Utilities.isNullOrEmpty(_problemSet.getGoals()))
            return new ArrayList<String>();

        ArrayList<String> errors = new ArrayList<String>();
        for (PatientCarePlanProblemSetGoal goal : _problemSet.getGoals())
            goal.isValid(_problemSet, includePlaceholders, _goalValidators.get(goal), _interventionValidators, errors);

        return errors;
    }

    /**
     * Clears dirty flags on every goal and intervention, then on the problem set. Each goal's
     * intervention list is iterated directly here.
     */
    public void resetDirtyFlags()
    {
        if (Utilities.isNullOrEmpty(_problemSet.getGoals()))
            return;

        for (PatientCarePlanProblemSetGoal goal : _problemSet.getGoals())
        {
            goal.setDirty(false);

            for (PatientCarePlanProblemSetIntervention intervention : goal.getInterventions())
                intervention.resetDirty();
        }

        _problemSet.setDirty(false);
    }

    /**
     * Checks only the problem set and goal flags; intervention state counts only if a goal's
     * isDirty reports it.
     */
    public boolean isDirty()
    {
        return getProblemSet().isDirty() || areGoalsDirty();
    }

    private boolean areGoalsDirty()
    {
        if (Utilities.isNullOrEmpty(getProblemSet().getGoals()))
            return false;

        for (PatientCarePlanProblemSetGoal goal : getProblemSet().getGoals())
            if (goal.isDirty())
                return true;

        return false;
    }

    public boolean isNavigateForward()
    {
        return isNavigateForward;
    }

    public void setNavigateForward(boolean isNavigateForward)
    {
        this.isNavigateForward = isNavigateForward;
    }

    /**
     * The warning is shown for every intervention whose record is not in the NEW state, which
     * includes previously saved interventions.
     */
    public boolean displayInterventionDocumentationRequiredWarning(PatientCarePlanProblemSetIntervention intervention)
    {
        return intervention.getItem().getLWState() != LWBase.LWStates.NEW;
    }
}
