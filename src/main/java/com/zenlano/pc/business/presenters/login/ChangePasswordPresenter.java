/*
 * Drives a change-password screen. The constructor fixes the target account and builds one
 * password policy. Save requests, from the button or any IME action, run a fixed chain of checks
 * before the password is changed. The policy object is state shared across every press: its
 * lockout mode decides whether the fields are enabled, it logs each wrong current password and
 * returns an escalation step that can go as far as wiping the user's data, and it is reset after a
 * successful change. Cancel and back share one path, and its outcome depends on the mode and on
 * whether any account exists.
 */
package com.zenlano.pc.business.presenters.login;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.PasswordPolicyBase;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ILog;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.presenters.PCBasePresenter;

import java.io.File;

import lib.core.crypto.LegacyDBKey;

public class ChangePasswordPresenter extends PCBasePresenter
{
    /**
     * View element IDs passed to _view for the three password fields and the two buttons;
     * onButtonPressed dispatches on the two button IDs.
     */
    public static final int OLD_PASSWORD_EDITTEXT = 1;
    public static final int NEW_PASSWORD1_EDITTEXT = 2;
    public static final int NEW_PASSWORD2_EDITTEXT = 3;
    public static final int SAVE_BUTTON = 4;
    public static final int CANCEL_BUTTON = 5;

    /**
     * Built in CommonConstructor from application settings; every lockout, compliance and
     * attempt-tracking decision on this screen goes through this one instance.
     */
    private PasswordPolicy _passwordPolicy=null;
    private String _server=null;
    private String _username=null;
    private int _accountID;

	/**
	 * In FORCE_CHANGE mode, cancelling never simply closes the screen; it always asks whether to
	 * exit the application.
	 */
	public enum Mode {FORCE_CHANGE, NORMAL}
    private Mode _mode=Mode.NORMAL;
	
	public Mode getMode(){ return _mode;}
	
    /**
     * Reads server, username and account ID from the current Settings, so the screen targets
     * whichever account is active when it is constructed.
     */
    public ChangePasswordPresenter(Mode mode)
    {
            CommonConstructor(Settings.SERVER_CODE.getValue(),Settings.USERNAME.getValue(),Settings.ACCOUNT_ID.getValueAsInt(), mode);
    }
    
    /**
     * An account ID above zero is also made the active user before the policy is built; zero or
     * negative IDs skip that step, but all values are still stored.
     */
    private void CommonConstructor(String server, String username, Integer accountId, Mode mode)
    {
    	_mode = mode;
        _server = server;
        _username = username;
        _accountID = accountId;
        if (accountId > 0)
            AccountManagement.setActiveUser(server, username, accountId);
        _passwordPolicy = new PasswordPolicy(BusinessApplication.getApplication().getSettings());
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        // Applied on creation so that a screen opened during an active lockout starts with its
        // inputs disabled.
        enablePasswordFields();
        // Set the max length for each:
        _view.setMaxLength(OLD_PASSWORD_EDITTEXT, 16);
        _view.setMaxLength(NEW_PASSWORD1_EDITTEXT, 16);
        _view.setMaxLength(NEW_PASSWORD2_EDITTEXT, 16);
    }

    
    @Override
    public boolean onButtonPressed(int buttonID)
    {
        // Only save and cancel are handled here; any other ID falls through to the base presenter.
        switch (buttonID)
        {
            case SAVE_BUTTON:
                onSaveButtonPressed();
                return true;

            case CANCEL_BUTTON:
                onCancelButtonPressed();
                return true;
        }

        return super.onButtonPressed(buttonID);
    }

    
    @Override
    public void onBackRequested()
    {
        // Back behaves exactly like cancel, including the exit prompt in force-change mode or when
        // no account exists.
        onCancelButtonPressed();
    }

    @Override
    public void onIMEAction(int editTextId, String imeText)
    {
        // An IME action from any of the fields submits the whole form as if save were pressed.
        onSaveButtonPressed();
    }

