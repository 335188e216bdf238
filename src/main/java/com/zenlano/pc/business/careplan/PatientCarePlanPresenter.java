/*
 * Shows a patient's care plan as a list of problem sets with their goals and coordinates two child
 * screens: a multi-select picker for adding problems and an edit screen for one problem set.
 * Problems chosen in the picker are added to the model and saved at once. The presenter then walks
 * the model's queue of problem sets to be addressed, opening an edit screen on a copy of each in
 * turn as the previous one closes. Any save or edit sets _carePlanUpdated; when leaving outside a
 * visit, that flag triggers prompts that can keep the screen open, confirm the changes, or delete
 * the care plan for the visit, before the visit item's completion is set.
 */
package com.zenlano.pc.business.careplan;

import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.careplan.ObjectMappings.CarePlanObjectMappings;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.PatientCarePlanViewMode;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.security.InvalidParameterException;
import java.util.List;

public class PatientCarePlanPresenter extends PCVisitItemBasePresenter
{
    public static final int BUTTON_ADD = 1;
    public static final int RECYCLERVIEW_ID = 2;
    public static final int RECYCLERVIEW_ROW_ID = 3;
    public static final int RECYCLERVIEW_ROW_TEXTVIEW_PROBLEM = 4;
    public static final int RECYCLERVIEW_ROW_TEXTVIEW_GOALS = 5;
    public static final int RECYCLERVIEW_ROW_BUTTON_EDIT = 6;
    public static final int RECYCLERVIEW_ROW_BUTTON_DELETE = 7;
    public static final int TEXTVIEW_EMPTY_LABEL = 8;
    private static final String GOAL_DESCRIPTION = "";
    private static final PatientCarePlanEditModel _goalModel = null;
    private final PatientCarePlanModel _model;
    private final String _emptyMessage;
    /**
     * True while the screen steps through the queue, so closing one edit screen opens the next;
     * cleared by a cancel and by a direct edit.
     */
    private boolean _toggleNextProblemSetForm = false;
    /**
     * Set by every save and every successful edit; validateCancel reads it to decide whether
     * leaving needs a prompt.
     */
    private boolean _carePlanUpdated = false;
    private PatientCarePlanViewMode _viewMode;

    /**
     * A null model is rejected; the empty-plan message is formatted once, here.
     */
    public PatientCarePlanPresenter(PCState pcState,PatientCarePlanModel model,PatientCarePlanViewMode viewMode )
    {
        super(pcState);

        if(model == null)
        {
            throw new InvalidParameterException("model cannot be null");
        }

        _model = model;

        // the patient name is shown in the empty care plan label
        _emptyMessage = String.format(ResourceString.patient_careplan_empty_label.toString(),_pcstate.Patient.getPatientName());
        _viewMode = viewMode;

    }

    @Override
    protected void onCreated(IBaseView baseView)
    {
        super.onCreated(baseView);

        populateControls();
        setEmptyLabelVisibility();
    }

    private void populateControls()
    {
        _view.setText(TEXTVIEW_EMPTY_LABEL,_emptyMessage);
    }

    /**
     * Cancel stops the sequence and empties the remaining queue. Save, CancelAfterDataSaved and
     * CancelAfterDelete refresh the list and mark the plan updated, and a delete also shows a
     * notification. If the sequence is still active, the finished set is removed and the next one
     * opens; with a queue of A and B, saving A opens B, while cancelling A opens nothing.
     */
    private void onEditProblemSetDone(PatientCarePlanProblemSet problemSet, BasePresenter.ResultCodes resultCode)
    {
        switch(resultCode)
        {
            case Cancel:
                _toggleNextProblemSetForm = false;
                _model.clearProblemSetsToBeAddressed();
                break;

            case CancelAfterDelete:
                _view.showNotification("Problem deleted.");
                // falls through to refresh the list
            case CancelAfterDataSaved:
            case Save:
                refreshProblemSet();
                _carePlanUpdated = true;
                break;

            default:
                break;
        }

        if (_toggleNextProblemSetForm)
        {
            _model.removeFromProblemSetsToBeAddressed(problemSet);
            addressNextProblemSet();
        }
    }

    /**
     * Restarting the adapter makes the view re-query the count and the rows from the model.
     */
    private void refreshProblemSet()
    {
        _view.stopAdapter(RECYCLERVIEW_ID);
        _view.startAdapter(RECYCLERVIEW_ID);
    }

