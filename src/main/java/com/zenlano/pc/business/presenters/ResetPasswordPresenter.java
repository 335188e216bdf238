/*
 * Collects a server, username, registration code and new password from a form and resets the
 * account's password through a PCFalconSession. The constructor seeds the server and username that
 * onCreated shows. The change button and the IME action route to onSaveButtonPressed; the cancel
 * button and back route to onCancelButtonPressed. onSaveButtonPressed validates in a fixed order
 * and consults the PasswordPolicy for lockout and compliance. Only then does it create the session
 * and call resetPassword, closing the view with Save on success or Cancel if aborted.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconAbortedException;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.business.presenters.login.PasswordPolicy;

public class ResetPasswordPresenter extends PCBasePresenter implements IFalconSessionCaller
{
    /**
     * Control IDs shared with the view for the edit fields and buttons.
     */
    public static final int SERVER_CODE_EDIT = 1;
    public static final int REGISTRATION_CODE_EDIT = 2;
    public static final int NEW_PASSWORD1_EDIT = 3;
    public static final int NEW_PASSWORD2_EDIT = 4;
    public static final int USERNAME_EDIT = 5;

    public static final int CHANGEPW_BUTTON = 200;
    public static final int CANCEL_BUTTON = 201;

    private String _server;
    private String _username;
    /**
     * The constructor's value is replaced in onSaveButtonPressed by a lookup from the entered
     * server and username.
     */
    private int _accountID;
    private final PasswordPolicy _passwordPolicy;

    /**
     * accountId is unboxed into an int, so a null value throws NullPointerException here.
     */
    public ResetPasswordPresenter(String server, String username, Integer accountId)
    {
        _server = server;
        _username = username;
        _accountID = accountId;
        // Built from the application settings; lockout state and the failed-attempt count are read
        // and reset through it.
        _passwordPolicy = new PasswordPolicy(BusinessApplication.getApplication().getSettings());
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Fields are enabled and the button is relabelled before the length limits and prefilled
        // text are applied.
        enablePasswordFields();
        
        // Limits: username and server 32 characters, registration code 16, each new password 16.
        _view.setMaxLength(USERNAME_EDIT, 32);
        _view.setMaxLength(SERVER_CODE_EDIT, 32);
        _view.setMaxLength(REGISTRATION_CODE_EDIT, 16);
        
        _view.setMaxLength(NEW_PASSWORD1_EDIT, 16);
        _view.setMaxLength(NEW_PASSWORD2_EDIT, 16);

        _view.setText(SERVER_CODE_EDIT, _server);
        _view.setText(USERNAME_EDIT, _username);
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch(buttonId)
        {
            case CANCEL_BUTTON:
                onCancelButtonPressed();
                return true;
            case CHANGEPW_BUTTON:
                onSaveButtonPressed();
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }

    @Override
    public void onBackRequested()
    {
        onCancelButtonPressed();
    }


    /**
     * Any IME action submits the form, whatever the field id or text.
     */
    @Override
    public void onIMEAction(int id, String text)
    {
        onSaveButtonPressed();
    }

    /**
     * The session callbacks do nothing here; the reset outcome is handled in onSaveButtonPressed
     * from what resetPassword returns or throws.
     */
    @Override
    public void onSessionAborted(Throwable e)
    {
    }

    @Override
    public void onSessionSuccessful()
    {
    }

    @Override
    public void onSessionWarning(Throwable e)
    {
    }

    @Override
    public void onUpdateProgress(int percentProgress)
    {
    }

    @Override
    public void performAdditionalTaskAfterUploadCompleted()
    {
    }

    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction currentAction)
    {
    }

    @Override
    public void showMessageBox(String message, IBaseView.IconType iconType, IBaseView.FalconResponseType responseType)
    {
    }

    /**
     * Called on create, on lockout and after a policy failure; it re-enables the code and password
     * fields and labels the button with ACTION_RESET.
     */
    private void enablePasswordFields()
    {
        _view.setEnabled(REGISTRATION_CODE_EDIT, true);
        _view.setEnabled(NEW_PASSWORD1_EDIT, true);
        _view.setEnabled(NEW_PASSWORD2_EDIT, true);

        _view.setText(CHANGEPW_BUTTON, ResourceString.ACTION_RESET.toString());
    }

    private void onSaveButtonPressed()
    {
        final String registrationCode = _view.getEditText(REGISTRATION_CODE_EDIT);
        final String newPassword1 = _view.getEditText(NEW_PASSWORD1_EDIT);
        final String newPassword2 = _view.getEditText(NEW_PASSWORD2_EDIT);
        // Server and username are re-read from the form, so the user's edits override the
        // constructor values.
        _server = _view.getEditText(SERVER_CODE_EDIT);
        _username = _view.getEditText(USERNAME_EDIT);
        
        // The blank-code check runs first, before lockout or account lookup.
        if (Utilities.isNullOrEmpty(registrationCode))
        {
            // FIELD_CANT_BE_BLANK serves as a format string, filled with the SetupCodeLabel text.
            final String format = ResourceString.FIELD_CANT_BE_BLANK.toString();
            _view.showNotification(String.format(format, (ResourceString.SetupCodeLabel.toString())));
            return;
        }

        // Lockout is checked before any account lookup or session. With a lockout duration of 15,
        // the message ends "locked out for 15 minutes."
        if (_passwordPolicy.isInLockedMode())
        {
            enablePasswordFields();
            String msg = "The maximum number of failed attempts allowed has been reached. The application has been locked out for " + (long) _passwordPolicy.getLockoutDuration().intValue() + " minutes.";
            _view.showNotification(msg);
            return;
        }

        if (!_view.getEnabled(NEW_PASSWORD1_EDIT))
            enablePasswordFields();

        // The reset proceeds only when the lookup yields a positive ID and KeyStorageMulti holds a
        // key for that server and account; otherwise the else branch shows an error.
        _accountID = AccountManagement.getAccountIDForUsername(_server, _username);
        if (_accountID > 0 && KeyStorageMulti.containsAnyKey(_server, _accountID))
        {
            // An empty password is rejected before the two entries are compared.
            if (newPassword1.length() < 1)
            {
                _view.showNotification(ResourceString.PASSWORD_TOO_SHORT.toString());
                return;
            }

            // On a mismatch both fields are cleared, so the user re-enters them together.
            if (!newPassword1.equals(newPassword2))
            {
                _view.showNotification(ResourceString.PASSWORD_MISMATCH.toString());
                _view.setText(NEW_PASSWORD2_EDIT, "");
                _view.setText(NEW_PASSWORD1_EDIT, "");

                return;
            }

            // On a policy failure the policy's own message is shown, both fields are cleared and
            // re-enabled.
            if (!_passwordPolicy.isPasswordCompliant(newPassword1, true))
            {
                _view.showMessageBox(_passwordPolicy.getErrorMessage(), IBaseView.IconType.ERROR);
                _view.setText(NEW_PASSWORD2_EDIT, "");
                _view.setText(NEW_PASSWORD1_EDIT, "");
                enablePasswordFields();
                return;
            }

            // A new session is built for each attempt, using the looked-up account ID, this
            // presenter as caller and the entered server.
            PCFalconSession pcFalconSession = new PCFalconSession(_accountID, null, this, _server);

            try
            {
                // If resetPassword throws, none of the following steps run: no message, no attempt
                // reset, no Save and no close.
                pcFalconSession.resetPassword(_view, _username, registrationCode, newPassword1);
                _view.showMessageBox(LibraryResourceString.Password_Reset_Msg.toString());
                _passwordPolicy.resetCurrentAttempts();

                setResultCode(BasePresenter.ResultCodes.Save);
                _view.close();
            }
            catch (FalconEndUserException ex)
            {
                // An end-user error keeps the form open so the user can correct the input and
                // retry.
                _view.showMessageBox(ex.getMessage(), IBaseView.IconType.ERROR);
            }
            catch (FalconAbortedException aex)
            {
                // An aborted session closes the form with a Cancel result.
                setResultCode(BasePresenter.ResultCodes.Cancel);
                _view.close();
            }
        }
        else
        {
            _view.showMessageBox("Account is not present on this device.", IBaseView.IconType.ERROR);
        }
    }

    /**
     * Closes the view without setting a result code here.
     */
    private void onCancelButtonPressed()
    {
        _view.close();
    }
}
