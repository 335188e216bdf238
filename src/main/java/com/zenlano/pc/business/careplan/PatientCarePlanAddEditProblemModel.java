/*
 * Holds the problems a user adds on the add/edit problem screen alongside the problems already on
 * the patient overview. It keeps one text input validator whose existing texts are the union of
 * both lists. addProblem, updateProblemText and removeFromAddedProblemList each rebuild that
 * union, so search text is checked against the current entries. validateAllAddedProblems runs the
 * per-problem checks, then flags case-insensitive duplicates across both lists.
 * getTemplateCarePlanProblems supplies the discipline's template problems followed by an
 * add-custom row.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.List;

public class PatientCarePlanAddEditProblemModel {
    private final List<PatientCarePlanProblemSet> _existingProblemList;
    private List<PatientCarePlanProblemSet> _addedProblemList = new ArrayList<>();
    private final int _csvid;
    private final int _patientID;
    private final int _disciplineid;

    private CarePlanDataSource _templateCarePlanDataSource;
    private PatientCarePlanTextInputValidator _textInputSearchValidator;

    public PatientCarePlanAddEditProblemModel(int csvid,
                                              int patientID,
                                              int disciplineid,
                                              List<PatientCarePlanProblemSet> duplicateValidationProblemsFromPatientOverview,
                                              CarePlanDataSource templateCarePlanDataSource) {
        this._csvid = csvid;
        this._patientID = patientID;
        this._disciplineid = disciplineid;
        _templateCarePlanDataSource = templateCarePlanDataSource;
        // Stored as given, not copied. addAll in getAllProblemList throws if this is null, so
        // callers must pass a list, possibly an empty one.
        _existingProblemList = duplicateValidationProblemsFromPatientOverview;

        // _addedProblemList is set by its field initializer before this body runs, so the first
        // existing-text list holds only the overview problems.
        _textInputSearchValidator = CarePlanUtilities.createValidator(CarePlanItemType.Problem,
                ResourceString.patient_careplan_hint_problem.toString(),
                CarePlanUtilities.getAsStringList(getAllProblemList()));
    }

    /**
     * Builds a fresh list each call with the added problems first and the overview problems after,
     * so duplicate detection sees both.
     */
    private List<PatientCarePlanProblemSet> getAllProblemList() {
        List<PatientCarePlanProblemSet> allList = new ArrayList<>();
        allList.addAll(_addedProblemList);
        allList.addAll(_existingProblemList);
        return allList;
    }

    private void resetErrorOnAddedProblemList() {
        if (Utilities.isNullOrEmpty(_addedProblemList))
            return;

        for (PatientCarePlanProblemSet addedProblem : _addedProblemList) {
            addedProblem.setError(null);
        }
    }

    /**
     * Validate all problems added to the list.  A problem must:
     *  1) pass its own problem validation.
     *  2) not exist in other added problems or current overview problems.
     * @return user friendly error message if one exists otherwise empty string
     */
    public String validateAllAddedProblems() {
        // Errors from a previous run are cleared first, so entries the user has fixed stop showing
        // a duplicate flag. Errors set on overview problems are not cleared here.
        resetErrorOnAddedProblemList();

        if (Utilities.isNullOrEmpty(_addedProblemList))
            return "You must add at least one problem";

        // Returns at the first per-problem error, so no duplicate flags are set in that case.
        for (PatientCarePlanProblemSet addedProblem : _addedProblemList) {
            String error = addedProblem.validateProblemOnly();
            if (!Utilities.isNullOrEmpty(error))
                return error;
        }

        // Duplicates are sought in the union, and setError is applied to overview problems as
        // well. With an added "Pain" and an existing "pain", both are flagged and the duplicate
        // message is returned.
        List<PatientCarePlanProblemSet> duplicates = CarePlanUtilities.getDuplicates(getAllProblemList());
        final String FORMAT_DUPLICATE = String.format(ResourceString.patient_careplan_validation_text_duplicate.toString(), CarePlanItemType.Problem.Type);
        if (!Utilities.isNullOrEmpty(duplicates)) {
            for (PatientCarePlanProblemSet problemSet : duplicates) {
                problemSet.setError(FORMAT_DUPLICATE);
            }

            return "Problems can not be duplicated";
        }

        return "";
    }

    /**
     * Called when the user enters problem text on the edit problem screen
     * @param index position of the added problem in the list
     * @param problemText new value for this problem
     */
    public void updateProblemText(int index, String problemText) {
        // Out-of-range indexes are ignored. Null text becomes empty, and any other text is trimmed
        // before it is stored.
        if (index < 0 || index >= _addedProblemList.size())
            return;

        PatientCarePlanProblemSet concreteProblemSet = _addedProblemList.get(index);
        PatientCarePlanProblems patientCarePlanProblem = concreteProblemSet.getItem();
        patientCarePlanProblem.setDescription(problemText == null ? "" : problemText.trim());
        patientCarePlanProblem.setTransType(TransactionType.evalTranstypeForUpdate(patientCarePlanProblem.getTransType()).Code);
        _textInputSearchValidator.setExistingTexts(CarePlanUtilities.getAsStringList(getAllProblemList()));
    }

    public PatientCarePlanTextInputValidator getTextInputSearchValidator() {
        return _textInputSearchValidator;
    }

    public List<PatientCarePlanProblemSet> getAddedProblemList() {
        return _addedProblemList;
    }

    public void addProblem(CarePlanProblems newProblem) {
        // The selection is wrapped in a problem set tied to this screen's csvid and patient, and
        // then the validator's existing texts are rebuilt.
        _addedProblemList.add(PatientCarePlanDataConverter.createPatientProblemSet(newProblem, _csvid, _patientID));

        List<String> problemDescriptionsToLookFor = CarePlanUtilities.getAsStringList(getAllProblemList());
        _textInputSearchValidator.setExistingTexts(problemDescriptionsToLookFor);
    }

    public void removeFromAddedProblemList(int index) {
        if (index < 0 || index >= _addedProblemList.size())
            return;

        _addedProblemList.remove(index);
        _textInputSearchValidator.setExistingTexts(CarePlanUtilities.getAsStringList(getAllProblemList()));
    }

    /**
     * Appends to the list the data source returns. The extra row has ID -1, no PointCare ID and
     * the Problem add-custom text, and the presenter recognises it through
     * CarePlanUtilities.isAddNewText.
     */
    public List<CarePlanProblems> getTemplateCarePlanProblems() {
        List<CarePlanProblems> templateProblems = _templateCarePlanDataSource.getProblemsByDiscipline(_disciplineid);
        templateProblems.add(templateProblems.size(),
                new CarePlanProblems(null, PatientCarePlanAddEditProblemModel.ADD_NEW_ITEM_ID, null, CarePlanItemType.Problem.AddCustomText));

        return templateProblems;
    }

    private static final int ADD_NEW_ITEM_ID = -1;
}
