/*
 * Holds string keys and integer codes shared across screens; const values are inlined where they
 * are used, so changing one means recompiling those users.
 */
package com.zenlano.android.pc2_ui.utils

/*
This class contains all the constants referenced/used in the code
 */

object PCConstants {
    const val ADD_VITAL_READING = "AddVitalReading"
    const val APP_PERMISSION_REQUEST = 1
    const val BASE_VIEW_EXPANDED_GROUPS_TAG = "Expanded_Groups_Tag"
    const val BASE_VIEW_TOOLBAR_TAG = "Toolbar_Tag"
    const val PC2_BASE_VIEW_TITLEBAR_TAG = "BaseView_TitleBarTag"
    /**
     * Icon codes run from 301 to 306 across the MSGBOX, SAVE and CHECKMARK entries, so a new icon
     * code should avoid that range.
     */
    const val CHECKMARK_ICON = 306
    /**
     * Workflow codes occupy 10000 to 10004, and the picker, multiselect, maps and settings request
     * codes occupy 1001 to 1005; a new entry should take an unused number in its group.
     */
    const val CLOSE_WORKFLOW_COMPLETED = 10001
    const val CLOSE_WORKFLOW_NO_ACTION = 10000
    const val DISMISS_BUTTON_TEXT = "Dismiss"
    const val LAYOUT_MANAGER_STATE = "Layout_Manager_State"
    const val LIST_ACTIVITY_REQUEST_CODE = 100
    const val MAPS_REQUEST = 1004
    const val MAX_NUMBER_DISPLAYED_HISTORY_RECORDS = 50
    const val MSGBOX_ICON_ERROR = 304
    const val MSGBOX_ICON_INFORMATION = 302
    const val MSGBOX_ICON_QUESTION = 301
    const val MSGBOX_ICON_WARNING = 303
    const val MULTISELECT_REQUEST = 1002
    const val MUTUALLY_EXCLUSIVE_PICKER_REQUEST = 1003
    /**
     * Negative, so it cannot clash with any of the positive codes here.
     */
    const val NO_RESOURCE_FOUND = -2
    const val PICKER_REQUEST = 1001
    const val SAVE_ICON = 305
    const val SELECTED_VITAL_SIGNS = "selected vital signs"
    const val SELECTED_VITAL_TITLE = "Selected vital title"
    const val SETTINGS_REQUEST = 1005
    const val VITAL_EDIT_DATA = "VITAL_DATA"
    /**
     * The literal strings are the keys themselves, so editing a value changes which entry is
     * stored or looked up.
     */
    const val VITAL_SIGNS_HELPER_KEY = "vistalSignsBaseHelper"
    const val VITAL_SIGNS_READINGS_KEY = "vistalSignsReadingsKey"
    const val VITAL_SIGN_CODE = "VitalSignCode"
    const val WORKFLOW_REQUEST_CODE = "requestCode"
    const val WORKFLOW_FROM_EDITSCREEN = 10002
    const val WORKFLOW_FROM_SELECTIONSCREEN = 10003
    const val WORKFLOW_FROM_LISTSCREEN = 10004
    const val SOC_ROC_WORKFLOW = 20007
    const val SUBSEQUENT_WORKFLOW = 20006
    const val VITAL_SIGNS_COMPLETED = "StartVitalsFromVisitAction"
}
