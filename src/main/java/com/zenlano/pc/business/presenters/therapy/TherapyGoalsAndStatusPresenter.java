package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.reports.TherapyHistoryReportPresenter;
import com.zenlano.pc.business.presenters.vitalsigns.VitalSignTypesPresenter;
import com.zenlano.pc.business.therapy.TherapyCategoryInfo;
import com.zenlano.pc.business.therapy.TherapyHelper;
import com.zenlano.pc.business.therapy.TherapyItemInfo;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.TherapyAssessmentItemAnswers;

import java.util.ArrayList;
import java.util.Map;

/**
 * Presenter for displaying the COMPLETE list of goal or status items within a category.
 *
 */
public final class TherapyGoalsAndStatusPresenter extends PCBasePresenter
{
    private final TherapyHelper _therapyData;
    private final TherapyCategoryInfo _categoryInfo;
    /**
     * The false initializer is always overwritten in the constructor.
     */
    private boolean _useSTGLTG = false;
    private boolean _hasVitalSigns;

    private final ValidationHelper _validationHelper = new ValidationHelper();

    /**
     * Current multi-select operation; controls which items are selectable and what happens
     * when the multi-select finishes.
     */
    private int _multiSelectMode = MULTISELECT_TYPE_NONE;

    /**
     * List of items that were selected by the user for multi-select group editing.
     */
    private ArrayList<TherapyItemInfo> _multiSelectedItems = new ArrayList<TherapyItemInfo>();

    /**
     * Holds the "template" item for multi-select group editing.  While selecting, this is the
     * first item selected; once selection is finished, it is a temporary item built from all
     * of the selected items.
     */
    private TherapyItemInfo _multiSelectTemplateItem = null;

    //--------------------------------------------------
    //  C O N S T R U C T O R
    //--------------------------------------------------
    public TherapyGoalsAndStatusPresenter(final PCState pcstate, final TherapyHelper therapyData, final TherapyCategoryInfo categoryInfo)
    {
        super(pcstate);

        _therapyData = therapyData;
        _categoryInfo = categoryInfo;
        // The STG/LTG flag and vital-signs availability are read once here. Later changes are not
        // seen by this presenter.
        _useSTGLTG = therapyData.isUsingSTGLTG();
        _hasVitalSigns = VisitLayout.hasItem(_pcstate, VisitItem.VitalSigns);

        Logger.info("Therapy", "Entering therapy category \"" + _categoryInfo.getCategoryDescription() + "\"");
    }
    
    public TherapyCategoryInfo getCategoryInfo() {
        return _categoryInfo;
    }

    //--------------------------------------------------
    //  L I F E C Y C L E   C A L L B A C K S
    //--------------------------------------------------
    @Override
    public void onCreated(IBaseView mode)
    {
        super.onCreated(mode);
        _view.setText(TITLEBAR, _categoryInfo.getCategoryDescription());
    }

    //--------------------------------------------------
    //  L I S T   C A L L B A C K S
    //--------------------------------------------------
    @Override
    public int getListItemCount(int listID)
    {
        return _categoryInfo._therapyItems.size();
    }

    @Override
    public Object getListItemData(int listID, int position)
    {
        // Positions index _therapyItems directly, the same list whose size getListItemCount
        // reports.
        TherapyItemInfo itemInfo = _categoryInfo._therapyItems.get(position);
        Integer theGoal = itemInfo.getCurrentGoal();

        ListHolder holder = new ListHolder(LISTVIEW_ITEM_VIEW);
        // The row's tag is the item object itself. Click, long-click and multi-select handlers
        // cast it back to TherapyItemInfo.
        holder.setReturnTagReference(itemInfo);
        holder.setText(LISTITEM_NAME, itemInfo.getDescription());

        holder.setText(LISTITEM_CURRENT_GOAL, itemInfo.getAnswerText(theGoal));
        holder.setText(LISTITEM_CURRENT_STATUS, itemInfo.getAnswerText(itemInfo.getCurrentStatus()));
        holder.setText(LISTITEM_PREVIOUS_GOAL, itemInfo.getAnswerText(itemInfo.getPreviousGoal()));
        holder.setText(LISTITEM_PREVIOUS_STATUS, itemInfo.getAnswerText(itemInfo.getPreviousStatus()));

        // STG/LTG columns and their colours are only filled when STG/LTG is in use. Otherwise
        // those fields are not set by this method.
        if (_useSTGLTG)
        {
            holder.setText(LISTITEM_CURRENT_LTG_GOAL, itemInfo.getAnswerText(itemInfo.getCurrentLTGGoal()));
            holder.setText(LISTITEM_PREVIOUS_LTG_GOAL, itemInfo.getAnswerText(itemInfo.getPreviousLTGGoal()));
            
            holder.setText(LISTITEM_CURRENT_LTG_COMMENTS, itemInfo.getCurrentLTGComments());
            holder.setText(LISTITEM_PREVIOUS_LTG_COMMENTS, itemInfo.getPreviousLTGComments());
            holder.setText(LISTITEM_CURRENT_STG_DATE, itemInfo.getCurrentSTGDateAsString());
            holder.setText(LISTITEM_PREVIOUS_STG_DATE, itemInfo.getPreviousSTGDateAsString());
            holder.setText(LISTITEM_CURRENT_LTG_DATE, itemInfo.getCurrentLTGDateAsString());
            holder.setText(LISTITEM_PREVIOUS_LTG_DATE, itemInfo.getPreviousLTGDateAsString());

            IResourcesAPI resources = BusinessApplication.getApplication().getSystem().Resources();
            // Both branches set all three columns, so every row gets an explicit colour. Purple
            // marks a met goal, and the heading colour marks one not yet met.
            if (itemInfo.goalHasBeenMet())
            {
                holder.setForegroundColor(LISTITEM_GOAL_COLUMN, resources.getResourceColor("TextColorPurple"));
                holder.setForegroundColor(LISTITEM_STG_DATE_COLUMN, resources.getResourceColor("TextColorPurple"));
                holder.setForegroundColor(LISTITEM_COMMENTS_COLUMN, resources.getResourceColor("TextColorPurple"));
            }
            else
            {
                holder.setForegroundColor(LISTITEM_GOAL_COLUMN, resources.getResourceColor("ColumnHeadingColor"));
                holder.setForegroundColor(LISTITEM_STG_DATE_COLUMN, resources.getResourceColor("ColumnHeadingColor")); 
                holder.setForegroundColor(LISTITEM_COMMENTS_COLUMN, resources.getResourceColor("ColumnHeadingColor")); 
            }

            if (itemInfo.ltgGoalHasBeenMet())
            {
                holder.setForegroundColor(LISTITEM_LTG_COLUMN, resources.getResourceColor("TextColorPurple"));
                holder.setForegroundColor(LISTITEM_LTG_DATE_COLUMN, resources.getResourceColor("TextColorPurple"));
                holder.setForegroundColor(LISTITEM_LTG_COMMENTS_COLUMN, resources.getResourceColor("TextColorPurple"));
            }
            else
            {
                holder.setForegroundColor(LISTITEM_LTG_COLUMN, resources.getResourceColor("ColumnHeadingColor"));
                holder.setForegroundColor(LISTITEM_LTG_DATE_COLUMN, resources.getResourceColor("ColumnHeadingColor"));
                holder.setForegroundColor(LISTITEM_LTG_COMMENTS_COLUMN, resources.getResourceColor("ColumnHeadingColor"));
            }
        }

        holder.setImage(LISTITEM_ICON, itemInfo.getCarryoverIcon());
        holder.setText(LISTITEM_CURRENT_COMMENTS, itemInfo.getCurrentComments());
        holder.setText(LISTITEM_PREVIOUS_COMMENTS, itemInfo.getPreviousComments());

        // Determine whether this item is 'selectable' in a multi-select list.
        holder.setSelectableInMultiSelectMode(isItemMultiSelectable(itemInfo));

        return holder;
    }

