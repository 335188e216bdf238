package com.zenlano.pc.business.presenters.login;

import com.zenlano.android.pc.db.query.VisitClockQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DatabaseFunctions;
import com.zenlano.business.PasswordPolicyBase;
import com.zenlano.business.SchemaManager;
import com.zenlano.business.presenters.RegistrationBasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.DateUtils;
import com.zenlano.core.FileUtils;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Logger;
import com.zenlano.core.NoTableException;
import com.zenlano.core.Utilities;
import com.zenlano.core.presenter.PresenterEngine;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.MobileException;
import com.zenlano.interfaces.exceptions.AbortException;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SchemaMigrations.AutomaticSchemaUpgradeHelper;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.WoundImageHelper;
import com.zenlano.pc.business.presenters.MaintenanceMenuPresenter;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCRegistrationPresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.presenters.ResetPasswordPresenter;
import com.zenlano.pc.business.presenters.SyncPresenter;
import com.zenlano.pc.business.presenters.WorkerDashboardPresenter;
import com.zenlano.pc.business.thirdpartyinterfaces.ThirdPartyDeviceIdInterface;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.VisitClockEvent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import lib.core.crypto.LegacyDBKey;

/**
 * The login screen. It picks the active account from the stored account lists and checks the
 * password. It then opens, validates and upgrades the database and starts the dashboard or patient
 * list, or the maintenance menu when login cannot finish.
 */
public class LoginPresenter extends PCBasePresenter
{
    private static boolean _startupValidationsPerformed = false;
    public static final int LOGIN_PASSWORD = 13;
    public static final int LOGIN_BUTTON = 14;
    public static final int LOGIN_ACCOUNT_ID_DROPDOWN = 15;
    public static final int LOGIN_ACCOUNT_ID_SINGLE = 16;
    public static final int LOGIN_SERVER = 17;
    public static final int LOGIN_VERSION = 18;

    private static final int NO_USER = -1;

    /**
     * This is only cleared in askIfUserWouldLikeToRestore.
     */
    private boolean _tellUserToRenewIfError = true;
    
    /**
     * Set false when the device clock check fails during login.
     */
    private boolean _clockSettingIsOk = true;


    // The index of the current "user" - as it relates to the
    // actual list of users in the drop-down
    private int _currentUserPositionInList = NO_USER;
    /**
     * These three lists run in parallel, so index i in each names the same account.
     * reloadMultipleUserList resets every account when their sizes differ, and
     * onDropDownItemSelected indexes all three with one position.
     */
    private List<String> _usernameList;
    private List<String> _serverCodeList;
    private List<String> _accountIDList;

    /**
     * Options menu item ids, separate from the control ids above.
     */
    private static final int LOGIN_MENU_PASSWORD = 1;
    private static final int LOGIN_MENU_LOST_PASSWORD = 2;
    private static final int LOGIN_MENU_ACCOUNT = 3;
    private static final int LOGIN_MENU_REGISTER_DEVICE = 4;

    /**
     * Refreshed from Settings on each onShow and each login attempt. Null or 0 means no account is
     * selected.
     */
    private Integer _accountID = null;
    private String _server = "";
    private String _username = "";
    /**
     * Empty means no specific error. onLoginSuccessful sets this before returning false, so
     * onStartInitialPresenterFail can show it.
     */
    private String _loginErrorMessage = "";

    /**
     * The lists are loaded here, before the view exists. The drop-down is filled in onCreated.
     */
    public LoginPresenter()
    {
        loadMultipleUserList();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        // The drop-down is filled before onShow, which may open the add-account screen when the
        // list is empty.
        populateMultipleUsersDropDown();
        _view.setMaxLength(LOGIN_PASSWORD, 16);
        performStartupValidations();
        onShow();
        
        // Warn the user if using a low-memory device - Note that this limit is per-process, not total
        // device memory
        int limit_mb = (int) (_system.Memory().getPerApplicationMemoryLimit() / (1024*1024));
        if ((limit_mb > 0) && (limit_mb < 24))
        {
            String lowMemwarn = "This device may not be able to run Pointcare reliably due to low memory.";
            _view.showMessageBox(lowMemwarn, IBaseView.IconType.WARNING);
        }
    }

    private void populateMultipleUsersDropDown()
    {
        if (_usernameList != null && !_usernameList.isEmpty())
        {
            if (_usernameList.size() == 1) 
            // If there is only one, we don't show the dropdown
            {
                _view.setVisible(LOGIN_ACCOUNT_ID_DROPDOWN, IBaseView.VisibilityType.GONE);
                _view.setVisible(LOGIN_ACCOUNT_ID_SINGLE, IBaseView.VisibilityType.VISIBLE);

                String strUser = _usernameList.get(0);
                _view.setText(LOGIN_ACCOUNT_ID_SINGLE, strUser);
            }
            else
            {
                _view.setVisible(LOGIN_ACCOUNT_ID_DROPDOWN, IBaseView.VisibilityType.VISIBLE);
                _view.setVisible(LOGIN_ACCOUNT_ID_SINGLE, IBaseView.VisibilityType.GONE);
                _view.setDropDownListItems(LOGIN_ACCOUNT_ID_DROPDOWN, _usernameList, _currentUserPositionInList, true);
            }
        }
        else
        {
            // If there are no users, we don't show a list at all
            _view.setVisible(LOGIN_ACCOUNT_ID_DROPDOWN, IBaseView.VisibilityType.GONE);
            _view.setVisible(LOGIN_ACCOUNT_ID_SINGLE, IBaseView.VisibilityType.GONE);
        }
    }

    /**
     * This loads the initial "multi-user" list of users. It is called only once to setup the dropdown
     */
    private void loadMultipleUserList()
    {
        reloadMultipleUserList();
    }

