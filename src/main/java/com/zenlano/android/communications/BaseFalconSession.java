package com.zenlano.android.communications;

import com.google.gson.Gson;
import com.zenlano.android.communications.messages.BaseMessageV19;
import com.zenlano.android.communications.messages.Messages;
import com.zenlano.android.communications.messages.RegisterUserV19;
import com.zenlano.android.communications.messages.result.RegisterUserResultBase;
import com.zenlano.core.KeyStorageMulti;
import com.zenlano.core.Logger;
import com.zenlano.core.MobileKeysCollection;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ISettings;
import com.zenlano.interfaces.ISystemAPI;
import com.zenlano.interfaces.IUserCredentials;
import com.zenlano.interfaces.constants.EncryptionKeyType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One conversation with the Falcon server on behalf of a user: registration and password messages
 * run on the caller's thread; the sessions of the subclass (sync, renew ...) run on _falconThread,
 * start with startCommunication, report through the caller interface and end with endSession.
 */
public abstract class BaseFalconSession implements IFalconSession
{
    protected enum SchemaMismatchType
    {
        NONE,
        VERSION_MISMATCH_DB_INCORRECT,
        VERSION_MISMATCH_DB_MISSING,
        VERSION_MISMATCH_SERVER
    }

    /** The server's clock at the start of the session and how far the device's clock is ahead. */
    protected static final class ClockDiscrepancy
    {
        public final HDateTime ServerTimestamp;
        public final long MillisecondsAheadOfServer;

        ClockDiscrepancy(long serverTime, long deviceTime)
        {
            ServerTimestamp = new HDateTime(serverTime);
            MillisecondsAheadOfServer = deviceTime - serverTime;
        }
    }

    private static final String LOG_TAG = "Falcon";
    private static final String DEVICE_ID_SETTING = "FALCON_DEVICE_ID";

    protected IDatabase _db;
    protected ISchema _schema;
    protected final IApplication _application;
    protected final ISystemAPI _system;
    protected final IFalconSessionCaller _callerInterface;
    protected IFalconSessionState _falconSessionState;
    protected volatile Thread _falconThread;
    protected int _agentId;
    protected ClockDiscrepancy _clockDiscrepancy = null;
    protected int _schemaDbVersion;
    protected int _schemaFileVersion;
    protected int _schemaServerVersion;
    protected boolean _schemaVersionMismatch = false;
    protected boolean _autoLogFileUpload = false;
    protected boolean _communicationSessionSuccessful = false;

    private long _startTime = System.currentTimeMillis();
    private FalconCommunicationType _communicationType;
    private RegisterUserResultBase _registrationResult = null;
    private String _authenticationInfo = null;
    private boolean _abortReported = false;

    protected BaseFalconSession(IDatabase db, IFalconSessionCaller callerInterface, int agentId, IApplication application)
    {
        _db = db;
        _callerInterface = callerInterface;
        _agentId = agentId;
        _application = application;
        _system = application.getSystem();
    }

    //-------------------------------------------------------------------------------------------
    // hooks of the application's session
    //-------------------------------------------------------------------------------------------
    protected abstract void onRecreateDatabase() throws IOException;

    protected abstract void onShowSchemaMismatch(boolean isSchemaFileVersionAvailable, SchemaMismatchType schemaVersionStatus);

    protected abstract void onSaveServerSchemaVersion();

    protected abstract void onFalconServerSuccessfullyContacted(String currentUrl);

    protected abstract void updateLastCheckIn();

    //-------------------------------------------------------------------------------------------
    // session life
    //-------------------------------------------------------------------------------------------
    @Override
    public IFalconSessionCaller sessionCaller()
    {
        return _callerInterface;
    }

    @Override
    public IFalconSessionState sessionState()
    {
        return _falconSessionState;
    }

    private void setTask(IFalconSessionCaller.CurrentAction action)
    {
        if (_callerInterface != null)
            _callerInterface.setCurrentTask(action);
    }

