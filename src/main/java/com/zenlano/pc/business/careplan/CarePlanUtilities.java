/*
 * Stateless helpers shared by the care plan screens for matching, de-duplicating and formatting
 * IText entries, building the text input validator for an item kind, and creating concrete
 * Problem, Goal and Intervention records. Text comparisons ignore case, while ID lookups compare
 * unboxed integers. The maximum length for each kind comes from the schema column that stores that
 * kind, so createValidator ties the input limit to storage size. The ID -1 marks the synthetic
 * add-custom entry that createNewItem produces and isAddNewText recognises.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.IText;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.util.ArrayList;
import java.util.List;

public final class CarePlanUtilities {

    private CarePlanUtilities() {
    }

    /**
     * These table and column pairs let getMaxLength read the schema length for each kind. Outcomes
     * are stored in the response column rather than in description.
     */
    private static final String TABLE_NAME_PROBLEM = "PatientCarePlanProblems";
    private static final String TABLE_NAME_GOAL = "PatientCarePlanGoals";
    private static final String TABLE_NAME_INTERVENTION = "PatientCarePlanInterventions";
    private static final String TABLE_NAME_INTERVENTION_OUTCOME = "PatientCarePlanInterventionsDocumentation";

    private static final String COLUMN_NAME_PROBLEM = "description";
    private static final String COLUMN_NAME_GOAL = "description";
    private static final String COLUMN_NAME_INTERVENTION = "description";
    private static final String COLUMN_NAME_INTERVENTION_OUTCOME = "response";

    /**
     * Set of characters to restrict from tablet input.
     * Matches every character outside tab, newline, carriage return, the ASCII range \x00-\x7F
     * and the range \xA0 through \xFF.
     */
    static final String CHARACTER_FILTERS = "[^\t\n\r\\x00-\\x7F\\xA0-\\xFF]";

    /**
     * Returns true when any element's text equals textToFind ignoring case; an empty list gives
     * false.
     */
    public static <T extends IText> boolean exists(String textToFind, List<T> listToSearch) {
        for (T textItem : listToSearch) {
            if (textItem.getText().equalsIgnoreCase(textToFind))
                return true;
        }
        return false;
    }

    /**
     * Collects every element whose text matches some other element's text ignoring case: for
     * ["Pain", "pain", "Fever"] it returns both Pain entries and not Fever. The call resolves to
     * the private T overload rather than the public String one because item is an IText.
     */
    static <T extends IText> List<T> getDuplicates(List<T> items) {
        List<T> duplicates = new ArrayList<>();
        for (T item : items) {
            if (exists(item, items) && !duplicates.contains(item))
                duplicates.add(item);
        }
        return duplicates;
    }

    /**
     * The element itself is skipped by reference, so an item is never counted as its own
     * duplicate, while two distinct objects with equal text still match.
     */
    private static <T extends IText> boolean exists(T item, List<T> items) {
        for (T textItem : items) {
            if (textItem == item)
                continue;

            if (textItem.getText().equalsIgnoreCase(item.getText()))
                return true;
        }

        return false;
    }

    /**
     * Returns the index of the first element whose non-null ID equals itemID by value, skipping
     * elements with a null ID. A null itemID, or a list that Utilities.isNullOrEmpty rejects,
     * yields notFoundValue.
     */
    public static <T extends IText> int find(Integer itemID, List<T> listToSearch, int notFoundValue) {
        if (itemID == null || Utilities.isNullOrEmpty(listToSearch))
            return notFoundValue;

        for (int i = 0; i < listToSearch.size(); i++) {
            T item = listToSearch.get(i);
            if (item.getID() == null)
                continue;

            if (itemID.intValue() == item.getID().intValue())
                return i;
        }

        return notFoundValue;
    }

    /**
     * Works like find but compares getPointCareID() with case-sensitive equals, so elements with a
     * null PointCare ID never match.
     */
    static <T extends IText> int findByPointCareID(String searchPointCareID, List<T> listToSearch, int notFoundValue) {
        if (searchPointCareID == null || Utilities.isNullOrEmpty(listToSearch))
            return notFoundValue;

        for (int i = 0; i < listToSearch.size(); i++) {
            T item = listToSearch.get(i);
            if (searchPointCareID.equals(item.getPointCareID()))
                return i;
        }

        return notFoundValue;
    }

    /**
     * Returns the first index whose text equals description ignoring case, else notFoundValue.
     */
    public static <T extends IText> int findByDescription(String description, List<T> listToSearch, int notFoundValue) {
        if (description == null || Utilities.isNullOrEmpty(listToSearch))
            return notFoundValue;

        for (int i = 0; i < listToSearch.size(); i++) {
            T item = listToSearch.get(i);
            if (description.equalsIgnoreCase(item.getText()))
                return i;
        }

        return notFoundValue;
    }

    /**
     * Fills the localized duplicate message with field, then appends each entry of allFields on
     * its own line.
     */
    public static String getDuplicateErrorMessage(String field, List<String> allFields) {
        StringBuilder sb = new StringBuilder(String.format(ResourceString.patient_careplan_validation_duplicates.toString(), field));

        for (String s : allFields) {
            sb.append("\n").append(s);
        }

        return sb.toString();
    }

    /**
     * Joins the texts, each passed through Utilities.htmlSafe, with a blank line between entries
     * and none at the end. For example, ["A", "B"] becomes "A<br><br>B", and an empty list gives
     * an empty string.
     */
    public static <T extends IText> String getAsHtml(List<T> accumulatedText) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < accumulatedText.size(); i++) {
            sb.append(Utilities.htmlSafe(accumulatedText.get(i).getText()));

            if (i < accumulatedText.size() - 1)
                sb.append("<br><br>");
        }

        return sb.toString();
    }

    /**
     * Returns a new list of the same size, with each element built by the copy constructor from
     * the input at the same position.
     */
    public static List<PatientCarePlanProblemSetIntervention> copyInterventions(List<PatientCarePlanProblemSetIntervention> toClone) {
        List<PatientCarePlanProblemSetIntervention> copy = new ArrayList<>(toClone.size());
        for (int i = 0; i < toClone.size(); i++) {
            copy.add(new PatientCarePlanProblemSetIntervention(toClone.get(i)));
        }
        return copy;
    }

    /**
     * Same as copyInterventions, for goals.
     */
    public static List<PatientCarePlanProblemSetGoal> copyGoals(List<PatientCarePlanProblemSetGoal> toClone) {
        List<PatientCarePlanProblemSetGoal> copy = new ArrayList<>(toClone.size());
        for (int i = 0; i < toClone.size(); i++) {
            copy.add(new PatientCarePlanProblemSetGoal(toClone.get(i)));
        }
        return copy;
    }

    /**
     * Maps each element to its text in order; add(i, …) appends, because i always equals the
     * current size.
     */
    public static <T extends IText> List<String> getAsStringList(List<T> items) {
        List<String> returnStrings = new ArrayList<>(items.size());

        for (int i = 0; i < items.size(); i++)
            returnStrings.add(i, items.get(i).getText());

        return returnStrings;
    }

    /**
     * Reads the schema column length for the table that backs each kind. The default branch throws
     * for any constant without a mapping, so a new CarePlanItemType needs a case here.
     */
    private static int getMaxLength(CarePlanItemType itemType) {
        switch (itemType) {
            case Problem:
                return BusinessApplication.getSchemaTableColumn(TABLE_NAME_PROBLEM, COLUMN_NAME_PROBLEM).getLength();

            case Goal:
                return BusinessApplication.getSchemaTableColumn(TABLE_NAME_GOAL, COLUMN_NAME_GOAL).getLength();

            case Intervention:
                return BusinessApplication.getSchemaTableColumn(TABLE_NAME_INTERVENTION, COLUMN_NAME_INTERVENTION).getLength();

            case InterventionOutcome:
                return BusinessApplication.getSchemaTableColumn(TABLE_NAME_INTERVENTION_OUTCOME, COLUMN_NAME_INTERVENTION_OUTCOME).getLength();

            default:
                throw new UnsupportedValueException(String.format("%s is not implemented.", itemType.toString()));
        }

    }

    /**
     * The validator gets existingStrings both at construction and through setExistingTexts. Its
     * counter limit is the column length from getMaxLength.
     */
    static PatientCarePlanTextInputValidator createValidator(CarePlanItemType itemType, String labelText, List<String> existingStrings) {
        PatientCarePlanTextInputValidator retval = new PatientCarePlanTextInputValidator(itemType, existingStrings);
        retval.setHintText(labelText);
        retval.setCounterMaxLength(getMaxLength(itemType));
        retval.setExistingTexts(existingStrings);
        return retval;
    }

    /**
     * Clears the validator error and the text, hides the clear button and disables save. The
     * four-argument overload below does the same but leaves the save button as it is.
     */
    public static void clearFilter(IBaseView view, PatientCarePlanTextInputValidator validator, int editTextViewID, int clearFilterButtonID, int saveButtonID) {
        validator.clearError();
        view.setText(editTextViewID, "");
        view.setVisible(clearFilterButtonID, IBaseView.VisibilityType.GONE);
        view.setEnabled(saveButtonID, false);
    }

    static void clearFilter(IBaseView view, PatientCarePlanTextInputValidator validator, int editTextViewID, int clearFilterButtonID) {
        validator.clearError();
        view.setText(editTextViewID, "");
        view.setVisible(clearFilterButtonID, IBaseView.VisibilityType.GONE);
    }

    /**
     * Returns false for a null itemType without touching iText. Otherwise it is true only when
     * iText's ID equals -1, as on the entry from createNewItem or the model's appended template
     * row.
     */
    public static boolean isAddNewText(CarePlanItemType itemType, IText iText) {
        return itemType != null && Integer.valueOf(CarePlanUtilities.ID_ADD_NEW_ITEM).equals(iText.getID());
    }

    /**
     * Requires a template ID or a non-empty PointCare ID, non-empty text, and text at least
     * MinCharactersLength long. For a Problem with ID 5, the text "Fall" passes and "Fa" fails.
     */
    static boolean itemDescriptionHasMinimumRequiredLength(CarePlanItemType type, IText item) {
        boolean itemHasMathingTemplateID = item.getID() != null || !Utilities.isNullOrEmpty(item.getPointCareID());

        return itemHasMathingTemplateID
                && !Utilities.isNullOrEmpty(item.getText())
                && item.getText().length() >= type.MinCharactersLength;
    }

    /**
     * Creates a record with neither an ID nor a PointCare ID.
     */
    public static IText newInstance(CarePlanItemType itemType, String description) {
        return newInstance(itemType, description, null, null);
    }

    /**
     * Builds the concrete record for Problem, Goal or Intervention with a null first argument.
     * InterventionOutcome falls into the default branch and throws UnsupportedValueException.
     */
    public static IText newInstance(CarePlanItemType itemType, String description, Integer id, Integer pointCareID) {
        switch (itemType) {
            case Problem:
                return new CarePlanProblems(null, id, pointCareID, description);

            case Goal:
                return new CarePlanGoals(null, id, pointCareID, description);

            case Intervention:
                return new CarePlanInterventions(null, id, pointCareID, description);

            case InterventionOutcome:
                //intentional drop-thru
            default:
                throw new UnsupportedValueException(String.format("Unsupported CarePlanItemType: %s", itemType.toString()));
        }
    }

    /**
     * True only when the item has a non-null ID; the PointCare ID is not considered.
     */
    static boolean isFromCarePlanTemplate(IText iText) {
        return iText.getID() != null;
    }

    /**
     * Creates the -1 entry whose text is the kind's AddCustomText, which isAddNewText later
     * recognises. For InterventionOutcome this throws through newInstance.
     */
    public static IText createNewItem(CarePlanItemType itemType) {
        return newInstance(itemType, itemType.AddCustomText, ID_ADD_NEW_ITEM, null);
    }

    public static boolean asteriskDetected(CarePlanItemType carePlanItemType, IText item) {
        if (!carePlanItemType.mAsteriskDetectionEnabled)
            return false;
        return Utilities.containsAsterisk(item.getText());
    }

    /**
     * ID of the add-custom entry. PatientCarePlanAddEditProblemModel uses the same value -1 for
     * its own template row, and the two must stay equal for isAddNewText to recognise that row.
     */
    private static final int ID_ADD_NEW_ITEM = -1;
}