    /**
     * Reloads the list of users in memory and all shadow lists. This should be called any time modifications
     * are being made to the account lists.
     */
    private void reloadMultipleUserList() {
        // Set the current user
        _currentUserPositionInList = AccountManagement.findCurrentUserInListAndAddIfMissing();

        // Load the server codes, account ids and usernames as shadow lists to the main list
        _serverCodeList = AccountManagement.getHaystackAsList(Settings.SERVER_CODE_ARRAY.getValue());
        _accountIDList = AccountManagement.getHaystackAsList(Settings.ACCOUNT_ID_ARRAY.getValue());
        _usernameList = AccountManagement.getHaystackAsList(Settings.USERNAME_ARRAY.getValue());

        // If the lists are out of step, reset all accounts and reload
        if (_serverCodeList.size() != _accountIDList.size() || _accountIDList.size() != _usernameList.size())
        {
            Logger.error(logTag(), "Server/Account/Username list corruption");
            Logger.info(logTag(), "Servers: " + Utilities.join(_serverCodeList));
            Logger.info(logTag(), "Accounts: " + Utilities.join(_accountIDList));
            Logger.info(logTag(), "Usernames: " + Utilities.join(_usernameList));
            AccountManagement.resetAllAccounts();
            reloadMultipleUserList();
        }
    }

    @Override
    public void onDropDownItemSelected(int selectedIndex, int listIndex,
                                       String selectedText, long selectedId)
    {
        // Picking the entry already selected does nothing, so the password is not cleared.
        if (selectedIndex == _currentUserPositionInList) return;
        _currentUserPositionInList = selectedIndex;
        AccountManagement.setActiveUser(
                _serverCodeList.get(_currentUserPositionInList),
                _usernameList.get(_currentUserPositionInList),
                _accountIDList.get(_currentUserPositionInList));
        // onShow re-reads the settings that setActiveUser just changed.
        onShow();
        onUserChanged();
    }

    /*
     * Called when the active account changes (a different name is picked in the dropdown,
     * or an account is added or managed) - clears the password field.
     */
    private void onUserChanged()
    {
        _view.setText(LoginPresenter.LOGIN_PASSWORD, "");
    }

    private void setUpOptionsMenu()
    {
        _view.setupMenuItem(0, LOGIN_MENU_PASSWORD, 0, ResourceString.MENU_CHANGE_PASSWORD.toString(), -1);
        _view.setupMenuItem(0, LOGIN_MENU_LOST_PASSWORD, 0, LibraryResourceString.MENU_RESET_PASSWORD.toString(), -1);
        _view.setupMenuItem(0, LOGIN_MENU_ACCOUNT, 0, ResourceString.MENU_MANAGE_ACCOUNTS.toString(),-1);
        _view.setupMenuItem(0, LOGIN_MENU_REGISTER_DEVICE, 0, LibraryResourceString.MENU_REGISTER.toString(), -1);
    }

    private void onShow()
    {
        _username = Settings.USERNAME.getValue();
        _server = Settings.SERVER_CODE.getValue();
        _accountID = Settings.ACCOUNT_ID.getValueAsInt();

        _view.setText(LOGIN_SERVER, _server);

        // Other labels
        String version = _system.Application().getProgramVersionWithEnvironment();
        _view.setText(LOGIN_VERSION, Utilities.isNullOrEmpty(version) ? "" : version);

        if (showAddAccountScreen()) {
            startAddAccount();
        }
    }

    /**
     * True when a valet-bagged registration is pending, or when no username or server is stored
     * and the account list is empty.
     */
    private boolean showAddAccountScreen()
    {
        // If the registration is being valet bagged
        if (Settings.VALET_SHOWREGISTERUSER.getValueAsBoolean()) return true;

        // If there are no valid user credentials then register
        return (Utilities.isNullOrEmpty(_username) || Utilities.isNullOrEmpty(_server))
             && (_usernameList == null || _usernameList.isEmpty()); // need to check list because it's already loaded from the "memory" list
    }
    
    @Override
    public void childFinished(IBasePresenter childPresenter)
    {
        // Menu
        if(childPresenter instanceof MaintenanceMenuPresenter)
        {
            // A maintenance Save either follows a password change, which clears the password and
            // stays here, or continues the login for the agent already in _pcstate. Any other
            // result, or a failed continuation, closes the app.
            if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                // If the password was changed, clear it so the user logs in again
                if (PasswordPolicyBase.getPasswordChanged())
                {
                    _view.setText(LOGIN_PASSWORD, "");
                    PasswordPolicyBase.setPasswordChanged(false);
                    return;
                }
                else if(onLoginSuccessful(_pcstate.Agent.getAgentID())) 
                    return;
            }
            _view.close();
            BusinessApplication.getApplication().prepareApplicationForShutdown();
            return;
        }