    /**
     * Measures the clock difference to the server and authenticates the logged-in user. When the
     * server says the password must change, the caller is told and the session stops.
     */
    @Override
    public void startCommunication(FalconCommunicationType type) throws FalconEndUserException
    {
        _communicationType = type;
        _startTime = System.currentTimeMillis();
        setTask(IFalconSessionCaller.CurrentAction.CONNECTING);
        FalconResponse rtc = _falconSessionState.exchange(Messages.RtcRequest, (byte) 1, Collections.<String, String>emptyMap(), null);
        _clockDiscrepancy = new ClockDiscrepancy(Long.parseLong(rtc.getHeader("ServerTime")), System.currentTimeMillis());

        setTask(IFalconSessionCaller.CurrentAction.AUTHENTICATING);
        IUserCredentials credentials = _application.getUserCredentialCache();
        if (credentials == null)
            throw new FalconEndUserException("Please log in before contacting the server.");
        FalconResponse auth = _falconSessionState.authenticate(credentials.getUsername(), credentials.getLoginPassword(), type);
        _authenticationInfo = auth.getHeader("AuthInfo");
        onFalconServerSuccessfullyContacted(_falconSessionState.getUrl());
        updateLastCheckIn();
        if ("Y".equalsIgnoreCase(auth.getHeader("PWForceChange")))
        {
            setTask(IFalconSessionCaller.CurrentAction.PROMPT_FORCEPASSWORDCHANGE);
            throw new FalconAbortedException();
        }
    }

    @Override
    public void propagateBackgroundException(Exception ex)
    {
        Logger.warning(LOG_TAG, ex);
        _abortReported = true;
        if (_callerInterface != null)
            _callerInterface.onSessionAborted(ex);
    }

    public void endSession()
    {
        endSession(_communicationSessionSuccessful);
    }

    /** Reports the outcome once; a failure already reported through propagateBackgroundException is not repeated. */
    @Override
    public void endSession(boolean success)
    {
        if (_callerInterface == null)
            return;
        if (success)
            _callerInterface.onSessionSuccessful();
        else if (!_abortReported)
            _callerInterface.onSessionAborted(new FalconAbortedException());
    }

    public long getElapsedTime()
    {
        return System.currentTimeMillis() - _startTime;
    }

    /** Stops the session and waits for its thread, unless called from that thread. */
    public void stop()
    {
        stopWithoutWait();
        waitForSessionToComplete();
    }

    public void stopWithoutWait()
    {
        if (_falconSessionState != null)
            _falconSessionState.abort();
    }

