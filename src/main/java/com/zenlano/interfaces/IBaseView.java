package com.zenlano.interfaces;

import com.zenlano.interfaces.structs.MutuallyExclusivePickerItem;
import com.zenlano.interfaces.structs.PickerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Screen contract a presenter drives. Controls are addressed by int resource ids and list items by
 * group and child positions, so swapped int arguments still compile and fail only at run time.
 * Methods that return the user's choice, such as pickDate or selectFromSingleChoiceList, hand it
 * back as their return value, so each call waits for the user. A String[] passed to
 * showContextMenu binds to the int-returning overload, not the generic one, because it is the more
 * specific match; pass a List to get the item itself back. A null second argument to the
 * three-argument showMessageBox fits both the String message form and the button-array form, so
 * the call is ambiguous and does not compile. A String passed to showNotification goes to the
 * CharSequence overload rather than the Object one.
 */
public interface IBaseView
{
	public IBasePresenter getPresenter();

    public ViewState getViewState();

    /**
     *
     * @param f the string to make the file from
     * @return output stream to the created file
     */
    public FileOutputStream createReadableOutputStream(String f)  throws FileNotFoundException;

    /**
     * Starts a view with the given presenter
     * @param viewType View Type to start
     * @param presenter presenter of the view
     */
    public void startView(IViewType viewType, IBasePresenter presenter);

    /**
     * Returns the directory location where the application can store files.
     */
    public File getFilesDir();

    /**
     * Used to finish all work in progress before Close is initiated
     */
    public void finishWorkInProgress();

    /**
     * Starts a view with the given presenter, animating in and out
     * @param viewType View Type to start
     * @param presenter presenter of the view
     * @param animationIn int
     * @param animationOut int
     */
    public void startViewWithAnimation(IViewType viewType, IBasePresenter presenter, int animationIn, int animationOut);


    /**
     * Calls the specified MVVM View and waits for response
     * @param refViewType object MVVM ViewType to start
     * @param requestCode integer Caller's requestCode.  If you don't know what this is just enter 0
     */
    public void startMVVMView(MVVMViewType refViewType, int requestCode);
    
    /**
     * Overload for callers that have no requestCode of their own to match against a response.
     */
    public void startMVVMView(MVVMViewType refViewType);

    /**
     * Starts multi select mode for the given list
     * @param viewId Resource id of the list
     * @param multiSelectType type of the multi select
     */
    public void startMultiSelect(int viewId, IMultiSelectTypes multiSelectType);

    /**
     * Sets current tab in a tabbed listView for a given view
     * @param tabId The tab id to switch to
     * @param position The position of the tab in the list
     */
    public void setCurrentTab(int tabId, int position);

    /**
     * Shows the tab with the corresponding title defined in the xml file
     * @param context Current context of view
     * @param tabId tab layout id
     * @param tabPosition tab position in the list
     * @param tabTitleResourceId tab Title to search
     */
    public void showTab(int context, int tabId, int tabPosition, String tabTitleResourceId );

    /**
     * Hides the tab with the corresponding title defined in the xml file
     * @param context Current context of view
     * @param tabId tab layout id
     * @param tabPosition tab position in the list
     * @param tabTitleResourceId tab Title to search
     */
    public void hideTab(int context, int tabId, int tabPosition, String tabTitleResourceId );

    /**
     * Adds a new tab with the corresponding title defined in the xml file
     * @param context Current context of view
     * @param tabId tab layout id
     * @param tabPosition tab position in the list
     * @param tabTitleResourceId tab Title to search
     */
    public void addTab(int context, int tabId, int tabPosition, String tabTitleResourceId );

