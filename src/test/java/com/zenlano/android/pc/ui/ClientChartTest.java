/*
 * Opens a seed visit's client menu and checks the reports reached from it. clientMenu logs in,
 * loads the visit's patient, episode and visit into the state, opens the visit command center and
 * taps its client-menu entry. clickRow finds a text view whose text matches exactly and taps its
 * nearest clickable ancestor. page reads the HTML last loaded into the report's WebView. A link is
 * followed by handing WEB_BASE_URL plus the link name to the WebView's client, just as a tap
 * inside the page would.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.reports.AllergiesReportPresenter;
import com.zenlano.pc.business.presenters.reports.DemographicsReportPresenter;
import com.zenlano.pc.constants.ViewTypes;

import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A client's chart read from the client menu of a seed visit (5001, Ann Baker, episode 1001); reports of other episodes. */
@RunWith(RobolectricTestRunner.class)
public class ClientChartTest
{
    static GenericActivity clientMenu(int csvid) throws Exception
    {
        // The visit is loaded into the state before the command center is created, so every screen
        // opened from it reads that visit's patient and episode.
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(csvid);
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        InVisit.click(center, VisitCommandCenterPresenter.CLIENT_MENU);
        return InVisit.next(center);
    }

    /** Clicks the row of the list showing exactly text (opening its group first when needed). */
    static void clickRow(GenericActivity screen, int listId, String text)
    {
        // find returns null when no text matches or when the matching text has no clickable
        // ancestor; the error then lists every text on the screen.
        View row = find(screen.findViewById(listId), text);
        if (row == null)
            throw new AssertionError("no row " + text + ": " + InVisit.texts(screen));
        row.performClick();
        // Settling after the click lets the business thread finish the work the tap started,
        // before the caller looks for the next screen.
        TestAgency.settle();
    }

