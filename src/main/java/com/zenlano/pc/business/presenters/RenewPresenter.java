/*
 * Drives a renew session and maps its progress onto four user-visible steps. The constructor
 * passes the UserSteps values to PCFalconSessionBasePresenter. startFalconSession records whether
 * the ICD data needs an update, then calls startRenew. The session reports each action through
 * setCurrentTask, which updates the shared _taskIcons array under _currentTaskLock and refreshes
 * the UI. On success the ICD creation date is stamped only if an update was flagged at start, then
 * the result becomes Save and the idle notification is shown.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCFalconSessionUtility;
import com.zenlano.pc.business.PCState;

public class RenewPresenter extends PCFalconSessionBasePresenter
{
    /**
     * Captured in startFalconSession before the renew begins, then consumed and cleared in
     * onSessionSuccessful.
     */
    private boolean _icdDownloadNeeded = false;

    /**
     * The index is the slot in _taskIcons that setCurrentTask writes for the step; the presenter
     * ID pairs the step with one of the CHECK_ constants.
     */
    private enum UserSteps implements PCFalconSessionBasePresenter.ITask
    {
        CONNECTING(0, CHECK_CONNECTING),
        DOWNLOADING(1, CHECK_DOWNLOADING),
        INDEXING(2, CHECK_INDEXING),
        CLEANUP(3, CHECK_CLEAN_UP);

        private final int _index;
        private final int _presenterID;

        UserSteps(int index, int presenterID)
        {
            _index = index;
            _presenterID = presenterID;
        }

        public int getPresenterID() { return _presenterID; }
        public int getIndex() { return _index; }
    }

    public static final int CHECK_CONNECTING = 1;
    public static final int CHECK_DOWNLOADING = 2;
    public static final int CHECK_INDEXING = 3;
    public static final int CHECK_CLEAN_UP =4;

    public RenewPresenter(PCState state)
    {
        super(state, "Renew", "Renew", UserSteps.values());
    }

    @Override
    public void onSessionSuccessful()
    {
        super.onSessionSuccessful();

        // The creation date is inserted only when the update check before the renew was positive;
        // the flag is then cleared.
        if (_icdDownloadNeeded)
        {
            ICD.insertICDDatabaseCreationDate();
            _icdDownloadNeeded = false;
        }

        setResultCode(BasePresenter.ResultCodes.Save);
        UpdateRefreshSettings(true, true);
        _system.BackgroundService().setIdleNotification("Renew Complete");
    }

    @Override
    protected void startFalconSession()
    {
        if (ICD.isUpdateNeeded())
            _icdDownloadNeeded = true;

        _pcFalconSession.startRenew();
        _system.BackgroundService().setBusyNotification("Starting Renew...");
    }

    @Override
    public void onSessionAborted(Throwable abortCause)
    {
        // Only end-user errors get this idle error text; every abort cause is still passed to the
        // base class afterwards.
        if (abortCause instanceof FalconEndUserException)
            _system.BackgroundService().setIdleNotification("An error occurred during the Renew");
        super.onSessionAborted(abortCause);
    }

    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction currentAction)
	{
		// Held for the whole switch and the UI refresh, so _currentTask and _taskIcons change
		// together.
		synchronized(_currentTaskLock)
		{
			_currentTask = currentAction;
			switch (_currentTask)
			{
			// NOTHING resets every slot to 1021 and hides view element 1001.
			case NOTHING:
				_view.setVisible(1001, IBaseView.VisibilityType.GONE);
				for(int i =0; i < _taskIcons.length; i++) _taskIcons[i] = 1021;
				break;
			// Connection phases show the busy notification and set the CONNECTING slot to 1022.
			// Each later phase sets the previous step's slot to 1020 and the new one to 1022; for
			// example, DOWNLOADING sets slot 0 to 1020 and slot 1 to 1022.
			case CONNECTING:
			case AUTHENTICATING:
			case COMPATIBILITY:
				_system.BackgroundService().setBusyNotification("Renewing in progress...");
				_taskIcons[UserSteps.CONNECTING.getIndex()] = 1022;
				break;
			case COMPACTING:
			case FINAL_CLEANUP:
				_view.setVisible(1001, IBaseView.VisibilityType.GONE);
				_taskIcons[UserSteps.INDEXING.getIndex()] = 1020;
				_taskIcons[UserSteps.CLEANUP.getIndex()]= 1022;
				break;
			case DOWNLOADING:
				_view.setVisible(1001, IBaseView.VisibilityType.VISIBLE);
				_taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
				_taskIcons[UserSteps.DOWNLOADING.getIndex()]= 1022;
				break;
            // Commit, delete and upload actions mark the same slots as DOWNLOADING and keep
            // element 1001 visible.
            case DOWNLOAD_COMMIT:
			case DOWNLOAD_DELETE:
			case UPLOAD_CLEANUP:
			case UPLOADING:
                _view.setVisible(1001, IBaseView.VisibilityType.VISIBLE);
				_taskIcons[UserSteps.CONNECTING.getIndex()]	= 1020;
				_taskIcons[UserSteps.DOWNLOADING.getIndex()]= 1022;
				break;

			case INDEXING:
				_view.setVisible(1001, IBaseView.VisibilityType.GONE);
				_taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1020;
				_taskIcons[UserSteps.INDEXING.getIndex()]= 1022;
				break;

			// The session is stopped before prompting. If the forced prompt returns false, the
			// user is shown the change-password prompt and the application restarts.
			case PROMPT_FORCEPASSWORDCHANGE:
                _cancelReason = CancelReason.ForceChangePassowrd;
                stopSession();
				if (! PCFalconSessionUtility.forceUserToChangePasswordPrompt(_view, _pcFalconSession))
				{
					PCFalconSessionUtility.PromptUserChangePassword(_view);
					RestartApplication();
				}
				break;
			}

			// Runs after every action, including NOTHING and the password case, while the lock is
			// still held.
			refreshUIonBusinessThread();
		}
	}
}
