/*
 * Lets the user choose tables and refreshes them in either the main or the ICD database through a
 * session run by the base class. When the constructor gets no table list, onStart asks the user to
 * pick from the schema's renew tables before the base start runs. startFalconSession then closes
 * the view if nothing was chosen, or starts the refresh. Progress arrives in setCurrentTask, which
 * maps each session action to icons for the four user steps while holding the shared task lock. On
 * success the result is set to Save, the refresh settings are updated and the background
 * notification goes idle.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.FalconEndUserException;
import com.zenlano.android.communications.IFalconSessionCaller;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ISchema;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.PCFalconSessionBasePresenter;
import com.zenlano.pc.business.PCFalconSessionUtility;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Refreshes one or more tables
 */
public class SelectiveRefreshPresenter extends PCFalconSessionBasePresenter {
    /**
     * Control IDs of each step's progress indicator; UserSteps pairs each one with its step index.
     */
    public static final int CHECK_CONNECTING = 12;
    public static final int CHECK_DOWNLOADING = 13;
    public static final int CHECK_INDEXING = 14;
    public static final int CHECK_CLEAN_UP = 15;
    public static final int CURRENT_TABLE = 11;

    /**
     * Names of the tables to refresh, filled either from the constructor array or from the user's
     * picks in getTables. If it is still empty when the session starts, the view just closes.
     */
    private final List<String> _selectedTables = new ArrayList<String>();
    /**
     * True only when the user picked as many tables as the picker offered; it is passed to
     * startRefresh and to UpdateRefreshSettings.
     */
    private boolean _fullRefresh = false;
    /**
     * Set when the picks cover at least as many matches as the scheduled selective refresh setting
     * has entries.
     */
    private boolean _schedSelectiveRefresh = false;
    private final ITableInfo.TableDB _refreshDB;

    // ************** UserSteps enum ******************
    private enum UserSteps implements ITask {
        CONNECTING(0, CHECK_CONNECTING),
        DOWNLOADING(1, CHECK_DOWNLOADING),
        INDEXING(2, CHECK_INDEXING),
        CLEANUP(3, CHECK_CLEAN_UP);

        private final int _index;
        private final int _presenterID;

        UserSteps(int index, int presenterID) {
            this._index = index;
            this._presenterID = presenterID;
        }

        @Override
        public int getPresenterID() {
            return _presenterID;
        }

        @Override
        public int getIndex() {
            return _index;
        }
    }

    // ************** Construction ******************
    public SelectiveRefreshPresenter(PCState startData) {
        // No tables are given here, so onStart shows the picker, and the main database is
        // refreshed.
        super(startData, "Selective Refresh", "Refresh", UserSteps.values());
        this._refreshDB = ITableInfo.TableDB.Main;
    }

    public SelectiveRefreshPresenter(PCState startData, String[] tables, ITableInfo.TableDB dbToRefresh) {
        super(startData, "Selective Refresh", "Refresh", UserSteps.values());
        // Tables passed in here skip the picker in onStart.
        Collections.addAll(_selectedTables, tables);
        this._refreshDB = dbToRefresh;
    }

    @Override
    protected synchronized void onStart() {
        // The picker runs before super.onStart, so the selection exists before the base start
        // logic runs.
        if (_selectedTables.isEmpty()) {
            getTables();
        }
        super.onStart();
    }

    // ************** BasePresenter Overrides ******************
    @Override
    protected void startFalconSession() {
        if (_selectedTables.isEmpty()) {
            _view.close();
        } else {
            _pcFalconSession.startRefresh(_selectedTables, _refreshDB, _fullRefresh);
            _system.BackgroundService().setBusyNotification("Starting Selective Refresh...");
        }
    }

    @Override
    public void onSessionAborted(Throwable e) {
        // Only end-user exceptions change the idle notification text; every exception still goes
        // to the base handler.
        if (e instanceof FalconEndUserException) {
            _system.BackgroundService().setIdleNotification("An error occurred during the Selective Refresh");
        }
        super.onSessionAborted(e);
    }
    // ************** isFalconSessionBasePresenter ******************
    @Override
    public void onSessionSuccessful() {

        super.onSessionSuccessful(); // Record Info

        // Custom behavior to each database
        switch (_refreshDB) {
            // ICD records its creation date and then falls through to Main's break, so both reach
            // the common success steps. Any other database throws before the result code is set.
            case ICD:
                ICD.insertICDDatabaseCreationDate();
            case Main:
                break;
            default:
                throw new UnsupportedValueException(String.format("Unknown external DB! - %s", _refreshDB));
        }

        setResultCode(BasePresenter.ResultCodes.Save);//mark changes for refresh as complete.
        UpdateRefreshSettings(_fullRefresh, _schedSelectiveRefresh);
        _system.BackgroundService().setIdleNotification("Selective Refresh Complete");
    }

