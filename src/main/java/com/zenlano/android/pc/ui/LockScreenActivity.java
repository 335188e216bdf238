/*
 * Shows the lock screen, built in code as a vertical form: the user name from the timeout intent,
 * a masked password field and an unlock button. Unlocking first checks for an active lockout, then
 * rejects an empty password, then validates the password against the stored account keys of the
 * current server, user and account. A match resets the attempt count, clears the application's
 * locked flag and closes the screen. A miss records the attempt, and the policy's answer decides
 * whether to wipe the user's data and end the process, warn, or just report the wrong password.
 */
package com.zenlano.android.pc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlano.android.core.android.TimeoutService;
import com.zenlano.business.PasswordPolicyBase;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.login.PasswordPolicy;

import lib.core.crypto.LegacyDBKey;

/**
 * The lock screen after inactivity: the user's password unlocks the application again. Wrong
 * passwords count toward the same lockout and wipe policy as the login.
 */
public class LockScreenActivity extends Activity
{
    /**
     * Read on each unlock attempt and emptied after every wrong password.
     */
    private EditText _password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView user = new TextView(this);
        user.setText(getIntent().getStringExtra(TimeoutService.INTENT_USERNAME));
        _password = new EditText(this);
        // The text class combined with the password variation masks the typed characters.
        _password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView caption = new TextView(this);
        caption.setText("Password");
        Button unlock = new Button(this);
        unlock.setText(ResourceString.ACTION_LOGIN.toString());
        unlock.setOnClickListener(v -> onUnlock());
        layout.addView(user);
        layout.addView(caption);
        layout.addView(_password);
        layout.addView(unlock);
        setContentView(layout);
    }

    private void onUnlock()
    {
        PCApplication app = (PCApplication) getApplication();
        // A new policy is built from the application settings on each click, so the failed-attempt
        // count is not held by this activity.
        PasswordPolicy policy = new PasswordPolicy(app.getSettings());
        // The lockout is checked before the password is read, so a click during the lockout is not
        // counted as another attempt.
        if (policy.isInLockedMode())
        {
            Toast.makeText(this, "The maximum number of failed attempts allowed has been reached. The application has been locked out for "
                    + policy.getLockoutDuration().intValue() + " minutes.", Toast.LENGTH_LONG).show();
            return;
        }
        String password = _password.getText().toString();
        // An empty password is refused without counting as a failed attempt.
        if (password.isEmpty())
        {
            Toast.makeText(this, ResourceString.PASSWORD_EMPTY.toString(), Toast.LENGTH_LONG).show();
            return;
        }
        String server = Settings.SERVER_CODE.getValue();
        int account = Settings.ACCOUNT_ID.getValueAsInt();
        // A non-null result means the account is valid; server, user and account come from the
        // current settings, so only the active user can unlock.
        if (KeyStorageMulti.accountIsValid(server, Settings.USERNAME.getValue(), account, password,
                LegacyDBKey.getLegacyDBPassword(server, account)) != null)
        {
            // The count is reset before the flag is cleared, so the next failure after an unlock
            // starts again from zero.
            policy.resetCurrentAttempts();
            app.setLocked(false);
            finish();
            return;
        }
        _password.setText("");
        PasswordPolicyBase.LockoutAction action = policy.logInvalidAttempts();
        if (action == PasswordPolicyBase.LockoutAction.WipeData)
        {
            app.setCurrentUserIsDeleted(true);
            // The account id is passed here as the settings string, while the key check above used
            // its int form.
            app.wipeApplicationDataForUser(server, Settings.USERNAME.getValue(), Settings.ACCOUNT_ID.getValue());
            app.setActiveUserAfterCurrentUserIsDeleted();
            Toast.makeText(this, LibraryResourceString.Password_HardLockoutApplicationWipe.toString(), Toast.LENGTH_LONG).show();
            app.prepareApplicationForShutdown(false);
        }
        else if (action == PasswordPolicyBase.LockoutAction.WarnLastChanceBeforeWipe)
        {
            Toast.makeText(this, LibraryResourceString.Password_HardLockoutWarning.toString(), Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(this, ResourceString.PASSWORD_CURRENT_INCORRECT.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /** Back does not get past the lock. */
    @Override
    public void onBackPressed()
    {
    }
}