    /**
     * The helper is cleared first so that messages from an earlier back press do not pile up.
     * Every item in the category is validated. Returns true only when no message at all was
     * produced.
     */
    private boolean performValidations()
    {
        _validationHelper.clear();

        for (TherapyItemInfo itemInfo : _categoryInfo._therapyItems)
            _therapyData.runTherapyValidations(itemInfo, _validationHelper, _view);

        return (_validationHelper.getMessageCount() == 0);
    }

    /**
     * A non-assistant sees the messages as an error and the category stays open. An assistant sees
     * them as a warning and the category closes anyway.
     */
    @Override
    public void onBackRequested()
    {
        //
        //  If there are no validation messages, close the category; otherwise show them.
        //
        if (performValidations())
        {
            //
            //  When using STG/LTG, offer to set an LTG for items that have a status but no LTG goal.
            //
            if (_useSTGLTG && _categoryInfo.promptForLTG())
            {
                // Only prompt in the ALL therapy mode.
                if (_therapyData.getTherapyMode() == TherapyHelper.TherapyMode.ALL)
                {
                    // The message is the prompt text, then each listed item's short description.
                    // Each part is followed by a blank line.
                    String button1 = ResourceString.Th_SuggestLTGMultiSele.toString();
                    StringBuilder message = new StringBuilder();
                    message.append(button1).append("\n\n");
                    boolean messagePopulated = false;

                    for (TherapyItemInfo item : _categoryInfo._therapyItems)
                    {
                        // An item is listed only when the agent may set its goal, it has a current
                        // status, and it has no current LTG goal.
                        if (item.canAgentSetGoal() && item.hasCurrentStatus() && !item.hasCurrentLTGGoal())
                        {
                            messagePopulated = true;
                            message.append(item.getDescriptionShort()).append("\n\n");
                        }
                    }

                    // The prompt only appears when at least one item was listed. If the user
                    // chooses to set an LTG, the category stays open for them to do it.
                    if (messagePopulated && _therapyData.userWantsToSetALTG(message.toString(), _view))
                    {
                        // The user wants to set an LTG; keep this category open.
                        return;
                    }
                }
            }

            // We are good.  Close this category.
            _view.close();
        }
        else
        {
            StringBuilder sb = new StringBuilder();

            if (!_therapyData.isAgentAnAssistant())
                sb.append(ResourceString.Th_ReviewErrors.toString());
            else
                sb.append(ResourceString.Th_ReviewMessages.toString());

            sb.append("\n\n");
            ValidationHelper.ValidationMessage[] messages = _validationHelper.getValidationMessages();
            for (ValidationHelper.ValidationMessage vm : messages)
                sb.append(vm.Message).append("\n\n");

            if (!_therapyData.isAgentAnAssistant())
                _view.showMessageBox(sb.toString(), IBaseView.IconType.ERROR);
            else
            {
                _view.showMessageBox(sb.toString(), IBaseView.IconType.WARNING);
                _view.close();
            }
        }
    }

    /**
     * Called for every row from getListItemData, so the result depends on the current mode and on
     * the template picked so far.
     */
    private boolean isItemMultiSelectable(final TherapyItemInfo itemInfo)
    {
        // _multiSelectMode is never reset to NONE after a multi-select finishes. It keeps the last
        // operation until the next startMultiSelect.
        switch(_multiSelectMode)
        {
            case MULTISELECT_TYPE_GOAL:
                // An item is multi-selectable if:
                //  1) it is compatible with the "template" item we may have chosen, or
                //     we do not currently have a "template" item; and
                //  2) when using STG/LTG tracking, it has a status value
                if (_multiSelectTemplateItem == null
                    || _multiSelectTemplateItem.answersAreCompatibleForDataEntry(itemInfo))
                {
                    if (_useSTGLTG)
                    {
                        return itemInfo.hasEffectiveStatus();
                    }
                    return true;
                }
                return false;
            case MULTISELECT_TYPE_LTG_GOAL:
                // An item is multi-selectable if;
                //  1) it is compatible with the "template" item we may have chosen, or
                //     we do not currently have a "template" item; and 
                //  2) the current status value is not empty/null
                return (_multiSelectTemplateItem == null || _multiSelectTemplateItem.answersAreCompatibleForDataEntry(itemInfo))
                        && itemInfo.hasEffectiveStatus();
            case MULTISELECT_TYPE_STATUS:
                // An item is multi-selectable if;
                //  1) it is compatible with the "template" item we may have chosen, or
                //     we do not currently have a "template" item
                return (_multiSelectTemplateItem == null || _multiSelectTemplateItem.answersAreCompatibleForDataEntry(itemInfo));
            case MULTISELECT_TYPE_COMMENT:
                // An item is multi-selectable if;
                //  1) when not using STG/LTG tracking, always; or
                //     when using STG/LTG tracking, it has a status value
                if (_useSTGLTG)
                {
                    return itemInfo.hasEffectiveStatus();
                }
                return true;
            case MULTISELECT_TYPE_LTG_COMMENT:
                // An item is multi-selectable if;
                //  1) the current status value is not empty/null
                return (itemInfo.hasEffectiveStatus());
            case MULTISELECT_TYPE_STG_DATE:
                // An item is multi-selectable if;
                //  1) the current status value is not empty/null
                return (itemInfo.hasEffectiveStatus());
            case MULTISELECT_TYPE_LTG_DATE:
                // An item is multi-selectable if;
                //  1) the current status value is not empty/null
                return (itemInfo.hasEffectiveStatus());
            case MULTISELECT_TYPE_CARRYOVER:
                // An item is multi-selectable if:
                //  1) Carryover settings are allowed for this item.
                return itemInfo.allowCarryoverDecision();
        }
        // MULTISELECT_TYPE_NONE and any unknown mode make every row unselectable.
        return false;
    }

    /**
     * Common handler for determining the result of the selection-changed
     * callback.
     *
     * @param selections - current list of user selections.
     * @param position - position of the item that was just selected or unselected.
     * @param selected - 'true' if the item was just selected.  If 'false', the item was unselected.
     *
     * @return true if the template item was just cleared or just set
     */
    private boolean selectionChangedHelper(Map<Integer,Object> selections, int position, boolean selected)
    {
        // Returning true tells the caller the template was just set or cleared, because that
        // changes which rows isItemMultiSelectable allows.
        switch (selections.size())
        {
            case 0:
                // Clear the template item when the user un-selects all items.
                _multiSelectTemplateItem = null;
                return true;
            // There is no break, so any other case 1 ends at return false. Unselecting back down
            // to one item keeps the existing template. A new template is only taken after the
            // selection count has dropped to zero.
            case 1:
                // The first selected item becomes the template that defines which other
                // items remain selectable.
                if (selected && _multiSelectTemplateItem == null)
                {
                    // The map holds exactly one entry here. Its key is the list position, which
                    // indexes _therapyItems directly.
                    Map.Entry<Integer,Object> element = selections.entrySet().iterator().next();
                    _multiSelectTemplateItem = _categoryInfo._therapyItems.get(element.getKey());
                    return true;
                }
        }

        return false;
    }

