/*
 * Holds only the presenter passed to its constructor and returns it from getPresenter, while
 * getViewState reports Created on every call because no method here changes any state. Navigation,
 * tab, menu, table, list, dialog and input calls from the presenter are accepted and dropped, so
 * presenter logic can run with no screen behind it. Apart from those two getters, methods with an
 * object result return null, those with an int result return 0 and those with a boolean result
 * return false. Presenter code reached through this view therefore has to cope with null text,
 * dates, files, streams, lists and dialog results.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HEditAlertDialogResult;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IMapAPI;
import com.zenlano.interfaces.IMultiSelectTypes;
import com.zenlano.interfaces.ITextInputValidator;
import com.zenlano.interfaces.IViewType;
import com.zenlano.interfaces.MVVMViewType;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.interfaces.ViewState;
import com.zenlano.interfaces.structs.MutuallyExclusivePickerItem;
import com.zenlano.interfaces.structs.PickerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * A view with no screen, for driving a presenter without showing it (e.g. answering forms at random): every call
 * does nothing, getters give empty values and calls that wait for the user give no answer.
 */
public class ITestBaseView implements IBaseView
{
    /**
     * The only state the view keeps; it is final, so the presenter it reports cannot be swapped
     * after construction.
     */
    private final IBasePresenter _presenter;

    /**
     * Stores the presenter as given without checking it, so a null argument makes getPresenter
     * return null.
     */
    public ITestBaseView(IBasePresenter presenter)
    {
        _presenter = presenter;
    }

    /**
     * Returns the same instance handed to the constructor, so code that reaches the presenter
     * through its view gets back the object that created it.
     */
    @Override
    public IBasePresenter getPresenter()
    {
        return _presenter;
    }

    /**
     * A constant: the start, close and finish calls here do nothing, so the state never moves past
     * Created and checks for any other ViewState value are never met.
     */
    @Override
    public ViewState getViewState()
    {
        return ViewState.Created;
    }

    /**
     * Returns null without throwing FileNotFoundException, so the caller gets neither a stream nor
     * an exception and has to test for null before writing.
     */
    @Override
    public FileOutputStream createReadableOutputStream(String f) throws FileNotFoundException
    {
        return null;
    }

    /**
     * Opening another screen is ignored, and the presenter argument is not passed on anywhere.
     */
    @Override
    public void startView(IViewType viewType, IBasePresenter presenter)
    {
    }

    /**
     * There is no files directory for this view, so callers get null instead of a File.
     */
    @Override
    public File getFilesDir()
    {
        return null;
    }

    @Override
    public void finishWorkInProgress()
    {
    }

    @Override
    public void startViewWithAnimation(IViewType viewType, IBasePresenter presenter, int animationIn, int animationOut)
    {
    }

    /**
     * Both MVVM overloads drop the request; the request code is discarded along with the view
     * type.
     */
    @Override
    public void startMVVMView(MVVMViewType refViewType, int requestCode)
    {
    }

    @Override
    public void startMVVMView(MVVMViewType refViewType)
    {
    }

    @Override
    public void startMultiSelect(int viewId, IMultiSelectTypes multiSelectType)
    {
    }

    @Override
    public void setCurrentTab(int tabId, int position)
    {
    }

    @Override
    public void showTab(int context, int tabId, int tabPosition, String tabTitleResourceId)
    {
    }

    @Override
    public void hideTab(int context, int tabId, int tabPosition, String tabTitleResourceId)
    {
    }

    @Override
    public void addTab(int context, int tabId, int tabPosition, String tabTitleResourceId)
    {
    }

