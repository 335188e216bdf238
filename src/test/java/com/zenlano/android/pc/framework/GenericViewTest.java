/*
 * Drives GenericActivity under Robolectric with presenters defined in this class, using App as the
 * application so that BaseApplication's business thread runs. Presenter callbacks run on that
 * thread while the views run on the main looper. settleUntil therefore alternates idling the main
 * looper with short sleeps until the application stops processing or a condition holds. The tests
 * cover a child screen and its result, an entry hint, a blocking message box and an HTML page with
 * a link.
 */
package com.zenlano.android.pc.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlano.android.core.android.BaseApplication;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHCHBBroadcastReceiverHandler;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Presenters driving the generic view through the business thread: a child screen and its result, a message box
 * answered by tapping, an HTML report and its link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GenericViewTest.App.class)
public class GenericViewTest
{
    /** The application part the view needs: a BaseApplication whose business thread runs. */
    public static class App extends BaseApplication
    {
        @Override
        public void onCreate()
        {
            super.onCreate();
            // The business thread must be running before any presenter callback can be delivered.
            startBusinessThread();
        }

        @Override
        public void startBusinessThread()
        {
            // Only starts the inherited thread field.
            _businessThread.start();
        }

        @Override
        public IHCHBBroadcastReceiverHandler getBroadcastReceiverHandler(String action, Context context, Intent intent)
        {
            return null;
        }

        @Override
        public void broadCastCheckIn()
        {
        }

        /** A system whose services do nothing (the screens start and reset the inactivity timer). */
        @Override
        public ISystemAPI getSystem()
        {
            // Every call on the proxy returns null. That is fine for void and reference returns,
            // but a method with a primitive return type would throw NullPointerException on
            // unboxing.
            return (ISystemAPI) java.lang.reflect.Proxy.newProxyInstance(ISystemAPI.class.getClassLoader(), new Class<?>[] { ISystemAPI.class }, (proxy, method, args) -> null);
        }

        @Override
        public Class<?> getStartupClass()
        {
            return GenericActivity.class;
        }

        @Override
        public void prepareApplicationForShutdown()
        {
        }

        @Override
        public IUserCredentials getUserCredentialCache()
        {
            return null;
        }

        @Override
        public void setUserCredentialCache(IUserCredentials credentials)
        {
        }

        @Override
        public String getDBPassword()
        {
            return null;
        }

        @Override
        public boolean isPlayStoreVersion()
        {
            return false;
        }
    }

    /** Opens an editor for a name and shows what came back; asks a question and shows the answer. */
    static class ListPresenter extends BasePresenter
    {
        /**
         * The tests look up widgets with these same numbers. EDIT_BUTTON and NAME_EDIT are both 1,
         * but they belong to different screens.
         */
        static final int EDIT_BUTTON = 1;
        static final int ASK_BUTTON = 2;
        static final int RESULT_TEXT = 3;
        /**
         * The same editor instance is passed to the child screen and is later read back in
         * childFinished.
         */
        final EditorPresenter _editor = new EditorPresenter();

        @Override
        public boolean onButtonPressed(int buttonId)
        {
            // EDIT opens the editor as a child screen. ASK blocks in showMessageBox until a button
            // is tapped and writes the tapped label into RESULT_TEXT.
            if (buttonId == EDIT_BUTTON)
                _view.startView(ViewTypes.Ping, _editor);
            else if (buttonId == ASK_BUTTON)
                _view.setText(RESULT_TEXT, _view.showMessageBox("Delete", "Delete the note?", new String[] { "Yes", "No" }, IBaseView.IconType.QUESTION));
            return true;
        }

        @Override
        public void childFinished(IBasePresenter child)
        {
            // Builds "<result code name> <name>". "Wound care note" has 15 characters and the
            // entry keeps 10, giving "Save Wound care".
            _view.setText(RESULT_TEXT, ResultCodes.find(child.getResultCode()) + " " + ((EditorPresenter) child)._name);
        }
    }

    static class EditorPresenter extends BasePresenter
    {
        static final int NAME_EDIT = 1;
        static final int SAVE_BUTTON = 2;
        String _name;

        @Override
        protected void onCreated(IBaseView view)
        {
            super.onCreated(view);
            // Runs after super.onCreated, which is where _view becomes usable here.
            _view.setMaxLength(NAME_EDIT, 10);
        }

        @Override
        public boolean onButtonPressed(int buttonId)
        {
            // Every button reads the name, sets the Save result and closes the screen, so
            // SAVE_BUTTON's id is never compared.
            _name = _view.getEditText(NAME_EDIT);
            setResultCode(ResultCodes.Save);
            _view.close();
            return true;
        }
    }