    private void startMultiSelect(final int modeType, final MultiSelectTypes multiSelect)
    {
        // Set the new mode and clear out the template item.
        _multiSelectMode = modeType;
        // The template from a previous operation must not limit selection in the new one.
        _multiSelectTemplateItem = null;

        _view.startMultiSelect(LISTVIEW, multiSelect);
    }

    //--------------------------------------------------
    //  M E N U   C A L L B A C K S
    //--------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(int id)
    {
        switch(id)
        {
            // Assistant status is checked first, then read-only goals, then whether the category
            // has settable goals. Only when all three pass does the multi-select start. The LTG
            // goal, STG date and LTG date menus use the same three checks.
            case MENU_MULTI_SET_GOAL:
                //  Validate that current agent is allowed to edit goals.
                //  If not, present a notification to the user.
                //  If so, start a multi-select so that a goal can be assigned to
                //  several items in this category at once.
                //
                if( _therapyData.isAgentAnAssistant() )
                {
                    _view.showNotification(ResourceString.Th_GoalNotAuthorized.toString());
                }
                else if (_therapyData.goalsAreReadOnly())
                {
                    _view.showNotification(ResourceString.Th_GoalsCantBeSet.toString());
                }
                else if (!_categoryInfo.hasSettableGoals())
                {
                    _view.showNotification(ResourceString.Th_NoSettableGoals.toString());
                }
                else 
                {
                    String button1, button2;
                    String instr;
                    if (_useSTGLTG)
                    {
                        button1 = ResourceString.Th_SetSTGGoal_MultiTitle.toString();
                        button2 = ResourceString.Th_SetSTGGoal_Button.toString();
                        instr = ResourceString.Th_SetSTGGoal_MultiSeleInstr.toString();
                    }
                    else
                    {
                        button1 = ResourceString.Th_SetGoal_MultiTitle.toString();
                        button2 = ResourceString.Th_SetGoal_Button.toString();
                        instr = ResourceString.Th_SetGoal_MultiSeleInstr.toString();
                    }

                    startMultiSelect(MULTISELECT_TYPE_GOAL,
                            new GoalMultiSelectType(this,
                                                    button1,
                                                    button2,
                                                    ResourceString.ACTION_CANCEL.toString(),
                                                    instr));
                }
                return true;
                
            case MENU_MULTI_SET_LTG_GOAL:
                if( _therapyData.isAgentAnAssistant() )
                {
                    _view.showNotification(ResourceString.Th_GoalNotAuthorized.toString());
                }
                else if (_therapyData.goalsAreReadOnly())
                {
                    _view.showNotification(ResourceString.Th_GoalsCantBeSet.toString());
                }
                else if (!_categoryInfo.hasSettableGoals())
                {
                    _view.showNotification(ResourceString.Th_NoSettableGoals.toString());
                }
                else 
                {
                    startMultiSelect(MULTISELECT_TYPE_LTG_GOAL,
                            new GoalMultiSelectType(this,
                                                    ResourceString.Th_SetLTGGoal_MultiTitle.toString(),
                                                    ResourceString.Th_SetLTGGoal_Button.toString(),
                                                    ResourceString.ACTION_CANCEL.toString(),
                                                    ResourceString.Th_SetLTGGoal_MultiSeleInstr.toString()));
                }
                return true;

            // Status and comment multi-selects start with no permission checks.
            case MENU_MULTI_SET_STATUS:
                startMultiSelect(MULTISELECT_TYPE_STATUS,
                                 new StatusMultiSelectType(this, 
                                                           ResourceString.Th_SetStatus_MultiTitle.toString(),
                                                           ResourceString.Th_SetStatus_Button.toString(),
                                                           ResourceString.ACTION_CANCEL.toString(),
                                                           ResourceString.Th_SetStatus_MultiSeleInstr.toString()));
                return true;

            case MENU_MULTI_SET_COMMENT:
                String button1, button2;
                String instr;
                if (_useSTGLTG)
                {
                    button1 = ResourceString.Th_SetSTGComments_MultiTitle.toString();
                    button2 = ResourceString.Th_SetSTGComments_Button.toString();
                    instr = ResourceString.Th_SetSTGComments_MultiSeleInstr.toString();
                }
                else
                {
                    button1 = ResourceString.Th_SetComments_MultiTitle.toString();
                    button2 = ResourceString.Th_SetComments_Button.toString();
                    instr = ResourceString.Th_SetComments_MultiSeleInstr.toString();
                }
                startMultiSelect(MULTISELECT_TYPE_COMMENT,
                                 new RemarkMultiSelectType(button1,
                                                           button2,
                                                           ResourceString.ACTION_CANCEL.toString(),
                                                           instr.toString()));
                return true;

            case MENU_MULTI_SET_LTG_COMMENT:
                startMultiSelect(MULTISELECT_TYPE_LTG_COMMENT,
                                 new RemarkMultiSelectType(ResourceString.Th_SetLTGComments_MultiTitle.toString(),
                                                           ResourceString.Th_SetLTGComments_Button.toString(),
                                                           ResourceString.ACTION_CANCEL.toString(),
                                                           ResourceString.Th_SetLTGComments_MultiSeleInstr.toString()));
                return true;
                
            case MENU_MULTI_SET_STG_DATE:
                if( _therapyData.isAgentAnAssistant() )
                {
                    _view.showNotification(ResourceString.Th_GoalNotAuthorized.toString());
                }
                else if (_therapyData.goalsAreReadOnly())
                {
                    _view.showNotification(ResourceString.Th_GoalsCantBeSet.toString());
                }
                else if (!_categoryInfo.hasSettableGoals())
                {
                    _view.showNotification(ResourceString.Th_NoSettableGoals.toString());
                }
                else 
                {
                    startMultiSelect(MULTISELECT_TYPE_STG_DATE,
                                     new RemarkMultiSelectType(ResourceString.Th_SetSTGDate_MultiTitle.toString(),
                                                               ResourceString.Th_SetSTGDate_Button.toString(),
                                                               ResourceString.ACTION_CANCEL.toString(),
                                                               ResourceString.Th_SetSTGDate_MultiSeleInstr.toString()));
                }
                return true;

            case MENU_MULTI_SET_LTG_DATE:
                if( _therapyData.isAgentAnAssistant() )
                {
                    _view.showNotification(ResourceString.Th_GoalNotAuthorized.toString());
                }
                else if (_therapyData.goalsAreReadOnly())
                {
                    _view.showNotification(ResourceString.Th_GoalsCantBeSet.toString());
                }
                else if (!_categoryInfo.hasSettableGoals())
                {
                    _view.showNotification(ResourceString.Th_NoSettableGoals.toString());
                }
                else 
                {
                    startMultiSelect(MULTISELECT_TYPE_LTG_DATE,
                                     new RemarkMultiSelectType(ResourceString.Th_SetLTGDate_MultiTitle.toString(),
                                                               ResourceString.Th_SetLTGDate_Button.toString(),
                                                               ResourceString.ACTION_CANCEL.toString(),
                                                               ResourceString.Th_SetLTGDate_MultiSeleInstr.toString()));
                }
                return true;

            // Carryover checks only the assistant flag and whether the category has settable
            // carryover.
            case MENU_MULTI_CARRYOVER:
                if( _therapyData.isAgentAnAssistant() )
                {
                    _view.showNotification(ResourceString.Th_CarryoverNotAuthorized.toString());
                }
                else if (_categoryInfo.hasSettableCarryover())
                {
                    startMultiSelect(MULTISELECT_TYPE_CARRYOVER,
                            new CarryoverMultiSelectType(ResourceString.Th_SetCO_MultiTitle.toString(),
                                                         ResourceString.Th_SetCO_Button.toString(),
                                                         ResourceString.ACTION_CANCEL.toString(),
                                                         ResourceString.Th_SetCO_MultiSeleInstr.toString()));
                }
                else
                {
                    _view.showNotification(ResourceString.Th_NoSettableCarryover.toString());
                }
                return true;

            case MENU_VITALSIGNS:
                // Any failure starting the vital-signs screen is shown as an error message instead
                // of being thrown.
                try {
                    _view.startView(ViewTypes.VitalSigns, new VitalSignTypesPresenter(_pcstate));
                } catch (Exception e) {
                    _view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
                }
                return true;
                
            default:
                return super.onOptionsItemSelected(id);
        }        
    }

