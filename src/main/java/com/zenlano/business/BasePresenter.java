/*
 * Every presenter registers itself with PresenterEngine when it is constructed and reaches shared
 * services through the static _system. The view calls onCreatedFromView first, which stores the
 * view and orientation and passes through the onCreated overloads to setDefaultTitle. Later events
 * arrive through the on... methods, whose defaults do nothing or return false, null, zero or an
 * empty list. A back request is settled by getCancelBehavior and, for the asking behavior, by the
 * user's answer, leading to onSave, to onDiscard or to nothing. The result code set here is what
 * getResultCode hands back.
 */
package com.zenlano.business;

import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.core.presenter.PresenterEngine;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IFTSCursorAdapterDataSource;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.interfaces.ViewState;
import com.zenlano.interfaces.constants.AppPermission;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Base of every MVP presenter: holds the view and the result code a parent reads in childFinished, runs the
 * back/save/discard rules, and gives every view event a default (ignored, not handled, empty list).
 */
public abstract class BasePresenter implements IBasePresenter
{
    /**
     * How a screen ended; a child that sets nothing ends with Cancel.
     */
    public enum ResultCodes
    {
        Cancel(0),
        Save(1),
        CancelAfterDelete(2),
        CancelAfterDataSaved(3);

        /**
         * The stable number stored in _resultCode and returned by getResultCode; lookups go
         * through find, not through the ordinal.
         */
        public final int Code;

        private ResultCodes(int code)
        {
            Code = code;
        }

        /**
         * Linear search over the four values; a code that none of them carries, e.g. 7, throws
         * rather than returning null.
         */
        public static ResultCodes find(int code)
        {
            for (ResultCodes resultCode : values())
            {
                if (resultCode.Code == code)
                    return resultCode;
            }
            throw new IllegalArgumentException("Unknown result code " + code);
        }
    }

    private static final String CANCEL_QUESTION_TITLE = "Unsaved Changes";
    private static final String CANCEL_QUESTION = "You have unsaved changes. Do you want to save them, discard them or stay?";

    /**
     * Static, so one system API is shared by every presenter; getApplication reads through it and
     * throws a NullPointerException if it has not been set.
     */
    protected static ISystemAPI _system;

    protected IBaseView _view;
    /**
     * The orientation the view was created in.
     */
    protected OrientationType _orientation;
    /**
     * Kept as the int code, so setResultCode stores resultCode.Code and a parent reads the number
     * through getResultCode.
     */
    protected int _resultCode = ResultCodes.Cancel.Code;
    /**
     * A presenter that finds it cannot run sets this false and gives the reason in _cantStartReason.
     */
    protected boolean _initialized = true;
    /**
     * Read by callers through getCantStartReason; it stays null unless a subclass sets it.
     */
    protected String _cantStartReason;

    public BasePresenter()
    {
        // Runs before any subclass constructor body and field initializer, so the presenter is
        // registered before its own fields are set.
        PresenterEngine.addPresenter(this);
    }

    public static ISystemAPI getSystemAPI()
    {
        return _system;
    }

    public IApplication getApplication()
    {
        return _system.RunningApplication();
    }

    public String logTag()
    {
        return getClass().getSimpleName();
    }

    //----------------------------------------------------------------------------------------------
    // Lifecycle
    //----------------------------------------------------------------------------------------------

    @Override
    public void onCreatedFromView(IBaseView view, OrientationType orientation)
    {
        _view = view;
        _orientation = orientation;
        // A subclass can override either onCreated overload; overriding the two-argument one
        // without calling super skips the one-argument one and with it setDefaultTitle.
        onCreated(view, orientation);
    }

    protected void onCreated(IBaseView view, OrientationType orientation)
    {
        onCreated(view);
    }

    protected void onCreated(IBaseView view)
    {
        // Assigned again so that this overload, when called directly, still leaves the view set.
        _view = view;
        setDefaultTitle();
    }

    public void setView(IBaseView view)
    {
        _view = view;
    }

    @Override
    public IBaseView getView()
    {
        return _view;
    }

    /**
     * @return true if there is no view or it has been destroyed, e.g. when a later business-thread task runs
     */
    protected boolean viewIsInvalid()
    {
        // Checked before the view is touched; null and Destroyed count alike, and any other state
        // is valid.
        return _view == null || _view.getViewState() == ViewState.Destroyed;
    }

    /**
     * The caller's final decision whether to open this presenter's view.
     */
    public boolean allowedToStart()
    {
        // Just the _initialized flag; it starts true, so a presenter that never clears it is
        // always allowed to start.
        return _initialized;
    }