    static class ReportPresenter extends WebBasePresenter
    {
        @Override
        protected void onCreated(IBaseView view)
        {
            super.onCreated(view);
            // The root page links to 'detail'. The child page echoes the link it was built with,
            // which the report test checks as "Detail of detail".
            start(new HtmlPage()
            {
                @Override
                public String buildContent(String link)
                {
                    return "Visits <a href='detail'>detail</a>";
                }

                @Override
                public IHtmlPage loadChildPage(String link)
                {
                    return new HtmlPage()
                    {
                        @Override
                        public String buildContent(String childLink)
                        {
                            return "Detail of " + childLink;
                        }
                    };
                }
            });
        }
    }

    /**
     * Gives up after 2000 rounds with 5 ms sleeps, about ten seconds plus idle time. A null
     * condition means waiting until the application is no longer processing. One more idle after
     * success runs the UI work that the last business step posted.
     */
    private static void settleUntil(Callable<Boolean> done) throws Exception
    {
        BaseApplication app = (BaseApplication) org.robolectric.RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2000; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (done == null ? !app.isProcessing() : done.call())
            {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(5);
        }
        throw new AssertionError("the screen did not settle");
    }

    private static void settle() throws Exception
    {
        settleUntil(null);
    }

    private static GenericActivity open(Intent intent) throws Exception
    {
        // setup runs the activity through create, start and resume, and settle then waits for the
        // presenter's work on the business thread.
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static TextView text(GenericActivity activity, int id)
    {
        return (TextView) activity.findViewById(id);
    }

    @Test
    public void childScreenOpensAndReturnsItsResult() throws Exception
    {
        ListPresenter list = new ListPresenter();
        GenericActivity parent = open(ViewFactory.mvpIntent(activityContext(), ViewTypes.Dashboard, list));
        Button edit = (Button) parent.findViewById(ListPresenter.EDIT_BUTTON);
        // The presenter never sets this label; the test expects the view to show "Edit".
        assertEquals("Edit", edit.getText().toString());
        edit.performClick();
        settle();

        // Robolectric only records the child's intent, so the test opens that intent as a second
        // activity itself and later delivers the child's result back to the parent.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        GenericActivity child = open(started.intent);
        ((EditText) child.findViewById(EditorPresenter.NAME_EDIT)).setText("Wound care note");
        child.findViewById(EditorPresenter.SAVE_BUTTON).performClick();
        settle();
        assertTrue(child.isFinishing());

        shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
        assertEquals("Save Wound care", text(parent, ListPresenter.RESULT_TEXT).getText().toString());
    }

    @Test
    public void anEntryTheScreenGivesNoHintShowsTheWordsOfItsName() throws Exception
    {
        GenericActivity editor = open(ViewFactory.mvpIntent(activityContext(), ViewTypes.Ping, new EditorPresenter()));
        assertEquals("Name", ((EditText) editor.findViewById(EditorPresenter.NAME_EDIT)).getHint().toString());
    }

    @Test
    public void blockingMessageBoxReturnsTheButtonTapped() throws Exception
    {
        ListPresenter list = new ListPresenter();
        GenericActivity activity = open(ViewFactory.mvpIntent(activityContext(), ViewTypes.Dashboard, list));
        activity.findViewById(ListPresenter.ASK_BUTTON).performClick();
        // settle() is not used here, because the business thread is still inside showMessageBox
        // until a button is tapped; the wait is for the dialog to show instead.
        settleUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete the note?", shadowOf(dialog).getMessage().toString());
        // The negative button carries the second label, "No".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("No", text(activity, ListPresenter.RESULT_TEXT).getText().toString());
    }

    @Test
    public void reportPageShowsAndItsLinkOpensTheChildPage() throws Exception
    {
        ReportPresenter report = new ReportPresenter();
        GenericActivity activity = open(ViewFactory.mvpIntent(activityContext(), ViewTypes.TextHtmlView, report));
        WebView web = (WebView) activity.findViewById(WebBasePresenter.WEB_CONTENT);
        assertNotNull(web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Visits <a href='detail'>"));

        // Calling the client directly simulates a tap on the link. The view is handed the base URL
        // plus "detail", and "Detail of detail" shows the child page received the link "detail".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, GenericView.WEB_BASE_URL + "detail");
        settle();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Detail of detail"));
    }

    private static Context activityContext()
    {
        // The application context is used only to build the intents.
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
