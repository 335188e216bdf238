/*
 * Presents a checkbox list of care plan items held by a PatientCarePlanMultiSelectPickerModel. The
 * user can filter the list by search text, check rows one at a time or all at once, add a custom
 * entry typed into the search box, and then save or move forward. The view pulls rows through
 * getListItemCount and getListItemData, which read the model's filtered list. Every change to that
 * list is wrapped in stopAdapter and startAdapter so the view rebuilds only after the model has
 * changed. Save and forward both validate, set the navigate-forward flag on the problem or goal
 * model, and close with the Save result code; a parent then reads getSelectedItems.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.interfaces.IText;

import java.security.InvalidParameterException;
import java.util.List;

public class PatientCarePlanMultiSelectPickerPresenter<T extends IText> extends PCVisitItemBasePresenter
{
    /**
     * Control identifiers shared with the view; the view and this presenter address each element
     * by one of these numbers.
     */
    public static final int ADD_CUSTOM_BUTTON = 17;
    public static final int BUTTON_CLEAR_FILTER = 5;
    public static final int BUTTON_SAVE = 1;
    public static final int EDITTEXT_PROBLEM = 4;
    public static final int FLOATING_ACTION_BUTTON = 11;
    public static final int LABEL_TEXTVIEW = 15;
    public static final int RECYCLER_VIEW_MULTISELECT_ROW = 7;
    public static final int RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX = 8;
    public static final int RECYCLER_VIEW_MULTISELECT_ROW_TEXT_VIEW = 9;
    public static final int RECYCLER_VIEW_MULTISELECT_SEPARATOR = 10;
    public static final int RECYCLERVIEW_ID = 6;
    public static final int SEARCH_BUTTON = 16;
    public static final int SELECT_ALL_CHECK_BOX = 13;
    public static final int SELECT_ALL_PARENT_LAYOUT = 12;
    public static final int SELECT_ALL_TEXT_VIEW = 14;
    public static final int TEXTINPUTLAYOUT_EDITTEXT_PROBLEM = 3;
    public static final int TOOLBAR_CUSTOM_TITLE = 2;
    public static final int LL_GOAL_TITLE_AND_DESCRIPTION = 18;
    public static final int TV_GOAL_TITLE = 19;
    public static final int TV_GOAL_DESCRIPTION = 20;
    /**
     * Passed with the problem character regex when the search input filter is installed.
     */
    private static final String BLANK_SPACE = " ";
    private PatientCarePlanMultiSelectPickerModel _model;

    /**
     * All list, filter and selection state lives in the model, so a null model is rejected up
     * front.
     */
    public PatientCarePlanMultiSelectPickerPresenter(PCState pcState,PatientCarePlanMultiSelectPickerModel model)
    {
        super(pcState);
        if (model == null)
        {
            throw new InvalidParameterException("model cannot be null");
        }

        _model = model;
    }

    @Override
    public void onCreated(IBaseView baseView)
    {
        super.onCreated(baseView);

        _view.setText(TOOLBAR_CUSTOM_TITLE, _model.getTitle());
        _view.setText(LABEL_TEXTVIEW, _model.getPickerType().LabelText);
        _view.setVisible(FLOATING_ACTION_BUTTON, _model.isNextNagivationAvailable() ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        setInputRestrictions();

        // If the search box already holds text at creation, it is replayed through
        // onSearchTextChange so the clear and search buttons match it; an empty box leaves the
        // list unfiltered.
        String searchViewText = _view.getEditText(EDITTEXT_PROBLEM);
        if (!Utilities.isNullOrEmpty(searchViewText))
        {
            onSearchTextChange(searchViewText);
        }

        _view.setTextInputValidator(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM,_model.getTextInputSearchValidator());

        _view.setFocus(EDITTEXT_PROBLEM, false);

        // The floating button's enabled state depends on the current selection, so it is evaluated
        // after setup; when forward navigation is unavailable the button was hidden above and this
        // call changes nothing.
        enableDisableFab();

        enableDisableGoalTitleDescription();
    }

    /**
     * The length limit comes from the model's validator, but the problem character regex is
     * applied whatever the picker type.
     */
    private void setInputRestrictions()
    {
        _view.setMaxLength(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM, _model.getTextInputSearchValidator().getCharactersMaxLength());
        _view.setTextInputCharactersFilter(TEXTINPUTLAYOUT_EDITTEXT_PROBLEM, CarePlanItemType.Problem.CharacterFiltersRegex, BLANK_SPACE);
    }

    /**
     * With nothing selected the screen closes as Cancel at once. Otherwise the user picks save or
     * discard. Save runs through onSave, so a failed validation keeps the screen open. Any other
     * answer, such as dismissing the box, also leaves it open.
     */
    private void cancelAddEdit()
    {
        List<T> updatedSelectedItems = _model.getSelectedItems();

        if (!updatedSelectedItems.isEmpty())
        {
            ResourceString actions[] = { ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD };

            ResourceString choice = _view.showMessageBox(ResourceString.ConfirmCancel_UnsavedChanges.toString(), ResourceString.ConfirmCancel_SaveOrDiscard.toString(),
                    actions, IBaseView.IconType.QUESTION);
            if (choice == ResourceString.ACTION_SAVE)
            {
                onSave();
            }
            else if (choice == ResourceString.ACTION_DISCARD)
            {
                close(BasePresenter.ResultCodes.Cancel);
            }
        }
        else
        {
            close(BasePresenter.ResultCodes.Cancel);
        }
    }

    /**
     * The model returns error text, and null or empty text means the selections are valid. On
     * failure the message is shown, the list adapter is restarted and the caller must not close.
     */
    private boolean validate()
    {
        String errorMessage = _model.validateSelections();
        if (!Utilities.isNullOrEmpty(errorMessage))
        {
            _view.showMessageBox(errorMessage);
            _view.startAdapter(RECYCLERVIEW_ID);
            return false;
        }
        return true;
    }

    @Override
    public void onSave()
    {
        if (validate())
        {
            // False marks a plain save that does not move on to the next screen.
            navigationValidation(false);
            close(BasePresenter.ResultCodes.Save);
        }
    }

    /**
     * Only the Problem and Goal picker types set a flag; any other type leaves both models
     * untouched.
     */
    private void navigationValidation(boolean navigateForward)
    {
        if(_model.getPickerType() == CarePlanItemType.Problem)
        {
           _model.getProblemModel().setNavigateForward(navigateForward);
        }

        else if(_model.getPickerType() == CarePlanItemType.Goal)
        {
            _model.getGoalModel().setNavigateForward(navigateForward);
        }
    }

    /**
     * The result code is stored before the view closes so the parent's childFinished can read it
     * through getResultCode.
     */
    private void close(BasePresenter.ResultCodes result)
    {
        _resultCode = result.Code;
        _view.close();
    }

    @Override
    public void onBackRequested()
    {
        cancelAddEdit();
    }

    /**
     * True means the id was handled here; false leaves unknown ids to the caller.
     */
    @Override
    public boolean onButtonPressed(int id)
    {
        switch(id)
        {
            case BUTTON_SAVE:
                onSave();
                return true;

            case SEARCH_BUTTON:
                onSearch(_view.getEditText(EDITTEXT_PROBLEM));
                return true;

            case BUTTON_CLEAR_FILTER:
                onClearFilter();
                return true;

            case ADD_CUSTOM_BUTTON:

                onAddCustom(_view.getEditText(EDITTEXT_PROBLEM));
                return true;

            case FLOATING_ACTION_BUTTON:
                onNavigationNext();
                return true;

            default:
                break;
        }

        return false;
    }

    private void onNavigationNext()
    {
        if (validate())
        {
            navigationValidation(true);
            close(BasePresenter.ResultCodes.Save);
        }
    }

    /**
     * Ignored when the validator reports an error or the text is null or empty; the value is
     * trimmed before it is added. Clearing the filter afterwards empties the search box, shows the
     * whole list and recomputes the select-all state, and Save is enabled because the list has
     * changed.
     */
    private void onAddCustom(String value)
    {
        if(_model.getTextInputSearchValidator().hasError() || Utilities.isNullOrEmpty(value))
        {
            return;
        }

        _view.stopAdapter(RECYCLERVIEW_ID);

        _model.addCustomItem(value.trim());

        _view.startAdapter(RECYCLERVIEW_ID);

        onClearFilter();

        _view.setFocus(EDITTEXT_PROBLEM, false);

        _view.setEnabled(BUTTON_SAVE, true);

        _view.hideSIP();

        enableDisableFab();
    }

    /**
     * Runs on every keystroke. The clear button shows only when there is text, and the search
     * button only when the model allows filtering by that text. Emptying the box restores the full
     * list at once, while non-empty text filters nothing until search is pressed.
     */
    private void onSearchTextChange(String filterText)
    {
        final boolean isNullOrEmpty = Utilities.isNullOrEmpty(filterText);

        _view.setVisible(BUTTON_CLEAR_FILTER, isNullOrEmpty ? IBaseView.VisibilityType.GONE : IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(SEARCH_BUTTON,_model.allowSearchFilter(filterText) ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE );
        if (isNullOrEmpty)
        {
            clearListFilter();
        }
    }

    private void onSearch(String filterText)
    {
        if (Utilities.isNullOrEmpty(filterText))
        {
            clearListFilter();
        }
        else
        {
            setListFilter(filterText);
        }
    }

    /**
     * Resets the search box and validator, shows the full list, and then syncs the select-all
     * checkbox with the model.
     */
    private void onClearFilter()
    {
        CarePlanUtilities.clearFilter(_view, _model.getTextInputSearchValidator(), EDITTEXT_PROBLEM, BUTTON_CLEAR_FILTER);

        clearListFilter();

        setSelectOrUnselectAllStatus(_model.isAllItemSelected());
    }

    /**
     * The select-all row is shown again here; setListFilter hides it while a filter is active.
     */
    private void clearListFilter()
    {
        _view.setVisible(SELECT_ALL_PARENT_LAYOUT, IBaseView.VisibilityType.VISIBLE);
        _view.stopAdapter(RECYCLERVIEW_ID);
        _model.clearListFilter();
        _view.startAdapter(RECYCLERVIEW_ID);
        _view.setVisible(SEARCH_BUTTON, IBaseView.VisibilityType.GONE);
        _view.hideSIP();
    }

    /**
     * Does nothing when the model rejects the text, so the current list stays as it was.
     */
    private void setListFilter(String filterText)
    {
        if(_model.allowSearchFilter(filterText))
        {
            _view.setVisible(SELECT_ALL_PARENT_LAYOUT, IBaseView.VisibilityType.GONE);
            _view.stopAdapter(RECYCLERVIEW_ID);
            _model.setListFilter(filterText);
            _view.startAdapter(RECYCLERVIEW_ID);
            _view.hideSIP();
        }
    }

    /**
     * The position indexes the filtered list, and isSelected receives that same filtered position.
     * Disabled items are still listed, but their checkbox is disabled.
     */
    private ListHolder getDataFromAddedList(int position)
    {

        IText filteredItem = (IText) _model.getFilteredItems().get(position);

        ListHolder listholder = new ListHolder(RECYCLER_VIEW_MULTISELECT_ROW);

        listholder.setText(RECYCLER_VIEW_MULTISELECT_ROW_TEXT_VIEW, filteredItem.getText());
        listholder.setCheckState(RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX, _model.isSelected(position));
        listholder.setEnable(RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX, !_model.isItemDisabled(filteredItem));

        return listholder;
    }

    @Override
    public boolean onTextEditChanged(int editTextId, String newcharText)
    {
        if(editTextId == EDITTEXT_PROBLEM)
        {
            onSearchTextChange(newcharText);
            return true;
        }
        return false;
    }

    /**
     * Always returns false, even when the select-all box was handled.
     */
    @Override
    public boolean onCheckedChanged(int checkBoxId,boolean isChecked)
    {
        if(checkBoxId == SELECT_ALL_CHECK_BOX)
        {
            if(isChecked)
            {
                selectAll();
            }
            else
            {
               unselectAll();
            }
            enableDisableFab();
        }
        return false;
    }

    /**
     * Once every row is selected, the label switches to the unselect-all text.
     */
    private void selectAll()
    {
        _view.setText(SELECT_ALL_TEXT_VIEW, ResourceString.patient_careplan_unselect_all.toString());
        _model.setSelectUnselectAll(true);
        _view.startAdapter(RECYCLERVIEW_ID);
    }

    private void unselectAll()
    {
        _view.setText(SELECT_ALL_TEXT_VIEW, ResourceString.patient_careplan_select_all.toString());
        _model.setSelectUnselectAll(false);
        _view.startAdapter(RECYCLERVIEW_ID);
    }

    /**
     * After the toggle, the forward button and the select-all box are resynced; for example,
     * checking the last unchecked row turns select-all on.
     */
    private void toggleRowSelection(int position)
    {
        _model.toggleChecked(position);
        enableDisableFab();
        setSelectOrUnselectAllStatus(_model.isAllItemSelected());
    }

    private void setSelectOrUnselectAllStatus(boolean isAllChecked)
    {
        ResourceString textViewTextResourceString = isAllChecked ? ResourceString.patient_careplan_unselect_all : ResourceString.patient_careplan_select_all;

        final String selectAllText = textViewTextResourceString.toString();

        _view.setText(SELECT_ALL_TEXT_VIEW, selectAllText);
        _view.setCheckButton(SELECT_ALL_CHECK_BOX,isAllChecked);
    }

    /**
     * Enabled only while at least one item is selected, and only touched when forward navigation
     * exists.
     */
    private void enableDisableFab()
    {
        if(_model.isNextNagivationAvailable())
        {
            _view.setEnabled(FLOATING_ACTION_BUTTON,!_model.getSelectedItems().isEmpty());
        }
    }

    /**
     * The goal header appears only on the intervention screen and shows the model's goal
     * description.
     */
    private void enableDisableGoalTitleDescription()
    {
        if(_model.isInterventionScreen())
        {
            _view.setVisible(LL_GOAL_TITLE_AND_DESCRIPTION,IBaseView.VisibilityType.VISIBLE);
            _view.setText(TV_GOAL_TITLE, "Goal");
            _view.setText(TV_GOAL_DESCRIPTION,_model.getGoalDescription());

        }
    }

    @Override
    public void onListItemCheckChange(int presenterId,
                                      int position,
                                      Object data,
                                      int checkboxId,
                                      boolean isChecked)
    {
        // Only the row checkbox toggles a selection; other controls in the row are ignored.
        if (checkboxId == RECYCLER_VIEW_MULTISELECT_ROW_CHECK_BOX)
        {
            toggleRowSelection(position);
        }
    }

    /**
     * Read by the parent after this picker closes with Save.
     */
    public List<T> getSelectedItems()
    {
        return _model.getSelectedItems();
    }

    /**
     * Any list id other than RECYCLERVIEW_ID throws, and getListItemCount does the same.
     */
    @Override
    public Object getListItemData(int presenterId, int position)
    {
        switch (presenterId)
        {
            case RECYCLERVIEW_ID:
                return getDataFromAddedList(position);

            default:
                throw new UnsupportedOperationException(String.format("Unrecognized listview or recyclerview presenterID: %d", presenterId));
        }
    }

    @Override
    public int getListItemCount(int presenterId)
    {
        switch (presenterId)
        {
            case RECYCLERVIEW_ID:
                return _model.getFilteredItems().size();

            default:
                throw new UnsupportedOperationException(String.format("Unrecognized listview or recyclerview presenterID %d", presenterId));
        }
    }

}
