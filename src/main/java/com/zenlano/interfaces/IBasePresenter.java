package com.zenlano.interfaces;

import com.zenlano.interfaces.constants.AppPermission;

import java.util.List;
import java.util.Map;

/**
 * What a view calls on its presenter. The view creates itself for a presenter, calls onCreatedFromView, then
 * reports user events through the hooks below (control ids are the presenter's own ints) and, when a child screen
 * closes, calls childFinished on the presenter that started it.
 */
public interface IBasePresenter
{
    /**
     * What a back request does: close, ignore it, or ask whether to save, discard or stay.
     */
    public enum CancelQueryBehavior
    {
        LEAVE,
        ASK_LEAVE_SAVE_OR_STAY,
        STAY
    }

    public int getResultCode();

    public IBaseView getView();

    /**
     * Called once by the view when it has been created for this presenter.
     */
    public void onCreatedFromView(IBaseView view, OrientationType orientation);

    public void onResumed();

    public void setDefaultTitle();

    /**
     * @return the toolbar icon id, or null for none
     */
    public Integer getToolbarIcon();

    public void onMenuSetup();

    public boolean onOptionsItemSelected(int itemId);

    /**
     * The view's back key; by default the same as onBackRequested.
     */
    public void onBackRequestedFromView();

    public void onBackRequested();

    public void onSave();

    public void onDiscard();

    public void childFinished(IBasePresenter child);

    public List<AppPermission> getRequiredAppPermissions();

    public boolean onButtonPressed(int buttonId);

    public boolean onTextEditChanged(int viewId, String text);

    public void onIMEAction(int viewId, String text);

    public void onKeyboardClosed();

    public boolean onCheckedChanged(int viewId, boolean isChecked);

    public boolean onRadioButtonPressed(int buttonId);

    public boolean onRadioButtonPressed(int radioGroupId, Object tag);

    public boolean onDateTimePressed(int viewId, boolean isDate);

    public boolean onDateTimeCleared(int viewId);

    public void onDropDownItemSelected(int position, int viewId, String text, long rowId);

    public void onDropDownItemClick(int viewId, Object item);

    public void onTabChanged(int tabHostId, int tabId);

    public void onSeekBarProgressChanged(int seekBarId, int progress, boolean fromUser);

    public void onSeekBarStopTrackingTouch(int seekBarId);

    public boolean onTableRowPressed(int row, int viewId, Object data);

    public void onAutoCompleteTextViewSearch(int viewId, String text);

    public void onAutoCompleteTextViewSelect(int viewId, long itemId, Object item);

    public void onAutoCompleteTextViewClear(int viewId);

    public IFTSCursorAdapterDataSource getDataSourceForFTSCursor(int viewId);

    public void onAudioPlaybackCompleted();

    public void onAudioRecordingStopped();

    public int getListItemCount(int listId);

    public int getListItemCount(int listId, int groupPosition);

    public Object getListItemData(int listId, int position);

    public Object getListItemData(int listId, int groupPosition, int childPosition);

    public void onListItemClick(int listId, int position, Object data);

    public void onListItemClick(int listId, int groupPosition, int childPosition, Object data);

    public void onListItemLongClick(int listId, int position, Object data);

    public void onListItemLongClick(int listId, int position, Object data, long rowId);

    public void onListItemLongClick(int listId, int groupPosition, int childPosition, Object data);

    public boolean onListViewSelection(int listId, int position, long rowId);

    public void onListItemGroupExpand(int listId, int groupPosition);

    public void onListItemButtonClick(int listId, int position, Object data, int buttonId);

    public void onListItemButtonClick(int listId, int groupPosition, int childPosition, Object data, int buttonId);

    public void onListItemCheckChange(int listId, int position, Object data, int viewId, boolean isChecked);

    public void onListItemEditTextChange(int listId, int position, Object data, int viewId, String text);

    public void onListItemEditTextChange(int listId, int groupPosition, int childPosition, Object data, int viewId, String text);

    public void onListItemEditTextFocusChange(int listId, int position, Object data, int viewId, boolean hasFocus);

    public void onListItemEditTextFocusChange(int listId, int groupPosition, int childPosition, Object data, int viewId, boolean hasFocus);

    public void onListItemOptionMenuSelected(int listId, int position, Object data, int menuItemId);

    public void onListItemOptionMenuSelected(int listId, int groupPosition, int childPosition, Object data, int menuItemId);

    public void onListItemChipGroupCheckChange(int listId, int groupPosition, int childPosition, Object data, int groupId, int checkedId);

    public void onListItemSplitButtonClick(int listId, int groupPosition, int childPosition, Object data, int buttonId, int menuItemId);

    /**
     * @return the option menu item ids to hide on that row; empty hides none
     */
    public List<Integer> getListRowHiddenMenuItems(int groupPosition, int childPosition);

    /**
     * Ends a startMultiSelect: resultCode is 777444122 when the action button (the first text of the
     * IMultiSelectTypes) was pressed, any other value for cancel; selected maps row positions to row data.
     */
    public void onMultiSelectFinished(int listId, int resultCode, Map<Integer, Object> selected);
}
