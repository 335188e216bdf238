/*
 * Drives the seed agency's clinician screens under Robolectric to check how orders, plan-of-care
 * development and review, patient calendars, PRN allotments and IDG meetings end up in the local
 * database, and in some tests on the server. Most tests start with visitItems, which logs in,
 * loads a visit by its csvid and clicks a command-centre button. They then chain ClinicianDay
 * steps (row, choose, click, answer, menu) and assert on the screen type, the shown text and SQL
 * values. Helpers such as type, pickFirst, days, today and saturday reach views that the chain
 * cannot address by id. Server tests either start one through server() and stop it in a finally
 * block, or run inside LoginAndSyncTest.withServer. The two-sync tests check that a second sync
 * leaves the device and server rows as the first sync left them.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.ClientMenuClientsPresenter;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.NewOrdersOutsideVisitListPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.presenters.SignatureBasePresenter;
import com.zenlano.pc.business.presenters.SignoutCheckListPresenter;
import com.zenlano.pc.business.presenters.SignoutPresenter;
import com.zenlano.pc.business.presenters.SearchServiceCodesPresenter;
import com.zenlano.pc.business.presenters.calendar.ClientCalendarDayPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesEditorPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosesListPresenter;
import com.zenlano.pc.business.presenters.idg.IDGDetailsPresenter;
import com.zenlano.pc.business.presenters.idg.IDGListPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentBaseAddEditPresenter;
import com.zenlano.pc.business.prnallotment.PRNAllotmentListPresenter;
import com.zenlano.pc.business.neworders.PhysicianListEpisodePresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.business.presenters.visit.LevelOfCarePresenter;
import com.zenlano.pc.business.presenters.visit.POCDevelopmentPresenter;
import com.zenlano.pc.business.formrunner.FormRunnerOverviewPresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.business.services.orders.NewOrderTemplatePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders, plan of care, calendar, PRN allotments and IDG meetings of the seed agency, run from the visit or the menus (the visit
 * recommendation tests start the stand-in server: run this class under the port lock). */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndPlanOfCareTest
{
    /**
     * JUnit gives each test a fresh temporary folder and deletes it afterwards. server() keeps the
     * server's database file and working files here, so one test's server data never reaches
     * another test.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();

    /** Logs in, enters the visit and opens the list behind the command centre's button (visit items, or FORMS for PRN items). */
    private static ClinicianDay visitItems(int csvid, int button) throws Exception
    {
        // The visit is loaded into the state before the command-centre presenter is built on it,
        // so the presenter sees this csvid's patient, episode and visit.
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(csvid);
        // The command centre is the starting screen, and callers treat the returned ClinicianDay
        // as the screen that the button opened.
        return new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(button);
    }

    /** The visit's Order item with its type, instructions and the physician it is sent to picked. */
    private static ClinicianDay order(int csvid, String type, String instructions, String physician) throws Exception
    {
        // The order type is chosen before the instructions are typed, in the order a user fills
        // the form.
        ClinicianDay order = visitItems(csvid, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, type);
        type(order, NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, instructions);
        // The physician search opens a list, and picking the physician's row returns to the order;
        // callers then mark it verbal and save it.
        return order.click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON).row(PhysicianListEpisodePresenter.LISTVIEW_ID, physician);
    }

    /**
     * Sets the text directly on the view found by id, so it bypasses the keyboard but still fires
     * the view's text change.
     */
    private static ClinicianDay type(ClinicianDay day, int id, String text)
    {
        ((TextView) day.Screen.findViewById(id)).setText(text);
        // TestAgency.settle runs after each edit, so the work the edit queued has run before the
        // caller's next step reads or saves the field.
        TestAgency.settle();
        // Returns the same ClinicianDay so that calls can go on chaining from it.
        return day;
    }

    @Test
    public void physicianOrderIsWrittenForTheChosenPhysicianAndSaved() throws Exception
    {
        ClinicianDay order = order(5002, "Physician Order - Other", "Increase furosemide to 40 mg daily", "Moore");
        // The order is marked verbal before saving; until waits for the screen type to leave
        // NewOrders, so the asserts read rows the save has already written.
        order.click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(order.screenType()));

        assertEquals("VisitActions", order.screenType());
        // The order type id and the send-to id are joined into one text, so a single query checks
        // both.
        assertEquals("6,201", ClinicianDay.value("SELECT OrderTypeID || ',' || SendToID FROM NewOrders WHERE csvid = 5002"));
        // The detail row must hold the instructions exactly as typed.
        assertEquals("Increase furosemide to 40 mg daily", ClinicianDay.value("SELECT OrderText FROM NewOrderDetail WHERE csvid = 5002"));
    }

    /** The order's instructions box shows its caption (an entry whose name tells no kind had none). */
    @Test
    public void orderInstructionsBoxIsCaptioned() throws Exception
    {
        // Only the type is chosen, without the order helper, because this test checks only the
        // caption of the instructions box.
        ClinicianDay order = visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other");

        // The expected text ends with a separator, so the caption must be followed by a further,
        // still empty entry.
        ClinicianDay.assertShows(order.Screen, "Fixed Instructions, ");
    }

    @Test
    public void verbalOrderIsSavedWithItsPickedDateAndTime() throws Exception
    {
        ClinicianDay order = order(5002, "Physician Order - Other", "Increase furosemide to 40 mg daily", "Moore");
        // The date picker is confirmed with OK as it opens, and time(0, 0) sets midnight before
        // the order is saved.
        order.click(NewOrderPresenter.VERBAL_ORDER_DATE).answer("OK").click(NewOrderPresenter.VERBAL_ORDER_TIME).time(0, 0)
                .click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(order.screenType()));

        // VerbalOrderDate is read back as text holding a long, which rebuilds the HDateTime that
        // was saved.
        HDateTime saved = new HDateTime(Long.parseLong(ClinicianDay.value("SELECT VerbalOrderDate FROM NewOrders WHERE csvid = 5002")));
        // Both sides are formatted with the same pattern, so the check does not depend on the
        // run's date; midnight shows as 12:00 AM in the hour-minute AM/PM format.
        assertEquals(HDateTime.DateFormat_MDYYYY.format(new HDateTime()) + " 12:00 AM", HDateTime.DateFormat_MDYYYY.format(saved) + " " + HDateTime.TimeFormat_HM_AMPM.format(saved));
    }

    /** Saved, and after the visit is paused, once on the device and at the server through two syncs. */
    @Test
    public void hospiceDischargeOrderIsSavedForTheVisit() throws Exception
    {
        // The discharge order is reached from FORMS rather than VISIT_ITEMS, and it opens on its
        // user-box text.
        ClinicianDay order = visitItems(5005, VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Discharge Order");
        type(order, UserBoxBasePresenter.UB_BODY, "Discharge from hospice: goals met").press("Save"); // the screen's prefix UB is no word of its buttons

        // No physician is picked on this screen, yet the order row must still carry both the type
        // id and the send-to id expected here.
        assertEquals("50,202", ClinicianDay.value("SELECT OrderTypeID || ',' || SendToID FROM NewOrders WHERE csvid = 5005"));
        assertEquals("Discharge from hospice: goals met", ClinicianDay.value("SELECT OrderText FROM NewOrderDetail WHERE csvid = 5005"));

        // The visit is paused through sign-out before the sync runs.
        order.back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Pause").click(SignoutPresenter.BUTTON_SAVE);
        LoginAndSyncTest.withServer(store ->
        {
            // The sync command lives on the patient list's menu, so a list presenter is built over
            // the same state that the order used.
            ClinicianDay day = new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, order.State), order.State);
            // Two syncs run in a row. After each one, the device and the server must each hold
            // exactly one detail row, so the second upload neither drops the row nor copies it.
            for (int sync = 1; sync <= 2; sync++)
            {
                // The status text doubles as the assert message, so a failed sync reports what it
                // said.
                String status = LoginAndSyncTest.finish(day.menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync"));
                assertTrue(status, status.startsWith("Sync successful"));
                assertEquals("1 1", ClinicianDay.value("SELECT count(*) FROM NewOrderDetail WHERE csvid = 5005") + " "
                        + LoginAndSyncTest.value(store.getDatabase(), "SELECT count(*) FROM NewOrderDetail WHERE csvid = 5005"));
            }
        });
    }

    /** The hospice visit's discharge order starts empty beside the visit's physician order and, saved, leaves it in place. */
    @Test
    public void hospiceDischargeOrderKeepsTheVisitsPhysicianOrder() throws Exception
    {
        // The physician order is saved first, so the discharge order opens beside an existing
        // order of the same visit.
        ClinicianDay order = order(5005, "Hospice Physician Order", "Morphine 5 mg every 4 hours as needed", "Reyes");
        order.click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(order.screenType()));
        // back returns to the command centre, and from there FORMS leads to the discharge order.
        order.back().click(VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Discharge Order");
        // The discharge text box must open empty, not filled with the physician order's text.
        assertEquals("", ((TextView) order.Screen.findViewById(UserBoxBasePresenter.UB_BODY)).getText().toString());
        type(order, UserBoxBasePresenter.UB_BODY, "Discharge from hospice: goals met").press("Save");

        // group_concat over an ordered subquery lists the ids in a fixed order whatever order the
        // rows were written in. Two ids mean both orders survive.
        assertEquals("35,50", ClinicianDay.value("SELECT group_concat(OrderTypeID) FROM (SELECT OrderTypeID FROM NewOrders WHERE csvid = 5005 ORDER BY OrderTypeID)"));
        assertEquals("Discharge from hospice: goals met,Morphine 5 mg every 4 hours as needed",
                ClinicianDay.value("SELECT group_concat(OrderText) FROM (SELECT OrderText FROM NewOrderDetail WHERE csvid = 5005 ORDER BY OrderText)"));
    }

    /** A hospice physician order gets the level of care picked from the agency's types, effective today; discarded, it has none. */
    @Test
    public void hospiceOrderGetsItsLevelOfCare() throws Exception
    {
        // The level of care is picked inside the unsaved order, and its effective date is
        // confirmed with OK as the picker opens.
        ClinicianDay order = visitItems(5005, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Hospice Physician Order").click(NewOrderPresenter.LEVEL_OF_CARE_BUTTON)
                .choose(LevelOfCarePresenter.LOC_TYPE, "Routine Home Care").click(LevelOfCarePresenter.LOC_EFFDATE_BUTTON).answer("OK").press("Ok"); // not "Loc Ok"

        // Confirming the level of care returns to the order instead of closing it.
        assertEquals("NewOrders", order.screenType());
        // The level-of-care row of the hospice episode exists already, before the order itself is
        // saved.
        assertEquals("1", ClinicianDay.value("SELECT locid FROM PatientLevelOfCare WHERE epiid = 1004"));
        // the order discarded takes its level of care with it
        order.click(NewOrderPresenter.DISCARD_BUTTON).answer("Discard");
        // Discarding the order removes that row again, so the count drops from one to zero.
        assertEquals("0", ClinicianDay.value("SELECT count(*) FROM PatientLevelOfCare WHERE epiid = 1004"));
    }

    /** A plan-of-care update order of the hospice visit edits the pain NDP of episode 1004's pathway; its order and goal, treated, reach the server. */
    @Test
    public void hospicePlanOfCareUpdateOrderOpensTheNdpsGoalAndItReachesTheServer() throws Exception
    {
        // the NDP form opens on the established problem (answer 2, "No"): answered again and saved
        ClinicianDay order = visitItems(5005, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Hospice Order").answer("Update POC")
                .row(FormRunnerOverviewPresenter.LISTVIEW, "Alteration in comfort: pain").row("No", false).answer("Save")
                .click(NewOrderPresenter.TEMPLATE_INSTRUCTIONS_BUTTON);
        // The template instructions button opens TemplateOrders, which lists the goal and order
        // text of the NDP chosen for the update.
        assertEquals("TemplateOrders", order.screenType());
        ClinicianDay.assertShows(order.Screen, "Goal, Pain at or below 3 of 10 within 2 weeks, Order, SN to assess pain and response to medication each visit, , SN-PAIN");
        // The template entry is marked treated before the template is saved back to the order.
        // Then the physician is picked and the order is saved as verbal.
        order.click(NewOrderTemplatePresenter.NOT_TREATMENT_CODE).click(NewOrderTemplatePresenter.NOT_SAVE)
                .click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON).row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Reyes")
                .click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(order.screenType()));

        // A saved order returns to the visit's item list.
        assertEquals("VisitActions", order.screenType());
        // syncedValue is given episode 1004, visit 5005 and the query. The expected text joins
        // tcid, goal text, transtype and patient id with spaces.
        assertEquals("2 Pain at or below 3 of 10 within 2 weeks S 304", LoginAndSyncTest.syncedValue(1004, 5005,
                "SELECT tcid || ' ' || goaltext || ' ' || transtype || ' ' || patientid FROM PatientPOCOrdersGoals WHERE csvid = 5005"));
    }

    @Test
    public void planOfCareNutritionIsKeptWhenTheDevelopmentIsLeft() throws Exception
    {
        // Each development step opens its own editor, and Nutritional Requirements opens the user
        // box.
        ClinicianDay poc = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Plan of Care Development")
                .row(POCDevelopmentPresenter.POC_LIST, "Nutritional Requirements");
        // The typed text and the picked list row are stored together with the typed text first,
        // which gives "2 g sodium diet, No added salt".
        type(poc, UserBoxBasePresenter.UB_BODY, "2 g sodium diet").row(UserBoxBasePresenter.UB_LIST, "No added salt").click(UserBoxBasePresenter.UB_SAVE)
                .row(POCDevelopmentPresenter.POC_LIST, "Locator 21 Orders");
        // Locator 21 Orders takes only typed text. Saving returns to the development list, where
        // the step is opened again.
        type(poc, UserBoxBasePresenter.UB_BODY, "SN 1W9 to assess cardiopulmonary status").click(UserBoxBasePresenter.UB_SAVE)
                .row(POCDevelopmentPresenter.POC_LIST, "Locator 21 Orders"); // reopened before the development is left, it shows what was saved
        // The reopened box must show the text that was just saved, not an empty box.
        assertEquals("SN 1W9 to assess cardiopulmonary status", ((TextView) poc.Screen.findViewById(UserBoxBasePresenter.UB_BODY)).getText().toString());
        // Cancel on the box and then on the development leaves without the development's Save, yet
        // the steps saved earlier must remain.
        poc.click(UserBoxBasePresenter.UB_CANCEL).click(POCDevelopmentPresenter.POC_CANCEL);

        assertEquals("VisitActions", poc.screenType());
        // The nutrition column keeps the joined text even though the development itself was
        // cancelled.
        assertEquals("2 g sodium diet, No added salt", ClinicianDay.value("SELECT Nutritional FROM FEFDevelopment WHERE csvid = 5001"));
        // Each saved step also leaves one CompletedItems row under its step name.
        assertEquals("1", ClinicianDay.value("SELECT count(*) FROM CompletedItems WHERE csvid = 5001 AND Steps = 'Nutritional Requirements'"));
    }

    /** Every step done, Save asks to verify the verbal start of care date (it said the date was after the visit's), then stores the plan. */
    @Test
    public void planOfCareDevelopmentIsSavedOnceTheVerbalStartOfCareDateIsVerified() throws Exception
    {
        // Every step is filled in before Save, since the save question only appears once the
        // development is complete.
        ClinicianDay poc = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Plan of Care Development");
        // These three steps open a separate picker activity, which pickFirst drives to take its
        // first item.
        for (String step : new String[] { "Functional Limitations", "Activities Permitted", "Mental Status" })
            pickFirst(poc, step);
        // These four steps open the in-screen user box, where the row matched by empty text is
        // picked and saved.
        for (String step : new String[] { "Nutritional Requirements", "Rehab. Potential", "Safety Measures", "DC Plans" })
            poc.row(POCDevelopmentPresenter.POC_LIST, step).row(UserBoxBasePresenter.UB_LIST, "").click(UserBoxBasePresenter.UB_SAVE);
        // Prognosis is answered in a dialog, Date of Verbal is confirmed at the picker's date, and
        // the wound-orders spinner is set to No before Locator 21 gets its text.
        poc.row(POCDevelopmentPresenter.POC_LIST, "Prognosis").answer("Good").row(POCDevelopmentPresenter.POC_LIST, "Date of Verbal").answer("OK")
                .choose(POCDevelopmentPresenter.POC_WOUNDORDERS, "No").row(POCDevelopmentPresenter.POC_LIST, "Locator 21 Orders");
        // Save is pressed only after the Locator 21 text is stored, so every step is done.
        type(poc, UserBoxBasePresenter.UB_BODY, "SN 1W9").click(UserBoxBasePresenter.UB_SAVE).click(POCDevelopmentPresenter.POC_SAVE);

        // The verify question comes first, and the development is stored only after it is answered
        // with Save.
        assertEquals(": Please verify the verbal start of care date.", poc.asked());
        assertEquals("VisitActions", poc.answer("Save").screenType());
        // The three picker steps read back 1, Prognosis reads back its answer, Locator 21 its
        // text, and the No of wound orders reads back as N.
        assertEquals("1,1,1,Good,SN 1W9,N", ClinicianDay.value("SELECT Functional || ',' || Activities || ',' || Mental || ',' || Prognosis || ',' || Block21Text || ',' || WoundCareOrder FROM FEFDevelopment WHERE csvid = 5001"));
    }

    /** Taps the development's step that opens the multi-select picker and picks the picker's first item. */
    private static void pickFirst(ClinicianDay poc, String step)
    {
        // The rows are searched one child at a time until one holds the step's text, and the loop
        // stops at the first match.
        ViewGroup list = (ViewGroup) poc.Screen.findViewById(POCDevelopmentPresenter.POC_LIST);
        java.util.ArrayList<View> found = new java.util.ArrayList<View>();
        for (int i = 0; found.isEmpty(); i++)
            list.getChildAt(i).findViewsWithText(found, step, View.FIND_VIEWS_WITH_TEXT);
        // The match may be a label inside the row. Climbing the parents until a view has a click
        // listener finds the view that a tap would reach.
        View row = found.get(0);
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        // The row starts the picker for a result. This loop idles the main looper and looks for
        // that started activity for up to ten seconds.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = null;
        for (long end = System.currentTimeMillis() + 10000; asked == null && System.currentTimeMillis() < end; )
        {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            asked = org.robolectric.Shadows.shadowOf(poc.Screen).getNextStartedActivityForResult();
        }
        // Robolectric does not run the started activity by itself, so the picker is built from the
        // captured intent and set up here.
        com.zenlano.android.ui.android.view.PickerActivity picker = org.robolectric.Robolectric.buildActivity(com.zenlano.android.ui.android.view.PickerActivity.class, asked.intent).setup().get();
        android.widget.ListView choices = picker.findViewById(com.zenlano.android.ui.android.R.id.picker_list);
        // Position 0 with id 0 selects the first choice, and picker_select then makes the picker
        // set its result.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        picker.findViewById(com.zenlano.android.ui.android.R.id.picker_select).performClick();
        // receiveResult hands the picker's result code and intent back to the screen as if the
        // activity had returned, so the development records the pick.
        org.robolectric.Shadows.shadowOf(poc.Screen).receiveResult(asked.intent, org.robolectric.Shadows.shadowOf(picker).getResultCode(), org.robolectric.Shadows.shadowOf(picker).getResultIntent());
        // Settling lets the screen handle the result before the caller moves on to the next step.
        TestAgency.settle();
    }

    @Test
    public void hospicePlanOfCareReviewAfterUpdatePocShowsTheNdpWithItsInterventionAndGoal() throws Exception
    {
        // The review item asks a question first, and Update POC is answered to it.
        ClinicianDay review = visitItems(5005, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Plan of Care Review")
                .answer("Update POC");

        // The answer leads to the hospice plan-of-care list.
        assertEquals("HospicePOCList", review.screenType());
        // The problem has to be listed together with its intervention and its goal.
        ClinicianDay.assertShows(review.Screen, "Problem, Alteration in comfort: pain, Intervention, Assess pain and response to medication each visit, "
                + "Goal, Pain at or below 3 of 10 within 2 weeks");
    }

    /** The calendar's button for today (its text is the day, or the day and its visit count). */
    static View today(ClinicianDay day)
    {
        // getDay is the day of the month. When several buttons carry that number, the first one
        // found is used.
        return days(day, new HDateTime().getDay()).get(0);
    }

    /** The calendar's buttons for the day of its month, a grid's one (its text is the day, or the day and its visit count). */
    static java.util.List<View> days(ClinicianDay day, int of)
    {
        // Buttons are matched by their text, because the calendar's day buttons have no ids to
        // look them up by.
        String text = String.valueOf(of);
        java.util.List<View> found = new java.util.ArrayList<View>();
        // A breadth-first walk over the whole view tree, starting from the window's decor view.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
        views.add(day.Screen.getWindow().getDecorView());
        while (!views.isEmpty())
        {
            View view = views.poll();
            // For day 7, buttons reading "7" or "7\n(1)" match, while "17" and "27" do not,
            // because the text must equal the number or start with it followed by a line break.
            if (view instanceof Button && (((Button) view).getText().toString().equals(text) || ((Button) view).getText().toString().startsWith(text + "\n")))
                found.add(view);
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    views.add(((ViewGroup) view).getChildAt(i));
        }
        // An empty result fails at once and names the day, instead of returning an empty list.
        if (found.isEmpty())
            throw new AssertionError("no day " + text);
        return found;
    }

    /** The day tapped shows under the calendar's one month grid, its Add within the screen. */
    static void assertDayShowsUnderTheGrid(ClinicianDay calendar, int day)
    {
        // There must be exactly one button with the day's number, so the grid shows only the one
        // month.
        assertEquals(1, days(calendar, day).size());
        View add = calendar.Screen.findViewById(ClientCalendarDayPresenter.ADD_BUTTON);
        int[] at = new int[2];
        // getLocationOnScreen fills x at index 0 and y at index 1.
        add.getLocationOnScreen(at);
        // Add's top plus its height must not pass the display height. For example, at y 1700 with
        // height 120 the display must be at least 1820 pixels tall. A zero height fails as well.
        assertTrue(at[1] + "+" + add.getHeight(), add.getHeight() > 0 && at[1] + add.getHeight() <= calendar.Screen.getResources().getDisplayMetrics().heightPixels);
    }

    /** The calendar's first Saturday: the last cell of the week under the day names. */
    static View saturday(ClinicianDay day)
    {
        // The same breadth-first walk as in days, this time looking for the weekday header.
        java.util.ArrayDeque<View> views = new java.util.ArrayDeque<View>();
        views.add(day.Screen.getWindow().getDecorView());
        while (!views.isEmpty())
        {
            View view = views.poll();
            // The "Sa" header button anchors the search, because the day cells themselves carry no
            // fixed text.
            if (view instanceof Button && ((Button) view).getText().toString().equals("Sa"))
            {
                // The header's grandparent holds the header row and the week rows, and its child
                // at index 1 is taken as the first week under the day names.
                ViewGroup week = (ViewGroup) ((ViewGroup) view.getParent().getParent()).getChildAt(1);
                // The last cell of that week is its Saturday.
                return week.getChildAt(week.getChildCount() - 1);
            }
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    views.add(((ViewGroup) view).getChildAt(i));
        }
        // Fails if no "Sa" header is found anywhere in the tree.
        throw new AssertionError("no Saturday");
    }

    @Test
    public void orderCalendarGetsAVisitTodayAndItsFrequencyIsAcceptedBeforeSaving() throws Exception
    {
        // The calendar is opened from inside an unsaved order, so any visit added here belongs to
        // that order.
        ClinicianDay calendar = visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other").click(NewOrderPresenter.CALENDAR_BUTTON);
        // Today is tapped, a visit is added by the SN-RV service code, and menu(1) asks to accept
        // the calendar.
        calendar.tap(today(calendar)).click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV")
                .menu(1);

        // The question must start with the frequency that the calendar derives from the one added
        // SN visit; the rest of the text is not checked.
        assertTrue(calendar.asked(), calendar.asked().startsWith("Accept calendar?: SN 1W1\n"));
        // Accepting returns to the order, which stays open.
        calendar.answer("Accept");
        assertEquals("NewOrders", calendar.screenType());
        // orderid IS NOT NULL picks the calendar row tied to the order, and the row carries the
        // code, service code id, visit and discipline.
        assertEquals("SN-RV,2,5002,SN", ClinicianDay.value("SELECT Codes || ',' || scid || ',' || csvid || ',' || discipline FROM PatientCalendar WHERE epiid = 1002 AND orderid IS NOT NULL"));
    }

    /** Adds, from the allotment list, two visits an episode for uncontrolled pain. */
    private static ClinicianDay episodePainAllotment(ClinicianDay list)
    {
        // The discipline, period and reason are chosen on the add screen before the quantity is
        // typed.
        ClinicianDay allotment = list.click(PRNAllotmentListPresenter.PRN_ALLOTMENT_ADD)
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_DISCIPLINE_SPINNER, "Skilled Nursing")
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, "Episode")
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_REASON_SPINNER, "Uncontrolled pain");
        // The quantity is typed as 2, which the callers later read back from the detail rows.
        type(allotment, PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY, "2");
        // The start and end dates are confirmed with OK as the pickers open, and save returns to
        // the allotment list.
        return allotment.click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_STARTDATE).answer("OK")
                .click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_ENDDATE).answer("OK").click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_SAVE);
    }

    @Test
    public void prnAllotmentOfTheOrderIsStoredWithItsPeriods() throws Exception
    {
        // The allotment list is opened from the order's PRN button, so the allotment is tied to
        // the order.
        ClinicianDay list = episodePainAllotment(visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .click(NewOrderPresenter.PRN_ALLOTMENT_BUTTON));

        // Saving returns to the allotment list rather than to the order.
        assertEquals("PRNAllotmentList", list.screenType());
        // The list row shows the discipline, the period and the reason.
        ClinicianDay.assertShows(list.Screen, "Skilled Nursing, Episode, Uncontrolled pain");
        // Only the allotment tied to an order is read (OrderID not null), and its transtype is
        // expected to be A.
        assertEquals("3,1,A", ClinicianDay.value("SELECT QuantityPeriodID || ',' || PRNReasonID || ',' || transtype FROM PatientPRNAllotment WHERE epiid = 1002 AND OrderID IS NOT NULL"));
        // A single detail row is expected, holding the typed quantity of 2.
        assertEquals("2", ClinicianDay.value("SELECT group_concat(Quantity) FROM PatientPRNAllotmentDetails WHERE epiid = 1002"));
    }

    /** A hospice order's PRN allotment takes skilled nursing by the week, the period the agency allows on hospice. */
    @Test
    public void hospiceOrderPrnAllotmentIsStoredByTheWeek() throws Exception
    {
        // On the hospice order, Week is picked as the period and one visit is allotted.
        ClinicianDay allotment = visitItems(5005, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Hospice Physician Order").click(NewOrderPresenter.PRN_ALLOTMENT_BUTTON).click(PRNAllotmentListPresenter.PRN_ALLOTMENT_ADD)
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_DISCIPLINE_SPINNER, "Skilled Nursing").choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, "Week")
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_REASON_SPINNER, "Uncontrolled pain");
        type(allotment, PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY, "1").click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_STARTDATE).answer("OK")
                .click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_ENDDATE).answer("OK").click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_SAVE);

        // Saving returns to the allotment list.
        assertEquals("PRNAllotmentList", allotment.screenType());
        // The period id read back differs from the Episode allotment's, so the chosen period is
        // stored.
        assertEquals("1,1,A", ClinicianDay.value("SELECT QuantityPeriodID || ',' || PRNReasonID || ',' || transtype FROM PatientPRNAllotment WHERE epiid = 1004 AND OrderID IS NOT NULL"));
    }

    /** In a visit, an order opened with no type chosen and discarded (its button, then Back) closes with nothing stored. */
    @Test
    public void anInVisitOrderWithNoTypeIsDiscardedByItsButtonOrBack() throws Exception
    {
        // Only the visit's item list is opened here, and the order is entered after the flag is
        // set.
        ClinicianDay order = visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS);
        // The in-visit flag is set on the state before the order opens, so the discard runs down
        // its in-visit path.
        order.State.setInVisitFlag(true);
        // Discarding by the button asks for confirmation, and Discard closes the order.
        order.row(VisitActionsPresenter.LIST, "Order").click(NewOrderPresenter.DISCARD_BUTTON).answer("Discard");
        // After the discard, the screen is back on the visit's items.
        assertEquals("VisitActions", order.screenType());
        // A second order, left by Back, asks the same Discard question.
        order.row(VisitActionsPresenter.LIST, "Order").back().answer("Discard");
        assertEquals("VisitActions", order.screenType());
        // clientepiid 1002 is the episode of visit 5002, and neither attempt leaves an order row
        // behind.
        assertEquals("0", ClinicianDay.value("SELECT count(*) FROM NewOrders WHERE clientepiid = 1002"));
    }

    @Test
    public void leavingTheAllotmentsShowsTheirFrequencyAndDiscardingTheNewOrderRollsThemBack() throws Exception
    {
        // An allotment is saved inside an order that is itself never saved.
        ClinicianDay order = episodePainAllotment(visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .click(NewOrderPresenter.PRN_ALLOTMENT_BUTTON));
        // opening the order took savepoints of the episode's tables it may change
        assertEquals("VitalSignParameters,PatientMeds", ClinicianDay.value("SELECT group_concat(tablename) FROM RestoreTable WHERE epiid = 1002"));

        // Leaving the allotment list for the order brings up the frequency question.
        order.back();
        // The frequency is built from the discipline, the PRN quantity 2 and the reason.
        assertEquals("PRN Allotment Frequency: SN PRN 2 Uncontrolled pain", order.asked());
        // Yes accepts the frequency. Discarding the order afterwards must undo the allotment
        // written while the order was open.
        order.answer("Yes").click(NewOrderPresenter.DISCARD_BUTTON).answer("Discard");

        // Three counts are joined into one text: the episode's allotments, details and orders. All
        // three are 0 after the rollback.
        assertEquals("0,0,0", ClinicianDay.value("SELECT (SELECT count(*) FROM PatientPRNAllotment WHERE epiid = 1002) || ',' || "
                + "(SELECT count(*) FROM PatientPRNAllotmentDetails WHERE epiid = 1002) || ',' || (SELECT count(*) FROM NewOrders WHERE clientepiid = 1002)"));
        // VitalSignParameters, saved when the order opened, keeps its one row, because the restore
        // puts back the earlier state instead of emptying the table.
        assertEquals("1", ClinicianDay.value("SELECT count(*) FROM VitalSignParameters WHERE epiid = 1002"));
    }

    @Test
    public void idgMeetingDetailsAreSavedFromThePatientListMenu() throws Exception
    {
        // The IDG list is opened from the patient list's menu. The client is chosen, and the
        // meeting is opened by its row text.
        ClinicianDay meeting = new ClinicianDay().menu(18).choose(IDGListPresenter.IDG_CLIENT_SPINNER, "Gale, Frank- Hospice")
                .row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE");
        // The details are typed and saved without any calendar, so the warning later finds no
        // visits.
        type(meeting, IDGDetailsPresenter.IDGMEETING_EDIT_TEXT, "Pain controlled, continue plan").click(IDGDetailsPresenter.IDGMEETING_BUTTON_SAVE);

        assertEquals("IDGMeetingList", meeting.screenType());
        // The details read back as the typed text in capitals, joined with the status id and the
        // transtype.
        assertEquals("PAIN CONTROLLED, CONTINUE PLAN,2,U", ClinicianDay.value("SELECT details || ',' || statusid || ',' || transtype FROM PatientIDGMeetingDetails WHERE cimdid = 801"));
        // signed from the menu with no visits on the proposed calendar, the warning says so
        meeting.row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE").menu(3);
        // The warning's title and message are compared together as one text.
        assertEquals("No Visits Requested: No visits have been requested on the proposed calendar. Do you want to sign anyway?", meeting.asked());
        // Yes carries on despite the warning, Sign IDG Details is chosen next, and saving stores
        // the signed meeting.
        meeting.answer("Yes").answer("Sign IDG Details").click(IDGDetailsPresenter.IDGMEETING_BUTTON_SAVE);
        // The status id changes from the value saved before signing.
        assertEquals("3", ClinicianDay.value("SELECT statusid FROM PatientIDGMeetingDetails WHERE cimdid = 801"));
    }

    @Test
    public void idgMeetingIsSavedWithItsProposedCalendarOfTheNextPeriod() throws Exception
    {
        // The recertification meeting is opened from the chosen hospice client's list.
        ClinicianDay meeting = new ClinicianDay().menu(18).choose(IDGListPresenter.IDG_CLIENT_SPINNER, "Gale, Frank- Hospice")
                .row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE");
        ClinicianDay.assertShows(meeting.Screen, "Add to Calendar"); // the recertification's meeting shows its calendar button
        assertEquals("IDGMeetingList", meeting.back().screenType()); // left unchanged (no details yet), it closes without asking
        // The meeting is opened again after it closed unchanged, and its calendar button is
        // pressed.
        meeting.row(IDGListPresenter.IDGMEETING_LIST_VIEW, "RECERT ORDER DUE");
        meeting.click(IDGDetailsPresenter.IDGMEETING_BUTTON_ADD_CALENDAR);
        // the month's seven columns fit the screen: the first week's Saturday lies within its width
        View saturday = saturday(meeting);
        int[] at = new int[2];
        saturday.getLocationOnScreen(at);
        // The Saturday cell's x plus its width must fit the display width; a zero width fails too.
        assertTrue(at[0] + "+" + saturday.getWidth(), saturday.getWidth() > 0 && at[0] + saturday.getWidth() <= meeting.Screen.getResources().getDisplayMetrics().widthPixels);
        // a routine visit on the first day of the next period (its month is shown), accepted with its frequency
        String next = InVisit.texts(meeting.Screen).stream().filter(t -> t.startsWith("Latest episode: ")).findFirst().get();
        // The prefix is 16 characters, so substring(19, 21) takes the two characters three past it
        // and parses them as the day number. A pair that is not digits throws
        // NumberFormatException.
        int first = Integer.parseInt(next.substring(19, 21));
        // The day is pressed by its button text, which is still the bare number because no visit
        // is on it yet.
        meeting.press(String.valueOf(first));
        // The grid shows that month alone, and the Add button stays on screen.
        assertDayShowsUnderTheGrid(meeting, first);
        // A routine HS-RV visit is added to the tapped day.
        meeting.click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "HS-RV");
        assertEquals(first + "\n(1)", ((Button) days(meeting, first).get(0)).getText().toString()); // the grid counts the day's visit at once
        // menu(1) asks to accept the calendar, and Yes returns to the meeting's details.
        meeting.menu(1).answer("Yes");
        // Accepting the calendar returns to the meeting details instead of closing the meeting.
        assertEquals("IDGMeetingDetails", meeting.screenType());
        // The details are saved after the calendar, so the save stores both the text and the
        // proposed visit.
        type(meeting, IDGDetailsPresenter.IDGMEETING_EDIT_TEXT, "Continue weekly nursing").click(IDGDetailsPresenter.IDGMEETING_BUTTON_SAVE);

        assertEquals("IDGMeetingList", meeting.screenType());
        // The typed details read back in capitals.
        assertEquals("CONTINUE WEEKLY NURSING", ClinicianDay.value("SELECT details FROM PatientIDGMeetingDetails WHERE cimdid = 801"));
        // One proposed visit is stored under meeting 801, with its service code id, transtype and
        // a picvid of -1.
        assertEquals("5,A,-1", ClinicianDay.value("SELECT servicecodeid || ',' || transtype || ',' || picvid FROM ProposedIDGCalendarVisits WHERE idgmeetingdetailsid = 801"));
    }

    @Test
    public void orderOutsideAVisitIsEnteredFromTheClientMenu() throws Exception
    {
        // The order is reached outside the visit, from the client menu: the client, today's date
        // row, Features, New Orders, and then Add.
        ClinicianDay order = new ClinicianDay().visit(5001).menu(PCBasePresenter.MenuCommands.MENU_CLIENTMENU)
                .row(ClientMenuClientsPresenter.LIST_VIEW, "Baker, Ann L").row(ClientMenuClientsPresenter.LIST_VIEW, HDateTime.DateFormat_MMDDYY.format(new HDateTime()))
                .row(ClientMenuPresenter.LIST_VIEW, "Features").row(ClientMenuPresenter.LIST_VIEW, "New Orders").click(NewOrdersOutsideVisitListPresenter.ADD_BUTTON)
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other");
        // The instructions are typed after the type is chosen, as in the in-visit order.
        type(order, NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, "Weigh daily and call if gain over 3 lb");
        // The physician is picked and the order is saved as verbal, waiting for the screen to
        // leave NewOrders.
        order.click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON).row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Moore")
                .click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON).until(() -> !"NewOrders".equals(order.screenType()));

        // Saving outside a visit returns to the list of orders entered outside a visit.
        assertEquals("NewOrdersOtherList", order.screenType());
        // The list row shows the client's and the physician's names.
        ClinicianDay.assertShows(order.Screen, "Baker, Ann, Moore, Helen J");
        // An order outside any visit is stored with csvid -1 under episode 1001.
        assertEquals("6,201", ClinicianDay.value("SELECT OrderTypeID || ',' || SendToID FROM NewOrders WHERE clientepiid = 1001 AND csvid = -1"));
        // Its detail row uses the same csvid -1.
        assertEquals("Weigh daily and call if gain over 3 lb", ClinicianDay.value("SELECT OrderText FROM NewOrderDetail WHERE csvid = -1"));
    }

    @Test
    public void socCalendarAndPrnAllotmentWaitForTheAssessmentAndALocator21Order() throws Exception
    {
        // This test builds the command centre itself, because the visit must be reloaded after the
        // seed rows are removed.
        PCState state = TestAgency.logIn();
        // Removing the visit's form answers leaves the physical assessment incomplete.
        TestAgency.db().execNonQueryRaw("DELETE FROM FormAnswers WHERE csvid = 5001");
        // Removing its treatment codes leaves no Locator 21 order selected.
        TestAgency.db().execNonQueryRaw("DELETE FROM PatientTreatmentCodes WHERE csvid = 5001");
        // The visit is refreshed only after the deletes, so the state sees the rows gone.
        state.refreshPatientEpisodeAndVisit(5001);
        // The list of missing tasks is shared by both messages, each item on its own tab-indented
        // line.
        String missing = ":\n\t-\tComplete Physical Assessment for the client\n\t-\tYou must have at least one order selected in Locator 21";
        ClinicianDay visit = new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(VisitCommandCenterPresenter.VISIT_ITEMS)
                .row(VisitActionsPresenter.LIST, "Patient Calendar");
        // The calendar item does not open. Instead, InVisit.message returns the message naming the
        // tasks still to do.
        assertEquals("Calendar requirements cannot be determined because some tasks are not complete. Please complete the following" + missing, InVisit.message());

        // The PRN Allotment item checks the same two tasks.
        visit.row(VisitActionsPresenter.LIST, "PRN Allotment");
        assertEquals("PRN Allotment requirements cannot be determined because some tasks are not complete. Please complete the following" + missing, InVisit.message());
        // Both refusals leave the screen on the visit's item list.
        assertEquals("VisitActions", visit.screenType());
    }

    /** Ann Baker's PT start of care 5131, its therapy form answered, completes: the seed gives it what the calendar rule reads, as it gives 5001. */
    @Test
    public void ptSocWithItsTherapyFormAnsweredCompletes() throws Exception
    {
        // Yes is pressed on the therapy form, and two Backs return to the command centre. The
        // visit is then signed out as Complete, and Continue leads to the checklist.
        ClinicianDay visit = visitItems(5131, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Therapy Assessment Plan").press("Yes").back()
                .back().click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
        // The first checklist row takes a signature.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
        // The second row is answered as Client and signed, and MENU_SAVE ends the sign-out.
        visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
        // The visit's status reads C once the checklist is saved.
        assertEquals("C", ClinicianDay.value("SELECT VisitStatus FROM Patients1 WHERE csvid = 5131"));
    }

    @Test
    public void socCalendarItemSavesAVisitTodayAfterTheGuidance() throws Exception
    {
        // Patient Calendar opens the guidance report first, and back leaves it for the calendar.
        ClinicianDay calendar = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back();
        // the day tapped shows the visits it has (its start of care), each a row to delete
        ClinicianDay.assertShows(calendar.tap(today(calendar)).Screen, "Add, SN-SOC, SN Start of Care");
        // The day number is kept for the grid asserts below.
        int day = new HDateTime().getDay();
        // The tapped day's list shows under the grid, with its Add button in view.
        assertDayShowsUnderTheGrid(calendar, day);
        calendar.press(">").press("<"); // paging the months keeps the day tapped: its Add still adds to it
        // The SN-RV visit is added to today, alongside the seeded start of care.
        calendar.click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV");
        assertEquals(day + "\n(2)", ((Button) today(calendar)).getText().toString()); // the grid counts the day's visit at once
        // menu(1) asks to accept. The first question is answered No and the acceptance Accept,
        // which returns to the visit items.
        calendar.menu(1).answer("No").answer("Accept");

        // Accepting returns to the visit's item list.
        assertEquals("VisitActions", calendar.screenType());
        // orderid IS NULL picks the calendar row that is not tied to an order, and it carries the
        // visit 5001 and the SN discipline.
        assertEquals("2,5001,SN", ClinicianDay.value("SELECT scid || ',' || csvid || ',' || discipline FROM PatientCalendar WHERE epiid = 1001 AND Codes = 'SN-RV' AND orderid IS NULL"));
    }

    /** A visit added and a served one deleted in the calendar of a done visit are kept so through two syncs (the second sync took the added one). */
    @Test
    public void socCalendarAddedAndDeletedVisitsAreKeptThroughTwoSyncs() throws Exception
    {
        // The calendar is opened and the guidance report left, as in the test above.
        ClinicianDay calendar = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back();
        // A visit is added to today.
        calendar.tap(today(calendar)).click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV");
        // The day three ahead holds a seeded aide visit. The multi-delete ticks it,
        // menu(Integer.MAX_VALUE - 1) runs the action, and menu(1) with Accept saves the calendar.
        calendar.tap(days(calendar, new HDateTime().add(java.util.Calendar.DATE, 3).getDay()).get(0)).menu(ClientCalendarDayPresenter.MENU_MUTLI_DELETE)
                .row("Aide Visit", false).menu(Integer.MAX_VALUE - 1).menu(1).answer("Accept");
        VisitTools.setVisitStatus(TestAgency.db(), 1001, 5001, VisitStatus.Complete, null, null); // as the sign-out completes it
        LoginAndSyncTest.withServer(store ->
        {
            // Two syncs run, each built on a fresh patient-list screen over the same state, and
            // each must report success.
            for (int sync = 0; sync < 2; sync++)
                assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, calendar.State), calendar.State)
                        .menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // Rows with transtype D are left out, and the codes are sorted so that the device's
            // and the server's lists compare as text.
            String listed = "SELECT group_concat(Codes) FROM (SELECT Codes FROM PatientCalendar WHERE epiid = 1001 AND transtype <> 'D' ORDER BY Codes)";
            // The device and the server must both list SN-RV, which was added, and SN-SOC, which
            // was kept. The deleted aide visit appears on neither.
            assertEquals("SN-RV,SN-SOC SN-RV,SN-SOC", ClinicianDay.value(listed) + " " + LoginAndSyncTest.value(store.getDatabase(), listed));
        });
    }

    /** Two SN visits on the start of care's calendar where the server recommends one, the deviation accepted: the sign-out's Schedule
     * Exception Skilled Note takes the justification and the visit completes with it (the seed lacked its note type), both reaching the server. */
    @Test
    public void socCalendarAboveTheRecommendationCompletesWithItsScheduleExceptionNote() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // The calendar is reached with the server running, so the recommendation is available
            // while editing.
            ClinicianDay visit = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back();
            // A second SN visit is added today, and menu(1) asks to accept the calendar.
            visit.tap(today(visit)).click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV").menu(1);
            // The deviation compares the 2 proposed visits with the 1 recommended.
            assertEquals("Recommended Visit Deviation: 2 visits are proposed, but 1 visits are recommended.", visit.asked());
            // The deviation is accepted, the following questions are answered, and the visit is
            // signed out as Complete.
            visit.answer("Accept").answer("No").answer("Accept").back().click(VisitCommandCenterPresenter.SIGNOUT)
                    .choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
            // The first checklist row takes the justification as text, which is stored as the
            // note.
            visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).type(PCTextEntryPresenter.EDITTEXT, "Needs a second visit.").click(PCTextEntryPresenter.SAVEBUTTON);
            // The clinician signs on the next row.
            visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
            // The client's signature is taken on the third row, and MENU_SAVE completes the visit.
            visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 2)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
            // The query joins the visit to its notes and their types, keeping only notes whose
            // type description starts SCHEDULE EXCEPTION SKILLED.
            String done = "SELECT P.VisitStatus || ' ' || group_concat(N.NoteText) FROM Patients1 P JOIN Notes N ON N.csvid = P.csvid JOIN NoteTypes T ON T.NoteType = N.NoteType "
                    + "WHERE P.csvid = 5001 AND T.Description LIKE 'SCHEDULE EXCEPTION SKILLED%'";
            // The expected text is the visit status C followed by the note text.
            assertEquals("C Needs a second visit.", ClinicianDay.value(done));
            // One sync must report success.
            assertTrue(LoginAndSyncTest.finish(new ClinicianDay(ViewTypes.PatientList, new PatientListPresenter(null, visit.State), visit.State)
                    .menu(PatientListBasePresenter.OPT_MENU_ITEM_SYNC).answer("Sync")).startsWith("Sync successful"));
            // The server's database must return the same status and note.
            assertEquals("C Needs a second visit.", LoginAndSyncTest.value(store.getDatabase(), done));
        });
    }

    /** The start of care's calendar left as the server recommends it (1 SN visit by "Nursing") completes with no Schedule Exception note. */
    @Test
    public void socCalendarAsRecommendedCompletesWithNoScheduleException() throws Exception
    {
        LoginAndSyncTest.withServer(store ->
        {
            // Three Backs leave the report, the calendar and the visit items for the command
            // centre, and the visit is signed out as Complete.
            ClinicianDay visit = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back().back().back()
                    .click(VisitCommandCenterPresenter.SIGNOUT).choose(SignoutPresenter.VISITDISPOSITION_SPINNER, "Complete").click(SignoutPresenter.BUTTON_SAVE).answer("Continue");
            // With the recommendation met, the checklist shows no Schedule Exception row.
            assertTrue(InVisit.texts(visit.Screen).toString(), !InVisit.texts(visit.Screen).toString().contains("Schedule Exception"));
            // The first checklist row is the signature.
            visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 0)).sign().click(SignatureBasePresenter.BUTTON_SAVE);
            // The second row is the client's signature, after which the checklist is saved.
            visit.tap(InVisit.row(visit.Screen, SignoutCheckListPresenter.LIST, 1)).answer("Client").sign().click(SignatureBasePresenter.BUTTON_SAVE).menu(SignoutCheckListPresenter.MENU_SAVE);
            // The visit is complete with zero notes of any Schedule Exception type.
            assertEquals("C 0", ClinicianDay.value("SELECT VisitStatus || ' ' || (SELECT count(*) FROM Notes WHERE csvid = 5001 AND NoteType IN "
                    + "(SELECT NoteType FROM NoteTypes WHERE Description LIKE 'SCHEDULE EXCEPTION%')) FROM Patients1 WHERE csvid = 5001"));
        });
    }

    /** The start of care's diagnoses rated 4, the calendar's rules find their SN severity band and open the calendar (the seed's bands stopped at 3). */
    @Test
    public void socCalendarOpensWithTheDiagnosesRatedFour() throws Exception
    {
        // The diagnoses are opened from the visit's items before the calendar.
        ClinicianDay visit = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Diagnoses");
        // Each diagnosis row is matched by its text with a leading space, and each is rated 4 and
        // saved.
        for (String code : new String[] { " I50.9", " E11.9", " I10" })
            visit.row(DiagnosesListPresenter.DIAG_LIST_VIEW, code).choose(DiagnosesEditorPresenter.DIAG_RATING_SPINNER_, "4 - Symptoms poorly controlled, history of re-hospitalizations").click(DiagnosesEditorPresenter.DIAG_SAVE);
        // The list is saved before Patient Calendar is opened, so the calendar rules read the new
        // ratings.
        visit.click(DiagnosesListPresenter.DIAG_SAVE_BUTTON).row(VisitActionsPresenter.LIST, "Patient Calendar");
        // With a severity band for the ratings, the calendar item opens its report instead of a
        // refusal.
        assertEquals("VisitUtilizationReport", visit.screenType());
    }

    /** The day tapped adds its Delete to the calendar's menu; the visits ticked there are deleted. */
    @Test
    public void socCalendarDayDeletesTheVisitsTickedFromItsMenu() throws Exception
    {
        // The calendar is opened past its guidance report.
        ClinicianDay calendar = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar").back();
        // Adding a visit to today gives the day a row that can be deleted.
        calendar.tap(today(calendar)).click(ClientCalendarDayPresenter.ADD_BUTTON).row(SearchServiceCodesPresenter.SSC_CODE_LIST_VIEW, "SN-RV");
        // A RoboMenu is filled by the screen's own onCreateOptionsMenu, so the menu that the
        // tapped day adds can be read.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(calendar.Screen);
        calendar.Screen.onCreateOptionsMenu(menu);
        // The multi-delete item appears under the title Delete.
        assertEquals("Delete", String.valueOf(menu.findItem(ClientCalendarDayPresenter.MENU_MUTLI_DELETE).getTitle()));

        calendar.menu(ClientCalendarDayPresenter.MENU_MUTLI_DELETE).row("SN Routine Visit", false).menu(Integer.MAX_VALUE - 1); // the multi-select's action

        // After the delete, the added routine visit is gone from the screen and the start of care
        // remains.
        assertTrue(InVisit.texts(calendar.Screen).toString(), !InVisit.texts(calendar.Screen).contains("SN Routine Visit") && InVisit.texts(calendar.Screen).contains("SN Start of Care"));
        assertEquals(new HDateTime().getDay() + "\n(1)", ((Button) today(calendar)).getText().toString()); // the grid counts the deletion at once
    }

    @Test
    public void socPrnAllotmentItemStoresTheAllotmentOfTheVisit() throws Exception
    {
        // The allotment is added from the visit's PRN Allotment item rather than from an order.
        ClinicianDay list = episodePainAllotment(visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "PRN Allotment"));

        // The list row shows the discipline, the period and the reason.
        ClinicianDay.assertShows(list.Screen, "Skilled Nursing, Episode, Uncontrolled pain");
        // OrderID IS NULL picks the allotment of the visit itself, and its csvid is read back as
        // 5001.
        assertEquals("5001,3,1,A", ClinicianDay.value("SELECT csvid || ',' || QuantityPeriodID || ',' || PRNReasonID || ',' || transtype FROM PatientPRNAllotment WHERE epiid = 1001 AND OrderID IS NULL"));
        // The detail row holds the typed quantity of 2.
        assertEquals("2", ClinicianDay.value("SELECT group_concat(Quantity) FROM PatientPRNAllotmentDetails WHERE epiid = 1001"));
        // the allotment tapped opens its period, each figure under its caption
        ClinicianDay.assertShows(list.row(PRNAllotmentListPresenter.PRN_ALLOTMENT_LIST_VIEW, "Skilled Nursing").Screen, "Details Ordered, 2, Details Remaining, 2");
    }

    /** A week's allotment that ends on the order date (the SOC's, the episode's first day) is left out of the frequency; leaving asks with none. */
    @Test
    public void leavingAnAllotmentThatEndsOnTheOrderDateAsksWithNoFrequency() throws Exception
    {
        // A week's allotment of one SN visit is started from the visit's PRN Allotment item.
        ClinicianDay allotment = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "PRN Allotment").click(PRNAllotmentListPresenter.PRN_ALLOTMENT_ADD)
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_DISCIPLINE_SPINNER, "Skilled Nursing").choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY_PERIOD_SPINNER, "Week")
                .choose(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_REASON_SPINNER, "Uncontrolled pain");
        // The end date is set to the current time through date(), so the allotment ends on the
        // order date.
        type(allotment, PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_QUANTITY, "1").click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_STARTDATE).answer("OK")
                .click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_ENDDATE).date(System.currentTimeMillis()).click(PRNAllotmentBaseAddEditPresenter.PRN_ALLOTMENT_SAVE);

        // Leaving the allotment list asks the frequency question, with nothing after the caption.
        assertEquals("PRN Allotment Frequency: ", allotment.back().asked());
        // Yes returns to the visit's item list.
        assertEquals("VisitActions", allotment.answer("Yes").screenType());
    }

    @Test
    public void socCalendarOpensThePdgmGuidanceWithThePeriodsHippsCodes() throws Exception
    {
        // Patient Calendar is opened directly, without leaving the report it shows first.
        ClinicianDay report = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar");

        // The first screen is the guidance report.
        assertEquals("VisitUtilizationReport", report.screenType());
        // ClientChartTest.page returns the report's content as text.
        String page = ClientChartTest.page(report.Screen);
        // The report must mention both HIPPS codes of the period.
        assertTrue(page, page.contains("1HA11") && page.contains("3HA11"));
    }

    /** Starts the stand-in server (port lock held by the run) where the worker has registered, and puts the device online. */
    private FalconServer server() throws Exception
    {
        // The server's database sits in the test's temporary folder and is built from the app's
        // schema and the seed folder.
        ServerStore store = new ServerStore(new java.io.File(_folder.getRoot(), "server.db3").getPath(), new java.io.File("src/main/assets/pc.schema"), new java.io.File("stubs/seed"));
        // The setup code is issued and then redeemed with the test password, registering the
        // worker so that login succeeds.
        store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "SETUP-42");
        store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, "SETUP-42", TestAgency.PASSWORD);
        // The server listens on port 8019 and keeps its files in the temporary folder.
        FalconServer server = new FalconServer(store, 8019, _folder.getRoot());
        // The server's certificate is trusted before start.
        server.trustServerCertificate();
        server.start();
        // The device is put online before any test step reaches the server.
        TestAgency.online();
        // The caller owns the started server and must stop it.
        return server;
    }

    @Test
    public void socCalendarStoresAndShowsTheVisitRecommendationOfTheServer() throws Exception
    {
        // the server recommends the visits of episode 1001's calendar by "Nursing" and "Therapy": the start of care (its aide visit is neither); done, the visit syncs with it
        FalconServer server = server();
        // The server is stopped in finally, so a failed assert does not leave the port held.
        try
        {
            // Opening the calendar makes the visit fetch the recommendation before the report
            // shows.
            ClinicianDay report = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Patient Calendar");

            // The stored recommendation reads Success, with a total of one visit, under episode
            // 1001.
            assertEquals("Success,1,1001", ClinicianDay.value("SELECT Status || ',' || TotalVisitCount || ',' || epiid FROM VisitRecommendation WHERE csvid = 5001"));
            // Only one discipline line is stored: Nursing with 1 visit.
            assertEquals("Nursing 1", ClinicianDay.value("SELECT group_concat(DisciplineTypeDescription || ' ' || NumberOfVisits) FROM VisitRecommendationVisits WHERE csvid = 5001"));
            String page = ClientChartTest.page(report.Screen);
            // The report shows the same total and the same discipline count.
            assertTrue(page, page.contains("1 Visits") && page.contains("1 Nursing"));
            ClientChartTest.assertPicturesShow(page); // the recommendation's "powered by" logo, medalogix.png, which res lacked
        }
        finally
        {
            // The server is stopped before the sync check below.
            server.stop();
        }
        // syncedValue is given episode 1001, visit 5001 and a query joining the recommendation's
        // status with its visit lines.
        assertEquals("Success Nursing 1", LoginAndSyncTest.syncedValue(1001, 5001, "SELECT Status || ' ' || (SELECT group_concat(DisciplineTypeDescription || ' ' || NumberOfVisits) "
                + "FROM VisitRecommendationVisits V WHERE V.VisitRecommendationId = R.VisitRecommendationId) FROM VisitRecommendation R WHERE csvid = 5001"));
    }

    @Test
    public void assessmentAndDiagnosesDoneTheVisitStoresAndShowsTheRecommendation() throws Exception
    {
        FalconServer server = server();
        try
        {
            // The diagnoses are saved unchanged, so the diagnosis step counts as done.
            ClinicianDay visit = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Diagnoses").click(DiagnosesListPresenter.DIAG_SAVE_BUTTON);
            // the cardiopulmonary and respiratory forms were answered earlier in the visit: leaving the assessment completes it
            TestAgency.db().execNonQueryRaw("UPDATE FormAnswers SET ParentFormID = FormID WHERE csvid = 5001");
            // A completed answer is inserted for visit 5001 beside the rows just updated.
            TestAgency.db().execNonQueryRaw("INSERT INTO FormAnswers (QuestionID, FormID, ParentFormID, csvid, Answer, AnswerType, VisitStatus, PatientID) VALUES (1005, 103, 103, 5001, '2', 3, 'C', 301)");
            // Leaving the assessment completes it, which opens the report with the recommendation.
            visit.row(VisitActionsPresenter.LIST, "Assessment").back();

            // With both tasks done, the visit lands on the guidance report.
            assertEquals("VisitUtilizationReport", visit.screenType());
            // The recommendation is checked with its status, its total and its discipline lines in
            // one query.
            assertEquals("Success,1,Nursing 1", ClinicianDay.value("SELECT Status || ',' || TotalVisitCount || ',' || (SELECT group_concat(DisciplineTypeDescription || ' ' || NumberOfVisits) "
                    + "FROM VisitRecommendationVisits V WHERE V.VisitRecommendationId = R.VisitRecommendationId) FROM VisitRecommendation R WHERE csvid = 5001"));
            String page = ClientChartTest.page(visit.Screen);
            // The page shows one visit in total and one by Nursing.
            assertTrue(page, page.contains("1 Visits") && page.contains("1 Nursing"));
            ClientChartTest.assertPicturesShow(page); // the recommendation's "powered by" logo, medalogix.png, which res lacked
        }
        finally
        {
            // The server is stopped even when an assert above has failed.
            server.stop();
        }
    }
}