    @Override
    public void onMenuSetup()
    {
        if (_useSTGLTG)
        {
            // Goal menus are hidden when goals are read-only. The handlers check again, because an
            // id can still reach onOptionsItemSelected.
            if (!_therapyData.goalsAreReadOnly())
            {
                _view.setupMenuItem(0, MENU_MULTI_SET_GOAL, 1, ResourceString.Th_SetSTGGoal_Button.toString(), -1);
                _view.setupMenuItem(0, MENU_MULTI_SET_LTG_GOAL, 1, ResourceString.Th_SetLTGGoal_Button.toString(), -1);
            }
            _view.setupMenuItem(0, MENU_MULTI_SET_COMMENT, 1, ResourceString.Th_SetSTGComments_Button.toString(), -1);
            _view.setupMenuItem(0, MENU_MULTI_SET_LTG_COMMENT, 1, ResourceString.Th_SetLTGComments_Button.toString(), -1);
            _view.setupMenuItem(0, MENU_MULTI_SET_STG_DATE, 1, ResourceString.Th_SetSTGDate_Button.toString(), -1);
            _view.setupMenuItem(0, MENU_MULTI_SET_LTG_DATE, 1, ResourceString.Th_SetLTGDate_Button.toString(), -1);
        }
        else
        {
            if (!_therapyData.goalsAreReadOnly())
            {
                _view.setupMenuItem(0, MENU_MULTI_SET_GOAL, 1, ResourceString.Th_SetGoal_Button.toString(), -1);
            }
            _view.setupMenuItem(0, MENU_MULTI_SET_COMMENT, 1, ResourceString.Th_SetComments_Button.toString(), -1);
        }
        _view.setupMenuItem(0, MENU_MULTI_SET_STATUS, 1, ResourceString.Th_SetStatus_Button.toString(), -1);
        _view.setupMenuItem(0, MENU_MULTI_CARRYOVER, 1, ResourceString.Th_SetCO_Button.toString(), -1);
        if (_hasVitalSigns)
            _view.setupMenuItem(0, MENU_VITALSIGNS, 1, ResourceString.ACTION_VITALSIGNS.toString(), -1);
         _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    //--------------------------------------------------
    //  L I S T   C A L L B A C K S
    //--------------------------------------------------
    @Override
    public void onListItemClick(int listID, int position, Object returnTagObject)
    {
        TherapyItemInfo itemInfo = (TherapyItemInfo)returnTagObject;
        
        // The STG/LTG edit screen is used whenever STG/LTG is in use. Otherwise the plain item
        // editor is used.
        ViewTypes itemView = _useSTGLTG ? ViewTypes.TherapyEditItemSTGLTG :
                                          ViewTypes.TherapyEditItem;
        
        _view.startView(itemView, new TherapyEditItemPresenter(_pcstate, 
                                                               itemInfo, 
                                                               _therapyData, 
                                                               _categoryInfo));
    }

    @Override
    public void onListItemLongClick(int listId, int position, Object returnTag, long _id)
    {   
        final String clearCarryover = "Clear";
        final String showHistory = "History";
        final String removeCarryover = "No Carryover";
        final String requestCarryover = "Carryover";
        
        // Give the user the ability to clear the data for the selected cat/skill,
        // set or remove carryover, or view a therapy history report.
        String[] options = null;
        // Both option arrays start with the same two entries, so indexes 0 and 1 mean History and
        // Clear in either menu. Indexes 2 and 3 can only come back when the full menu was shown.
        String[] fullOptions = { showHistory, clearCarryover, requestCarryover, removeCarryover };
        String[] restrictedOptions = { showHistory, clearCarryover };
        TherapyItemInfo itemInfo = (TherapyItemInfo)returnTag;

        // Get rid of Carryover options, if we do not allow Carryover for this item.
        options = itemInfo.allowCarryoverDecision() ? fullOptions : restrictedOptions;
        int selectedIndex = _view.showContextMenu(null, options);
        
        // The index is a position in whichever array was shown. Any index outside 0 to 3 does
        // nothing.
        switch (selectedIndex)
        {
            // Show history report
            case 0:
                _view.startView(ViewTypes.TherapyHistoryReport, new TherapyHistoryReportPresenter(_pcstate, itemInfo));
                break;
            // Clear the currently entered data for this item.
            case 1:
                // Clearing sets every current field to null and leaves the previous values alone.
                // The LTG, STG date and LTG date fields are cleared only when STG/LTG is in use.
                itemInfo.setCurrentGoal(null, true);
                itemInfo.setCurrentStatus(null, true);
                itemInfo.setCurrentComments(null);
                
                if (_useSTGLTG)
                {
                    itemInfo.setCurrentLTGGoal(null, true);
                    itemInfo.setCurrentLTGComments(null);
                    itemInfo.setCurrentLTGDate(null);
                    itemInfo.setCurrentSTGDate(null);
                }
                
                // The row is redrawn from the changed item first, and only then is the item
                // written to the database.
                _view.refreshList(LISTVIEW, position);
                itemInfo.commitToDB(_pcstate);
                break;
            // Set Carryover
            case 2:
                // Setting or removing carryover copies the previous data into the current fields.
                // With STG/LTG it also recomputes the goals-met flags, which drive the purple
                // column colours.
                itemInfo.setCarryoverStatus(true);
                _therapyData.setPreviousDataToCurrent(itemInfo);

                if (_useSTGLTG)
                {
                    _therapyData.setGoalsMet(itemInfo);
                }
                _view.refreshList(LISTVIEW, position);
                itemInfo.commitToDB(_pcstate);
                break;
            // Remove Carryover
            case 3:
                itemInfo.setCarryoverStatus(false);
                _therapyData.setPreviousDataToCurrent(itemInfo);

                if (_useSTGLTG)
                {
                    _therapyData.setGoalsMet(itemInfo);
                }
                _view.refreshList(LISTVIEW, position);
                itemInfo.commitToDB(_pcstate);
                break;
        }
    }

    /**
     * This routine is called when the user has finished selecting the therapy items
     * for a multi-select group edit.
     *
     * @param viewID - The viewID which originated this multi select
     * @param resultCode - The button result; only 777444122 starts the group edit
     * @param selected - The collection of selected items.  These are of the type TherapyItemInfo
     */
    @Override
    public void onMultiSelectFinished(int viewID, int resultCode, Map<Integer,Object> selected)
    {
        // Only take action on the confirming result when at least one item was selected.
        if (resultCode == 777444122 && selected.size() > 0)
        {
            // Now create the "template" item that all selected items must be compatible with.
            _multiSelectedItems.clear();
            // These casts work because getListItemData stores the TherapyItemInfo itself as each
            // row's return tag.
            for (Object item : selected.values())
                _multiSelectedItems.add((TherapyItemInfo)item);
            
            // This replaces the first-selected template used during selection with one merged from
            // every selected item. The edit screens below start from this merged item.
            _multiSelectTemplateItem = createMultiSelectTemplateItem();
            switch(_multiSelectMode)
            {
                case MULTISELECT_TYPE_GOAL:
                    String buttonText, instrText, titleText;
                    if (_useSTGLTG)
                    {
                        buttonText = ResourceString.Th_SetSTGGoal_Button.toString();
                        instrText = ResourceString.Th_SetSTGGoal_MultiEditInstr.toString();
                    }
                    else
                    {
                        buttonText = ResourceString.Th_SetGoal_Button.toString();
                        instrText = ResourceString.Th_SetGoal_MultiEditInstr.toString();
                    }
                    _view.startView(ViewTypes.TherapyEditGoalOnly,
                                    new TherapyEditOnlyGoalPresenter(_pcstate,
                                                                     _multiSelectTemplateItem,
                                                                     instrText,
                                                                     buttonText));
                    break;
                case MULTISELECT_TYPE_LTG_GOAL:
                    _view.startView(ViewTypes.TherapyEditGoalOnly,
                            new TherapyEditOnlyLTGGoalPresenter(_pcstate,
                                                                _multiSelectTemplateItem,
                                                                ResourceString.Th_SetLTGGoal_MultiEditInstr.toString(),
                                                                ResourceString.Th_SetLTGGoal_Button.toString()));
                    break;
                case MULTISELECT_TYPE_CARRYOVER:
                    _view.startView(ViewTypes.TherapyEditCarryoverOnly,
                                    new TherapyEditOnlyCarryoverPresenter(_pcstate,
                                                                          _multiSelectTemplateItem,
                                                                          ResourceString.Th_SetCO_MultiEditInstr.toString()));
                    break;
                    
                case MULTISELECT_TYPE_COMMENT:
                    if (_useSTGLTG)
                    {
                        titleText = ResourceString.Th_SetSTGComments_MultiTitle.toString();
                        buttonText = ResourceString.Th_SetSTGComments_Button.toString();
                        instrText = ResourceString.Th_SetSTGComments_MultiEditInstr.toString();
                    }
                    else
                    {
                        titleText = ResourceString.Th_SetComments_MultiTitle.toString();
                        buttonText = ResourceString.Th_SetComments_Button.toString();
                        instrText = ResourceString.Th_SetComments_MultiEditInstr.toString();
                    }
                    TherapyEditOnlyCommentPresenter presenter = 
                        new TherapyEditOnlyCommentPresenter(_pcstate,
                                                            _multiSelectTemplateItem,
                                                            titleText,
                                                            instrText);
                    presenter.setSaveButtonText(buttonText);
                    _view.startView(ViewTypes.PCTextEntry, presenter);
                    break;
                case MULTISELECT_TYPE_LTG_COMMENT:
                    TherapyEditOnlyLTGCommentPresenter ltgPresenter = 
                        new TherapyEditOnlyLTGCommentPresenter(_pcstate,
                                                               _multiSelectTemplateItem,
                                                               ResourceString.Th_SetLTGComments_MultiTitle.toString(),
                                                               ResourceString.Th_SetLTGComments_MultiEditInstr.toString());
                    ltgPresenter.setSaveButtonText(ResourceString.Th_SetLTGComments_Button.toString());
                    _view.startView(ViewTypes.PCTextEntry, ltgPresenter);
                    break;
                // The date modes have no child presenter. The picked date is saved right here, so
                // childFinished never sees them.
                case MULTISELECT_TYPE_STG_DATE:
                    HDateTime visitDate = _pcstate.Visit.getVisitDate();
                    // The picker only allows dates from the visit date through the end of the
                    // episode.
                    HDateTime endOfEpisode = HDateTime.valueOf(HDateTime.DateFormat_MDY.format(_therapyData.getEndofEpisode()));
                    String currentDate = _multiSelectTemplateItem.getEffectiveSTGDateAsString();
                    // The picker opens on the template's effective STG date. When that string is
                    // null or empty it opens on the visit date.
                    HDateTime initialDate = Utilities.isNullOrEmpty(currentDate) ? _pcstate.Visit.getVisitDate() : HDateTime.valueOf(currentDate);
                            
                    HDateTime selectedDate = _view.pickDate(initialDate, visitDate, endOfEpisode);
                    // A null date from the picker means nothing was picked, so the items are left
                    // unchanged.
                    if (selectedDate != null)
                    {
                        saveMultiEditSTGDate(HDate.valueOf(selectedDate));
                    }
                    break;
                case MULTISELECT_TYPE_LTG_DATE:
                    visitDate = _pcstate.Visit.getVisitDate();
                    endOfEpisode = HDateTime.valueOf(HDateTime.DateFormat_MDY.format(_therapyData.getEndofEpisode()));
                    currentDate = _multiSelectTemplateItem.getEffectiveLTGDateAsString();
                    initialDate = Utilities.isNullOrEmpty(currentDate) ? _pcstate.Visit.getVisitDate() : HDateTime.valueOf(currentDate);
                            
                    selectedDate = _view.pickDate(initialDate, visitDate, endOfEpisode);
                    if (selectedDate != null)
                    {
                        saveMultiEditLTGDate(HDate.valueOf(selectedDate));
                    }
                    break;
                case MULTISELECT_TYPE_STATUS:
                    _view.startView(ViewTypes.TherapyEditStatusOnly,
                                    new TherapyEditOnlyStatusPresenter(_pcstate,
                                                                       _multiSelectTemplateItem,
                                                                       ResourceString.Th_SetStatus_MultiEditInstr.toString()));
                    break;
                default:
                    throw new UnsupportedValueException("Unsupported multiselect type: " + _multiSelectMode);
            }
        }
    }

    /**
     * Create a "template" therapy item which keeps a value only when all of the
     * multi-selected therapy items carry the same value, and has it cleared otherwise.
     * <p>
     * This temp item is passed to the edit-only presenters started for the group edit.
     * 
     * @return - Temporary TherapyItemInfo object containing the values shared by the
     *           selected items, or null if nothing was selected.
     */
    private TherapyItemInfo createMultiSelectTemplateItem()
    {
        // A field keeps the first item's value only while every later item matches. NUMERIC goals
        // and statuses are compared with equals, so goals 3, 3 and 5 clear the goal. LIST answers
        // are compared by answer text ignoring case, so "Min assist" and "min assist" keep it.
        // Comments "A", "A" keep "A", while "A", "A", "B" become "". STG and LTG dates are
        // compared as strings. Returns null only when nothing was selected, which
        // onMultiSelectFinished already prevents.
        TherapyItemInfo templateItem = null;

        // Only keep the goal, status, comment (and, with STG/LTG, LTG goal, LTG comment,
        // STG/LTG dates) in the template if these elements match across ALL selected items.
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            // The first item iterated from the selection map supplies every starting value of the
            // template.
            if (templateItem == null)
                templateItem = new TherapyTemporaryItemInfo(item, _useSTGLTG);
            else 
            {
                // Clear the Goal value (effective = current or previous value) if this item is different than previously seen items.
                if (templateItem.getEffectiveGoal() != null)
                {
                    // The type is read from the template, because compatible items are expected to
                    // share it.
                    switch (templateItem.getType())
                    {
                        case NUMERIC:
                            if (!templateItem.getEffectiveGoal().equals(item.getEffectiveGoal()))
                                templateItem.setCurrentGoal(null, true);
                            break;
                        // LIST answers are compared by text, not by ID.
                        case LIST:
                            String selectedAnswerText = item.getAnswerText(item.getEffectiveGoal());
                            String thisAnswerText = templateItem.getAnswerText(templateItem.getEffectiveGoal());
                            // When the template's answer text is null, the goal is kept regardless
                            // of what the other items hold.
                            if (thisAnswerText != null && !thisAnswerText.equalsIgnoreCase(selectedAnswerText))
                                templateItem.setCurrentGoal(null, true);
                            break;
                    }
                }
                
                // Clear the Status value if this item is different than previously seen items.
                if (templateItem.getEffectiveStatus() != null)
                {
                    switch (templateItem.getType())
                    {
                        case NUMERIC:
                            if (!templateItem.getEffectiveStatus().equals(item.getEffectiveStatus()))
                                templateItem.setCurrentStatus(null, true);
                            break;
                        case LIST:
                            String selectedAnswerText = item.getAnswerText(item.getEffectiveStatus());
                            String thisAnswerText = templateItem.getAnswerText(templateItem.getEffectiveStatus());
                            if (thisAnswerText != null && !thisAnswerText.equalsIgnoreCase(selectedAnswerText))
                                templateItem.setCurrentStatus(null, true);
                            break;
                    }
                }

                // Clear the Comment value if this item is different than previously seen items.
                if (templateItem.getCurrentComments() != null && !templateItem.getCurrentComments().equals(item.getCurrentComments()))
                    templateItem.setCurrentComments("");

                // Only include the following values in the template item if we are using the STG/LTG field set.
                if (_useSTGLTG)
                {
                    // Clear the LTG Goal value (effective = current or previous value) if this item is different than previously seen items.
                    if (templateItem.getEffectiveLTGGoal() != null)
                    {
                        switch (templateItem.getType())
                        {
                            case NUMERIC:
                                if (!templateItem.getEffectiveLTGGoal().equals(item.getEffectiveLTGGoal()))
                                    templateItem.setCurrentLTGGoal(null, true);
                                break;
                            case LIST:
                                String selectedAnswerText = item.getAnswerText(item.getEffectiveLTGGoal());
                                String thisAnswerText = templateItem.getAnswerText(templateItem.getEffectiveLTGGoal());
                                if (thisAnswerText != null && !thisAnswerText.equalsIgnoreCase(selectedAnswerText))
                                    templateItem.setCurrentLTGGoal(null, true);
                                break;
                        }
                    }
                    
                    // Clear the LTG Comment value if this item is different than previously seen items.
                    if (templateItem.getCurrentLTGComments() != null && !templateItem.getCurrentLTGComments().equals(item.getCurrentLTGComments()))
                        templateItem.setCurrentLTGComments("");
                    
                    // Clear the STG Date value if this item is different than previously seen items.
                    if (templateItem.getCurrentSTGDateAsString() != null && !templateItem.getCurrentSTGDateAsString().equals(item.getCurrentSTGDateAsString()))
                        templateItem.setCurrentSTGDate(null);

                    // Clear the LTG Date value if this item is different than previously seen items.
                    if (templateItem.getCurrentLTGDateAsString() != null && !templateItem.getCurrentLTGDateAsString().equals(item.getCurrentLTGDateAsString()))
                        templateItem.setCurrentLTGDate(null);
                }

                // Set the template's carryover status once more than one item is selected.
                templateItem.setCarryoverStatus(true);
            }
        }

        // With two or more items, carryover on the template is always set true. A single selection
        // keeps the carryover of its source item.
        return templateItem;
    }

