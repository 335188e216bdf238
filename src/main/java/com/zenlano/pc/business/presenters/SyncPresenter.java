/*
 * Runs a sync session through the base session presenter and mirrors its progress on screen and in
 * the background notification. startFalconSession starts the sync with the chosen download tables.
 * The session then reports each phase to setCurrentTask, which updates four step icons under
 * _currentTaskLock, and ends in onSessionSuccessful or onSessionAborted. A success records
 * schema-migration completion, sets the Save result and applies the refresh flags, and only then
 * does performAdditionalTaskBeforeClose schedule wound image uploads.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.EvvException;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCFalconSessionUtility;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.SchemaMigrations.AutomaticSchemaUpgradeHelper;
import com.zenlano.pc.business.WoundImageHelper;

import java.io.IOException;
import java.util.List;

/***************************************************************************************
 * 
 * Implement FalconSession Presenter
 *
 ***************************************************************************************/
public class SyncPresenter extends PCFalconSessionBasePresenter 
{
    static final public int CHECK_CONNECTING = 1;
    static final public int CHECK_UPLOADING = 2;
    static final public int CHECK_DOWNLOADING = 3;
    static final public int CHECK_CLEAN_UP = 4;

    /**
     * Both refresh flags reach UpdateRefreshSettings only on success, so the setters must be
     * called before the session finishes; otherwise false is applied.
     */
    private boolean _fullRefresh = false;
    private boolean _scheduledSelectiveRefresh = false;

    private List<String> _downloadTables = null;
    private WoundImageHelper _woundImageHelper;

    private boolean _sessionSuccessful = false;

    public SyncPresenter(PCState pcState, WoundImageHelper woundImageHelper)
	{ 
		super(pcState, "Sync", "Sync", UserSteps.values());

        // This uses _db and _pcstate right after super, so the base constructor must already have
        // set them; the helper supplies the list of tables to download.
        AutomaticSchemaUpgradeHelper helper = new AutomaticSchemaUpgradeHelper(_db,_pcstate);
        commonConstructor(helper.getDownloadTables(), woundImageHelper);
	}


    public SyncPresenter(PCState pcState, List<String> downloadTables, WoundImageHelper woundImageHelper)
    {
        super(pcState, "Sync", "Sync", UserSteps.values());
        commonConstructor(downloadTables, woundImageHelper);

    }

    private void commonConstructor(List<String> downloadTables, WoundImageHelper woundImageHelper)
    {
        _downloadTables = downloadTables;
        _woundImageHelper = woundImageHelper;
    }

    public void setFullRefresh(boolean fullRefresh)
    {
        _fullRefresh = fullRefresh;
    }

    public void setScheduledSelectiveRefresh(boolean scheduledSelectiveRefresh)
    {
        _scheduledSelectiveRefresh = scheduledSelectiveRefresh;
    }



	@Override
	protected void startFalconSession()
	{
         // Cleared at every start, so a success from an earlier run cannot trigger image uploads
         // after a later run fails.
         _sessionSuccessful = false;
        _pcFalconSession.startSync(_downloadTables);
        _system.BackgroundService().setBusyNotification("Starting Sync...");
    }

    @Override
    public void onSessionAborted(Throwable ex)
    {
    	// Only these two exception types put the error text in the idle notification; any other
    	// error goes straight to the base handling.
    	if ((ex instanceof FalconEndUserException) || (ex instanceof EvvException))
    	{
    		_system.BackgroundService().setIdleNotification("An error occurred during the Sync");
    	}
        
        super.onSessionAborted(ex);
    }

    @Override
    public void onSessionSuccessful()
    {
        // The base success handling runs first, before migration completion is recorded and the
        // result code is set.
        super.onSessionSuccessful();

        // schemamigrations: telling helper we are done
        AutomaticSchemaUpgradeHelper helper = new AutomaticSchemaUpgradeHelper(_db,_pcstate);
        helper.markSyncRefreshCompleted();

        setResultCode(ResultCodes.Save);
        _system.BackgroundService().setIdleNotification("Sync Complete");
        UpdateRefreshSettings(_fullRefresh,_scheduledSelectiveRefresh);

        _sessionSuccessful = true;
    }