    public void waitForSessionToComplete()
    {
        Thread thread = _falconThread;
        if (thread == null || thread == Thread.currentThread())
            return;
        try
        {
            thread.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
    }

    /** HTTP keeps no connection open between messages, so there is nothing to close. */
    public void finishConnection()
    {
    }

    /** Rolls back every transaction the session's thread left open on the database. */
    protected void rollbackAnyTransaction()
    {
        try
        {
            for (int i = 0; _db != null && _db.inTransaction() && i < 16; i++)
                _db.rollbackTransaction();
        }
        catch (RuntimeException e)
        {
            Logger.error(LOG_TAG, e);
        }
    }

    protected void recreateDatabase() throws IOException
    {
        onRecreateDatabase();
    }

    /** Sends the session's type, duration and outcome; a failure is only logged. */
    protected void sendCommunicationMetrics()
    {
        try
        {
            Map<String, Object> metrics = new HashMap<String, Object>();
            metrics.put("type", String.valueOf(_communicationType));
            metrics.put("elapsedMilliseconds", getElapsedTime());
            metrics.put("successful", _communicationSessionSuccessful);
            _falconSessionState.exchange(Messages.CommunicationsMetrics, (byte) 1, Collections.<String, String>emptyMap(),
                    new Gson().toJson(metrics).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            Logger.warning(LOG_TAG, e);
        }
    }

    /**
     * Compares the server's schema version with the database's (or, when the database is about to
     * be rebuilt from the schema file, with the file's). Sync (checkSchemaFile false) tolerates an
     * older database as VERSION_MISMATCH_SERVER: completed work is uploaded, nothing downloaded.
     */
    protected SchemaMismatchType isSchemaMismatch(boolean checkSchemaFile, boolean isFreshRenew, boolean renewlessEnabled)
    {
        onSaveServerSchemaVersion();
        SchemaMismatchType result;
        if (isFreshRenew)
            result = _schemaFileVersion == _schemaServerVersion ? SchemaMismatchType.NONE : SchemaMismatchType.VERSION_MISMATCH_DB_MISSING;
        else if (_schemaDbVersion == _schemaServerVersion)
            result = SchemaMismatchType.NONE;
        else if (_schemaDbVersion < _schemaServerVersion && (!checkSchemaFile || renewlessEnabled && _schemaFileVersion == _schemaServerVersion))
            result = SchemaMismatchType.VERSION_MISMATCH_SERVER;
        else
            result = SchemaMismatchType.VERSION_MISMATCH_DB_INCORRECT;
        if (result != SchemaMismatchType.NONE && result != SchemaMismatchType.VERSION_MISMATCH_SERVER)
            onShowSchemaMismatch(_schemaFileVersion > 0, result);
        return result;
    }

    //-------------------------------------------------------------------------------------------
    // addresses and names
    //-------------------------------------------------------------------------------------------
    protected String createUserAgentString()
    {
        return String.format("PointCare/%s (Android %s; %s)", _system.Application().getProgramVersion(),
                _system.Device().getOSRelease(), _system.Device().getModel());
    }

    /** The first configured Falcon host; a host without a scheme is reached over https. */
    protected String getDefaultFalconUrl()
    {
        String host = _system.Application().getDefaultFalconHosts()[0].trim();
        return host.contains("://") ? host : "https://" + host;
    }

    protected String getChannelName()
    {
        return _application.isPlayStoreVersion() ? "PlayStore" : "Enterprise";
    }

    public String getAuthenticationInfoMessage()
    {
        return _authenticationInfo;
    }

    //-------------------------------------------------------------------------------------------
    // log file
    //-------------------------------------------------------------------------------------------
    /** Sends the log files, oldest name first, as one text. */
    protected void uploadLogFile() throws FalconEndUserException, IOException
    {
        setTask(IFalconSessionCaller.CurrentAction.UPLOADING_LOGFILE);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        String[] names = new File(Logger.getLogDirPath()).list();
        if (names != null)
        {
            Arrays.sort(names);
            for (String name : names)
                log.write(Files.readAllBytes(new File(Logger.getLogDirPath(), name).toPath()));
        }
        _falconSessionState.exchange(Messages.UploadLogFile, (byte) 1,
                Collections.singletonMap("FileName", "pointcare-" + _agentId + ".log"), log.toByteArray());
    }

    public void startLogFileUploadSession()
    {
        _falconThread = new Thread()
        {
            public void run()
            {
                try
                {
                    startCommunication(FalconCommunicationType.UploadFiles);
                    uploadLogFile();
                    _communicationSessionSuccessful = true;
                }
                catch (Exception ex)
                {
                    propagateBackgroundException(ex);
                }
                finally
                {
                    endSession();
                }
            }
        };
        _falconThread.setDaemon(true);
        _falconThread.setName("Log Upload Thread");
        _falconThread.start();
    }

    //-------------------------------------------------------------------------------------------
    // registration and passwords (on the caller's thread)
    //-------------------------------------------------------------------------------------------
    /**
     * Registers this device for the user with the agency's one-time setup code; the server answers
     * with the user's keys and agent id, which are stored locked with the password.
     */
    public void registerDeviceAndUser(String username, String setupCode, String password) throws FalconEndUserException
    {
        FalconSessionMessageHelperV19.RegisterUserParamsV19 params = new FalconSessionMessageHelperV19.RegisterUserParamsV19();
        params.registrationCode = setupCode;
        params.password = password;
        params.deviceId = getDeviceId();
        params.deviceToken = getDeviceId();
        params.devicePersistentInfo = _system.Device().getModel() + ";" + _system.Device().getOSRelease();
        params.authorizedUsername = username;

        RegisterUserResultBase result = new RegisterUserV19(_falconSessionState, params).sendMessage();
        _registrationResult = result;
        _agentId = result._agentId;
        KeyStorageMulti.storeUserKeys(_falconSessionState.getServerCode(), _agentId, username, password, result._keys);
        if (_callerInterface != null)
            _callerInterface.showMessageBox("The device and user " + username + " are registered.",
                    IBaseView.IconType.INFORMATION, IBaseView.FalconResponseType.UNDEFINED);
    }

    public RegisterUserResultBase getUserRegistrationResult()
    {
        return _registrationResult;
    }

    /** Stores whether the server asked for a password change at the next login. */
    public void updatePasswordForceChangeSetting(String passwordForceChangeHeader)
    {
        _application.getSettings().setValue("PW_CHANGE_REQUIRED", "Y".equalsIgnoreCase(passwordForceChangeHeader) ? "Y" : "N",
                ISettings.SettingType.ENV);
    }

    /**
     * Changes the password on the server and then the local key lock; the outcome is shown on the
     * view. Returns whether the password was changed.
     */
    public boolean changePassword(IBaseView view, String oldPassword, String newPassword)
    {
        IUserCredentials credentials = _application.getUserCredentialCache();
        try
        {
            Map<String, Object> body = new HashMap<String, Object>();
            body.put("username", credentials.getUsername());
            body.put("oldPassword", oldPassword);
            body.put("newPassword", newPassword);
            _falconSessionState.exchangeJson(Messages.ChangePasswordRequest, body,
                    Messages.ChangePasswordResponse, Collections.<String, String>emptyMap());
        }
        catch (FalconEndUserException | RuntimeException e)
        {
            Logger.warning(LOG_TAG, e);
            view.showMessageBox(e.getMessage(), IBaseView.IconType.ERROR);
            return false;
        }
        KeyStorageMulti.changePassword(_falconSessionState.getServerCode(), _agentId, oldPassword, newPassword);
        credentials.setLoginPassword(newPassword);
        view.showMessageBox("Your password has been changed.", IBaseView.IconType.INFORMATION);
        return true;
    }

    /**
     * Sets a new password with a setup code from the agency; the server answers with the user's
     * keys, which are stored again locked with the new password.
     */
    public void resetPassword(IBaseView view, String username, String registrationCode, String newPassword) throws FalconEndUserException
    {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("username", username);
        body.put("registrationCode", registrationCode);
        body.put("newPassword", newPassword);
        FalconResponse response = _falconSessionState.exchangeJson(Messages.ResetPasswordRequest, body,
                Messages.ResetPasswordResponse, Collections.<String, String>emptyMap());
        MobileKeysCollection keys = BaseMessageV19.readKeys(response.getBody());
        RegisterUserResultBase result = new RegisterUserResultBase();
        MobileKeysCollection.checkForRequiredkeys(result, keys, EncryptionKeyType.UserEncryptionKey,
                EncryptionKeyType.UserSignatureKey, EncryptionKeyType.UserDatabaseKey);
        KeyStorageMulti.storeUserKeys(_falconSessionState.getServerCode(), _agentId, username, newPassword, keys);
    }

    /** A random id made once per installation. */
    private String getDeviceId()
    {
        ISettings settings = _application.getSettings();
        String id = settings.getValue(DEVICE_ID_SETTING, ISettings.SettingType.CONFIG);
        if (Utilities.isNullOrEmpty(id))
        {
            id = UUID.randomUUID().toString();
            settings.setValue(DEVICE_ID_SETTING, id, ISettings.SettingType.CONFIG);
        }
        return id;
    }
}