    private void getTables() {
        _view.startWorkInProgress("Loading tables...");
        _selectedTables.clear();
        ISchema schema = BusinessApplication.getApplication().getSchema();

        int selectedScheduledTables = 0;

        List<PickerItem> tables = new ArrayList<PickerItem>();
        for (ITableInfo tableInfo : schema.getRenewTables()) {
            PickerItem tableItem = new PickerItem(tableInfo.getTableName(), false);
            tables.add(tableItem);
        }

        _view.finishWorkInProgress();
        // A null result (the picker was dismissed) is treated as an empty selection, which later
        // makes startFalconSession close the view.
        List<PickerItem> result = _view.selectFromMultipleList(_sessionName, "Select Tables to Refresh", tables, true);
        if (result == null) {
            result = new ArrayList<PickerItem>();
        }
        // For example, with 10 renew tables offered and all 10 picked this is true; with 9 picked
        // it is false.
        _fullRefresh = (result.size() == tables.size());

        List<String> schedSelectedTables = Utilities.splitToStrings(Settings.SCHEDULED_SELECTIVE_REFRESH_TABLES.getValue());
        // Each picked table counts once for every case-insensitive match in the setting. If the
        // setting lists A and B and the user picks A, B and C, the count is 2, which is at least
        // 2, so the scheduled flag is set.
        for (PickerItem table : result) {
            for (String schedSel : schedSelectedTables) {
                if (schedSel.equalsIgnoreCase(table.Name)) {
                    selectedScheduledTables++;
                }
            }
            _selectedTables.add(table.Name);
        }

        if (selectedScheduledTables >= schedSelectedTables.size()) {
            _schedSelectiveRefresh = true;
        }

    }

    @Override
    public void setCurrentTask(IFalconSessionCaller.CurrentAction action) {
        // The task field and the icon array change under the same lock, so readers never see one
        // updated without the other.
        synchronized (_currentTaskLock) {
            _currentTask = action;

            switch (_currentTask) {
                case DOWNLOAD_DELETE:
                case DOWNLOADING:
                case DOWNLOAD_COMMIT:
                    // Control 1001 is visible only during the download actions; the other handled
                    // phases hide it, except the connecting phases and the password change.
                    _view.setVisible(1001, IBaseView.VisibilityType.VISIBLE);

                    // Each phase sets the icon of the step it leaves and of the step it enters, so
                    // the icons move forward step by step.
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1020;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1022;
                    break;
                case INDEXING:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);

                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1020;
                    _taskIcons[UserSteps.INDEXING.getIndex()] = 1022;
                    break;

                case CONNECTING:
                case AUTHENTICATING:
                case COMPATIBILITY:
                    _system.BackgroundService().setBusyNotification("Selective Refresh in progress...");
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1022;
                    break;
                case FINAL_CLEANUP:
                case COMPACTING:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);

                    _taskIcons[UserSteps.INDEXING.getIndex()] = 1020;
                    _taskIcons[UserSteps.CLEANUP.getIndex()] = 1022;
                    break;

                case NOTHING:
                    _view.setVisible(1001, IBaseView.VisibilityType.GONE);

                    // NOTHING sets three steps to 1021 and leaves the INDEXING icon as it was.
                    _taskIcons[UserSteps.CONNECTING.getIndex()] = 1021;
                    _taskIcons[UserSteps.DOWNLOADING.getIndex()] = 1021;
                    _taskIcons[UserSteps.CLEANUP.getIndex()] = 1021;
                    break;

                case PROMPT_FORCEPASSWORDCHANGE:
                    // A forced password change stops the session. If the force prompt returns
                    // false, the user is asked to change the password and the application
                    // restarts.
                    _cancelReason = CancelReason.ForceChangePassowrd;
                    stopSession();

                    if (!PCFalconSessionUtility.forceUserToChangePasswordPrompt(_view, _pcFalconSession)) {
                        PCFalconSessionUtility.PromptUserChangePassword(_view);
                        RestartApplication();
                    }
                    break;
            }
            // The UI is refreshed after every action, including actions with no case above.
            refreshUIonBusinessThread();
        }
    }

}