    public String getCantStartReason()
    {
        return _cantStartReason;
    }

    protected void closeView()
    {
        // Needs a view: before onCreatedFromView or setView, _view is null and this throws.
        _view.close();
    }

    public void setResultCode(ResultCodes resultCode)
    {
        _resultCode = resultCode.Code;
    }

    @Override
    public int getResultCode()
    {
        return _resultCode;
    }

    @Override
    public void onResumed()
    {
    }

    @Override
    public void setDefaultTitle()
    {
    }

    @Override
    public Integer getToolbarIcon()
    {
        return null;
    }

    @Override
    public void onMenuSetup()
    {
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        return false;
    }

    @Override
    public List<AppPermission> getRequiredAppPermissions()
    {
        return Collections.emptyList();
    }

    //----------------------------------------------------------------------------------------------
    // Back, save and discard
    //----------------------------------------------------------------------------------------------

    protected CancelQueryBehavior getCancelBehavior()
    {
        // LEAVE by default, so back closes the view unless a subclass chooses STAY or the asking
        // behavior.
        return CancelQueryBehavior.LEAVE;
    }

    /**
     * @return the button chosen: LibraryResourceString ACTION_SAVE, ACTION_DISCARD or ACTION_STAY
     */
    protected Object askCancelQuestion()
    {
        // The three actions are offered in the order save, discard, stay, with a question icon.
        return _view.showMessageBox(CANCEL_QUESTION_TITLE, CANCEL_QUESTION,
                new Object[] { LibraryResourceString.ACTION_SAVE, LibraryResourceString.ACTION_DISCARD, LibraryResourceString.ACTION_STAY },
                IBaseView.IconType.QUESTION);
    }

    @Override
    public void onBackRequestedFromView()
    {
        onBackRequested();
    }

    /**
     * LEAVE closes; STAY ignores the request; ASK_LEAVE_SAVE_OR_STAY asks, then saves, or discards and closes with
     * Cancel, or (any other answer) stays.
     */
    @Override
    public void onBackRequested()
    {
        // The behavior is read anew on each request, so a presenter can switch it as its data
        // changes, e.g. to the asking behavior once something has been edited.
        switch (getCancelBehavior())
        {
            case LEAVE:
                closeView();
                break;
            case STAY:
                Logger.info(logTag(), "Ignore back button request.");
                break;
            case ASK_LEAVE_SAVE_OR_STAY:
                Object answer = askCancelQuestion();
                // Compared by reference, so the answer must be the very constant passed to the
                // message box; any other value, stay included, leaves the view open.
                if (answer == LibraryResourceString.ACTION_SAVE)
                {
                    // Saving and closing are left to onSave; no result code is set here, so an
                    // override of onSave must set Save itself.
                    onSave();
                }
                else if (answer == LibraryResourceString.ACTION_DISCARD)
                {
                    onDiscard();
                    // Set after onDiscard, so it replaces any code onDiscard may have set before
                    // the view closes.
                    setResultCode(ResultCodes.Cancel);
                    closeView();
                }
                break;
            default:
                // Reached only by a behavior value that this switch does not list.
                throw new IllegalArgumentException("Invalid query cancel behavior.");
        }
    }

    /**
     * Closes the view; a presenter with data saves it and sets Save before calling this.
     */
    @Override
    public void onSave()
    {
        // Leaves the result code as it is; with nothing saved, the view closes with Cancel unless
        // another code was set earlier.
        closeView();
    }

    /**
     * Throws away pending changes; the caller closes the view.
     */
    @Override
    public void onDiscard()
    {
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
    }