    private void enablePasswordFields()
    {
        // While locked out, all three inputs are disabled and the save button is relabelled as
        // refresh. A later press re-runs this check, so the fields come back only once the policy
        // leaves lockout.
        if (_passwordPolicy.isInLockedMode())
        {
            _view.setEnabled(OLD_PASSWORD_EDITTEXT, false);
            _view.setEnabled(NEW_PASSWORD2_EDITTEXT, false);
            _view.setEnabled(NEW_PASSWORD1_EDITTEXT, false);
            _view.setText(SAVE_BUTTON, ResourceString.ACTION_REFRESH.toString());
        }
        else
        {
            _view.setEnabled(OLD_PASSWORD_EDITTEXT, true);
            _view.setEnabled(NEW_PASSWORD2_EDITTEXT, true);
            _view.setEnabled(NEW_PASSWORD1_EDITTEXT, true);
            _view.setText(SAVE_BUTTON, ResourceString.ACTION_CHANGE.toString());
        }
    }

    private void onSaveButtonPressed()
    {
        // All three fields are read up front, but they go unused on the lockout and disabled-field
        // paths that return early.
        String oldPassword = _view.getEditText(OLD_PASSWORD_EDITTEXT);
        String newPassword1 = _view.getEditText(NEW_PASSWORD1_EDITTEXT);
        String newPassword2 = _view.getEditText(NEW_PASSWORD2_EDITTEXT);

        // They can't get out of here unless they pick a good password. Only get out by cancel
        if (_passwordPolicy.isInLockedMode())
        {
            enablePasswordFields();
            // The duration Integer is printed as minutes; for example, a duration of 15 yields
            // "...locked out for 15 minutes."
            final String msg = "The maximum number of failed attempts allowed has been reached. The application has been locked out for "
                    + (long) _passwordPolicy.getLockoutDuration().intValue() + " minutes.";
            _view.showNotification(msg);
            return;
        }

        // Reaching here with the fields still disabled means a lockout has just ended. This press
        // only re-enables the fields and restores the change label, without validating anything.
        if (!_view.getEnabled(NEW_PASSWORD1_EDITTEXT))
        {
            enablePasswordFields();
            return;
        }
        
        // Checks run in order and stop at the first failure: empty, mismatch, policy, then the
        // current password. Only the last check logs a failed attempt with the policy.
        if (newPassword1.length() < 1)
        {
            // Empty is considered too short.
            _view.showNotification(ResourceString.PASSWORD_TOO_SHORT.toString());
        }
        else if (! newPassword1.equals(newPassword2))
        {
            _view.showNotification(ResourceString.PASSWORD_MISMATCH.toString());
            // On a mismatch both new fields are cleared so they are retyped together; the old
            // password is kept.
            _view.setText(NEW_PASSWORD2_EDITTEXT, "");
            _view.setText(NEW_PASSWORD1_EDITTEXT, "");
        }
        else if (!_passwordPolicy.isPasswordCompliant(newPassword1, true))
        {
            // On failure the policy's own error message is shown in an error box, both new fields
            // are cleared, and the field state is re-applied from the policy.
            _view.showMessageBox(_passwordPolicy.getErrorMessage(), IBaseView.IconType.ERROR);
            _view.setText(NEW_PASSWORD2_EDITTEXT, "");
            _view.setText(NEW_PASSWORD1_EDITTEXT, "");
            enablePasswordFields();
        }
        else
        {
            boolean valid = true;
            // The legacy database password for this server and account is supplied to the
            // credential check along with the typed old password; a null credentials result is
            // treated as a wrong current password.
            String legacyDBPassword = LegacyDBKey.getLegacyDBPassword(_server, _accountID);
            
            IUserCredentials credentials = KeyStorageMulti.accountIsValid(_server, _username, _accountID, oldPassword, legacyDBPassword);
            if (credentials == null)
                valid = false;

            // Wrong current password: the policy decides whether to warn, lock out or wipe
            if (!valid)
            {
                // Each wrong attempt is logged with the policy, which returns the escalation step.
                // Lockout only shows the same "incorrect" notice as Nothing; disabling the fields
                // waits for the next save or refresh press, which consults isInLockedMode.
                final PasswordPolicyBase.LockoutAction action = _passwordPolicy.logInvalidAttempts();
                switch (action)
                {
                    case Nothing:
                    case Lockout:
                        _view.showNotification(ResourceString.PASSWORD_CURRENT_INCORRECT.toString());
                        break;

                    case WarnLastChanceBeforeWipe:
                        _view.showMessageBox(LibraryResourceString.Password_HardLockoutWarning.toString(), IBaseView.IconType.WARNING);
                        break;

                    case WipeData:
                    	wipeDataForUserLockout();
                        break;
                }
            }
            else  // They got the password correct.  Attempt to change it.
            {
                // V19-registered accounts change the password through a server session, which gets
                // the validated credentials cached on the running application first. The screen
                // resets attempts and closes only if that change returns true; otherwise it stays
                // open.
                if (KeyStorageMulti.isUserRegisteredForV19(_server, _accountID))
                {
                    _system.RunningApplication().setUserCredentialCache(credentials);

                    PCFalconSession pccs = new PCFalconSession(
                        _accountID, 
                        null, 
                        null, 
                        _server);
                    
                    if (pccs.changePassword(_view, oldPassword, newPassword1))
                    {
                        _passwordPolicy.resetCurrentAttempts();
                        setResultCode(BasePresenter.ResultCodes.Save);
                        _view.close();
                    }
                }
                else
                {
                    // Other accounts change the password in local key storage, then show a
                    // confirmation, reset attempts and close with Save.
                    KeyStorageMulti.changePassword(_server, _accountID, oldPassword, newPassword1);
                    _view.showMessageBox(LibraryResourceString.Password_Changed_Msg.toString());
                    // The failed-attempt count is reset after a successful change.
                    _passwordPolicy.resetCurrentAttempts();
                    setResultCode(BasePresenter.ResultCodes.Save);
                    _view.close();
                }
            }
        }
    }
    
    
    /**
     * Passes every file name listed in the logger's directory to Logger.deleteLogFiles with zeroed
     * counters, then clears the last recorded wtf error. Does nothing when there is no log
     * directory path, and any exception is logged rather than thrown.
     */
    @SuppressWarnings("unused")
	protected void deleteLogFiles()
    {
        try
        {
            final String logDirPath = Logger.getLogDirPath();
            if (logDirPath != null)
            {
                ILog.LogDirectoryInfo info = new ILog.LogDirectoryInfo();
                File f = new File(logDirPath);
                info._filesIncluded = 0;
                info._filesWithErrors = 0;
                info._files = f.list();
                Logger.deleteLogFiles(info);
                Logger.setLastWtfError(null);
            }
        }
        catch (Exception e)
        {
            Logger.error(logTag(), e);
        }
    }
    