        // Registration
        else if (childPresenter instanceof ManageAccountsPresenter ||
                 childPresenter instanceof AddAccountPresenter ||
                 childPresenter instanceof RegistrationBasePresenter)
        {
            // Reload our multi-user list after the accounts were changed
            if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                // The order matters: lists, then drop-down, then settings and the possible
                // add-account screen, then clearing the password.
                reloadMultipleUserList();
                populateMultipleUsersDropDown();
                onShow();
                onUserChanged();
            }
        }

        // Resync
        else if(childPresenter instanceof SyncPresenter)
        {
            // After a successful sync, login resumes at the password-policy step. A failed sync
            // gets the same maintenance screen as a generic login failure.
            if(childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                startInitialPresenter();
            }
            else
            {
                _view.showMessageBox(ResourceString.MX_LoginProblemRequiresMaint.toString(), IBaseView.IconType.ERROR);
                MaintenanceMenuPresenter mm = new MaintenanceMenuPresenter(_pcstate, true, 4);
                _view.startView(ViewTypes.MaintenanceDatabase, mm);
            }
        }
    }

    @Override
    public void onIMEAction(int controlId, String inputText)
    {
        // The keyboard action on any field attempts a login, the same as the button.
        onClickLoginButton();
    }

    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch(buttonId)
        {
            case LOGIN_BUTTON:
                onClickLoginButton();
                return true;
            default:
                return super.onButtonPressed(buttonId);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        switch (itemId)
        {
            case LOGIN_MENU_PASSWORD:
                // Display password change menu view
                startChangePassword(ChangePasswordPresenter.Mode.NORMAL);
                return true;

            case LOGIN_MENU_LOST_PASSWORD:
                // Display lost password view
                startMenuResetPassword();
                return true;

            case LOGIN_MENU_ACCOUNT:
                startSwitchAccount();
                return true;

            case LOGIN_MENU_REGISTER_DEVICE:
                // Display registration view
                startRegistration();
                return true;

            default:
                // Do not have a handler for item id
                return super.onOptionsItemSelected(itemId);
        }
    }

    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }

    // Display logic for login button
    private void onClickLoginButton()
    {
        String password = _view.getEditText(LOGIN_PASSWORD);

        // These are re-read on each attempt, so they match the account that is active now.
        _server = Settings.SERVER_CODE.getValue();
        _username = Settings.USERNAME.getValue();

        _accountID = Settings.ACCOUNT_ID.getValueAsInt();
        IDatabase db;
        PasswordPolicy passwordPolicy = new PasswordPolicy(BusinessApplication.getApplication().getSettings(), 
            _view, ViewTypes.LoginChangePassword, new ChangePasswordPresenter(ChangePasswordPresenter.Mode.FORCE_CHANGE));

        // If the user is still locked out don't let them log in
        if (isLockedOut(passwordPolicy)) return;

        // The last server and account are read before the database is opened. Further down they
        // decide whether the database is switched to another account.
        String lastServer = Settings.LAST_SERVER.getValue();
        Integer lastAccountID = Settings.LAST_ACCOUNTID.getValueAsInt();

        // No account is selected, or there are no agents
        if(_accountID == null || _accountID == 0){
            if(_usernameList != null && !_usernameList.isEmpty()){
                _view.showMessageBox("Please select an agent to continue");
            }
            else{
                _view.showMessageBox("Please setup a new agent to continue");
            }
            return;
        }

        // An empty password is rejected before any key lookup, so it never counts as a failed
        // attempt.
        if(password.length() < 1)
        {
            _view.showNotification(ResourceString.PASSWORD_EMPTY.toString());
            return;
        }

        // Validate the entered password against the stored keys for this account
        String legacyDBPassword = LegacyDBKey.getLegacyDBPassword(_server, _accountID);
        // A null result means no stored key matched. The branch below tells a missing key apart
        // from a wrong password.
        IUserCredentials userCredentials = KeyStorageMulti.accountIsValid(_server, _username, _accountID, password, legacyDBPassword);

            // Only the wrong-password branch feeds the lockout policy. A missing key is not
            // counted as a failed attempt.
            if (userCredentials == null)
            {
                // If keystorage exists but key is missing
                if (KeyStorageMulti.exists() && !KeyStorageMulti.containsAnyKey(_server, _accountID))
                {
                    _view.showNotification("You must re-register this user to continue.");
                    startMenuResetPassword();
                }
                // Normal bad password
                else
                {
                    handleWrongPassword(passwordPolicy);
                }
                return;
            }

        try
        {
            String loggingKey = Settings.LOGGING_KEY.getValue();
            // A logging key without a comma is treated as unusable and replaced with a fresh one.
            if(loggingKey == null || !loggingKey.contains(","))
                Settings.LOGGING_KEY.setValue(Logger.getLoggerKey());

            Logger.startLogging(Settings.LOGGING_KEY.getValue());

            // If the database exists, there may be unsynced data - if not, clear the state
            if(!FileUtils.fileExists(BusinessApplication.getApplication().getDatabasePath()))
            {
                AccountManagement.clearUnsyncedDataState();
            }

            _system.RunningApplication().setUserCredentialCache(userCredentials);
            db = BusinessApplication.getApplication().getDatabase();
            _db = db;

            _view.startWorkInProgress("Login", "Opening database.");

            try
            {
                // The busy view is closed in finally, so it goes away even if opening the database
                // throws.
                db.open(BusinessApplication.getApplication().getDBPassword());
            }
            finally
            {
                _view.finishWorkInProgress();
            }
            /*
            * Determine if we need to backup / restore the database 
            */
            
            if(!_server.equals(lastServer) || !_accountID.equals(lastAccountID))
            {
                // A database switch only happens when the server or account changed since the last
                // login, accounts exist, and a previous account id was recorded.
                if(_usernameList != null && !_usernameList.isEmpty() && lastAccountID != 0) 
                {
                    boolean diffAccount = _accountIDList.contains(lastAccountID.toString());
                    switchUsers(diffAccount);
                }
            }

            /*
             * Perform the following validations
             * [1] The validity of the database. An invalid database should result in the need to download new data
             * [2] Verify whether or not there is unsynced data. This will result in restoring the database if possible
             */
            if(!db.isValid())
            {
                /*
                 * Ask if user wishes to restore the database
                 * For a user without internet connectivity, this allows them to restore
                 * a copy of fresh data and proceed without contacting the server.
                 */
                askIfUserWouldLikeToRestore();
                // This is cleared after the restore prompt, whatever was chosen. Dismissing the
                // prompt throws AbortException, which skips this step.
                AccountManagement.clearUnsyncedDataState();

                // If the database is still invalid it is deleted, and a new instance is fetched
                // and opened. A valid database stays open as it is.
                if(!checkDatabaseAndDeleteIfInvalid(db))
                {
                    // Re-open the database
                    db = BusinessApplication.getApplication().getDatabase();
                    db.open(BusinessApplication.getApplication().getDBPassword());
                    _db = db;
                }
            }

            /*
             * Initialize the busy view since there may be a large database upgrade that occurs.
             * The PCSchemaManager will determine if the schema version of the database matches the expected schema version of the application and perform
             * any necessary database upgrades.
             */
            _view.startWorkInProgress("Starting PointCare");
            // This runs under the busy view started above. The outer finally clears that view.
            new PCSchemaManager(_db).upgradeDatabaseSchemaIfNeeded();

            // Check for un-synced data which would be overwritten by new data from the server
            AccountManagement.calculateIfThereIsUnsyncedData(db);
            
             AccountManagement.loadCurrentUserSettings();

            // PCState is built only after the current user's settings are loaded.
            _pcstate = new PCState();

            HashMap<String, String> info = new HashMap<String, String>();
            info.put("Server", _server);
            info.put("User", _username);
            info.put("WorkerID", Integer.toString(_accountID));

            Logger.info(logTag(), "Successful Login", info);
            // Reset the server URL whenever the program version changes
            String currVer = _system.Application().getProgramVersionWithEnvironment();
            // A null program version always counts as a version change.
            if(currVer == null || !currVer.equals(Settings.LAST_PROGRAMVERSION.getValue()))
            {
                String msg = "Falcon server url reset. Previous version used for this agent was '" + Settings.LAST_PROGRAMVERSION.getValue() + "'";
                Logger.info(logTag(), msg);
                Settings.FALCON_SERVER.setValue(null);
            }
            Settings.LAST_PROGRAMVERSION.setValue(currVer);

            // This valet flag clears the cached host even when the version has not changed.
            if (Settings.VALET_CLEARFALCONHOSTCACHE.getValueAsBoolean())
                Settings.FALCON_SERVER.setValue(null);

            // On true a next screen is already running, so the failure path is skipped.
            if(onLoginSuccessful(_accountID))
            {
                _pcstate.Agent.setAgentID(_accountID);
                return;
            }
        }
        catch (AbortException e)
        {
            // The user aborted an action - no message is shown, the login just stops
            return;
        }
        catch (IOException e)
        {
            Logger.wtf(logTag(), e); // Don't expect this ever
            // No local try at this point, MaintenanceMenu will handle this
        }
        catch (NoTableException e)
        {
            Logger.info(logTag(), e.getMessage()); 
            // No local try at this point, MaintenanceMenu will handle this
        }
        catch (Exception e)
        {
            Logger.wtf(logTag(), e); // Don't expect this ever
            // No local try at this point, MaintenanceMenu will handle this
        }
        finally
        {
            // The finally also runs on the successful return, so the busy view is closed on every
            // path.
            _view.finishWorkInProgress();
        }

        // This is reached when onLoginSuccessful returns false, or after any caught exception
        // other than AbortException.
        onStartInitialPresenterFail();
    }

    /**
     * Updates the password field and button on every call. While locked, the button reads Refresh,
     * and pressing it runs this check again, which re-enables login once the lockout ends.
     */
    private boolean isLockedOut(PasswordPolicy passwordPolicy)
    {
        // If they are in a locked state
        if (passwordPolicy.isInLockedMode())
        {
            // Return the number of minutes that the application was locked out in the error message
            String message = "The maximum number of failed attempts allowed has been reached. " +
                             "The application has been locked out for " +
                             (long) passwordPolicy.getLockoutDuration().intValue() + " minutes.";
            _view.showNotification(message);

            _view.setEnabled(LOGIN_PASSWORD, false);
            _view.setText(LOGIN_PASSWORD, "");
            _view.setText(LOGIN_BUTTON, ResourceString.ACTION_REFRESH.toString());
            
            return true;
        }

        _view.setEnabled(LOGIN_PASSWORD, true);
        _view.setText(LOGIN_BUTTON, ResourceString.ACTION_LOGIN.toString());

        return false;
    }

    private void handleWrongPassword(PasswordPolicy passwordPolicy)
    {
        // Each call records one failed attempt, and the policy returns how far to escalate.
        PasswordPolicyBase.LockoutAction action = passwordPolicy.logInvalidAttempts();
        switch (action)
        {
            // The user stays on the login screen with a failure notification
            case Nothing:
            // A new lockout shows the same message. The lockout text itself appears on the next
            // press, through isLockedOut.
            case Lockout:
                _view.showNotification(ResourceString.PASSWORD_CURRENT_INCORRECT.toString());
                break;

            // The user is told that their next failed login attempt will wipe out all their data
            case WarnLastChanceBeforeWipe:
                _view.showMessageBox(LibraryResourceString.Password_HardLockoutWarning.toString(), IBaseView.IconType.WARNING);
                break;

            // Delete the data for the current user and shut down
            case WipeData:
                wipeDataForUserLockout();
                break;

        }
    }

    /**
     * This wipes all the data for the current user.
     */
    private void wipeDataForUserLockout()
    {
        BusinessApplication.getApplication().setCurrentUserIsDeleted(true);

        // The account keys are read before the wipe and before the active user changes, so they
        // name the account being wiped.
        String server = Settings.SERVER_CODE.getValue();
        String username = Settings.USERNAME.getValue();
        String accountID = Settings.ACCOUNT_ID.getValue();
        BusinessApplication.getApplication().wipeApplicationDataForUser(server, username, accountID);

        BusinessApplication.getApplication().setActiveUserAfterCurrentUserIsDeleted();

        String message = LibraryResourceString.Password_HardLockoutApplicationWipe.toString();
        // The message is shown before the view closes and the app shuts down.
        _view.showMessageBox(message, IBaseView.IconType.WARNING);
        // Do not allow app to open after data wiped - Shut down the application completely
        _view.close();
        BusinessApplication.getApplication().prepareApplicationForShutdown();
    }

    /**
     * Backs up the current database if requested, then restores the current agent's
     * in-place backup if one exists.
     */
    private void switchUsers(boolean backup)
    {
            // The backup file name comes from the current agent, read when this runs.
            String dbBackupName = DatabaseFunctions.getDBStore(_system
                .Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.MAINDATABASEBACKUP),
                PCDatabaseFunctions.getInplaceBackupFilename_CurrentAgent());
            String sourceDBPath = BusinessApplication.getApplication().getDatabasePath();

            _view.startWorkInProgress("Please wait", "Switching users");
            PCDatabaseFunctions pcdb = new PCDatabaseFunctions(this, _db, _system, BusinessApplication.getApplication().getSettings());

            // A backup is made only when asked for and the live database file is readable.
            if (backup && FileUtils.fileExistsAndIsReadable(sourceDBPath))
            {
                pcdb.performInplaceBackupDB();
            }
            
            // The busy view is closed here so the restore step can show its own.
            _view.finishWorkInProgress();

            // If db backup exists and is readable restore it
            if (FileUtils.fileExistsAndIsReadable(dbBackupName))
            {
                // restore the db that was created previously
                _view.startWorkInProgress("Please wait", "Switching users");
                boolean result = false;
                try 
                {
                    result = pcdb.performInplaceRestoreDB();
                }
                finally 
                {
                    _view.finishWorkInProgress();
                }
                // A failed restore only shows an error, and login continues after it.
                if(result)
                {
                    _view.showNotification("Switching users was successful.");
                }
                else
                {
                    _view.showMessageBox("Failed to switch users.", IBaseView.IconType.ERROR);
                }
        }
    }
    
    /**
     * The database counts as invalid when it is missing, smaller than 4 * 1024 * 1024 = 4,194,304
     * bytes, or lacks either table. Any exception also counts as invalid.
     */
    private boolean validateDB()
    {
        IDatabase db;
        try
        {
            db = BusinessApplication.getApplication().getDatabase();
            if (db == null) return false;

            // Is it too small?
            if (BusinessApplication.getApplication().getDatabaseSize() < (4 * 1024 * 1024)) return false;

            // Check for tables
            return db.tableExists("DBVariables") && db.tableExists("Patients1");
        }
        catch(Exception e)
        {
            Logger.error("Database Error", e);
            return false;
        }           
    }

    /**
     * True when either the per-account config flag or the HASUNSYNCEDVISIT setting is set.
     */
    private boolean hasUnsyncedData()
    {
        return BusinessApplication.getApplication().getSettings().getValueAsBoolean("HasUnsynchedVisit",
                       ISettings.SettingType.CONFIGPERACCOUNT)
               || Settings.HASUNSYNCEDVISIT.getValueAsBoolean();
    }

    /**
     * True when either the legacy database file or the current agent's legacy in-place backup is
     * readable.
     */
    private boolean hasLegacyDB()
    {
        return
            FileUtils.fileExistsAndIsReadable(BusinessApplication.getApplication().getLegacyDatabasePath())
            || 
            FileUtils.fileExistsAndIsReadable(DatabaseFunctions.getDBStore(_system.Storage()
            .getRecommendedStorageLocationFor(IStorageAPI.DataType.MAINDATABASEBACKUP),
        PCDatabaseFunctions.getLegacyInplaceBackupFilename_CurrentAgent()));
    }

    /**
     * Returns true only when a next screen has been started: a forced password change, a schema
     * refresh, the dashboard or the patient list. False sends onClickLoginButton to
     * onStartInitialPresenterFail, and makes childFinished close the app after a maintenance Save.
     * The deleted-user case returns false after it has already started shutdown.
     */
    private boolean onLoginSuccessful(int accountID)
    {
    	// This is reset on each attempt, so an earlier clock failure does not block a later login
    	// once the clock is fixed.
    	_clockSettingIsOk = true;
        Settings.reloadSettings();
        // the agency's password policy (its environment) is the account's from now on
        PasswordPolicy.setUserPasswordPolicySettingsByPCEnvironment();
        
        // The wipe may remove the current user. The dismiss check below then closes the app rather
        // than carrying on with a deleted account.
        BusinessApplication.getApplication().wipeApplicationDataForInactiveUsers();
        if (!Utilities.isNullOrEmpty(BusinessApplication.getApplication().getInactiveUsersMessage()))
        {
            ResourceString[] resource = { ResourceString.ACTION_DISMISS };
            ResourceString warn = _view.showMessageBox(BusinessApplication.getApplication()
                .getInactiveUsersMessage(),
                resource, IBaseView.IconType.WARNING);
            
            // Close the login screen as they can no longer log in using the current account
            if (warn == ResourceString.ACTION_DISMISS && BusinessApplication.getApplication().getCurrentUserIsDeleted())
            {
                _view.close();
                BusinessApplication.getApplication().prepareApplicationForShutdown(false);
                return false;
            }
        }

        // Now we have possibly moved the database so let's get an updated
        // reference before continuing
        IDatabase db = null;
        try
        {
            // The database is fetched again after the wipe, not reused from the caller.
            db = BusinessApplication.getApplication().getDatabase();
            if (db == null) return false;

            // Log what DB version we are
            Logger.info("DB", "DB version=" + db.version());

            // SQLite check constraints stay enforced only when this setting is true. Otherwise
            // they are turned off for this connection.
            if (!Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
            {
                db.disableCheckConstraints();
            }
        }
        catch (Exception e)
        {
            Logger.error(logTag(), e);
            return false;
        }

        // The ICD database is attached before the renew and schema checks, and before
        // ICD.isUpdateNeeded runs further down.
        ICD.attachICDDatabase(db);

        if (Settings.DB_RENEWFAILURE.getValueAsBoolean())
        {
            _loginErrorMessage = ResourceString.MX_RenewFailureDesc.toString(); 
            return false;
        }

        /*
         * Set the time zone of the application from the database setting
         */
        Logger.info("TZ", "Device default time zone: " + TimeZone.getDefault().getID());
        // The application time zone comes from the database setting, not the device. The device
        // default is logged above so the two can be compared.
        DateUtils.setApplicationTimeZone(Settings.DB_TIME_ZONE.getValue());

        // Database up-to-date check
        if (PCSchemaManager.getDatabaseUpToDateError(_db) != null)
        {
            _loginErrorMessage = PCSchemaManager.getDatabaseUpToDateError(_db);
            return false;
        }
        
        // Set the agent for this presenter
        _pcstate.Agent.setAgentID(accountID);
        
        // Start check in service
        BusinessApplication.getApplication().startCheckInService(_server,
                                                                 Settings.CONFIG_LAST_CHECK_IN.getValueAsLong(),
                                                                 Settings.CONFIG_CHECKIN_INTERVAL.getValueAsInt());

        // Check for a clock change
        if (!VisitClockHelper.isClockSettingCorrect())
        {
            // Login still continues. The flag only matters if a later step fails, when
            // onStartInitialPresenterFail leaves the user on this screen instead of opening
            // maintenance.
            this._clockSettingIsOk = false;
            String msg = "This device's clock is incorrect.  Please correct it before proceeding, otherwise documentation may be inaccurate.";
            _view.showMessageBox(msg, IBaseView.IconType.ERROR);
        }

        checkForDuplicateIndex();

        // check for anything that may have been saved to recover
        try
        {
            // An exception here fails the login. Because the recovery id is kept on failure,
            // recovery is tried again at the next login.
            checkIfVisitRecoveryIsNeeded(db);
        }
        catch (Exception e)
        {
            Logger.error(logTag(), e);
            return false;
        }

        if (Settings.THIRD_PARTY_DEVICE_TRACKING.getValueAsBoolean())
        {
            // write out an ini file for any third party app
            new ThirdPartyDeviceIdInterface(_pcstate, _system, this).writeInterfaceINIFile();
        }

        // Check if the ICD database needs to be updated
        if (ICD.isUpdateNeeded())
        {
            // This returns before stale wound images are cleaned up and before any main screen
            // starts.
            _loginErrorMessage = ResourceString.MX_DiagnosesUpdateRequired.toString();
            return false;
        }
        
        // Cleanup stale wound image files
        WoundImageHelper.cleanupStaleFiles(getApplication().getSystem().Storage());

        return startInitialPresenter();
    }

    /**
     * This is also where login resumes after a successful sync in childFinished. It runs after the
     * database is open and _pcstate is set.
     */
    private boolean startInitialPresenter()
    {
        // The compliance check uses whatever text is still in the password field.
        String password = _view.getEditText(LOGIN_PASSWORD);

        PasswordPolicy passwordPolicy = new PasswordPolicy(BusinessApplication.getApplication().getSettings());
        // Reaching here counts as a successful login, so the failed-attempt count is reset before
        // the compliance check.
        passwordPolicy.resetCurrentAttempts();

        // If the password does not satisfy all of the password policy constraints, send the user to the password
        // change screen
        if(!passwordPolicy.isPasswordCompliant(password, false))
        {
            // True is returned so the caller treats the login as handled while the forced change
            // screen is open.
            _view.setText(LOGIN_PASSWORD, "");
            _view.showMessageBox(passwordPolicy.getErrorMessage(), IBaseView.IconType.ERROR);
            startChangePassword(ChangePasswordPresenter.Mode.FORCE_CHANGE);
            return true;
        }

        AutomaticSchemaUpgradeHelper schemaHelper = new AutomaticSchemaUpgradeHelper(_db, _pcstate);

        // True is returned after the upgrade scan starts. No main screen is opened from this path.
        if (schemaHelper.needsForcedSyncRefresh())
        {
            schemaHelper.ScanAndAutoUpgradeSchemaChanges(_view);
            return true;
        }

        /*
         * If the indexes are missing from the database, recreate them
         */
        IQueryResult rs = _db.execRawQuery("PRAGMA index_info(XPKFormQuestions)");
        boolean needsIndexing = !rs.hasRows();
        // The result is closed before indexing starts, so the query is not left open during the
        // rebuild.
        rs.close();
        if (needsIndexing)
        {
            try
            {
                _view.startWorkInProgress("Indexing", ResourceString.MX_IndexingInprogress.toString());
                SchemaManager schemaManager = new PCSchemaManager(_db,  BusinessApplication.getApplication().getSchema());
                // Index rebuild failures are only logged, and login goes on without the indexes.
                schemaManager.recreateIndexes(null, _db, true);
                IDatabase icdDB = ICD.getICD();
                // The ICD database is re-indexed too, but only when one is attached.
                if (icdDB != null) schemaManager.recreateIndexes(null, icdDB, false);
            }
            catch (Exception e)
            {
                Logger.error(this.getClass().getSimpleName(), e);
            }
            finally
            {
                _view.finishWorkInProgress();
            }
        }

        // The inactivity lock is armed for the user now logged in.
        _system.initializeTimeoutService(_username, _server, Settings.INACTIVITY_TIMEOUT_MINUTES.getValueAsInt());
        return startDashboardOrPatientListPresenter();
    }

    /**
     * This will start the dashboard presenter if the flag is set, otherwise
     * it will start the patient list presenter.
     */
    private boolean startDashboardOrPatientListPresenter()
    {
        try
        {
            if(Settings.ENABLEWORKERDASHBOARD.getValueAsBoolean())
            {
                WorkerDashboardPresenter dashboardPresenter = new WorkerDashboardPresenter(_pcstate);
                // The busy view is closed before the dashboard is checked.
                _view.finishWorkInProgress();

                // If the presenter was successfully created start the view
                if (dashboardPresenter.isValid())
                {
                    _view.startView(ViewTypes.Dashboard, dashboardPresenter);
                    _view.close();
                    return true;
                }

                // Otherwise remove it from the cache
                PresenterEngine.removePresenter(dashboardPresenter.hashCode());
            }
            else
            {
                PatientListPresenter presenter = new PatientListPresenter(_view, _pcstate);

                if (presenter.isValid())
                {
                    _view.startView (ViewTypes.PatientList, presenter);
                    _view.close ();
                    return true;
                }

                // Otherwise remove it from the cache
                PresenterEngine.removePresenter(presenter.hashCode());
            }
        }
        catch (RuntimeException e)
        {
            // A runtime exception is logged and false sends the caller to the failure path.
            Logger.error(logTag(), e);
        }

        return false;
    }

    /**
     * Shows one of three outcomes, each ending in the maintenance menu: an invalid database (mode
     * 1, with a renew or restore message), a stored login error (mode 1), or a generic problem
     * (mode 4). An incorrect clock skips all three.
     */
    private void onStartInitialPresenterFail()
    {
        // Set the default agent so it is not null
        try
        {
            // _pcstate may be null or left from an earlier login when the failure came early, so
            // any exception is logged and ignored.
            _pcstate.Agent.setAgentID(_accountID);
        }
        catch (Exception e)
        {
            Logger.warning(logTag(), e.getMessage());
        }
        
        // If the clock time was not correct, don't want to log out
        // Just leave them on this screen so they can not modify data
        if(!_clockSettingIsOk)return;            
        
        // Database validity is checked first, so an invalid database takes priority over any
        // _loginErrorMessage.
        if(!validateDB())
        {
            if(_tellUserToRenewIfError) 
            {
                if (hasUnsyncedData() && hasLegacyDB())
                {
                    // Force refresh on login screen
                    Settings.LAST_USERNAME.setValue(null);
                    // With the last server and account cleared, the next login compares as changed
                    // and goes through the user switch path.
                    Settings.LAST_SERVER.setValue(null);
                    Settings.LAST_ACCOUNTID.setValue(null);
                    String msg = "If you have un-synced visits, do the following:\n" + ResourceString.MX_SchemaMismatchLogin.toString();
                    _view.showMessageBox(msg, IBaseView.IconType.WARNING);                    
                }
                else
                {
                    String msg = ResourceString.MX_DatabaseNeedsSetUp.toString(); //There's no point trying to restore data
                    _view.showMessageBox(msg, IBaseView.IconType.INFO);
                }
            }

            MaintenanceMenuPresenter mm = new MaintenanceMenuPresenter(_pcstate, true, 1);
            _view.startView(ViewTypes.MaintenanceDatabase, mm);
        }
        else if (!_loginErrorMessage.contentEquals(""))
        {
            _view.showMessageBox(_loginErrorMessage, IBaseView.IconType.ERROR);
            MaintenanceMenuPresenter mm = new MaintenanceMenuPresenter(_pcstate, true, 1);
            _view.startView(ViewTypes.MaintenanceDatabase, mm);
        }
        else
        {
        	_view.showMessageBox(ResourceString.MX_LoginProblemRequiresMaint.toString(), IBaseView.IconType.ERROR);
        	MaintenanceMenuPresenter mm = new MaintenanceMenuPresenter(_pcstate, true, 4);
        	_view.startView(ViewTypes.MaintenanceDatabase, mm);
        }
    }

    /**
     * The application can be canceled part way through its work during the save of a visit.
     * If this has happened, the Settings record contains the CSvID of the visit that needs
     * to be paused, and the database will be updated when the user logs in.
     */
    private void checkIfVisitRecoveryIsNeeded(IDatabase db)
    {
        // Check for a visit csvid setting value, if there is any
        // value do the recovery operation
        int csvID = Settings.RECOVERYCCSVID.getValueAsInt();
        // Zero or a negative value means no visit is waiting for recovery.
        if(csvID <= 0)
        {
            // nothing to do
            return;
        }

        //sanity check
        if(!Settings.RECOVERY_ENABLE.getValueAsBoolean())
        {
            // We have a saved value but it is not recovery mode so reset to zero
            Settings.RECOVERYCCSVID.setValue("0");
            return;
        }
        
        // A Pause event is only added after an IN event. Otherwise the stored id is cleared with
        // nothing written.
        if (!new VisitClockQuery(db).lastEventIsINEvent(csvID))
        {
            Logger.info(logTag(), "Pause event U was not added to the VisitClock due to IN event not present - csvid = " + csvID);
            Settings.RECOVERYCCSVID.setValue("0");
            return;
        }

        Logger.warning(logTag(), "Recovery needed for visit " + csvID);
        _view.showMessageBox(ResourceString.PatientList_recoverywarning.toString(), IBaseView.IconType.WARNING);

        try
        {
            _view.startWorkInProgress("Recovering Visit");

            // Get the pcstate for the correct visit
            _pcstate.refreshPatientEpisodeAndVisit(csvID);
            
            // Do everything in a transaction to be safe
            db.beginTransaction();

            // Late visits get the Pause event against the visit date. Other visits go through
            // VisitClockHelper.
            if (_pcstate.Visit.isLateVisit())
            {
                new VisitClockQuery(db).insertEventForLateVisit(csvID, VisitClockEvent.Pause, _pcstate.Visit.getVisitDate(),
                        Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean());
            }
            else
            {               
                    VisitClockHelper.insertVisitClockEvent(new VisitClockQuery(db), VisitClockEvent.Pause, csvID, db,
                        Settings.CAPTUREVISITTIMESECONDS.getValueAsBoolean());
            }
            
            // The status change sits in the same transaction as the clock event, so both are
            // written or neither is.
            VisitTools.setVisitStatus(db, _pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(),
                  com.zenlano.pc.constants.VisitStatus.Paused, null, null);

            db.commitTransaction();

            // Cleanup
            _pcstate.clearAllExceptAgent();
            
            // Reset the saved value back to the unused state
            Settings.RECOVERYCCSVID.setValue("0");
        }
        catch (Exception e)
        {
            // Something went wrong, don't reset the saved value so the user
            // can try and recover again next time they log in
            db.rollbackTransaction();
            // The transaction is rolled back and the stored id is left in place for the next
            // login. The wrapped exception makes onLoginSuccessful return false.
            throw new MobileException(e);
        }
        finally
        {
            _view.finishWorkInProgress();
        }
    }

    private void startChangePassword(ChangePasswordPresenter.Mode mode)
    {
        _view.startView(ViewTypes.LoginChangePassword, new ChangePasswordPresenter(mode));
    }

    private void startMenuResetPassword()
    {
        ResetPasswordPresenter resetPasswordPresenter =
            new ResetPasswordPresenter(Settings.SERVER_CODE.getValue(),
                                       Settings.USERNAME.getValue(),
                                       Settings.ACCOUNT_ID.getValueAsInt());
        _view.startView(ViewTypes.ResetPassword, resetPasswordPresenter);
    }

    /**
     * This method fires up the AddAccountPresenter(). If no valet bagged
     * settings exist then it creates the presenter using the default
     * constructor, otherwise it passes the valet bagged server code
     * and user name.
     */
    private void startAddAccount()
    {
        AddAccountPresenter presenter;
        if (Settings.VALET_SHOWREGISTERUSER.getValueAsBoolean())
            presenter = new AddAccountPresenter(Settings.VALET_SERVERCODE.getValue(), Settings.VALET_USERNAME.getValue());
        else
            presenter = new AddAccountPresenter();
        _view.startView(ViewTypes.LoginAddAccount, presenter);
    }

    private void startSwitchAccount()
    {
        _view.startView(ViewTypes.LoginSwitchAccount,new ManageAccountsPresenter());
    }

    /**
     * Start the registration view with the server code
     */
    private void startRegistration()
    {
        // Registration starts with the stored server code and an empty second argument.
        _view.startView (ViewTypes.Registration , new PCRegistrationPresenter (Settings.SERVER_CODE.getValue(), ""));
    }

    @Override
    public void onBackRequested()
    {
        // Ensure the app gets closed correctly here
        _view.close();
        BusinessApplication.getApplication().prepareApplicationForShutdown();
    }

    private void askIfUserWouldLikeToRestore() throws AbortException
    {
        String dbFullName = BusinessApplication.getApplication().getDatabasePath();
        String dbBackupName = DatabaseFunctions.getDBStore(_system
             .Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.MAINDATABASEBACKUP),
             PCDatabaseFunctions.getBackupFilename());
        {
            File backup = new File(dbBackupName);
            // This is reset on each call, so only the latest prompt's choice counts.
            _tellUserToRenewIfError = true;

            // With no readable backup, nothing is asked and the renew message stays enabled.
            if( backup.exists() && backup.canRead())
            {
                ResourceString returnChoice = null;
                long lastModified = backup.lastModified();
                HDateTime renewTime = new HDateTime(lastModified);
                // The backup file's last-modified time is shown as the date of the data it holds.
                String renewDateTime = HDateTime.DateFormat_MDY_HM_AMPM.format(renewTime);
                String message = String.format(ResourceString.RENEW_WARNING.toString(), renewDateTime);
                String msg3 = ResourceString.RENEW_WARNING_2.toString();

                returnChoice = _view.showMessageBox(message, new ResourceString[] {
                                                                                  ResourceString.ACTION_RESTORE,
                                                                                  ResourceString.ACTION_RENEW_ERASE},
                                                                                  IBaseView.IconType.QUESTION);

                if(returnChoice == ResourceString.ACTION_RESTORE)
                {
                    restoreDB(dbFullName, dbBackupName);
                }
                else if (returnChoice == ResourceString.ACTION_RENEW_ERASE)
                {
                    // Ask again for good measure
                    returnChoice = _view.showMessageBox(msg3, new ResourceString[] 
                                                       { ResourceString.ACTION_RESTORE,
                                                          ResourceString.ACTION_RENEW_ERASE},
                                                       IBaseView.IconType.QUESTION);
                    if(returnChoice == ResourceString.ACTION_RESTORE)
                    {
                        restoreDB(dbFullName, dbBackupName);
                    }
                    else if (returnChoice == ResourceString.ACTION_RENEW_ERASE) {
                        // This is only cleared after renew/erase is picked twice.
                        // onStartInitialPresenterFail then skips the renew or restore message and
                        // goes straight to the maintenance menu.
                        _tellUserToRenewIfError = false;
                    }
                }

                // A null choice from either dialog means it was dismissed without picking. The
                // AbortException is caught in onClickLoginButton, which ends the attempt with no
                // message and skips the failure screen.
                if(returnChoice==null){
                    // Throw AbortException to allow calling code to handle the
                    // rest of the behavior accordingly
                    throw new AbortException();
                    }
            }
         }
    }

    private void restoreDB(String originalDBName, String dbBackupName)
    {
        // There is a backup that can be restored
        try
        {
           _view.startWorkInProgress("Restore", "Restoring database");
           // This overwrites the live database file with the backup, then reopens it.
           FileUtils.copy(dbBackupName, originalDBName );
           BusinessApplication.getApplication().getDatabase().open(_system.RunningApplication().getDBPassword());
        }
        catch (IOException e)
        {
            // A copy failure is only logged, and the caller goes on to the validity check.
            Logger.warning(logTag(), e);
        }
        finally
        {
             _view.finishWorkInProgress();
        }
    }

    private List<Object> checkAllIndexes(List<ITableInfo> tables, List<Object> indexNames)
    {
        for(ITableInfo table : tables)
        {
            if (table.getIndexes() != null)
            {
                for(Object indexName : table.getIndexes().keySet())
                {
                    if(!indexNames.contains(indexName))
                    {
                        indexNames.add(indexName);
                    }
                    else
                    {
                        // Display a dialog so the user can see who to contact
                        _view.showMessageBox("Duplicate Index found", IBaseView.IconType.ERROR);
                        Logger.error("Indexing", "DUPLICATE INDEX!!!!!! FIX ME!");
                    }
                }
            }
        }
        return indexNames;
    }
    
    // The duplicate index check is currently disabled
    private void checkForDuplicateIndex()
    {
    }

    /**
     * Deletes the database if it is not valid.
     * 
     * @return True if the database is valid, false if it was deleted or the check failed
     */
	private boolean checkDatabaseAndDeleteIfInvalid(IDatabase db)
    {
        try
        {
            // Any exception returns false without deleting. The caller then fetches and reopens
            // the database anyway.
            if (!db.isValid())
            {
                Logger.warning(logTag(), "Database is not valid - deleting");
                AccountManagement.deleteDatabase();
                return false;
            }
            else
            {
                Logger.info(logTag(), "Database is valid");
                return true;
            }
        }
        catch (Exception e)
        {
            Logger.warning(logTag(), e);
            return false;
        }
    }

    // No startup validations are currently performed
    private void performStartupValidations()
    {
    }
}
