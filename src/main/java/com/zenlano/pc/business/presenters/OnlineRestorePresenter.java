/*
 * Runs an online restore session and turns its task changes and progress into on-screen feedback.
 * The constructor reads table counts from the schema and computes how much of the progress bar
 * each download pass fills. As the session moves between actions, setCurrentTask updates the step
 * icons, the progress bar visibility and the background notification, and it counts DOWNLOADING
 * entries. onUpdateProgress uses that count to map progress onto the bar. On success the settings
 * are reloaded, and the success message depends on which backup sessions exist on the device.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.pc.db.query.OnlineBackupSessionsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.interfaces.lw.OnlineBackupSessions;

import java.util.List;

public class OnlineRestorePresenter extends PCFalconSessionBasePresenter
{
    /**
     * Presenter IDs linked to the two steps in UserSteps.
     */
    public static final int CHECK_CONNECTING = 1;
    public static final int CHECK_DOWNLOADING = 2;
    
    /**
     * Number of times the DOWNLOADING action has started; 1 selects the first-pass scaling in
     * onUpdateProgress, and any other value selects the later one.
     */
    private int _downloadedTimes = 0;
    private float _ratioRenew;
    private float _percentageIfRenewComplete;
    private float _ratioSync;
    
    private final ISchema _schema;
    
    public OnlineRestorePresenter(PCState pcstate)
    {
        super(pcstate, "Online Restore", "Renew", UserSteps.values());
        
        _schema = BusinessApplication.getApplication().getSchema();
        calculateDownloadRatios();
    }
    
    /**
     * The two user-visible steps; each index selects that step's slot in _taskIcons.
     */
    private enum UserSteps implements ITask
    {
        CONNECTING (0, CHECK_CONNECTING),
        DOWNLOADING (1, CHECK_DOWNLOADING);
        
        private final int _index, _presenterID;
        
        private UserSteps(final int index, final int linkID)
        {
            _index = index;
            _presenterID = linkID;
        }
        
        public int getPresenterID()
        {
            return _presenterID;
        }

        public int getIndex()
        {
            return _index;
        }
    }
    
    private void calculateDownloadRatios()
    {
        final List<ITableInfo> renewTables = _schema.getRenewTables();
        final List<ITableInfo> syncTables = _schema.getDownloadSyncTables();
        
        // the renew pass covers both the renew and the sync tables
        final float numRenew = (float) renewTables.size() + syncTables.size();
        final float numSyncTables = syncTables.size();
        // Sync tables are counted twice in the total, once in each pass.
        final float totalTables = numRenew + numSyncTables;
        
        // Example: 10 renew and 5 sync tables give numRenew 15, numSyncTables 5 and total 20, so
        // _ratioRenew is 0.75, _percentageIfRenewComplete is 75 and _ratioSync is 0.25.
        _ratioRenew = numRenew / totalTables;
        _percentageIfRenewComplete = _ratioRenew * 100;
        _ratioSync = numSyncTables / totalTables;
    }
    
    @Override
    protected void startFalconSession()
    {
        _pcFalconSession.startOnlineRestore();
        _system.BackgroundService().setBusyNotification("Starting Restore...");
    }
    
    @Override
    public void onSessionSuccessful()
    {
        super.onSessionSuccessful();
        setResultCode(BasePresenter.ResultCodes.Save);
        Settings.reloadSettings();
        // reassign the agent ID after the restore
        _pcstate.Agent.setAgentID(_pcstate.Agent.getAgentID());
        _system.BackgroundService().setIdleNotification("Online Restore Complete");
    }
    
    @Override
    public String getSuccessMessage()
    {
        String renewText;
        final int schemaVersion = _schema.getSchemaVersion();
        final OnlineBackupSessionsQuery obsQuery = new OnlineBackupSessionsQuery(_db);
        // Looks for a session with the current schema version and, separately in the test below,
        // for any newest session at all.
        final OnlineBackupSessions renewSessionVerified = obsQuery.getNewestSession(schemaVersion);
        // Having no session at all takes priority over a version mismatch; the base message is
        // used only when a session of the current schema version exists.
        if (obsQuery.getNewestSession() == null)
            renewText = "Renew Complete. A backup file was not found but the database has been successfully renewed.";
        else if( renewSessionVerified == null)
            renewText = "Renew Complete. The Online Restore contains a different schema version than currently exists on the device but the database has been successfully renewed.";
        else
            renewText = super.getSuccessMessage();
        return renewText;
    }
    
    @Override
    public void onSessionAborted(final Throwable ex)
    {
        // Only end-user errors change the background notification; every abort still goes on to
        // the base handling.
        if (ex instanceof FalconEndUserException)
            _system.BackgroundService().setIdleNotification("An error occurred during the Online Restore");
        super.onSessionAborted(ex);
    }
    
    @Override
    public void onUpdateProgress(int progress)
    {
        // Progress is drawn only while downloading.
        if (_currentTask != IFalconSessionCaller.CurrentAction.DOWNLOADING) return;
        // The first pass fills 0 up to _percentageIfRenewComplete and later passes fill the rest;
        // with the 0.75/0.25 example, progress 40 gives 30 on the first pass and 75 + 10 = 85
        // after it. A count of 0 or 2 and up takes the second branch.
        _progressBarPercent = _downloadedTimes == 1 ? (int)(progress * _ratioRenew) : (int)(_percentageIfRenewComplete + progress * _ratioSync);
        // The view update is posted to the business thread instead of being made on the calling
        // thread.
        BusinessApplication.getApplication().postBusiness(new Runnable()
            {
                public void run()
                {
                    _view.setProgressPercent(1001, _progressBarPercent);
                }
            });
    }
    
    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction currentTask)
    {
        // Holds the task lock while _currentTask and the icons change, so the switch and the
        // refresh see the same task.
        synchronized (_currentTaskLock)
        {
            _currentTask = currentTask;
            switch (_currentTask)
            {
                case CONNECTING:
                case AUTHENTICATING:
                case COMPATIBILITY:
                    _system.BackgroundService().setBusyNotification("Online Restore in progress...");
                    // While connecting, the connecting step gets icon 1022; once an upload or
                    // download action starts, it gets 1020 and the downloading step gets 1022.
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1022;
                    break;
                case UPLOADING:
                case UPLOAD_CLEANUP:
                case DOWNLOAD_DELETE:
                case DOWNLOAD_COMMIT:
                    _view.setVisible(1001, IBaseView.VisibilityType.VISIBLE);
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1022;
                    break;
                case DOWNLOADING:
                    // Counts the passes that onUpdateProgress uses to pick its scaling.
                    ++_downloadedTimes;
                    break;
                case INDEXING:
                case COMPACTING:
                case FINAL_CLEANUP:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);
                    break;
                case NOTHING:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);
                    // NOTHING resets every step icon and hides the progress bar.
                    for (int i=0; i<_taskIcons.length; ++i)
                        _taskIcons[i] = 1021;
                    break;
            }
            
            refreshUIonBusinessThread();
        }
    }
}
