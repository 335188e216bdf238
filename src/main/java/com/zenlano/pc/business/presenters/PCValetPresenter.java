package com.zenlano.pc.business.presenters;

import com.zenlano.android.communications.ValetCouldNotFindAgencyException;
import com.zenlano.android.communications.ValetUpdateThread;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.presenters.ValetNagHelper;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IValetPresenter;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.business.NetworkStateHelper;
import com.zenlano.pc.business.PCFalconSession;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.ViewTypes;

import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * A Presenter that can start a Valet update.
 *
 *   This class is able to update the apk, fdb or both.
 */
public class PCValetPresenter
        extends PCBasePresenter
        implements IValetPresenter
{
    /**
     * Caps the server code field in the view and is also passed to
     * ValetUpdateThread.getLatestVersion alongside the suffixed code.
     */
    private final int MAX_LENGTH_SERVERCODE = 30;

    private boolean _alreadyStarted = false;
    private boolean _autoStartValet = false;
    private boolean _checkboxDownloadFDB = false;
    /**
     * Null means not yet queried; hasUnsyncedVisits fills it on first use and then reuses it.
     */
    private Boolean _hasUnSyncVisits = null;
    /**
     * Null means not yet computed; isFDBDownloadAllowed fills it on first call, which happens
     * during construction.
     */
    private Boolean _allowFDBDownload = null;

    PCFalconSession _falconSession = null;

    /**
     * Appended to every server code handed to ValetUpdateThread, so "ABC" is sent as "ABC_A".
     */
    public static final String SERVERCODE_SUFFIX = "_A";

    /**
     * Control ids passed to the view; each must stay distinct.
     */
    public static final int VALET_SERVERCODE = 1;
    public static final int VALET_UPDATEBUTTON = 2;
    public static final int VALET_PROGRESS = 3;
    public static final int VALET_TEXT = 4;
    public static final int VALET_FDB_INCLUDED_CHECK = 5;

    private ValetUpdateThread.DownloadType _downloadType;
    private String _serverCode;

    /**
     * Use this constructor without a PCState
     * @param downloadType
     * @param serverCode
     * @param autoStart - true will automatically start the download process
     */
    public PCValetPresenter(ValetUpdateThread.DownloadType downloadType, String serverCode, boolean autoStart){
        // This constructor demands a non-empty server code because it is the only source of the
        // code shown in the field.
        super(null);
        if(downloadType == null){throw new InvalidParameterException("downloadType");}
        if(Utilities.isNullOrEmpty(serverCode)){throw new InvalidParameterException("serverCode");}
        commonConstruction(downloadType, serverCode, autoStart);
    }


    /**
     * Use this constructor with a PCState
     * Defaults to ValetUpdateThread.DownloadType.DOWNLOAD_ALL
     * @param pcstate
     */
    public PCValetPresenter(PCState pcstate){
        super(pcstate);
        // No server code is supplied here, so the field starts with whatever null shows as and the
        // user must type one before starting.
        commonConstruction(ValetUpdateThread.DownloadType.DOWNLOAD_ALL, null, false);
    }


    /**
     * Use this constructor with a PCState
     * @param pcstate
     * @param downloadType
     */
    public PCValetPresenter(PCState pcstate, ValetUpdateThread.DownloadType downloadType){
        super(pcstate);
        if(downloadType == null){throw new InvalidParameterException("downloadType");}
        // The server code comes from settings; if it is empty, validateInput rejects the start
        // until one is typed.
        commonConstruction(downloadType, Settings.SERVER_CODE.getValue(), false);
    }


    /**
     * Use this constructor with a PCState
     * @param pcstate
     * @param downloadType
     * @param autoStart - true will automatically start the download process
     */
    public PCValetPresenter(PCState pcstate, ValetUpdateThread.DownloadType downloadType, boolean autoStart){
        super(pcstate);
        if(downloadType == null){throw new InvalidParameterException("downloadType");}
        commonConstruction(downloadType, Settings.SERVER_CODE.getValue(), autoStart);
    }

    /**
     * Shared tail of all constructors. It may narrow the download type, so it must run after the
     * super call has set up the PCState.
     */
    private void commonConstruction(ValetUpdateThread.DownloadType downloadType
                                   ,String                         serverCode
                                   ,boolean                        autoStart){
        _downloadType = downloadType;
        _serverCode = serverCode;
        _autoStartValet = autoStart;

        // Automatically switch the download type to DOWNLOAD_APK if fdb download is not allowed
        if(!isFDBDownloadAllowed()){
            Logger.info("Valet", String.format("FDB download is not allowed. Switching download type from %s to %s",
                     (_downloadType == null)?"null":_downloadType.toString()
                    ,ValetUpdateThread.DownloadType.DOWNLOAD_APK.toString()));
            _downloadType = ValetUpdateThread.DownloadType.DOWNLOAD_APK;
        }

        // Pre-check the FDB checkbox when the requested download includes FDB
        if(downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_FDB
        || downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_ALL ) {
            _checkboxDownloadFDB = true;
        }
    }

    /**
     * The code typed in the view replaces the constructor value, so user edits win. On empty
     * input, _serverCode is left unchanged and false is returned.
     */
    private boolean validateInput(){
        String serverCode = _view.getEditText(VALET_SERVERCODE);
        if(Utilities.isNullOrEmpty(serverCode)){
            _view.showMessageBox("Please enter a Server Code", IBaseView.IconType.ERROR);
            return false;
        }
        _serverCode = serverCode;
        return true;
    }

    private void startValet(){
        // Every early exit below that calls resetControls clears this flag again, so the button
        // can be pressed once more after a failure.
        if(_alreadyStarted){return;} // Don't start an extra update if this already executed
        _alreadyStarted = true;
        _view.setEnabled(VALET_UPDATEBUTTON, false);

        if(!validateInput()){
            resetControls();
            return;
        }

        // A true result means the network state was handled there. The view closes without
        // resetting controls.
        if(NetworkStateHelper.handleNetworkState(_view, _system.Network().getNetworkState(), _system)){
            _view.close();
            return;
        }

        // Each path that stops the update resets controls first, so the button comes back enabled.
        if(needToCheckIfUpgradeWillChangeSchema()){
            String latestVersion;
            try{
                latestVersion = ValetUpdateThread.getLatestVersion(
                                  _system
                                 ,_serverCode + SERVERCODE_SUFFIX
                                 ,MAX_LENGTH_SERVERCODE);

            }catch (ValetCouldNotFindAgencyException ve){
                resetControls();
                _view.showMessageBox("Your account is currently not configured for Valet access", IBaseView.IconType.INFO);
                return;
            }catch (Exception e){
                resetControls();
                _view.showMessageBox("Could not connect to server. Please check your internet connection.");
                return;
            }

            ValetNagHelper valetNagHelper = new ValetNagHelper(
              _system
             ,BusinessApplication.getApplication().getSettings()
             ,Settings.VALET_NAG_ENABLED.getValueAsBoolean()
             ,latestVersion);

            // When the upgrade would change the schema with visits still unsynced, the update is
            // refused and the unsynced count is shown. The count is queried fresh, not taken from
            // the cached flag.
            if(valetNagHelper.willLatestVersionUpgradeSchema()){
                resetControls();
                Patients1Query query = new Patients1Query(_db);
                int unsyncedVisits = query.countUnsyncedVisits();
                String message = String.format(ResourceString.MX_UnsyncedVisitsValet.toString(), unsyncedVisits);
                _view.showMessageBox(message, new ResourceString[]{ResourceString.ACTION_DISMISS}, IBaseView.IconType.ERROR);
                return;
            }
        }

        _view.setProgressPercent(VALET_PROGRESS, 0);

        // Select Download Type based on if the user wants fdb or/and apk.
        ValetUpdateThread.DownloadType downloadType = _downloadType;
        // Only an APK request is widened by the checkbox; FDB and ALL requests are sent as they
        // are.
        if(   _downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_APK
           && _checkboxDownloadFDB == true){
            downloadType = ValetUpdateThread.DownloadType.DOWNLOAD_ALL;
        }

        // Initialize and run valet
        ValetUpdateThread upt =  new ValetUpdateThread(
                downloadType   // APK, FDB, OR ALL
               ,this // Receives the progress and text updates
               ,_system
               ,BusinessApplication.getApplication()
               ,_system.Application().getApplicationPathname()
               ,_serverCode + SERVERCODE_SUFFIX
        );

        ValetUpdateThread.Result result = upt.checkForUpdates();

        switch(result) {
            case UPTODATE:
            case INSTALLED:
                // Only downloads that include the APK record the minimum version; an FDB-only
                // download skips it. The cases after it are empty, so falling through has no
                // effect.
                switch(downloadType){
                    case DOWNLOAD_ALL:
                    case DOWNLOAD_APK:
                        ValetUpdateThread.saveLastMinVersionInstalled(BusinessApplication.getApplication().getSettings());
                    case DOWNLOAD_FDB:
                    default:
                }

                String message = (result == ValetUpdateThread.Result.UPTODATE)
                               ? downloadType.getUpToDateMessage()
                               : downloadType.getInstalledMessage();
                _view.showMessageBox(message);
                _resultCode = BasePresenter.ResultCodes.Save.Code;

                // If FDB was installed and there are unsynced visits then
                // suggest that they refresh their medication interaction results.
                if((downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_FDB
                    || downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_ALL)
                   && result == ValetUpdateThread.Result.INSTALLED
                   && hasUnsyncedVisits()) {
                    _view.showMessageBox(ResourceString.medications_FDB_update_med_interaction_check.toString()
                                        ,new ResourceString[]{ResourceString.ACTION_DISMISS}
                                        ,IBaseView.IconType.INFORMATION);
                    Logger.info("Valet", ResourceString.medications_FDB_update_med_interaction_check.toString());
                }
                // Closing FDB manually clears the FDB cache.
                FDB.close();
                _view.close();
                break;
            // Any other result keeps the view open and leaves _resultCode unchanged.
            default:
                break;
        }
        // Remove extra stuff stored in local gen settings
        Settings.ClearValetCacheInformation();
        resetControls();
    }

    /**
     * Restores the view's controls back to their initial state
     */
    private void resetControls(){
        updateText("");
        _alreadyStarted = false;
        _view.setEnabled(VALET_UPDATEBUTTON, true);
    }


    /**
     * Determines if it's necessary to check if we're about to run an upgrade that will change the schema.
     * If 1 or more visits fail to sync, we could end up losing some data.
     * @return
     */
    private boolean needToCheckIfUpgradeWillChangeSchema(){
        // FDB-only downloads never change the schema, so the check is skipped.
        if(_downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_FDB){
            return false;
        }

        // All four must hold: the hardstop setting is on, renewless is off, the server code is not
        // "PCOLD" (case-insensitive) and at least one visit is unsynced. A null server code does
        // not exempt.
        if(   Settings.ENABLE_VALET_HARDSTOP_FOR_INCOMPLETE_VISITS.getValueAsBoolean()
           && Settings.RENEWLESS_ENABLED.getValueAsBoolean() == false
           && (_serverCode == null || _serverCode.equalsIgnoreCase("PCOLD") == false)
           && hasUnsyncedVisits() == true)
        {
            return true;
        }
        return false;
    }

    private boolean hasUnsyncedVisits(){
        // The query runs once per presenter; visits synced afterwards are not seen.
        if(_hasUnSyncVisits == null){
            Patients1Query query = new Patients1Query(_db);
            _hasUnSyncVisits = query.hasUnsyncedVisits();
        }
        return _hasUnSyncVisits;
    }



    @Override
	public void onCreated(IBaseView view) {
        super.onCreated(view);

        initializeControls();
        // With autoStart the update begins inside onCreated, right after the controls are filled.
        if(_autoStartValet){
            startValet();
        }
	}


    private void initializeControls(){
        _view.setMaxLength(VALET_SERVERCODE, MAX_LENGTH_SERVERCODE);

        _view.setText(VALET_SERVERCODE, _serverCode);

        // When FDB is not allowed, the checkbox is unchecked and removed from the layout.
        if(!isFDBDownloadAllowed()){
            _view.setCheckButton(VALET_FDB_INCLUDED_CHECK, false);
            _view.setVisible(VALET_FDB_INCLUDED_CHECK, IBaseView.VisibilityType.GONE);
        }
        else if(_checkboxDownloadFDB){
            _view.setCheckButton(VALET_FDB_INCLUDED_CHECK, true);
            // For an FDB-only download the box stays checked and locked, since FDB is the whole
            // download.
            if(_downloadType == ValetUpdateThread.DownloadType.DOWNLOAD_FDB){
                _view.setEnabled(VALET_FDB_INCLUDED_CHECK, false);
            }
        }

        if(_downloadType != null){
            _view.setText(VALET_UPDATEBUTTON, _downloadType.getButtonText());
        }
    }

    private boolean isFDBDownloadAllowed(){
        if(_allowFDBDownload == null){
            // Without a PCState, FDB download is never allowed.
            _allowFDBDownload = (_pcstate != null && _pcstate.Agent.isFdbLicensedUser()) ? true : false;
        }
        return _allowFDBDownload;
    }

	@Override
	public boolean onCheckedChanged(int controlId, boolean isChecked) {
        if (controlId == VALET_FDB_INCLUDED_CHECK) {
            _checkboxDownloadFDB = isChecked;
            return true;
        }
		return false;
	}

	@Override
	public boolean onButtonPressed(int buttonId) {
        // Every button starts the update; buttonId is not checked.
        startValet();
        return true;
	}

	@Override
	public void updateProgress(int percent) {
		_view.setProgressPercent(VALET_PROGRESS, percent);
	}

	@Override
	public void updateText(String text) {
		_view.setText(VALET_TEXT, text);
	}
	
	@Override
	public void showMessageBox(String message, IBaseView.IconType iconType) {
		getView().showMessageBox(message, iconType);
	}


    /**
     * Call this to check if an FDB update or a POCKETCHART update is required.
     * If one or both is required, the  user will be prompt with the option to update.
     * If an update is required valet will be run.
     *
     * @param pcPresenter
     * @param pcstate
     */
    public static void checkForNeededUpdates(PCBasePresenter pcPresenter, PCState pcstate){
        // Play Store builds are never asked about an app update. The FDB question below is asked
        // regardless, so both prompts can appear in turn.
        boolean updatePointcare = !_system.RunningApplication().isPlayStoreVersion()
                && askIfUserWantsToUpdatePointcare(pcPresenter);
        boolean updateFDB = askIfUserWantsToUpdateFDB(pcPresenter, pcstate);
        ValetUpdateThread.DownloadType downloadType;

        // Each combination of answers maps to a download type. Declining both opens no view.
        if(updatePointcare && updateFDB) {
            downloadType = ValetUpdateThread.DownloadType.DOWNLOAD_ALL;
        }
        else if(updatePointcare) {
            downloadType = ValetUpdateThread.DownloadType.DOWNLOAD_APK;
        }
        else if(updateFDB) {
            downloadType = ValetUpdateThread.DownloadType.DOWNLOAD_FDB;
        }
        else{
            downloadType = null;
        }

        if(downloadType != null) {
            // This constructor takes the server code from settings and does not auto-start.
            PCValetPresenter presenter = new PCValetPresenter(pcstate, downloadType);
            pcPresenter.getView().startView(ViewTypes.Valet, presenter);
        }
    }


    /**
     * Will tell the user if there is an update available, prompt the user for an automatic update, and
     * keep nagging the agent if they've declined until the delay period is up.
     *
     * Note that most of this indirectly queries the value of DB_VALET_LATEST_VERSION
     *
     * @param pcPresenter
     * @return
     */
    private static boolean askIfUserWantsToUpdatePointcare(PCBasePresenter pcPresenter){

        boolean updatePointcare = false;

        //Does falcon want the agent to update?
        if(Settings.DB_VALET_MESSAGE_FROM_FALCON.getValue() != null && Settings.DB_VALET_MESSAGE_FROM_FALCON.getValue().length() > 0){

            //Skip the nagging checks...just display the message, and
            // if they say they're going to update, go off and update.
            String message = Settings.DB_VALET_MESSAGE_FROM_FALCON.getValue();
            ResourceString result = pcPresenter.getView().showMessageBox(message
                                                                                ,new ResourceString[]{ResourceString.ACTION_UPDATE, ResourceString.ACTION_CANCEL}
                                                                                ,IBaseView.IconType.QUESTION);

            updatePointcare = (result == ResourceString.ACTION_UPDATE);
        }
        else{
            ValetNagHelper nagHelper = new ValetNagHelper(
                                        _system
                                       ,BusinessApplication.getApplication().getSettings()
                                       ,Settings.VALET_NAG_ENABLED.getValueAsBoolean()
                                       ,Settings.DB_VALET_LATEST_VERSION.getValue());

            //Are we below the latest version as reported by valet?
            if (nagHelper.areWeBelowLatestVersion()) {

                //Has the nag delay elapsed since we last asked...or maybe it's the first time we're asking.
                if (nagHelper.canWeNagAgent(Settings.RENEWLESS_ENABLED.getValueAsBoolean()
                        , Settings.VALET_NAG_DELAY_MINUTES.getValueAsInt())) {
                    String message = Settings.VALET_NAG_MESSAGE.getValue();
                    ResourceString result = pcPresenter.getView().showMessageBox(message
                            , new ResourceString[]{ResourceString.ACTION_UPDATE, ResourceString.ACTION_CANCEL}
                            , IBaseView.IconType.QUESTION);
                    updatePointcare = (result == ResourceString.ACTION_UPDATE);

                    //Store down that we asked the agent about this time.
                    try {
                        // The time is stored whether the user chose update or cancel; a failure to
                        // store it is only logged.
                        Settings.DB_LAST_TIME_ASKED_ABOUT_UPGRADE.setValue(new HDateTime().getDatabaseString());
                    } catch (Exception e) {
                        Logger.warning("Valet", e);
                    }
                }
            }
        }
        return updatePointcare;
    }


    /**
     * Will verify that Agent license, the number of months we can tolerate a local database to be old
     *
     * @param pcPresenter
     * @param pcstate
     * @return
     */
    private static boolean askIfUserWantsToUpdateFDB(PCBasePresenter pcPresenter, PCState pcstate){
        boolean updateFDB = false;
        if (pcstate != null && pcstate.Agent.isFdbLicensedUser()) {
            int monthsOld = Settings.MONTHS_FDB_CAN_BE_OLD.getValueAsInt();
            // Zero or a negative value disables the FDB age check altogether.
            if(monthsOld < 1){
                Logger.warning("PCValetPresenter", "MonthsFDBCanBeOld == " + monthsOld);
                return false;
            }
            // The cutoff is monthsOld months before now; for example, 3 puts it three months back.
            HDateTime dateSixMonthsAgo = new HDateTime().add(Calendar.MONTH, -monthsOld);
            HDateTime dateDI = FDB.getDIDbCreationDate();
            HDateTime datePem = FDB.getPEMDbCreationDate();
            // Both databases are closed after reading their dates, before any prompt is shown.
            FDB.closeDI();
            FDB.closePEM();
            StringBuilder message = new StringBuilder();
            // Either database older than the cutoff triggers the prompt. A null date never counts
            // as old.
            if (dateDI != null && dateDI.before(dateSixMonthsAgo)
                || datePem != null && datePem.before(dateSixMonthsAgo)) {
                Logger.info("PCValetPresenter", "FDB Out of Date. dateSixMonthsAgo = " + HDateTime.DateFormat_MMDDYYYY.format(dateSixMonthsAgo)
                + ", dateDI = " + HDateTime.DateFormat_MMDDYYYY.format(dateDI) + ", datePem = " + HDateTime.DateFormat_MMDDYYYY.format(datePem));

                message.append("Warning: Your First Databank medication files are greater than ");
                // Only 6 is spelled out as "six (6)"; any other value prints as a number, e.g.
                // "12".
                message.append(monthsOld == 6 ? "six (6)" : monthsOld);
                message.append(" months old and need to be updated.");
                message.append("\nDo you want to update them now?");
                ResourceString result = pcPresenter.getView().showMessageBox(message.toString()
                         , new ResourceString[]{ResourceString.ACTION_UPDATE, ResourceString.ACTION_CANCEL}
                         , IBaseView.IconType.WARNING);
                updateFDB = (result == ResourceString.ACTION_UPDATE);
            }
        }
        return updateFDB;
    }


    /**
     *  Will verify that this is a valid configuration setup as a valet option that the caller wants to connect to.
     *  If it is not, it will display a dialog asking if the user wants to valet or not.
     *
     * @param parent - The app
     * @param newServerCode - The serverCode we are checking against
     * @return
     */
    public static boolean NeedToRunValet(PCBasePresenter parent, String newServerCode) {

        if (parent == null) {
            throw new IllegalArgumentException("parent");
        }
        if (Utilities.isNullOrEmpty(newServerCode)) {
            throw new IllegalArgumentException("newServerCode");
        }

        boolean needToRunValet = false;
        // we're not actively trying to change servercodes, so check SCC's ServerCode first if available
        String defaultServerCode = Settings.VALET_SERVERCODE.getValue();
        boolean serverCodeIsNullorEmpty = Utilities.isNullOrEmpty(defaultServerCode);
        if (false == serverCodeIsNullorEmpty) {
            needToRunValet = !defaultServerCode.equalsIgnoreCase(newServerCode);
        } else {
            defaultServerCode = Settings.SERVER_CODE.getValue();
            if (Utilities.isNullOrEmpty(defaultServerCode) == false) {
                needToRunValet = (false == newServerCode.equalsIgnoreCase(defaultServerCode));
            }
        }

        if (needToRunValet) {
            ResourceString result = parent.getView().showMessageBox(
                    String.format(ResourceString.CONFIRM_VALET.toString(), newServerCode),
                    new ResourceString[]{ResourceString.ACTION_VALET, ResourceString.ACTION_SKIP},
                    IBaseView.IconType.WARNING);
            // Only an explicit ACTION_VALET answer returns true.
            needToRunValet = (ResourceString.ACTION_VALET == result);
        }

        return needToRunValet;
    }

    @Override
    protected void closeView() {
        // The field is cleared before stopping, so a repeated closeView does not stop the same
        // session twice.
        if (null != _falconSession) {
            Logger.warning(logTag(), "Aborting falcon connection.");
            PCFalconSession session = _falconSession;
            _falconSession = null;
            session.stopWithoutWait();
        }
        super.closeView();
    }
}
