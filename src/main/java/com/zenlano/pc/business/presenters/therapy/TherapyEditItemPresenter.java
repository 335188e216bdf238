/*
 * Edits one therapy item through a working item, _tempItem, built from the caller's item. Every
 * view callback writes only to _tempItem, and onSave writes its values back onto _item and commits
 * it, so cancelling leaves _item untouched. onCreated fills the view by item type, LIST using
 * spinners and NUMERIC using text fields, and by whether short and long term goals are in use.
 * After that, setControls and then updateCarryoverRelated enable controls from the status, the
 * goal rights and the assistant flag. Comment edits open a PCTextEntryPresenter child, and its
 * saved text comes back through childFinished.
 */
package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.therapy.TherapyCategoryInfo;
import com.zenlano.pc.business.therapy.TherapyHelper;
import com.zenlano.pc.business.therapy.TherapyItemInfo;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;

/**
 * Responsible for the editing of a single therapy item
 * Handles enabling of the fields based on if there is a status
 * Also handles the prompting for a long term goal
 */
public class TherapyEditItemPresenter extends PCBasePresenter
{
    /**
     * Ids the view uses to route events here; SAVE_BUTTON and MENU_VITALSIGNS share 100 but arrive
     * through different handlers, onButtonPressed and onOptionsItemSelected.
     */
    public static final int SAVE_BUTTON = 100;
    public static final int CANCEL_BUTTON = 101;
    public static final int ITEM_NAME = 1;
    public static final int GOAL_SPINNER = 2;
    public static final int GOAL_CONTROL_NUMERIC = 4;
    public static final int LTG_GOAL_SPINNER = 3;
    public static final int LTG_GOAL_CONTROL_NUMERIC = 5;
    public static final int STATUS_SPINNER = 6;
    public static final int STATUS_CONTROL_NUMERIC = 7;
    public static final int COMMENT_CONTROL = 8;
    public static final int LTG_COMMENT_CONTROL = 9;
    public static final int COMMENT_BUTTON = 10;
    public static final int LTG_COMMENT_BUTTON = 11;
    public static final int STG_DATE_BUTTON = 12;
    public static final int LTG_DATE_BUTTON = 13;
    public static final int CARRYOVER_GROUP = 14;
    public static final int CARRYOVER_YES_BUTTON = 15;
    public static final int CARRYOVER_NO_BUTTON = 16;
    public static final int CARRYOVER_ICON = 17;

    public static final int MENU_VITALSIGNS = 100;

    /**
     * Read once from the therapy data; when true, carryover is forced to CARRYOVER, carryover
     * check events are swallowed, and validation messages no longer stop a save.
     */
    private boolean _isAgentAnAssistant = false;
    /**
     * When true, long term goal, comment and date controls are filled and saved, and the status
     * decides which controls are enabled.
     */
    private boolean _useSTGLTG = false;
    private boolean _promptForLTG = false;
    /**
     * Records which comment the open text entry child is editing; a comment button sets one and
     * clears the other, and childFinished clears it after a saved result.
     */
    private boolean _setComment = false;
    private boolean _setLTGComment = false;
    private TherapyHelper _therapyData = null;
    /**
     * The caller's item; only onSave writes to it, after validation passes and no long term goal
     * prompt sends the user back.
     */
    private final TherapyItemInfo _item;
    /**
     * All edits land here, and its isDirty result decides whether leaving asks to save.
     */
    private final TherapyItemInfo _tempItem; // Local copy to allow us to cancel out
    /**
     * Taken from the original item at construction and never changed, so goal fields stay locked
     * or open for the life of this presenter.
     */
    private boolean _canEditGoals;
    private boolean _hasVitalSigns;


    /**
     * All flags are read once here; the category is used only for its long term goal prompt
     * setting, and later changes to the therapy data or category are not seen.
     */
    TherapyEditItemPresenter(final PCState state,
                             final TherapyItemInfo item,
                             final TherapyHelper therapyData,
                             final TherapyCategoryInfo category) {

        super(state);

        _item = item;
        _therapyData = therapyData;
        _tempItem = new TherapyItemInfo(item);
        _isAgentAnAssistant = _therapyData.isAgentAnAssistant();
        _canEditGoals = _item.canAgentSetGoal();
        _useSTGLTG = _therapyData.isUsingSTGLTG();
        _promptForLTG = category.promptForLTG();
        // Decides in onMenuSetup whether the vital signs menu item is offered.
        _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);