    //----------------------------------------------------------------------------------------------
    // View events: not handled by default
    //----------------------------------------------------------------------------------------------

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        // False means not handled, the same convention as the other boolean events below.
        return false;
    }

    @Override
    public boolean onTextEditChanged(int viewId, String text)
    {
        return false;
    }

    @Override
    public void onIMEAction(int viewId, String text)
    {
    }

    @Override
    public void onKeyboardClosed()
    {
    }

    @Override
    public boolean onCheckedChanged(int viewId, boolean isChecked)
    {
        return false;
    }

    @Override
    public boolean onRadioButtonPressed(int buttonId)
    {
        return false;
    }

    @Override
    public boolean onRadioButtonPressed(int radioGroupId, Object tag)
    {
        return false;
    }

    @Override
    public boolean onDateTimePressed(int viewId, boolean isDate)
    {
        return false;
    }

    @Override
    public boolean onDateTimeCleared(int viewId)
    {
        return false;
    }

    @Override
    public void onDropDownItemSelected(int position, int viewId, String text, long rowId)
    {
    }

    @Override
    public void onDropDownItemClick(int viewId, Object item)
    {
    }

    @Override
    public void onTabChanged(int tabHostId, int tabId)
    {
    }

    @Override
    public void onSeekBarProgressChanged(int seekBarId, int progress, boolean fromUser)
    {
    }

    @Override
    public void onSeekBarStopTrackingTouch(int seekBarId)
    {
    }

    @Override
    public boolean onTableRowPressed(int row, int viewId, Object data)
    {
        return false;
    }

    @Override
    public void onAutoCompleteTextViewSearch(int viewId, String text)
    {
    }

    @Override
    public void onAutoCompleteTextViewSelect(int viewId, long itemId, Object item)
    {
    }

    @Override
    public void onAutoCompleteTextViewClear(int viewId)
    {
    }

    @Override
    public IFTSCursorAdapterDataSource getDataSourceForFTSCursor(int viewId)
    {
        return null;
    }

    @Override
    public void onAudioPlaybackCompleted()
    {
    }

    @Override
    public void onAudioRecordingStopped()
    {
    }

    //----------------------------------------------------------------------------------------------
    // Lists: empty by default
    //----------------------------------------------------------------------------------------------

    @Override
    public int getListItemCount(int listId)
    {
        // Zero items, so a list backed by this default shows nothing.
        return 0;
    }

    @Override
    public int getListItemCount(int listId, int groupPosition)
    {
        return 0;
    }

    @Override
    public Object getListItemData(int listId, int position)
    {
        // Null data for every position; it is reached only if an override returns a count above
        // zero.
        return null;
    }

    @Override
    public Object getListItemData(int listId, int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public void onListItemClick(int listId, int position, Object data)
    {
    }

    @Override
    public void onListItemClick(int listId, int groupPosition, int childPosition, Object data)
    {
    }

    @Override
    public void onListItemLongClick(int listId, int position, Object data)
    {
    }

    @Override
    public void onListItemLongClick(int listId, int position, Object data, long rowId)
    {
        // Drops the row id and calls the three-argument overload, so overriding that one also
        // covers calls that come with a row id.
        onListItemLongClick(listId, position, data);
    }

    @Override
    public void onListItemLongClick(int listId, int groupPosition, int childPosition, Object data)
    {
    }

    @Override
    public boolean onListViewSelection(int listId, int position, long rowId)
    {
        // False leaves the selection unhandled.
        return false;
    }

    @Override
    public void onListItemGroupExpand(int listId, int groupPosition)
    {
    }

    @Override
    public void onListItemButtonClick(int listId, int position, Object data, int buttonId)
    {
    }

    @Override
    public void onListItemButtonClick(int listId, int groupPosition, int childPosition, Object data, int buttonId)
    {
    }

    @Override
    public void onListItemCheckChange(int listId, int position, Object data, int viewId, boolean isChecked)
    {
    }

    @Override
    public void onListItemEditTextChange(int listId, int position, Object data, int viewId, String text)
    {
    }

    @Override
    public void onListItemEditTextChange(int listId, int groupPosition, int childPosition, Object data, int viewId, String text)
    {
    }

    @Override
    public void onListItemEditTextFocusChange(int listId, int position, Object data, int viewId, boolean hasFocus)
    {
    }

    @Override
    public void onListItemEditTextFocusChange(int listId, int groupPosition, int childPosition, Object data, int viewId, boolean hasFocus)
    {
    }

    @Override
    public void onListItemOptionMenuSelected(int listId, int position, Object data, int menuItemId)
    {
    }

    @Override
    public void onListItemOptionMenuSelected(int listId, int groupPosition, int childPosition, Object data, int menuItemId)
    {
    }

    @Override
    public void onListItemChipGroupCheckChange(int listId, int groupPosition, int childPosition, Object data, int groupId, int checkedId)
    {
    }

    @Override
    public void onListItemSplitButtonClick(int listId, int groupPosition, int childPosition, Object data, int buttonId, int menuItemId)
    {
    }

    @Override
    public List<Integer> getListRowHiddenMenuItems(int groupPosition, int childPosition)
    {
        // Empty, so no menu item is hidden in any row.
        return Collections.emptyList();
    }

    @Override
    public void onMultiSelectFinished(int listId, int resultCode, Map<Integer, Object> selected)
    {
    }
}