    /**
     * The picker matters only when it closed with Save. An edit screen is handled on any result,
     * with its numeric code mapped back through find.
     */
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        if (presenter instanceof PatientCarePlanMultiSelectPickerPresenter && presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            PatientCarePlanMultiSelectPickerPresenter<CarePlanProblems> problemPresenter = (PatientCarePlanMultiSelectPickerPresenter<CarePlanProblems>) presenter;
            onAddProblems(problemPresenter.getSelectedItems());
        }
        else if(presenter instanceof PatientCarePlanEditPresenter)
        {
            PatientCarePlanEditPresenter editPresenter = (PatientCarePlanEditPresenter) presenter;
            onEditProblemSetDone(editPresenter.getResult(), BasePresenter.ResultCodes.find(presenter.getResultCode()));
        }
    }

    private void setEmptyLabelVisibility()
    {
        if(_model.hasPatientCarePlan())
        {
            _view.setVisible(RECYCLERVIEW_ID, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.GONE);
        }
        else
        {
            _view.setVisible(RECYCLERVIEW_ID, IBaseView.VisibilityType.GONE);
            _view.setVisible(TEXTVIEW_EMPTY_LABEL, IBaseView.VisibilityType.VISIBLE);
        }
    }

    /**
     * A null or empty list is ignored. The adapter is stopped while the model changes and is
     * saved, and only afterwards does the queue walk begin.
     */
    private void onAddProblems(List<CarePlanProblems> problems)
    {
        if(Utilities.isNullOrEmpty(problems))
        {
            return;
        }

        _view.stopAdapter(RECYCLERVIEW_ID);
        _model.addProblems(problems);
        save();
        setEmptyLabelVisibility();
        _view.startAdapter(RECYCLERVIEW_ID);

        addressNextProblemSet();
    }

    /**
     * When the queue is empty nothing opens. The edit screen gets a copy, so the listed set
     * changes only through the model.
     */
    private void addressNextProblemSet()
    {
        final PatientCarePlanProblemSet problemSet = _model.getNextProblemSetToBeAddressed();
        if (problemSet != null)
        {
            _toggleNextProblemSetForm = true;
            // edit a copy of the problem set
            launchCarePlanEdit(new PatientCarePlanProblemSet(problemSet));
        }
    }

    /**
     * Opens only when the model's navigate-forward flag is set; onEditProblemSet sets it first, so
     * direct edits always open.
     */
    @SuppressWarnings("unchecked")
    private void launchCarePlanEdit(PatientCarePlanProblemSet problemSet)
    {
        if(_model.isNavigateForward())
        {
            _view.startView(ViewTypes.PatientCarePlanEdit, new PatientCarePlanEditPresenter(_pcstate, new PatientCarePlanEditModel(_pcstate, problemSet, new CarePlanDataSource(_db)),_model,_viewMode));
        }
    }

    /**
     * The position indexes the model's problem sets. Removal is saved immediately and the empty
     * label is updated afterwards.
     */
    private void onRemoveProblem(int position)
    {
        final PatientCarePlanProblemSet problemSet = _model.getProblemSets().get(position);

        if (confirmDeletion(problemSet))
        {
            _view.stopAdapter(RECYCLERVIEW_ID);
            _model.removeProblem(problemSet);
            save();
            _view.startAdapter(RECYCLERVIEW_ID);
            setEmptyLabelVisibility();
        }
    }

    /**
     * Only an explicit Delete confirms; Cancel or dismissing the box keeps the problem.
     */
    private boolean confirmDeletion(PatientCarePlanProblemSet problemSet)
    {
        boolean confirmed = false;

        ResourceString actions[] = { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };

        String problemText = problemSet.getText();

        String message = String.format(ResourceString.patient_careplan_confirmation_removing_problem.toString(),
                                       problemText);

        ResourceString choice = _view.showMessageBox(message, actions, IBaseView.IconType.QUESTION);
        if (choice == ResourceString.ACTION_DELETE)
        {
            confirmed = true;
        }

        return confirmed;
    }

    /**
     * The model returns error text, and non-empty text is shown as an error. The plan is marked
     * updated even when the save failed.
     */
    private void save()
    {
        String errorMessage = _model.save(true);
        if (!Utilities.isNullOrEmpty(errorMessage))
        {
            _view.showMessageBox(errorMessage, IBaseView.IconType.ERROR);
        }
        _carePlanUpdated = true;
    }

    /**
     * The screen stays open unless validateCancel agrees. Completion is recorded before the base
     * back handling runs.
     */
    @Override
    public void onBackRequested()
    {
        if (validateCancel())
        {
            markVisitItemCompletionIfValid();
            super.onBackRequested();
        }
    }

    /**
     * Inside a visit, or with no changes, leaving is allowed at once. Otherwise an invalid problem
     * set offers Update or Discard: Update or dismissing keeps the screen open, and Discard
     * deletes the visit's care plan and leaves. A fully valid plan asks to save or discard
     * instead.
     */
    private boolean validateCancel()
    {
        boolean validate = true;

        if (!_pcstate.isInVisit() && _carePlanUpdated)
        {
            String invalidProblem = _model.isValid();
            if (!Utilities.isNullOrEmpty(invalidProblem))
            {
                ResourceString[] actions = { ResourceString.ACTION_UPDATE, ResourceString.ACTION_DISCARD };

                ResourceString choice = _view.showMessageBox(
                        ResourceString.PATIENT_CAREPLAN_UPDATE_INCOMPLETE_PROBLEM_SET.toString(),
                        String.format(ResourceString.PATIENT_CAREPLAN_ADDRESS_BEFORE_SAVING_WARNING.toString(), invalidProblem),
                        actions, IBaseView.IconType.NONE);

                if (choice == null || choice == ResourceString.ACTION_UPDATE)
                {
                    validate = false;
                }
                else
                {
                    _model.deleteCarePlanForVisit();
                }
            }
            else
            {
                validate = askUserToSaveOrDiscardChanges();
            }
        }

        return validate;
    }

    /**
     * Dismissing the prompt returns false and keeps the screen open. Save stamps the transaction
     * with the current time and updates the outside-visit status; Discard deletes the visit's care
     * plan.
     */
    private boolean askUserToSaveOrDiscardChanges()
    {
        boolean validate = false;

        LibraryResourceString[] actions = { LibraryResourceString.ACTION_SAVE, LibraryResourceString.ACTION_DISCARD };

        LibraryResourceString choice = _view.showMessageBox(
                ResourceString.CONFIRM_CAREPLAN_UPDATE_TITLE.toString(),
                ResourceString.CONFIRM_CAREPLAN_UPDATE.toString(),
                actions, IBaseView.IconType.NONE);
        if (choice != null)
        {
            switch (choice)
            {
                case ACTION_SAVE:
                    validate = true;
                    _model.setTransactionDate(new HDateTime());
                    _model.updatePatientCarePlanOutsideVisitStatus();
                    break;

                case ACTION_DISCARD:
                    validate = true;
                    _model.deleteCarePlanForVisit();
                    break;

                default:
                    break;
            }
        }
        return validate;
    }

    /**
     * Complete only when no problem set is invalid and every intervention is addressed.
     */
    private void markVisitItemCompletionIfValid()
    {
        boolean isValid =   Utilities.isNullOrEmpty(_model.isValid())
                            && _model.interventionsAreAddressed();

        setVisitItemComplete(isValid);
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        switch(id)
        {
            case BUTTON_ADD:
                launchAddProblems();
            return true;

            default:
                break;
        }

        return false;
    }

    /**
     * The picker receives the existing problem sets converted to picker items, the template
     * problems and this care plan model; its Save result returns to childFinished.
     */
    private void launchAddProblems()
    {
        PatientCarePlanMultiSelectPickerModel model = new PatientCarePlanMultiSelectPickerModel<>(
                CarePlanItemType.Problem,
                CarePlanObjectMappings.convertProblems(_model.getProblemSets()),
                _model.getTemplateCarePlanProblems(), "Add Problems", true, "", _model,_goalModel);
        _view.startView(ViewTypes.PatientCarePlanMultiSelectPicker, new PatientCarePlanMultiSelectPickerPresenter<>(_pcstate, model));
    }

    /**
     * Forcing navigate-forward makes the edit screen open, and clearing the sequence flag means
     * closing it opens nothing else.
     */
    private void onEditProblemSet(int position)
    {
        _model.setNavigateForward(true);
        _toggleNextProblemSetForm = false;
        launchCarePlanEdit(new PatientCarePlanProblemSet(_model.getProblemSets().get(position)));
    }

    /**
     * A row click and the row's Edit button both open the edit screen.
     */
    @Override
    public void onListItemClick(int presenterId, int position, Object data)
    {
        switch (presenterId)
        {
            case RECYCLERVIEW_ID:
               onEditProblemSet(position);
            break;

            default:
                break;
        }
    }

    @Override
    public void onListItemButtonClick(int presenterId, int position, Object data, int buttonId )
    {
        switch (buttonId)
        {
            case RECYCLERVIEW_ROW_BUTTON_EDIT:
                onEditProblemSet(position);
            break;

            case RECYCLERVIEW_ROW_BUTTON_DELETE:
                onRemoveProblem(position);
            break;
            default:
                break;
        }
    }

    /**
     * Each row shows the problem text and its goals as HTML, with the Delete button hidden.
     */
    private ListHolder getDataFromPatientCarePlan(int position)
    {
        final PatientCarePlanProblemSet problemSet = _model.getProblemSets().get(position);

        ListHolder listholder = new ListHolder(RECYCLERVIEW_ROW_ID);

        listholder.setText(RECYCLERVIEW_ROW_TEXTVIEW_PROBLEM, problemSet.getText());
        listholder.setTextHTML(RECYCLERVIEW_ROW_TEXTVIEW_GOALS, CarePlanUtilities.getAsHtml(problemSet.getGoals()));

        listholder.setClickable(RECYCLERVIEW_ROW_BUTTON_EDIT, true);
        listholder.setVisibility(RECYCLERVIEW_ROW_BUTTON_DELETE, IBaseView.VisibilityType.GONE);
        listholder.setClickable(RECYCLERVIEW_ROW_TEXTVIEW_PROBLEM, true);

        return listholder;
    }

    /**
     * The presenter id is ignored; this screen has a single list, backed by the model's problem
     * sets.
     */
    @Override
    public Object getListItemData(int presenterId, int position)
    {
        return getDataFromPatientCarePlan(position);
    }

    @Override
    public int getListItemCount(int presenterId)
    {
        return _model.getProblemSets().size();
    }
}
