/*
 * Drives the agency med admin screens of visit 5005 through the Robolectric UI and reads the
 * stored count back with raw SQL. Each test opens the visit's item list and ticks a box on its
 * first row through tick, which waits for the UI to settle and returns the details screen the tap
 * opened. It then fills and saves through countAndSave. The stored CountOnlyQuantity is read with
 * value, which gives null when no row matches, so a refused save shows as null.
 */
package com.zenlano.pc.business.presenters.agencymedadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.ui.InVisit;
import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.interfaces.VisitItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The hospice visit (5005, Frank Gale) counts the morphine the agency administers. */
@RunWith(RobolectricTestRunner.class)
public class AgencyMedAdminTest
{
    /**
     * Reads the count-only quantity of med 9004 on visit 5005; the tests expect "40" after an
     * accepted save and no row at all after a refused one.
     */
    private static final String COUNT = "SELECT CountOnlyQuantity FROM AgencyMedAdmin WHERE csvid = 5005 AND cmid = 9004";

    /**
     * Returns the first column of the first row, or null when the query matches nothing, and
     * closes the result before returning.
     */
    private static String value(String sql) throws Exception
    {
        IQueryResult row = TestAgency.db().execSingleResultRaw(sql);
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    /** Ticks one of the two boxes of the list's morphine row; returns the details screen it opens. */
    private static GenericActivity tick(GenericActivity list, int box)
    {
        // Row 0 is the morphine row the first test finds on the list; settle lets the click's work
        // finish before next picks up the screen it started.
        InVisit.row(list, AgencyMedAdminListPresenter.AGENCY_MED_ADMIN_LISTVIEW, 0).findViewById(box).performClick();
        TestAgency.settle();
        return InVisit.next(list);
    }

    /**
     * Enters 40 as the count and, when withTime is true, answers the dialog the time button opens
     * with null before saving; false leaves the time unset.
     */
    private static void countAndSave(GenericActivity details, boolean withTime)
    {
        ((EditText) details.findViewById(AgencyMedAdminDetailsBasePresenter.TEXT_COUNT_ONLY_QTY)).setText("40");
        TestAgency.settle();
        if (withTime)
            InVisit.clickAndAnswer(details, AgencyMedAdminDetailsBasePresenter.BUTTON_TIME_ADMIN, null);
        InVisit.click(details, AgencyMedAdminDetailsBasePresenter.BUTTON_SAVE);
    }

    @Test
    public void aCountOfTheAgencyMedIsStoredForTheVisit() throws Exception
    {
        GenericActivity list = InVisit.openItem(5005, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.AgencyMedAdmin);
        assertTrue(InVisit.texts(list).contains("Morphine sulfate 10 mg/5 mL solution"));

        GenericActivity details = tick(list, AgencyMedAdminListPresenter.AMALI_CB_CountOnly);
        // The time is set, so the save is accepted, and returnTo brings the list back before the
        // database is read.
        countAndSave(details, true);
        InVisit.returnTo(list, details);
        assertEquals("40", value(COUNT));
    }

    @Test
    public void aCountNeedsItsTimeAndThenTheMedCannotAlsoBeAdministered() throws Exception
    {
        GenericActivity list = InVisit.openItem(5005, VisitCommandCenterPresenter.VISIT_ITEMS, VisitItem.AgencyMedAdmin);
        GenericActivity details = tick(list, AgencyMedAdminListPresenter.AMALI_CB_CountOnly);
        // Without a time the save brings up the list of items to address, and nothing is stored.
        countAndSave(details, false);
        assertEquals("Please address the following items:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(null, value(COUNT));
        // Dismissed so the same details screen can be saved again, this time with a time.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        countAndSave(details, true);
        InVisit.returnTo(list, details);
        // Ticking the row's other box once a count is stored is refused with a message instead of
        // going ahead.
        InVisit.row(list, AgencyMedAdminListPresenter.AGENCY_MED_ADMIN_LISTVIEW, 0).findViewById(AgencyMedAdminListPresenter.AMALI_CB_Administered).performClick();
        TestAgency.settle();
        assertEquals("This medication is already recorded as count only.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
