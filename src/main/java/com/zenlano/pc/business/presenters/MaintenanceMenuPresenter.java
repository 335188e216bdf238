/*
 * Builds and runs the maintenance screen: a list of menu groups (communications, database,
 * settings, diagnostics and, in development builds only, developer tools), each holding MenuItems
 * keyed by integer IDs. The constructors fill _menu through createMenu, the list-adapter overrides
 * serve that list to the view by group and item position, and onListItemClick hands a clicked
 * item's ID to a handler. The handler either confirms with a message box and acts on the database
 * or settings in place, or starts a child presenter. Handlers share _db, which restore, delete and
 * repair close, replace and reopen, and the presenter's result code, which setDatabaseFailureMode
 * sets to Cancel while the database is unusable and Save once it works again; childFinished clears
 * it after a successful renew or selective refresh.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.ValetUpdateThread.DownloadType;
import com.zenlano.android.pc.datasource.FalconSessionDataSource;
import com.zenlano.android.pc.db.query.PatientStatusQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.SchemaManager;
import com.zenlano.business.presenters.MemTestPresenter;
import com.zenlano.business.presenters.PingPresenter;
import com.zenlano.business.presenters.TraceRoutePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.DateUtils;
import com.zenlano.core.FileUtils;
import com.zenlano.core.Logger;
import com.zenlano.core.UnsupportedValueException;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.HSimpleDateFormat;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IColumnInfo;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.ILocationAPI;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.interfaces.IStorageAPI;
import com.zenlano.interfaces.ITableInfo;
import com.zenlano.interfaces.LibViewTypes;
import com.zenlano.interfaces.LocationReading;
import com.zenlano.interfaces.MobileException;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.ICD;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MenuItem;
import com.zenlano.pc.business.PCDatabaseFunctions;
import com.zenlano.pc.business.PCFalconSessionModel;
import com.zenlano.pc.business.PCSchemaManager;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SchemaMigrations.AutomaticSchemaUpgradeHelper;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.WoundImageHelper;
import com.zenlano.pc.business.WoundImageRepository;
import com.zenlano.pc.business.formrunner.FormRunnerTestScreenPresenter;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.business.presenters.reports.CharacterSetReportPresenter;
import com.zenlano.pc.business.presenters.reports.GraphicsResourceReportPresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.business.visitrecommendation.VisitRecommendationsTestHarnessCaller;
import com.zenlano.pc.constants.ViewTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lib.core.crypto.EncryptedFileHandler;

/**
 * Maintenance detail page.  displays the systems maintenance function for the PHM application
 */
public class MaintenanceMenuPresenter extends PCBasePresenter
{

	/**
	 * Construct the maintenance-menu presenter
	 * @param state - system state.
	 * @param isNewDatabaseState - true to start the presenter in database failure mode.
	 */
	public MaintenanceMenuPresenter(final PCState state, final boolean isNewDatabaseState)
	{
		// Field initializers, including the empty _menu list and the schema-upgrade helper, run
		// after super(state) returns and before the rest of this body, so createMenu can append to
		// _menu here.
		super(state);
		setDatabaseFailureMode(isNewDatabaseState);
		createMenu();
	}

	/**
	 * Maintenance menu presenter that opens up a specific group on open.
	 * @param state - system state.
	 * @param isNewDatabaseState - true to start the presenter in database failure mode.
	 * @param forceOpenMenuGroupId - ID of the menu group to expand when the view is created.
	 */
	public MaintenanceMenuPresenter(final PCState state, final boolean isNewDatabaseState, final int forceOpenMenuGroupId)
	{
		// The group ID is stored before the menu is built; onCreated later turns it into a list
		// position, because the view expands groups by position rather than by ID.
		super(state);
		_menuGroupToExpand = forceOpenMenuGroupId;
		
		setDatabaseFailureMode(isNewDatabaseState);
		createMenu();
	}
	
