/*
 * Presenter for the screen shown while a visit is open. Its constructor marks the state as in a
 * visit and updates the patient row's ICD version and schema version. Then, inside one database
 * transaction, it builds three action lists (visit, PRN, history), loads the patient card cache
 * and checks for unsynced data. Buttons and option menu items open child views, and the visit
 * lists built up front are handed to VisitActionsPresenter. When a signout or client-signature
 * child finishes with a Save result, or a restart succeeds, the presenter sets its own result to
 * Save and closes.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.business.formrunner.FormRunnerTestScreenPresenter;
import com.zenlano.pc.business.presenters.demographics.FacilitiesSearchPresenter;
import com.zenlano.pc.business.presenters.login.AccountManagement;
import com.zenlano.pc.business.presenters.notes.NotesListPresenter;
import com.zenlano.pc.constants.ViewTypes;

import java.util.ArrayList;

public class VisitCommandCenterPresenter extends PCBasePresenter
{
    /**
     * Button ids passed to onButtonPressed; DONE_IMAGE is accepted there but does nothing.
     */
    public static final int PATIENTDATA_EXPAND_IMAGE = 1;
    public static final int DONE_IMAGE = 2;
    
    public static final int VISIT_ITEMS = 3;
    public static final int NOTES = 4;
    public static final int FORMS = 5;
    public static final int CLIENT_MENU = 6;
    public static final int REFERENCE = 7;
    public static final int SIGNOUT = 8;
    
    // options menu additions
    public static final int OPT_MENU_ITEM_REFERENCE = 800;
    public static final int OPT_MENU_ITEM_PHYSICIANS = 801;
    public static final int OPT_MENU_ITEM_FACILITIES = 802;
    public static final int OPT_MENU_ITEM_UPLOADLOGFILE = 901;
    public static final int OPT_MENU_RESTART_VISIT = 902;
    
    public static final int OPT_MENU_FORM_RUNNER = 998;
    public static final int OPT_MENU_SQL_RUNNER = 999;
    
    // logtag
    private static final String VISIT_LOGTAG = "Visit_";
    
    /**
     * Built once in the constructor and reused by every later button press, so a list reflects the
     * state at the time the visit was entered.
     */
    private final ArrayList<VisitLayout.VisitComponent> _visitItems;
    private final ArrayList<VisitLayout.VisitComponent> _prnItems;
    private final ArrayList<VisitLayout.VisitComponent> _historyItems;
    
    public VisitCommandCenterPresenter(PCState pcstate)
    {
        super(pcstate);
        
        // The "Beg" tag pairs with the "End" tag logged in childFinished; for csvid 42 the tags
        // are "BegVisit_42" and "EndVisit_42".
        Logger.info("Beg" + VISIT_LOGTAG + pcstate.Visit.getCsvID()
        		, "Entering visit csvid=" + pcstate.Visit.getCsvID());
        // Set before any query or layout calculation below runs, so they see the state as inside a
        // visit.
        _pcstate.setInVisitFlag(true);
        
        // Force this update here before the display happens
        Patients1Query patientsQuery = new Patients1Query(_db);
        // These two updates are made before beginTransaction, so they are outside the transaction
        // that follows.
        patientsQuery.setICDVersionID(_pcstate.Visit.getCsvID(), _pcstate.Episode.getICDVersion());
        patientsQuery.updateSchemaVersion(_pcstate.Visit.getCsvID(), Settings.DB_SCHEMA_VERSION.getValueAsInt());
        
        // Groups the layout calculations, card cache load and unsynced-data check; if any of them
        // throws, commitTransaction is not reached.
        _db.beginTransaction();

        
        // Perform calcs in the db transaction
        _visitItems    = VisitLayout.getVisitActions(_pcstate, VisitLayout.VisitGroup.VISIT);
        _prnItems      = VisitLayout.getVisitActions(_pcstate, VisitLayout.VisitGroup.PRN);
        _historyItems  = VisitLayout.getVisitActions(_pcstate, VisitLayout.VisitGroup.HISTORY);

        loadPatientInformationCardCache();
        AccountManagement.calculateIfThereIsUnsyncedData(_db);
        
        _db.commitTransaction();
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        // Runs after the base setup so the card is filled from the cache loaded in the
        // constructor.
        populatePatientInformationCard();
    }
    
    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }
    
    private void setUpOptionsMenu()
    {
        // Parent: Reference
        _view.setupMenuItem(0, OPT_MENU_ITEM_REFERENCE, 0,
                ResourceString.REFERENCE_MENUITEM.toString(), 3004);

        // Reference: Physician
        _view.setupSubMenuItem(OPT_MENU_ITEM_REFERENCE, 0, OPT_MENU_ITEM_PHYSICIANS, 0,
                ResourceString.PHYSICIANS_REFERENCE_BUTTON.toString());
    	
        // The Facilities entry exists only when this setting is true; its handler opens
        // FacilitiesSearchPresenter with the flag true.
        if (Settings.FORCE_DB_SELECTIVE_REFRESH.getValueAsBoolean() )
        {
        	// Reference: Facilities
            _view.setupSubMenuItem(OPT_MENU_ITEM_REFERENCE, 0, OPT_MENU_ITEM_FACILITIES, 0,
                    "Facilities");
        }
        
    	// Restart and log upload are top-level items, not under Reference, so they are set up with
    	// parent 0.
    	_view.setupMenuItem(0, OPT_MENU_RESTART_VISIT, 1,
                ResourceString.ACTION_RESRARTVISIT.toString(), 0);
                
    	_view.setupMenuItem(0, OPT_MENU_ITEM_UPLOADLOGFILE, 2,
                "Upload Log File", 0);    	
    }
    
    @Override
    public boolean onOptionsItemSelected(int id)
    {
        switch (id)
        {
        	case OPT_MENU_ITEM_UPLOADLOGFILE:
        		// The upload is driven through the generic text-entry view, with the title given
        		// here.
        		LogFileUploadPresenter uploadPresenter = new LogFileUploadPresenter(_pcstate, "Upload Log File");
                _view.startView(ViewTypes.PCTextEntry, uploadPresenter);
        		return true;
            case OPT_MENU_FORM_RUNNER:

                FormRunnerTestScreenPresenter frPresenter = new FormRunnerTestScreenPresenter(_pcstate);
                _view.startView(ViewTypes.FormRunnerTestScreen, frPresenter);

                return true;
            case OPT_MENU_SQL_RUNNER:
                PCSQLRunnerPresenter presenter = new PCSQLRunnerPresenter(_db);
                _view.startView(ViewTypes.SQLRunner, presenter);
                
                return true;
            
            case OPT_MENU_ITEM_PHYSICIANS:
                // put the physician search in browse mode
                PhysicianSearchPresenter physicianSearchPresenter = new PhysicianSearchPresenter(_pcstate);
                // Browse mode is set before the view starts, so the search opens in that mode from
                // the first display.
                physicianSearchPresenter.setBrowseMode(true);
                _view.startView(ViewTypes.PhysicianSearch, physicianSearchPresenter);
                return true;
            case OPT_MENU_ITEM_FACILITIES:
            	FacilitiesSearchPresenter facilitiesSearchPresenter = new FacilitiesSearchPresenter(_pcstate, true);
                _view.startView(ViewTypes.FacilitiesList, facilitiesSearchPresenter);
                return true;
                
            case OPT_MENU_RESTART_VISIT:
            	restartVisit();
            	return true;
            	
            default:
                return super.onOptionsItemSelected(id);
        }
    }
    
    private void restartVisit()
    {
        // The screen stays open when the restart call returns false; only a true result marks Save
        // and closes the visit.
        if (VisitTools.restartVisit(_db, _pcstate.Episode.getEpiID(), _pcstate.Visit.getCsvID(), _view))
        {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }
    
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case VISIT_ITEMS:
            {
                // Falls through to the shared return true at the end instead of returning here;
                // both paths report the press as handled.
                _view.startView(ViewTypes.VisitActions, new VisitActionsPresenter(_pcstate, "Visit Actions", _visitItems));
                break;
            }
            case NOTES:
            {
                final NotesListPresenter notespresenter = new NotesListPresenter(_pcstate);
                _view.startView(ViewTypes.NotesList, notespresenter);
                return true;   
            }
            case FORMS:
            {
                // The FORMS button shows the PRN list under the title "PRN".
                _view.startView(ViewTypes.VisitActions, new VisitActionsPresenter(_pcstate, "PRN", _prnItems));   
                return true;
            }
            case REFERENCE:
            {
                // The REFERENCE button shows the history list, not reference data.
                _view.startView(ViewTypes.VisitActions, new VisitActionsPresenter(_pcstate, "Reference", _historyItems));   
                return true;
            }
            case CLIENT_MENU:
            {
                try
                {
                    _view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
                } catch (HRecertDataException e)
                {
                    // The checked exception from building the client menu is rethrown unchecked,
                    // so the view is not started and the failure propagates to the caller.
                    throw new RuntimeException(e);
                }
                return true;
            }
            case SIGNOUT:
            {
                onSignout();
                return true;
            }
            // Consumed without action, so the base class never sees this id.
            case DONE_IMAGE:
                break;
            default:
                // Unknown ids go to the base presenter, which decides whether they are handled.
                return super.onButtonPressed(buttonId);
        }
        return true;
    }
    
    private void onSignout()
    {
        // Shared by the SIGNOUT button and the back key, so both paths go through the same signout
        // view.
        _view.startView(ViewTypes.Signout, new SignoutPresenter(_pcstate));
    }
      
    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // To keep the FormRunner singleton in-sync
        FormRunnerSingleton.clear();
       
    	// The FormRunner singleton is cleared above for every finished child, whatever its type or
    	// result. A signout with Save ends the visit and logs the End tag. A signout with any
    	// other result leaves the visit open.
    	if(presenter instanceof SignoutPresenter){
    		if(presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code){
    			_resultCode = BasePresenter.ResultCodes.Save.Code;
    			_view.close();
                Logger.info("End" + VISIT_LOGTAG + _pcstate.Visit.getCsvID()
                		, "Leaving visit, csvid=" + _pcstate.Visit.getCsvID());
    		}
    	}
        else if (presenter instanceof ClientSignaturePresenter)
        {
            // A client signature saved by the child also ends the visit, without writing the End
            // log entry.
            if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                _view.close();
            }
        }
        
        // this is used to update the actionbar icon (when browsing between different patients)
        _view.setActionBarIcon(_pcstate.Patient.hasHazardousDrugs() ? 1084 : 1);
    }

    @Override
    public void onBackRequested()
    {
        // Back does not close the screen directly; it opens signout, and the visit closes only if
        // that child reports Save.
        onSignout();
    }
}
