package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.PatientGoalsDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PatientGoalAddEditModel;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.reports.PatientGoalsReportPresenter;
import com.zenlano.pc.constants.ViewTypes;

/**
 * Handles adding and editing patient goals.
 * May be used as a parent or child presenter.
 */
public class PatientGoalAddEditPresenter extends PCVisitItemBasePresenter
{
    //<editor-fold desc="ID Declaration">
    public static final int BUTTON_SAVE = 1;
    public static final int BUTTON_CANCEL = 2;
    public static final int BUTTON_VIEW_MORE_COMMENTS = 3;
    public static final int EDITTEXT_GOAL = 4;
    public static final int EDITTEXT_COMMENTS = 5;
    public static final int TEXTVIEW_HISTORICAL_COMMENTS = 6;

    public static final int LAYOUT_PREVIOUS_GOAL = 7;
    public static final int TEXTVIEW_PREVIOUS_GOAL = 8;
    public static final int EDITTEXT_PREVIOUS_GOAL = 9;
    public static final int TEXTVIEW_PREVIOUS_GOAL_COMMENT = 10;
    public static final int EDITTEXT_PREVIOUS_GOAL_COMMENT = 11;
    //</editor-fold>

    private PatientGoalAddEditModel _model;

    private String _currentGoalText;
    private String _currentCommentText;
    private String _previousGoalText;
    private String _previousGoalCommentText;

    /**
     * True while the previous-goal comment fields are visible. onSave skips the previous-goal
     * prompt when this is set, so the user is asked at most once per showing.
     */
    private boolean _pgcShown;

    /**
     * Constructor.
     * @param state PCState for the current visit.
     * @param dataSource Data source provider.
     */
    public PatientGoalAddEditPresenter(
            PCState state,
            PatientGoalsDataSource dataSource)
    {
        super(state);
        common_ctor(dataSource);
    }

    /**
     * Constructor accepting a custom view. Used when this is a child presenter.
     * @param view The View that will show this presenter.
     * @param state PCState for the current visit.
     * @param dataSource Data source provider.
     */
    public PatientGoalAddEditPresenter(
            IBaseView view,
            PCState state,
            PatientGoalsDataSource dataSource)
    {
        super(state);
        common_ctor(dataSource);
        _view = view;
    }

    /**
     * Must run after super(state), because it reads _pcstate. Edits update these cached copies,
     * not the model; save and the dirty check receive the cached copies.
     */
    private void common_ctor(PatientGoalsDataSource dataSource)
    {
        _model = new PatientGoalAddEditModel(
                dataSource,
                _pcstate.Patient.getPatientID(),
                _pcstate.Visit.getCsvID(),
                _pcstate.Visit.getServiceCodeID(),
                _pcstate.Visit.getVisitDate(),
                _pcstate.Agent.getFullName());

        _currentGoalText = _model.getCurrentGoalText();
        _currentCommentText = _model.getCurrentGoalCommentText();
        _previousGoalText = _model.getPreviousGoalText();
        _previousGoalCommentText = _model.getPreviousGoalCommentText();
    }

