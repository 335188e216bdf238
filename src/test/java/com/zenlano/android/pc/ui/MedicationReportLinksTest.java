package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.framework.GenericView;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.medications.PharmacyActionAnswerPresenter;
import com.zenlano.pc.business.presenters.medications.PharmacyActionReferralPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The links of Ann Baker's medication report (visit 5001): the drug interaction check, which the FDB licence
 * (off for the seed worker) keeps closed (J27), and the referral to the ExactCare pharmacy (J29).
 */
@RunWith(RobolectricTestRunner.class)
public class MedicationReportLinksTest
{
    /** The medication report from the client menu; exactCare: the agency and the branch offer the pharmacy. */
    private static GenericActivity medicationReport(boolean exactCare) throws Exception
    {
        PCState state = TestAgency.logIn();
        if (exactCare)
        {
            TestAgency.db().execNonQueryRaw("INSERT INTO Environment (Name, Value) VALUES ('ECP_ENABLED', 'Y')");
            TestAgency.db().execNonQueryRaw("UPDATE Branches SET ECPEnabled = 'Y' WHERE code = 'MAIN'");
            Settings.reloadSettings();
        }
        state.refreshPatientEpisodeAndVisit(5001);
        GenericActivity center = TestAgency.open(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state));
        InVisit.click(center, VisitCommandCenterPresenter.CLIENT_MENU);
        GenericActivity menu = InVisit.next(center);
        ClientChartTest.clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Medications");
        return InVisit.next(menu);
    }

    private static void follow(GenericActivity report, String link)
    {
        WebView web = (WebView) report.findViewById(WebBasePresenter.WEB_CONTENT);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + link);
        TestAgency.settle();
    }

    private static String pharmacyAction() throws Exception
    {
        IQueryResult row = TestAgency.db().execSingleResultRaw("SELECT statusid || '/' || IFNULL(answerid, '-') FROM PatientPharmacyAction WHERE patientid = 301");
        String value = row.hasRows() ? row.getStringAt(0) : null;
        row.close();
        return value;
    }

    @Test
    public void theInteractionCheckStaysClosedWithoutTheFdbLicence() throws Exception
    {
        GenericActivity report = medicationReport(false);
        assertFalse(ClientChartTest.page(report).contains("Refer to ExactCare"));
        follow(report, "viewinteraction");
        assertEquals("You are not licensed to use the drug database.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(ClientChartTest.page(report).contains("href='viewinteraction'"));
    }

    @Test
    public void aReferralToThePharmacyIsStoredWithItsAnswer() throws Exception
    {
        GenericActivity report = medicationReport(true);
        follow(report, "launchecp");
        GenericActivity referral = InVisit.next(report);
        assertFalse(referral.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN).isEnabled());
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT);
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN);

        GenericActivity answers = InVisit.next(referral);
        assertTrue(InVisit.texts(answers).contains("Medications reviewed with pharmacy"));
        InVisit.row(answers, PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_LIST, 0).performClick();
        TestAgency.settle();
        InVisit.click(answers, PharmacyActionAnswerPresenter.PHARMACY_ACTION_ANSWER_SAVE);
        InVisit.returnTo(referral, answers);
        assertTrue(referral.isFinishing());
        assertEquals("1/1", pharmacyAction());
    }

    @Test
    public void consentTurnsReferralOnAndNotNowIsStoredWithoutAnAnswer() throws Exception
    {
        GenericActivity report = medicationReport(true);
        follow(report, "launchecp");
        GenericActivity referral = InVisit.next(report);
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT);
        assertTrue(referral.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_BTN).isEnabled());
        assertFalse(referral.findViewById(PharmacyActionReferralPresenter.PHARMACY_ACTION_NOTNOW_BTN).isEnabled());

        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_REFERRAL_CONSENT);
        InVisit.click(referral, PharmacyActionReferralPresenter.PHARMACY_ACTION_NOTNOW_BTN);
        assertTrue(referral.isFinishing());
        assertEquals("3/-", pharmacyAction());
    }
}
