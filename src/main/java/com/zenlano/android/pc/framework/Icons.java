/*
 * Translates the image ids that presenters pass to the UI into Android drawable resource ids. The
 * static block fills a SparseIntArray once with each mapped presenter id and its drawable.
 * resource() passes values that already look like resource ids through unchanged and looks every
 * other id up in that map. mark() instead matches the end of a control's name against the parallel
 * MARKS and MARK_ART arrays. All state is static, and after class initialization the code here
 * only reads it.
 */
package com.zenlano.android.pc.framework;

import android.util.SparseIntArray;

import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.Backgrounds;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.ButtonIcons;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.CompanyLogos;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.DialogIcons;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.HTMLIcons;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.ListIcons;
import com.zenlano.pc.business.presenters.PCBasePresenter.Icons.MenuIcons;
import com.zenlano.pc.ui.R;

/**
 * The drawables behind the image ids presenters use (PCBasePresenter.Icons); an id that is already a resource id
 * (as VisitTools' R.drawable ids) is used as it is.
 */
public final class Icons
{
    /**
     * Keys are presenter image ids and values are R.drawable ids. A key that was never put reads
     * back as 0 in resource(). Because put replaces an existing key, two presenter constants with
     * the same value would leave only the later drawable.
     */
    private static final SparseIntArray ICONS = new SparseIntArray();
    /** The art of a row's check box or mark a presenter only shows or hides, by the end of the control's name. */
    private static final String[] MARKS = { "CHECKBOX_EMPTY", "CHECKBOX_CHECKED", "_VALIDATED_ICON", "_VOIDED_ICON", "_HAZARDOUS_ICON" };
    /**
     * Parallel to MARKS, so the suffix at index i gets the drawable at index i. Both arrays must
     * be edited together and kept the same length; if this one were shorter, mark() could throw
     * ArrayIndexOutOfBoundsException on a late match.
     */
    private static final int[] MARK_ART = { R.drawable.checkbox_empty, R.drawable.checkbox_checked, R.drawable.list_item_validated,
        R.drawable.list_item_voided, R.drawable.list_hazardous_drugs };

