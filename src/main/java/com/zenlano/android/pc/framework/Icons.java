package com.zenlano.android.pc.framework;

import android.util.SparseIntArray;

import com.zenlano.pc.ui.R;

/**
 * The drawables behind the image ids presenters use (PCBasePresenter.Icons); an id that is already a resource id
 * (as VisitTools' R.drawable ids) is used as it is.
 */
public final class Icons
{
    private static final SparseIntArray ICONS = new SparseIntArray();
    /** The art of a row's check box or mark a presenter only shows or hides, by the end of the control's name. */
    private static final String[] MARKS = { "CHECKBOX_EMPTY", "CHECKBOX_CHECKED", "_VALIDATED_ICON", "_VOIDED_ICON", "_HAZARDOUS_ICON" };
    private static final int[] MARK_ART = { R.drawable.checkbox_empty, R.drawable.checkbox_checked, R.drawable.list_item_validated,
        R.drawable.list_item_voided, R.drawable.list_hazardous_drugs };

    static
    {
        ICONS.put(1, R.drawable.logo_app_3d);
        ICONS.put(2, R.drawable.logo_app_flat);
        ICONS.put(3, R.drawable.logo_app_flat_dark);
        ICONS.put(4, R.drawable.logo_app_square);
        ICONS.put(1000, R.drawable.list_visit_active);
        ICONS.put(1001, R.drawable.list_visit_complete);
        ICONS.put(1002, R.drawable.list_visit_declined);
        ICONS.put(1003, R.drawable.list_visit_late);
        ICONS.put(1004, R.drawable.list_visit_missed);
        ICONS.put(1005, R.drawable.list_visit_incomplete);
        ICONS.put(1006, R.drawable.list_visit_officereassign);
        ICONS.put(1007, R.drawable.list_visit_paused);
        ICONS.put(1008, R.drawable.list_visit_pending);
        ICONS.put(1009, R.drawable.list_visit_reschedule);
        ICONS.put(1010, R.drawable.list_visit_nonadmit);
        ICONS.put(1020, R.drawable.list_check_checked);
        ICONS.put(1021, R.drawable.list_check_notchecked);
        ICONS.put(1022, R.drawable.list_check_animated);
        ICONS.put(1050, R.drawable.list_item_expanded);
        ICONS.put(1051, R.drawable.list_item_collapsed);
        ICONS.put(1052, R.drawable.list_item_add);
        ICONS.put(1053, R.drawable.list_item_selected);
        ICONS.put(1054, R.drawable.list_item_selected_delete);
        ICONS.put(1055, R.drawable.list_item_notselected);
        ICONS.put(1060, R.drawable.list_visit_alert);
        ICONS.put(1070, R.drawable.list_item_needs_attention);
        ICONS.put(1071, R.drawable.list_item_carryover);
        ICONS.put(1072, R.drawable.list_item_nocarryover);
        ICONS.put(1073, R.drawable.list_item_ok);
        ICONS.put(1074, R.drawable.list_item_bullet);
        ICONS.put(1080, R.drawable.list_diagnoses_treat);
        ICONS.put(1081, R.drawable.list_diagnoses_not_treat);
        ICONS.put(1082, R.drawable.list_diagnoses_related);
        ICONS.put(1083, R.drawable.list_diagnoses_not_related);
        ICONS.put(1084, R.drawable.list_hazardous_drugs);
        ICONS.put(2000, R.drawable.button_visit_active);
        ICONS.put(2001, R.drawable.button_visit_complete);
        ICONS.put(2002, R.drawable.button_visit_declined);
        ICONS.put(2003, R.drawable.button_visit_late);
        ICONS.put(2004, R.drawable.button_visit_missed);
        ICONS.put(2006, R.drawable.button_visit_incomplete);
        ICONS.put(2007, R.drawable.button_visit_officereassign);
        ICONS.put(2008, R.drawable.button_visit_paused);
        ICONS.put(2009, R.drawable.button_visit_pending);
        ICONS.put(2010, R.drawable.button_visit_reschedule);
        ICONS.put(2011, R.drawable.button_visit_nonadmit);
        ICONS.put(2100, R.drawable.button_add);
        ICONS.put(2101, R.drawable.button_delete);
        ICONS.put(2102, R.drawable.button_enter_visit);
        ICONS.put(2103, R.drawable.button_date_picker);
        ICONS.put(2104, R.drawable.button_time_picker);
        ICONS.put(2105, R.drawable.button_media_play);
        ICONS.put(2106, R.drawable.button_media_record);
        ICONS.put(2107, R.drawable.button_media_stop);
        ICONS.put(3001, R.drawable.menu_sync);
        ICONS.put(3002, R.drawable.menu_clientmenu);
        ICONS.put(3003, R.drawable.menu_agent);
        ICONS.put(3004, R.drawable.menu_reference);
        ICONS.put(3005, R.drawable.menu_maintenance);
        ICONS.put(3006, R.drawable.menu_sort_ascending);
        ICONS.put(3007, R.drawable.menu_sort_descending);
        ICONS.put(3008, R.drawable.menu_development);
        ICONS.put(4001, R.drawable.html_navigate_back);
        ICONS.put(4002, R.drawable.html_navigate_goto);
        ICONS.put(4003, R.drawable.html_sort_ascending);
        ICONS.put(4004, R.drawable.html_sort_descending);
        ICONS.put(5001, R.drawable.dialog_error);
        ICONS.put(5002, R.drawable.dialog_warning);
        ICONS.put(5003, R.drawable.dialog_question);
        ICONS.put(5004, R.drawable.dialog_information);
        ICONS.put(6001, R.drawable.bg_failure_section);
        ICONS.put(6002, R.drawable.bg_success_section);
        ICONS.put(6003, R.drawable.bg_warning_section);
        ICONS.put(6004, R.drawable.bg_possible_conflict_critical);
        ICONS.put(6005, R.drawable.bg_tab_selected);
        ICONS.put(6006, R.drawable.bg_tab_unselected);
        ICONS.put(6007, R.drawable.bg_transparent);
        ICONS.put(6008, R.drawable.bg_button_red);
        ICONS.put(6009, R.drawable.bg_button_green);
        ICONS.put(6010, R.drawable.bg_button_default);
    }

    private Icons()
    {
    }

    /**
     * @return the drawable resource for the presenter's image id, or 0 for none
     */
    public static int resource(int imageId)
    {
        if (imageId >= 0x01000000)
            return imageId;
        return ICONS.get(imageId, 0);
    }

    /**
     * @return the drawable of a row's check box or mark named so (MEDICATION_ITEM_CHECKBOX_EMPTY), or 0 for none
     */
    public static int mark(String name)
    {
        for (int i = 0; name != null && i < MARKS.length; i++)
            if (name.endsWith(MARKS[i]))
                return MARK_ART[i];
        return 0;
    }
}
