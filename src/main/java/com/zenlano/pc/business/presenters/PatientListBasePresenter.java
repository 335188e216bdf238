/*
 * Base presenter for the patient list screen. It turns options-menu choices into a child presenter
 * plus a view type and starts them, confirms exit on back with an optional database backup, and
 * takes a worker GPS reading on request. onOptionsItemSelected fills a presenter and view type per
 * menu id and starts a view only when both are set, pausing _dateWatcher first if one exists. For
 * sync, the session model decides between full refresh, scheduled selective refresh or a plain
 * sync, and getSyncPresenter builds the matching SyncPresenter. Asynchronous location readings
 * come back through onLocationReadingComplete to the shared _gps helper, which also stores manual
 * readings.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.FalconSessionDataSource;
import com.zenlano.core.HAlarmLocalDateChange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ILocationReadingListener;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.LocationReading;
import com.zenlano.pc.business.AboutApplicationPresenter;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.GPSReadingRequesterInfo;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.PCFalconSessionModel;
import com.zenlano.pc.business.PCGPS;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.WoundImageHelper;
import com.zenlano.pc.business.WoundImageRepository;
import com.zenlano.pc.business.presenters.demographics.FacilitiesSearchPresenter;
import com.zenlano.pc.business.presenters.idg.IDGListPresenter;
import com.zenlano.pc.business.presenters.nonvisit.NonVisitTimePresenter;
import com.zenlano.pc.business.presenters.reports.ServiceCodesReportPresenter;
import com.zenlano.pc.business.presenters.reports.TimeTrackerReportPresenter;
import com.zenlano.pc.business.presenters.reports.VisitFormatsReport;
import com.zenlano.pc.constants.GPSReadingType;
import com.zenlano.pc.constants.ViewTypes;

import java.util.List;

import lib.core.crypto.EncryptedFileHandler;

public class PatientListBasePresenter extends PCBasePresenter implements ILocationReadingListener
{

    //<editor-fold desc="Menu">
    public static final int OPT_MENU_ITEM_SYNC = 1;
    public static final int OPT_MENU_ITEM_CLIENTMENU = 2;
    public static final int OPT_MENU_ITEM_AGENT = 3;
    public static final int OPT_MENU_ITEM_REFERENCE = 4;
    public static final int OPT_MENU_ITEM_MAINTENANCE = 5;
    public static final int OPT_MENU_ITEM_AGENT_NVA = 6;
    public static final int OPT_MENU_ITEM_AGENT_TIMETRACKER = 7;
    public static final int OPT_MENU_ITEM_AGENT_DASHBOARD = 8;
    public static final int OPT_MENU_ITEM_AGENT_GPSREADING = 9;
    public static final int OPT_MENU_ITEM_REFERENCE_PHYSICIANS = 10;
    public static final int OPT_MENU_ITEM_REFERENCE_SERVICECODES = 11;
    public static final int OPT_MENU_ITEM_REFERENCE_TEACHINGGUIDES = 12;
    public static final int OPT_MENU_ITEM_REFERENCE_VISITFORMATS = 13;
    public static final int OPT_MENU_ITEM_REFERENCE_ABOUT_APP = 14;
    public static final int OPT_MENU_ITEM_UPLOADLOGFILE = 15;
    public static final int OPT_MENU_ITEM_VISITS = 16;
    public static final int OPT_MENU_ITEM_REFERENCE_FACILITIES = 17;
    public static final int OPT_MENU_ITEM_IDG_MEETINGS = 18;

    /**
     * Initial value of _syncDialogPrompt, shown when the sync menu item is chosen unless a
     * subclass replaces it through setSyncDialogPrompt.
     */
    public static final String DEFAULT_SYNC_PROMPT = "Are you sure you want to sync?";
    //</editor-fold>

    protected PCGPS _gps = new PCGPS(_db, _system, this);

    /**
     * Stays null unless a subclass assigns it; when set, it is paused just before a child view is
     * started from the options menu.
     */
    protected HAlarmLocalDateChange _dateWatcher = null;

	public PatientListBasePresenter(PCState pcstate)
	{
        super(pcstate);
	}

    /**
     * Always show a confirm exit dialog
     */
    @Override
    public void onBackRequested()
    {
        // Three-way exit prompt; any answer other than the two quit choices, including
        // ACTION_DONT_QUIT, leaves the screen open.
        ResourceString rsp = _view.showMessageBox(ResourceString.CONFIRM_EXITPOINTCARE.toString(),
                new ResourceString[] {ResourceString.ACTION_QUIT,
                ResourceString.ACTION_QUIT_AND_BACKUP,
                ResourceString.ACTION_DONT_QUIT}, IBaseView.IconType.QUESTION);

        if(rsp==ResourceString.ACTION_QUIT_AND_BACKUP)
        {
            // The progress indicator surrounds only the backup call and is closed before the
            // success notification or failure message is shown.
            _view.startWorkInProgress("Backup","Backing up database");
            PCDatabaseFunctions functions = new PCDatabaseFunctions(
                    this,
                    _db,
                    _system,
                    BusinessApplication.getApplication().getSettings());
            boolean result = functions.performBackupDB();
            _view.finishWorkInProgress();
            if(result)
            {
                _view.showNotification("Database backed up successfully.");
            }
            else
                _view.showMessageBox("Backup failed.", IBaseView.IconType.ERROR);
        }
        // Checked after the backup block, so a failed backup still ends the program when the user
        // chose to quit and back up.
        if(rsp == ResourceString.ACTION_QUIT_AND_BACKUP || rsp == ResourceString.ACTION_QUIT)
        {
            endProgram();
        }
    }

    /**
     * Builds the SyncPresenter for a sync run, and fullRefresh takes precedence over
     * isSelectiveRefresh. With (true, true), as passed for Refresh, every lookup table from the
     * schema is synced and both the full and scheduled-selective flags are set. With (false,
     * true), only the tables the session model reports as due are synced. With (false, false), the
     * constructor without a table list is used.
     */
    private IBasePresenter getSyncPresenter(boolean fullRefresh, boolean isSelectiveRefresh)
    {
        IBasePresenter presenter;
        // The wound image helper is built for every branch; its repository uses the storage
        // location recommended for wound images and a file handler keyed with the current user's
        // database key.
        WoundImageHelper woundhelper = new WoundImageHelper(
                getApplication(),
                new WoundImageRepository(
                        getApplication().getSystem().Storage()
                                .getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES)
                                .dataDir,
                        _db,
                        new EncryptedFileHandler(
                                getApplication().getUserCredentialCache().getUserDatabaseKey())));

        if(fullRefresh)
        {
            List<String> falconTableList = PCFalconSessionModel.GetLookupTables(BusinessApplication.getApplication().getSchema());

            SyncPresenter syncpresenter = new SyncPresenter(
                    _pcstate, falconTableList, woundhelper);

            syncpresenter.setFullRefresh(true);
            syncpresenter.setScheduledSelectiveRefresh(true);
            presenter = syncpresenter;
        }
        else if(isSelectiveRefresh)
        {
            // The four refresh dates are read from settings on each call; the data source built
            // from them is what GetScheduledSelectiveRefreshTables inspects to choose the tables.
            HDateTime dt1 = HDateTime.valueOf(Settings.LAST_FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
            HDateTime dt2 = HDateTime.valueOf(Settings.FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
            HDateTime dt3 = HDateTime.valueOf(Settings.DB_LASTFULLREFRESHDATE.getValue());
            HDateTime dt4 = HDateTime.valueOf(Settings.DB_LASTRENEWDATE.getValue());

            FalconSessionDataSource datasource = new FalconSessionDataSource(_db, getApplication(), dt1, dt2, dt3, dt4);
            List<String> falconTableList = PCFalconSessionModel.GetScheduledSelectiveRefreshTables(datasource);

            SyncPresenter syncpresenter = new SyncPresenter(
                    _pcstate, falconTableList, woundhelper);

            syncpresenter.setScheduledSelectiveRefresh(true);
            presenter = syncpresenter;
        }
        else
        {
            presenter = new SyncPresenter(_pcstate, woundhelper);
        }
        return presenter;
    }

	@Override
	public boolean onOptionsItemSelected(int id)
	{
        // Both stay null unless a case fills them, and a view starts only when both are set, so a
        // case can decline by leaving one null, as the dashboard case does when isValid() is
        // false.
        IBasePresenter presenter = null;
        ViewTypes viewType = null;

		switch(id){
		case OPT_MENU_ITEM_SYNC:
        {
            ResourceString[] actions =
                { ResourceString.ACTION_SYNC, ResourceString.ACTION_CANCEL };

            // Nothing is synced unless the user picks ACTION_SYNC; only then does
            // checkForDatabaseRefresh choose the sync mode.
            ResourceString r =
                _view.showMessageBox(_syncDialogPrompt, actions,
                                                 IBaseView.IconType.QUESTION);

            if(r == ResourceString.ACTION_SYNC)
            {
                PCFalconSessionModel model = PCFalconSessionModel.getNewFalconSessionModel(_db, getApplication(), _view);
                switch(model.checkForDatabaseRefresh()){
                    case Refresh:
                        viewType = ViewTypes.SyncView;
                        presenter = getSyncPresenter(true, true);
                        break;
                    case ScheduledSelectiveRefresh:
                        viewType = ViewTypes.SyncView;
                        presenter = getSyncPresenter(false, true);
                        break;
                    // Abort returns true at once, skipping both startView and the superclass
                    // handler.
                    case Abort:
                        return true;
                    default:
                        viewType = ViewTypes.SyncView;
                        presenter = getSyncPresenter(false,false);
                        break;
                }
            }
            break;
        }
        case OPT_MENU_ITEM_CLIENTMENU:
            // Building ClientMenuPresenter may throw HRecertDataException; its message is shown as
            // a warning and the method returns without starting a view.
            try {
                presenter = new ClientMenuPresenter(_pcstate);
                viewType = ViewTypes.ClientMenu;
            }
            catch(HRecertDataException hrde)
            {
                _view.showMessageBox(hrde.getMessage(), IBaseView.IconType.WARNING);
                return true;
            }
            break;
        case OPT_MENU_ITEM_MAINTENANCE:
            presenter = new MaintenanceMenuPresenter(_pcstate, false);
            viewType = ViewTypes.MaintenanceDatabase;
            break;
        case OPT_MENU_ITEM_AGENT_NVA:
            presenter = new NonVisitTimePresenter(_pcstate);
            viewType = ViewTypes.NonVisitTime;
            break;
        case OPT_MENU_ITEM_AGENT_TIMETRACKER:
        {
            // The progress indicator covers only the construction of TimeTrackerReportPresenter,
            // and finally removes it even when construction throws, before the view is started
            // below.
            try{
                _view.startWorkInProgress(ResourceString.LOADING_DATA.toString());
            presenter = new TimeTrackerReportPresenter(_pcstate);
            viewType = ViewTypes.TimeTrackerReport;
            }finally{
                _view.finishWorkInProgress();
            }
            break;
        }
        case OPT_MENU_ITEM_AGENT_DASHBOARD:
        {
            WorkerDashboardPresenter dashboard = new WorkerDashboardPresenter(_pcstate);
            if(dashboard.isValid())
            {
                presenter = dashboard;
                viewType = ViewTypes.Dashboard;
            }

            break;
        }
        case OPT_MENU_ITEM_AGENT_GPSREADING:
        {
            // The reading runs inline and the method returns true, so no view is started and the
            // superclass handler is not called for this id.
            performAgentLocationReading();
            return true;
        }

        case OPT_MENU_ITEM_REFERENCE_PHYSICIANS:
            PhysicianSearchPresenter physician = new PhysicianSearchPresenter(_pcstate);
            // Browse mode is set before the presenter is handed to startView below.
            physician.setBrowseMode(true);
            presenter = physician;
            viewType = ViewTypes.PhysicianSearch;
            break;

        case OPT_MENU_ITEM_REFERENCE_SERVICECODES:
            presenter = new ServiceCodesReportPresenter(_pcstate);
            viewType = ViewTypes.ServiceCodesReport;
            break;

        case OPT_MENU_ITEM_REFERENCE_TEACHINGGUIDES:
            presenter = new TeachingGuidesPresenter(_pcstate);
            viewType = ViewTypes.TeachingGuides;
            break;

        case OPT_MENU_ITEM_REFERENCE_VISITFORMATS:
            presenter = new VisitFormatsReport(_pcstate);
            viewType = ViewTypes.VisitFormatReport;
            break;

        case OPT_MENU_ITEM_REFERENCE_ABOUT_APP:
            presenter = new AboutApplicationPresenter(_pcstate);
            viewType = ViewTypes.AboutApplication;
            break;

        case OPT_MENU_ITEM_UPLOADLOGFILE:
            presenter = new LogFileUploadPresenter(_pcstate, "Upload Log File");
            viewType = ViewTypes.PCTextEntry;
            break;

            case OPT_MENU_ITEM_REFERENCE_FACILITIES:
                presenter = new FacilitiesSearchPresenter(_pcstate, true);
                viewType = ViewTypes.FacilitiesList;
                break;
            case OPT_MENU_ITEM_IDG_MEETINGS:
                presenter = new IDGListPresenter(_pcstate);
                viewType = ViewTypes.IDGMeetingList;
		}

        // The date watcher is paused only when a child view really starts, not when a case
        // declines or the user cancels sync.
        if(viewType != null && presenter != null)
        {
            if(_dateWatcher != null)
                _dateWatcher.pause();

            _view.startView(viewType, presenter);
        }

		// Reached after a child view starts too, so the superclass sees every id except the ones
		// that return early: sync Abort, a client-menu data error and the GPS reading.
		return super.onOptionsItemSelected(id);
	}

    /**
     * Takes one blocking GPS reading at the worker's residence and stores it against the agent.
     * Returns false when the GPS setting is off or the user does not press Begin; otherwise
     * returns true whether or not the reading succeeded.
     */
    protected boolean performAgentLocationReading()
    {
        if(!Settings.ENABLEGPSINPOINTCAREFORWORKERADDRESSES.getValueAsBoolean())
        {
            _view.showMessageBox("This feature is not available");
            return false;
        }

        // Read required 'standard' instructions
        String instructions = ResourceString.GPS_Instructions.toString();
        ResourceString action =
                _view.showMessageBox(
                        "You are about to start a GPS reading at your residence.  " + instructions,
                        new ResourceString[] { ResourceString.ACTION_BEGIN, ResourceString.ACTION_CANCEL },
                        IBaseView.IconType.QUESTION);
        if(action != ResourceString.ACTION_BEGIN)
            return false;

        LocationReading reading;
        try
        {
            // The power requirement is raised only for the reading and set back to 0 in finally,
            // together with closing the progress indicator, even if getLocationReading throws;
            // timeout, accuracy and provider come from PCGPS's static accessors.
            _system.Power().setPowerRequirements(3);
            _view.startWorkInProgress("Please wait", "Obtaining GPS Reading ...");
            reading = _system.Location().getLocationReading(
                PCGPS.getTimeoutMS(),
                PCGPS.getDesiredAccuracyMeters(),
                PCGPS.getRequiredAccuracyMeters(),
                PCGPS.getLocationProvider());
        }
        finally
        {
            _view.finishWorkInProgress();
            _system.Power().setPowerRequirements(0);
        }

        // Save reading to the DB
        _gps.saveToDB(
            _pcstate.Agent.getAgentID(),
            GPSReadingType.Worker,
            reading);

        // Display reading to user
        if(reading != null && reading.isValid())  // Reading OK
        {
            StringBuilder sb = new StringBuilder("GPS Reading successful.");

            _view.showMessageBox(sb.toString());
        }
        else    // Reading Error(s)
        {
            // Indicate GPS error
            String msg;
            // A null reading and a reading with no ErrorMessage both show the generic text;
            // otherwise the reading's own message is shown after the "GPS: " prefix.
            if(reading == null || reading.ErrorMessage == null)
                msg = "Unable to obtain a GPS reading";
            else
                msg = "GPS: " + reading.ErrorMessage;

            _view.showMessageBox(msg, IBaseView.IconType.ERROR);
        }

        return true;
    }

    /**
     * Callback for asynchronous readings; the helper gets the reading first and the requester info
     * is cleared only afterwards. requesterInfo must be a GPSReadingRequesterInfo or null, and
     * null is skipped.
     */
    @Override
    public void onLocationReadingComplete(LocationReading reading, Object requesterInfo) {
        // Hand the reading to the GPS helper, then reset the requester info
        _gps.onLocationReadingCompleted(_view, reading, requesterInfo);
        GPSReadingRequesterInfo info = (GPSReadingRequesterInfo)requesterInfo;
        if(info != null)
            info.clear();
    }

    /**
     * Closes this view first, then asks the application to prepare for shutdown; onBackRequested
     * calls it for both quit choices.
     */
    protected void endProgram()
    {
        _view.close();
        BusinessApplication.getApplication().prepareApplicationForShutdown();
    }

    protected String getSyncDialogPrompt()
    {
        return _syncDialogPrompt;
    }

    /**
     * Prompt used by the sync menu item; it starts as DEFAULT_SYNC_PROMPT and subclasses can
     * change it through setSyncDialogPrompt.
     */
    private String _syncDialogPrompt = DEFAULT_SYNC_PROMPT;
    protected void setSyncDialogPrompt(String msg)
    {
        _syncDialogPrompt = msg;
    }
}
