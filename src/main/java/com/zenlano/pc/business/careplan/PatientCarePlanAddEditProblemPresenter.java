/*
 * Drives the add/edit problem screen: it wires the model's validator and template drop-down into
 * the view, turns drop-down selections into added problems, binds the added problems to a recycler
 * list, and validates before closing with a Save result. Control arrives through the base
 * presenter callbacks, keyed by the ID constants below, for button presses, drop-down clicks, text
 * changes and list row events. Each change to the added list goes through the model between
 * stopAdapter and startAdapter. Back closes at once when nothing was added; otherwise it asks
 * whether to save or discard.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.security.InvalidParameterException;
import java.util.List;

public class PatientCarePlanAddEditProblemPresenter extends PCBasePresenter {
    /**
     * IDs passed to and received from the view for each widget and list row.
     */
    public static final int BUTTON_SAVE = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int TEXTINPUTLAYOUT_EDITTEXT_PROBLEM = 3;
    public static final int EDITTEXT_PROBLEM = 4;
    public static final int BUTTON_CLEAR_FILTER = 6;
    public static final int RECYCLERVIEW_ID = 7;
    public static final int RECYCLERVIEW_ROW_ID = 8;
    public static final int RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM = 9;
    public static final int RECYCLERVIEW_ROW_BUTTON_REMOVE = 10;

    private PatientCarePlanAddEditProblemModel _model;

    public PatientCarePlanAddEditProblemPresenter(PCState _state, PatientCarePlanAddEditProblemModel model) {
        super(_state);

        // A null model is rejected at once because every callback reads from it.
        if (model == null)
            throw new InvalidParameterException("model cannot be null");

        this._model = model;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // Restrictions are applied before any existing text is looked at. Text already in the
        // field only toggles the clear button and is not validated here.
        setInputRestrictions();

        String searchTextOnScreen = _view.getEditText(EDITTEXT_PROBLEM);
        if (!Utilities.isNullOrEmpty(searchTextOnScreen)) {
            onSearchProblemTextChange(searchTextOnScreen);
        }

        _view.setTextInputValidator(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM, _model.getTextInputSearchValidator());
        // Loads the template problems, including the trailing add-custom row, each time onCreated
        // runs.
        _view.setDropDownListItems(EDITTEXT_PROBLEM, _model.getTemplateCarePlanProblems());
        _view.setFocus(EDITTEXT_PROBLEM, false);
    }

    /**
     * Set maxLength from the validator's column based limit and the allowable characters filter
     * on the problem search field.
     */
    private void setInputRestrictions() {
        PatientCarePlanTextInputValidator validator = _model.getTextInputSearchValidator();
        _view.setMaxLength(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM, validator.getCharactersMaxLength());
        _view.setTextInputCharactersFilter(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM, CarePlanItemType.Problem.CharacterFiltersRegex);
    }

    /**
     * With nothing added, this closes as Cancel without asking. Otherwise the Save choice goes
     * through onSave, so a failed validation keeps the screen open.
     */
    private void cancelAddEdit() {
        if (_model.getAddedProblemList().isEmpty()) {
            close(BasePresenter.ResultCodes.Cancel);
            return;
        }

        ResourceString userAnswer = _view.showMessageBox(ResourceString.ConfirmCancel_UnsavedChanges.toString(),
                ResourceString.ConfirmCancel_SaveOrDiscard.toString(),
                new ResourceString[]{
                        ResourceString.ACTION_SAVE,
                        ResourceString.ACTION_DISCARD
                },
                IBaseView.IconType.QUESTION);

        // A null answer leaves the screen open and nothing changed.
        if (userAnswer == null)
            return;

        switch (userAnswer) {
            case ACTION_DISCARD:
                close(BasePresenter.ResultCodes.Cancel);
                break;

            case ACTION_SAVE:
                onSave();
                break;
        }
    }

    /**
     * Validate all problems in addedProblems list.
     * Refreshes the list so validation errors show on each affected problem field.
     * If validation fails, displays a message box with the first encountered error.
     * @return true if validation passed and no errors were encountered, otherwise false.
     */
    private boolean validate() {
        String firstNonEmptyError = _model.validateAllAddedProblems();
        if (!Utilities.isNullOrEmpty(firstNonEmptyError)) {
            _view.showMessageBox(firstNonEmptyError);
            // Restarts the list so the rows are bound again after validation has set or cleared
            // problem errors.
            _view.startAdapter(RECYCLERVIEW_ID);
            return false;
        }

        return true;
    }
    @Override
    public void onSave() {
        if (validate())
            close(BasePresenter.ResultCodes.Save);
    }

    /**
     * The result code is stored in _resultCode before the view closes.
     */
    private void close(BasePresenter.ResultCodes result) {
        _resultCode = result.Code;
        _view.close();
    }

    @Override
    public void onBackRequested() {
        cancelAddEdit();
    }

    @Override
    public boolean onButtonPressed(int buttonID) {
        // BUTTON_CANCEL is not handled here and returns false like any unknown ID.
        switch (buttonID) {
            case BUTTON_CLEAR_FILTER:
                onClearFilter();
                return true;

            case BUTTON_SAVE:
                onSave();
                return true;
        }
        return false;
    }

    /**
     * selected an autoComplete item which may be a list of tablet data or "Add Custom"...
     *
     * @param viewId id of the view the drop down belongs to
     * @param item selected drop down item
     */
    @Override
    public void onDropDownItemClick(int viewId, Object item) {
        if (viewId != EDITTEXT_PROBLEM) {
            return;
        }

        // The cast relies on onCreated having filled this drop-down with CarePlanProblems.
        onAutoCompleteSelection((CarePlanProblems) item);
    }

    /**
     * Entry point when user selects autoComplete item from problems text editor.
     * @param item selected drop down item
     */
    private void onAutoCompleteSelection(CarePlanProblems item) {
        // Picking the -1 add-custom row uses the typed text instead of the row's label. Typing
        // "Fall risk" and picking that row validates "Fall risk" and adds it as a custom problem.
        boolean isFromCarePlanTemplate = !CarePlanUtilities.isAddNewText(CarePlanItemType.Problem, item);

        String searchProblemText = isFromCarePlanTemplate ? item.getText() : _view.getEditText(EDITTEXT_PROBLEM);
        if (searchProblemText == null) {
            searchProblemText = "";
        } else {
            searchProblemText = searchProblemText.trim();
        }

        // When validation fails nothing is added; only the clear button's visibility is synced.
        if (!_model.getTextInputSearchValidator().validate(searchProblemText)) {
            onSearchProblemTextChange(searchProblemText);
            return;
        }

        if (isFromCarePlanTemplate)
            addToAddedList(item);
        else
            onAddCustom(searchProblemText);
    }

    /**
     * Adds the problem to the added problems list.
     * Also kick off the screen adapter to refresh the list.
     *
     * @param problemToAdd problem to add to the added problems list
     */
    private void addToAddedList(CarePlanProblems problemToAdd) {
        // The adapter is stopped while the model list changes and restarted afterwards. Then the
        // search field is cleared and Save is enabled, since at least one problem now exists.
        _view.stopAdapter(RECYCLERVIEW_ID);
        _model.addProblem(problemToAdd);
        _view.startAdapter(RECYCLERVIEW_ID);

        onClearFilter();
        _view.setFocus(EDITTEXT_PROBLEM, false);
        _view.setEnabled(BUTTON_SAVE, true);
    }

    private void onAddCustom(String customProblem) {
        // The text is trimmed before the custom problem is built from it.
        addToAddedList(PatientCarePlanModel.createNewCustomProblem(customProblem.trim()));
    }

    /**
     * Shows the clear filter button only when there is search text
     */
    private void onSearchProblemTextChange(String s) {
        _view.setVisible(BUTTON_CLEAR_FILTER, Utilities.isNullOrEmpty(s) ? IBaseView.VisibilityType.GONE : IBaseView.VisibilityType.VISIBLE);
    }

    /**
     * Helper method to clear the search filter editText field
     */
    private void onClearFilter() {
        // Uses the overload that leaves the Save button alone, so added problems stay saveable
        // after the filter is cleared.
        CarePlanUtilities.clearFilter(_view, _model.getTextInputSearchValidator(), EDITTEXT_PROBLEM, BUTTON_CLEAR_FILTER);
    }

    /**
     * The model ignores an out-of-range position, but the adapter is still restarted.
     */
    private void removeFromAddedList(int index) {
        _view.stopAdapter(RECYCLERVIEW_ID);
        _model.removeFromAddedProblemList(index);
        _view.startAdapter(RECYCLERVIEW_ID);
    }

    /**
     * index must lie within the added list, since get throws otherwise. Each row gets the same
     * length limit and character filter as the search field, and its error comes from
     * validateProblemOnly.
     */
    private ListHolder getDataFromAddedList(int index) {
        PatientCarePlanProblemSet concreteProblemSet = _model.getAddedProblemList().get(index);
        ListHolder data = new ListHolder(RECYCLERVIEW_ROW_ID);

        data.setText(RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM, concreteProblemSet.getText());
        data.setClickable(RECYCLERVIEW_ROW_BUTTON_REMOVE, true);
        data.setTextInputMaxLength(RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM, _model.getTextInputSearchValidator().getCharactersMaxLength());
        data.setTextInputFilter(RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM, CarePlanItemType.Problem.CharacterFiltersRegex);
        data.setTextInputError(RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM, concreteProblemSet.validateProblemOnly());
        return data;
    }

    @Override
    public boolean onTextEditChanged(int resourceId, String newText) {
        // Only the search field is handled; other IDs return false so they are not reported as
        // consumed.
        if (resourceId != EDITTEXT_PROBLEM) {
            return false;
        }

        onSearchProblemTextChange(newText);
        return true;
    }

    @Override
    public void onListItemClick(int listViewId, int position, Object recyclerObj) {
        // Taps on rows of the added list do nothing, and any other list ID throws.
        switch (listViewId) {
            case RECYCLERVIEW_ID:
                break;

            default:
                throw new UnsupportedOperationException(String.format("Unrecognized listview or recyclerview presenterID: %d", listViewId));
        }
    }

    @Override
    public void onListItemButtonClick(int listViewId, int position, Object recyclerObj, int childId) {
        // Only the row's remove button acts; other children are ignored, and listViewId is not
        // checked.
        switch (childId) {
            case RECYCLERVIEW_ROW_BUTTON_REMOVE:
                removeFromAddedList(position);
                break;
        }
    }

    @Override
    public void onListItemEditTextChange(int listViewId, int position, Object recyclerObj, int childId, String text) {
        // The early return applies only when both the list ID and the child ID differ from those
        // of the added-problem row. Otherwise the model trims and stores the text and refreshes
        // the search validator.
        if (listViewId != RECYCLERVIEW_ID && childId != RECYCLERVIEW_ROW_EDITTEXT_ADDED_PROBLEM)
            return;

        _model.updateProblemText(position, text);
    }

    @Override
    public Object getListItemData(int listViewId, int position) {
        // Unknown list IDs throw here, as in getListItemCount, so the view can only bind
        // RECYCLERVIEW_ID.
        switch (listViewId) {
            case RECYCLERVIEW_ID:
                return getDataFromAddedList(position);

            default:
                throw new UnsupportedOperationException(String.format("Unrecognized listview or recyclerview presenterID: %d", listViewId));
        }
    }

    @Override
    public int getListItemCount(int listViewId) {
        switch (listViewId) {
            case RECYCLERVIEW_ID:
                return _model.getAddedProblemList().size();

            default:
                throw new UnsupportedOperationException(String.format("Unrecognized listview or recyclerview presenterID %d", listViewId));
        }
    }

    /**
     * Returns the model's live list rather than a copy, so callers see later changes.
     */
    public List<PatientCarePlanProblemSet> getAddedProblemList() {
        return _model.getAddedProblemList();
    }
}