    /**
     * Creates a main menu item
     */
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible, boolean isEnabled);

    /**
     * Creates Main menu item without enabling
     *
     * @param context
     * @param id
     * @param order
     * @param menuTitle
     * @param iconId
     * @param isVisible
     */
    public void setupMenuItem(int context, int id, int order, CharSequence menuTitle, int iconId, boolean isVisible);

    /**
     * Set menu item to visible
     */
    public void setMenuItemVisible(int menuItemId, boolean isVisible);

    /**
     * Set enable menu item
     * */
    public void setEnableMenuItem(int menuItemId, boolean isEnable);

    /**
     * Used to create a sub menu
     * @param itemId
     * @param groupId
     * @param menuTitle
     * @param subMenuItemId
     * @param order
     */
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle);

    /**
     * Arguments go in the order itemId, groupId, subMenuItemId, order, which differs from the
     * parameter order in the javadoc above. All four are int, so a mix-up compiles silently.
     */
    public void setupSubMenuItem(int itemId, int groupId, int subMenuItemId, int order, CharSequence menuTitle, boolean isEnabled);

    /**
     * Sets value to the specified menu item
     *
     * @param menuItemId
     * @param menuItemText
     */
    public void changeMenuItemText(int menuItemId, CharSequence menuItemText);


    /**
     * Starts the given animations coming in and out.
     * @param animationIn int
     * @param animationOut int
     */
    public void startAnimation(int animationIn, int animationOut);


    /**
     * Preforms forceUIUpdate on a given view
     */
    public void forceUIUpdate();

    /**
     * Tells whether the view is processing
     * @return boolean
     */
    public boolean isProcessing();

    /**
     * Notifies if the current view is not done processing.
     *
     * @return boolean
     */
    public boolean isViewBusy();

    /**
     * Set view visibility
     *
     * @param id               Control ID
     * @param isVisible  VisibilityType
     */
    public void setVisible(int id, VisibilityType isVisible);

    /**
     * Set view enable
     *
     * @param id               Control ID
     * @param isEnable  boolean
     */

    public void setEnabled(int id, boolean isEnable);
    /**
     * Starts progress bar dialog
     * @param title Dialog Title
     * @param message Dialog Message
     */
    public void startProgressDialog(String title, String message);

    /**
     * Updates progress bar dialog.
     * @param percentage Percentage
     */
    public void updateProgressDialog(int percentage);


    /**
     * Nested in the interface, so it is implicitly public and static and is reached as
     * IBaseView.FalconResponseType.
     */
    public enum FalconResponseType
    {
    	/**
    	 * Inserting a constant before an existing one shifts that constant's ordinal(). This
    	 * matters wherever ordinals are stored or compared.
    	 */
    	UNDEFINED,
    	FORCEPASSWORDCHANGE
    	
    }
    /**
     *     Shows a message on an alertWindow
     * @param message string , the message
     */
    public void showMessageBox(String message);

    /**
     * Shows a message on an alertWindow
     * @param message string , the message
     * @param type  icon type of the message
     */
    public void showMessageBox(String message, IconType type);

    /**
     * Shows a message on an alertWindow
     * @param title string , the title of the window
     * @param message string the message
     */
    public void showMessageBox(String title, String message, IconType type);

    /**
     * Sets the text of a TextView
     *
     * @param id resource id
     * @param text text to set
     */
    public void setText(int id, String text);

    /**
     * Sets the text of a TextView
     *
     * @param id resource id
     * @param text text to set
     * @param style text style to use
     */
    public void setText(int id, String text, int style);

    /**
     * Sets the text color of a TextView
     *
     * @param id resource id
     * @param color color to set
     */
    public void setTextColor(int id, int color);

    /**
     * Sets the hint shown when the text is empty
     *
     * @param id resource id
     * @param hint hint to show
     */
    public void setHintOnEmptyText(int id, String hint);

    /**
     * Shows a message on an alertWindow
     * @param title string , the title of the window
     * @param message string, the message
     * @param confirmButtons object array, button string names
     */
    public <U> U showMessageBox(String title, String message, U[] confirmButtons, IconType type);

    /**
     * Shows a message on an alertWindow with generic buttons
     * @param title string , the title of the window
     * @param confirmButtons object array, button string names
     */
    public <U> U showMessageBox(String title, U[] confirmButtons, IconType type);

    /**
     * Shows an alert dialog with a text input
     */
    public HEditAlertDialogResult showEditAlertDialog(String title, String message, String initialText, String hint, int inputType, String filter);

    /**
     * Shows an alert dialog with a text input checked by the given validator
     */
    public HEditAlertDialogResult showEditAlertDialog(String title, String message, String initialText, String hint, int inputType, String filter, ITextInputValidator iTextInputValidator);
    
    /**
     * Shows a notification information in the status bar of the device
     * @param notificationMessage the message of the notification
     */
    public void showNotification(Object notificationMessage);
    
    /**
     * Shows a notification information in the status bar of the device
     * @param notificationMessage the message of the notification
     */
    public void showNotification(CharSequence notificationMessage);
    
    /**
     * Launch the android display settings menu
     */
    public void launchAndroidDisplaySettingsMenu();

    /**
     * @param viewId The resource id of the view to get the text
     * @return The view text value
     */
    public String getEditText(int viewId);

    /**
     * @param viewId The resource id of the view to get the value
     * Returns The selected text from the drop down list
     */
    public String getDropDownListSelectedText(int viewId);

    /**
     * @param viewId The resource id of the view to get the state
     * @return true if the radio button or field its checked, false otherwise
     */
    public boolean isChecked(int viewId);

    /**
     * Check the radio button given as parameter, clear other radio button
     *
     * @param groupId The resource id of the group
     * @param viewId The resource id of the view to get the state
     */
    public void checkGroupRadioButton(int groupId, int viewId);

    /**
     * Clear all the radio buttons checked state
     *
     * @param groupId The resource id of the group
     */
    public void clearGroupRadioButton(int groupId);

    /**
     * Sets the checked state of the view
     * @param viewId The resource id of the view to set the state
     * @param isChecked Boolean value for state to be set
     */
    public void setCheckButton(int viewId, boolean isChecked);
    
    /**
     * Adds radio buttons to the list.
     *
     * @param id the id that indicates what the radio buttons will represent, ex: client type id
     * @param presenter to indicate what ID to return for each radio button
     * @param radioLabels key = the corresponding ID returned when one of the displayed buttons is selected, value = text that is displayed with the radio button
     * @param defaultId the radio button to have selected by default in the list
     */
    public void addRadioButtons(int id, IBasePresenter presenter, Map<Object, String> radioLabels, Object defaultId);

    /**
     * @param viewId The resource id of the view to set focus
     * @param hasFocus Boolean value to set the focus if it has one
     */
    public void setFocus(int viewId, boolean hasFocus);

    /**
     * Sets the text to a TextView
     * @param viewId Resource id of the view
     * @param text html text to add the view
     */
    public void setTextHtml(int viewId, String text);

    /**
     * Removes all the rows from the tableLayout view
     * @param listViewId Resource id of the listView
     */
    public void removeTableRows(int listViewId, IBaseView baseView);

    /**
     * Removes all the rows from the tableLayout view
     * @param listViewId Resource id of the listView
     */
    public void removeTableRows(int listViewId);

    /**
     * Sets the text value to a tableLayout column text view
     * @param tabId Resource id of the tabbed view
     * @param rowIndex index of the row to be updated
     * @param columnNumber Order number of the text view to be updated
     * @param text Text to set for the given tabbed row/column
     */
    public void setTableRowText(int tabId, int rowIndex, int columnNumber, String text);

    /**
     * Sets the Image Id value to a tableLayout column text view
     * @param tabId Resource id of the tabbed view
     * @param rowIndex index of the row to be updated
     * @param columnNumber Order number of the text view to be updated
     * @param imageId Id of the image to be added
     */
    public void setTableRowImage(int tabId, int rowIndex, int columnNumber, int imageId);

    /**
     * Starts a work in progress indicator
     * @param message Message for the notification popup
     */
    public void startWorkInProgress(String message);

    /**
     * Starts a work in progress indicator
     * @param title Title for the dialog
     * @param message Message for the notification popup
     */
    public void startWorkInProgress(String title, String message);

    /**
     * Starts a DateDialog with the given date time indicated and returns the selected value
     * @param startDate HDateTime Start date to be shown on the dialog
     * @param minDate HDateTime Minimum date to be displayed on the calendar
     * @param maxDate HDateTime Maximum date to be displayed on the calendar
     * @return HDateTime the selected date
     */
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate);

    /**
     * Starts a DateDialog with the given date time indicated and returns the selected value
     * @param startDate HDateTime Start date to be shown on the dialog
     * @param minDate HDateTime Minimum date to be displayed on the calendar
     * @param maxDate HDateTime Maximum date to be displayed on the calendar
     * @param dateLabels texts for the given dates
     * @return HDateTime the selected date
     */
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate, Map<HDateTime, String> dateLabels);

    /**
     * Sets the date value to the view with id equals to viewId
     * @param viewId The view Id to set
     * @param dateTime Date to set
     */
    public void setDateTime(int viewId, HDateTime dateTime, boolean jumpToDateTime);

    /**
     * Sets the date value to the view with id equals to viewId
     * @param viewId The view Id to set
     * @param dateTime Date to set
     */
    public void setDateTime(int viewId, HDateTime dateTime);

    /**
     * Shows pickDate with min or max date allowed
     * @param startDate Date to show
     * @param minDate Min date allowed
     * @param maxDate Max date allowed
     * @return HDateTime
     */
    public HDateTime pickDate(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime);

    /**
     * Shows pickDateTime dialog with max and min date allowed
     * @param startDate Date to show
     * @param minDate Min date allowed
     * @param maxDate Max date allowed
     * @return HDateTime and data
     */
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime);

    /**
     * Shows pickDateTime dialog with max and min date allowed
     * @param startDate Date to show
     * @param minDate Min date allowed
     * @param maxDate Max date allowed
     * @return HDateTime and data
     */
    public HDateTime pickDateTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime, boolean timeModeAllowed);

    /**
     * Shows pickTime dialog with min and max time allowed
     * @param startDate Date to show on dialog
     * @param minDate Min date allowed
     * @param maxDate Max date allowed
     * @return HDateTime
     */
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate);

    /**
     * Shows pickTime dialog with the dates allowed
     * @param startDate Date to show on dialog
     * @param minDate Min date allowed
     * @param maxDate Max date allowed
     * @return HDateTime
     */
    public HDateTime pickTime(HDateTime startDate, HDateTime minDate, HDateTime maxDate, boolean jumpToDateTime);

    /**
     * Sets the background color to a given control
     * @param viewId Id of the control to set the color given as resource id
     * @param bgColor Background color id to be set
     */
    public void setBackgroundColor(int viewId, int bgColor);

    /**
     * Sets the selected position of a drop down list
     *
     * @param viewId
     * @param position
     */
    public void setDropDownListSetSelection(int viewId, int position, boolean clearInFocus);

    /**
     * Sets the selected position of a drop down list
     *
     * @param viewId
     * @param position
     */
    public void setDropDownListSetSelection(int viewId, int position);

    /**
     * Updates the suggestions list for the given ComboBox
     * @param viewId Id of the control given as resource id
     * @param suggestions new words
     */
    public void setComboBoxSuggestions(int viewId, List<String> suggestions, int selected, String caption);

    /**
     * Closes a given screen
     */
    public void close();
    
    /**
     * Adds rows to a TableLayout
     * @param viewId Id of the control given as resource id
     * @param countRows how many rows to be created
     * @param hasImage Boolean to indicate if the row has an image
     * @param userSelectedString Word value to be kept
     * @param viewType ViewType that represents the way of displaying the the view
     * @param presenter that is being currently used for the view
     */
    public void addTableRow(int viewId, int countRows, boolean hasImage, Object userSelectedString, IViewType viewType, IBasePresenter presenter); 

    /**
     * Adds rows to a TableLayout indicating where to add it
     * @param viewId Id of the control given as resource id
     * @param countRows how many rows to be created
     * @param hasImage Boolean to indicate if the row has an image
     * @param userSelectedString Word value to be kept
     * @param viewType ViewType that represents the way of displaying the the view
     * @param presenter that is being currently used for the view
     * @param position position where the new row/rows should be added
     */
    public void addTableRow(int viewId, int countRows, boolean hasImage, Object userSelectedString, IViewType viewType, IBasePresenter presenter, Integer position); 

    /**
     * Expands a list group view if it is collapsed
     * @param viewId to set if it is selected
     * @param partitionIndex to set
     */
    public void expandListViewGroup(int viewId, int partitionIndex);

    /**
     * Collapse a list group view if it is expanded
     * @param viewId to set if it is selected
     * @param partitionIndex to set
     */
    public void collapseListViewGroup(int viewId, int partitionIndex);

    /**
     * Collapses all list group views if they are expanded
     * @param viewId to set if it is selected
     */
    public void collapseListViewAllGroups(int viewId);

    /**
     * Scrolls listView to the specified position
     * */
    public void goToListPosition(int viewId, int groupId);

    /**
     * Scrolls listView to the specified position
     * */
    public void goToListPosition(int listId, int groupId, int childId);

    /**
     * A list row is addressed by groupId alone, or by groupId plus childId within that group in
     * the overload below.
     */
    public void refreshList(int listId, int groupId);
    public void refreshList(int listId, int groupId, int childId);

    /**
     * Counterpart of stopAdapter for the same viewId.
     */
    public void startAdapter(int viewId);

    public void stopAdapter(int viewId);

    /**
     * Counterpart of stopChildAdapter for the same viewId and position.
     */
    public void startChildAdapter(int viewId, int position);

    public void stopChildAdapter(int viewId, int position);


    /**
     * Show a Presenter View inside of a ListViewItem
     * @param viewId
     * @param groupId
     * @param childId
     */
    public void setListItemChipGroup(int viewId, int groupId, int childId, int chipViewId);


    /**
     * Same as the four-argument form, with itemId added as the last int.
     */
    public void setListItemChipGroup(int viewId, int groupId, int childId, int chipViewId, int itemId);

    /**
     * Clears the chip group of a list adapter item
     * @param viewId
     * @param groupId
     * @param childId
     */
    public void clearListItemChipGroup(int viewId, int groupId, int childId);

    /**
     * Declared without public, but interface methods are public anyway. An implementation must
     * still declare it public or it will not compile.
     */
    void clearListItemChipGroup(int viewId, int groupId, int childId, int viewGroupId);

    /**
     * Clears the search filter of an auto complete view
     * @param viewId
     */
    public void clearAutoCompleteSearchFilter(int viewId);

    /**
     * Counterpart of clearAutoCompleteSearchFilter for the same viewId.
     */
    public void setAutoCompleteSearchFilterText(int viewId, String filterText);

    /**
     * Used to pass a generic object that can be later used based on the calling/caller implementation
     * @param viewId
     * @param object
     */
    public void setTag(int viewId, Object object);

    /**
     * Set the list item text
     * @param textViewId viewId
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param itemId the resource id of the view to set the text on
     * @param text string to set
     */
    public void setListItemText(int textViewId, int groupId, int childId, int itemId, String text);

    /**
     * Set the list item text
     * @param textViewId viewId
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param text string to set
     */
    public void setListItemText(int textViewId, int groupId, int childId, String text);

    /**
     * sets view visibility for a given item
     * @param listId the resource id of the list
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param itemId the resource id of the view to set visible
     * @param isVisible the visibility to set
     * */
    public void setListItemVisiblity(int listId, int groupId, int childId, int itemId, VisibilityType isVisible);

    /**
     * sets view visibility for a given item
     * @param viewId The resource id of the view to set visible
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param isVisible the visibility to set
     * */
    public void setListItemVisiblity(int viewId, int groupId, int childId, VisibilityType isVisible);

    /**
     * Hides the SIP keyboard
     */
	public void hideSIP();

    /**
     * sets the enabled state for a given item
     * @param listId The resource id of the list
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param enableId item id of the resource that needs to be changed
     * @param isEnable boolean
     * */
    public void setListItemViewEnable(int listId, int groupId, int childId, int enableId, boolean isEnable);

    /**
     * sets the enabled state for a given item
     * @param viewId The resource id of the view
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param isEnable true  to make the view enable
     * */
    public void setListItemViewEnable(int viewId, int groupId, int childId, boolean isEnable);

    /**
     * sets the focus to the given control
     *
     * @param listId
     * @param groupId
     * @param childId
     * @param itemId
     * @param isFocus
     */
    public void setListItemViewFocus(int listId, int groupId, int childId, int itemId, boolean isFocus);

    /**
     * sets the focus to the given control
     *
     * @param listId
     * @param groupId
     * @param childId
     * @param isFocus
     */
    public void setListItemViewFocus(int listId, int groupId, int childId, boolean isFocus);

    /**
     * Sets the background image of a view
     *
     * @param viewId
     * @param imageId
     */
    public void setBackgroundImage(int viewId, int imageId);


    /**
     * Filter a TextInputControl
     *
     * @param viewId int
     * @param filter String
     */
    public void setTextInputCharactersFilter(int viewId, String filter);

    /**
     * filter a TextInput control
     *
     * @param viewId                      int
     * @param filterWithoutCarriageReturn String, the filter to apply
     * @param filterCarriageReturn        String, the filter to apply if optional carriage return is supported
     */
    public void setTextInputCharactersFilter(int viewId, String filterWithoutCarriageReturn, String filterCarriageReturn);

    /**
     * Sets the validator of the input values of the control
     *
     * @param viewId int
     */
    public void setTextInputValidator(int viewId, ITextInputValidator iTextInputValidator);

    /**
     * Sets the validator of the input values of the item in a list
     *
     * @param listId      The list id to validate
     * @param iTextInputValidator the validator to use
     */
    public void setListItemInputValidator(int listId, int groupPosition, int childPosition, ITextInputValidator iTextInputValidator);

    /**
     * Sets the validator of the input values of the item in a list
     * @param listId viewId
     * @param groupId listItem groupId
     * @param childId listItem childId
     * @param itemId the resource id of the view to validate
     * @param iTextInputValidator the validator to use
     */
    public void setListItemInputValidator(int listId, int groupId, int childId, int itemId, ITextInputValidator iTextInputValidator);

    /**
     * Show Error in TextInput
     *
     * @param id  int
     * @param msg String
     */
    public void setError(int id, String msg);

    /**
     * Set the max length of the screen text field
     *
     * @param id  int
     * @param max int
     */
    public void setMaxLength(int id, int max);

    /**
     * Set the dropdown list box items
     *
     * @param listId     int
     * @param items      List items
     */
    public <T> void setDropDownListItems(int listId, List<T> items);

    /**
     * Set the dropdown list box items
     *
     * @param listId     int
     * @param items      List<String> items
     * @param initialPos int (initial position)
     * @param allowNull  boolean
     */
    public void setDropDownListItems(int listId, List<String> items, int initialPos, boolean allowNull);

    /**
     * Set the dropdown list box items
     *
     * @param listId     int
     * @param items      List<String> items
     * @param initialPos int (initial position)
     * @param allowNull  boolean
     */
    public void setDropDownListItems(int listId, List<String> items, int initialPos, boolean allowNull, String defaultMessage);

    /**
     * @param listId
     * @param valuesList
     */
    public void setDropDownListItems(int listId, String[] valuesList);

    /**
     * Shows a pop menu with the given items and returns the user selected string
     * This function blocks execution until user select an item
     * @param title The context menu title
     * @param valuesList String list of items to display
     * @return Object with the selected string
     */
    public <U> U showContextMenu(String title, U[] valuesList);


    /**
     * Shows a pop menu with the given items and returns the user selected string
     * This function blocks execution until user select an item
     * @param title The context menu title
     * @param valuesList any list of items to display
     * @return Object user selected item
     */
    public <U> U showContextMenu(String title, List<U> valuesList);

    /**
     * Shows a pop menu with the given items and returns the user selected string
     * This function blocks execution until user select an item
     *
     * @param title
     * @param message
     * @param valuesList
     * @param <U>
     * @return
     */
    public <U, V> U showContextMenu(String title, List<V> message, List<U> valuesList);

    /**
     * Shows a pop menu with the given items and returns the user selected string
     * This function blocks execution until user select an item
     * @param title The context menu title
     * @param valuesList String list of items to display
     * @return The selected code value
     */
    public int showContextMenu(String title, String[] valuesList);


    /**
     * Sets the progress percentage of the given view
     * @param viewId
     * @param percentage
     */
    public void setProgressPercent(int viewId, int percentage);


    /**
     * Returns true is the control is enabled
     * @param id Resource id
     */
    public boolean getEnabled(int id);


    /**
     * Move cursor to the end of the line
     * @param id The resource id of the view to set Cursor Position
     */
    public void setCursorAtEnd(int id);

    /**
     * Set the maximum number of Decimal Places allowed
     * @param id The resource id of the view to set Max Decimal Places
     * @param decimalPlaces The number of decimal places allowed
     */
    public void setMaxDecimalPlaces(int id, int decimalPlaces);

    /**
     * Allow or revoke text editing for ComboBox
     * @param id The resource id of the ComboBox
     */
    public void setComboBoxTextInputAllowed(int id, boolean allowed);

    /**
     * Set the Cursor position to the given location
     * @param id The resource id of the view
     * @param position The int cursor position on text
     */
    public void setCursorAtPosition(int id, int position);

    /**
     * Set the text Selection to the given location
     * @param id The resource id of the view
     * @param startPosition The int first position on text
     * @param length The int number of characters to select from first character
     */
    public void setSelection(int id, int startPosition, int length);
    
    /**
     * Set the max value of the Seek Bar
     * @param id The resource id of the view
     * @param maxValue The int max value for Seek Bar
     */
    public void setSeekBarMax(int id, int maxValue);
    
    /**
     * Get the position of the slider
     * @param id The resource id of the view
     */
    public int getSeekBarPosition(int id);

    /**
     * Move the position of the slider
     * @param id The resource id of the view
     */
    public void setSeekBarPosition(int id, int position);

    /**
     * Sets the image of the view
     * @param id The resource id of the view
     */
    public void setImage(int id, int imageSource);
    /**
     * Sets the image of the view
     * @param id The resource id of the view
     */
    public void setImage(int id, byte[] imageSource);
    /**
     * Reads back the position that setCursorAtPosition and setCursorAtEnd move.
     */
    public int getCurrentCursorPosition(int id);

	/**
	 * Shows the keyboard for the given field on startup
	 * @param id The resource id of the view to set focus
	 */
	void showKeyboardOnStartup(int id);
	
	/**
	 * changes the size of the columns to fit the screen
	 * @param viewId Id of the control given as resource id
	 * @param stretchColumns boolean to indicate if the coluns must be stretched or not
	 */
	void stretchTableRowColumns (int viewId, boolean stretchColumns);

	/**
	 * Collapses or shows a column of a table
	 * @param viewId Resource id of the table
	 * @param columnId Id of the column
	 * @param hide boolean to indicate if the column must be collapsed
	 */
	public void collapseTableRowColumn(int viewId, int columnId, boolean hide );

	/**
	 * Closes the screen with the given animations
	 */
	void closeWithAnimation(int animationIn, int animationOut);

	/**
	 * Start Single select list
	 * @param title As String. title.
	 * @param items As CharSequence arry.  Items to select
	 * @param selectedIndex as int.  Index of the selected item
	 */
	int selectFromSingleChoiceList(String title, CharSequence[] items, int selectedIndex);

	/**
	 * Return the MultiSelect to caller
	 * @param title - As String. title.
	 * @param message - As String.  The message to display
	 * @param menuItemList - As List of PickerItem. items to select from
     * @param placeHolderOnClearAll - boolean - should the shown message not close the multiselect value when all items are cleared
	 * @return as List of PickerItem.  user selected items

	 */
	List<PickerItem> selectFromMultipleList(String title, String message, List<PickerItem> menuItemList, boolean placeHolderOnClearAll);

	/**
	 * Return the MultiSelect to caller
	 * @param title - As String. title.
	 * @param message - As String.  The message to display
	 * @param menuItemList - As List of MutuallyExclusivePickerItem. items to select from
	 * @return as List of MutuallyExclusivePickerItem.  user selected items

	 */
	List<MutuallyExclusivePickerItem> selectFromMutuallyExclusiveMultipleList(String title, String message, List<MutuallyExclusivePickerItem> menuItemList);

	/**
	 * Start Single select list
	 * @param title As String. title.
	 * @param items As CharSequence arry.  Items to select
	 * @param selectedIndex as int.  Index of the selected item
	 * @param period as int. Period - used to differentiate SelectList instances
	 */
	int selectFromSingleChoiceList(String title, CharSequence[] items, int selectedIndex, int period);

	/**
	 * Updates the screen density
	 */
	public void updateScreenDensity();

	/**
	 * Sets the action bar icon
	 * @param viewId Id of the icon
	 */
	public void setActionBarIcon(int viewId);

	/**
	 * Called when the audio playback has completed
	 */
	public void onAudioPlaybackCompleted();

	/**
	 * Called when the audio recording has stopped
	 */
	public void onAudioRecordingStopped();

    /**
     * Opens the given url in the browser
     * @param url The url to open
     */
    public void openUrlInBrowser(String url);

    public void setMapListener(IMapAPI mapAPI);

    public void setOrientation(OrientationType orientation);

    /**
     * This enum lists how to change the style of the text view. fontStyle are for text styles and colorStyle for chips added to it
     */
    public enum TextStyle
    {
        /** Normal, with no adjustments */
        NORMAL,
        /** Bold */
        BOLD,
        /** Italic * */
        ITALIC,
        /** boldItalic * */
        BOLDITALIC,

        /** Mark times that need a selection with different colors */
        CHIP_PRESSED,  //This is for chip selected
        /**
         * A trailing comma after the last constant is legal Java, so new constants can be appended
         * below it.
         */
        CHIP_DEFAULT, //This is for default chip
	}

    /**
     * Icon choice for the showMessageBox overloads that take a type.
     */
    public enum IconType
    {
        NONE,
        ERROR,
        WARNING,
        INFO,
        QUESTION,
        INFORMATION
    }

    /**
     * Fields on an interface are implicitly public, static and final, so this -1 is one shared
     * constant for every implementation.
     */
    public static final int NO_ANIMATION_OVERRIDE = -1;
    
	/**
	 * Visibility value taken by setVisible and setListItemVisiblity.
	 */
	public enum VisibilityType
	{
		/**
		 * The numbers match Android's View visibility constants: VISIBLE is 0, INVISIBLE 4 and
		 * GONE 8. getFlag can therefore stand in for them, and the values must stay in step with
		 * the platform.
		 */
		VISIBLE (0),
		INVISIBLE (4),	//View.INVISIBLE
		GONE (8);		//View.GONE

		private final int _flag;
		/**
		 * Enum constructors are always private. The field is set once here and never changes.
		 */
		private VisibilityType(int flag) { this._flag = flag; }
		public int getFlag() { return _flag; }
	}

	public enum DateTimePickerMode
    {
        DATE, TIME, DATETIME
    }

    public void setTitle(String title);


    /**
     * First parameter here is named group, and the order is group, itemId, order. The
     * seven-argument setupMenuItem starts with context, id, order instead, so check which overload
     * a call binds to.
     */
    public void setupMenuItem(int group, int itemId, int order, CharSequence title, int iconId);
	
}
