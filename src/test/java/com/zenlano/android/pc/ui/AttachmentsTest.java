/*
 * Runs the attachments screen of visit 5001's client menu against a local server on port 8019,
 * with one fresh server per test. Before each test a new store is built in a temporary folder from
 * the schema and seed files, a setup code is issued and then redeemed with the device's password,
 * and the server is started. After each test it is stopped and the store closed. To download, the
 * test long-presses the row showing an attachment type and answers Continue, then polls until the
 * list has started a viewer or an alert titled "Attachment Download Failed" is showing.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.services.attachments.AttachmentsPresenter;
import com.zenlano.stubs.server.FalconServer;
import com.zenlano.stubs.server.ServerStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Ann Baker's attachments (client menu of visit 5001) downloaded from the stand-in server, where the seed
 * worker has registered with the password the device logs in with.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest
{
    /**
     * Each test gets its own root, so the server database and anything the server writes there are
     * gone after the test.
     */
    @Rule
    public TemporaryFolder _folder = new TemporaryFolder();
    private ServerStore _store;
    private FalconServer _server;

    @Before
    public void startServer() throws Exception
    {
        // The relative paths to the schema asset and the seed directory resolve against the
        // working directory, so the tests expect to run from the module root.
        _store = new ServerStore(new File(_folder.getRoot(), "server.db3").getPath(), new File("src/main/assets/pc.schema"), new File("stubs/seed"));
        _store.issueSetupCode(TestAgency.SERVER, TestAgency.USER, TestAgency.AGENT, "SETUP-73");
        // Redeeming uses the same server, user and code that were just issued, and registers
        // TestAgency.PASSWORD for that user.
        _store.redeemSetupCode(TestAgency.SERVER, TestAgency.USER, "SETUP-73", TestAgency.PASSWORD);
        _server = new FalconServer(_store, 8019, _folder.getRoot());
        _server.trustServerCertificate();
        _server.start();
        TestAgency.online();
    }

    @After
    public void stopServer()
    {
        // The server is stopped before its store is closed, so no request is left reading a closed
        // database.
        _server.stop();
        _store.close();
    }

    /** Long-taps the attachment whose row shows the type, answers Continue and returns the download screen. */
    private static GenericActivity download(GenericActivity list, String type)
    {
        ViewGroup rows = (ViewGroup) list.findViewById(AttachmentsPresenter.ATTACHMENTS_LIST_VIEW);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (shows(rows.getChildAt(i), type))
            {
                // The long-press opens the confirmation dialog that InVisit.answer then answers.
                rows.getChildAt(i).performLongClick();
                InVisit.answer("Continue");
                return InVisit.next(list);
            }
        // Only text views whose whole text equals the type count, so a row is missed if its type
        // is a prefix or is styled into other text.
        throw new AssertionError("no attachment " + type);
    }

    private static boolean shows(View view, String text)
    {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    /** Waits (20 s at most) until the download has opened the document's viewer (returned) or reported its failure (null). */
    private static GenericActivity afterDownload(GenericActivity list)
    {
        long end = System.currentTimeMillis() + 20000;
        // The loop ends on the first of two outcomes: the list has started an activity for a
        // result, or the failure alert is up. Each pass settles the app before checking again.
        while (shadowOf(list).peekNextStartedActivityForResult() == null && !failed())
        {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("the download did not end");
            TestAgency.settle();
            Thread.yield();
        }
        // This call takes the started intent off the queue, so a second call on the same list
        // would see nothing; a null here means the failure alert ended the wait.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        return next == null ? null : Robolectric.buildActivity(GenericActivity.class, next.intent).setup().get();
    }

    private static boolean failed()
    {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // If the dialog has no title, String.valueOf turns it into "null", which fails the
        // comparison.
        return shown != null && shown.isShowing() && "Attachment Download Failed".equals(String.valueOf(shadowOf(shown).getTitle()));
    }

    private static GenericActivity attachments() throws Exception
    {
        GenericActivity menu = ClientChartTest.clientMenu(5001);
        ClientChartTest.clickRow(menu, ClientMenuPresenter.LIST_VIEW, "Attachments");
        return InVisit.next(menu);
    }

    @Test
    public void aDocumentDownloadedFromTheServerOpensInTheViewer() throws Exception
    {
        GenericActivity list = attachments();
        assertTrue(InVisit.texts(list).toString(), InVisit.texts(list).contains("Attachments Type"));
        download(list, "Discharge Summary");
        GenericActivity viewer = afterDownload(list);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // When the viewer is missing, the message is the latest alert's title and text, or "no
        // viewer" if no alert was shown.
        assertNotNull(shown == null ? "no viewer" : shadowOf(shown).getTitle() + ": " + shadowOf(shown).getMessage(), viewer);
        TestAgency.settle();
        assertTrue(ClientChartTest.page(viewer).contains("Ann Baker was discharged home on furosemide 20 mg daily."));
    }

    @Test
    public void aDocumentTheServerDoesNotHoldIsReportedAsAFailedDownload() throws Exception
    {
        GenericActivity list = attachments();
        download(list, "Referral");
        // The referral row's document is not held by the server, so the wait has to end on the
        // failure alert and return null.
        assertEquals(null, afterDownload(list));
        assertEquals("No attachment DOC-301-2 is stored.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