    /**
     * Runs once, when the class is first used, so the map is complete before resource() can read
     * it. SparseIntArray keeps its keys sorted, so each get is a binary search over these entries.
     */
    static
    {
        ICONS.put(CompanyLogos.APP_3D, R.drawable.logo_app_3d);
        ICONS.put(CompanyLogos.APP_FLAT, R.drawable.logo_app_flat);
        ICONS.put(CompanyLogos.APP_FLAT_DARK, R.drawable.logo_app_flat_dark);
        ICONS.put(CompanyLogos.APP_SQUARE, R.drawable.logo_app_square);
        // Visit statuses are mapped here for list rows and again further down for buttons, each
        // with its own drawable set.
        ICONS.put(ListIcons.VisitStatus.ACTIVE, R.drawable.list_visit_active);
        ICONS.put(ListIcons.VisitStatus.COMPLETE, R.drawable.list_visit_complete);
        ICONS.put(ListIcons.VisitStatus.DECLINED, R.drawable.list_visit_declined);
        ICONS.put(ListIcons.VisitStatus.LATE, R.drawable.list_visit_late);
        ICONS.put(ListIcons.VisitStatus.MISSED, R.drawable.list_visit_missed);
        ICONS.put(ListIcons.VisitStatus.INCOMPLETE, R.drawable.list_visit_incomplete);
        ICONS.put(ListIcons.VisitStatus.OFFICEREASSIGN, R.drawable.list_visit_officereassign);
        ICONS.put(ListIcons.VisitStatus.PAUSED, R.drawable.list_visit_paused);
        ICONS.put(ListIcons.VisitStatus.PENDING, R.drawable.list_visit_pending);
        ICONS.put(ListIcons.VisitStatus.RESCHEDULE, R.drawable.list_visit_reschedule);
        ICONS.put(ListIcons.VisitStatus.NONADMIT, R.drawable.list_visit_nonadmit);
        ICONS.put(ListIcons.CHECK_CHECKED, R.drawable.list_check_checked);
        ICONS.put(ListIcons.CHECK_NOTCHECKED, R.drawable.list_check_notchecked);
        ICONS.put(ListIcons.CHECK_ANIMATED, R.drawable.list_check_animated);
        ICONS.put(ListIcons.ITEM_EXPANDED, R.drawable.list_item_expanded);
        ICONS.put(ListIcons.ITEM_COLLAPSED, R.drawable.list_item_collapsed);
        ICONS.put(ListIcons.ITEM_ADD, R.drawable.list_item_add);
        ICONS.put(ListIcons.LISTITEM_SELECTED, R.drawable.list_item_selected);
        ICONS.put(ListIcons.LISTITEM_SELECTED_DELETE, R.drawable.list_item_selected_delete);
        ICONS.put(ListIcons.LISTITEM_NOTSELECTED, R.drawable.list_item_notselected);
        ICONS.put(ListIcons.VISIT_ALERT, R.drawable.list_visit_alert);
        ICONS.put(ListIcons.ITEM_NEEDS_ATTENTION, R.drawable.list_item_needs_attention);
        ICONS.put(ListIcons.ITEM_CARRYOVER, R.drawable.list_item_carryover);
        ICONS.put(ListIcons.ITEM_NOCARRYOVER, R.drawable.list_item_nocarryover);
        ICONS.put(ListIcons.ITEM_OK, R.drawable.list_item_ok);
        ICONS.put(ListIcons.ITEM_BULLET, R.drawable.list_item_bullet);
        ICONS.put(ListIcons.ITEM_DIAGNOSES_TREAT, R.drawable.list_diagnoses_treat);
        ICONS.put(ListIcons.ITEM_DIAGNOSES_NOT_TREAT, R.drawable.list_diagnoses_not_treat);
        ICONS.put(ListIcons.ITEM_DIAGNOSES_RELATED, R.drawable.list_diagnoses_related);
        ICONS.put(ListIcons.ITEM_DIAGNOSES_NOT_RELATED, R.drawable.list_diagnoses_not_related);
        // Uses the same drawable that mark() returns for names ending in _HAZARDOUS_ICON.
        ICONS.put(ListIcons.ITEM_HAZARDOUS_DRUGS, R.drawable.list_hazardous_drugs);
        ICONS.put(ButtonIcons.VisitStatus.ACTIVE, R.drawable.button_visit_active);
        ICONS.put(ButtonIcons.VisitStatus.COMPLETE, R.drawable.button_visit_complete);
        ICONS.put(ButtonIcons.VisitStatus.DECLINED, R.drawable.button_visit_declined);
        ICONS.put(ButtonIcons.VisitStatus.LATE, R.drawable.button_visit_late);
        ICONS.put(ButtonIcons.VisitStatus.MISSED, R.drawable.button_visit_missed);
        ICONS.put(ButtonIcons.VisitStatus.INCOMPLETE, R.drawable.button_visit_incomplete);
        ICONS.put(ButtonIcons.VisitStatus.OFFICEREASSIGN, R.drawable.button_visit_officereassign);
        ICONS.put(ButtonIcons.VisitStatus.PAUSED, R.drawable.button_visit_paused);
        ICONS.put(ButtonIcons.VisitStatus.PENDING, R.drawable.button_visit_pending);
        ICONS.put(ButtonIcons.VisitStatus.RESCHEDULE, R.drawable.button_visit_reschedule);
        ICONS.put(ButtonIcons.VisitStatus.NONADMIT, R.drawable.button_visit_nonadmit);
        ICONS.put(ButtonIcons.ADD, R.drawable.button_add);
        ICONS.put(ButtonIcons.DELETE, R.drawable.button_delete);
        ICONS.put(ButtonIcons.ENTER_VISIT, R.drawable.button_enter_visit);
        ICONS.put(ButtonIcons.DATE_PICKER, R.drawable.button_date_picker);
        ICONS.put(ButtonIcons.TIME_PICKER, R.drawable.button_time_picker);
        ICONS.put(ButtonIcons.MEDIA_PLAY, R.drawable.button_media_play);
        ICONS.put(ButtonIcons.MEDIA_RECORD, R.drawable.button_media_record);
        ICONS.put(ButtonIcons.MEDIA_STOP, R.drawable.button_media_stop);
        ICONS.put(MenuIcons.SYNC, R.drawable.menu_sync);
        ICONS.put(MenuIcons.CLIENTMENU, R.drawable.menu_clientmenu);
        ICONS.put(MenuIcons.AGENT, R.drawable.menu_agent);
        ICONS.put(MenuIcons.REFERENCE, R.drawable.menu_reference);
        ICONS.put(MenuIcons.MAINTENANCE, R.drawable.menu_maintenance);
        ICONS.put(MenuIcons.SORT_ASCENDING, R.drawable.menu_sort_ascending);
        ICONS.put(MenuIcons.SORT_DESCENDING, R.drawable.menu_sort_descending);
        ICONS.put(MenuIcons.DEVELOPMENT, R.drawable.menu_development);
        ICONS.put(HTMLIcons.NAVIGATE_BACK, R.drawable.html_navigate_back);
        ICONS.put(HTMLIcons.NAVIGATE_GOTO, R.drawable.html_navigate_goto);
        ICONS.put(HTMLIcons.SORT_ASCENDING, R.drawable.html_sort_ascending);
        ICONS.put(HTMLIcons.SORT_DESCENDING, R.drawable.html_sort_descending);
        ICONS.put(DialogIcons.ERROR, R.drawable.dialog_error);
        ICONS.put(DialogIcons.WARNING, R.drawable.dialog_warning);
        ICONS.put(DialogIcons.QUESTION, R.drawable.dialog_question);
        ICONS.put(DialogIcons.INFORMATION, R.drawable.dialog_information);
        // Backgrounds are drawables too, so resource() serves them the same way as icons.
        ICONS.put(Backgrounds.FAILURE_SECTION, R.drawable.bg_failure_section);
        ICONS.put(Backgrounds.SUCCESS_SECTION, R.drawable.bg_success_section);
        ICONS.put(Backgrounds.WARNING_SECTION, R.drawable.bg_warning_section);
        ICONS.put(Backgrounds.POSSIBLE_CONFLICT_CRITICAL, R.drawable.bg_possible_conflict_critical);
        ICONS.put(Backgrounds.CUSTOM_TAB_BG_SELECTED, R.drawable.bg_tab_selected);
        ICONS.put(Backgrounds.CUSTOM_TAB_BG_UNSELECTED, R.drawable.bg_tab_unselected);
        ICONS.put(Backgrounds.TRANSPARENT, R.drawable.bg_transparent);
        ICONS.put(Backgrounds.BUTTON_RED, R.drawable.bg_button_red);
        ICONS.put(Backgrounds.BUTTON_GREEN, R.drawable.bg_button_green);
        ICONS.put(Backgrounds.BUTTON_DEFAULT, R.drawable.bg_button_default);
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private Icons()
    {
    }

    /**
     * @return the drawable resource for the presenter's image id, or 0 for none
     */
    public static int resource(int imageId)
    {
        // An Android resource id carries its package in the top byte, so any real id is at least
        // 0x01000000, while presenter ids are treated as smaller values. For example, 0x7f080042
        // is returned unchanged, while 12 is looked up in ICONS. Negative values also fall through
        // to the lookup.
        if (imageId >= 0x01000000)
            return imageId;
        // The default of 0 is never a valid resource id, so callers can use it to tell that no
        // drawable exists for the id.
        return ICONS.get(imageId, 0);
    }

    /**
     * @return the drawable of a row's check box or mark named so (MEDICATION_ITEM_CHECKBOX_EMPTY), or 0 for none
     */
    public static int mark(String name)
    {
        // A null name stops the loop before any endsWith call, so the method returns 0. Suffixes
        // are tried in array order and the first match wins; for example,
        // MEDICATION_ITEM_CHECKBOX_CHECKED fails CHECKBOX_EMPTY and matches index 1, giving
        // checkbox_checked. The test is case-sensitive, so a lower-case name matches nothing. If a
        // new suffix ended with an existing one, its position in the array would decide which
        // drawable is returned.
        for (int i = 0; name != null && i < MARKS.length; i++)
            if (name.endsWith(MARKS[i]))
                return MARK_ART[i];
        // Reached for a null name, an empty name, or a name that ends with none of the suffixes.
        return 0;
    }
}
