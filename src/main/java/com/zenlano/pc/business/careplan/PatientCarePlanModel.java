/*
 * Holds one patient's care plan for a visit as an in-memory list of problem sets, loaded through
 * the data sources when the model is built, edited by callers, and written back by save. The
 * six-argument constructor merges visit-scoped rows from the patient data source with primary-plan
 * rows for the same discipline. The five-argument one reads primary rows across all disciplines
 * and fixes the discipline ID at 0. Removed sets that are not new wait in a deletion list, and
 * added sets also join a queue of sets still to be addressed. save validates, writes dirty, new
 * and deleted sets, reloads through the discipline-filtered loader for either constructor,
 * re-points queue entries to the reloaded objects and empties the deletion list.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.android.pc.datasource.PatientCarePlanDataSource;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlan;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.List;

public class PatientCarePlanModel
{
    //<editor-fold desc="Fields">

    private List<PatientCarePlanProblemSet> _deletingProblemSets = new ArrayList<PatientCarePlanProblemSet>();
    /**
     * Sets added in this session that still await the user, in order of addition;
     * getNextProblemSetToBeAddressed reads its head.
     */
    private List<PatientCarePlanProblemSet> _problemSetsToAddress = new ArrayList<PatientCarePlanProblemSet>();

    /**
     * Care plan ID from the most recent load; handed back to the converter on save.
     */
    private Integer _carePlanId;
    /**
     * Set by model-level edits (add, remove, replace); isDirty also asks each set for its own
     * flag. Only a completed save clears it.
     */
    private boolean _isDirty = false;
    private boolean isNavigateForward = true;

    private final int _patientID;
    private final int _csvid;

    private final PatientCarePlanDataSource _datasource;
    private final CarePlanDataSource _templateCarePlanDataSource;
    private final PrimaryPatientCarePlanDataSource _primaryPatientCarePlanDataSource;

    private final int _disciplineID;
    /**
     * Replaced by a new list on every save, so a list obtained from getProblemSets before a save
     * is no longer the live one.
     */
    private List<PatientCarePlanProblemSet> _patientProblemSetList;

    //</editor-fold>

    //<editor-fold desc="Constructors and Loaders">

    /**
     * Constructor for the Care Plan Model
     * @param patientID - Patient ID
     * @param csvid - Current CSVID (where to get the Care Plan data)
     * @param datasource  - Patient Care Plan Data source
     * @param templateCarePlanDataSoure - Template Care Plan (Point care master lookups)
     * @param primaryPatientCarePlanDataSource - Primary Patient Care Plan (discipline independent care plan such as hospice)
     */
    public PatientCarePlanModel(final int patientID,
                                final int csvid,
                                PatientCarePlanDataSource datasource,
                                CarePlanDataSource templateCarePlanDataSoure,
                                PrimaryPatientCarePlanDataSource primaryPatientCarePlanDataSource)
    {
        _patientID = patientID;
        _csvid = csvid;
        _datasource = datasource;
        _templateCarePlanDataSource = templateCarePlanDataSoure;
        _primaryPatientCarePlanDataSource = primaryPatientCarePlanDataSource;
        // The discipline ID stays 0 for this model's lifetime and is used again by the reload in
        // save, getTemplateCarePlanProblems and hasPrimaryPatientCarePlan.
        _disciplineID = 0;
        // Loading happens during construction, so the data sources must be ready before the model
        // is created.
        _patientProblemSetList = loadPatientCarePlanAllDisciplines();
    }

    /**
     * Constructor for the Care Plan Model
     * @param patientID - Patient ID
     * @param csvid - Current CSVID (where to get the Care Plan data)
     * @param datasource  - Patient Care Plan Data source
     * @param templateCarePlanDataSoure - Template Care Plan (Point care master lookups)
     * @param primaryPatientCarePlanDataSource - Primary Patient Care Plan (discipline independent care plan such as hospice)
     */
    public PatientCarePlanModel(final int patientID,
                                final int csvid,
                                PatientCarePlanDataSource datasource,
                                CarePlanDataSource templateCarePlanDataSoure,
                                PrimaryPatientCarePlanDataSource primaryPatientCarePlanDataSource,
                                final int disciplineID)
    {
        _patientID = patientID;
        _csvid = csvid;
        _datasource = datasource;
        _templateCarePlanDataSource = templateCarePlanDataSoure;
        _primaryPatientCarePlanDataSource = primaryPatientCarePlanDataSource;
        _disciplineID = disciplineID;
        _patientProblemSetList = loadPatientCarePlan();
    }

    /**
     * load and return a list of ProblemSets
     */
    private List<PatientCarePlanProblemSet> loadPatientCarePlan()
    {
        PatientCarePlan patientCarePlan = loadAndBuildPatientCarePlan();

        // Recorded from every load so the next save writes against the ID of the data just read.
        _carePlanId = patientCarePlan.getCarePlanId();

        return PatientCarePlanDataConverter.convertFromDbObject(patientCarePlan);
    }

    /**
     * load and return a list of ProblemSets
     */
    private List<PatientCarePlanProblemSet> loadPatientCarePlanAllDisciplines()
    {
        PatientCarePlan patientCarePlan = loadAndBuildPatientCarePlanAllDisciplines();

        _carePlanId = patientCarePlan.getCarePlanId();

        return PatientCarePlanDataConverter.convertFromDbObject(patientCarePlan);
    }

    /**
     * Builds one plan from two sources per item kind: visit rows first, then primary rows for the
     * same discipline.
     */
    private PatientCarePlan loadAndBuildPatientCarePlan()
    {
        List<PatientCarePlanProblems> patientCarePlanProblems = _datasource.loadPatientCarePlanProblems(_patientID, _csvid, _disciplineID);
        List<Integer> patientCarePlanProblemIDs = getProblemIds(patientCarePlanProblems);
        // addAll appends to the list the data source returned, so that list must be modifiable.
        // The IDs of the visit rows go to the primary source along with patient and discipline.
        patientCarePlanProblems.addAll(_primaryPatientCarePlanDataSource.loadPatientCarePlanProblems(_patientID, _disciplineID, patientCarePlanProblemIDs));

        List<PatientCarePlanGoals> patientCarePlanGoals = _datasource.loadPatientCarePlanGoals(_patientID, _csvid, _disciplineID);
        List<Integer> patientCarePlanGoalIDs = getGoalIds(patientCarePlanGoals);
        patientCarePlanGoals.addAll(_primaryPatientCarePlanDataSource.loadPatientCarePlanGoals(_patientID, _disciplineID, patientCarePlanGoalIDs));

        List<PatientCarePlanInterventions> patientCarePlanInterventions = _datasource.loadPatientCarePlanInterventions(_patientID, _csvid, _disciplineID);
        List<Integer> patientCarePlanInterventionIDs = getInterventionIds(patientCarePlanInterventions);
        patientCarePlanInterventions.addAll(_primaryPatientCarePlanDataSource.loadPatientCarePlanInterventions(_patientID, _disciplineID, patientCarePlanInterventionIDs));

        List<PatientCarePlanMapping> patientCarePlanMappings = _datasource.loadPatientCarePlanMapping(_patientID, _csvid, _disciplineID);
        // Mappings are requested from the primary source with the problem IDs, not with a
        // mapping-specific ID list.
        patientCarePlanMappings.addAll(_primaryPatientCarePlanDataSource.loadPatientCarePlanMapping(_patientID, _disciplineID, patientCarePlanProblemIDs));

        return new PatientCarePlan(patientCarePlanMappings, patientCarePlanProblems, patientCarePlanGoals, patientCarePlanInterventions);
    }

    private PatientCarePlan loadAndBuildPatientCarePlanAllDisciplines()
    {
        // Reads from the primary source by patient alone, with no visit or discipline filter.
        List<PatientCarePlanProblems> patientCarePlanProblems = _primaryPatientCarePlanDataSource.loadPatientCarePlanProblems(_patientID);
        List<PatientCarePlanGoals> patientCarePlanGoals = _primaryPatientCarePlanDataSource.loadPatientCarePlanGoals(_patientID);
        List<PatientCarePlanInterventions> patientCarePlanInterventions = _primaryPatientCarePlanDataSource.loadPatientCarePlanInterventions(_patientID);
        List<PatientCarePlanMapping> patientCarePlanMappings = _primaryPatientCarePlanDataSource.loadPatientCarePlanMapping(_patientID);

        return new PatientCarePlan(patientCarePlanMappings, patientCarePlanProblems, patientCarePlanGoals, patientCarePlanInterventions);
    }

    /**
     * Rows whose ID is null are skipped, so the result can be shorter than the input or empty. The
     * goal and intervention variants below follow the same rule.
     */
    private List<Integer> getProblemIds(List<PatientCarePlanProblems> problems)
    {
        List<Integer> ids = new ArrayList<>();
        for (PatientCarePlanProblems problem : problems)
        {
            if (problem.getProblemId() != null)
            {
                ids.add(problem.getProblemId());
            }
        }

        return ids;
    }

    private List<Integer> getGoalIds(List<PatientCarePlanGoals> goals)
    {
        List<Integer> ids = new ArrayList<>();
        for (PatientCarePlanGoals goal : goals)
        {
            if (goal.getGoalId() != null)
            {
                ids.add(goal.getGoalId());
            }
        }

        return ids;
    }

    private List<Integer> getInterventionIds(List<PatientCarePlanInterventions> interventions)
    {
        List<Integer> ids = new ArrayList<>();
        for (PatientCarePlanInterventions interv : interventions)
        {
            if (interv.getInterventionId() != null)
            {
                ids.add(interv.getInterventionId());
            }
        }

        return ids;
    }

    //</editor-fold>

    /**
     * Check for problem sets
     * @return boolean true if exists
     */
    public boolean hasPatientCarePlan()
    {
        return !_patientProblemSetList.isEmpty();
    }

    /**
     * Returns a list of PatientCarePlanProblemSets
     * @return list of ProblemSets
     */
    public List<PatientCarePlanProblemSet> getProblemSets()
    {
        // Returns the live list rather than a copy, so callers' changes act on the model directly.
        return _patientProblemSetList;
    }

    /**
     * Returns the PatientCarePlanProblemSets marked for deletion
     * @return list of ProblemSets
     */
    public List<PatientCarePlanProblemSet> getDeletingProblemSets()
    {
        return _deletingProblemSets;
    }

    /**
     * Removes a problem set from the patient problem set list
     * @param problemSet
     */
    public void removeProblem(final PatientCarePlanProblemSet problemSet)
    {
        // The dirty flag and the deletion mark are set before the lookup, so they stay set even
        // when the set is not found below.
        _isDirty = true;

        problemSet.setDeletion();

        int position;
        // A non-null PointCare ID, even an empty one, selects the ID-equality scan. Otherwise the
        // lookup uses the set's own ID.
        if (problemSet.getPointCareID() != null)
        {
            position = getPositionByProblemID(problemSet.getPointCareID());
        }
        else
        {
            position = CarePlanUtilities.find(problemSet.getID(), _patientProblemSetList, -1);
        }

        // Not found: nothing is removed and nothing is queued for deletion.
        if (position < 0) return;

        _patientProblemSetList.remove(position);

        // remove if not a new problem or intervention
        if (problemSet.getItem().getLWState() != LWBase.LWStates.NEW)
        {
            _deletingProblemSets.add(problemSet);
        }
    }

    /**
     * Linear scan returning the first index whose PointCare ID equals the argument, or -1. The
     * argument must be non-null, since equals is called on it.
     */
    private int getPositionByProblemID(final String problemID)
    {
        for(int i = 0; i < _patientProblemSetList.size(); i++)
        {
            final PatientCarePlanProblemSet problemSet = _patientProblemSetList.get(i);
            if (problemID.equals(problemSet.getPointCareID()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Add Care Plan Problems to Care Plan Problem Set List
     * @param pointCareProblems - List of CarePlanProblems returned from point care set up (Master list of Problems)
     */
    public void addProblems(final List<CarePlanProblems> pointCareProblems)
    {
        // The converter builds fresh sets tied to this visit and patient from the master problems.
        addPatientProblems(PatientCarePlanDataConverter.createPatientProblemSets(pointCareProblems, _csvid, _patientID));
    }

    /**
     * Add explicit problem sets to the care plan and to the problem sets to be addressed
     * @param problemSets - List of ProblemSets
     */
    public void addPatientProblems(final List<PatientCarePlanProblemSet> problemSets)
    {
        // Null or empty input returns early, leaving the dirty flag unchanged.
        if (Utilities.isNullOrEmpty(problemSets)) return;

        _isDirty = true;
        for (PatientCarePlanProblemSet problemSet : problemSets)
        {
            // The same object goes into both lists, so edits made through the queue are visible in
            // the main list.
            _patientProblemSetList.add(problemSet);
            _problemSetsToAddress.add(problemSet);
        }
    }

    /**
     * Get the next PatientCarePlanProblemSet to be addressed
     * @return - the first Patient Problem Set to be addressed, or null if there is none
     */
    public PatientCarePlanProblemSet getNextProblemSetToBeAddressed()
    {
        if (!_problemSetsToAddress.isEmpty())
        {
            // Peeks without removing, so repeated calls return the same set until
            // removeFromProblemSetsToBeAddressed takes it out.
            return _problemSetsToAddress.get(0);
        }

        return null;
    }

    public void removeFromProblemSetsToBeAddressed(final PatientCarePlanProblemSet problemSet)
    {
        int index = -1;
        // Matches by PointCare ID when it is non-empty, otherwise by the set's own ID. Only the
        // one index found is removed, and no match is a no-op.
        if (!Utilities.isNullOrEmpty(problemSet.getPointCareID()))
        {
            index = CarePlanUtilities.findByPointCareID(problemSet.getPointCareID(), _problemSetsToAddress, -1);
        }
        else
        {
            index = CarePlanUtilities.find(problemSet.getID(), _problemSetsToAddress, -1);
        }
        if (index >= 0)
        {
            _problemSetsToAddress.remove(index);
        }
    }

    public void clearProblemSetsToBeAddressed()
    {
        _problemSetsToAddress.clear();
    }

    /**
     * Returns the first error message found, or an empty string when valid. An empty or null list
     * fails with a message built from "CarePlan" and the problem type name. Otherwise sets are
     * checked in list order and checking stops at the first failure.
     */
    public String isValid()
    {
        if (Utilities.isNullOrEmpty(_patientProblemSetList))
        {
            return String.format(ResourceString.patient_careplan_validation_has_children.toString(), "CarePlan", CarePlanItemType.Problem.Type);
        }

        for(PatientCarePlanProblemSet problemSet : _patientProblemSetList)
        {
            String isValid = problemSet.isValid();
            if (!Utilities.isNullOrEmpty(isValid))
            {
                return isValid;
            }
        }

        return "";
    }

    public boolean requireAllInterventionsToBeAddressed()
    {
        return _datasource.getValueAsBoolean(Settings.HOSPICE_CAREPLAN_REQUIRE_ALL_INTERVENTIONS_TO_BE_ADDRESSED);
    }

    public boolean interventionsAreAddressed()
    {
        // With the setting on, a single set with an unaddressed intervention gives false. With it
        // off, one addressed intervention in any set gives true. For an empty list the first rule
        // yields true and the second false.
        if (requireAllInterventionsToBeAddressed()) return allInterventionsAreAddressed();

        return atleastOneInterventionIsAddressed();
    }

    private boolean allInterventionsAreAddressed()
    {
        for(PatientCarePlanProblemSet problemSet : _patientProblemSetList)
        {
            if (!problemSet.allInterventionsAreAddressed()) return false;
        }
        return true;
    }

    private boolean atleastOneInterventionIsAddressed()
    {
        for(PatientCarePlanProblemSet problemSet : _patientProblemSetList)
        {
            if (problemSet.atleastOneInterventionsIsAddressed()) return true;
        }
        return false;
    }

    /**
     * Returns an empty string on success or the validation message. Passing true skips isValid.
     * When validation fails nothing is written and the in-memory state is untouched. If the data
     * source throws, the reload and the flag reset below do not run.
     */
    public String save(final boolean bypassValidation)
    {
        String results = "";

        if (!bypassValidation) results = isValid(); // validate care plan

        if (Utilities.isNullOrEmpty(results))
        {
            List<PatientCarePlanProblemSet>  problemSets = getProblemSetsToSave();


            // Sends the converted sets together with the PointCare problem IDs they carry.
            _datasource.savePatientCarePlan(PatientCarePlanDataConverter.convertToDbObject(problemSets, _csvid, _carePlanId), _csvid, getPointCareProblemIdsFromProblemSets(problemSets));

            // reload the problem sets after saving
            _patientProblemSetList = loadPatientCarePlan();
            _isDirty = false;

            // Must follow the reload so that queue entries refer to the newly loaded objects
            // rather than the discarded ones.
            updateProblemSetsToBeAddressed();
        }
        return results;
    }

    private List<String> getPointCareProblemIdsFromProblemSets(List<PatientCarePlanProblemSet> problemSets)
    {
        List<String> pointCareProblemIds = new ArrayList<>();
        for (PatientCarePlanProblemSet problemSet : problemSets)
        {
            // Sets whose item has no PointCare problem ID are left out, so this list can be
            // shorter than the sets saved.
            if (!Utilities.isNullOrEmpty(problemSet.getItem().getPointCareProblemId()))
            {
                pointCareProblemIds.add(problemSet.getItem().getPointCareProblemId());
            }
        }

        return pointCareProblemIds;
    }

    private List<PatientCarePlanProblemSet> getProblemSetsToSave()
    {
        List<PatientCarePlanProblemSet> problemSetsToSave = new ArrayList<PatientCarePlanProblemSet>();

        //for the two following lists(all care plans and deleted care plans)
        //we are checking if care plan problem is marked as dirty
        //or is it marked as a new item. If so add to the save list
        for (PatientCarePlanProblemSet problemSet : _patientProblemSetList)
        {
            // A set is saved when it reports itself dirty or its item is still NEW; unchanged
            // existing sets are skipped.
            if (problemSet.isDirty() || problemSet.getItem().getLWState() == LWBase.LWStates.NEW)
            {
                problemSetsToSave.add(problemSet);
            }
        }

        //since the deleted problems are not in the main list check to update them
        //so update db of the change (is new problem or needs to be deleted for example)
        problemSetsToSave.addAll(_deletingProblemSets);

        return problemSetsToSave;
    }

    private void updateProblemSetsToBeAddressed()
    {
        for(int i = 0; i < _problemSetsToAddress.size(); i++)
        {
            PatientCarePlanProblemSet problemSetToAddress = _problemSetsToAddress.get(i);
            // Matching is by the set's own ID only. Entries with no match in the reloaded list
            // keep their old object.
            int found = CarePlanUtilities.find(problemSetToAddress.getID(), _patientProblemSetList, -1);
            if (found >= 0)
            {
                _problemSetsToAddress.set(i, _patientProblemSetList.get(found));
            }
        }
        // The deletions were just written, so keeping them would send them again on the next save.
        _deletingProblemSets.clear();
    }

    public List<PatientCarePlanInterventions> loadPatientCarePlanInterventions()
    {
        // Read straight from the data source for this patient, visit and discipline, not from the
        // in-memory problem sets.
        return _datasource.loadPatientCarePlanInterventions(_patientID, _csvid, _disciplineID);
    }

    public static CarePlanProblems createNewCustomProblem(final String description)
    {
        // Only the description is set; the three other constructor values are null.
        return new CarePlanProblems(null, null, null, description);
    }

    public void updateProblemSet(PatientCarePlanProblemSet problemSet)
    {
        int found = -1;
        // Uses the same matching rule as removeFromProblemSetsToBeAddressed. The found entry is
        // replaced by the given object, and the model is marked dirty only when a match exists.
        // The to-address queue keeps whatever reference it already held.
        if (!Utilities.isNullOrEmpty(problemSet.getPointCareID()))
        {
            found = CarePlanUtilities.findByPointCareID(problemSet.getPointCareID(), _patientProblemSetList, -1);
        }
        else
        {
            found = CarePlanUtilities.find(problemSet.getID(), _patientProblemSetList, -1);
        }
        if (found >= 0)
        {
            _isDirty = true;
            _patientProblemSetList.set(found, problemSet);
        }
    }

    public boolean isDirty()
    {
        // True if the model flag is set or any set reports dirty; an empty list with a clear flag
        // gives false.
        if (_isDirty) return true;

        for (PatientCarePlanProblemSet problemSet : _patientProblemSetList)
        {
            if (problemSet.isDirty()) return true;
        }

        return false;
    }

    public List<CarePlanProblems> getTemplateCarePlanProblems()
    {
        // For a model built with the all-disciplines constructor this asks for discipline 0.
        return _templateCarePlanDataSource.getProblemsByDiscipline(_disciplineID);
    }

    public boolean isNavigateForward()
    {
        return isNavigateForward;
    }

    public void setNavigateForward(final boolean navigateForward)
    {
        isNavigateForward = navigateForward;
    }

    public boolean wasSingleInterventionProvidedPerVisit()
    {
        return _datasource.wasSingleInterventionProvidedPerVisit(_csvid, _patientID);
    }

    public boolean hasPrimaryPatientCarePlan()
    {
        return _primaryPatientCarePlanDataSource.doesPatientCarePlanDataExistForDiscipline(_patientID, _disciplineID);
    }

    /*package*/ void updatePatientCarePlanOutsideVisitStatus()
    {
        _datasource.updatePatientCarePlanOutsideVisitStatus(_patientID, _csvid);
    }

    /*package*/ void setTransactionDate(final HDateTime transactionDate)
    {
        _datasource.setTransactionDateTime(_patientID, _csvid, transactionDate);
    }

    /*package*/ void deleteCarePlanForVisit()
    {
        // Deletes the stored plan for this patient and visit; the in-memory lists are not changed.
        _datasource.deleteCarePlanByCSVID(_patientID, _csvid);
    }
}