    @Override
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible, boolean isEnabled)
    {
    }

    @Override
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible)
    {
    }

    @Override
    public void setMenuItemVisible(int menuItemId, boolean isVisible)
    {
    }

    @Override
    public void setEnableMenuItem(int menuItemId, boolean isEnable)
    {
    }

    @Override
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle)
    {
    }

    @Override
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle, boolean isEnabled)
    {
    }

    @Override
    public void changeMenuItemText(int menuItemId, CharSequence menuItemText)
    {
    }

    @Override
    public void startAnimation(int animationIn, int animationOut)
    {
    }

    @Override
    public void forceUIUpdate()
    {
    }

    /**
     * Always false, so a presenter that holds off work while the view is processing goes ahead at
     * once.
     */
    @Override
    public boolean isProcessing()
    {
        return false;
    }

    /**
     * Reports the view as never busy, matching isProcessing, since no method here sets either
     * flag.
     */
    @Override
    public boolean isViewBusy()
    {
        return false;
    }

    /**
     * Visibility and enabled changes are dropped, and getEnabled does not reflect them: after
     * setEnabled(id, true) it still returns false.
     */
    @Override
    public void setVisible(int id, VisibilityType isVisible)
    {
    }

    @Override
    public void setEnabled(int id, boolean isEnable)
    {
    }

    /**
     * Progress and work-in-progress indicators are never shown, so updateProgressDialog and
     * finishWorkInProgress have nothing to act on.
     */
    @Override
    public void startProgressDialog(String title, String message)
    {
    }

    @Override
    public void updateProgressDialog(int percentage)
    {
    }

    @Override
    public void showMessageBox(String message)
    {
    }

    @Override
    public void showMessageBox(String message, IconType type)
    {
    }

    @Override
    public void showMessageBox(String title, String message, IconType type)
    {
    }

    /**
     * Text written with setText is not kept; getEditText and getDropDownListSelectedText later
     * return null for the same id.
     */
    @Override
    public void setText(int id, String text)
    {
    }

    @Override
    public void setText(int id, String text, int style)
    {
    }

    @Override
    public void setTextColor(int id, int color)
    {
    }

    @Override
    public void setHintOnEmptyText(int id, String hint)
    {
    }

    /**
     * Both generic message boxes return null whatever buttons are offered, e.g. with a
     * confirmButtons array of two entries the result is still neither of them.
     */
    @Override
    public <U> U showMessageBox(String title, String message, U[] confirmButtons, IconType type)
    {
        return null;
    }

    @Override
    public <U> U showMessageBox(String title, U[] confirmButtons, IconType type)
    {
        return null;
    }

    /**
     * No dialog result object is built, so callers that read the entered text from the result must
     * check for null first; the validator passed to the second overload is never called.
     */
    @Override
    public HEditAlertDialogResult showEditAlertDialog(String title, String message, String initialText, String hint, int inputType, String filter)
    {
        return null;
    }

    @Override
    public HEditAlertDialogResult showEditAlertDialog(String title, String message, String initialText, String hint, int inputType, String filter, ITextInputValidator iTextInputValidator)
    {
        return null;
    }

    @Override
    public void showNotification(Object notificationMessage)
    {
    }

    @Override
    public void showNotification(CharSequence notificationMessage)
    {
    }

    @Override
    public void launchAndroidDisplaySettingsMenu()
    {
    }

    /**
     * Null rather than an empty string, so string methods called directly on the result throw
     * NullPointerException.
     */
    @Override
    public String getEditText(int viewId)
    {
        return null;
    }

    @Override
    public String getDropDownListSelectedText(int viewId)
    {
        return null;
    }

    /**
     * Every checkbox and radio button reads as unchecked, even after setCheckButton(viewId, true)
     * or checkGroupRadioButton.
     */
    @Override
    public boolean isChecked(int viewId)
    {
        return false;
    }

    @Override
    public void checkGroupRadioButton(int groupId, int viewId)
    {
    }

    @Override
    public void clearGroupRadioButton(int groupId)
    {
    }

    @Override
    public void setCheckButton(int viewId, boolean isChecked)
    {
    }

    /**
     * The label map and default id are ignored, so no radio buttons exist to be checked later.
     */
    @Override
    public void addRadioButtons(int id, IBasePresenter presenter, Map<Object, String> radioLabels, Object defaultId)
    {
    }

    @Override
    public void setFocus(int viewId, boolean hasFocus)
    {
    }

    @Override
    public void setTextHtml(int viewId, String text)
    {
    }

    /**
     * Table rows are neither added nor removed, so the row indexes passed to setTableRowText or
     * setTableRowImage refer to nothing.
     */
    @Override
    public void removeTableRows(int listViewId, IBaseView baseView)
    {
    }

    @Override
    public void removeTableRows(int listViewId)
    {
    }

    @Override
    public void setTableRowText(int tabId, int rowIndex, int columnNumber, String text)
    {
    }

    @Override
    public void setTableRowImage(int tabId, int rowIndex, int columnNumber, int imageId)
    {
    }

    @Override
    public void startWorkInProgress(String message)
    {
    }

    @Override
    public void startWorkInProgress(String title, String message)
    {
    }

    /**
     * The date-only pickDate overloads all return null whatever start date, bounds, labels or jump
     * flag are passed, so no date is ever picked.
     */
    @Override
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate)
    {
        return null;
    }

    @Override
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate, Map<HDateTime, String> dateLabels)
    {
        return null;
    }

    @Override
    public void setDateTime(int viewId, HDateTime dateTime, boolean jumpToDateTime)
    {
    }

    @Override
    public void setDateTime(int viewId, HDateTime dateTime)
    {
    }

    @Override
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        return null;
    }

    /**
     * Null with or without timeModeAllowed; the start date is not handed back as a default.
     */
    @Override
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        return null;
    }

    @Override
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime, boolean timeModeAllowed)
    {
        return null;
    }

    /**
     * Both time pickers return null as well, even when startDate lies between minDate and maxDate.
     */
    @Override
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate)
    {
        return null;
    }

    @Override
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime)
    {
        return null;
    }

    @Override
    public void setBackgroundColor(int viewId, int bgColor)
    {
    }

    @Override
    public void setDropDownListSetSelection(int viewId, int position, boolean clearInFocus)
    {
    }

    @Override
    public void setDropDownListSetSelection(int viewId, int position)
    {
    }

    @Override
    public void setComboBoxSuggestions(int viewId, List<String> suggestions, int selected, String caption)
    {
    }

    /**
     * Closing is a no-op, so the view stays in the Created state that getViewState reports.
     */
    @Override
    public void close()
    {
    }

    /**
     * Neither addTableRow overload stores its row object or position, so nothing can be read back
     * from a row later.
     */
    @Override
    public void addTableRow(int viewId, int countRows, boolean hasImage, Object userSelectedString, IViewType viewType, IBasePresenter presenter)
    {
    }

    @Override
    public void addTableRow(int viewId, int countRows, boolean hasImage, Object userSelectedString, IViewType viewType, IBasePresenter presenter, Integer position)
    {
    }

    @Override
    public void expandListViewGroup(int viewId, int partitionIndex)
    {
    }

    @Override
    public void collapseListViewGroup(int viewId, int partitionIndex)
    {
    }

    @Override
    public void collapseListViewAllGroups(int viewId)
    {
    }

    @Override
    public void goToListPosition(int viewId, int groupId)
    {
    }

    @Override
    public void goToListPosition(int listId, int groupId, int childId)
    {
    }

    @Override
    public void refreshList(int listId, int groupId)
    {
    }

    @Override
    public void refreshList(int listId, int groupId, int childId)
    {
    }

    @Override
    public void startAdapter(int viewId)
    {
    }

    @Override
    public void stopAdapter(int viewId)
    {
    }

    @Override
    public void startChildAdapter(int viewId, int position)
    {
    }

    @Override
    public void stopChildAdapter(int viewId, int position)
    {
    }

    @Override
    public void setListItemChipGroup(int viewId, int groupId, int childId, int chipViewId)
    {
    }

    @Override
    public void setListItemChipGroup(int viewId, int groupId, int childId, int chipViewId, int itemId)
    {
    }

    @Override
    public void clearListItemChipGroup(int viewId, int groupId, int childId)
    {
    }

    @Override
    public void clearListItemChipGroup(int viewId, int groupId, int childId, int viewGroupId)
    {
    }

    @Override
    public void clearAutoCompleteSearchFilter(int viewId)
    {
    }

    @Override
    public void setAutoCompleteSearchFilterText(int viewId, String filterText)
    {
    }

    @Override
    public void setTag(int viewId, Object object)
    {
    }

    @Override
    public void setListItemText(int textViewId, int groupId, int childId, int itemId, String text)
    {
    }

    @Override
    public void setListItemText(int textViewId, int groupId, int childId, String text)
    {
    }

    @Override
    public void setListItemVisiblity(int listId, int groupId, int childId, int itemId, VisibilityType isVisible)
    {
    }

    @Override
    public void setListItemVisiblity(int viewId, int groupId, int childId, VisibilityType isVisible)
    {
    }

    @Override
    public void hideSIP()
    {
    }

    @Override
    public void setListItemViewEnable(int listId, int groupId, int childId, int enableId, boolean isEnable)
    {
    }

    @Override
    public void setListItemViewEnable(int viewId, int groupId, int childId, boolean isEnable)
    {
    }

    @Override
    public void setListItemViewFocus(int listId, int groupId, int childId, int itemId, boolean isFocus)
    {
    }

    @Override
    public void setListItemViewFocus(int listId, int groupId, int childId, boolean isFocus)
    {
    }

    @Override
    public void setBackgroundImage(int viewId, int imageId)
    {
    }

    @Override
    public void setTextInputCharactersFilter(int viewId, String filter)
    {
    }

    @Override
    public void setTextInputCharactersFilter(int viewId, String filterWithoutCarriageReturn, String filterCarriageReturn)
    {
    }

    @Override
    public void setTextInputValidator(int viewId, ITextInputValidator iTextInputValidator)
    {
    }

    @Override
    public void setListItemInputValidator(int listId, int groupPosition, int childPosition, ITextInputValidator iTextInputValidator)
    {
    }

    @Override
    public void setListItemInputValidator(int listId, int groupId, int childId, int itemId, ITextInputValidator iTextInputValidator)
    {
    }

    @Override
    public void setError(int id, String msg)
    {
    }

    @Override
    public void setMaxLength(int id, int max)
    {
    }

    /**
     * All four drop-down setters discard their items and initial position, so a later
     * getDropDownListSelectedText still returns null.
     */
    @Override
    public <T> void setDropDownListItems(int listId, List<T> items)
    {
    }

    @Override
    public void setDropDownListItems(int listId, List<String> items, int initialPos, boolean allowNull)
    {
    }

    @Override
    public void setDropDownListItems(int listId, List<String> items, int initialPos, boolean allowNull, String defaultMessage)
    {
    }

    @Override
    public void setDropDownListItems(int listId, String[] valuesList)
    {
    }

    /**
     * The generic context menus return null for arrays and lists alike, even when there is only
     * one entry to choose from.
     */
    @Override
    public <U> U showContextMenu(String title, U[] valuesList)
    {
        return null;
    }

    @Override
    public <U> U showContextMenu(String title, List<U> valuesList)
    {
        return null;
    }

    @Override
    public <U, V> U showContextMenu(String title, List<V> message, List<U> valuesList)
    {
        return null;
    }

    /**
     * Returns 0 because the result is a primitive int and cannot be null; a caller cannot tell it
     * apart from a real choice, e.g. with valuesList {"Yes", "No"} an index of 0 reads as "Yes".
     */
    @Override
    public int showContextMenu(String title, String[] valuesList)
    {
        return 0;
    }

    @Override
    public void setProgressPercent(int viewId, int percentage)
    {
    }

    /**
     * False for every id, so a presenter that acts only on enabled controls skips them all here.
     */
    @Override
    public boolean getEnabled(int id)
    {
        return false;
    }

    @Override
    public void setCursorAtEnd(int id)
    {
    }

    @Override
    public void setMaxDecimalPlaces(int id, int decimalPlaces)
    {
    }

    @Override
    public void setComboBoxTextInputAllowed(int id, boolean allowed)
    {
    }

    @Override
    public void setCursorAtPosition(int id, int position)
    {
    }

    @Override
    public void setSelection(int id, int startPosition, int length)
    {
    }

    @Override
    public void setSeekBarMax(int id, int maxValue)
    {
    }

    /**
     * Returns 0 regardless of setSeekBarMax or setSeekBarPosition, e.g. after
     * setSeekBarPosition(id, 5) it still gives 0.
     */
    @Override
    public int getSeekBarPosition(int id)
    {
        return 0;
    }

    @Override
    public void setSeekBarPosition(int id, int position)
    {
    }

    @Override
    public void setImage(int id, int imageSource)
    {
    }

    @Override
    public void setImage(int id, byte[] imageSource)
    {
    }

    /**
     * The cursor position is always 0; setCursorAtEnd, setCursorAtPosition and setSelection are
     * not recorded.
     */
    @Override
    public int getCurrentCursorPosition(int id)
    {
        return 0;
    }

    @Override
    public void showKeyboardOnStartup(int id)
    {
    }

    @Override
    public void stretchTableRowColumns(int viewId, boolean stretchColumns)
    {
    }

    @Override
    public void collapseTableRowColumn(int viewId, int columnId, boolean hide)
    {
    }

    @Override
    public void closeWithAnimation(int animationIn, int animationOut)
    {
    }

    /**
     * Returns 0 regardless of selectedIndex, e.g. with three items and selectedIndex 2 the result
     * is 0, not 2.
     */
    @Override
    public int selectFromSingleChoiceList(String title, CharSequence[] items, int selectedIndex)
    {
        return 0;
    }

    /**
     * Null rather than an empty list or the menuItemList passed in, so iterating the result
     * directly would throw; the mutually exclusive variant below does the same.
     */
    @Override
    public List<PickerItem> selectFromMultipleList(String title, String message, List<PickerItem> menuItemList, boolean placeHolderOnClearAll)
    {
        return null;
    }

    @Override
    public List<MutuallyExclusivePickerItem> selectFromMutuallyExclusiveMultipleList(String title, String message, List<MutuallyExclusivePickerItem> menuItemList)
    {
        return null;
    }

    /**
     * The period overload behaves like the one above and ignores period as well.
     */
    @Override
    public int selectFromSingleChoiceList(String title, CharSequence[] items, int selectedIndex, int period)
    {
        return 0;
    }

    @Override
    public void updateScreenDensity()
    {
    }

    @Override
    public void setActionBarIcon(int viewId)
    {
    }

    @Override
    public void onAudioPlaybackCompleted()
    {
    }

    @Override
    public void onAudioRecordingStopped()
    {
    }

    @Override
    public void openUrlInBrowser(String url)
    {
    }

    /**
     * The map listener is not stored, so no map callbacks come through this view.
     */
    @Override
    public void setMapListener(IMapAPI mapAPI)
    {
    }

    @Override
    public void setOrientation(OrientationType orientation)
    {
    }

    @Override
    public void setTitle(String title)
    {
    }

    /**
     * This five-argument setupMenuItem ignores its arguments like the other two overloads, so no
     * menu item exists for setMenuItemVisible or changeMenuItemText to change.
     */
    @Override
    public void setupMenuItem(int group, int itemId, int order, CharSequence title, int iconId)
    {
    }
}
