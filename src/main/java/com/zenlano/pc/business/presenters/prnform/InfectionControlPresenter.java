/*
 * Drives an infection report entry screen: it loads the given report or creates a new one, loads
 * lookups for sites, signs and lab types, and loads the lab records tied to the report. The
 * constructor only loads data. onCreated, which runs once a view is attached, copies the report
 * into four collapsible sections (signs, labs, treatment, status). View callbacks for buttons,
 * date pickers, text edits, the site drop-down and lab list taps write straight into the shared
 * _infection object. Lab editing and antibiotic search run in child presenters, and their results
 * are applied in childFinished. onSave validates the report, saves it, marks the visit item
 * complete and closes the view.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.db.query.InfectionReportQuery;
import com.zenlano.android.pc.db.query.LabTypeQuery;
import com.zenlano.android.pc.db.query.LabsQuery;
import com.zenlano.android.pc.db.query.SignsQuery;
import com.zenlano.android.pc.db.query.SiteQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.FDBMedicationDataSourceFactory;
import com.zenlano.pc.business.patientmeds.HazardousDrugsModel;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.search.FDBSearchModel;
import com.zenlano.pc.business.presenters.search.FDBSearchPresenter;
import com.zenlano.pc.business.presenters.search.NonFDBSearchPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.InfectionReport;
import com.zenlano.pc.interfaces.lw.LabType;
import com.zenlano.pc.interfaces.lw.Labs;
import com.zenlano.pc.interfaces.lw.Signs;
import com.zenlano.pc.interfaces.lw.Site;

import java.util.ArrayList;
import java.util.List;

public class InfectionControlPresenter extends PCVisitItemBasePresenter
{
	/**
	 * Resource IDs for the bottom buttons; onButtonPressed routes these two to onSave and
	 * onBackRequested.
	 */
	public static final int INFECTIONCTRL_CANCEL = 1004;
	public static final int INFECTIONCTRL_SAVE = 1003;
	
	/**
	 * Signs section IDs. The bar, icon and body triple is registered with the section helper in
	 * the constructor, so pressing the bar toggles the body.
	 */
	public static final int INFECTIONCTRL_SIGNS_SECTIONBAR = 1100;
	public static final int INFECTIONCTRL_SIGNS_SECTIONBAR_ICON = 1101;
	public static final int INFECTIONCTRL_SIGNS_SECTION_BODY = 1102;
	public static final int INFECTIONCTRL_SIGNS_SITE_SPINNER = 1104;
	public static final int INFECTIONCTRL_SIGNS_DATE_BUTTON = 1105;
	public static final int INFECTIONCTRL_SIGNS_LIST = 1107;
	public static final int INFECTIONCTRL_SIGNS_ROW = 1108;//list row layout
	public static final int INFECTIONCTRL_SIGNS_ROW_DESCRIPTION = 1109;//static text for description in list row
	public static final int INFECTIONCTRL_SIGNS_ROW_SELECTED = 1110;//check box for each row when multi select is on
	public static final int INFECTIONCTRL_SIGNS_TEXT = 1111;
	public static final int INFECTIONCTRL_SIGNS_SELECT_BUTTON = 1112;
	
	/**
	 * Labs section IDs. The list layout and the no-records layout are shown in turn by
	 * updateLabsListLayout, depending on whether _labs is empty.
	 */
	public static final int INFECTIONCTRL_LABS_SECTIONBAR = 1200;
	public static final int INFECTIONCTRL_LABS_SECTIONBAR_ICON = 1201;
	public static final int INFECTIONCTRL_LABS_SECTION_BODY = 1202;
	public static final int INFECTIONCTRL_LABS_LIST = 1203;
	public static final int INFECTIONCTRL_LABS_ROW = 1204;//list row layout
	public static final int INFECTIONCTRL_LABS_TEST = 1205;
	public static final int INFECTIONCTRL_LABS_TYPE = 1206;
	public static final int INFECTIONCTRL_LABS_RESULTS = 1207;
	public static final int INFECTIONCTRL_LABS_DATE = 1208;
	public static final int INFECTIONCTRL_LABS_LIST_LAYOUT = 1209;//List Layout
	public static final int INFECTIONCTRL_LABS_NO_RECORDS_LAYOUT = 1210;//No records message
	public static final int INFECTIONCTRL_LABS_NEW = 1211;//New button
	
	/**
	 * Treatment section IDs. The biohazard ID is made visible only when the hazardous drugs model
	 * asks for a warning on this report.
	 */
	public static final int INFECTIONCTRL_TREATMENT_SECTIONBAR = 1300;
	public static final int INFECTIONCTRL_TREATMENT_SECTIONBAR_ICON = 1301;
	public static final int INFECTIONCTRL_TREATMENT_SECTION_BODY = 1302;
	public static final int INFECTIONCTRL_TREATMENT_ANTIBIOTIC = 1303;
    public static final int INFECTIONCTRL_TREATMENT_ANTIBIOTIC_SELECT = 1304;
    public static final int INFECTIONCTRL_TREATMENT_AB_DATE_BUTTON = 1305;
	public static final int INFECTIONCTRL_TREATMENT_XRAY = 1307;
	public static final int INFECTIONCTRL_TREATMENT_XRAY_RESULTS = 1308;
	public static final int INFECTIONCTRL_TREATMENT_XRAY_DATE_BUTTON = 1309;
	public static final int INFECTIONCTRL_TREATMENT_OTHER = 1311;
	public static final int INFECTIONCTRL_TREATMENT_OTHER_DATE_BUTTON = 1312;
	public static final int INFECTIONCTRL_TREATMENT_ANTIBIOTIC_BIOHAZARD = 1313;
	
	/**
	 * Status section IDs. The clear button resets all four status dates and the other-status text.
	 */
	public static final int INFECTIONCTRL_STATUS_SECTIONBAR = 1400;
	public static final int INFECTIONCTRL_STATUS_SECTIONBAR_ICON = 1401;
	public static final int INFECTIONCTRL_STATUS_SECTION_BODY = 1402;
	public static final int INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON = 1404;
	public static final int INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON = 1406;
	public static final int INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON = 1408;
	public static final int INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON = 1410;
	public static final int INFECTIONCTRL_STATUS_OTHER_TEXT = 1411;
	public static final int INFECTIONCTRL_STATUS_CLEAR_BUTTON = 1412;//Clear button
	/**
	 * Cleared at the start of each onVerifyComplete, so messages from an earlier save attempt
	 * never carry over.
	 */
	private ValidationHelper _validationHelper = new ValidationHelper();
	/**
	 * Shared with the FDB search model and read by populateAntibiotic to decide whether the
	 * biohazard icon shows.
	 */
	private final HazardousDrugsModel _hazardousDrugsModel;
	/**
	 * DataEntrySectionHelper: Lookup all incident controls for section 
	 * and add them to the DataEntrySectionHelper
	 */
	private final DataEntrySectionHelper _sectionHelper;
		
	/**
	 * Loaded once in the constructor. Drop-down positions equal indexes in this list because
	 * populateInfectionSite adds descriptions in list order, and getSiteID relies on that.
	 */
	private List<Site> _sites;//active sites lookup
	private List<Signs> _signs;//signs lookup
	private List<LabType> _labTypes;//lab types lookup
	/**
	 * Set by loadInfection in the constructor and never null afterwards; every handler reads and
	 * writes this one object.
	 */
	private InfectionReport _infection = null;
	/**
	 * Null means the list must be fetched again: loadLabs queries only while it is null, and
	 * childFinished sets it to null to force a reload. The same list object is handed to the lab
	 * editor presenters.
	 */
	private List<Labs> _labs = null;
	/**
	 * Descriptions, not IDs, of the chosen signs. Rebuilt from the report's ID string in
	 * populateSigns and from the picker in getSigns; it drives the bullet text and which picker
	 * rows start checked.
	 */
	private List<String>_selectedSigns = new ArrayList<String>();
	/**
	 * Stays -1 outside a visit, and loadInfection treats -1 as PRN mode when it builds a new
	 * report.
	 */
	private int _csvid = -1;
	/**
	 * Only its SourceID is read, and only when a new report is created.
	 */
	private Source _parentSource;
	
	/**
	 * Schema table name used to look up column lengths for the edit boxes in onCreated.
	 */
	private static final String TABLE_NAME = "InfectionReport";
	
	/**
	 * When false, onCreated hides save and disables every input control.
	 */
	private boolean _isEditable = true;
	
	/**
	 * Order matters here: lookups and _csvid must be set before loadInfection, because a new
	 * report takes _csvid. loadLabs needs the report ID that loadInfection provides. No view is
	 * attached yet, so nothing is shown until onCreated.
	 */
	public InfectionControlPresenter(final PCState pcstate, 
			                         final InfectionReport infection,
			                         final Source parentSource,
			                         final boolean isEditable,
			                         final HazardousDrugsModel hazardousDrugsModel)
	{
		//Constructor
		super(pcstate);
		
		this._parentSource = parentSource;
		_isEditable = isEditable;
		_hazardousDrugsModel = hazardousDrugsModel;

        cacheReferenceData();//Load lookups
		
		// Outside a visit _csvid keeps -1, which makes loadInfection create the report in PRN
		// mode.
		if (_pcstate.isInVisit())
		{
			_csvid = _pcstate.Visit.getCsvID();
		}
		 
		//Set infection 
		loadInfection(infection);
		loadLabs();
		
		//1. DataEntrySectionHelper: CTOR (expand/contract button)
		_sectionHelper = new DataEntrySectionHelper(1050, 1051);
		
		//2. DataEntrySectionHelper: Lookup all incident controls for section, and add them to the DataEntrySectionHelper 
		_sectionHelper.addSection(INFECTIONCTRL_SIGNS_SECTIONBAR, INFECTIONCTRL_SIGNS_SECTIONBAR_ICON, INFECTIONCTRL_SIGNS_SECTION_BODY, true);
		_sectionHelper.addSection(INFECTIONCTRL_LABS_SECTIONBAR, INFECTIONCTRL_LABS_SECTIONBAR_ICON, INFECTIONCTRL_LABS_SECTION_BODY, true);
		_sectionHelper.addSection(INFECTIONCTRL_TREATMENT_SECTIONBAR, INFECTIONCTRL_TREATMENT_SECTIONBAR_ICON, INFECTIONCTRL_TREATMENT_SECTION_BODY, true);
		_sectionHelper.addSection(INFECTIONCTRL_STATUS_SECTIONBAR, INFECTIONCTRL_STATUS_SECTIONBAR_ICON, INFECTIONCTRL_STATUS_SECTION_BODY, true);
	}
	
	/**
	 * Lazy load keyed on the report ID. Repeated calls from getListItemCount and getListItemData
	 * cost nothing once loaded; to refresh, set _labs to null first, as childFinished does.
	 */
	private void loadLabs()
	{
		if(null == _labs)
		{
			_labs = new LabsQuery(_db).loadByInfectionID(_infection.getReportID());
		}
	}
	
	/**
	 * A passed report is used as is. A null one is replaced by a new report with the episode ID,
	 * _csvid, a status, the next report ID, the parent source ID and the NEW state.
	 */
	private void loadInfection( final InfectionReport infection )
	{
		_infection = infection;
		
		//Load or create a report?
		if( _infection == null)
		{
			_infection = new InfectionReport();
			_infection.setcsvid(_csvid);
			_infection.setEpiid(_pcstate.Episode.getEpiID());
			// With _csvid -1 the report is marked Complete and takes the current encounter ID when
			// an encounter is active; inside a visit it takes the visit's own status code.
			if( _csvid == -1)
			{
				//Prn mode
				_infection.setVisitStatus(com.zenlano.pc.constants.VisitStatus.Complete.Code);
				if (_pcstate.Encounter.isEncounter())
				{
					_infection.setEncounterID(_pcstate.Encounter.getEncounterID());
				}
			}
			else
			{
				_infection.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
			}
			// The report ID is assigned at creation, before any save, because loadLabs and the
			// new-lab editor key lab records by it.
			_infection.setReportID(InfectionReportQuery.getNextID(_db));
			_infection.setSourceID(_parentSource.SourceID);
			_infection.setLWState(LWBase.LWStates.NEW);
		}		
	}
	
	/**
	 * Only active sites are loaded, so a report whose site is not in this list shows no drop-down
	 * selection (siteIndex stays -1 in populateInfectionSite).
	 */
	private void cacheReferenceData()
	{
		//Load lookups, but cache them
		_sites = SiteQuery.loadAllActiveSites(_db);
		_signs = SignsQuery.loadAll(_db);
		_labTypes = LabTypeQuery.loadAll(_db);
	}
	
	/**
	 * Returns the live report object, including edits not yet saved.
	 */
	public InfectionReport getData()
	{
		return _infection;
	}
	
	/**
	 * Runs once the view is attached. The section helper gets the presenter before the sections
	 * are filled, and disableEditControls runs last, after every control already holds its value.
	 */
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		
		//3. DataEntrySectionHelper: Set the presenter and finalize
		_sectionHelper.setPresenterWithView(this);
		
		//Re-create presenter = re-populate the lists
		populateSignsSection();
		populateLabsSection();
		populateTreatmentSection();
		populateStatusSection();
		
		//Set max length on editbox controls
		_view.setMaxLength(INFECTIONCTRL_STATUS_OTHER_TEXT, BusinessApplication.getSchemaTableColumn(TABLE_NAME,"otherstatus").getLength());
		_view.setMaxLength(INFECTIONCTRL_TREATMENT_XRAY, BusinessApplication.getSchemaTableColumn(TABLE_NAME,"XRayType").getLength());		
		_view.setMaxLength(INFECTIONCTRL_TREATMENT_XRAY_RESULTS, BusinessApplication.getSchemaTableColumn(TABLE_NAME,"XRayResult").getLength());		
		_view.setMaxLength(INFECTIONCTRL_TREATMENT_OTHER, BusinessApplication.getSchemaTableColumn(TABLE_NAME,"Other").getLength());		
		
		if (!_isEditable) 
		{
		    disableEditControls();
		}
		
	}
	
	/**
	 * Only the report's dirty flag is checked; lab records are saved or deleted by their own paths
	 * and do not affect this choice.
	 */
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		//Check for any changes
		if(_infection.isDirty())
		{
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		}

		return IBasePresenter.CancelQueryBehavior.LEAVE;
	}
	
	@Override
	public void onMenuSetup()
	{
		if (_pcstate.isInVisit())
		 _view.setupMenuItem(0, 1200, 1200, 
				             ResourceString.MED_RECORDS_COMMAND.toString(), 
				             3002);
	}
	

	/**
	 * Only the site spinner is handled here; every other drop-down is passed to the base class.
	 */
	@Override
	public void onDropDownItemSelected(int value,int dropdownID,String displayValue,long id)
	{
		switch(dropdownID)
		{
			case INFECTIONCTRL_SIGNS_SITE_SPINNER:
				_infection.setSiteID(getSiteID(value));
				break;
				
			default :
				super.onDropDownItemSelected(value, dropdownID, displayValue, id);
				break;
		}
	}
		
	/**
	 * Maps a drop-down position to a site ID. With 3 sites, value 3 gives 3 > 2 and returns -1;
	 * value 1 returns _sites.get(1).getSiteID(). A -1 result is what validateInfectionSite
	 * rejects.
	 */
	private int getSiteID(int value)
	{
		//Translate value back to site id
		if(value > _sites.size() - 1)
		{
			return -1;
		}
		
		Site site = _sites.get(value);
		
		if(null != site)
		{
			return site.getSiteID();
		}
		else
		{
			return -1;
		}
	}
	
	/**
	 * Acts only on a Save result and matches the child by exact class, so a subclass of these
	 * presenters would not match. The base childFinished runs in every case afterwards.
	 */
	@Override
	public void childFinished( final IBasePresenter presenter )
	{
		if ( BasePresenter.ResultCodes.Save.Code == presenter.getResultCode() )
		{
			if( presenter.getClass() == InfectionControlLabItemEditorPresenter.class)
			{
				//editor saved, refresh list
				_view.stopAdapter(INFECTIONCTRL_LABS_LIST);
				_labs.clear();
				_labs = null;
				loadLabs();
				updateLabsListLayout();
				_view.startAdapter(INFECTIONCTRL_LABS_LIST);
			}
			else if (presenter.getClass() == FDBSearchPresenter.class)
			{
				FDBSearchPresenter fdbPresenter = (FDBSearchPresenter)presenter;
				// An unlisted result clears the medication ID, uses the HCHB source with the typed
				// drug name, and marks it not hazardous.
				if (fdbPresenter.isItemUnlistedResult())
				{
					//fdb returned an unlisted result, so use the HCHB source and the entered drug name
					_infection.setMedicationID(null);
					_infection.setMedIDSource(MedIdSource.HCHB.ID);
					_infection.setMedicationName(fdbPresenter.getUnlistedDrugName());
					_infection.setIsHazardous(false);
				}
				else
				{
					// A listed result copies ID, source, name and hazard flag from the selection;
					// populateAntibiotic then refreshes the name and the biohazard icon.
					IMedication medication = fdbPresenter.getSelectedItem();
					_infection.setMedicationID(medication.getMedicationID());
					_infection.setMedIDSource(medication.getMedIDSource());
					_infection.setMedicationName(medication.getMedicationName());
					_infection.setIsHazardous(medication.getIsHazardous());
				}
				populateAntibiotic();
			}
			else if (presenter.getClass() == NonFDBSearchPresenter.class)
			{
				// The non-FDB search always stores the HCHB source and leaves the hazard flag as
				// it was.
				NonFDBSearchPresenter npresenter = (NonFDBSearchPresenter) presenter;
				_infection.setMedicationID(npresenter.getID());
				_infection.setMedIDSource(MedIdSource.HCHB.ID);
				_infection.setMedicationName(npresenter.getNewMed());
				populateAntibiotic();
			}
			
		}
		super.childFinished(presenter);
	}
	
	/**
	 * Each date button opens a picker through its own update method and reports the press as
	 * handled; unmatched IDs fall through to the base class.
	 */
	@Override
	public boolean onDateTimePressed( final int resourceid, boolean isDateTimePickerControl )
	{
		switch(resourceid)
		{
			case INFECTIONCTRL_SIGNS_DATE_BUTTON:
				updateDateOfOnset();
				return true;

			case INFECTIONCTRL_TREATMENT_AB_DATE_BUTTON:
				updateAntiOrderDate();
				return true;

			case INFECTIONCTRL_TREATMENT_XRAY_DATE_BUTTON:
				updateXrayOther();
				return true;

			case INFECTIONCTRL_TREATMENT_OTHER_DATE_BUTTON:
				updateOtherTreatDate();
				return true;
				
			case INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON:
				updateAdmittedDate();
				return true;
				
			case INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON:
				updateSeenByPhysDate();
				return true;
				
			case INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON:
				updateExpiredDate();
				return true;
				
			case INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON:
				updateOtherStatusDate();
				return true;

		}
		
		//Let the base class try to handle the click
		return super.onDateTimePressed( resourceid, isDateTimePickerControl );
	}
	
	/**
	 * The picker starts from the current onset date, or from now when unset. A null result from
	 * getDate leaves both the report and the button text unchanged. The seven update methods below
	 * follow the same pattern and differ only in report field and button.
	 */
	private void updateDateOfOnset()
	{
		HDateTime date = getDate(_infection.getDateOfOnset());
		
		if(null != date)
		{
			//Set date and update display
			_infection.setDateOfOnset(date);
			_view.setText(INFECTIONCTRL_SIGNS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}

	}



    private void updateAntiOrderDate()
	{
		HDateTime date = getDate(_infection.getAntiOrderDate());

		if(null != date)
		{
			//Set date and update display
			_infection.setAntiOrderDate(date);
			_view.setText(INFECTIONCTRL_TREATMENT_AB_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}
		
	}
	
	/**
	 * Stores the picked date in the XRayOther field, which populateXRayDate also reads for the
	 * X-ray date button.
	 */
	private void updateXrayOther()
	{
		HDateTime date = getDate(_infection.getXRayOther());

		if(null != date)
		{
			//Set date and update display
			_infection.setXRayOther(date);
			_view.setText(INFECTIONCTRL_TREATMENT_XRAY_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}
		
	}
	
	private void updateOtherTreatDate()
	{
		HDateTime date = getDate(_infection.getothertreatdate());

		if(null != date)
		{
			//Set date and update display
			_infection.setothertreatdate(date);
			_view.setText(INFECTIONCTRL_TREATMENT_OTHER_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}

	}
	
	private void updateAdmittedDate()
	{
		HDateTime date = getDate(_infection.getAdmitted());

		if(null != date)
		{
			//Set date and update display
			_infection.setAdmitted(date);
			_view.setText(INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}

	}

	private void updateSeenByPhysDate()
	{
		HDateTime date = getDate(_infection.getSeenByPhysDate());

		if(null != date)
		{
			//Set date and update display
			_infection.setSeenByPhysDate(date);
			_view.setText(INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}

	}
	
	private void updateExpiredDate()
	{
		HDateTime date = getDate(_infection.getExpired());

		if(null != date)
		{
			//Set date and update display
			_infection.setExpired(date);
			_view.setText(INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}
		
	}

    private void updateOtherStatusDate()
	{
		HDateTime date = getDate(_infection.getotherstatusdate());

		if(null != date)
		{
			//Set date and update display
			_infection.setotherstatusdate(date);
			_view.setText(INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON, HDateTime.DateFormat_MDY.format(date));
		}
		
	}

	/**
	 * Section bars toggle their bodies through the section helper; every ID not listed here goes
	 * to the base class.
	 */
	@Override
	public boolean onButtonPressed( final int resourceid )
	{
		switch(resourceid)
		{
			//This is the save button
			case INFECTIONCTRL_SAVE :
			{
				this.onSave();
				return true;
			}
			case INFECTIONCTRL_CANCEL : 
			{
				this.onBackRequested();
				return true;
			}

			//DataEntrySectionHelper: if a section bar is pressed, toggle its section
			case INFECTIONCTRL_SIGNS_SECTIONBAR:
			case INFECTIONCTRL_LABS_SECTIONBAR:
			case INFECTIONCTRL_TREATMENT_SECTIONBAR:
			case INFECTIONCTRL_STATUS_SECTIONBAR:
			{
				_sectionHelper.toggleSection(resourceid);
				return true;
			}
			case INFECTIONCTRL_SIGNS_SELECT_BUTTON:
			{
				getSigns();
				return true;
			}
			case INFECTIONCTRL_LABS_NEW:
			{
				// The editor gets the shared _labs list and this report's ID, so the new lab
				// belongs to this report; the list refreshes in childFinished after the editor
				// saves.
				_view.startView(ViewTypes.InfectionControlLabsItemEditor, new InfectionControlLabItemEditorPresenter(_pcstate,_labs,_infection.getReportID()));
				return true;
			}
			case INFECTIONCTRL_TREATMENT_ANTIBIOTIC_SELECT:
			{
			    selectAntibiotic();
				return true;
			}
			case INFECTIONCTRL_STATUS_CLEAR_BUTTON:
			{
				//Clear all status dates and the other status text
				_infection.setAdmitted(null);
				_view.setText(INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON, null);
				_infection.setSeenByPhysDate(null);
				_view.setText(INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON, "");
				_infection.setExpired(null);
				_view.setText(INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON, "");
				_infection.setotherstatusdate(null);
				_view.setText(INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON, "");
				_infection.setotherstatus("");
				_view.setText(INFECTIONCTRL_STATUS_OTHER_TEXT, "");
				return true;
			}
			default:
				return super.onButtonPressed(resourceid);
		}

	}


	/**
	 * The episode's medication ID source decides the search: any source other than HCHB opens the
	 * FDB search with the hazardous drugs model, HCHB opens the non-FDB search. Results arrive in
	 * childFinished.
	 */
	private void selectAntibiotic() 
	{
	    // if the episode's medication source is not HCHB use the fdb search, otherwise use the old search
        if (useNewMeds())
        {
            FDBSearchModel model = new FDBSearchModel(FDBMedicationDataSourceFactory.getInstance(getDataSource(),_pcstate),_hazardousDrugsModel,true);
            _view.startView(ViewTypes.MedicationsSearch, new FDBSearchPresenter(_pcstate,model));
        }
        else 
        {
            _view.startView(ViewTypes.MedsSearch, new NonFDBSearchPresenter(_pcstate));
        }
    }

    private boolean useNewMeds()
    {
        return _pcstate.Episode.getMedIDSource() != MedIdSource.HCHB.ID;
    }
    
    /**
     * Builds the picker from signs whose active flag is 'Y', pre-checking those already in
     * _selectedSigns. A null result leaves the selection untouched. Otherwise the selection is
     * replaced and each description is mapped back to its ID for the report's signs string.
     */
    private void getSigns()
	{
		List<PickerItem>signsList = new ArrayList<PickerItem>();
		for(Signs sign : _signs)
		{
			if(sign.getactive() == 'Y')
			{
			   signsList.add(new PickerItem(sign.getDescription(),isSignSelected(sign.getDescription())));
			}
		}
		List<PickerItem> items = _view.selectFromMultipleList("Signs", "Please Select Signs", signsList,true);
		
		if(null != items)
		{
			_selectedSigns.clear();
			List<Integer>ids = new ArrayList<Integer>();
			for(PickerItem item : items)
			{
				_selectedSigns.add(item.Name);
				// getSignID returns the first sign with that description, so two signs sharing a
				// description both map to the first one's ID.
				ids.add(getSignID(item.Name));
			}
			
			//Now set signs text field in the report object in correct format (1,2,3,..)
			String intosigns = Utilities.join(ids);
			_infection.setSigns(intosigns);
			
			//Now update the signs text field in view:
			updateSignsList();
		}
		
		
		
	}
	
	/**
	 * Exact, case-sensitive match against the stored descriptions.
	 */
	private boolean isSignSelected(String signDescription)
	{
		for(String selectedSign : _selectedSigns)
		{
			if(selectedSign.equals(signDescription))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 when no sign has the description.
	 */
	private int getSignID(String signDescription)
	{
		for(Signs sign : _signs)
		{
			if(signDescription.equals(sign.getDescription()))
			{
				return sign.getSignID();
			}
		}
		return -1;
		
	}
	
	/**
	 * Each selected sign becomes one bulleted line: ["Fever", "Cough"] gives " • Fever\n •
	 * Cough\n". An empty selection shows the prompt text instead.
	 */
	private void updateSignsList()
	{
		 StringBuilder stringBuilder = new StringBuilder();
		 char bulletChar = '\u2022';
		 for(String sign : _selectedSigns)
		 {
			 stringBuilder.append(" ");
			 stringBuilder.append(bulletChar);
			 stringBuilder.append(" ");
             stringBuilder.append(sign);
             stringBuilder.append("\n");
		 }
		 if(stringBuilder.length() > 0)
		 {
		    _view.setText(INFECTIONCTRL_SIGNS_TEXT, stringBuilder.toString());
		 }
		 else
		 {
			_view.setText(INFECTIONCTRL_SIGNS_TEXT, "Click on the select button below to choose signs."); 
		 }
	}
		
	/**
	 * Shows date picker and returns date in possibly new object
	 * @param dateIn initial date, or null/empty to start from now
	 * @return the picked date, or null if none was picked
	 */
	private HDateTime getDate( final HDateTime dateIn )
	{
		HDateTime dt = dateIn;
		
		// If there is no date, create empty object	
		if(null==dateIn || dateIn.getDate() == -1)
		{
			dt = new HDateTime();
		}
		
		dt = _view.pickDate(new HDateTime(dt.getTime()), null, null);
		return dt;
	}

	
	/**
	 * Each text change is written straight to the matching report field; unlisted IDs go to the
	 * base class.
	 */
	@Override
	public boolean onTextEditChanged( final int resourceid, final String newText )
	{
		switch(resourceid)
		{
			case INFECTIONCTRL_STATUS_OTHER_TEXT:
				_infection.setotherstatus(newText);
				return true;
				
			case INFECTIONCTRL_TREATMENT_XRAY:
				_infection.setXRayType(newText);
				return true;
			
			case INFECTIONCTRL_TREATMENT_XRAY_RESULTS:
				_infection.setXRayResult(newText);
				return true;

			case INFECTIONCTRL_TREATMENT_OTHER:
				_infection.setOther(newText);
				return true;
			
		}
		
		//Handled by base class
		return super.onTextEditChanged( resourceid, newText );
	}

	/**
	 * Display Edit/Delete Context menu
	 * @return index of the chosen action
	 */
	protected int longClickMenu()
    {
        String[] actions = { ResourceString.ACTION_EDIT.toString(),
                ResourceString.ACTION_DELETE.toString() };
        return _view.showContextMenu(
                "Select a Lab action",
                actions);
    }
	
	/**
     * Perform the forward behavior of a context menu action
     */
    @Override
    public void onListItemLongClick(int listId,int position,Object itemData,long rowId)
    {
        int actionCode = longClickMenu();
        switch (actionCode)
        {
            case 0:
                _view.startView(ViewTypes.InfectionControlLabsItemEditor, new InfectionControlLabItemEditorPresenter(_pcstate,_labs,_labs.get(position)));
                break;
            case 1:
                deleteLabsRecord(_labs.get(position),position);
                break;
        }
        
    }
    
    /**
     * After confirmation the record is saved at once with the DELETED state, without waiting for
     * the report save. The adapter is stopped while the list shrinks and restarted after.
     */
    private void deleteLabsRecord(final Labs labs,int labsPosition)
    {
        ResourceString[] actions = { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };
        ResourceString retval = _view.showMessageBox("Are you sure you want to delete this record?", actions, IBaseView.IconType.QUESTION);
        if (retval == ResourceString.ACTION_DELETE)
        {
            _view.startWorkInProgress("Deleting", "Deleting the record");
            _view.stopAdapter(INFECTIONCTRL_LABS_LIST);
            labs.setLWState(LWBase.LWStates.DELETED);
            LabsQuery.saveLW(_db, labs);
            _labs.remove(labsPosition);
            _view.finishWorkInProgress();
            _view.startAdapter(INFECTIONCTRL_LABS_LIST);
        }        
    }

    /**
     * A tap on a lab row opens the editor for that record.
     */
    @Override
	public void onListItemClick(int listId,int position,Object itemData)
	{
        onEdit(position);
	}
	
	private void onEdit(int labsPosition)
    {
        _view.startView(ViewTypes.InfectionControlLabsItemEditor, new InfectionControlLabItemEditorPresenter(_pcstate,_labs,_labs.get(labsPosition)));
    }
    
    private void onDelete(int labsPosition)
    {
        Labs labs = _labs.get(labsPosition);
        ResourceString[] actions = { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL };
        ResourceString retval = _view.showMessageBox("Are you sure you want to delete this labs record?", actions, IBaseView.IconType.QUESTION);
        if (retval == ResourceString.ACTION_DELETE)
        {
            _view.startWorkInProgress("Deleting", "Deleting the record");
            _view.stopAdapter(INFECTIONCTRL_LABS_LIST);
            labs.setLWState(LWBase.LWStates.DELETED);
            LabsQuery.saveLW(_db, labs);
            _labs.remove(labsPosition);
            _view.finishWorkInProgress();
            _view.startAdapter(INFECTIONCTRL_LABS_LIST);
        }        
    }
    
    private void onAdd(int labsPosition)
    {
        _view.startView(ViewTypes.InfectionControlLabsItemEditor, new InfectionControlLabItemEditorPresenter(_pcstate,_labs,_infection.getReportID()));
    }

	/**
	 * Validation runs first; on failure only the first message is shown and nothing is saved. The
	 * finally block closes the progress indicator even if saveLW throws, but the exception then
	 * skips marking the visit item and closing the view. The Save result code lets the parent's
	 * childFinished act.
	 */
	@Override
	public void onSave( )
	{
		//Verify requirements for completion
		if( !onVerifyComplete() )
		{
			return;
		}
		
		try
		{
			//Stamp the entry date of the report
			_view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");
			// DateEntered is stamped again on every save, not only for a new report.
			_infection.setDateEntered(new HDateTime());
			
			//Save it
			InfectionReportQuery.saveLW(_db, _infection);
			
			//Exit routine
			_resultCode = BasePresenter.ResultCodes.Save.Code;
		}
		finally
		{
			_view.finishWorkInProgress();
		}
		
		//Set visit item as complete
		setVisitItemComplete(true);
		_view.close();
	}
		
	/**
	 * Bind signs data to controls
	 */
	private void populateSignsSection()
	{
		//Onset Date
		populateOnsetDate();
		
		//Infection Site
		populateInfectionSite();
		
		//Signs
		populateSigns();
	}
	
	/**
	 * A date whose getDate() is -1 counts as unset and shows a blank button.
	 */
	private void populateOnsetDate()
	{
		if(null != _infection.getDateOfOnset() && _infection.getDateOfOnset().getDate() != -1)
		{
			_view.setText(INFECTIONCTRL_SIGNS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(_infection.getDateOfOnset()));
		}
		else
		{
			_view.setText(INFECTIONCTRL_SIGNS_DATE_BUTTON, "");
		}
		
	}
	
	private String getSignDescription(int signID)
	{
		for(Signs sign : _signs)
        {
        	if(sign.getSignID() == signID)
        	{
        		return sign.getDescription();
        	}
       	}
		return null;
	}
	
	/**
	 * Rebuilds _selectedSigns from the stored ID string. IDs with no lookup match are dropped:
	 * "3,7" with no sign 7 keeps only sign 3's description.
	 */
	private void populateSigns()
	{
		_selectedSigns.clear();
		List<Integer>selectedIDs = getSelectedCodesFromDBString(_infection.getSigns());
        for(Integer ID : selectedIDs)
        {
        	String description = getSignDescription(ID);
        	if(description != null)
        	{
        		_selectedSigns.add(description);
        	}
       	}
        updateSignsList();		
	}
	
	/**
	 * siteIndex stays -1 when no active site matches, including when the report has no site yet.
	 */
	private void populateInfectionSite()
	{
		int siteIndex = -1;
		List<String> siteList = new ArrayList<String>(_sites.size());
		int index = 0;
		for (Site site : _sites)
		{
			siteList.add(site.getDescription());
			
			if (site.getSiteID().equals(_infection.getSiteID()))
			{
				siteIndex = index;
			}
			
			index++;
		}
		
		_view.setDropDownListItems(INFECTIONCTRL_SIGNS_SITE_SPINNER, siteList, siteIndex, true);
	}

	/**
	 * Bind labs data to controls
	 */
	private void populateLabsSection()
	{
		loadLabs();
		updateLabsListLayout();
	}
	
	
	/**
	 * Only non-null dates are written, so a null date leaves the button's current text in place;
	 * unlike setDateForItem there is no check for -1. The other-status text is always written.
	 */
	private void populateStatusSection()
	{
		//Admitted
		HDateTime dateTime = _infection.getAdmitted();
		if(null != dateTime)
		{
			_view.setText(INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON,HDateTime.DateFormat_MDY.format(dateTime));
		}
		
		//Seen By Phys
		dateTime = _infection.getSeenByPhysDate();
		if(null != dateTime)
		{
			_view.setText(INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON,HDateTime.DateFormat_MDY.format(dateTime));
		}
		
		//Expired
		dateTime = _infection.getExpired();
		if(null != dateTime)
		{
			_view.setText(INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON,HDateTime.DateFormat_MDY.format(dateTime));
		}

		//Other
		dateTime = _infection.getotherstatusdate();
		if(null != dateTime)
		{
			_view.setText(INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON,HDateTime.DateFormat_MDY.format(dateTime));
		}
		_view.setText(INFECTIONCTRL_STATUS_OTHER_TEXT,_infection.getotherstatus());
		
	}
	
	
    
    @Override
    public int getListItemCount(int listID)
    {
    	//_labs may need to be reloaded
    	loadLabs();    
    	
    	// only the labs list has rows: the signs show as text (INFECTIONCTRL_SIGNS_TEXT)
    	return listID == INFECTIONCTRL_LABS_LIST ? _labs.size() : 0;
    }
    
    @Override
    public Object getListItemData(int listId, int position)
    {

    	// listId is not checked; every row is built as a lab row from _labs at this position.
    	loadLabs();
    	ListHolder holder = new ListHolder(INFECTIONCTRL_LABS_ROW);
    	Labs labs = _labs.get(position);
    	
    	// A null from the formatter becomes an empty string; an unknown type ID shows as blank
    	// through getLabType.
    	String sDate = HDateTime.DateFormat_MDY.format(labs.getOrderDate());
    	sDate = sDate == null ? "" : sDate;
    	holder.setText(INFECTIONCTRL_LABS_DATE, sDate);
    	
    	holder.setText(INFECTIONCTRL_LABS_TEST, labs.getTest() == null ? "" : labs.getTest());
       	holder.setText(INFECTIONCTRL_LABS_TYPE, labs.getTypeID() == null ? "" : getLabType(labs.getTypeID()));
       	holder.setText(INFECTIONCTRL_LABS_RESULTS, labs.getResults() != null ? labs.getResults() : "");
       	
       	//set the row to be selectable/selected if the list has multi-line select turned on 
       	holder.setSelectableInMultiSelectMode(true);
    	
    	return holder;
    }
    
    /**
     * Returns an empty string when the type ID is not in the cached lookup.
     */
    private String getLabType(int typeID)
    {
       	for(LabType labType : _labTypes)
      	{
        	if(typeID == labType.getTypeID())
        	{
        		return labType.getDescription();
        	}
        }
       	return "";
    }
    
    private void updateLabsListLayout()
    {
    	// Exactly one of the list layout and the no-records layout is visible at a time.
    	boolean dataAvailable = !_labs.isEmpty();
    	_view.setVisible(INFECTIONCTRL_LABS_LIST_LAYOUT, dataAvailable  ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
        _view.setVisible(INFECTIONCTRL_LABS_NO_RECORDS_LAYOUT, dataAvailable  ? IBaseView.VisibilityType.GONE : IBaseView.VisibilityType.VISIBLE);
    	
    }
    
    private void populateTreatmentSection()
    {
    	populateAntibiotic();
    	populateABDate();
    	populateXRayType();
    	populateXRayResults();
    	populateXRayDate();
    	populateOther();
    	populateOtherDate();	
    }
    
    /**
     * Called when the section is filled and after each search result, so name and biohazard icon
     * always match the report.
     */
    private void populateAntibiotic()
    {
        _view.setText(INFECTIONCTRL_TREATMENT_ANTIBIOTIC, _infection.getMedicationName());
        _view.setVisible(INFECTIONCTRL_TREATMENT_ANTIBIOTIC_BIOHAZARD,_hazardousDrugsModel.displayHazardousDrugsWarning(_infection) ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);
    }
    
    /**
     * Null or a date whose getDate() is -1 shows blank; anything else is formatted month/day/year.
     */
    private void setDateForItem(int layoutId, HDateTime date)
    {
       if(date == null || date.getDate() == -1)
       {
           _view.setText(layoutId, "");
       }
       else
       {
           _view.setText(layoutId, HDateTime.DateFormat_MDY.format(date));
       }
    }
    
    private void populateABDate()
    {
       setDateForItem(INFECTIONCTRL_TREATMENT_AB_DATE_BUTTON, _infection.getAntiOrderDate());
    }
    
    private void populateXRayType()
    {
       _view.setText(INFECTIONCTRL_TREATMENT_XRAY, _infection.getXRayType());
    }
    
    private void populateXRayResults()
    {
       _view.setText(INFECTIONCTRL_TREATMENT_XRAY_RESULTS, _infection.getXRayResult());
    } 
    
    private void populateXRayDate()
    {
       setDateForItem(INFECTIONCTRL_TREATMENT_XRAY_DATE_BUTTON, _infection.getXRayOther());
    }
    
    private void populateOther()
    {
       _view.setText(INFECTIONCTRL_TREATMENT_OTHER, _infection.getOther());
    }   
    
    private void populateOtherDate()
    {
       setDateForItem(INFECTIONCTRL_TREATMENT_OTHER_DATE_BUTTON, _infection.getothertreatdate());
    }
	
	/**
	 * Splits on commas and parses each piece; a piece that fails is logged and skipped, so "2,x,5"
	 * gives [2, 5]. Pieces are not trimmed, so " 5" also fails, and an empty string yields one
	 * empty piece that fails too. Null returns an empty list.
	 */
	private List<Integer> getSelectedCodesFromDBString(String selectedCodes)
    {
        List<Integer> codes = new ArrayList<Integer>();
        if (selectedCodes == null)             
            return codes;
        
        String[] selectedCodeItems = selectedCodes.split(",");
        for (String code : selectedCodeItems)
        {
            try
            {
                int id = Integer.parseInt(code);
                codes.add(id);
            } 
            catch (NumberFormatException e)
            {
                Logger.errorThrowInDebug(this.getClass().getSimpleName(), e);
            }
        }        
        return codes;
    }
	
	private boolean getChecked(Character flag)
	{
		return flag != null && flag.charValue() == 'Y';
	}

	/**
	 * Verify completion
	 * @return true if there are no validation messages
	 */
	private boolean onVerifyComplete( )
	{
		_validationHelper.clear();
		validateDateOfOnset();
		validateInfectionSite();
		validateSigns();
		validateStatus();
		
		if(_validationHelper.getMessageCount() == 0)
		{
			return true;
		}
		
		ValidationHelper.ValidationMessage[] messages = _validationHelper.getValidationMessages();

		//Show the first message to the user
		_view.showMessageBox(messages[0].Message);
		
		return false;
	}
	
	private void validateStatus()
	{
		// Both empty or both set pass; only a mismatch adds a message.
		String other = _infection.getotherstatus();
		HDateTime otherDate = _infection.getotherstatusdate();
		// Text with no date asks for "Other Date". A date asks for "Other Text" when the text
		// is null or empty.
		if(other != null && other.length() > 0 && otherDate == null)
		{
			addMissingValueMsg("Other Date",INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON);
		}
		
		if((other == null || other.length() == 0) && otherDate != null)
		{
			addMissingValueMsg("Other Text",INFECTIONCTRL_STATUS_OTHER_TEXT);
		}
		
	}
	
	private void validateSigns()
	{
		String signs = _infection.getSigns();
		// Catches a report whose signs were never chosen; an empty string counts as missing.
		if(signs == null || signs.length() == 0)
		{
			addMissingValueMsg("Sign",INFECTIONCTRL_SIGNS_LIST);
		}
	}
	
	private void validateInfectionSite()
	{
		// -1 is the value getSiteID returns for a position outside the site list.
		if(_infection.getSiteID() == null || _infection.getSiteID().intValue() == -1)
		{
			addMissingValueMsg("Infection Site",INFECTIONCTRL_SIGNS_LIST);
		}
	}
	
	private void validateDateOfOnset()
	{
		// Uses the same null or -1 rule for unset dates as getDate and populateOnsetDate.
		if(_infection.getDateOfOnset() == null || _infection.getDateOfOnset().getDate() == -1)
		{
			addMissingValueMsg("Onset Date",INFECTIONCTRL_SIGNS_LIST);
		}
	}
	
	 
	/**
	 * The article follows the first letter of the field name: "Infection Site" gives "Please enter
	 * an Infection Site", "Sign" gives "Please enter a Sign".
	 */
	private void addMissingValueMsg(String fieldName,int controlId)
	{
		 char firstChar = Character.toUpperCase(fieldName.charAt(0));
		 StringBuilder messageBuilder = new StringBuilder("Please enter");
		 if(firstChar != 'A' && firstChar != 'E' && firstChar != 'I' && firstChar != 'O' && firstChar != 'U' )
		 {
			 messageBuilder.append(" a ");
		 }
		 else
		 {
			 messageBuilder.append(" an ");
		 }
		 messageBuilder.append(fieldName);
		 
		 _validationHelper.addMessageForControl(
				 messageBuilder.toString(),  //Description displayed to user.
                 ValidationHelper.SeverityLevel.Error, //Severity.
                 controlId);          //Resource ID of control.
	}
	
	/**
	 * Save is hidden and inputs are disabled, but cancel and the section bars stay usable so the
	 * report can still be viewed.
	 */
	private void disableEditControls()
	{
		//Signs
		_view.setVisible(INFECTIONCTRL_SAVE, IBaseView.VisibilityType.GONE);
		_view.setEnabled(INFECTIONCTRL_SIGNS_SITE_SPINNER, false);
		_view.setEnabled(INFECTIONCTRL_SIGNS_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_SIGNS_TEXT, false);
		_view.setEnabled(INFECTIONCTRL_SIGNS_SELECT_BUTTON, false);
		
		//Labs
		_view.setEnabled(INFECTIONCTRL_LABS_LIST, false);// prevent onlistitemclick
		_view.setEnabled(INFECTIONCTRL_LABS_NEW, false);
	
		//Treatment
		_view.setEnabled(INFECTIONCTRL_TREATMENT_ANTIBIOTIC, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_ANTIBIOTIC_SELECT, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_AB_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_XRAY, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_XRAY_RESULTS, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_XRAY_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_OTHER, false);
		_view.setEnabled(INFECTIONCTRL_TREATMENT_OTHER_DATE_BUTTON, false);
		
		//Status
		_view.setEnabled(INFECTIONCTRL_STATUS_SEEN_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_STATUS_ADMITTED_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_STATUS_EXPIRED_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_STATUS_OTHER_DATE_BUTTON, false);
		_view.setEnabled(INFECTIONCTRL_STATUS_OTHER_TEXT, false);
		_view.setEnabled(INFECTIONCTRL_STATUS_CLEAR_BUTTON, false);
		
	}
	
}