    @Override
    public boolean allowedToStart()
    {
        // if comments are allowed but no goal is established,
        // don't allow access to the goal section
        if(_model.isCommentAllowedAndGoalNotEstablished())
        {
            // Entry is refused, but the visit item is still marked complete before the message is
            // shown.
            _initialized = false;

            _cantStartReason =
                    ResourceString.patient_goal_no_goals.toString();
            this.setVisitItemComplete(true);
            _view.showMessageBox(_cantStartReason);
        }

        return super.allowedToStart();
    }

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);

        // Runs after super.onCreated so that every control update goes to a view that exists.
        setupControls();
    }

    private void setupControls()
    {
        setControlMaxLength();
        setControlValues();
        // Comments are enabled only when the goal has text, so this step reads _currentGoalText,
        // which setControlValues has just put in the field.
        setControlEnabled();
        setControlVisibility();
    }

    private void setControlMaxLength()
    {
        _view.setMaxLength(EDITTEXT_GOAL, _model.getGoalMaxLength());
        _view.setMaxLength(EDITTEXT_PREVIOUS_GOAL, _model.getGoalMaxLength());

        _view.setMaxLength(EDITTEXT_COMMENTS, _model.getCommentsMaxLength());
        _view.setMaxLength(EDITTEXT_PREVIOUS_GOAL_COMMENT, _model.getCommentsMaxLength());
    }

    private void setControlValues()
    {
        _view.setText(EDITTEXT_GOAL, Utilities.isNullReturnGivenValue(_currentGoalText, ""));
        _view.setText(EDITTEXT_COMMENTS, Utilities.isNullReturnGivenValue(_currentCommentText, ""));
        _view.setText(TEXTVIEW_HISTORICAL_COMMENTS, Utilities.isNullReturnGivenValue(_model.getDisplayablePreviousComments(), ""));

        _view.setText(EDITTEXT_PREVIOUS_GOAL, Utilities.isNullReturnGivenValue(_previousGoalText, ""));
        _view.setText(EDITTEXT_PREVIOUS_GOAL_COMMENT, Utilities.isNullReturnGivenValue(_previousGoalCommentText, ""));
    }

    private void setControlEnabled()
    {
        _view.setEnabled(EDITTEXT_GOAL, _model.isGoalEditAllowed());
        _view.setEnabled(EDITTEXT_COMMENTS, enablePatientGoalComments());
        // The previous goal is always read-only. Only its comment can be edited.
        _view.setEnabled(EDITTEXT_PREVIOUS_GOAL, false);
    }

    private void setControlVisibility()
    {
        // Hide previous goal & comment UI when no prior comment exists
        if(_model.doesPreviousGoalCommentExist())
            showPreviousGoalCommentLayout();
        else
            hidePreviousGoalCommentLayout();
    }

    private void showPreviousGoalCommentLayout()
    {
        _view.setVisible(LAYOUT_PREVIOUS_GOAL, IBaseView.VisibilityType.VISIBLE);
        _view.hideSIP();

        _pgcShown = true;
    }

    private void hidePreviousGoalCommentLayout()
    {
        _view.setVisible(LAYOUT_PREVIOUS_GOAL, IBaseView.VisibilityType.GONE);

        _pgcShown = false;
    }

    private void viewMoreComments()
    {
        // Branch to a historical report of patient goal comments for the patient.
        PatientGoalsReportPresenter presenter =
                new PatientGoalsReportPresenter(_pcstate, true);
        _view.startView(
                ViewTypes.PatientGoalsReport,
                presenter);
    }

    private void cancel()
    {
        this.onBackRequested();
    }

    /**
     * Validates the goal and comment, optionally prompts to add a comment
     * for the previous goal, then saves and closes.
     */
    @Override
    public void onSave() {

        // Validate fields first and show message box if validation error occurs
        ResourceString rs = _model.validate(_currentGoalText, _currentCommentText);
        // On a validation error, neither the prompt nor the save runs.
        if(rs != null)  // Validation error(s)
        {
            _view.showMessageBox(rs.toString(), IBaseView.IconType.ERROR);

            return;
        }

        // If the previous goal comment UI isn't shown and the model asks for the prompt,
        // ask whether to add a comment for the prior goal.
        if(!_pgcShown && _model.showPreviousGoalCommentPrompt())
        {
            // Ask them if they wish to add a comment for the prior goal.
            ResourceString result = _view.showMessageBox(
                    ResourceString.patient_goal_previous_goal_comment_prompt_title.toString(),
                    ResourceString.patient_goal_previous_goal_comment_prompt_message.toString(),
                    new ResourceString[] { ResourceString.ACTION_NO, ResourceString.ACTION_YES },
                    IBaseView.IconType.QUESTION);

            // If they wish to add a comment, then show the PGC entry UI and exit.  Otherwise continue
            // with save processing.
            if(result == ResourceString.ACTION_YES)
            {
                // Nothing is saved here. The comment fields are now shown and _pgcShown is true,
                // so the next Save skips the prompt and saves. "No", or any other answer, falls
                // through and saves now.
                showPreviousGoalCommentLayout();
                return;
            }
        }

        // Save processing
        _model.save(_currentGoalText, _currentCommentText, _previousGoalCommentText);

        // The item is marked complete before close sets the Save result code.
        this.setVisitItemComplete(true);
        close(BasePresenter.ResultCodes.Save);
    }

    private boolean enablePatientGoalComments()
    {
        // Clearing the goal text disables the comments field. Any comment already typed stays in
        // _currentCommentText and is still passed to validate and save.
        return _model.isPatientGoalCommentEditable()  && !Utilities.isNullOrEmpty(_currentGoalText);
    }

    private void onGoalTextChange(String s)
    {
        _currentGoalText = s;

        // The comments field is enabled or disabled depending upon the goal text.
        setControlEnabled();
    }

    private void onCommentsChange(String s)
    {
        _currentCommentText = s;
    }

    private void onPreviousCommentsChange(String s)
    {
        _previousGoalCommentText = s;
    }

    @Override
    public boolean onTextEditChanged(int viewId, String value) {
        // Returns false for ids not listed here, so the caller can treat them as unhandled.
        switch(viewId)
        {
            case EDITTEXT_GOAL:
                onGoalTextChange(value);
                return true;

            case EDITTEXT_COMMENTS:
                onCommentsChange(value);
                return true;

            case EDITTEXT_PREVIOUS_GOAL_COMMENT:
                onPreviousCommentsChange(value);
                return true;
        }

        return false;
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch(buttonId)
        {
            case BUTTON_SAVE:
                onSave();
                return true;

            case BUTTON_CANCEL:
                cancel();
                return true;

            case BUTTON_VIEW_MORE_COMMENTS:
                viewMoreComments();
                return true;
        }
        return false;
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        // Asks leave/save/stay only when one of the three cached texts differs from the model's
        // view of the stored data. Otherwise the screen closes without asking.
        return _model.isGoalAndOrCommentsDirty(_currentGoalText, _currentCommentText, _previousGoalCommentText)
                ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY
                : IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    private void close(BasePresenter.ResultCodes result)
    {
        this.setResultCode(result);
        this.closeView();
    }
}