    private static View find(View view, String text)
    {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
        {
            // The climb stops at the first ancestor that has click listeners, which is the row
            // itself, not the label inside it.
            for (View v = view; v != null; v = (View) v.getParent())
                if (v.hasOnClickListeners())
                    return v;
        }
        // A matched text view with no clickable ancestor is not a group, so the search goes on
        // with the caller's next sibling.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    static String page(GenericActivity report)
    {
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        // This holds only the data passed to the last loadDataWithBaseURL, so after a followed
        // link it is the new page, not the first one.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Each picture of the page (img src, style url) loads as its WebView loads it: file:///android_res/drawable/NAME.png is the app's drawable NAME,
     * another path one under the page's base, the app's assets (a missing one shows a broken image).
     */
    static void assertPicturesShow(String page) throws Exception
    {
        final String drawable = "file:///android_res/drawable/";
        // Group 1 captures a .png path that follows src=" or src=' (in any case, so SRC= matches)
        // or url('. For example, <IMG SRC="res/drawable/html_needsattention.png"> captures
        // res/drawable/html_needsattention.png.
        Matcher picture = Pattern.compile("(?:src=[\"']|url\\(')([^\"')]+\\.png)", Pattern.CASE_INSENSITIVE).matcher(page);
        while (picture.find())
        {
            String url = picture.group(1);
            int id = url.startsWith(drawable) ? TestAgency.app().getResources().getIdentifier(url.substring(drawable.length(), url.length() - 4), "drawable", TestAgency.app().getPackageName()) : 0;
            // Only a drawable URL that resolves to nothing fails here; any other path is checked
            // by opening it as an asset.
            assertTrue("no drawable " + url, id != 0 || !url.startsWith(drawable));
            // An asset path that does not exist makes open throw, which fails the test as a broken
            // image would show in the page.
            try (InputStream in = id != 0 ? TestAgency.app().getResources().openRawResource(id) : TestAgency.app().getAssets().open(url))
            {
                // decodeStream returns null when the bytes are not an image, so a file that exists
                // but is not a PNG also fails.
                assertTrue(url, BitmapFactory.decodeStream(in) != null);
            }
        }
    }

    @Test
    public void medicationsReportOpensItsLinkedPageAndBackReturns() throws Exception
    {
        GenericActivity menu = clientMenu(5001);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Medications");
        GenericActivity report = InVisit.next(menu);
        assertTrue(page(report).contains("Baker, Ann L<br><span class='rptTitle2'>Medication History"));
        assertTrue(page(report).contains("href='viewinteraction'"));

        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        // Calling the client directly stands for a tap on the page's link; the link name after the
        // base URL selects the linked page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + "vieweddiscontinued");
        TestAgency.settle();
        assertTrue(page(report).contains("Discontinued"));
        assertFalse(page(report).contains("href='viewinteraction'"));

        // Back on a linked page has to reload the previous page instead of finishing the report,
        // so the screen stays open with the interaction link back.
        report.onBackPressed();
        TestAgency.settle();
        assertFalse(report.isFinishing());
        assertTrue(page(report).contains("href='viewinteraction'"));
    }

    /** The Coordination Notes report is titled with its own name under the client's, not Demographics. */
    @Test
    public void coordinationNotesReportShowsItsOwnTitle() throws Exception
    {
        GenericActivity menu = clientMenu(5001);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Coordination Notes");
        String page = page(InVisit.next(menu));
        assertTrue(page, page.contains("Baker, Ann L<br><span class='rptTitle2'>Coordination Notes</span>"));
    }

    /** The clinical information of the visit's diagnoses gives their onset or exacerbation date; its procedures are the episode's procedures (Carl Diaz's flu shot), not its diagnoses. */
    @Test
    public void clinicalInformationShowsTheDiagnosesExacerbationDate() throws Exception
    {
        GenericActivity menu = clientMenu(5002);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Clinical Information");
        GenericActivity report = InVisit.next(menu);
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + "viewdiagnoses");
        TestAgency.settle();
        assertTrue(page(report), page(report).contains("Exacerbation: 3/1/2024"));
        report.onBackPressed();
        TestAgency.settle();
        // The second link is followed only after Back has returned to the first page, so both
        // links are followed from the report's own page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + "viewprocedures");
        TestAgency.settle();
        // The procedure code must be present while the diagnosis code is absent, which shows the
        // procedures page is built from procedures.
        assertTrue(page(report), page(report).contains("3E0234Z") && !page(report).contains("E11.9"));
        assertFalse(page(report), page(report).contains("Exacerbation: null"));
    }

    @Test
    public void reportShowsItsRowsOrItsNoInformationText() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5005);
        AllergiesReportPresenter report = new AllergiesReportPresenter(state);
        // The inner page object is built straight from the presenter and asked for its content,
        // with no screen. Visit 5005's patient has an allergy row, and after the state moves to
        // visit 5002 the same presenter prints the no-information text.
        assertTrue(report.new AllergiesReportHtmlPage(state).buildContent(null).contains("<TD>Latex</TD>"));
        state.refreshPatientEpisodeAndVisit(5002);
        assertTrue(report.new AllergiesReportHtmlPage(state).buildContent(null).contains("No Allergies information found for this patient"));
    }

    /** The recertification visit 5003 (Carl Diaz) reads his chart with the episode that follows it (1005). */
    @Test
    public void recertVisitsChartReportOpens() throws Exception
    {
        GenericActivity menu = clientMenu(5003);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Demographics");
        assertTrue(page(InVisit.next(menu)).contains("Diaz, Carl"));
    }

    /** The demographics' funding sources show Ann Baker's private insurance with its authorization and the visits it allows. */
    @Test
    public void theFundingSourcesShowThePrivateInsurancesAuthorization() throws Exception
    {
        GenericActivity menu = clientMenu(5001);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Demographics");
        GenericActivity report = InVisit.next(menu);
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        // The link name comes from the presenter's constant, so the test follows whatever name the
        // report writes into its page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + DemographicsReportPresenter.LINK_VIEWFUNDSOURCE);
        TestAgency.settle();
        assertTrue(page(report), page(report).contains("Authorization Number: BC-1001") && page(report).contains("<TD>SN<TD>Visits<TD>18"));
    }

    /** Carl Diaz's wound care order (visit 5002, episode 1002) opens from the Order History with its details. */
    @Test
    public void anOrderOfTheOrderHistoryOpensWithItsDetails() throws Exception
    {
        GenericActivity menu = clientMenu(5002);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Order History");
        GenericActivity report = InVisit.next(menu);
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        // The link name is "order" followed by the order's id, 9101.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + "order9101");
        TestAgency.settle();
        assertTrue(page(report), page(report).contains("<b>Send to Physician</b> Yes"));
    }

    /** Carl Diaz's Client Summary shows the arrow that folds his past visit's details open (arrow.png, which res lacked). */
    @Test
    public void clientSummaryShowsTheArrowOfAPastVisit() throws Exception
    {
        GenericActivity menu = clientMenu(5002);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Client Summary");
        String page = page(InVisit.next(menu));

        assertTrue(page, page.contains("<div class='arrow' onclick='toggleDiv("));
        assertPicturesShow(page);
    }

    /** Carl Diaz's Procedures report marks his referral's procedure still to be validated (res/drawable/html_needsattention.png under the page's base, which the assets lacked). */
    @Test
    public void proceduresReportMarksAProcedureToValidate() throws Exception
    {
        GenericActivity menu = clientMenu(5002);
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Procedures");
        String page = page(InVisit.next(menu));

        // The image path is relative to the page's base, so assertPicturesShow opens it as an
        // asset path, not as a drawable.
        assertTrue(page, page.contains("<IMG SRC=\"res/drawable/html_needsattention.png\">&nbsp;3E0234Z"));
        assertPicturesShow(page);
    }

    /** Each report of the client menu of visit 5001 (Ann Baker), with a text of its rows or its no-information text. */
    private static final String[][] REPORTS = {
        { "Client Snapshot", "Medications Furosemide 20 mg tablet Allergies Penicillin" },
        { "Aide Care Plan", "No Aide Care Plan information found for this patient" },
        { "Allergies", "Baker, Ann L Penicillin" },
        { "CLIA Lab Hx", "No CLIA Lab History information found for this patient" },
        { "Client Summary", "HOME PHONE 217-555-1001" },
        { "Client Workers", "Worker Last Visit Rita Nolan RN" },
        { "Clinical Information", "Inpatient Events Diagnoses Facilities Procedures" },
        { "Contacts", "Tom Baker Primary caregiver (Spouse)" },
        { "Coordination Notes", "No Coordination Notes information found for this patient" },
        { "Demographics", "Medical Release Code Physicians" },
        { "Diagnoses", "Diagnosis History No Diagnosis History information found for this patient" },
        { "Health History", "No Health History information found for this patient" },
        { "HH Interventions & Goals", "Interventions Provided No records found" },
        { "Hospice Encounters", "No Hospice Encounters information found for this patient" },
        { "IDG Notes", "No IDG Notes information found for this patient" },
        { "Interventions & Goals", "Baker, Ann L Interventions and Goals" },
        { "Medications", "Furosemide 20 mg tablet 1 tablet, Once daily" },
        { "Order History", "No Order History information found for this patient" },
        { "Patient Goals", "No Patient Goal information found for this patient" },
        { "Physicians", "Primary Helen Moore, MD" },
        { "Procedures", "No Procedures information found for this patient" },
        { "Pressure Ulcer Staging History", "No pressure ulcer staging history information found for this patient" },
        { "SOAP Notes", "No Therapy SOAP Notes were found" },
        { "Supplies", "Diabetic" },
        { "Therapy History", "No Therapy Goals/Status History information found for this patient" },
        { "Therapy Visit Summary", "No Therapy Visit Summary information found for this patient" },
        { "Vaccination History", "No Vaccination History information found for this patient" },
        { "Visit History", "No Visit History information found for this patient" },
        { "Visit Information", "Service Code SN-SOC - SN Start of Care" },
        { "Vital Signs History", "No Vital Signs History information found for this patient" },
        { "Vital Sign Parameters", "Pulse 55 110" },
        { "Wound Assessment Tool History", "No Wound Assessment Tool History information found for this patient" },
    };

    @Test
    public void eachReportOfTheMenuShowsItsRowsOrItsNoInformationTextAndBackReturns() throws Exception
    {
        GenericActivity menu = clientMenu(5001);
        for (String[] report : REPORTS)
        {
            // Every report is opened from the same menu screen, which is why each one must be
            // closed again before the next row is tapped.
            clickRow(menu, ClientMenuPresenter.LIST_VIEW, report[0]);
            GenericActivity screen = InVisit.next(menu);
            // Tags become spaces, &nbsp; becomes a space and whitespace runs collapse to one
            // space, so "<TD>Pulse<TD>55<TD>110" reads " Pulse 55 110" and matches the expected
            // text.
            String text = page(screen).replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replaceAll("\\s+", " ");
            assertTrue(report[0] + ": " + text, text.contains(report[1]));
            screen.onBackPressed();
            TestAgency.settle();
            // Back on a report's first page has to finish the screen, so the menu is on top again
            // for the next row.
            assertTrue(report[0], screen.isFinishing());
        }
        // the calendar is a month grid of the episode
        clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Calendar");
        GenericActivity calendar = InVisit.next(menu);
        assertTrue(InVisit.texts(calendar).toString().contains("Latest episode: "));
        // > pages to the next month (the report's view date, today, stays as it is)
        java.util.Calendar next = java.util.Calendar.getInstance();
        // The expected month is the current month plus one; from December it rolls over to January
        // of the next year.
        next.set(java.util.Calendar.DAY_OF_MONTH, 1);
        next.add(java.util.Calendar.MONTH, 1);
        // android.R.id.content is the root of the activity's own layout, so the ">" button is
        // searched for across the whole calendar screen.
        clickRow(calendar, android.R.id.content, ">");
        // The month header is compared in US English as the full month name and four-digit year,
        // such as "January" followed by the year.
        String month = new java.text.SimpleDateFormat("MMMM yyyy", java.util.Locale.US).format(next.getTime());
        assertTrue(InVisit.texts(calendar).toString(), InVisit.texts(calendar).contains(month));
        // its View lists the episode's visits, each with the worker it is assigned to
        clickRow(calendar, android.R.id.content, "View");
        // View starts another screen from the calendar, and that screen's page lists the episode's
        // visits.
        String visits = page(InVisit.next(calendar));
        assertTrue(visits, visits.contains("SN-SOC (SN) - SN Start of Care (SOC)") && visits.contains("<dd> Worker: Rita Nolan RN</dd>"));
    }
}