    /**
     * Refreshes the list after an item edit, and applies the result of a group edit
     * to all of the multi-selected items when the child was saved.
     *
     * @param child - the presenter that just finished.
     */
    @Override
    public void childFinished(IBasePresenter child)
    {
        // An edited item's list is restarted before the result code is checked, so it refreshes on
        // Save and on Cancel alike.
        if (child instanceof TherapyEditItemPresenter)
        {
            _view.stopAdapter(LISTVIEW);
            _view.startAdapter(LISTVIEW);
        }

        // Group edits are applied only on Save. A non-Save result returns here without reaching
        // super.childFinished. A saved TherapyEditItemPresenter falls through to the final else
        // branch.
        if (child.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;
        
        if (child instanceof TherapyEditOnlyGoalPresenter)
        {
            saveMultiEditGoal((TherapyEditOnlyGoalPresenter)child);
        }
        else if (child instanceof TherapyEditOnlyLTGGoalPresenter)
        {
            saveMultiEditLTGGoal((TherapyEditOnlyLTGGoalPresenter)child);
        }
        else if (child instanceof TherapyEditOnlyStatusPresenter)
        {
            saveMultiEditStatus((TherapyEditOnlyStatusPresenter)child);
        }
        else if (child instanceof TherapyEditOnlyCommentPresenter)
        {
            saveMultiEditComment((TherapyEditOnlyCommentPresenter)child);
        }
        else if (child instanceof TherapyEditOnlyLTGCommentPresenter)
        {
            saveMultiEditLTGComment((TherapyEditOnlyLTGCommentPresenter)child);
        }
        else if (child instanceof TherapyEditOnlyCarryoverPresenter)
        {
            saveMultiEditCarryover((TherapyEditOnlyCarryoverPresenter)child);
        }
        else
        {
            // some other child
            super.childFinished(child);
        }
    }
    
    /**
     * We take the current goal value passed from our child and apply it to all items that were 
     * originally selected.  Additionally, we automatically set the previous data to current.
     *  
     * @param goalPresenter - TherapyEditOnlyGoalPresenter
     */
    private void saveMultiEditGoal(final TherapyEditOnlyGoalPresenter goalPresenter)
    {
        Integer answerID = goalPresenter.getGoal();
        // A null goal means nothing was chosen. No item is changed and nothing is committed.
        if (answerID == null)
            return;
        
        // The adapter stays stopped while the items change and is restarted afterwards. The whole
        // category is then committed once, not per item.
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            // The answer type comes from the template, so every selected item is handled the same
            // way. Selection only allows items compatible with the template.
            switch(_multiSelectTemplateItem.getType())
            {
                case NUMERIC:
                    item.setCurrentGoal(answerID, true);
                    break;
                case LIST:
                    // For LIST items the picked ID belongs to the template's answer list. It is
                    // turned into its short description, and each item is set by that description.
                    // When the ID is not found in the template's list, this item is left
                    // unchanged.
                    TherapyAssessmentItemAnswers answerAnswers = _multiSelectTemplateItem.getAnswerList().getAnswerData(answerID);
                    if (answerAnswers != null)
                        item.setCurrentGoalByShortAnswer(answerAnswers.getdescriptionshort());
                    break;
                default:
                    // Any type other than NUMERIC or LIST throws here. Items handled before the
                    // throw keep their changes, and nothing is committed.
                    throw new UnsupportedValueException(_multiSelectTemplateItem.getType());
            }

            // These following lines have to be done for each and every separate item.
            _therapyData.setPreviousDataToCurrent(item);
            // Goals-met flags are only recomputed in STG/LTG mode, as in the other save paths.
            if (_useSTGLTG)
            {
                _therapyData.setGoalsMet(item);
            }
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the current LTG goal value passed from our child and apply it to all items that were 
     * originally selected.  Additionally, we automatically set the previous data to current. 
     *  
     * @param ltgGoalPresenter - TherapyEditOnlyLTGGoalPresenter
     */
    private void saveMultiEditLTGGoal(final TherapyEditOnlyLTGGoalPresenter ltgGoalPresenter)
    {
        Integer answerID = ltgGoalPresenter.getGoal();
        if (answerID == null)
            return;
        
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            switch(_multiSelectTemplateItem.getType())
            {
                case NUMERIC:
                    item.setCurrentLTGGoal(answerID, true);
                    break;
                case LIST:
                    TherapyAssessmentItemAnswers answerAnswers = _multiSelectTemplateItem.getAnswerList().getAnswerData(answerID);
                    if (answerAnswers != null)
                        item.setCurrentLTGGoalByShortAnswer(answerAnswers.getdescriptionshort());
                    break;
                default:
                    throw new UnsupportedValueException(_multiSelectTemplateItem.getType());
            }

            // These following lines have to be done for each and every separate item.
            _therapyData.setPreviousDataToCurrent(item);
            // Unlike the goal and status saves, this recomputes goals-met on every call. The LTG
            // goal menu is only added in STG/LTG mode.
            _therapyData.setGoalsMet(item);
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }

    /**
     * We take the current status value passed from our child and apply it to all items that were 
     * originally selected.  Additionally, we automatically set the previous data to current.
     *  
     * @param statusItemPresenter - TherapyEditOnlyStatusPresenter
     */
    private void saveMultiEditStatus(TherapyEditOnlyStatusPresenter statusItemPresenter)
    {
        Integer answerID = statusItemPresenter.getStatus();
        if (answerID == null)
            return;
        
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            switch(_multiSelectTemplateItem.getType())
            {
                case NUMERIC:
                    item.setCurrentStatus(answerID, true);
                    break;
                case LIST:
                    TherapyAssessmentItemAnswers answerAnswers = _multiSelectTemplateItem.getAnswerList().getAnswerData(answerID);
                    if (answerAnswers != null)
                        item.setCurrentStatusByShortAnswer(answerAnswers.getdescriptionshort());
                    break;
                default:
                    throw new UnsupportedValueException(_multiSelectTemplateItem.getType());
            }

            // These following lines have to be done for each and every separate item.
            _therapyData.setPreviousDataToCurrent(item);
            if (_useSTGLTG)
            {
                _therapyData.setGoalsMet(item);
            }
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the current carryover value passed from our child and apply it to all items that were 
     * originally selected.
     *  
     * @param carryoverPresenter - TherapyEditOnlyCarryoverPresenter
     */
    private void saveMultiEditCarryover(final TherapyEditOnlyCarryoverPresenter carryoverPresenter)
    {
        // Only CARRYOVER turns carryover on. Every other status from the child turns it off.
        boolean doCarryover = (carryoverPresenter.getCarryoverStatus() == TherapyItemInfo.CarryoverStatus.CARRYOVER);
        
        // Update carryover settings for all selected fields.
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            item.setCarryoverStatus(doCarryover);
            _therapyData.setPreviousDataToCurrent(item);
            if (_useSTGLTG)
            {
                _therapyData.setGoalsMet(item);
            }
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the comment value passed from our child and set it as the comment of all items that were 
     * originally selected.
     *  
     * @param commentPresenter - TherapyEditOnlyCommentPresenter
     */
    private void saveMultiEditComment(final TherapyEditOnlyCommentPresenter commentPresenter)
    {
        // Replace the comment of all selected items with the text typed by the user.
        String editAppendText = commentPresenter.getResult();
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            // The child's result replaces each item's comment as it is, with no null or empty
            // check. The text is not appended to the existing comment.
            item.setCurrentComments(editAppendText);
            _therapyData.setPreviousDataToCurrent(item);
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the long-term-goal comment value passed from our child and set it as the 
     * LTG comment of all items that were originally selected.
     *  
     * @param ltgCommentPresenter - TherapyEditOnlyLTGCommentPresenter
     */
    private void saveMultiEditLTGComment(final TherapyEditOnlyLTGCommentPresenter ltgCommentPresenter)
    {
        // Replace the LTG comment of all selected items with the text typed by the user.
        String editAppendText = ltgCommentPresenter.getResult();
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            item.setCurrentLTGComments(editAppendText);
            _therapyData.setPreviousDataToCurrent(item);
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the picked short-term goal date and apply it to all
     * items that were originally selected.
     *  
     * @param editUpdateDate - the picked STG date
     */
    private void saveMultiEditSTGDate(final HDate editUpdateDate)
    {
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            item.setCurrentSTGDate(editUpdateDate);
            _therapyData.setPreviousDataToCurrent(item);
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }
    
    /**
     * We take the picked long-term goal date and apply it to 
     * all items that were originally selected.
     *  
     * @param editUpdateDate - the picked LTG date
     */
    private void saveMultiEditLTGDate(final HDate editUpdateDate)
    {
        _view.stopAdapter(LISTVIEW);
        for (TherapyItemInfo item : _multiSelectedItems)
        {
            item.setCurrentLTGDate(editUpdateDate);
            _therapyData.setPreviousDataToCurrent(item);
        }
        _view.startAdapter(LISTVIEW);
        _categoryInfo.commitToDB(_pcstate);
    }

    /**
     * Class used to allow us to create a "temporary" TherapyItemInfo object.
     *
     */
    private static final class TherapyTemporaryItemInfo extends TherapyItemInfo
    {
        /**
         * Builds a template copy of one selected item whose current goal and status hold the
         * effective values. The edit screen therefore opens with what the row shows.
         */
        public TherapyTemporaryItemInfo(TherapyItemInfo source, boolean useSTGLTG)
        {
            super(source);

            // Copy the effective goal/status values into the current fields.
            setCurrentGoal(getEffectiveGoal(), true);
            setCurrentStatus(getEffectiveStatus(), true);

            // Clear the stored goal/status answer IDs in the temp item.
            this._data.setTCAI_goalid(null);
            // The template only carries values for the edit screen. Save paths write to the
            // selected items, never to this object.
            this._data.setTCAI_statusid(null);
            
            // Likewise for the STG/LTG fields.
            if (useSTGLTG)
            {
                // Only the LTG goal gets its effective value copied. The STG and LTG dates are
                // cleared in the data instead.
                setCurrentLTGGoal(getEffectiveLTGGoal(), true);
                this._data.setTCAI_ltg_goalid(null);
                this._data.setTCAI_stg_date(null);
                this._data.setTCAI_ltg_date(null);
            }
        }
    }

    /**
     * Internal class used to start a multiselect operation.
     *
     */
    private static final class StatusMultiSelectType extends MultiSelectTypes
    {
        private static TherapyGoalsAndStatusPresenter _presenter;

        public StatusMultiSelectType(final TherapyGoalsAndStatusPresenter presenter,
                                     final String multiTitle,
                                     final String multiSelectButton,
                                     final String multiCancelButton, 
                                     final String multiSeleInstr)
        {
            // Only the select and cancel labels reach the base class. The instruction text is
            // added through setupExtraText.
            super(new String[] {multiSelectButton, multiCancelButton });
            _presenter = presenter;
            setupExtraText(multiSeleInstr);
        }

        /**
         * Only the goal and status select types report selection changes. The remark, date and
         * carryover modes never set a template while selecting, and their selectability rules
         * ignore it.
         */
        @Override
        public boolean onSelectionChanged(Map<Integer,Object> selections, int position, boolean selected)
        {
            return _presenter.selectionChangedHelper(selections, position, selected);
        }
        
        private static final long serialVersionUID = 1768169755841744397L;
    }

    private static final class GoalMultiSelectType extends MultiSelectTypes
    {
        private static TherapyGoalsAndStatusPresenter _presenter;

        public GoalMultiSelectType(final TherapyGoalsAndStatusPresenter presenter,
                                     final String multiTitle,
                                     final String multiSelectButton,
                                     final String multiCancelButton, 
                                     final String multiSeleInstr)
        {
            super(new String[] {multiSelectButton, multiCancelButton });
            _presenter = presenter;
            setupExtraText(multiSeleInstr);
        }

        @Override
        public boolean onSelectionChanged(Map<Integer,Object> selections, int position, boolean selected)
        {
            return _presenter.selectionChangedHelper(selections, position, selected);
        }
        
        private static final long serialVersionUID = -111986748744804181L;
    }

    /**
     * Internal class used to start a multiselect operation.
     *
     */
    private static final class RemarkMultiSelectType extends MultiSelectTypes
    {
        public RemarkMultiSelectType(final String multiTitle,
                                     final String multiSelectButton,
                                     final String multiCancelButton,
                                     final String multiSeleInstr)
        {
            super(new String[] {multiSelectButton, multiCancelButton });
            setupExtraText(multiSeleInstr);
        }

        private static final long serialVersionUID = 3676210018209426722L;
    }

    /**
     * Internal class used to start a carryover multiselect operation.
     *
     */
    private static final class CarryoverMultiSelectType extends MultiSelectTypes
    {
        public CarryoverMultiSelectType(final String multiTitle,
                                     final String multiSelectButton,
                                     final String multiCancelButton,
                                     final String multiSeleInstr)
        {
            super(new String[] {multiSelectButton, multiCancelButton });
            setupExtraText(multiSeleInstr);
        }
        
        private static final long serialVersionUID = -1872955451991430545L;
    }

    //--------------------------------------------------
    //  C O N S T A N T S
    //--------------------------------------------------
    // Multi-select operation types.
    public static final int MULTISELECT_TYPE_NONE = 5000;
    /**
     * Operation types run consecutively from 5001 (GOAL) to 5008 (CARRYOVER). They must stay
     * distinct from NONE, 5000.
     */
    public static final int MULTISELECT_TYPE_GOAL = MULTISELECT_TYPE_NONE + 1;
    public static final int MULTISELECT_TYPE_LTG_GOAL = MULTISELECT_TYPE_NONE + 2;
    public static final int MULTISELECT_TYPE_STATUS = MULTISELECT_TYPE_NONE + 3;
    public static final int MULTISELECT_TYPE_COMMENT = MULTISELECT_TYPE_NONE + 4;
    public static final int MULTISELECT_TYPE_LTG_COMMENT = MULTISELECT_TYPE_NONE + 5;
    public static final int MULTISELECT_TYPE_STG_DATE = MULTISELECT_TYPE_NONE + 6;
    public static final int MULTISELECT_TYPE_LTG_DATE = MULTISELECT_TYPE_NONE + 7;
    public static final int MULTISELECT_TYPE_CARRYOVER = MULTISELECT_TYPE_NONE + 8;

    // Menu item identifiers
    public static final int MENU_MULTI_SET_GOAL = 100;
    public static final int MENU_MULTI_SET_LTG_GOAL = MENU_MULTI_SET_GOAL + 1;
    public static final int MENU_MULTI_SET_STATUS = MENU_MULTI_SET_GOAL + 2;
    public static final int MENU_MULTI_SET_COMMENT = MENU_MULTI_SET_GOAL + 3;
    public static final int MENU_MULTI_SET_LTG_COMMENT = MENU_MULTI_SET_GOAL + 4;
    public static final int MENU_MULTI_SET_STG_DATE = MENU_MULTI_SET_GOAL + 5;
    public static final int MENU_MULTI_SET_LTG_DATE = MENU_MULTI_SET_GOAL + 6;
    /**
     * Carryover is 107 and vital signs is 108. They follow the goal-based ids 100 to 106.
     */
    public static final int MENU_MULTI_CARRYOVER = MENU_MULTI_SET_LTG_DATE + 1;
    public static final int MENU_VITALSIGNS = MENU_MULTI_CARRYOVER + 1;
    
    public static final int CONTEXT_MENUITEM_SETCARRYOVER = 200;
    public static final int CONTEXT_MENUITEM_SHOWHISTORY = CONTEXT_MENUITEM_SETCARRYOVER + 1;
    
    // Identifiers for each of the fields in this view.
    public static final int TITLEBAR = 2;
    public static final int LISTVIEW = 1;
    public static final int LISTVIEW_ITEM_VIEW = 10;
    /**
     * EMPTY_LIST_TEXTVIEW is 27, placed between the previous-LTG-date field at 26 and the column
     * ids from 28 to 33. Every field id under one view must stay unique.
     */
    public static final int EMPTY_LIST_TEXTVIEW = LISTVIEW_ITEM_VIEW + 17;
    public static final int LISTITEM_ICON = LISTVIEW_ITEM_VIEW + 1;
    public static final int LISTITEM_NAME = LISTVIEW_ITEM_VIEW + 2;
    public static final int LISTITEM_CURRENT_GOAL = LISTVIEW_ITEM_VIEW + 3;
    public static final int LISTITEM_CURRENT_LTG_GOAL = LISTVIEW_ITEM_VIEW + 4;
    public static final int LISTITEM_CURRENT_STATUS = LISTVIEW_ITEM_VIEW + 5;
    public static final int LISTITEM_CURRENT_COMMENTS = LISTVIEW_ITEM_VIEW + 6;
    public static final int LISTITEM_CURRENT_LTG_COMMENTS = LISTVIEW_ITEM_VIEW + 7;
    public static final int LISTITEM_CURRENT_STG_DATE = LISTVIEW_ITEM_VIEW + 8;
    public static final int LISTITEM_CURRENT_LTG_DATE = LISTVIEW_ITEM_VIEW + 9;
    public static final int LISTITEM_PREVIOUS_GOAL = LISTVIEW_ITEM_VIEW + 10;
    public static final int LISTITEM_PREVIOUS_LTG_GOAL = LISTVIEW_ITEM_VIEW + 11;
    public static final int LISTITEM_PREVIOUS_STATUS = LISTVIEW_ITEM_VIEW + 12;
    public static final int LISTITEM_PREVIOUS_COMMENTS = LISTVIEW_ITEM_VIEW + 13;
    public static final int LISTITEM_PREVIOUS_LTG_COMMENTS = LISTVIEW_ITEM_VIEW + 14;
    public static final int LISTITEM_PREVIOUS_STG_DATE = LISTVIEW_ITEM_VIEW + 15;
    public static final int LISTITEM_PREVIOUS_LTG_DATE = LISTVIEW_ITEM_VIEW + 16;
    public static final int LISTITEM_GOAL_COLUMN = LISTVIEW_ITEM_VIEW + 18;
    public static final int LISTITEM_STG_DATE_COLUMN = LISTVIEW_ITEM_VIEW + 19;
    public static final int LISTITEM_COMMENTS_COLUMN = LISTVIEW_ITEM_VIEW + 20;
    public static final int LISTITEM_LTG_COLUMN = LISTVIEW_ITEM_VIEW + 21;
    public static final int LISTITEM_LTG_DATE_COLUMN = LISTVIEW_ITEM_VIEW + 22;
    public static final int LISTITEM_LTG_COMMENTS_COLUMN = LISTVIEW_ITEM_VIEW + 23;
}
