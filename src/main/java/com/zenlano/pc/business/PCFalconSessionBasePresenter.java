/*
 * Runs and displays a long server session. The constructor builds a PCFalconSession with this
 * presenter as its caller, and onCreated checks the network and starts it once. The session then
 * reports through the progress, warning, aborted and successful callbacks; each one updates shared
 * state under _currentTaskLock and then posts a redraw to the business thread. The one action
 * button starts with the cancel meaning and becomes close when a run ends, so the same press
 * either asks whether to abort or closes the view. Subclasses supply startFalconSession and may
 * add work before close. After success the presenter reloads settings, caches the latest valet
 * version and checks for valet updates.
 */
package com.zenlano.pc.business;

import com.zenlano.android.communications.EvvException;
import com.zenlano.android.communications.FalconAbortedException;
import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.business.presenters.login.ChangePasswordPresenter;

import java.io.IOException;

public abstract class PCFalconSessionBasePresenter extends PCBasePresenter
                                                   implements IFalconSessionCaller {

	/**
	 * Meaning of the single action button. Each constant carries the label shown on the button,
	 * and refreshUI, onButtonPressed and onBackRequested switch their behaviour on it.
	 */
	protected enum ActionButtonMeaning {
		CANCEL("Abort"),
		CLOSE("Close");
		public final String _buttonText;
		ActionButtonMeaning(final String buttonText) {
			this._buttonText =buttonText;
		}
	}
	
	public static final int PROGRESS= 1001;
    public static final int ACTION_BUTTON = 1002;
    public static final int CURRENT_TABLE = 1003;
    public static final int STATUS_BOX = 1004;
    public static final int STATUS_TEXT = 1005;

    /**
     * A task shown on the screen. getIndex selects its slot in _taskIcons, and getPresenterID
     * names the view element whose image shows that slot.
     */
    public interface ITask {
    	public int getIndex();
    	public int getPresenterID();
    }
     
    protected final PCFalconSession _pcFalconSession;
    
    private final String _logTag;
    protected final String _sessionName;
    private final ITask[] _tasks;
    /**
     * Icon code for each task, indexed by ITask.getIndex. refreshUI draws from it and
     * onSessionSuccessful overwrites the last slot, so it is sized to match the tasks array.
     */
    protected final int[] _taskIcons;
    /**
     * Guards the flags and fields that the session callbacks change and refreshUI reads while
     * drawing.
     */
    protected final Object _currentTaskLock = new Object();
    
    protected IFalconSessionCaller.CurrentAction _currentTask = CurrentAction.NOTHING;
    protected int _progressBarPercent= 0;
    
    public enum CancelReason {Undefined, ForceChangePassowrd}
    
    /**
     * Set to ForceChangePassowrd when a ChangePasswordPresenter returns. onSessionAborted then
     * clears it and skips its normal abort reporting.
     */
    protected CancelReason _cancelReason;
    
    private String _statusMessage = null;
    /**
     * Also written under the lock. onStart uses it to ignore a second start while a run is in
     * progress.
     */
    private volatile boolean _running = false;
    private boolean _aborted = false;
    private boolean _warning = false;
    /**
     * True from the moment the user confirms an abort until onSessionAborted runs. While it is
     * set, button presses and back requests are ignored, and the button shows a disabled
     * "Aborting..." label.
     */
    private boolean _awaitingAbort=false;
    
    /**
     * Lets only the first onCreated call start the session; later calls just redraw.
     */
    private boolean _started = false;
    
    /**
     * Cached result of the valet version lookup. While it is null or empty,
     * cacheValetLatestVersionNumber queries again.
     */
    private String _latestValetVersion = null;
    
    private ActionButtonMeaning _actionButtonMeaning = ActionButtonMeaning.CANCEL;

    protected PCFalconSessionBasePresenter(final PCState pcState, final String sessionName,
                                           final String logTag,
                                           final ITask[] tasks) {
        super(pcState);
        // Passing this makes the session deliver its callbacks to the onXxx methods of this
        // presenter.
        _pcFalconSession = new PCFalconSession(_pcstate.Agent.getAgentID(), _db, this, null);
        _logTag = logTag;
        _sessionName = sessionName;
        
        _tasks = tasks;
        // A null task array yields an empty icon array, so refreshUI has nothing to draw.
        // Otherwise every task starts with icon code 1021.
        if (tasks!=null) {
            _taskIcons = new int[tasks.length];
            for (int i=0;i<_taskIcons.length;++i) {
                _taskIcons[i] = 1021;
            }
        }
        else {
            _taskIcons= new int[0];
        }
    }
    
    @Override
    protected void onCreated(final IBaseView view) {
        super.onCreated(view);
        // Only the first call checks the network and starts the session. If handleNetworkState
        // reports that it handled the network state, the view is closed and nothing is started or
        // drawn.
        if (!this._started) {
            this._started = true;
            if (NetworkStateHelper.handleNetworkState(_view, _system.Network().getNetworkState(), _system)) {
                _view.close();
                return;
            }
        
            this.onStart();
        }
        refreshUI();
    }
    
    @Override
    public void childFinished(final IBasePresenter presenter) {
         // Only a returning ChangePasswordPresenter matters, and the cancel reason it sets makes a
         // later abort silent. If the new password was saved, this screen cleans up and closes;
         // otherwise the user is told the change is required and the application restarts.
         if (presenter instanceof ChangePasswordPresenter) {
            _cancelReason = CancelReason.ForceChangePassowrd;
            if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
                cleanUp();
            else {
                PCFalconSessionUtility.PromptUserChangePassword(_view);
                RestartApplication(); 
            }
        } 
    }
    
    /**
     * Redraws the whole screen from the current state, holding the lock so the flags stay
     * consistent during the draw. A negative progress value hides the bar. After an abort, tasks
     * whose icon is code 1022 are drawn with code 1054. The status box appears only when the
     * button means close or a warning was raised.
     */
    private void refreshUI() {
        synchronized (_currentTaskLock) {
            if (this._progressBarPercent >= 0)
                _view.setProgressPercent(PROGRESS, _progressBarPercent);
            else 
                _view.setVisible(PROGRESS, IBaseView.VisibilityType.GONE);
            
            for (final ITask task : (_tasks != null ? _tasks : new ITask[0])) {
                final int taskIcon = this._taskIcons[task.getIndex()];
                if (this._aborted && (taskIcon == 1022))
                    _view.setImage(task.getPresenterID(), 1054);
                else
                    _view.setImage(task.getPresenterID(), this._taskIcons[task.getIndex()]);
            }

            _view.setText(ACTION_BUTTON, _actionButtonMeaning._buttonText);
            // Example: a warning during a run leaves the button as cancel but enabled, and shows
            // the status box with image 6003. The progress bar stays until the button becomes
            // close. The box image is chosen by aborted first, then warning, then success.
            if (this._actionButtonMeaning == ActionButtonMeaning.CLOSE || this._warning) {
                _view.setEnabled(ACTION_BUTTON, true);
                _view.setVisible(STATUS_BOX, IBaseView.VisibilityType.VISIBLE);
                
                if (_aborted) {
                    _view.setVisible(PROGRESS, IBaseView.VisibilityType.INVISIBLE);
                    _view.setImage(STATUS_BOX, 6001);
                }
                else if (_warning) {
                    if (this._actionButtonMeaning == ActionButtonMeaning.CLOSE) {
                        _view.setVisible(PROGRESS, IBaseView.VisibilityType.INVISIBLE);
                    }
                    _view.setImage(STATUS_BOX, 6003);
                }
                else {
                    _view.setImage(STATUS_BOX, 6002);
                }

                if (_statusMessage != null)
                    _view.setText(STATUS_TEXT, _statusMessage);
            }
            else {
                _view.setVisible(STATUS_BOX, IBaseView.VisibilityType.INVISIBLE);
                // While an abort is pending, the bar is removed and the button is disabled, so it
                // cannot trigger a second abort.
                if (this._awaitingAbort) {
                    _view.setVisible(PROGRESS, IBaseView.VisibilityType.GONE);
                    _view.setText(ACTION_BUTTON, "Aborting...");
                    _view.setEnabled(ACTION_BUTTON, false);
                }
            }
        }
    }
    
    /**
     * Posts refreshUI to the business thread. The session callbacks use this rather than drawing
     * directly.
     */
    protected void refreshUIonBusinessThread() {
        final Runnable task = new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        };
        
        BusinessApplication.getApplication().postBusiness(task);
    }
    
    /**
     * Updates the label at once, so it matches the new meaning before the next full redraw.
     */
    private void setActionButtonMeaning(final ActionButtonMeaning meaning) {
        this._actionButtonMeaning = meaning;
        _view.setText(ACTION_BUTTON, this._actionButtonMeaning._buttonText);
    }
    
    @Override
    public boolean onButtonPressed(final int id) {
        // Presses are swallowed with a false result while an abort is pending. Both button
        // meanings go through onBackRequested, which decides between asking to abort and closing.
        if (_awaitingAbort)
            return false;
        
        if (id == ACTION_BUTTON) {
            switch (this._actionButtonMeaning) {
                case CANCEL:
                    onBackRequested();
                    break;
                case CLOSE:
                    onBackRequested();
                    break;
                default:
                    throw new UnsupportedValueException(this._actionButtonMeaning);
            }
        }
        return true;
    }
    
    /**
     * Resets the run state and starts the session, or returns untouched if a run is already going.
     * Location work is stopped before startFalconSession, and the valet version lookup happens
     * after the subclass has started the session.
     */
    protected void onStart() {
        synchronized (_currentTaskLock) {
            if (_running)
                return ;
            _running = true;
            this._statusMessage = null;
            this._aborted = false;
            this._currentTask = CurrentAction.NOTHING;
        }
        
        refreshUI();
        setActionButtonMeaning(ActionButtonMeaning.CANCEL );
        
        this._system.Location().stopAllAsync();
        
        this.startFalconSession();
        
        cacheValetLatestVersionNumber();
    }
    
    @Override
    public void onBackRequested() {
        if (_awaitingAbort)
            return;
        
        // With the cancel meaning the user is asked to confirm. With the close meaning the screen
        // is cleaned up and closed.
        switch (this._actionButtonMeaning) {
            case CANCEL: {
                    ResourceString answer;
                    answer = this._view.showMessageBox(
                            "Cancel the " + _sessionName.toLowerCase() + "?",
                            new ResourceString[]
                                        {ResourceString.ACTION_CONTINUE,
                                         ResourceString.ACTION_ABORT   },
                            IBaseView.IconType.WARNING);
    
                    // Confirming marks the app idle, flags the pending abort and queues a redraw
                    // before requesting the stop. The session later reports back through
                    // onSessionAborted, which clears the flag.
                    if (answer == ResourceString.ACTION_ABORT) {
                        this._system.BackgroundService().setIsIdle();
                        this._awaitingAbort = true;
    
                        this.refreshUIonBusinessThread();
    
                        // This method is non-blocking, so retry/reauth loops can
                        // abort early without waiting forever.
                        this._pcFalconSession.stopWithoutWait();
                    }
                }
                break;
            case CLOSE:
                cleanUp();
                break;
            default:
                throw new UnsupportedValueException(this._actionButtonMeaning);
        }
    }
    
    /**
     * The session is stopped before the subclass hook runs and before the view closes.
     */
    private void cleanUp() {
        this.stopSession();
        this.performAdditionalTaskBeforeClose() ;
        _view.close();
    }
    
    /**
     * Marks the background service idle, then calls stop, as opposed to the stopWithoutWait used
     * when the user aborts.
     */
    protected void stopSession() {
        this._system.BackgroundService().setIsIdle();
        _pcFalconSession.stop();
    }
    
    @Override
    public void onUpdateProgress(final int percent) {
        // The percent is stored first, so a later refreshUI shows the same value. The bar itself
        // is updated on the business thread.
        this._progressBarPercent = percent;
        final Runnable updateProgress = new Runnable() {
            @Override
            public void run() {
                _view.setProgressPercent(PROGRESS, _progressBarPercent);
            }
        };
        BusinessApplication.getApplication().postBusiness(updateProgress);
    }
   
    @Override
    public void onSessionAborted(final Throwable t) {
        synchronized (_currentTaskLock) {
            _awaitingAbort = false;  
            _aborted = true;
            _running =false;
        }
        
        // After a forced password change the abort is expected. The aborted flag and the reason
        // are cleared, and no message, button change or redraw follows.
        if (_cancelReason == CancelReason.ForceChangePassowrd) {
            _aborted = false;
            _cancelReason = CancelReason.Undefined;
            return;
        }
        
        // The checks run in this order: user cancel; an end-user error, whose own message is
        // shown; a voice signature upload failure; out of memory, which also logs memory and shows
        // a busy notification; and anything else, which is logged as an error.
        if (t instanceof FalconAbortedException) {
            this._statusMessage = this._sessionName + " cancelled.";
            Logger.warning(_logTag, this._statusMessage);
        } else if (t instanceof FalconEndUserException) {
            Logger.warning(_logTag, t);
            this._statusMessage = t.getMessage();
        } else if (t instanceof EvvException) {
            Logger.warning(_logTag, t);
            this._statusMessage = this._sessionName +  " failed: A failure occurred while uploading the Voice Signature.";
        } else if (t instanceof OutOfMemoryError) {
            _system.Memory().log();
            Logger.warning(_logTag, t);
            _statusMessage = _sessionName + " failed: Out of memory";
            this._system.BackgroundService().setBusyNotification(_statusMessage);
        } else {
            Logger.error(_logTag, t);

            this._statusMessage = this._sessionName + " failed unexpectedly.";
        }

        synchronized (_currentTaskLock) {
            // Only here does the button become close, so the redraw shows the status box with the
            // aborted image.
            this._actionButtonMeaning = ActionButtonMeaning.CLOSE;
        }
        System.gc();
        refreshUIonBusinessThread();
    }
    
    @Override
    public void onSessionWarning(final Throwable t) {
        synchronized (_currentTaskLock) {
            _warning = true;
        }
        Logger.warning(_logTag, t);
        this._statusMessage = t.getMessage();
        refreshUIonBusinessThread();
    }
    
    /**
     * Records refresh dates after a session. A full refresh stamps the full refresh date and
     * copies the force-refresh effective date into the last one, which stops the model demanding
     * that refresh again. It then sets the selective date to the same stamp if selective refresh
     * is enabled, or clears it otherwise. A selective refresh alone stamps the selective date with
     * the current time, or clears it when the setting is off.
     */
    protected void UpdateRefreshSettings(final boolean refreshedDB, final boolean performedScheduledSelectiveRefresh) {

    	if (refreshedDB) {
    		Settings.DB_LASTFULLREFRESHDATE.setValue(HDateTime.DateFormat_YMD_HMS.format(new HDateTime()));
    		Settings.LAST_FORCE_DBREFRESH_EFFECTIVE_DATE.setValue(Settings.FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
    		if(Settings.FORCE_DB_SELECTIVE_REFRESH.getValueAsBoolean())
    			Settings.DB_LAST_SCHEDULED_SELECTIVE_REFRESH_DATE.setValue(Settings.DB_LASTFULLREFRESHDATE.getValue());
    		else
    			Settings.DB_LAST_SCHEDULED_SELECTIVE_REFRESH_DATE.setValue(null);
    	}

    	if(!refreshedDB && performedScheduledSelectiveRefresh) { 
    		if(Settings.FORCE_DB_SELECTIVE_REFRESH.getValueAsBoolean())
    			Settings.DB_LAST_SCHEDULED_SELECTIVE_REFRESH_DATE.setValue(HDateTime.DateFormat_YMD_HMS.format(new HDateTime()));
    		else
    			Settings.DB_LAST_SCHEDULED_SELECTIVE_REFRESH_DATE.setValue(null);
    	}
    }
    
    @Override
    public void onSessionSuccessful() {
        synchronized (_currentTaskLock) {
            // Only the last task's icon changes, to code 1020.
            this._taskIcons[this._taskIcons.length-1] = 1020;
            this._actionButtonMeaning = ActionButtonMeaning.CLOSE;
            // A warning of this session (the server's newer schema) keeps its text.
            if (!this._warning)
                this._statusMessage = getSuccessMessage();
            this._aborted = false;
            this._awaitingAbort = false;
            this._running = false;
        }

        //Wipe out whatever memory we have claimed
        System.gc();

        //Reload the settings only after the update is finished
        Settings.reloadSettings();
        _pcstate.Agent.setAgentID(_pcstate.Agent.getAgentID()); //Tell PCState to reload agent info

        refreshUIonBusinessThread();

        // Runs after the settings reload, so the server key is built from the reloaded
        // SERVER_CODE. It queries only if no version was cached earlier.
        cacheValetLatestVersionNumber();
        
        //check for valet dialogs on the business thread
        final Runnable checkForValetDialogs = new Runnable() {
            @Override
            public void run() {
                try {
                    // The view may have closed before this runs, in which case the valet check is
                    // skipped. Any exception is logged and not rethrown.
                    if (viewIsInvalid()) {
                        Logger.info(logTag(), "Not nagging about valet because view was closed.");
                        return;
                    }
                    PCValetPresenter.checkForNeededUpdates(PCFalconSessionBasePresenter.this, _pcstate);
                }
                catch (final Exception e) {
                    Logger.error("Valet", e);
                }
            }
        };
        
        //fire and forget
        BusinessApplication.getApplication().postBusiness(checkForValetDialogs);
    }
    
    /**
     * Elapsed time is divided by 1000 with integer division; for example, 65400 becomes 65.
     */
    public String getSuccessMessage() {
        return this._sessionName + " successful.  Elapsed time: " + (this._pcFalconSession.getElapsedTime() / 1000) + " seconds";
    }
    
    /**
     * Looks up the latest version under SERVER_CODE followed by "_A". The result is cached even
     * when empty, but only a non-empty value is written to DB_VALET_LATEST_VERSION. Because an
     * empty cache triggers a new query, an empty or failed lookup is retried on the next call.
     * Exceptions are logged as warnings.
     */
    private void cacheValetLatestVersionNumber() {
        if (Utilities.isNullOrEmpty(this._latestValetVersion)) {
            final String serverKey = Settings.SERVER_CODE.getValue() + "_A";
            String latestVersion;
            try {
                latestVersion = ValetUpdateThread.getLatestVersion(this._system,
                                                                   serverKey,
                                                                   10);
                this._latestValetVersion = latestVersion;
                if (!Utilities.isNullOrEmpty(latestVersion)) {
                    Settings.DB_VALET_LATEST_VERSION.setValue(latestVersion);
                }
            } catch (final Exception e) {
                Logger.warning(logTag(), e);
            }
        }
    }
    
    @Override
    public void showMessageBox(final String msg, final IBaseView.IconType icon,
    		final IBaseView.FalconResponseType responseType) {
    	// Messages with the FORCEPASSWORDCHANGE response type are not shown.
    	if(responseType != IBaseView.FalconResponseType.FORCEPASSWORDCHANGE) {
    		_view.showMessageBox(msg, icon);
    	}
    }

    /**
     * Reports an end-user abort first, then stops the session and closes the view, then asks the
     * application to restart. When this is reached from childFinished, the cancel reason makes the
     * abort report return early.
     */
    protected void RestartApplication() {
        onSessionAborted(new FalconEndUserException());
        cleanUp();
        BusinessApplication.getApplication().restartApplication(500, null);
    }
    
    //virtual methods to override
    @Override
    public void performAdditionalTaskAfterUploadCompleted() throws IOException {
    }
    
    /**
     * Hook run by cleanUp after the session stops and before the view closes.
     */
    protected void performAdditionalTaskBeforeClose()
    {
    	//do nothing
    }
    /**
     * Subclasses start the actual session here. onStart calls it once per run, after resetting
     * state.
     */
    protected abstract void startFalconSession();

}