	/**
	 * The title and the optional group expansion both go through _view, so they are done here,
	 * after super.onCreated has run, rather than in the constructor.
	 */
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		_view.setTitle(ResourceString.APP_NAME_SHORT.toString() + " - " + "Maintenance Menu");
		if (_menuGroupToExpand != null)
			_view.expandListViewGroup(MAINTENANCE_LISTVIEW, getMenuGroupPosition(_menuGroupToExpand));
	}
	
	/**
	 * Maps a group ID to its index in _menu by linear search and returns -1 when no group has that
	 * ID. IDs and positions differ by one for the four standard groups: DIAGNOSTICS_GROUP (ID 4)
	 * is always at position 3, because IDs start at 1 and positions at 0.
	 */
	private int getMenuGroupPosition(Integer groupId)
	{
		int position = 0;
		for (MenuGroup group : _menu)
		{
			if (group.ID() == groupId)
				return position;
			position++;
		}
		return -1;
	}
	/**
	 * Leaving is refused while the schema-upgrade helper still reports a forced sync refresh; the
	 * user is told to sync and the view stays open, otherwise it closes.
	 */
	@Override
	public void onBackRequested()
	{
		if (_autoSchemaUpgradeHelper.needsForcedSyncRefresh())
			_view.showMessageBox("You must Sync to complete the PointCare update.");
		else
			closeView();
	}
	
	private void createMenu()
	{
		// QA counts as a development environment for the Copy Database and Falcon Test items, but
		// the Developer Utilities group further down checks isDevEnvironment alone, so QA builds
		// get those two items without that group.
		boolean isDevEnvironment = _system.Application().isDevEnvironment() || _system.Application().isQAEnvironment();

		boolean isPingSupported = _system.Network().canPing();

		//Communications
		MenuGroup group = new MenuGroup(COMMUNICATIONS_GROUP,"Communications");
		// Group and item order here is both the display order and the position space that
		// getListItemData and getMenuGroupPosition index into, so inserting or reordering a group
		// shifts every later position.
		group.add(MenuItem.createMenuItem(SYNC_MENUITEM, "Synchronize", -1));
		group.add(MenuItem.createMenuItem(RENEW_MENUITEM, "Renew", -1));
		group.add(MenuItem.createMenuItem(REFRESH_MENUITEM, "Selective Refresh", ResourceString.MX_SelectiveRefreshDesc.toString(), -1));
		
		// FDB Update appears only when a state object exists and its agent holds an FDB license;
		// the click handler does not repeat this check, it relies on the item being absent.
		if(_pcstate != null && _pcstate.Agent.isFdbLicensedUser())
			group.add(MenuItem.createMenuItem(FDBUPDATE_MENUITEM, "FDB Update", ResourceString.MX_FDBUpdateDesc.toString(), -1));
		
		group.add(MenuItem.createMenuItem(DIAGNOSESUPDATE_MENUITEM, ResourceString.MX_DiagnosesUpdate.toString(), ResourceString.MX_DiagnosesUpdateDesc.toString(), -1));

		// Valet is left out of Play Store builds; FDB Update and Valet both open the Valet screen
		// and differ only in DownloadType.
		if (!_system.RunningApplication().isPlayStoreVersion())
			group.add(MenuItem.createMenuItem(VALET, ResourceString.ACTION_VALET.toString(), ResourceString.MX_ValetUpdateDesc.toString(), -1));

		_menu.add(group);
		
		//Database
		group = new MenuGroup(DATABASE_GROUP,"Database", ResourceString.MX_Disclaimer.toString());
		// ONLINE_BACKUP_ENABLED is read once, when the menu is built; createMenu runs only from
		// the constructors, so a later change of that setting shows up only in a new presenter.
		if(Settings.ONLINE_BACKUP_ENABLED.getValueAsBoolean())
			group.add(MenuItem.createMenuItem(ONLINERESTORE_MENUITEM, "Online Restore", -1));
			
		group.add(MenuItem.createMenuItem(DBBACKUP_MENUITEM, "Backup Database", -1));
		
		group.add(MenuItem.createMenuItem(DBCOMPACT_MENUITEM, "Compact Database", ResourceString.MX_CompactDBDesc.toString(), -1));
		group.add(MenuItem.createMenuItem(DBRESTORE_MENUITEM, "Restore Database", ResourceString.MX_RestoreDBDesc.toString(), -1));
		group.add(MenuItem.createMenuItem(DBREPAIRKEYS_MENUITEM, "Rebuild Indexes", -1));
		group.add(MenuItem.createMenuItem(DBDELETE_MENUITEM, "Delete Database", ResourceString.MX_DeleteDBDesc.toString(), -1));
		
		if (isDevEnvironment)
			group.add(MenuItem.createMenuItem(DBCOPY_MENUITEM, "Copy Database", ResourceString.MX_CopyDBDesc.toString(), -1));

		// The separator is a header row inside the Database group; onListItemClick returns at once
		// when one is clicked.
		group.add(MenuItem.createSeparator("Clinical Data"));
		group.add(MenuItem.createMenuItem(CLEARCLIENTDATA_MENUITEM, "Clear Client Data", ResourceString.MX_ClearClientDataDesc.toString(), -1));
		group.add(MenuItem.createMenuItem(CLEARVISIT_MENUITEM, "Restart/Delete Visits", ResourceString.MX_ClearVisitDesc.toString(), -1));

		_menu.add(group);
		
		//Settings
		group = new MenuGroup(SETTINGS_GROUP,"Settings");
		// Settings items carry a check icon computed from the current setting value instead of the
		// -1 given to action items; the task-completion item switches its title and description to
		// the disabled texts when VISITCOMPLETIONREQUIREDDISABLED is set.
		String requireTaskCompletionTitle = getRequireTaskCompletionString();
		group.add(MenuItem.createMenuItem(SETTING_REQUIRETASKCOMPLETION_MENUITEM, getRequireTaskCompletionTitleString(), requireTaskCompletionTitle, getCheckIcon(Settings.VISITCOMPLETION_REQUIRED)));
		// The calendar-validation item is kept in a field because childFinished resets this one
		// icon from CALENDAR_VALIDATION after every child screen.
		_calendarValidationMenuItem = MenuItem.createMenuItem(SETTING_ENABLECALENDARVALIDATIONS_MENUITEM, "Enable Calendar Validations", ResourceString.MX_EnableCalendarValidations.toString(), getCheckIcon(Settings.CALENDAR_VALIDATION));
		group.add(_calendarValidationMenuItem);
		group.add(MenuItem.createMenuItem(SETTING_ENABLECAREPLAN_MENUITEM,"Enable Care Plan Feature", ResourceString.MX_EnableCarePlanFeature.toString(), getCheckIcon(Settings.CAREPLAN_ENABLED)));
		group.add(MenuItem.createMenuItem(SETTING_MUSTSYNCBETWEENVISITS_MENUITEM, "Must sync between completed visits", ResourceString.MX_RequireSyncBetweenCompletedVisits.toString(), getCheckIcon(Settings.MUSTSYNC_BETWEEN_VISITS)));
		group.add(MenuItem.createMenuItem(SETTING_AUTOLOGFILEUPLOAD_MENUITEM, "Automatic log file upload", ResourceString.MX_AutomaticLogFileUpload.toString(), getCheckIcon(Settings.AUTOLOGFILEUPLOAD_ENABLE)));
		group.add(MenuItem.createMenuItem(SETTING_SCREEN_DENSITY, "Font size", -1));

		_menu.add(group);
		
		//Diag
		group = new MenuGroup(DIAGNOSTICS_GROUP,"Diagnostics");
		// Ping and Trace Route are added only when the network layer reports it can ping; both
		// later target the FALCON_SERVER setting.
		if (isPingSupported)
		{
			group.add(MenuItem.createMenuItem(PING_MENUITEM, "Ping", -1));
			group.add(MenuItem.createMenuItem(TRACEROUTE_MENUITEM, "Trace Route", -1));
		}
		
		group.add(MenuItem.createMenuItem(UPLOADLOGFILE_MENUITEM, "Upload Log File", -1));
		group.add(MenuItem.createMenuItem(RESETRENEWSTATUS_MENUITEM,"Reset Renew Status", ResourceString.MX_ResetRenewDesc.toString(), -1));
		group.add(MenuItem.createMenuItem(MEM_TEST_MENUITEM, "Memory Test", LibraryResourceString.MX_MemTest_Desc.toString(), -1));

		if (isDevEnvironment)
			group.add(MenuItem.createMenuItem(FALCONTEST_MENUITEM, "Falcon Test", ResourceString.MX_FalconTestDesc.toString(), -1));
		
		group.add(MenuItem.createMenuItem(RESET_SYNC_SERVER, "Reset Sync Server ", ResourceString.MX_ResetSyncServerDesc.toString() , -1));

		_menu.add(group);

		// The developer group has ID DEBUG_GROUP (5) and is added last, so its presence never
		// shifts the positions of the four standard groups.
		if (_system.Application().isDevEnvironment())
		{
			// group for developers getting access to advanced or even engineering or developer tools in the app.
			group = new MenuGroup(DEBUG_GROUP, "Developer Utilities", 
					"Developer utilities are only available in development environments.");

			group.add(MenuItem.createMenuItem(FORM_TESTER_MENUITEM, "Form Tester", -1));
			group.add(MenuItem.createMenuItem(SQL_RUNNER_MENUITEM, "SQL Runner", -1));
			group.add(MenuItem.createMenuItem(VIEW_LOG_FILE, "View Log File", -1));
			group.add(MenuItem.createMenuItem(SCRIPT_TESTER_MENUITEM, "Script Tester", -1));
			group.add(MenuItem.createMenuItem(GPS_READING_MENUITEM, "GPS Reading", -1));
			group.add(MenuItem.createMenuItem(VISIT_RECOMMENDATION_TEST_HARNESS, "Visit Recommendation Test Harness", -1));
			group.add(MenuItem.createMenuItem(GRAPHICS_REPORT_MENUITEM, "Graphics Resource Report", -1));
			group.add(MenuItem.createMenuItem(CHARACTERSET_REPORT_MENUITEM, "Character Set Report", -1));
			group.add(MenuItem.createMenuItem(UNREGISTER_DEVICE, "Unregister Device", -1));
			group.add(MenuItem.createMenuItem(DISPLAY_DEVICE_REGISTRATION_INFORMATION, "Display Device Registration Info", -1));
			group.add(MenuItem.createMenuItem(DISPLAY_USER_REGISTRATION_INFORMATION, "Display User Registration Info", -1));
			

			_menu.add(group);
		}
	}
	
	/**
	 * Picks the description for the task-completion item; getRequireTaskCompletionTitleString
	 * makes the same choice for the title, so both read VISITCOMPLETIONREQUIREDDISABLED and must
	 * stay in step with the click handler's check of that setting.
	 */
	private String getRequireTaskCompletionString()
	{
		if (Settings.VISITCOMPLETIONREQUIREDDISABLED.getValueAsBoolean())
			return ResourceString.MX_VisitCompletionRequiredDisabledDesc.toString();
		return ResourceString.MX_VisitCompletionRequiredDesc.toString();
	}

	private String getRequireTaskCompletionTitleString()
	{
		if (Settings.VISITCOMPLETIONREQUIREDDISABLED.getValueAsBoolean())
			return ResourceString.MX_VisitCompletionRequiredDisabledTitle.toString();
		return ResourceString.MX_VisitCompletionRequiredTitle.toString();
	}

	/**
	 * Child rows: returns the MenuItem at itemPosition within the group at groupPosition. listType
	 * is not consulted because this presenter serves the single list MAINTENANCE_LISTVIEW; an
	 * out-of-range position throws from List.get.
	 */
	@Override
	public Object getListItemData(int listType, int groupPosition,
			int itemPosition)
	{
		return _menu.get(groupPosition)._menuItems.get(itemPosition);
	}

	@Override
	public int getListItemCount(int listType, int groupPosition)
	{
		return _menu.get(groupPosition)._menuItems.size();
	}
	
	/**
	 * For a group header the view receives the MenuGroup object itself.
	 */
	@Override
	public Object getListItemData(int listType, int groupPosition)
	{
		return _menu.get(groupPosition);
	}

	/**
	 * Group count is the number of groups createMenu added: four, or five in a development
	 * environment.
	 */
	@Override
	public int getListItemCount(int listType)
	{
		return _menu.size();
	}

	/**
	 * data is the object getListItemData returned for the clicked child row, so the cast to
	 * MenuItem holds.
	 */
	@Override
	public void onListItemClick(int listType, int groupPosition, int itemPosition,
			Object data)
	{
		MenuItem menuItem = (MenuItem)data;
		if(menuItem.itemType() == MenuItem.ItemType.SEPARATOR) return;

		// Dispatch is by item ID, not by position, so the IDs declared at the end of the class
		// must be unique across all groups; an ID without a case falls to the default branch and
		// shows the unimplemented-feature notification.
		switch(menuItem.ID())
		{
			case SYNC_MENUITEM:
				performSync();
				break;
			case RENEW_MENUITEM:
				performRenew();
				break;
			case RESET_SYNC_SERVER:
				resetSyncServer();
				break;
			case REFRESH_MENUITEM:
				// Selective refresh and diagnoses update are refused while PCSchemaManager reports
				// that the database schema is not up to date, and the error text it returns is
				// what the user sees.
				if (shouldShowUpgradeError())
				{
					showUpgradeError();
					break;
				}
				onRefresh(null);
				break;
			case FDBUPDATE_MENUITEM:	
				startValet(DownloadType.DOWNLOAD_FDB);
				break;
			case DIAGNOSESUPDATE_MENUITEM:
				if (shouldShowUpgradeError())
				{
					showUpgradeError();
					break;
				}
				onDiagnosesUpdate();
				break;
			case VALET:
				startValet(DownloadType.DOWNLOAD_APK);
				break;
			case DBBACKUP_MENUITEM:
				performBackupDB();
				break;
			case ONLINERESTORE_MENUITEM:
				performOnlineRestore();
				break;
			case DBCOMPACT_MENUITEM:
				performCompactDatabase();
				break;
			case DBREPAIR_MENUITEM:
				performRepairDB();
				break;
			case DBREPAIRKEYS_MENUITEM:
				performRepairKeys();
				break;
			case DBRESTORE_MENUITEM:
				// Restore and delete first go through validateDBAction, which may block on a
				// running upload, warn about unsynced visits or photos, or offer a sync, and
				// returns true only when the user picks the destructive action or nothing is
				// pending.
				if (validateDBAction(ResourceString.ACTION_RESTORE))
					performRestoreDB();
				break;
			case DBDELETE_MENUITEM:
				if (validateDBAction(ResourceString.ACTION_DELETE))
					performDeleteDB();
				break;
			case DBCOPY_MENUITEM:
				CopyPresenter copy = new CopyPresenter();
				// Copy Database opens its own screen with a new CopyPresenter; the item is only in
				// the menu in development and QA builds.
				_view.startView(ViewTypes.CopyDatabase, copy);
				break;
			case CLEARCLIENTDATA_MENUITEM:
				performClearClientData();
				break;
			case VIEW_LOG_FILE:
				viewLogFile();
				break;
			case CLEARVISIT_MENUITEM:
				performClearSingleVisit();
				break;
			case RESETRENEWSTATUS_MENUITEM:
				performResetRenewStatus();
				break;
			case SETTING_REQUIRETASKCOMPLETION_MENUITEM:
				// The required-completion toggle does nothing while that setting is marked
				// disabled, matching the disabled title createMenu shows.
				if(!Settings.VISITCOMPLETIONREQUIREDDISABLED.getValueAsBoolean())
					performChangeRequiredCompletionFlag(menuItem);
				break;
			case SETTING_ENABLECALENDARVALIDATIONS_MENUITEM:
				performToggleFlagSetting(menuItem, Settings.CALENDAR_VALIDATION);
				break;
			case SETTING_ENABLECAREPLAN_MENUITEM:
				performToggleFlagSetting(menuItem, Settings.CAREPLAN_ENABLED);
				break;
			case SETTING_MUSTSYNCBETWEENVISITS_MENUITEM:
				performToggleFlagSetting(menuItem, Settings.MUSTSYNC_BETWEEN_VISITS);
				break;
			case SETTING_ENABLEAUTOSIP_MENUITEM:
				performToggleFlagSetting(menuItem, Settings.ENABLE_AUTO_KEYBOARD);
				break;
			case SETTING_AUTOLOGFILEUPLOAD_MENUITEM:
				performToggleFlagSetting(menuItem, Settings.AUTOLOGFILEUPLOAD_ENABLE);
				break;
			case FORM_TESTER_MENUITEM:
				// The developer tools receive what they need directly: the form tester gets the
				// shared state, and the SQL runner gets _db as it is at click time, which may
				// differ from construction after a restore, delete or repair.
				_view.startView(ViewTypes.FormRunnerTestScreen, new FormRunnerTestScreenPresenter(_pcstate));
				break;
			case SQL_RUNNER_MENUITEM:
				_view.startView(ViewTypes.SQLRunner, new PCSQLRunnerPresenter(_db));
				break;
			case SCRIPT_TESTER_MENUITEM:
				_view.startView(ViewTypes.FormRunnerScriptTester, new FormRunnerScriptTesterPresenter());
				break;
			case PING_MENUITEM:
				// Ping and Trace Route each get a one-element host array holding the FALCON_SERVER
				// value read at click time.
				_view.startView(ViewTypes.Ping, new PingPresenter(new String[] {Settings.FALCON_SERVER.getValue()}));
				break;
            case TRACEROUTE_MENUITEM:
                _view.startView(ViewTypes.TraceRoute, new TraceRoutePresenter(new String[] {Settings.FALCON_SERVER.getValue()}));
                break;
			case FALCONTEST_MENUITEM:
				_view.startView(ViewTypes.SyncTestView, new SyncTestPresenter(_pcstate));
				break;
			case SETTING_SCREEN_DENSITY:
				performChangeScreenDensity();
				break;
			case UPLOADLOGFILE_MENUITEM:
				uploadLogFile();
				break;
			case GPS_READING_MENUITEM:
				performDiagnosticGPSReading();
				break;
			case MEM_TEST_MENUITEM:
				_view.startView(LibViewTypes.MemTest, new MemTestPresenter(0));
				break;
			case VISIT_RECOMMENDATION_TEST_HARNESS:
				launchVisitRecommendationTestHarness();
				break;

			case GRAPHICS_REPORT_MENUITEM:
				_view.startView(ViewTypes.GraphicsResourceReport, new GraphicsResourceReportPresenter());
				break;

			case CHARACTERSET_REPORT_MENUITEM:
				_view.startView(ViewTypes.CharacterSetReport, new CharacterSetReportPresenter());
				break;

			case CAMERA:
				_view.startView(ViewTypes.Camera, new CameraPresenter(_pcstate, "Take a picture"));
				break;

			case UNREGISTER_DEVICE:
				unRegisterDevice();
				break;

			case DISPLAY_DEVICE_REGISTRATION_INFORMATION:
				displayDeviceRegistrationInformation();
				break;

			case DISPLAY_USER_REGISTRATION_INFORMATION:
				displayUserRegistrationInformation();
				break;

			default:
				_view.showNotification(ResourceString.UNIMPLEMENTED_FEATURE.toString());
				break;
		}

	}

	/**
	 * Open the Visit Recommendation Test Harness
	 */
	private void launchVisitRecommendationTestHarness()
	{
		// Builds a fixed JSON request for the visit-recommendation service and opens a generic
		// test-harness screen with the service URL, the body and a caller object. Only the URL,
		// the client code from SERVER_CODE and the agent ID come from live state; every other
		// value is literal.
		String serviceUrl = _system.Application().getVisitRecommendationURL();

		// Hard-coded test values for the request body.
		String patientKey = "TEST123456";
		String phmPatientID = "TEST123456";
		int userKey = _pcstate.Agent.getAgentID();

		String payorSource = "171";
		String payorType = "25001";
		String episodeKey = "727804";
		String oasisKey = "084587";

		String oasisMnemonic = "RND";
		String clientID = Settings.SERVER_CODE.getValue();
		String oasisAssessmentDiscipline = "SN";
		String oasisAssessmentReason = "1";

		// Values joined in by concatenation are fixed text by the time the string is formatted.
		// String.format then fills the four placeholders in order: client gets clientID,
		// M0020_PAT_ID gets phmPatientID, patientKey gets patientKey, and %d gets userKey, written
		// with Locale.US so the digits are plain ASCII. Adding a placeholder means adding its
		// argument at the matching place in the list.
		String body = String.format(Locale.US,
				"{\"branch\":\"" + oasisMnemonic + "\"," +
						"\"oasisKey\":\"" + oasisKey + "\"," +
						"\"client\":\"%s\"," +
						"\"episodeKey\":\"" + episodeKey + "\"," +

						"\"oasisItems\":[" +
							"{\"field\":\"M0016_BRANCH_ID\",\"value\":\"" + oasisMnemonic + "\"}," +
							"{\"field\":\"M0020_PAT_ID\",\"value\":\"%s\"}," +
							"{\"field\":\"M0066_PAT_BIRTH_DT\",\"value\":\"3/17/1984 12:00:00 AM\"}," +
							"{\"field\":\"M1060_HEIGHT_A\",\"value\":\"64\"}," +
							"{\"field\":\"M1060_WEIGHT_B\",\"value\":\"150\"}," +
							"{\"field\":\"M0040_PAT_FNAME\",\"value\":\"RANDOM41615\"}," +
							"{\"field\":\"M0040_PAT_MI\",\"value\":\"Q\"}," +
							"{\"field\":\"M0040_PAT_LNAME\",\"value\":\"CMMAFGTGWW\"}," +
							"{\"field\":\"M0080_ASSESSOR_DISCIPLINE\",\"value\":\"" + oasisAssessmentDiscipline + "\"}," +
							"{\"field\":\"M0069_PAT_GENDER\",\"value\":\"FEMALE\"}," +
							"{\"field\":\"M0030_START_CARE_DT\",\"value\":\"8/18/2020 12:00:00 AM\"}," +
							"{\"field\":\"M0090_INFO_COMPLETED_DT\",\"value\":\"8/18/2020 12:00:00 AM\"}," +
							"{\"field\":\"M1870_CRNT_FEEDING\",\"value\":\"1\"}," +
							"{\"field\":\"M1800_CRNT_GROOMING\",\"value\":\"0\"}," +
							"{\"field\":\"M0150_CPAY_UK\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_NONE\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_MCARE_FFS\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_MCARE_HMO\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_MCAID_HMO\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_WRKCOMP\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_TITLEPGMS\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_OTH_GOVT\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_PRIV_INS\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_PRIV_HMO\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_SELFPAY\",\"value\":\"1\"}," +
							"{\"field\":\"M0150_CPAY_OTHER\",\"value\":\"1\"}," +
							"{\"field\":\"M1810_CRNT_DRESS_UPPER\",\"value\":\"2\"}," +
							"{\"field\":\"M1820_CRNT_DRESS_LOWER\",\"value\":\"0\"}," +
							"{\"field\":\"M0100_ASSMT_REASON\",\"value\":\"" + oasisAssessmentReason + "\"}," +
							"{\"field\":\"M1850_CRNT_TRNSFRNG\",\"value\":\"0\"}," +
							"{\"field\":\"M0140_ETHNIC_AI_AN\",\"value\":\"1\"}," +
							"{\"field\":\"M0140_ETHNIC_ASIAN\",\"value\":\"1\"}," +
							"{\"field\":\"M0140_ETHNIC_BLACK\",\"value\":\"1\"}," +
							"{\"field\":\"M0140_ETHNIC_HISP\",\"value\":\"1\"}," +
							"{\"field\":\"M0140_ETHNIC_NH_PI\",\"value\":\"1\"}," +
							"{\"field\":\"M0140_ETHNIC_WHITE\",\"value\":\"1\"}," +
							"{\"field\":\"M1745_BEH_PROB_FREQ\",\"value\":\"2\"}," +
							"{\"field\":\"M1340_SRGCL_WND_PRSNT\",\"value\":\"0\"}," +
							"{\"field\":\"M1600_UTI\",\"value\":\"0\"}," +
							"{\"field\":\"M2010_HIGH_RISK_DRUG_EDCTN\",\"value\":\"0\"}," +
							"{\"field\":\"M1730_STDZ_DPRSN_SCRNG\",\"value\":\"1\"}," +
							"{\"field\":\"M1330_STAS_ULCR_PRSNT\",\"value\":\"0\"}," +
							"{\"field\":\"M1330_STAS_ULCR_PRSNT\",\"value\":\"0\"}," +
							"{\"field\":\"M1306_UNHLD_STG2_PRSR_ULCR\",\"value\":\"0\"}," +
							"{\"field\":\"M1030_THH_IV_INFUSION\",\"value\":\"3\"}," +
							"{\"field\":\"M1030_THH_PAR_NUTRITION\",\"value\":\"4\"}," +
							"{\"field\":\"M1030_THH_ENT_NUTRITION\",\"value\":\"2\"}," +
							"{\"field\":\"M1030_THH_NONE_ABOVE\",\"value\":\"4\"}," +
							"{\"field\":\"M1200_VISION\",\"value\":\"2\"}," +
							"{\"field\":\"M1740_BD_MEM_DEFICIT\",\"value\":\"4\"}," +
							"{\"field\":\"M1740_BD_IMP_DECISN\",\"value\":\"7\"}," +
							"{\"field\":\"M1740_BD_VERBAL\",\"value\":\"6\"}," +
							"{\"field\":\"M1740_BD_PHYSICAL\",\"value\":\"6\"}," +
							"{\"field\":\"M1740_BD_SOC_INAPPRO\",\"value\":\"7\"}," +
							"{\"field\":\"M1740_BD_DELUSIONS\",\"value\":\"6\"}," +
							"{\"field\":\"M1740_BD_NONE\",\"value\":\"3\"}," +
							"{\"field\":\"M1242_PAIN_FREQ_ACTVTY_MVMT\",\"value\":\"1\"}," +
							"{\"field\":\"M1400_WHEN_DYSPNEIC\",\"value\":\"2\"}," +
							"{\"field\":\"M1610_UR_INCONT\",\"value\":\"1\"}," +
							"{\"field\":\"M1620_BWL_INCONT\",\"value\":\"2\"}," +
							"{\"field\":\"M1630_OSTOMY\",\"value\":\"2\"}," +
							"{\"field\":\"M1700_COG_FUNCTION\",\"value\":\"4\"}," +
							"{\"field\":\"M1710_WHEN_CONFUSED\",\"value\":\"NA\"}," +
							"{\"field\":\"M1720_WHEN_ANXIOUS\",\"value\":\"2\"}," +
							"{\"field\":\"M1830_CRNT_BATHG\",\"value\":\"1\"}," +
							"{\"field\":\"M1840_CRNT_TOILTG\",\"value\":\"1\"}," +
							"{\"field\":\"M1845_CRNT_TOILTG_HYGN\",\"value\":\"2\"}," +
							"{\"field\":\"M2020_CRNT_MGMT_ORAL_MDCTN\",\"value\":\"3\"}," +
							"{\"field\":\"M2030_CRNT_MGMT_INJCTN_MDCTN\",\"value\":\"2\"}," +
							"{\"field\":\"M1033_HOSP_RISK_5PLUS_MDCTN\",\"value\":\"9\"}," +
							"{\"field\":\"M1033_HOSP_RISK_CRNT_EXHSTN\",\"value\":\"8\"}," +
							"{\"field\":\"M1033_HOSP_RISK_OTHR_RISK\",\"value\":\"7\"}," +
							"{\"field\":\"M1033_HOSP_RISK_HSTRY_FALLS\",\"value\":\"5\"}," +
							"{\"field\":\"M1033_HOSP_RISK_WEIGHT_LOSS\",\"value\":\"2\"}," +
							"{\"field\":\"M1033_HOSP_RISK_MLTPL_HOSPZTN\",\"value\":\"10\"}," +
							"{\"field\":\"M1033_HOSP_RISK_MLTPL_ED_VISIT\",\"value\":\"8\"}," +
							"{\"field\":\"M1033_HOSP_RISK_MNTL_BHV_DCLN\",\"value\":\"1\"}," +
							"{\"field\":\"M1033_HOSP_RISK_COMPLIANCE\",\"value\":\"5\"}," +
							"{\"field\":\"M1033_HOSP_RISK_NONE_ABOVE\",\"value\":\"1\"}," +
							"{\"field\":\"M1860_CRNT_AMBLTN\",\"value\":\"5\"}," +
							"{\"field\":\"M1910_MLT_FCTR_FALL_RISK_ASMT\",\"value\":\"1\"}," +
							"{\"field\":\"M2102_CARE_TYPE_SRC_SPRVSN\",\"value\":\"04\"}," +
							"{\"field\":\"M1000_DC_SNF_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_NONE_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_LTC_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_IPPS_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_LTCH_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_IRF_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_PSYCH_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M1000_DC_OTH_14_DA\",\"value\":\"NA\"}," +
							"{\"field\":\"M2001_DRUG_RGMN_RVW\",\"value\":\"0\"}," +
							"{\"field\":\"M1322_NBR_PRSULC_STG1\",\"value\":\"0\"}," +
							"{\"field\":\"M1028_ACTV_DIAG_PVD_PAD\",\"value\":\"3\"}," +
							"{\"field\":\"M1028_ACTV_DIAG_DM\",\"value\":\"3\"}," +
							"{\"field\":\"M1028_ACTV_DIAG_NOA\",\"value\":\"3\"}," +
							"{\"field\":\"M1324_STG_PRBLM_ULCER\",\"value\":\"NA\"}," +
							"{\"field\":\"M0230_PRIMARY_DIAG_ICD\",\"value\":\"918.9\"}," +
							"{\"field\":\"M0230_PRIMARY_DIAG_SYMPTOM_CONTROL_RATING\",\"value\":\"A\"}" +
						"]," +

						"\"patientKey\":\"%s\"," +
						"\"payorSource\":\"" + payorSource + "\"," +
						"\"payorType\":\"" + payorType + "\"," +
						"\"userKey\":\"%d\"}",
				clientID,
				phmPatientID,
				patientKey,
				userKey);


		VisitRecommendationsTestHarnessCaller test = new VisitRecommendationsTestHarnessCaller();
		_view.startView(ViewTypes.ServiceTestHarness, new ServiceTestHarnessPresenter("Visit Recommendation", serviceUrl, body, test));
	}

	/**
	 * wrapper method to start the sync presenter, taking care of the Scheduled Selective Refresh and the full Refresh cases.
	 */
	private void launchSyncPresenter(boolean useForceRefresh, boolean syncWillScheduleSelectiveRefresh)
	{
		// Wound images live under the storage location recommended for WOUNDIMAGES and are read
		// and written through an EncryptedFileHandler keyed with the current user's database key;
		// the same helper goes to whichever SyncPresenter is built below.
		WoundImageRepository repository =new WoundImageRepository(getApplication().getSystem().Storage().getRecommendedStorageLocationFor(IStorageAPI.DataType.WOUNDIMAGES).dataDir, _db, new EncryptedFileHandler(getApplication().getUserCredentialCache().getUserDatabaseKey()));
		WoundImageHelper	helper = new WoundImageHelper(getApplication(), repository);
		SyncPresenter presenter;
		// performSync maps its refresh check onto these flags: Refresh gives (true, true) and a
		// full refresh of every lookup table in the schema; ScheduledSelectiveRefresh gives
		// (false, true) and only the tables the session model picks from the stored dates;
		// anything else gives (false, false) and a plain sync. The first flag wins, and the full
		// refresh is also marked as a scheduled selective refresh.
		if (useForceRefresh)
		{
			List<String> tablesToRefresh = PCFalconSessionModel.GetLookupTables(BusinessApplication.getApplication().getSchema());
			presenter = new SyncPresenter(_pcstate, tablesToRefresh, helper);
			presenter.setFullRefresh(true);
			presenter.setScheduledSelectiveRefresh(true);
		}
		else if (syncWillScheduleSelectiveRefresh)
		{		
			// The four dates are stored as text settings and parsed with HDateTime.valueOf; the
			// data source takes them in this order: last forced refresh, forced-refresh effective
			// date, last full refresh, last renew.
			HDateTime lastForceDBRefreshDate = HDateTime.valueOf(Settings.LAST_FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
			HDateTime forceDBRefreshEffectiveDate = HDateTime.valueOf(Settings.FORCE_DBREFRESH_EFFECTIVE_DATE.getValue());
			HDateTime dbLastFullRefreshDate = HDateTime.valueOf(Settings.DB_LASTFULLREFRESHDATE.getValue());
			HDateTime _dbLastRenewDate = HDateTime.valueOf(Settings.DB_LASTRENEWDATE.getValue());
			List <String> tablesToRefresh = PCFalconSessionModel.GetScheduledSelectiveRefreshTables(
												new FalconSessionDataSource(_db,getApplication(),
														lastForceDBRefreshDate,forceDBRefreshEffectiveDate,dbLastFullRefreshDate,_dbLastRenewDate));
			presenter = new SyncPresenter(_pcstate, tablesToRefresh, helper);
			presenter.setScheduledSelectiveRefresh(true);
		}
		else
		{	
			presenter = new SyncPresenter(_pcstate, helper);
		}
		_view.startView(ViewTypes.SyncView, presenter);
	}
	private void unRegisterDevice()
	{
		throw new MobileException("This method is allowed to be invoked only for debugging");
	}

	private void displayDeviceRegistrationInformation()
	{
		throw new MobileException("This method is allowed to be invoked only for debugging");
	}

	private void displayUserRegistrationInformation()
	{
		throw new MobileException("This method may only be invoked for debugging");
	}

	/**
	 * setValue the server id back to the default. (throw it away.)
	 */
	private void resetSyncServer()
	{
		// Clearing FALCON_SERVER also changes what Ping and Trace Route target, since both read
		// that setting each time they are launched.
		Settings.FALCON_SERVER.setValue(null);
		Settings.VALET_CLEARFALCONHOSTCACHE.setValue("N");
		_view.showMessageBox(ResourceString.MX_ResetSyncServerConfirmation.toString(), IconType.INFO);
	}
	private void viewLogFile()
	{
		// All log files are merged into one HTML string in memory before the text view starts.
		String buffer = Logger.combineLogFilesForHTMLViewing();
		//Now Create a Text View Presenter and we are done
		HTMLTextPresenter presenter = new HTMLTextPresenter( _pcstate, buffer);
		_view.startView(ViewTypes.HtmlTextView, presenter);
	}

	private void performChangeScreenDensity()
	{
		// The message box comes first; the system display settings open only after the user
		// dismisses it.
		_view.showMessageBox(ResourceString.SCREENDENSITY_INFO_CHANGE_FONT.toString());
		// Launch the Android System Display Settings menu
		_view.launchAndroidDisplaySettingsMenu();
	}
	
	/**
	 * A null array opens the selective-refresh screen without a table list, while a non-null
	 * array, as passed by performRepairDB, hands those table names over with TableDB.Main. Both
	 * paths stop with an error while DB_RENEWFAILURE is set.
	 */
	private void onRefresh(final String[] tableNames)
	{
		if(Settings.DB_RENEWFAILURE.getValueAsBoolean())
		{
			_view.showMessageBox(ResourceString.MX_DBLoadProblem.toString(), IconType.ERROR);
			return;
		}

		SelectiveRefreshPresenter presenter;
		if (tableNames == null)
			presenter = new SelectiveRefreshPresenter(_pcstate);
		else
			presenter = new SelectiveRefreshPresenter(_pcstate, tableNames, ITableInfo.TableDB.Main);
		_view.startView(ViewTypes.SelectiveRefresh, presenter);
		
	}
	
	/**
	 * Same renew-failure guard as onRefresh, then refreshes only the diagnoses table, addressed in
	 * the ICD database rather than in Main.
	 */
	private void onDiagnosesUpdate()
	{	
		if (Settings.DB_RENEWFAILURE.getValueAsBoolean())
		{
			_view.showMessageBox(ResourceString.MX_DBLoadProblem.toString(), IconType.ERROR);
			return;
		}

		SelectiveRefreshPresenter presenter = new SelectiveRefreshPresenter(_pcstate, new String[] { ICD.getDiagnosesTableName() }, ITableInfo.TableDB.ICD);
		_view.startView(ViewTypes.SelectiveRefresh, presenter);
	}

	/**
	 * True when Patients1Query finds unsynced visits; performRenew, performRepairDB and
	 * validateDBAction each call this, and each call builds a new query against the current _db.
	 */
	private boolean hasUnsyncedData()
	{
		Patients1Query query = new Patients1Query(_db);
		return query.hasUnsyncedVisits();
	}

	/**
	 * Runs after any child screen closes. The adapter is stopped while the calendar-validation
	 * icon is reset from the stored setting and restarted afterwards, so the list redraws with the
	 * current value.
	 */
	@Override
	public void childFinished(IBasePresenter childPresenter)
	{
		//Because we can run a selective refresh on the calendar
		// we need to make sure the appropriate flag is up to date.
		_view.stopAdapter(MAINTENANCE_LISTVIEW);
		_calendarValidationMenuItem.setIconID(getCheckIcon(Settings.CALENDAR_VALIDATION.getValueAsBoolean()));
		_view.startAdapter(MAINTENANCE_LISTVIEW);

		// Only a Save result from a renew or selective refresh clears failure mode. After a renew,
		// a null _db is fetched again; if that throws, the error is swallowed and _db stays null,
		// which performSync and performResetRenewStatus check before using it.
		if (childPresenter instanceof RenewPresenter)
		{
			// When a database is restored, the status of the presenter is set to DATABASE FAILURE
			// We need to stop the failure status if the database is renewed
			if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
			{
				setDatabaseFailureMode(false);
				if (_db == null)
				{
					try {
						_db = BusinessApplication.getApplication().getDatabase();
					} catch (Exception ex) {
						// Ignore, try to obtain on the next time this presenter is loaded
					}
				}
			}
		}
		else if (childPresenter instanceof SelectiveRefreshPresenter)
		{
			// Similar to the renew, the selective refresh may restore a database and nothing else will reverse the fail status.
			if (childPresenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
				setDatabaseFailureMode(false);
		}
		else if (childPresenter instanceof ScreenDensityPresenter)
		{
			// The view reapplies its screen density when a density screen finishes, whatever its
			// result code.
			_view.updateScreenDensity();
		}
	}
	
	/**
	 * A renew is refused outright while unsynced visits exist, with only a Dismiss button;
	 * otherwise the user must answer Yes, and No or a dismissed dialog (null) leaves everything as
	 * it was.
	 */
	private void performRenew()
	{
		//Check for unsynced visits
		if (hasUnsyncedData())
		{
			_view.showMessageBox(ResourceString.MX_UnsyncedVisitsRenew.toString(), 
				new ResourceString[] {ResourceString.ACTION_DISMISS}, IconType.ERROR);
			return;
		}

		ResourceString res = _view.showMessageBox(ResourceString.MX_RenewConfirm.toString(),
			ResourceString.MX_RenewConfirmDesc.toString(),
			new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IconType.QUESTION);

		if (res == null)
			return;

		switch (res)
		{
			case ACTION_YES:
				RenewPresenter presenter = new RenewPresenter(_pcstate);
				_view.startView(ViewTypes.RenewView, presenter);
				break;
			default:
				return;
		}
	}
	
	private void performOnlineRestore()
	{
		// Any answer other than Restore, including a dismissed dialog, cancels the online restore.
		ResourceString res = _view.showMessageBox(ResourceString.MX_OnlineRestoreConfirm.toString(),
			new ResourceString[] { ResourceString.ACTION_RESTORE, ResourceString.ACTION_CANCEL }, IconType.QUESTION);

		if (res != ResourceString.ACTION_RESTORE)
			return;

		OnlineRestorePresenter presenter = new OnlineRestorePresenter(_pcstate);
		_view.startView(ViewTypes.OnlineRestore, presenter);
	}

	private void uploadLogFile()
	{
		// The log upload runs through a text-entry screen titled "Upload Log File".
		LogFileUploadPresenter presenter = new LogFileUploadPresenter(_pcstate, "Upload Log File");
		_view.startView(ViewTypes.PCTextEntry, presenter);
	}
	
	private void performBackupDB()
	{
		// Backup runs on this thread between startWorkInProgress and finishWorkInProgress, and the
		// boolean from PCDatabaseFunctions alone chooses between the success notification and the
		// error box.
		ResourceString res = _view.showMessageBox(ResourceString.MX_BackupDBConfirm.toString(),
				new ResourceString[] { ResourceString.ACTION_BACKUP, ResourceString.ACTION_CANCEL }, 
				IconType.QUESTION);

		if (res != ResourceString.ACTION_BACKUP)
			return;

		_view.startWorkInProgress("Backup", "Backing up database");
		boolean ret = new PCDatabaseFunctions(this, _db, _system, BusinessApplication.getApplication().getSettings()).performBackupDB();
		_view.finishWorkInProgress();

		if (ret)
			_view.showNotification("Database backed up successfully.");
		else
			_view.showMessageBox("Backup failed.", IconType.ERROR);
	}
	
	/**
	 * Failure mode is kept only in the result code: Cancel while the database cannot be used, Save
	 * once it can. Delete, a failed repair and an exception during restore set it; a successful
	 * restore or repair, and a successful renew or selective refresh seen in childFinished, clear
	 * it.
	 */
	private void setDatabaseFailureMode(boolean failureMode)
	{
		_resultCode = failureMode ? BasePresenter.ResultCodes.Cancel.Code : BasePresenter.ResultCodes.Save.Code;		
	}

	private void performRestoreDB()
	{
		if (ResourceString.ACTION_RESTORE != 
			_view.showMessageBox(ResourceString.MX_RestoreDBConfirm.toString(),
				new ResourceString[] { ResourceString.ACTION_RESTORE, ResourceString.ACTION_CANCEL },
				IconType.WARNING))
			return;

		_view.startWorkInProgress("Restore", "Restoring database");
		PCDatabaseFunctions functions = new PCDatabaseFunctions(this, _db, _system, BusinessApplication.getApplication().getSettings());
		boolean ret = functions.performRestoreDB();
			
		try
		{
			// _db is fetched again if null and reopened whether or not the file restore succeeded,
			// so the presenter holds an open handle in both outcomes; any exception in this block
			// sets failure mode and shows the restore-failed box.
			if (_db == null)
			{
				_db = BusinessApplication.getApplication().getDatabase();
			}

			_db.open();

			if (ret)
			{
				// After a successful restore the order matters: the schema is upgraded first, the
				// agent ID is re-applied and settings are reloaded from the restored file, and
				// only then are ENFORCE_SQLITE_CHECK_CONSTRAINTS and DB_TIME_ZONE read, so both
				// come from the restored database rather than from the previous one.
				new PCSchemaManager(_db).upgradeDatabaseSchemaIfNeeded();
				
				// Reset Agent id so that it puts all its inner state in order
				_pcstate.Agent.setAgentID(_pcstate.Agent.getAgentID());
				// Load the Settings from the New Database into the Settings static
				Settings.reloadSettings();
				
				if (!Settings.ENFORCE_SQLITE_CHECK_CONSTRAINTS.getValueAsBoolean())
				{
					_db.disableCheckConstraints();
				}
				
				// Then Set the TimeZone according to the Settings
				DateUtils.setApplicationTimeZone(Settings.DB_TIME_ZONE.getValue());
				setDatabaseFailureMode(false);
	
				// Unsynced-data status and the ICD attachment are recomputed against the reopened
				// handle.
				AccountManagement.calculateIfThereIsUnsyncedData(_db);

				ICD.attachICDDatabase(_db);
				
				_view.showMessageBox(ResourceString.MX_RestoreDBSuccess.toString(), IconType.INFO);

				// A new helper is built on the reopened _db; the _autoSchemaUpgradeHelper field
				// that onBackRequested consults was built at construction, and the forced-sync
				// scan here runs after the success message only when this new helper asks for it.
				AutomaticSchemaUpgradeHelper helper = new AutomaticSchemaUpgradeHelper(_db, _pcstate);
				if (helper.needsForcedSyncRefresh())
					helper.ScanAndAutoUpgradeSchemaChanges(_view);
			}
			else
				_view.showMessageBox(ResourceString.MX_RestoreDBFailed.toString(), IconType.ERROR);
		}
		catch (Exception ex)
		{
			setDatabaseFailureMode(true);
			_view.showMessageBox(ResourceString.MX_RestoreDBFailed.toString(), IconType.ERROR);
		}
		finally
		{
			// finishWorkInProgress sits in finally so the progress display ends after success, a
			// false result or an exception.
			_view.finishWorkInProgress();
		}
	}
	
	private void performDeleteDB()
	{
		ResourceString res = _view.showMessageBox(ResourceString.MX_DeleteDBConfirm.toString(), 
				new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
				IconType.WARNING);

		if (res != ResourceString.ACTION_DELETE)
			return;

		// A null _db is treated as already deleted: only the message is shown and failure mode is
		// left as it was.
		if (_db == null)
		{
			Logger.info("Delete Database", "Already Deleted");
			_view.showMessageBox("Database deleted.", IconType.INFO);
		}
		else
		{
			// Close errors are ignored so that deleting the file is still attempted.
			try { _db.close(); }
			catch (Exception x) {}

			try
			{
				// The path is read from the closed object before _db is cleared. Failure mode is
				// set once the file is gone, then _db is nulled before a fresh handle is fetched,
				// so a throwing getDatabase leaves no handle to the deleted file; open() creates
				// the empty replacement, and the current agent's wound photos are removed last.
				String DBPath = _db.getDatabasePath();
				FileUtils.delete(DBPath);

				_view.showMessageBox("Database deleted.", IconType.INFO);
				setDatabaseFailureMode(true); // we can still execute SYNC
				_db = null;
				_db = BusinessApplication.getApplication().getDatabase();
				_db.open(); // Creates a new one.
				Integer userId = _pcstate.Agent.getAgentID();
				WoundImageHelper.cleanupWoundPhotosForUserId(getApplication().getSystem().Storage(),userId.toString());
			}
			catch(IOException x)
			{
				// Only IOException is handled here, logged with its full text and reported as not
				// deleted.
				Logger.error(logTag(), Logger.convertExceptionToString(x));
				_view.showMessageBox("Database NOT deleted.", IconType.ERROR);
			}
		}
	}
	
	//DBREPAIRKEYS
	private void performRepairKeys()
	{				
		// Any answer but Rebuild Indexes cancels. Indexes are rebuilt on the main database and
		// then, when one is attached, on the ICD database, each call with a different final flag;
		// ret becomes true only if every step finished without throwing.
		if (ResourceString.MXACTION_REBUILD_INDEXES != 
			_view.showMessageBox(ResourceString.MX_IndexingConfirm.toString(),
			new ResourceString[] { ResourceString.MXACTION_REBUILD_INDEXES, ResourceString.ACTION_CANCEL },
			IconType.QUESTION))
			return;
		 
		boolean ret = false;
    	try
    	{
    	  _view.startWorkInProgress("Indexing", ResourceString.MX_IndexingInprogress.toString());
    	  SchemaManager manager = new PCSchemaManager(_db, BusinessApplication.getApplication().getSchema());
  	      manager.recreateIndexes(null, _db, true);
  	      IDatabase icdDatabase = ICD.getICD();
  	      if (icdDatabase != null)
  	          manager.recreateIndexes(null, icdDatabase, false);
  	      ret = true;
   		}
    	catch (Exception ex)
   		{
   			Logger.error(this.getClass().getSimpleName(), ex);
    	}
    	finally
    	{
    		_view.finishWorkInProgress();
    	}

		if (ret)
			_view.showMessageBox(ResourceString.MX_IndexingSuccess.toString(), IconType.INFO);
		else
			_view.showMessageBox(ResourceString.MX_IndexingFailure.toString(), IconType.ERROR);
	}
	
	private void performCompactDatabase()
	{
		ResourceString res = _view.showMessageBox(ResourceString.MX_CompactDBConfirm.toString(),
				new ResourceString[] { ResourceString.ACTION_COMPACT, ResourceString.ACTION_CANCEL },
				IconType.QUESTION);

		if (res != ResourceString.ACTION_COMPACT)
			return;
		
		_view.startWorkInProgress("Compact Database", "Compacting database");
		// The file is measured before VACUUM; a missing or zero-length file stops with a
		// notification, which also keeps the percentage below from dividing by zero.
		String dbPath = _db.getDatabasePath();
		File f = new File(dbPath);
		if (!f.exists())
		{
			_view.showNotification(ResourceString.MX_NoDatabase.toString());
			_view.finishWorkInProgress();
			return;
		}
		long len = f.length();
		if (len == 0)
		{
			_view.showNotification(ResourceString.MX_EmptyDatabase.toString());
			_view.finishWorkInProgress();
			return;
		}
		
		//Do the compaction
		try
		{
			_db.execRawMultiple("VACUUM");
		}
		catch(Exception ex)
		{
			Logger.error("Compact", ex);
			_view.finishWorkInProgress();
			_view.showMessageBox("Database compact failed", IconType.ERROR);
			return;
		}
		//Display
		f = new File(dbPath);
		// Percentage saved, from the old and new file sizes: 10,000,000 bytes shrinking to
		// 7,500,000 gives (1 - 0.75) * 100 = 25.0, shown as "Database size reduced by 25.0%". A
		// file that grows gives a negative figure.
		float reduction = (1 - (float)f.length()/len) * 100;
		
		_view.finishWorkInProgress();
		
		_view.showMessageBox(String.format(Locale.US,"Database size reduced by %1$3.1f%%", reduction), IconType.INFO);
	}

	//CLEARVISIT
	private void performClearSingleVisit()
	{
		try
		{
			// The progress display covers building ClearSingleVisitPresenter and starting its
			// view, and finally ends it even if either step throws.
			_view.startWorkInProgress(ResourceString.LOADING_DATA.toString());
			
			ClearSingleVisitPresenter presenter = new ClearSingleVisitPresenter(_pcstate);
			_view.startView(ViewTypes.ClearSingleVisit, presenter);
		}
		finally
		{
			_view.finishWorkInProgress();
		}
	}
	
	//CLEARCLIENTDATA
	private void performClearClientData()
	{
		ResourceString res = _view.showMessageBox(ResourceString.MX_ClearClientDataConfirm.toString(),
				new ResourceString[] { ResourceString.ACTION_CLEAR, ResourceString.ACTION_CANCEL },
				IconType.WARNING);
		if (ResourceString.ACTION_CLEAR != res)
			return;
		
		try
		{
			_view.startWorkInProgress(ResourceString.MX_ClearClientDataWait.toString());
			
			// All client-data tables are cleared inside one transaction; any exception rolls it
			// back, is logged and is shown as an error, so the tables are not left partly cleared.
			_db.beginTransaction();
			PCDatabaseFunctions functions = new PCDatabaseFunctions(this, _db, _system, BusinessApplication.getApplication().getSettings());
			functions.clearClientDataTables();
			_db.commitTransaction();
		}
		catch(Exception ex)
		{
			_db.rollbackTransaction();
			Logger.error(logTag(), ex);
			_view.showMessageBox(ResourceString.MX_ClearClientDataError.toString(), IconType.ERROR);
		}
		finally
		{
			_view.finishWorkInProgress();
		}
	}
	
	//RESETRENEWSTATUS
	private void performResetRenewStatus()
	{
		// A null _db or a missing DBVariables table is reported as an empty database; otherwise,
		// after confirmation, only DB_LASTRENEWTABLE is cleared.
		if(_db==null || !_db.tableExists("DBVariables"))
		{
			_view.showMessageBox(ResourceString.MX_EmptyDatabase.toString());
			return;
		}
		
		ResourceString res = _view.showMessageBox(ResourceString.MX_ResetRenewConfirm.toString(),
								new ResourceString[] {ResourceString.ACTION_RESET, ResourceString.ACTION_CANCEL},
								IconType.QUESTION);
		
		if(res!=ResourceString.ACTION_RESET) return;
		
		Settings.DB_LASTRENEWTABLE.setValue(null);
		_view.showNotification(ResourceString.MX_ResetRenewComplete.toString());

	}
	
	// Toggles a flag setting and updates the icon of its menu item
	private void performToggleFlagSetting(MenuItem menuItem, Settings setting)
	{
        // Inverts the stored flag, writes it back in the form Utilities.boolean2DBFlag produces
        // and gives the item the matching check icon; the adapter is stopped before and restarted
        // after, the same bracket childFinished uses, so the list redraws with the new icon.
        boolean isEnabledSetting = setting.getValueAsBoolean();
        boolean newSetting = !isEnabledSetting;

        _view.stopAdapter(MAINTENANCE_LISTVIEW);

        //Save setting
        setting.setValue(Utilities.boolean2DBFlag(newSetting));
		
		//Update the icon for this menu item
		menuItem.setIconID(getCheckIcon(newSetting));

		_view.startAdapter(MAINTENANCE_LISTVIEW);
	}
	
	//SETTING_REQUIRETASKCOMPLETION_MENUITEM
	private void performChangeRequiredCompletionFlag(MenuItem item)
	{
		// The local named disabled holds the current VISITCOMPLETION_REQUIRED value; when it is
		// true the description is shown as a warning before the flag is turned off. In both cases
		// the flag is then inverted, stored and the icon updated inside the adapter bracket.
		boolean disabled = Settings.VISITCOMPLETION_REQUIRED.getValueAsBoolean();
		if(disabled)
		{
			_view.showMessageBox(ResourceString.MX_VisitCompletionRequiredDesc.toString(), IconType.WARNING);
		}
		
		_view.stopAdapter(MAINTENANCE_LISTVIEW);
		disabled = !disabled;
		
		Settings.VISITCOMPLETION_REQUIRED.setValue(Utilities.boolean2DBFlag(disabled));
		
		//Update the icon for this menu item
		item.setIconID(getCheckIcon(disabled));
		
		_view.startAdapter(MAINTENANCE_LISTVIEW);
		
	}
	
	//GPS_READING_MENUITEM
	private void performDiagnosticGPSReading()
	{
		LocationReading locationReading = null;
		try
		{
			_view.startWorkInProgress("Obtaining Location Reading");
			
			// The timeout is 1000 ms × 90 = 90,000 ms; an exception is logged and shown with its
			// message, and the reading is shown only after finally has ended the progress display
			// and only when one came back.
			long locationTimeOutInMilliseconds = 1000L * 90; // 90 seconds
			locationReading = _system.Location().getLocationReading(locationTimeOutInMilliseconds, 100.0F, 1000.0F, ILocationAPI.LocationProviderType.GPS);
			
		}
		catch (Exception ex)
		{
			Logger.error("Location Reading", ex);
			_view.showMessageBox("Error", ex.getMessage(), IconType.ERROR);
		}
		finally
		{
			_view.finishWorkInProgress();
		}
		
		if (locationReading != null)
		{
			_view.showMessageBox("Location Reading\n" + locationReading.toString());
		}
		
	}
	
	/**
	 * The icon follows the setting's boolean value; these two constants are the only check-icon
	 * IDs this class hands to menu items.
	 */
	private int getCheckIcon(Settings setFlag)
	{
		return getCheckIcon(setFlag.getValueAsBoolean());
	}

	private int getCheckIcon(boolean isON)
	{
		if (isON)
			return 1020;
		else
			return 1021;
	}

	/**
	 * this method takes a STORAGE properties table and combines it with a file/data dir to come up with the
	 * appropriate file name for the piece you need.
	 *
	 * for example, you can call this with storageProperties = storageproperties of EXTERNAL store,
	 * filename = "PointCare.db" which will return something like "/sdcard/services/PointCare.db"
	 *
	 * @param storageProperties - storage to build the path in
	 * @param filename - name of the file
	 * @return the full path, or null if no storage properties are given
	 */
	public String getDBStore(IStorageAPI.StorageProperties storageProperties, String filename)
	{
		// Only DEVICE storage puts the file under a "backups" folder inside dataDir; EXTERNAL and
		// every other type use dataDir directly, and null properties give null.
		String ret = null;

		if (storageProperties == null)
			ret = null;
		else if (storageProperties.type == IStorageAPI.StorageType.EXTERNAL)
			ret = FileUtils.buildPath(storageProperties.dataDir, filename);
		else if (storageProperties.type == IStorageAPI.StorageType.DEVICE)
			ret = FileUtils.buildPath(storageProperties.dataDir, "backups", filename);
		else
			ret = FileUtils.buildPath(storageProperties.dataDir, filename);

		return ret;
	}
	
	private void startValet(DownloadType type)
	{
		_view.startView(ViewTypes.Valet, new PCValetPresenter(_pcstate, type));
	}
	
	private void performRepairDB()
	{
		// Rebuilds the database by copying every table into a fresh encrypted file and swapping
		// that file in. Tables whose copy fails are collected in corruptTables, and a failure in a
		// table that isTableRecoverable rejects stops both the copy and the swap, leaving success
		// false.
		boolean success = false;
		String repairPath = null;
		IDatabase repairDB = null;
		List<ITableInfo> corruptTables = new ArrayList<ITableInfo>();

		HDateTime start = new HDateTime();

		try
		{
			// With no unsynced visits the user may choose a renew instead; with unsynced visits
			// that choice is not offered, since performRenew refuses in that case anyway.
			boolean hasUnsyncedData = hasUnsyncedData();	

			//Only to allow people to skip if there is no unsynced data.
			if(!hasUnsyncedData)
			{
				ResourceString res = _view.showMessageBox("It is recommended that you do a renew instead of repair since it would faster and cleaner.",
											new ResourceString[] { ResourceString.ACTION_RENEW,ResourceString.ACTION_REPAIR },
											IconType.QUESTION);
				
				if(ResourceString.ACTION_RENEW == res)
				{
					performRenew();
					//return, since renew has been setup.
					return;
				}
			}
			
			//Ask the user if they want to repair the database.
			ResourceString res = _view.showMessageBox(ResourceString.MX_RepairDBConfirm.toString(),
					new ResourceString[] { ResourceString.ACTION_REPAIR, ResourceString.ACTION_CANCEL }, 
					IconType.QUESTION);
			
	    	if (ResourceString.ACTION_REPAIR != res)
	    		return;
	    	
	    	// Start work in progress.
	    	_view.startWorkInProgress("Repairing database...");	
	    	
	    	//Check the Actual Database file ... if we wanted this to succeed then it is best they do a deleteDB
	    	//Renew or Restore	    	
	    	if(BusinessApplication.getApplication().getDatabase()==null 
	    			|| Settings.DB_RENEWFAILURE.getValueAsBoolean())
	    	{
	    		// A missing database or a failed renew is not repaired: failure mode is set and
	    		// the repair ends here.
	    		setDatabaseFailureMode(true);
	    		_view.showMessageBox(ResourceString.MX_RepairDBFailed.toString(), IconType.ERROR);
	    		return;
	    	}
	    	
	    	//Run the Database Integrity Check
	    	if(Settings.DB_CORRUPTED != null && Settings.DB_CORRUPTED.getValueAsBoolean())
	    	{
	    		//The database is already flagged as corrupted, so the repair runs without the integrity check.
	    	}
	    	else if(_db.runDBIntegrityCheck())
	    	{
	    		// When DB_CORRUPTED is already set the integrity check is skipped and the repair
	    		// goes ahead; otherwise a passing check ends here with nothing to repair.
	    		_view.showMessageBox("Database is ok, there is no need to repair.");
	    		return;
	    	}
	    	
	    	//get the storage property for the load path, we want to try and use the external first, if not enough room on useable
	    	long reservedSpace = 1024 * 1024;
	    	// The repair file needs the current database size plus 1 MiB (1,048,576 bytes), so a
	    	// 50 MiB database needs 51 MiB free. External storage is tried first, and onboard
	    	// storage is used when external is absent or too small.
	    	long requiredSpace = FileUtils.getFileSize(FileUtils.getDirectory(_db.getDatabasePath()), FileUtils.getFilename(_db.getDatabasePath())) + reservedSpace;
	    	IStorageAPI.StorageProperties storageProperties = _system.Storage().getExternalStorageProperties();
	    	if (storageProperties == null || storageProperties.freeSpaceInBytes < requiredSpace)
	    		storageProperties = _system.Storage().getOnboardStorageProperties();

	    	// Attempt to Create a New Local Database.
	    	String newDBName = "pc.db.repair";
	    	// If onboard storage is also too small, the shortfall is logged and the repair stops
	    	// before any file is touched.
	    	if(storageProperties == null || storageProperties.freeSpaceInBytes < requiredSpace)
    		{
    			Logger.warning(logTag(), new StringBuffer()
    				.append(storageProperties != null && storageProperties.type != null ? storageProperties.type.toString() : "null")
					.append(" - Not enough space to run DB repair. Space Needed: ").append(requiredSpace)
					.append(", Space Available: ").append(storageProperties == null ? 0 : storageProperties.freeSpaceInBytes).toString());

	    		_view.showMessageBox("There is not enough space to run the repair process.");
	    		return;
    		}
	    	//attempt to use this storage
	    	repairPath = FileUtils.buildPath(storageProperties.dataDir, newDBName);
	    	
	    	//Ensure Repair file is deleted.
	    	if(FileUtils.fileExists(repairPath))
	    		FileUtils.delete(repairPath);

	    	// The table list and the DDL both come from the app schema rather than from the
	    	// current file, so the copy follows the schema's definition of every table.
	    	SchemaManager pcSchemaManager = new PCSchemaManager(_db,BusinessApplication.getApplication().getSchema());

	    	//1. Get all the table's columns and data type
	    	List<ITableInfo> tables = pcSchemaManager.getAllTables();

	    	//2. create a new db using the repairPath
	    	//3. Drop All Tables in the New DB
	    	//4. Create All Tables in the New DB using the Schema's create statement structures
	    	repairDB = BusinessApplication.getApplication().getEncryptedDatabase(repairPath);
	    	// The drops and creates, every table copy and the final commit all run in one
	    	// transaction on the repair database.
	    	repairDB.beginTransaction();
	    	Map<String,String> dropTableStatements = pcSchemaManager.dropTableStatements();
	        List<String> createTableStatements = pcSchemaManager.createTableStatementsForCopy();
	    	for(Map.Entry<String,String> stmt : dropTableStatements.entrySet())
	    	{
	    		repairDB.execNonQueryRaw(stmt.getValue());
	    	}
	    	for(String stmt : createTableStatements)
	    	{
	    		repairDB.execNonQueryRaw(stmt);
	    	}

	    	//5. loop through each table, select all from the specific table in the old DB
	    	//6. loop through each row/column and insert into the same table name in the new db
	    	boolean hardStop = false;
	    	for(ITableInfo table : tables)
	    	{
	    		Logger.info("DB", table.getTableName());
	    		
	    		IQueryResult cursor = null;
	    		StringBuilder stmt = new StringBuilder();
	    		// The SELECT names each schema column explicitly, so its column order matches the
	    		// INSERT that writeToNewDB builds from the same column list.
	    		stmt.append("SELECT ");
	    		boolean first = true;
	    		for(IColumnInfo column : table.getColumns())
	    		{
	    			if(first)
	    			{
	    				stmt.append(column.getColumnName());
	    				first = false;
	    			}
	    			else
	    				stmt.append("," + column.getColumnName());
	    		}
	    		
	    		stmt.append(" FROM " + table.getTableName());
	    		
	    		try
	    		{
	    			cursor = _db.execRawQuery(stmt.toString());
	    			
	    			// A null cursor skips the table without marking it corrupt.
	    			if(cursor == null)
	    				continue;
	    			
	    			writeToNewDB(pcSchemaManager, repairDB, table.getTableName(), cursor, table.getColumns());
	    			cursor.close();
	    		}
	    		catch(Exception ex)
	    		{
	    			// A failed table is logged, its cursor closed and the table recorded as
	    			// corrupt; copying moves on to the next table unless isTableRecoverable says
	    			// it cannot be recovered, which breaks out of the loop.
	    			Logger.warning(logTag(), ex);
	    			try { if(cursor != null) cursor.close(); }
	    			catch(Exception x) {}
	    			corruptTables.add(table);
	    			
	    			hardStop = !isTableRecoverable(table);
	    			if(hardStop)
    					break;
	    		}
	    	}
	    	
	    	// The commit runs even after a hard stop; only the swap below depends on there being
	    	// none.
	    	repairDB.commitTransaction();
	    	// The corrupt-table count goes to the info log, each table's name and type to the
	    	// verbose log.
	    	Logger.info("DB", "** " + corruptTables.size() + " Corrupted Tables **");
	    	for(ITableInfo corrupt : corruptTables)
	    	{
	    		Logger.verbose("DB", corrupt.getTableName() + " - " + corrupt.getTabletype().toString());
	    	}
	    	
	    	if(!hardStop)
	    	{
	    		//7. Close both DBs
	    		repairDB.close();

	    		// Swap order: the repair database is closed, the live database closed (errors
	    		// ignored), its file deleted and replaced by a copy of the repair file, and the
	    		// same _db object is reopened on that path. Settings are then reloaded and the
	    		// agent ID taken from ACCOUNT_ID in the repaired data.
	    		String currentDBPath = _db.getDatabasePath();
	    		try
	    		{
	    			_db.close();
	    		}
	    		catch (Exception x) {}
	    		
	    		//8. Delete the current DB file
                FileUtils.delete(currentDBPath);

	    		//9. Copy the New DB to the current DB file location
                FileUtils.copy(repairDB.getDatabasePath(), currentDBPath);
	    		//10. Attempt to open the DB
	    		_db.open();
	    		Settings.reloadSettings();
	    		_pcstate.Agent.setAgentID(Settings.ACCOUNT_ID.getValueAsInt());
	    			
	    		success = true;
	    	}
		}
		catch(Exception ex)
		{
			Logger.error("DB", ex);
			success = false;
		}
		finally
		{
			// The temporary repair file is closed and deleted whether the repair succeeded or not;
			// a failed delete is only logged.
			if(repairDB != null)
			{
				try { repairDB.close(); }
				catch(Exception x) {}
			}
			//Delete our temp db, we are done with it ... on success and failure
			if(repairDB != null && FileUtils.fileExists(repairDB.getDatabasePath()))
			{
				try { FileUtils.delete(repairDB.getDatabasePath()); }
				catch(IOException x)
				{
					//We tried, we failed, not much we can do ...
					Logger.warning("DB", x);
				}
			}
			
			// Finish work in progress.
			_view.finishWorkInProgress();
		}
		
		HDateTime end = new HDateTime();
		// Elapsed time in whole seconds, truncated: 95,400 ms is logged as 95.
		long ttlSeconds = (end.getTime() - start.getTime()) / 1000;
		Logger.verbose("DB", "Total Time for DB Repair = " + ttlSeconds + " seconds");
		
		if(success)
		{
    		setDatabaseFailureMode(false);

    		// DB_CORRUPTED is reset after any successful swap; with no corrupt tables the repair
    		// is complete.
    		if(Settings.DB_CORRUPTED.getValue() != null && Settings.DB_CORRUPTED.getValueAsBoolean())
    			Settings.DB_CORRUPTED.setValue("0");
    		
    		//If tables could not be loaded, they will need to Refresh those tables.
    		if(corruptTables.isEmpty())
    		{
    			Settings.DB_CORRUPTED.setValue("0");
    			_view.showMessageBox("Database repair was successful", IconType.INFO);
    			return;
    		}
    		else
    		{
				// Only the first corrupt lookup table named PatientStatus gets a data-recovery
				// attempt, in its own transaction on the repaired database; a failure is rolled
				// back and logged without stopping the repair.
				for(ITableInfo corruptTable : corruptTables)
				{
					//If a Lookup was corrupted we will attempt a backup of the data.
					if(corruptTable.getTabletype() == ITableInfo.TableType.LOOKUP && corruptTable.getTableName().equalsIgnoreCase("PatientStatus"))
					{
						try
						{
							_db.beginTransaction();
							PatientStatusQuery statusQuery = new PatientStatusQuery(_db);
							statusQuery.recoverPatientStatusData();
							_db.commitTransaction();
						}
						catch(Exception ex)
						{
							_db.rollbackTransaction();
							Logger.error("DB", ex);
						}
						break;
					}
				}
    			
    			Settings.DB_CORRUPTED.setValue("0");

    			// The prompt lists every corrupt table, local ones included.
    			StringBuilder messageBuilder = new StringBuilder();
    			messageBuilder.append("The following tables must be refreshed to complete the repair process: \n");
    			for(ITableInfo t : corruptTables)
    			{
    				messageBuilder.append("\n" + t.getTableName());	
    			}
    			messageBuilder.append("\n\nDo you want to refresh now?");
    			ResourceString res = _view.showMessageBox(messageBuilder.toString(),
    					new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO },
    					IconType.QUESTION);
    			
    			if(ResourceString.ACTION_YES == res)
    			{
    				// Refresh takes lookup tables only: tableNames is sized for all corrupt
    				// tables, filled with the lookups, then trimmed by Arrays.copyOf. With corrupt
    				// tables A (lookup), B (local) and C (lookup), i ends at 2 and the refresh
    				// gets [A, C].
    				int i = 0;
    				String[] tableNames = new String[corruptTables.size()];
					for(ITableInfo tableInfo : corruptTables)
					{
						if(tableInfo.getTabletype() != ITableInfo.TableType.LOOKUP)
							continue;
						
						tableNames[i] = tableInfo.getTableName();
						i++;
					}
					
					tableNames = Arrays.copyOf(tableNames, i);
					onRefresh(tableNames);
					return;
    			}
    			else
    			{
    				_view.showMessageBox("PointCare will not run correctly until a successful refresh is completed.", IconType.WARNING);
    				return;
    			}
    		}
    	}
		else
		{
    		// Reached after an exception or when a hard stop skipped the swap.
    		setDatabaseFailureMode(true);
    		_view.showMessageBox(ResourceString.MX_RepairDBFailed.toString(), IconType.ERROR);
    	}
	}
	
	private void writeToNewDB(SchemaManager schemaManager, IDatabase newDB, String tableName, IQueryResult cursor, List<IColumnInfo> columns)
	{		
		//Create a Temp Table in newDB with the same columns from the schema of this table.
		schemaManager.createTempTable(newDB, tableName);
		// Rows go first into a TEMP_ copy of the table and are then moved into the real table with
		// one INSERT ... SELECT *, after which the temp table is dropped; SELECT * needs the temp
		// table's columns to match the real table's in number and order.
		String tempTableName = "TEMP_" + tableName;
		int stmtBatchLimit = 1000;
		int rowBatchIndex = 0;
		StringBuilder sbInsertStatements = new StringBuilder();
		
		StringBuilder sbInsertFillerValues = new StringBuilder();
		// The fixed prefix "INSERT INTO TEMP_<table>(col1,col2,...)VALUES(" is built once; for
		// each row sb is cut back to this length and only the row's values are appended.
		sbInsertFillerValues.append("INSERT INTO TEMP_" + tableName + "(");
		boolean first = true;
		for(IColumnInfo column : columns)
		{
			if(first)
			{
				sbInsertFillerValues.append(column.getColumnName());
				first = false;
			}
			else
				sbInsertFillerValues.append("," + column.getColumnName());
		}
		sbInsertFillerValues.append(")VALUES(");
		
		//Create new StringBuilder to use for statements
		StringBuilder sb = new StringBuilder(8192);
		sb.append(sbInsertFillerValues);
		//Read all rows from the cursor
		while(cursor.moveNext())
		{
			sb.setLength(sbInsertFillerValues.length());
			//While reading each row, read each column
			first = true;
			for(IColumnInfo column : columns)
			{			
				//Check to see if cursor value is null, if so, write 'Null' to SB
				String str = "NULL";
				IColumnInfo.BaseDataType baseType = column.getColumnType();
				String fieldName = column.getColumnName();
				
				switch(baseType)
				{
					case DateTime:
					{
						HDateTime value = cursor.getDateTimeAt(fieldName);
						String strValue = null;
						// Date-time columns are formatted with the UTC or the local sync format,
						// chosen per column by getDateTimeIsUTC.
						HSimpleDateFormat format = column.getDateTimeIsUTC() ? HDateTime.DateFormat_YMD_HMS_Sync_UTC : HDateTime.DateFormat_YMD_HMS_Sync;
						if(value != null)
							strValue = format.format(value);
						
						if(strValue == null)
							break;
						
						str = "'" + strValue.toString() + "'";
						break;
					}
					case String:
					{
						String value = cursor.getStringAt(fieldName);
						if(value == null)
							break;
						
						str = "'" + value.toString().replace("'", "''") + "'";
						break;
					}
					case Double:
					case Numeric:
					{
						Double value = cursor.getDoubleAt(fieldName);
						if(value == null)
							break;
						
						str = value.toString();
						break;
					}
					case Int:
					{
						Integer value = cursor.getIntAt(fieldName);
						if(value == null)
							break;
						
						str = value.toString();
						break;
					}
					case Char:
					{
						Character value = cursor.getCharAt(fieldName);
						if(value == null)
							break;
						
						str = "'" + value.toString().replace("'", "''") + "'";
						break;
					}
					case Long:
					{
						Long value = cursor.getLongAt(fieldName);
						if(value == null)
							break;
						
						str = value.toString();
						break;
					}
					case Date:
					{
						HDate value = cursor.getDateAt(fieldName);
						String strValue = null;
						if(value != null)
							strValue = String.format(Locale.US, "%04d-%02d-%02d", value.getYear(), value.getMonth() + 1, value.getDayOfMonth());
						
						if(strValue == null)
							break;
						
						str = "'" + strValue.toString() + "'";
						break;
					}
					default:
						// A column type outside this switch throws, and performRepairDB's catch
						// then records the table as corrupt.
						throw new MobileException("Unrecognized column data type");
				}
				
				if (first)
				{
					sb.append(str.toString());
					first = false;
				}
				else
				{
					sb.append(',');
					sb.append(str.toString());
				}
			}


			// Statements accumulate and run 1,000 at a time: 2,500 rows run as two full batches
			// inside the loop and a final 500 after it, and an empty table runs no insert at all.
			sb.append(");\n");
			sbInsertStatements.append(sb);
			rowBatchIndex++;
			if(rowBatchIndex == stmtBatchLimit)
			{
				newDB.execRawMultiple(sbInsertStatements.toString());
				sbInsertStatements.setLength(0);
				rowBatchIndex = 0;
			}
		}
		
		if (sbInsertStatements.length() > 0) {
			newDB.execRawMultiple(sbInsertStatements.toString());
		}
		
		//Running a sql command SELECT rowid, * FROM testTable ORDER BY rowid DESC LIMIT 1; Will get the last row written.  
		//this can be used to determine if there was something wrong with an individual row, can compare it to the original table.
		
		//Insert into the non temp table from temp table
		sb.setLength(0);
		sb.append("INSERT INTO " + tableName + " SELECT * " + "FROM " + tempTableName);
		
		newDB.execNonQueryRaw(sb.toString());
		
		//Drop the temp table
		sb.setLength(0);
		sb.append("DROP TABLE " + tempTableName);
		newDB.execNonQueryRaw(sb.toString());
	}
	
	/**
	 * Lookup tables are always recoverable; local tables are recoverable unless their name matches
	 * one in UNRECOVERABLE_LOCAL_TABLES, compared without case; any other table type is not, so
	 * its failure stops the repair.
	 */
	private boolean isTableRecoverable(ITableInfo table)
	{
		if(table.getTabletype() == ITableInfo.TableType.LOOKUP)
		{
			return true;
		}
		else if(table.getTabletype() == ITableInfo.TableType.LOCAL)
		{
			for(String tableName : UNRECOVERABLE_LOCAL_TABLES)
			{
				if(tableName.equalsIgnoreCase(table.getTableName()))
					return false;
			}
			
			return true;
		}
		else
			return false;
	}

	private boolean shouldShowUpgradeError()
	{
		// Non-null error text means the schema is not current; showUpgradeError asks
		// PCSchemaManager for the same text again rather than reusing this result.
		String upgradeError = PCSchemaManager.getDatabaseUpToDateError(_db);
		if(upgradeError != null)
			return true;
		
		return false;
	}
	
	private void showUpgradeError()
	{
		String upgradeError = PCSchemaManager.getDatabaseUpToDateError(_db);
		_view.showMessageBox(upgradeError, IconType.ERROR);
	}
	
	private void performSync()
	{
		PCFalconSessionModel sessionModel = PCFalconSessionModel.getNewFalconSessionModel(_db, this.getApplication(), this._view);

		// Sync needs an open database and no renew failure, then a current schema; the session
		// model's refresh check then picks one of launchSyncPresenter's three modes, and Abort
		// starts nothing.
		if(_db == null || Settings.DB_RENEWFAILURE.getValueAsBoolean())
		{
			_view.showMessageBox(ResourceString.MX_DBLoadProblem.toString(), IconType.ERROR);
			return;
		}
		
		if (shouldShowUpgradeError())
		{
			showUpgradeError();
			return;
		}
		
		switch(sessionModel.checkForDatabaseRefresh())
		{
			case Abort:
				break;
			case Refresh:
				launchSyncPresenter(true,true);
				break;
			case ScheduledSelectiveRefresh:
				launchSyncPresenter(false, true);
				break;
			default:
				launchSyncPresenter(false, false);
				
				break;
			
		}

	}
	/**
	 *  If there are unsynced visits and pending photos asks user if want to sync or schedule upload
	 *  If only visit data then asks if they want to continue anyway
	 *  If only photos then asks user if they want to schedule upload
	 *  
	 *  If the user continues, then we will return true; otherwise return false
	 * @return true if the database action may go ahead
	 */
	private boolean validateDBAction(ResourceString userAction) 
	{
		// Outcomes: a scheduled or running image upload blocks the action with a warning; unsynced
		// visits without photos ask for the action or Cancel; photos only, or photos and visits,
		// go to userOptions, which also offers Sync; nothing pending returns true without asking.
		boolean returnValue = false;
		if (WoundImageHelper.isWoundImageUploadScheduledOrInProgress()) {
					_view.showMessageBox(
							String.format(ResourceString.MX_BackgroundSyncInProgress.toString(),
                                    userAction == ResourceString.ACTION_DELETE ? "deleting" : "restoring"),
							new ResourceString[] { ResourceString.ACTION_DISMISS },
							IconType.WARNING);
			returnValue = false;
		}
		else {
			Integer userId = _pcstate.Agent.getAgentID();
			boolean hasPendingPhotos = WoundImageHelper.checkPendingPhotosForUser(getApplication().getSystem().Storage(),userId.toString()) > 0;
			boolean hasUnsyncedVisits = hasUnsyncedData();
			if (hasUnsyncedVisits && !hasPendingPhotos) {
				ResourceString res = _view
					.showMessageBox(ResourceString.MX_UnsyncedVisitsWarning
											.toString(), new ResourceString[] {
											userAction,
                                            ResourceString.ACTION_CANCEL},
                                            IconType.WARNING);

				if (res == userAction)
					returnValue = true;
			} else {
				// The verb placed into the message is "delete" for ACTION_DELETE and "restore" for
				// any other action.
				String updateAction = "delete";
				
				if (userAction != ResourceString.ACTION_DELETE)
					updateAction = "restore";

				if (!hasUnsyncedVisits && hasPendingPhotos) {
					returnValue = userOptions(String.format(ResourceString.MX_PendingPhotosOnly.toString(), updateAction), userAction, true);
				} else if (hasUnsyncedVisits) {
					returnValue = userOptions(String.format(ResourceString.MX_PendingPhotosAndVisits.toString(), updateAction), userAction, false);
				} else{
					returnValue = true;
				}
			}
		}
		return returnValue;
	}
	
	private boolean  userOptions(String message, ResourceString userAction, boolean getPhotosOnly) {
		// Choosing Sync schedules the photo upload in the photos-only case or runs performSync
		// otherwise, and returns false, so the restore or delete does not go ahead on the same
		// click; only picking the action itself returns true, and a dismissed dialog (null)
		// returns false.
		boolean returnResult = false;
		
			ResourceString res = _view
				.showMessageBox(message, new ResourceString[] { ResourceString.ACTION_SYNC, userAction, ResourceString.ACTION_CANCEL },
				IconType.WARNING);
		if (res != null) {
			switch (res) {
				case ACTION_SYNC:
					if (getPhotosOnly) {
						WoundImageHelper.scheduleImageFilesUploadIfNeeded(this.getApplication());
					} else {
						performSync();
					}
					break;
				case ACTION_DELETE:
				case ACTION_RESTORE:
					returnResult = true;
					break;
				case ACTION_CANCEL:
					break;
				default:
					// Any answer other than Sync, Delete, Restore or Cancel throws
					// UnsupportedValueException.
					throw new UnsupportedValueException(String.format("Unrecognized User Action: %s", res.toString()));
			}
		}
		return returnResult;
	}

	// Local tables whose loss stops the database repair.
	private final String[] UNRECOVERABLE_LOCAL_TABLES =
		{
		"DBVariables",
		"RestoreTable"
		};

	/**
	 * Ordered list of groups; a group's index here is the position the view and
	 * getMenuGroupPosition use.
	 */
	private final List<MenuGroup> _menu = new ArrayList<MenuGroup>();
	
	private MenuItem _calendarValidationMenuItem = null;
	/**
	 * Null unless the three-argument constructor set it; onCreated expands a group only when it is
	 * non-null.
	 */
	private Integer _menuGroupToExpand = null;

	/**
	 * Built during field initialization, after super(state), from whatever _db and _pcstate hold
	 * at that point; performRestoreDB builds its own helper on the reopened database instead of
	 * using this one.
	 */
	private final AutomaticSchemaUpgradeHelper _autoSchemaUpgradeHelper = new AutomaticSchemaUpgradeHelper(_db, _pcstate);

	/**
	 * Item IDs only need to be unique, since onListItemClick switches on them; the hundreds digit
	 * mostly follows the group, though RESETRENEWSTATUS_MENUITEM (210) is placed in the
	 * Diagnostics group.
	 */
	private static final int SYNC_MENUITEM = 101;
	private static final int RENEW_MENUITEM = 102;
	private static final int REFRESH_MENUITEM = 103;
	private static final int FDBUPDATE_MENUITEM = 104;
	private static final int DIAGNOSESUPDATE_MENUITEM = 105;
	private static final int VALET = 106;
	private static final int RESET_SYNC_SERVER = 107;
	
	private static final int ONLINERESTORE_MENUITEM = 201;
	private static final int DBBACKUP_MENUITEM = 202;	
	private static final int DBCOMPACT_MENUITEM = 203;
	private static final int DBREPAIR_MENUITEM = 204;
	private static final int DBRESTORE_MENUITEM = 205;
	private static final int DBDELETE_MENUITEM = 206;
	private static final int DBREPAIRKEYS_MENUITEM = 207;
	private static final int CLEARCLIENTDATA_MENUITEM = 208;
	private static final int CLEARVISIT_MENUITEM = 209;
	private static final int RESETRENEWSTATUS_MENUITEM = 210;
	private static final int DBCOPY_MENUITEM = 211;
	
	private static final int SETTING_REQUIRETASKCOMPLETION_MENUITEM = 301;
	private static final int SETTING_ENABLECALENDARVALIDATIONS_MENUITEM=302;
	private static final int SETTING_ENABLECAREPLAN_MENUITEM=303;
	private static final int SETTING_MUSTSYNCBETWEENVISITS_MENUITEM=304;
	private static final int SETTING_ENABLEAUTOSIP_MENUITEM=305;
	private static final int SETTING_AUTOLOGFILEUPLOAD_MENUITEM=306;
	private static final int SETTING_SCREEN_DENSITY	= 307;

	private static final int FORM_TESTER_MENUITEM = 1201;
	private static final int SQL_RUNNER_MENUITEM = 1202;
	private static final int SCRIPT_TESTER_MENUITEM = 1203;
	private static final int GPS_READING_MENUITEM = 1204;
	private static final int CHARACTERSET_REPORT_MENUITEM = 1205;
	private static final int GRAPHICS_REPORT_MENUITEM = 1206;
	private static final int CAMERA = 1207;
	private static final int VIEW_LOG_FILE = 1208;
	private static final int MEM_TEST_MENUITEM = 1209;
	private static final int VISIT_RECOMMENDATION_TEST_HARNESS = 1210;
	private static final int UNREGISTER_DEVICE = 1211;
	private static final int DISPLAY_DEVICE_REGISTRATION_INFORMATION = 1212;
	private static final int DISPLAY_USER_REGISTRATION_INFORMATION = 1213;


	private static final int PING_MENUITEM = 401;
    private static final int TRACEROUTE_MENUITEM = 402;
	private static final int UPLOADLOGFILE_MENUITEM = 501;
	private static final int FALCONTEST_MENUITEM = 601;
	/**
	 * DEBUG_GROUP follows the four standard group IDs, matching its place as the last group
	 * createMenu adds.
	 */
	private static final int DEBUG_GROUP = 5;

	// Menu group IDs
	public static final int COMMUNICATIONS_GROUP = 1;
	private static final int DATABASE_GROUP = 2;
	private static final int SETTINGS_GROUP = 3;
	public static final int DIAGNOSTICS_GROUP = 4;

	/**
	 * The single list ID this presenter passes to stopAdapter, startAdapter and
	 * expandListViewGroup.
	 */
	public static final int MAINTENANCE_LISTVIEW = 1;
}
