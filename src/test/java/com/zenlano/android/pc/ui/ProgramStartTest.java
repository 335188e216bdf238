/*
 * Drives the app's start under Robolectric with an AppStarter and checks the screens it opens: the
 * login screen with its password field and button, topped on a fresh device by the add-account
 * screen, and the enqueued EVV auto-sync work. Each test calls start first, then reads the started
 * activities through top or the returned list. After a click, settle or followStartedActivities is
 * called before a toast or the credential cache is read. The third test seeds an account with
 * TestAgency and clears its cached credentials, so start stops at the login screen.
 */
package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.zenlano.android.pc.framework.ViewFactory;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.login.AddAccountPresenter;
import com.zenlano.pc.business.presenters.login.LoginPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest
{
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets a starter
     * of its own.
     */
    private final AppStarter _starter = new AppStarter();

    @Test
    public void startsToTheLoginScreenThenAsksForTheFirstAccount() throws Exception
    {
        List<Activity> screens = _starter.start();

        // The top screen's application must be the very object the business layer returns.
        assertSame(BusinessApplication.getApplication(), _starter.top().getApplication());
        Activity login = screens.get(0);
        assertEquals(ViewTypes.Login.name(), login.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
        assertNotNull(login.findViewById(LoginPresenter.LOGIN_PASSWORD));
        assertNotNull(login.findViewById(LoginPresenter.LOGIN_BUTTON));
        // No account on a new device: the login opens the add-account screen over itself.
        assertEquals(ViewTypes.LoginAddAccount.name(), _starter.top().getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));
        // The EVV files' upload is scheduled from the start.
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(login).getWorkInfosForUniqueWork("Evv auto sync").get().get(0).getState());
    }

    @Test
    public void anEmptyUserNameIsRefusedWithTheAppsMessage() throws Exception
    {
        _starter.start();
        Activity addAccount = _starter.top();
        ((EditText) addAccount.findViewById(AddAccountPresenter.SERVER_EDITTEXT)).setText("S1");

        // Only the server field has text, so validation stops at the empty user name; settle is
        // called before the toast is read.
        addAccount.findViewById(AddAccountPresenter.VALIDATE_BUTTON).performClick();
        _starter.settle();

        assertEquals(String.format(ResourceString.FIELD_CANT_BE_BLANK.toString(), ResourceString.LOGIN_USERNAME.toString()),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheRightPasswordOpensTheUsersDatabase() throws Exception
    {
        TestAgency.logIn();
        // Clearing the cached credentials after logging in makes the start stop at the login
        // screen, where the password must be typed again.
        TestAgency.app().setUserCredentialCache(null);
        _starter.start();
        Activity login = _starter.top();
        assertEquals(ViewTypes.Login.name(), login.getIntent().getStringExtra(ViewFactory.VIEW_TYPE_TAG));

        ((EditText) login.findViewById(LoginPresenter.LOGIN_PASSWORD)).setText("wrong");
        login.findViewById(LoginPresenter.LOGIN_BUTTON).performClick();
        _starter.settle();
        assertEquals(ResourceString.PASSWORD_CURRENT_INCORRECT.toString(), ShadowToast.getTextOfLatestToast());
        // A rejected password must leave the credential cache empty.
        assertNull(TestAgency.app().getUserCredentialCache());

        ((EditText) login.findViewById(LoginPresenter.LOGIN_PASSWORD)).setText(TestAgency.PASSWORD);
        login.findViewById(LoginPresenter.LOGIN_BUTTON).performClick();
        // The activities the right password starts are followed before the cache is read, which
        // must then hold the seeded agent's credentials.
        _starter.followStartedActivities();
        assertEquals(TestAgency.AGENT, TestAgency.app().getUserCredentialCache().getAgentID());
    }
}