        // Any item type other than LIST or NUMERIC throws UnsupportedValueException before the
        // name or comments are shown.
        switch(_tempItem.getType())
        {
            case LIST:
                _view.setVisible(GOAL_SPINNER, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(GOAL_CONTROL_NUMERIC, IBaseView.VisibilityType.GONE);
                _view.setVisible(STATUS_SPINNER, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(STATUS_CONTROL_NUMERIC, IBaseView.VisibilityType.GONE);

                // The stored goal id is passed as the spinner selection value; a null goal is
                // passed as -1, so a goal of 3 passes 3.
                final Integer goalid = _tempItem.getEffectiveGoal();
                int goalIndex = -1;
                if (goalid != null)
                    goalIndex = _tempItem.getEffectiveGoal().intValue();
                _tempItem.populateGoalSpinner(_view, GOAL_SPINNER, goalIndex);
                // Unlike the goal, the status is passed as an Integer that may be null.
                _tempItem.populateStatusSpinner(_view, STATUS_SPINNER, _tempItem.getEffectiveStatus());

                // The long term goal spinner is filled only in STG/LTG mode; otherwise it is left
                // as the view set it up.
                if (_useSTGLTG)
                {
                    _view.setVisible(LTG_GOAL_SPINNER, IBaseView.VisibilityType.VISIBLE);
                    _view.setVisible(LTG_GOAL_CONTROL_NUMERIC, IBaseView.VisibilityType.GONE);
                    int ltgGoalIndex = -1;
                    Integer ltgGoalId = _tempItem.getEffectiveLTGGoal();
                    if (ltgGoalId != null)
                    {
                        ltgGoalIndex = _tempItem.getEffectiveLTGGoal().intValue();
                    }
                    _tempItem.populateGoalSpinner(_view, LTG_GOAL_SPINNER, ltgGoalIndex);
                }
                break;
            case NUMERIC:
                // Numeric values are shown as decimal text and null as empty text, so a status of
                // 12 shows "12".
                final Integer status = _tempItem.getEffectiveStatus();
                _view.setVisible(GOAL_SPINNER, IBaseView.VisibilityType.GONE);
                _view.setVisible(GOAL_CONTROL_NUMERIC, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(STATUS_SPINNER, IBaseView.VisibilityType.GONE);
                _view.setVisible(STATUS_CONTROL_NUMERIC, IBaseView.VisibilityType.VISIBLE);
                Integer goal = _tempItem.getEffectiveGoal();
                String goalText = goal == null ? "" : _tempItem.getEffectiveGoal().toString();
                _view.setText(GOAL_CONTROL_NUMERIC, goalText);
                _view.setText(STATUS_CONTROL_NUMERIC, status == null ? "" : status.toString());
                if (_useSTGLTG)
                {
                    _view.setVisible(LTG_GOAL_SPINNER, IBaseView.VisibilityType.GONE);
                    _view.setVisible(LTG_GOAL_CONTROL_NUMERIC, IBaseView.VisibilityType.VISIBLE);
                    String ltgGoalText = "";
                    Integer ltgGoal = _tempItem.getEffectiveLTGGoal();
                    if (ltgGoal != null)
                    {
                        ltgGoalText = ltgGoal.toString();
                    }
                    _view.setText(LTG_GOAL_CONTROL_NUMERIC, ltgGoalText);
                }
                break;
            default:
                throw new UnsupportedValueException(_tempItem.getType());
        }
        // Name and short term comment are set for both item types once the type switch has picked
        // the controls.
        _view.setText(ITEM_NAME, _tempItem.getDescription());
        _view.setText(COMMENT_CONTROL, _tempItem.getCurrentComments());

        if  (_useSTGLTG)
        {
            _view.setText(LTG_COMMENT_CONTROL, _tempItem.getCurrentLTGComments());
            String stgDate = _tempItem.getEffectiveSTGDateAsString();
            // A null or empty date puts the "Select..." text on the button instead of a date.
            stgDate = Utilities.isNullOrEmpty(stgDate) ? "Select..." : stgDate;
            _view.setText(STG_DATE_BUTTON, stgDate);

            String ltgDate = _tempItem.getEffectiveLTGDateAsString();
            ltgDate = Utilities.isNullOrEmpty(ltgDate) ? "Select..." : ltgDate;
            _view.setText(LTG_DATE_BUTTON, ltgDate);
        }

        // If a student is doing this then we set a hard value of CARRYOVER so it will be picked up in the save
        if (_isAgentAnAssistant)
        {
            // Set on the working item at creation so that the carryover status it reports is
            // CARRYOVER before anything is edited.
            _tempItem.setCarryoverStatus(true);
            _view.setCheckButton(CARRYOVER_YES_BUTTON, true);
        }
        else
        {
            // The radio buttons mirror the stored status; any other status, such as GOALS_MET,
            // leaves both unchecked.
            switch(_tempItem.getCarryoverStatus())
            {
                case CARRYOVER:
                    _view.setCheckButton(CARRYOVER_YES_BUTTON, true);
                    break;
                case NOCARRYOVER:
                    _view.setCheckButton(CARRYOVER_NO_BUTTON, true);
                    break;
                default:
                    break;
            }
        }
        setControls(); // Enables and disables controls based on state and values
        // Must run after setControls: for non-assistants it overwrites the enabled state
        // setControls gave the yes and no buttons, so allowCarryoverDecision alone decides it.
        this.updateCarryoverRelated();
    }

    /**
     * sets the comments for the temp item (also sets the view)
     * @param comment
     */
    private void setComments(final String comment)
    {
        _tempItem.setCurrentComments(comment);
        _view.setText(COMMENT_CONTROL, comment);
    }

    /**
     * sets the ltg comments for the temp item (also sets the view)
     * @param ltgComment
     */
    private void setLTGComments(final String ltgComment)
    {
        _tempItem.setCurrentLTGComments(ltgComment);
        _view.setText(LTG_COMMENT_CONTROL, ltgComment);
    }

    /**
     * Updates the carryover buttons and icon based on whether this item allows a carryover decision.
     * Does nothing when a student is editing.
     */
    private void updateCarryoverRelated() {

        // Assistants keep the state setControls gave the carryover buttons, which is disabled in
        // both modes, with yes still checked.
        if (_isAgentAnAssistant)
            return;

       // Recomputed after every goal, status or carryover change, because each of those handlers
       // calls this method.
       boolean doEnable = _tempItem.allowCarryoverDecision();
        _view.setEnabled(CARRYOVER_YES_BUTTON, doEnable);
        _view.setEnabled(CARRYOVER_NO_BUTTON, doEnable);
        
        if (doEnable) //Update the icon to reflect if need be
        {
            // Only a GOALS_MET status shows an icon; every other status clears it.
            if (_tempItem.getCarryoverStatus() == TherapyItemInfo.CarryoverStatus.GOALS_MET && !_isAgentAnAssistant)
                _view.setImage(CARRYOVER_ICON, 1070);
            else
                _view.setImage(CARRYOVER_ICON, 0); //No image
        }
        else
        {
            // Clearing the radio group does not change the working item's carryover status; onSave
            // then skips carryover because no decision is allowed.
            _view.clearGroupRadioButton(CARRYOVER_GROUP); //Uncheck both carryover buttons
            _view.setImage(CARRYOVER_ICON, 0); //No image
        }
    }
    
    
    @Override
    public void onDropDownItemSelected(final int position, final int viewId, final String text, final long rowId)
    {
        switch(viewId)
        {
            case GOAL_SPINNER:
                if (_canEditGoals) // If they can only view then this value shouldn't change anything
                {
                    // The selected position indexes the working item's possible answers to get the
                    // id stored as the goal; the status and long term goal spinners use the same
                    // list.
                    final Integer goalId = _tempItem.getAnswerList().DataEntry.getPossibleAnswers().get(position).getid();
                    _tempItem.setCurrentGoal(goalId, true);
                    this.updateCarryoverRelated();
                }
                break;
            // Status stays editable even when goals are locked; setControls reruns because in
            // STG/LTG mode goals, comments, dates and carryover are enabled only once a status
            // exists.
            case STATUS_SPINNER:
                final Integer statusId = _tempItem.getAnswerList().DataEntry.getPossibleAnswers().get(position).getid();
                _tempItem.setCurrentStatus(statusId, true);
                this.setControls();
                this.updateCarryoverRelated();
                break;
            case LTG_GOAL_SPINNER:
                if (_canEditGoals)
                {
                    final Integer ltgGoalId = _tempItem.getAnswerList().DataEntry.getPossibleAnswers().get(position).getid();
                    _tempItem.setCurrentLTGGoal(ltgGoalId, true);
                    this.updateCarryoverRelated();
                }
                break;
            default:
                super.onDropDownItemSelected(position, viewId, text, rowId);
                break;
        }
    }
    
        
    @Override
    public boolean onTextEditChanged(int viewId, String text) 
    {
        // Each numeric field is parsed with Utilities.parseInt and the result, which may be null,
        // is stored as is with no range check here.
        Integer value = null;
        switch (viewId) {
            case GOAL_CONTROL_NUMERIC:
                value = Utilities.parseInt(text);
                // With locked goals the parsed value is not stored and false is returned, unlike
                // the status field, which always stores and returns true.
                if (_canEditGoals) {
                    _tempItem.setCurrentGoal(value, true);
                    this.updateCarryoverRelated();
                    return true;
                }
                return false;
            case STATUS_CONTROL_NUMERIC:
                value = Utilities.parseInt(text);
                _tempItem.setCurrentStatus(value, true);
                this.setControls();
                this.updateCarryoverRelated();
                return true;
            case LTG_GOAL_CONTROL_NUMERIC:
                value = Utilities.parseInt(text);
                if (_canEditGoals) {
                    _tempItem.setCurrentLTGGoal(value, true);
                    this.updateCarryoverRelated();
                    return true;
                }
                return false;
            default:
                return super.onTextEditChanged(viewId, text);
        }
    }


    @Override
    public boolean onCheckedChanged(int buttonId, boolean checked)
    {
        // For assistants every check change, including ids this class does not handle, returns
        // true without reaching super.
        if (!_isAgentAnAssistant)
        {
            switch (buttonId) 
            {
                case CARRYOVER_YES_BUTTON:
                    // Only the checked event changes the status; an unchecked event changes
                    // nothing but still returns true.
                    if (checked)
                    {
                        _tempItem.setCarryoverStatus(true);
                        this.updateCarryoverRelated();
                    }
                    return true;
                case CARRYOVER_NO_BUTTON:
                    if (checked)
                    {
                        _tempItem.setCarryoverStatus(false);
                        this.updateCarryoverRelated();
                    }
                    return true;
                default:
                    return super.onCheckedChanged(buttonId, checked);
            }
        }
        return true; // If a student is using it then eat this event
    }

    @Override
    public boolean onButtonPressed(final int buttonId)
    {
        switch(buttonId)
        {
            // Cancel takes the same path as back, and _item stays unchanged because only onSave
            // writes to it.
            case CANCEL_BUTTON:
                this.onBackRequested();

                return true;
            case SAVE_BUTTON:
                this.onSave(); //onSave will close the view
                return true;
            case COMMENT_BUTTON:
                // The target flag is set before the child starts so childFinished knows which
                // comment the result belongs to; the other flag is cleared so an earlier unsaved
                // entry cannot win.
                _setComment = true;
                _setLTGComment = false;
                String currentComment = _tempItem.getCurrentComments();
                // The entry length limit comes from the comments column length in the schema, and
                // a null comment opens as empty text.
                PCTextEntryPresenter commentEntry=new PCTextEntryPresenter(_pcstate, 
                                                                     ResourceString.Th_SetComments_Title.toString(), 
                                                                     BusinessApplication.getSchemaTableColumn("PatientTherapyAssessmentItemAnswers", "comments").getLength(), 
                                                                     currentComment == null ? "" : currentComment );
                commentEntry.setHintWhenEmpty(ResourceString.Th_SetComments_EditInstr.toString());
                commentEntry.setSaveButtonText(ResourceString.Th_SetComments_Button.toString());
                _view.startView(ViewTypes.PCTextEntry,commentEntry);

                return true;
            case LTG_COMMENT_BUTTON:
                _setLTGComment = true;
                _setComment = false;
                String currentLTGComment = _tempItem.getCurrentLTGComments();
                // Same flow as the short term comment, but limited by the length of the
                // ltgcomments column.
                PCTextEntryPresenter ltgCommentEntry=new PCTextEntryPresenter(_pcstate,
                                                                         ResourceString.Th_SetComments_Title.toString(),
                                                                         BusinessApplication.getSchemaTableColumn("PatientTherapyAssessmentItemAnswers", "ltgcomments").getLength(),
                                                                         currentLTGComment != null ? currentLTGComment : "");
                ltgCommentEntry.setHintWhenEmpty(ResourceString.Th_SetComments_EditInstr.toString());
                ltgCommentEntry.setSaveButtonText(ResourceString.Th_SetComments_Button.toString());
                
                _view.startView(ViewTypes.PCTextEntry,ltgCommentEntry);

                return true;
            default: 
                return super.onButtonPressed(buttonId);
        }    
    }

    @Override
    public void childFinished(IBasePresenter childPresenter) 
    {
        // Results other than Save are ignored, and the flags stay set until the next comment
        // button press resets them.
        if (childPresenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;
        
        if (childPresenter instanceof PCTextEntryPresenter)
        {
            PCTextEntryPresenter entryPresenter = (PCTextEntryPresenter)childPresenter;
            final String result = entryPresenter.getResult();
            // A null result leaves both the comment and the flags unchanged.
            if (result != null) {
                if (_setComment) {
                    setComments(result);
                    _setComment = false;
                } else if (_setLTGComment) {
                  setLTGComments(result);
                  _setLTGComment = false;
                }
            }
        }
    }

    @Override
    public void onSave() 
    {
        /**
         * Logic for what got changed here
         */
        _therapyData.setPreviousDataToCurrent(_tempItem);
        // Note: we only set the status and goal values (not goals met) if one is not null
        ValidationHelper validation = new ValidationHelper();
        // Validation runs against the working item, so messages reflect unsaved edits; _item is
        // not yet touched.
        _therapyData.runTherapyValidations(_tempItem, validation, _view);

        // Any message stops a non-assistant's save with an error box and the view stays open; an
        // assistant sees a question box and the save continues.
        int messageCount = validation.getMessageCount();

        /*
         * First, pop up the messages for the student, then it will continue can show the LTG prompt or
         * finish out the save process
         */
        if (messageCount != 0)
        {
            final ValidationHelper.ValidationMessage[] messages= validation.getValidationMessages();
            StringBuilder builder = new StringBuilder();
            String headerResource = !_isAgentAnAssistant ? ResourceString.Th_ReviewErrors.toString()
                                                        : ResourceString.Th_ReviewMessages.toString();
            // Two messages "A" and "B" give the header, a blank line, then "A" and "B", each
            // followed by a blank line.
            builder.append(headerResource).append("\n\n");
            for (final ValidationHelper.ValidationMessage m : messages)
            {
                builder.append(m.Message).append("\n\n");
            }

            // Done building the message so show or return (if student)
            if (!_isAgentAnAssistant) {
                _view.showMessageBox(builder.toString(), IBaseView.IconType.ERROR);
                return;
            } else {
                // Needed so we can page to bring up the LTG prompt if necessary
                _view.showMessageBox(builder.toString(), IBaseView.IconType.QUESTION);
            }
        }

        /*
         * Second, check to see if we need to prompt for a LTG, and then if user says yes, return
         * back to view (and they set one), if not, just continue on through as they said no
         */
        if (this.needToPromptForLTG() &&
                _therapyData.userWantsToSetALTG(String.format(ResourceString.Th_SuggestLTG.toString(),_tempItem.getDescriptionShort()),_view))
        {
            // User choice leads them back to the therapy form and changes their choice for LTG
            return;
        }

        /**
         * Short Term
         */
        if (_tempItem.hasCurrentGoal())
            _item.setCurrentGoal(_tempItem.getCurrentGoal(), _tempItem.isGoalSpecified());

        // Each field is written only when the working item has a current value for it; otherwise
        // _item keeps its own value.
        if (_tempItem.hasCurrentStatus())
            _item.setCurrentStatus(_tempItem.getCurrentStatus(), _tempItem.isStatusSpecified());

        if (_tempItem.hasCurrentComments())
            _item.setCurrentComments(_tempItem.getCurrentComments());

        /**
         * Long term set on item
         */
        if (_useSTGLTG)
        {
            // Long term goal, comments and dates are written only in STG/LTG mode; in the other
            // mode they are not written to _item.
            if (_tempItem.hasCurrentLTGGoal())
                _item.setCurrentLTGGoal(_tempItem.getCurrentLTGGoal(), _tempItem.isLTGGoalSpecified());
            
            if (_tempItem.hasCurrentLTGComments())
            {
                _item.setCurrentLTGComments(_tempItem.getCurrentLTGComments());
            }
            if (_tempItem.hasCurrentSTGDate())
                _item.setCurrentSTGDate(_tempItem.getCurrentSTGDateAsHDate());

            if (_tempItem.hasCurrentLTGDate())
                _item.setCurrentLTGDate(_tempItem.getCurrentLTGDateAsHDate());


            // Check to see if we should extend the goals met to the older goals
            _therapyData.setGoalsMet(_item);
        }
        // If we got here then we should set the choice, if not don't change anything
        if (_item.allowCarryoverDecision())
        {
            // Carryover is written only if _item, with its new goals and status, allows a
            // decision; assistants always get CARRYOVER, others get CARRYOVER or NOCARRYOVER, and
            // any other status leaves _item unchanged.
            if (_isAgentAnAssistant)
        {
            _item.setCarryoverStatus(true);
        }
        else
            {
                if (_tempItem.getCarryoverStatus() == TherapyItemInfo.CarryoverStatus.CARRYOVER)
                    _item.setCarryoverStatus(true);
                else if (_tempItem.getCarryoverStatus() == TherapyItemInfo.CarryoverStatus.NOCARRYOVER)
                    _item.setCarryoverStatus(false);
            }
        }

        // The commit comes after every field write; if it throws, the result code is not set and
        // the view stays open.
        _item.commitToDB(_pcstate);

        _resultCode = BasePresenter.ResultCodes.Save.Code; //This is needed so that the parent view know to react
        this._view.close();
        return;
    }


    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() 
    {
        // A dirty working item makes leaving ask to leave, save or stay; a clean one leaves at
        // once.
        return _tempItem.isDirty() ? IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY : IBasePresenter.CancelQueryBehavior.LEAVE; 
    }

    @Override
    public void onIMEAction(int viewId, String text)
    {
        // Look for enter on the temp value 
        if (viewId == STATUS_CONTROL_NUMERIC)
            _view.hideSIP();

        // Only the numeric status field hides the soft keyboard, and super always runs afterwards.
        super.onIMEAction(viewId, text);
    }

    @Override
    public boolean onDateTimePressed(int viewId, boolean isTimeDiscrete)
    {
        switch(viewId)
        {
            // The picker starts at the current short term date, or at the visit date if none is
            // set, and is bounded from the visit date to the end of the episode, which is
            // formatted as MDY text and parsed back into an HDateTime.
            case STG_DATE_BUTTON:
                HDateTime today = _pcstate.Visit.getVisitDate();
                HDateTime endOfEpisode = HDateTime.valueOf(HDateTime.DateFormat_MDY.format(_therapyData.getEndofEpisode()));
                String _stgDate =  _tempItem.getEffectiveSTGDateAsString();
                HDateTime dateHelper = Utilities.isNullOrEmpty(_stgDate) ? _pcstate.Visit.getVisitDate() : HDateTime.valueOf(_stgDate);                
                HDateTime dt = _view.pickDate(dateHelper, today, endOfEpisode);
                if (dt != null)
                {
                    // The picked value is stored as an HDate and the button shows it as MDY text;
                    // a null pick changes nothing, though true is still returned.
                    _tempItem.setCurrentSTGDate(HDate.valueOf(dt));
                    _view.setText(STG_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dt));
                }
                return true;
            // Same flow as the short term date, applied to the long term date and its button.
            case LTG_DATE_BUTTON:
                today = _pcstate.Visit.getVisitDate();
                endOfEpisode = HDateTime.valueOf(HDateTime.DateFormat_MDY.format(_therapyData.getEndofEpisode()));
                String _ltgDate =  _tempItem.getEffectiveLTGDateAsString();
                dateHelper = Utilities.isNullOrEmpty(_ltgDate) ? _pcstate.Visit.getVisitDate() : HDateTime.valueOf(_ltgDate);                
                dt = _view.pickDate(dateHelper, today, endOfEpisode);
                if (dt != null)
                {
                    _tempItem.setCurrentLTGDate(HDate.valueOf(dt));
                    _view.setText(LTG_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dt));
                }
                return true;
            default:
                // Other ids return false without calling super.
                return false;
        }
    }

    /**
     * Sets the controls enabled/disabled etc.
     * 
     * Two separate flows depending on if STGLTG is used
     * 
     */
    private void setControls()
    {
        boolean isEnabled = true;
        final boolean hasStatus = _tempItem.hasEffectiveStatus();
        // Without STG/LTG, only goal rights and the assistant flag matter; the status is ignored,
        // and comment and date buttons are left as they are.
        if (!_useSTGLTG) {
            _view.setEnabled(GOAL_SPINNER, _canEditGoals);
            _view.setEnabled(GOAL_CONTROL_NUMERIC, _canEditGoals);
            isEnabled = !_isAgentAnAssistant;
            _view.setEnabled(CARRYOVER_GROUP, isEnabled);
            _view.setEnabled(CARRYOVER_YES_BUTTON, isEnabled);
            _view.setEnabled(CARRYOVER_NO_BUTTON, isEnabled);
        }
        else 
        {   //STG- LTG
            // With STG/LTG and no status, every goal, comment, date and carryover control is
            // disabled; with a status, locked goals and non-assistant give enabled comments and
            // carryover but disabled goals and dates.
            _view.setEnabled(GOAL_SPINNER, hasStatus && _canEditGoals);
            _view.setEnabled(LTG_GOAL_SPINNER, hasStatus && _canEditGoals);
            _view.setEnabled(GOAL_CONTROL_NUMERIC, hasStatus && _canEditGoals);
            _view.setEnabled(LTG_GOAL_CONTROL_NUMERIC, hasStatus && _canEditGoals);
            _view.setEnabled(COMMENT_BUTTON, hasStatus);
            _view.setEnabled(LTG_COMMENT_BUTTON, hasStatus);
            _view.setEnabled(STG_DATE_BUTTON, hasStatus && _canEditGoals);
            _view.setEnabled(LTG_DATE_BUTTON, hasStatus && _canEditGoals);
            _view.setEnabled(CARRYOVER_GROUP, hasStatus && !_isAgentAnAssistant);
            _view.setEnabled(CARRYOVER_YES_BUTTON, hasStatus && !_isAgentAnAssistant);
            isEnabled = hasStatus &&  !_isAgentAnAssistant;
            _view.setEnabled(CARRYOVER_NO_BUTTON, isEnabled);
        }
    }

    /**
     * Setup the menu with actions the student can do
     * 
     */
    @Override
    public void onMenuSetup()
    {
        // The vital signs item is added only when the visit layout has vital signs; the second
        // item is always added.
        if (_hasVitalSigns)
            _view.setupMenuItem(0, MENU_VITALSIGNS, 1, ResourceString.ACTION_VITALSIGNS.toString(), -1);
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002); 
    }
    
    
    /**
     * Called after the menu item is selected
     * We are only looking for the vital signs one here
     * 
     * 
     */
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        // Vital signs counts as handled even when starting that view throws; the exception's
        // message is shown in an error box.
        boolean handled = true;
        switch(itemId)
        {
            case MENU_VITALSIGNS:
                try
                {
                    _view.startView(ViewTypes.VitalSigns, new VitalSignTypesPresenter(_pcstate));
                }
            catch(Exception e)
            {
                _view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
            }
            break;
            default:
                handled = super.onOptionsItemSelected(itemId);
                break;
           
        }
        return handled;
    }


    /**
     * This method determines if we should prompt for a LTG (create one)
     *
     * @return true if we should prompt the user and bring them to a therapy form to set an LTG
     */
    private boolean needToPromptForLTG() {
        // Checked against the working item after validation: only in STG/LTG mode, with the
        // category prompt on, in ALL mode, when the agent may set goals, a status exists and no
        // long term goal is set.
        return _useSTGLTG &&
               _promptForLTG &&
               _therapyData.getTherapyMode() == TherapyHelper.TherapyMode.ALL && // only prompt in all mode
               _tempItem.canAgentSetGoal() && // agent can set goals
               _tempItem.hasCurrentStatus() && // item has a status
               !_tempItem.hasCurrentLTGGoal(); // item does not have an ltg, then ask
    }


}