    @Override
    public void performAdditionalTaskAfterUploadCompleted() throws IOException
    {
        // Runs once the upload phase ends and moves ready wound images into the pending-upload
        // folder; an IOException propagates to the caller.
        _woundImageHelper.moveReadyImageFilesToPendingUploadFolder();
    }

    @Override
    protected void performAdditionalTaskBeforeClose()
    {
        if (_sessionSuccessful) _woundImageHelper.scheduleImageFilesUploadIfNeeded();
    }

    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction currentTask)
    {
    	synchronized(_currentTaskLock)
    	{
	        _currentTask = currentTask;
	
	        // Each phase group sets the previous step's icon to 1020 and its own to 1022. For
	        // example, UPLOADING sets CONNECTING to 1020 and UPLOADING to 1022. View element 1001
	        // is shown during upload and hidden from the cleanup phases on.
	        switch (_currentTask)
	        {
		        case CONNECTING:
		        case AUTHENTICATING:
		        case COMPATIBILITY:
		            _system.BackgroundService().setBusyNotification("Syncing in progress...");
		            
		            _taskIcons[UserSteps.CONNECTING.getIndex()] = 1022;
		            break;
		        case UPLOADING:
		        case UPLOAD_CLEANUP:
		            _view.setVisible(1001,IBaseView.VisibilityType.VISIBLE) ;
		
		            _taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
		            _taskIcons[UserSteps.UPLOADING.getIndex()] = 1022;
		            break;
		        case DOWNLOAD_DELETE:
		        case DOWNLOADING:
		        case DOWNLOAD_COMMIT:
		            _taskIcons[UserSteps.UPLOADING.getIndex()] = 1020;
		            _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1022;
		            break;
		        case INDEXING:
		        case COMPACTING:
		        case FINAL_CLEANUP:
		        case UPLOADING_LOGFILE:
		            _view.setVisible(1001,IBaseView.VisibilityType.GONE);
		
		            _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1020;
		            _taskIcons[UserSteps.CLEANUP.getIndex()] = 1022;
		            break;
		        // This resets all four step icons.
		        case NOTHING:
		            _view.setVisible(1001,IBaseView.VisibilityType.GONE);
		
		            _taskIcons[UserSteps.CONNECTING.getIndex()] = 1021;
		            _taskIcons[UserSteps.UPLOADING.getIndex()] = 1021;
		            _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1021;
		            _taskIcons[UserSteps.CLEANUP.getIndex()] = 1021;
		            break;
		        case PROMPT_FORCEPASSWORDCHANGE:
		            // The cancel reason is recorded before the session is stopped. If
		            // forceUserToChangePasswordPrompt returns false, the user is prompted instead
		            // and the application is restarted.
		            _cancelReason = CancelReason.ForceChangePassowrd;
		            stopSession();
		            if (!PCFalconSessionUtility.forceUserToChangePasswordPrompt(_view,_pcFalconSession))
		            {
		                PCFalconSessionUtility.PromptUserChangePassword(_view);
		                RestartApplication();
		
		            }
		            break;
	        }
	        
	        // Runs for every task while the lock is still held, so the UI refresh sees the icon
	        // array as it was just updated.
	        refreshUIonBusinessThread();
    	}
    }


    /**
     * Index is the slot in _taskIcons that setCurrentTask writes, and presenterID pairs each step
     * with one of the CHECK_ constants.
     */
    private enum UserSteps implements ITask
    {
	    CONNECTING(0, CHECK_CONNECTING),
	    DOWNLOADING(1, CHECK_DOWNLOADING),
	    UPLOADING(2, CHECK_UPLOADING),
	    CLEANUP(3, CHECK_CLEAN_UP);

	    private final int _index;
	    private final int _presenterID;
	
	    UserSteps(int index, int presenterID)
	    {
	        this._index = index;
	        this._presenterID = presenterID;
	    }
	
	    public int getPresenterID() { return _presenterID; }
	    public int getIndex() { return _index; }
    }



}