    private void onCancelButtonPressed(){
        // The Cancel result is set before branching, so it stands even when the exit prompt is
        // declined and the screen stays open.
        setResultCode(BasePresenter.ResultCodes.Cancel);
        
        //If someone hits cancel when force changing password, they are 
        //making a conscious decision to not to enter a new password, 
        //so shutdown the application.
        if (KeyStorageMulti.hasAnyAccountsSetup() && _mode != Mode.FORCE_CHANGE)
        {
            // A plain close happens only when at least one account exists and this is not a forced
            // change; otherwise the user is asked whether to exit.
            _view.close();
        }
        else
        {
        	// show dialog
            Object result = _view.showMessageBox(ResourceString.CONFIRM_EXITPOINTCARE.toString(),
                		new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_CANCEL },
                        		IBaseView.IconType.WARNING);
            // We only want to shutdown if the user affirms that he wants to exit the system
            if (result != null && result == ResourceString.ACTION_YES){
                
                // Only an explicit Yes shuts down; choosing Cancel or getting a null result leaves
                // the screen open.
                BusinessApplication.getApplication().prepareApplicationForShutdown();
            }
        }
    }
    
    // Wipes the current user's data after too many failed password attempts.
    private void wipeDataForUserLockout()
    {
    	//Set current user as deleted:
    	BusinessApplication.getApplication().setCurrentUserIsDeleted(true);
    	//Wipe all data
    	BusinessApplication.getApplication().wipeApplicationDataForUser(Settings.SERVER_CODE.getValue(), Settings.USERNAME.getValue(), Settings.ACCOUNT_ID.getValue());
    	//Reset active user to someone left in the list:
    	BusinessApplication.getApplication().setActiveUserAfterCurrentUserIsDeleted();
    	//Notify user:
    	_view.showMessageBox(LibraryResourceString.Password_HardLockoutApplicationWipe.toString(), IBaseView.IconType.WARNING);
    	// The wipe above reads server, username and account from Settings at the moment it runs,
    	// not from the _server, _username and _accountID fields. The screen then closes and
    	// shutdown is requested with false.
    	_view.close();
        BusinessApplication.getApplication().prepareApplicationForShutdown(false);
    }
}
