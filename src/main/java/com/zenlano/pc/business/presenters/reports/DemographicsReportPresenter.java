/*
 * Shows a patient's episode demographics as HTML pages in the presenter's web view. A summary page
 * lists the sections as links. A details page renders one section, or every section for the
 * view-all link. The constructor picks a face-to-face helper by service line and builds the
 * demographics and diagnosis report helpers, which the inner page classes share through the outer
 * instance along with the cached scheduling-acuity list. Clicking a section link on the summary
 * opens a details page for that link name, while edit and action links reach onLink, which starts
 * the matching editor or list presenter. When one of the editors named in childFinished closes,
 * showReport runs again so the current page is shown with refreshed data.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.AssessCategoriesDataSource;
import com.zenlano.android.pc.datasource.bereavement.BereavementRiskAssessmentContactDataSource;
import com.zenlano.android.pc.db.query.CaseManagersQuery;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.DiagnosisHistoryJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.EpisodeTimingQuery;
import com.zenlano.android.pc.db.query.InpatientEventsQuery;
import com.zenlano.android.pc.db.query.MedicalDirectorsQuery;
import com.zenlano.android.pc.db.query.MedicalReleaseCodesQuery;
import com.zenlano.android.pc.db.query.PatientAdvanceDirectivesQuery;
import com.zenlano.android.pc.db.query.PatientDiagnosisJoinDiagnosesQuery;
import com.zenlano.android.pc.db.query.PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.android.pc.db.query.RelatedFacilitiesJoinReferringFacilityTypesQuery;
import com.zenlano.android.pc.db.query.StartOfCareSchedulingQuery;
import com.zenlano.android.pc.db.query.TeamsQuery;
import com.zenlano.business.AddressUtils;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IHtmlPage;
import com.zenlano.pc.business.HRecertDataException;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.bereavement.BereavementContactParameters;
import com.zenlano.pc.business.bereavement.BereavementHelper;
import com.zenlano.pc.business.facetoface.FaceToFaceHomeHealthHelper;
import com.zenlano.pc.business.facetoface.FaceToFaceHospiceHelper;
import com.zenlano.pc.business.formrunner.AssessCategoriesModel;
import com.zenlano.pc.business.presenters.ClientMenuPresenter;
import com.zenlano.pc.business.presenters.FaceToFaceEncounterHomeHealthPresenter;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;
import com.zenlano.pc.business.presenters.bereavement.BereavementRiskAssessmentListPresenter;
import com.zenlano.pc.business.presenters.demographics.AddressEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.AdvDirectiveListPresenter;
import com.zenlano.pc.business.presenters.demographics.ContactsListPresenter;
import com.zenlano.pc.business.presenters.demographics.DirectionsEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.EpisodeTimingEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.MedReleaseCodeListPresenter;
import com.zenlano.pc.business.presenters.demographics.PersonalEditorPresenter;
import com.zenlano.pc.business.presenters.demographics.PhysicianListPresenter;
import com.zenlano.pc.business.presenters.demographics.RelatedFacilitiesListPresenter;
import com.zenlano.pc.business.presenters.diagnoses.DiagnosisReportHelper;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.WorkflowType;
import com.zenlano.pc.constants.icdcodes.ICDVersions;
import com.zenlano.pc.interfaces.lw.CaseManagers;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.DiagnosisHistoryJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.EpisodeTiming;
import com.zenlano.pc.interfaces.lw.InpatientEvents;
import com.zenlano.pc.interfaces.lw.MedicalDirectors;
import com.zenlano.pc.interfaces.lw.MedicalReleaseCodes;
import com.zenlano.pc.interfaces.lw.PatientAdvanceDirectives;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;
import com.zenlano.pc.interfaces.lw.PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus;
import com.zenlano.pc.interfaces.lw.Physician;
import com.zenlano.pc.interfaces.lw.RelatedFacilitiesJoinReferringFacilityTypes;
import com.zenlano.pc.interfaces.lw.StartOfCareScheduling;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows the patient's demographics as an HTML report, with a detail page for each section.
 */
public class DemographicsReportPresenter extends PCWebBasePresenter
{
    /**
     * Title passed to buildPageTitle on both page kinds. It is an instance field so the
     * three-argument constructor can replace it for one presenter without touching others.
     */
    private String REPORT_NAME = "Demographics";
    /**
     * Image path placed in an IMG tag in front of a visit procedure whose needs-approval flag is
     * 'Y'.
     */
    private final static String IMAGE_NOT_VALIDATED = "res/drawable/html_needsattention.png";
    /**
     * Item id registered in onMenuSetup and matched in onOptionsItemSelected, so the two places
     * always agree.
     */
    private static final int MENUITEM_CLIENT_MENU = 1;

	/**
	 * Each view link is both an href on the summary page and, once passed on as the details type,
	 * the selector that tells buildDemographicDetailsReport which section to render.
	 */
	public static final  String LINK_VIEWSCHEDACUITY  = "viewschedacuity";
	public static final  String LINK_VIEWPERSONAL  = "viewpersonal";
	public static final  String LINK_VIEWADDRESS   = "viewaddress";
	public static final  String LINK_VIEWDIRECTIONS = "viewdirections";
	public static final  String LINK_VIEWPHYSICIANS = "viewphysicians";
	public static final  String LINK_VIEWFACILITIES = "viewfacilities";
	public static final  String LINK_VIEWEPISODE   = "viewepisode";
	public static final  String LINK_VIEWDIAGNOSES = "viewdiagnoses";
	public static final  String LINK_VIEWPROCEDURES = "viewprocedures";
	public static final  String LINK_VIEWFUNDSOURCE = "viewfundsource";
    public static final  String LINK_VIEWMEDRELCODE = "viewmedrelcode";
    public static final  String LINK_VIEWEMERGPREP = "viewemergprep";
    public static final  String LINK_VIEWADVDIRECTIVES = "viewadvdirectives";
    public static final String LINK_VIEWINPATIENTEVTS = "viewinpatientevts";
    public static final  String LINK_VIEWCONTACTS   = "viewcontacts";
    public static final  String LINK_VIEWFACETOFACE = "viewfacetoface";
	/**
	 * Matches every section test in buildDemographicDetailsReport, except face-to-face, which it
	 * includes only when that feature is enabled.
	 */
	public static final  String LINK_VIEWALL = "viewall";

	/**
	 * Edit links show as Edit anchors in section titles and are routed by onLink to editor
	 * presenters; the address, advance-directive and physician editors are matched there as string
	 * literals instead.
	 */
	public static final  String LINK_EDITPERSONAL  = "editpersonal";
	public static final  String LINK_EDITDIRECTIONS = "editdirections";
	public static final  String LINK_EDITFACILITIES = "editfacilities";
    public static final  String LINK_EDITMEDRELCODE = "editmedrelcode";
    public static final  String LINK_EDITEMERGPREP = "editemergprep";
    public static final  String LINK_EDITCONTACTS   = "editcontacts";
	public static final  String LINK_EDITFACETOFACE = "editfacetoface";
	/**
	 * Not an editor link: onLink answers it by asking PCState to show a map for the episode's
	 * demographics.
	 */
	public static final  String LINK_GOOGLEMAPS   = "googlemaps";
	public static final  String LINK_EDITEPISODETIMING   = "editepisodetiming";

	
	/** THIS IS THE LINK NAME THAT IS PASSED TO THE class #DemographicDetailsHtmlPage */
	private String _linkName = null;

	/**
	 * Set only by the constructor from whichever face-to-face helper it builds; it stays false for
	 * service lines other than home health and hospice, which hides the Face-to-Face link and
	 * keeps that section out of view-all.
	 */
	private boolean _isFaceToFaceEnabled = false;
	/**
	 * At most one of these two helpers is created, chosen by the episode's service line; the other
	 * stays null.
	 */
	private FaceToFaceHomeHealthHelper _f2fHomeHealthHelper;
	private FaceToFaceHospiceHelper _f2fHospiceHelper;
	
	/**
	 * Shared by both page classes for row formatting and for the sections it renders whole:
	 * address, payor source, physicians, contacts and advance directives.
	 */
	private DemographicsReportHelper _helper;
	/**
	 * Renders the Diagnoses section for the episode id, ICD version and service line it was given
	 * at construction.
	 */
	private DiagnosisReportHelper _diagnosisReportHelper;
	/**
	 * Scheduling-acuity rows cached by loadSchedAcuity; null means they have not been loaded yet.
	 */
	private List<StartOfCareScheduling> _schedAcuity = null;

	/**
	 * The helpers take _pcstate and _db from the base class, so super(pcstate) has to run before
	 * any of them is built.
	 */
	public DemographicsReportPresenter(PCState pcstate)
	{
	    super(pcstate);
		// We have to load some of the data
	    if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
	    {
	        _f2fHomeHealthHelper = new FaceToFaceHomeHealthHelper(_pcstate, _db);
	        _isFaceToFaceEnabled = _f2fHomeHealthHelper._isEnabled;
	    }
	    else if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
	    {
	        _f2fHospiceHelper = new FaceToFaceHospiceHelper(_pcstate, _db);
	        _isFaceToFaceEnabled = _f2fHospiceHelper._isEnabled;
	    }
        _helper = new DemographicsReportHelper(_db, _pcstate, _system);
        // The diagnosis helper captures the episode values at this moment, so the Diagnoses
        // section reflects the episode as it was when this presenter was made.
        _diagnosisReportHelper = new DiagnosisReportHelper(_db, _pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID, _pcstate.Episode.getServiceLineTypeID());
	}

    /**
     * Opens straight onto a details page named by linkName instead of the summary. reportName must
     * not be null, since contentEquals is called on it; an empty string keeps the default title.
     */
    public DemographicsReportPresenter(PCState pcstate, String linkName, String reportName)
    {
	    // Chains to the one-argument constructor so the helpers exist before the link name and
	    // title are set.
	    this(pcstate);
	    _linkName = linkName;
	    if (!reportName.contentEquals(""))
	    		REPORT_NAME = reportName;
	}
	
    @Override
    public void onCreated(IBaseView baseView)
    {
        super.onCreated(baseView);
        
        // After base setup the view exists, so the first page can be started here.
        showReport();
    }
    
    @Override
    public void onMenuSetup()
    {
    		// The client-menu item is offered only while a visit is in progress; outside a visit
    		// no item is added.
    		if (_pcstate.isInVisit())
    		{
    			_view.setupMenuItem(0, MENUITEM_CLIENT_MENU, 0, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    		}
    }
    
    @Override
    public boolean onOptionsItemSelected(int nativeMenuItem)
    {
		   	// Only the client-menu item is handled here; every other id falls through to the base
		   	// class.
		   	switch (nativeMenuItem)
    		{
		   		case MENUITEM_CLIENT_MENU:
		   			// Starting the client menu can throw HRecertDataException; the error is then
		   			// logged, shown in an error box, and false is returned without trying the base
		   			// handler.
		   			try
		   			{
		   				_view.startView(ViewTypes.ClientMenu, new ClientMenuPresenter(_pcstate));
		   				return true;
		   			}
		   			catch (HRecertDataException e)
		   			{
		   				final String msg = String.format("An error occured and PointCare was unable to start %s",  ResourceString.MED_RECORDS_COMMAND.toString());
		   				Logger.error(getClass().getSimpleName(), e);
		   				_view.showMessageBox(msg, IBaseView.IconType.ERROR);
		   			}
		   			return false;
    		}
		   	
		   	return super.onOptionsItemSelected(nativeMenuItem);
    }

    @Override
    public boolean onLink(String linkName)
    {
		// Each branch compares the link name with one editor target and starts that editor's view
		// with a fresh presenter; returning true marks the link as handled, and unmatched names go
		// to the base class.
		if (linkName.equals("editaddress"))
		{
			_view.startView(ViewTypes.AddressEditor, new AddressEditorPresenter(_pcstate));
			return true;
		}
		else if (linkName.equals("editadvdirectives"))
		{
			_view.startView(ViewTypes.AdvDirList, new AdvDirectiveListPresenter(_pcstate));
			return true;
		}
		else if (linkName.equals(LINK_EDITCONTACTS))
		{
			_view.startView(ViewTypes.ContactsList, new ContactsListPresenter(_pcstate));
			return true;
		}
        else if (linkName.equals(LINK_EDITDIRECTIONS))
        {
            _view.startView(ViewTypes.DirectionsEditor, new DirectionsEditorPresenter(_pcstate));
            return true;
        }
		else if (linkName.equals(LINK_GOOGLEMAPS))
		{
			// The map call returns an error message; a non-empty message is shown as an error box
			// and an empty one means the map was launched. The link counts as handled either way.
			final String errorMessage = _pcstate.showGoogleMapsForDemographics(_pcstate.Episode.getDemographics());
			if (errorMessage.length() > 0)
			{				
				_view.showMessageBox(errorMessage, IBaseView.IconType.ERROR);
			}
			return true;
		}		
        else if (linkName.equals(LINK_EDITEMERGPREP))
        {
            // Emergency-preparedness edits open the same advance-directive list view and presenter
            // as the advance-directive link.
            _view.startView(ViewTypes.AdvDirList, new AdvDirectiveListPresenter(_pcstate));
            return true;
        }
		else if (linkName.equals(LINK_EDITFACETOFACE))
		{
		    // Hands over the home-health helper built by the constructor.
		    _view.startView(ViewTypes.FaceToFaceHomeHealth, new FaceToFaceEncounterHomeHealthPresenter(_pcstate, _f2fHomeHealthHelper));
			return true;
		}
		else if (linkName.equals(LINK_EDITFACILITIES))
		{
			_view.startView(ViewTypes.RelatedFacilitiesList, new RelatedFacilitiesListPresenter(_pcstate));
			return true;
		}
        else if (linkName.equals(LINK_EDITMEDRELCODE))
        {
            _view.startView(ViewTypes.MedReleaseCodeEditor, new MedReleaseCodeListPresenter(_pcstate));
            return true;
        }
		else if (linkName.equals(LINK_EDITPERSONAL))
		{
			_view.startView(ViewTypes.PersonalEditor, new PersonalEditorPresenter(_pcstate));
			return true;
		}
		else if (linkName.equals("editphysicians"))
		{
			_view.startView(ViewTypes.PhysicianList, new PhysicianListPresenter(_pcstate));
			return true;
		}
		else if (linkName.equals(LINK_EDITEPISODETIMING))
		{
			_view.startView(ViewTypes.EpisodeTimingEditor, new EpisodeTimingEditorPresenter(_pcstate));
			return true;
		}
        else if(linkName.split("&")[0].equals("riskassessments")){
            getContactRiskAssessmentsList(linkName);
            return true;
        }
		
		return super.onLink(linkName);
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
    	// Refreshes only after one of these editors closes, so data they changed shows up; other
    	// children, such as the client menu or the risk-assessment list, leave the page as it is.
    	if (child instanceof AddressEditorPresenter ||
    		child instanceof AdvDirectiveListPresenter ||
    		child instanceof ContactsListPresenter ||
    		child instanceof DirectionsEditorPresenter ||
    		child instanceof FaceToFaceEncounterHomeHealthPresenter ||
    		child instanceof RelatedFacilitiesListPresenter ||
            child instanceof MedReleaseCodeListPresenter ||
    		child instanceof PhysicianListPresenter ||
			child instanceof EpisodeTimingEditorPresenter ||
    		child instanceof PersonalEditorPresenter)
    	{
    		showReport();
    	}
    }
    
    private void showReport()
    {
    		// Runs on creation and after each listed editor returns. With no current page it
    		// starts the summary, or the details page named by _linkName when the three-argument
    		// constructor supplied one; otherwise it goes back to the page already current instead
    		// of starting a new one.
    		IHtmlPage page = getCurrentPage();
    		if (page == null)
    		{
    			if (_linkName == null)
    				start(new DemographicsReportHtmlPage());
    			else
    				start(new DemographicDetailsHtmlPage(_pcstate, _linkName));
    		}
    		else
    			goToCurrentPage();
    }

    /**
     * Summary page: a two-column table of section links, each href being a view-link constant.
     */
    public class DemographicsReportHtmlPage extends HtmlPage
    {
        @Override
        public String buildContent(String linkName)
        {
        	// Demographics are read from the episode on every render, so edits made in child
        	// editors show after a refresh.
        	Demographics demo = _pcstate.Episode.getDemographics();
        	
            return buildDemographicsReport(demo);
        }

        private String buildDemographicsReport(Demographics demo)
        {
            StringBuilder sb = new StringBuilder();
            // The helper's contents list is loaded before any markup is built, on every render of
            // the summary.
            _helper.loadContentsList();
            // The patient name is escaped before it goes into the title.
            sb.append(buildPageTitle(Utilities.htmlSafe(_pcstate.Patient.getPatientName()), REPORT_NAME));

            sb.append("<div>");
            
            sb.append("<TABLE class='selectable' width='100%'>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Scheduling Acuity</a>", LINK_VIEWSCHEDACUITY));
            sb.append("</TD><TD>");
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Personal</a>", LINK_VIEWPERSONAL));
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Procedures</a>", LINK_VIEWPROCEDURES));
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Address</a>", LINK_VIEWADDRESS));
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Payor Source</a>", LINK_VIEWFUNDSOURCE));
            sb.append("</TD></TR>");

            // The map-launch link spans both columns on a row of its own.
            sb.append("<TR><TD colspan='2'>");
            sb.append(buildDemographicMapLink());
            sb.append("</TD></TR>");

            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Directions</a>", LINK_VIEWDIRECTIONS));
            sb.append("</TD><TD>");
			sb.append(String.format("<a class='smallfont' href='%s'>Medical Release Code</a>", LINK_VIEWMEDRELCODE));
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Physicians</a>", LINK_VIEWPHYSICIANS));
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Emergency Preparedness</a>", LINK_VIEWEMERGPREP));
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Facilities</a>", LINK_VIEWFACILITIES));            
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Advance Directives</a>", LINK_VIEWADVDIRECTIVES));            
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Episode</a>", LINK_VIEWEPISODE));            
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Inpatient Events</a>", LINK_VIEWINPATIENTEVTS));            
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Diagnoses</a>", LINK_VIEWDIAGNOSES));            
            sb.append("</TD><TD>");
            sb.append(String.format("<a class='smallfont' href='%s'>Contacts</a>", LINK_VIEWCONTACTS));            
            sb.append("</TD></TR>");
            
            sb.append("<TR><TD>");
            // When face-to-face is enabled its link takes the left cell of the last row and View
            // All the right; when disabled, View All moves into the left cell.
            if (_isFaceToFaceEnabled)
            {
                sb.append(String.format("<a class='smallfont' href='%s'>Face-to-Face</a>", LINK_VIEWFACETOFACE));            
                sb.append("</TD><TD>");
            }
            sb.append(String.format("<a class='linkstyleedit' href='%s'>View All</a>", LINK_VIEWALL));            
            sb.append("</TD></TR>");
			
            sb.append("</TABLE>");
            sb.append("<br>");
            
            sb.append("</div>");
            
            return sb.toString();
        }

        /**
         * Builds the map-launch anchor; its text comes from a resource string and its href is
         * LINK_GOOGLEMAPS, which onLink handles.
         */
        public String buildDemographicMapLink()
        {
        	StringBuilder sb = new StringBuilder();
        	
			sb.append(String.format("<a class='smallfont' href='%s'> " + ResourceString.map_launch.toString() + "</a>", 
					LINK_GOOGLEMAPS));
				
        	return sb.toString();
        }
        
        /**
         * Every link the base page passes here becomes a details page with that link name as its
         * type, which is why the summary hrefs double as section selectors.
         */
        @Override
        public IHtmlPage loadChildPage(String linkName)
        {
        		return new DemographicDetailsHtmlPage(_pcstate, linkName);
        }
    }

    /** This is the class to show one of the subparts of the demographics "big" class #DemographicsReportHtmlPage */
    public class DemographicDetailsHtmlPage extends HtmlPage
    {
    	/**
    	 * Holds its own PCState, set by the constructor; inside this class it hides the outer
    	 * presenter's _pcstate, while _db, _helper, _schedAcuity and the face-to-face helpers
    	 * still come from the outer instance.
    	 */
    	private PCState _pcstate = null;
    	/**
    	 * Link name that selects the sections to render; it is compared with equals, so it must
    	 * not be null.
    	 */
    	private String _detailsType = null;
    	
        public DemographicDetailsHtmlPage(PCState pcstate, String detailsType)
        {
            super();
            
            _pcstate = pcstate;
            _detailsType = detailsType;
        }

        /**
         * Wraps a title in a section div and adds an Edit anchor only while a visit is in progress
         * and editLink is non-empty; passing null, as the procedures, inpatient and episode
         * sections do, gives a read-only title.
         */
        private String buildSectionTitle(String title, String editLink)
        {
            StringBuilder sb = new StringBuilder();

            sb.append("<BR>");
            sb.append("<div class='section'>");
            sb.append(title);
            sb.append(_pcstate.isInVisit() && !Utilities.isNullOrEmpty(editLink) ?
            			String.format(" <a class='linkstyleeditdetails' href='%s'>Edit</a>",
            			editLink) : "");
            sb.append("</div>");
            
            return sb.toString();
        }

        
        @Override
        public String buildContent(String linkName)
        {
        	final Demographics demo = _pcstate.Episode.getDemographics();
        	
            return buildDemographicDetailsReport(demo);
        }

        private String buildDemographicDetailsReport(Demographics demo)
        {
            StringBuilder sb = new StringBuilder();
            sb.append(buildPageTitle(_pcstate.Patient.getPatientName(), REPORT_NAME));                                     
            sb.append("<br><div>");

            // Each block runs when the details type names its section or is LINK_VIEWALL, so
            // view-all renders every section in this fixed order, and a name matching none yields
            // only the title and an empty div. Each render queries the data again, except
            // scheduling acuity, which is cached.
            if (_detailsType.equals(LINK_VIEWSCHEDACUITY) || _detailsType.equals(LINK_VIEWALL))
            {
            		// The first call loads the list and later calls reuse the cached copy.
            		loadSchedAcuity();
            		sb.append(buildDemographicsSchedAcuityReport(_schedAcuity));
            }
            
            if (_detailsType.equals(LINK_VIEWPERSONAL) || _detailsType.equals(LINK_VIEWALL))
            {
            		sb.append(buildDemographicsPersonalReport(demo));
            }
            
            if (_detailsType.equals(LINK_VIEWADDRESS) || _detailsType.equals(LINK_VIEWALL))
            {
            		sb.append(buildDemographicsAddressReport(demo));// INCLUDES "edit" link
            }
            
            if (_detailsType.equals(LINK_VIEWDIRECTIONS) || _detailsType.equals(LINK_VIEWALL))
            {
            		sb.append(buildDemographicsDirectionsReport());
            }            
            
            if (_detailsType.equals(LINK_VIEWPHYSICIANS) || _detailsType.equals(LINK_VIEWALL))
            {
            		// Physicians for the episode, plus the medical director found by the
            		// demographics md id, go to the helper's physician renderer together.
            		PhysicianQuery pdi = new PhysicianQuery(_db);
            		List<Physician> physicianList = pdi.loadAllForEpiid(_pcstate.Episode.getEpiID());
            		MedicalDirectors medicalDirector = new MedicalDirectorsQuery(_db).loadByMedicalDirectorsId(demo.getmdid());
            		
            		sb.append(buildDemographicsPhysicianReport(physicianList, medicalDirector));    
            }

            if (_detailsType.equals(LINK_VIEWFACILITIES) || _detailsType.equals(LINK_VIEWALL))
            {
            		// Related facilities are loaded for the episode and rendered one table per
            		// facility.
            		RelatedFacilitiesJoinReferringFacilityTypesQuery rfi = new RelatedFacilitiesJoinReferringFacilityTypesQuery(_db);
            		sb.append(buildDemographicsFacilitiesReport(rfi.loadByRelatedFacilitiesJoinReferringFacilityTypesEpiid(_pcstate.Episode.getEpiID())));
            }
            
            if (_detailsType.equals(LINK_VIEWEPISODE) || _detailsType.equals(LINK_VIEWALL))
            {
            		sb.append(buildDemographicsEpisodeReport(demo));
            }
            
            
            if (_detailsType.equals(LINK_VIEWDIAGNOSES) || _detailsType.equals(LINK_VIEWALL))
            {
            	sb.append(buildDiagnosisHistory());
            }
            if (_detailsType.equals(LINK_VIEWPROCEDURES) || _detailsType.equals(LINK_VIEWALL))
            {
            	sb.append(buildDemographicsProceduresReport());
            }
            if (_detailsType.equals(LINK_VIEWFUNDSOURCE) || _detailsType.equals(LINK_VIEWALL))
            {
            	sb.append(buildFundSource(demo));
            }
            if (_detailsType.equals(LINK_VIEWMEDRELCODE) || _detailsType.equals(LINK_VIEWALL))
			{
                MedicalReleaseCodesQuery medRelCodeDI = new MedicalReleaseCodesQuery(_db);
                // A null release code skips the query; a null or empty result leaves the code null
                // and the section shows its no-info text. When several rows match, only the first
                // is shown.
                final Character medReleaseCode = demo.getMedReleaseCode();
                final List<MedicalReleaseCodes> medicalReleaseCodeList = medReleaseCode != null ? medRelCodeDI.loadByCode(demo.getMedReleaseCode()) : null;
                MedicalReleaseCodes medicalReleaseCode = null;
                if (medicalReleaseCodeList != null && medicalReleaseCodeList.size() != 0)
                {
                    medicalReleaseCode = medicalReleaseCodeList.get(0);
                }
				sb.append(buildDemographicsMedRelCodeReport(medicalReleaseCode));
			}
			if (_detailsType.equals(LINK_VIEWCONTACTS) || _detailsType.equals(LINK_VIEWALL))
            {
                ContactsQuery contactsDI = new ContactsQuery(_db);
                List<Contacts> contactsList = contactsDI.loadByContactsEpiid(_pcstate.Episode.getEpiID());
                // The helper appends the contacts section straight into this builder instead of
                // returning a string.
                _helper.buildContactsReport(contactsList, sb);
            }
            if (_detailsType.equals(LINK_VIEWEMERGPREP) || _detailsType.equals(LINK_VIEWALL))
			{
                PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery patientEmergPrepDI = new PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatusQuery(_db);
                PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus patientEmergencyPrep = patientEmergPrepDI.loadByEpiid(_pcstate.Episode.getEpiID());
                // The evacuation zone comes from demographics, not from the emergency-prep row, so
                // it can show even when no prep record exists.
                sb.append(buildDemographicsEmergencyPrep(patientEmergencyPrep, demo.getEvacZone()));
            }
			if (_detailsType.equals(LINK_VIEWADVDIRECTIVES) || _detailsType.equals(LINK_VIEWALL))
			{
				PatientAdvanceDirectivesQuery patientAdvDirectiveDI = new PatientAdvanceDirectivesQuery(_db);
				List<PatientAdvanceDirectives> patientAdvDirectiveList = patientAdvDirectiveDI.loadByEpiid(_pcstate.Episode.getEpiID());
				sb.append(buildDemographicsAdvDirectives(patientAdvDirectiveList));
			}
			if (_detailsType.equals(LINK_VIEWINPATIENTEVTS) || _detailsType.equals(LINK_VIEWALL))
			{
				InpatientEventsQuery inpatientEvtsDI = new InpatientEventsQuery(_db);
				List<InpatientEvents> inpatientEventsList = inpatientEvtsDI.loadByInpatientEventsEpiid(_pcstate.Episode.getEpiID());
				sb.append(buildDemographicInpatientEventsReport(inpatientEventsList));
			}
			// A direct face-to-face link renders even when the feature is disabled, while view-all
			// includes it only when enabled. The helper is picked by service line, and any other
			// line adds nothing.
			if (_detailsType.equals(LINK_VIEWFACETOFACE) || (_isFaceToFaceEnabled && _detailsType.equals(LINK_VIEWALL)))
            {
			    if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID)
			    		sb.append(_f2fHomeHealthHelper.buildHtmlReport(LINK_EDITFACETOFACE));
			    else if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID)
			    		sb.append(_f2fHospiceHelper.buildHtmlReport());
			}
            sb.append("</div>");
            
            return sb.toString();
        }

		private String buildDiagnosisHistory()
		{
			// Delegates to the diagnosis helper built in the constructor.
			return _diagnosisReportHelper.buildFullReport();
		}

		private String buildFundSource(Demographics demo)
		{
			return _helper.buildDemographicsPayorSource(demo);
		}

		/**
		 * Visit procedures are listed only while a visit is valid, and history procedures always
		 * are; each subsection falls back to its no-info text when it has no rows.
		 */
		private String buildDemographicsProceduresReport()
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append(buildSectionTitle("Procedures", null));
            /******* Visit Procedures *******/
            if (_pcstate.Visit.isValid())
            {
	            sb.append(buildSectionTitle("Visit Procedures", null));
	            
				PatientDiagnosisJoinDiagnosesQuery pdi = new PatientDiagnosisJoinDiagnosesQuery(_db);
				// Visit procedures are loaded for the episode's current ICD version only.
				List<PatientDiagnosisJoinDiagnoses> patientProceduresList = pdi.loadProcedures(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
				
				if (patientProceduresList != null && patientProceduresList.size() > 0)
					sb.append(addThisVisitProcedure(patientProceduresList));
		        else
		        {
		        		sb.append(buildNoInfo("Visit Procedures"));
		        		sb.append("<BR>");
		        }
            }
            
            /******* History Procedures *******/
            sb.append(buildSectionTitle("History Procedures", null));
            
	        DiagnosisHistoryJoinDiagnosesQuery historyProcedure = new DiagnosisHistoryJoinDiagnosesQuery(_db);
	        List<DiagnosisHistoryJoinDiagnoses> historyProceduresList = historyProcedure.loadProcedures(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
			
			if (historyProceduresList.isEmpty())
			{
                // When no history procedures exist under the episode's ICD version, one retry is
                // made under another version: ICD-9 retries ICD-10, and any other version retries
                // ICD-9.
                final ICDVersions alternateVersion = _pcstate.Episode.getICDVersion() == ICDVersions.ICD_9 ? ICDVersions.ICD_10 : ICDVersions.ICD_9;
				historyProceduresList = historyProcedure.loadProcedures(_pcstate.Episode.getEpiID(), alternateVersion.ID);
			}
			
			if (historyProceduresList != null && historyProceduresList.size() > 0)
				sb.append(addHistoryProcedures(historyProceduresList));
	        else
	        {
            		sb.append(buildNoInfo("History Procedures"));
            		sb.append("<BR>");
	        }
            sb.append("</div>");
            return sb.toString();
        }
        
        /**
         * One table row per history entry, holding the code and description, then an onset or
         * exacerbation label with its date.
         */
        private String addHistoryProcedures(List<DiagnosisHistoryJoinDiagnoses> diagnosisHistory)
        {
            StringBuilder sb = new StringBuilder();

            if (diagnosisHistory == null || diagnosisHistory.size() <= 0)
            		return sb.append("</TABLE>").toString();
            
    		sb.append("<TABLE class='row'>");

    		// Row classes alternate starting at row1: rowCtr 1 gives "row1", 2 gives "row0", 3
    		// gives "row1".
    		int rowCtr = 1;
			//History
            for (DiagnosisHistoryJoinDiagnoses dh : diagnosisHistory)
            {
                String icd = dh.getICDCode();
                String desc = dh.getDescription();
                Character oe = dh.getOE();
                // Only 'O' reads as onset; any other value is labelled exacerbation.
                String oestr = (oe.charValue() == 'O') ? "Onset:" : "Exacerbation:";
                HDateTime oedate = dh.getOEDate();
                
                sb.append("<TR class='row" + (rowCtr++)%2 + "' align='left'><TD>");
                sb.append(String.format("%s %s<BR>", Utilities.htmlSafe(icd), Utilities.htmlSafe(desc)));
                sb.append(String.format("%s %s<BR><BR>", oestr, HDateTime.DateFormat_MDY.format(oedate)));
                sb.append("</TD></TR>");
            }

            sb.append("</TABLE>");

            return sb.toString();
        }

        /**
         * Same layout as the history rows, but dated by the diagnosis timestamp, and flagged rows
         * start with the approval image.
         */
        private String addThisVisitProcedure(List<PatientDiagnosisJoinDiagnoses> procedures)
        {
            StringBuilder sb = new StringBuilder();

            if (procedures == null || procedures.size() <= 0)
            		return sb.toString();
            
    		sb.append("<TABLE class='row'>");

    		int rowCtr = 1;
    		String needsApprovalImageStr = "";
            boolean needsApproval = false;
            
            for (PatientDiagnosisJoinDiagnoses proc : procedures)
            {
                Character ndApproval = proc.getneedsapproval();
                // Both values are reset on every pass, so the image shows only on rows flagged 'Y'
                // and never carries over to the rows after them; a null flag counts as not needing
                // approval.
                if ((ndApproval != null) && (proc.getneedsapproval().charValue() == 'Y'))
                {
                    needsApproval = true;
                    needsApprovalImageStr = IMAGE_NOT_VALIDATED;
                }
                else
                {
                    needsApproval = false;
                    needsApprovalImageStr = "";
                }
                
                String icd = proc.getICDCode();
                String desc = proc.getDescription();
                Character oe = proc.getOnset();
                String oestr = (oe.charValue() == 'O') ? "Onset:" : "Exacerbation:";
                HDateTime ts = proc.getTimestamp();
                // The image tag and a non-breaking space go in front of the code only for flagged
                // rows.
                String reqstr = (needsApproval) ? String.format("<IMG SRC=\"%s\">&nbsp;", needsApprovalImageStr) : "";
                
                sb.append("<TR class='row" + (rowCtr++)%2 + "' align='left'><TD>");
                sb.append(String.format("%s%s %s<BR>", reqstr, Utilities.htmlSafe(icd), Utilities.htmlSafe(desc)));
                sb.append(String.format("%s %s<BR><BR>", oestr, HDateTime.DateFormat_MDY.format(ts)));
                sb.append("</TD></TR>");
            }

            sb.append("</TABLE>");

            return sb.toString();
        }
        
        private String buildDemographicsEmergencyPrep(PatientEmergencyPrepJoinAcuityStatusJoinDisasterStatus patientEmergPrep, String evacZone)
        {
            StringBuilder sb = new StringBuilder();
            
            sb.append(buildSectionTitle("Emergency Preparedness", LINK_EDITEMERGPREP));
            
            String acuityStatus = "";
            String disasterStatus = "";
            String evacLocation = "";
            
            // A missing prep record leaves acuity, disaster status and location as empty strings,
            // so only the evacuation zone can still fill the table.
            if (patientEmergPrep != null)
            {
            		acuityStatus = patientEmergPrep.getas_desc();
            		disasterStatus = patientEmergPrep.getds_desc();
            		evacLocation = patientEmergPrep.getevacuationlocation();
            }

            // The no-info text appears only when all four values are null or empty; otherwise all
            // four rows are printed, even the blank ones.
            if (Utilities.isNullOrEmpty(acuityStatus) && 
            		Utilities.isNullOrEmpty(disasterStatus) && 
            		Utilities.isNullOrEmpty(evacLocation) && 
            		Utilities.isNullOrEmpty(evacZone))
            		sb.append(buildNoInfo("Emergency Preparedness"));
            else
            {
            		sb.append("<TABLE width='100%'>");
            		sb.append(_helper.formatRow("Acuity Status", acuityStatus));
            		sb.append(_helper.formatRow("Disaster Status", disasterStatus));
            		sb.append(_helper.formatRow("Evacuation Location", evacLocation));
            		sb.append(_helper.formatRow("Evacuation Zone", evacZone));
            		sb.append("</TABLE>");
            		sb.append("<br>");
            }
            sb.append("</div>");

            return sb.toString();
        }
        
        private String buildDemographicsAdvDirectives(List<PatientAdvanceDirectives> advDirectiveList)
        {
        		// The helper renders the advance-directive section, including its heading.
        		return _helper.buildDemographicsAdvDirectivesReport(advDirectiveList, true);
        }

        private String buildDemographicInpatientEventsReport(List<InpatientEvents> inpatientEvents)
		{
            StringBuilder sb = new StringBuilder();

            sb.append(buildSectionTitle("Inpatient Events", null));

            // Each inpatient event gets its own table, with the facility type, the admit and
            // discharge dates as "admit - discharge" in MDY format, the MR number through
            // formatRowNA, and the admission reason.
            if (inpatientEvents != null && inpatientEvents.size() > 0)
            {
            		for (InpatientEvents events : inpatientEvents)
                {                	                    
                    sb.append("<TABLE width='100%'>");
                    sb.append(_helper.formatRow("Type", events.getfacility()));
                    sb.append(String.format("%s - %s", HDateTime.DateFormat_MDY.format(events.getadmitdate()), HDateTime.DateFormat_MDY.format(events.getdischargedate())));
                    sb.append(_helper.formatRowNA("MR Number", events.getmrnumber()));
                    sb.append(_helper.formatRow("Admit Reason", events.getreasonforadmission()));
                    sb.append("</TABLE>");
                    sb.append("<br>");
                }
            }
            else
            {
            		sb.append(buildNoInfo("Inpatient Events"));
            }
            sb.append("</div>");

            return sb.toString();
		}

        /**
         * True only for a home-health episode whose primary funding type is Medicare; this gates
         * the episode-timing Edit link.
         */
        private boolean hasEpisodeEdit()
        {
        	boolean isMedicare  = _pcstate.Episode.getPrimaryFundingTypeId() == WorkflowType.MEDICARE.ID;
        	boolean isHomeHealth = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID;
	    
	    	return isMedicare && isHomeHealth;
        }
        
		private String buildDemographicsEpisodeReport(Demographics demo)
		{
			StringBuilder sb = new StringBuilder();

			sb.append(buildSectionTitle("Episode Information", null));

			sb.append("<TABLE width='100%'>");
			// SOC, start and end dates come from the episode; an HCHB start date row is added only
			// for hospice episodes that have one.
			sb.append(_helper.formatRow("SOC Visit Date", _pcstate.Episode.getSOCDate()));
			sb.append(_helper.formatRow("Episode Start Date", _pcstate.Episode.getSOE()));
			sb.append(_helper.formatRow("Episode End Date", _pcstate.Episode.getEOE()));
			if (_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID &&
			    _pcstate.Episode.getHchbStartDate() != null)
			{
			    sb.append(_helper.formatRow("HCHB Start Date", _pcstate.Episode.getHchbStartDate()));
			}
			
			CaseManagersQuery cmDI = new CaseManagersQuery(_db);
			
			List<CaseManagers> caseManagerList = cmDI.loadByCaseManagersEpiid(_pcstate.Episode.getEpiID());             
			StringBuilder sbCMTmp = new StringBuilder();
			// Each case manager adds " name code", plus " [CM]" when marked primary, and ends with
			// a newline, so two managers give two such lines in one row; an empty list prints
			// "N/A".
			if (caseManagerList.size() > 0)
			{
				for (CaseManagers caseManager : caseManagerList)
				{
	                sbCMTmp.append(' ');
	                sbCMTmp.append(caseManager.getdisplayname());
	                sbCMTmp.append(' ');
	                sbCMTmp.append(caseManager.getprimaryjdcode());
	                if (Utilities.toBoolean(caseManager.getprimarycm()))
	                {
	                    sbCMTmp.append(" [CM]");
	                }
	                sbCMTmp.append('\n');
				}
			}
			else
			{
			    sbCMTmp.append("N/A");
			}
			
			sb.append(_helper.formatRow("Case Manager/Team Members", sbCMTmp.toString()));
            // The team row appears only when demographics has a team id; a null or empty team name
            // prints "No Team Found".
            if (demo.getTeamID() != null)
            {
    			final String teamName = TeamsQuery.loadByTeamID(demo.getTeamID(), _db).getteamname();
    			if (!Utilities.isNullOrEmpty(teamName))
    			{
    		        sb.append(_helper.formatRow("Team", teamName));
    			}
    			else
                {
                    sb.append(_helper.formatRow("Team", "No Team Found"));
                }
            }
			sb.append("</TABLE>");
			sb.append("<BR>");
			sb.append("</div>");
			
			// The episode-timing block comes after this section's closing div and is built only
			// for Medicare home-health episodes.
			final boolean isHomeHealth  = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID;
			final boolean isMedicare = _pcstate.Episode.getPrimaryFundingTypeId() == WorkflowType.MEDICARE.ID;
			
			if (isHomeHealth && isMedicare)
			{
				// The timing is looked up by the id stored on demographics; when no timing is
				// found, nothing is added.
				final EpisodeTiming timing = EpisodeTimingQuery.getById(_db, demo.getepisodetiming());

				if (timing != null)
				{
					sb.append(getEpisodeTiming(timing.getDescription()));
				}
			}
			
			return sb.toString();
		}
		
		/**
		 * Returns an empty string for a null description. Otherwise it builds a red title and the
		 * current answer, escaped with htmlSafeNA; the Edit anchor appears only when
		 * hasEpisodeEdit holds and a visit is in progress.
		 */
		String getEpisodeTiming(String episodeTimingDescription)
		{
			StringBuilder sb = new StringBuilder();
			
			if (episodeTimingDescription == null)
				return "";
			
			String episodeTimingStr = (hasEpisodeEdit() && _pcstate.isInVisit()) ? String.format("<a class='linkstyleeditdetails' href='%s'>Edit</a>", LINK_EDITEPISODETIMING) : "";
			sb.append(String.format("<div id=\"sectiontitlestyle\"><B><FONT COLOR=\"red\">Episode Timing (M0110)</FONT> " + episodeTimingStr + " </B></div>"));

			sb.append(String.format("<div id=\"contentstyle\"><FONT COLOR=\"red\">Current Answer: %s</FONT></div><br>", 
					Utilities.htmlSafeNA(episodeTimingDescription)));
			
			return sb.toString();
		}
		
        private String buildDemographicsFacilitiesReport(
				List<RelatedFacilitiesJoinReferringFacilityTypes> facilities)
		{
            StringBuilder sb = new StringBuilder();
            
            // Related facilities carry an Edit link to their list editor.
            sb.append(buildSectionTitle("Related Facilities", LINK_EDITFACILITIES));
            
            if (facilities != null && facilities.size() > 0)
            {
            		for (RelatedFacilitiesJoinReferringFacilityTypes facility : facilities)
                {                	
                    sb.append("<TABLE width='100%'>");
                    sb.append(_helper.formatRowNA("Name", facility.getFacilityname()));
                    // The address cell joins the street and a city-state-zip line built by
                    // AddressUtils, with null as its third argument.
                    sb.append(_helper.formatRowNA("Address", facility.getStreet() + " \n" +
                    			AddressUtils.buildCityStateZip(facility.getZip(), facility.getCity(), null)));
                    sb.append(_helper.formatRowNA("Type", facility.getDescription()));
                    sb.append(_helper.formatRowNA("Contact", facility.getContactname()));
                    sb.append(_helper.formatRowNA("Phone", facility.getPhonenumber()));
                    sb.append(_helper.formatRowNA("Fax", facility.getFax()));
                    sb.append("</TABLE>");
                    sb.append("<br>");
                }
            }
            else
            {
            		sb.append(buildNoInfo("Facilities"));
            }
            sb.append("</div>");

            return sb.toString();
		}

		private String buildDemographicsDirectionsReport()
        {
            StringBuilder sb = new StringBuilder();

            String directions = "";
            // Demographics are read from PCState here rather than taken as a parameter; a null
            // demographics object or empty directions shows the no-info text, otherwise the
            // escaped text fills a single cell.
            Demographics demo = _pcstate.Episode.getDemographics();
            if (demo != null)
            {
            		directions = demo.getDirections();
            }

            sb.append(buildSectionTitle("Directions", LINK_EDITDIRECTIONS));

            if (Utilities.isNullOrEmpty(directions))
            {
                sb.append(buildNoInfo("Directions"));
            }
            else
            {
                sb.append("<TABLE width='100%'>");
                sb.append(String.format("<TR><TD class='info'>%s</TD></TR>", Utilities.htmlSafe(directions)));
                sb.append("</TABLE>");
            }
            
            sb.append("<br>");
            sb.append("</div>");

            return sb.toString();
        }
        
        private String buildDemographicsAddressReport(Demographics demo)
        {
        		// The helper renders the address section, including its edit link.
        		return _helper.buildDemographicsAddressReport(demo, true);
        }
        
        /** Gets the primary diagnosis code and description, or an empty string if there is none */
        private String getPrimaryDiagnosisHTML()
        {
        	String primHTML  = "";

    		PatientDiagnosisJoinDiagnosesQuery pdi = new PatientDiagnosisJoinDiagnosesQuery(_db);
    		PatientDiagnosisJoinDiagnoses primDI = 
    			pdi.loadByPatientPrimaryDiagnosis(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);
    		
    		// Current patient diagnoses come first; the diagnosis history is consulted only when
    		// they hold no primary, and both lookups use the episode's own ICD version with no
    		// retry under another one. The text is not escaped here;
    		// buildDemographicsPersonalReport escapes it.
    		if (primDI == null)
    		{
	    		DiagnosisHistoryJoinDiagnosesQuery phi = new DiagnosisHistoryJoinDiagnosesQuery(_db);
	    		DiagnosisHistoryJoinDiagnoses prim = phi.loadByPrimaryEpiid(_pcstate.Episode.getEpiID(), _pcstate.Episode.getICDVersion().ID);

	            if (prim != null)
	            {
	            	primHTML = prim.getICDCode() + " " + prim.getDescription();
	            }
    		}
    		else
    		{
            	primHTML = primDI.getICDCode() + " " + primDI.getDescription();
    		}
            
            return primHTML;
        }
        
        /**
         * Each scheduling record gets its own table whose rows take row0 or row1 from the record's
         * index, so the first record is row0 and the second row1. The list must not be null; an
         * empty list shows the no-info text.
         */
        private String buildDemographicsSchedAcuityReport(List<StartOfCareScheduling> schedAcuityList)
        {
			StringBuilder sb = new StringBuilder();

			sb.append("<BR><div class='section'><FONT COLOR=\"red\">" + "Scheduling Acuity" + "</FONT></div>");
			sb.append("<br>");

             int numRecords = schedAcuityList.size();
             
			if (numRecords > 0)			
			{
	             for (int rowIndex = 0; rowIndex < numRecords; ++rowIndex)
	             {
	            	 	StartOfCareScheduling schedRec = schedAcuityList.get(rowIndex);
	            	 	
	            	 	sb.append("<TABLE style='width:100%;' cellpadding='5' cellspacing='0'><TR class='row" + rowIndex%2 + "'><TD class='infotitle' width='50%'>" 
	            			 + "Discipline"
	            			 + "</TD><TD class='info' width='50%'>" + Utilities.htmlSafe(schedRec.getDSCCode())
	            			 + "</TD></TR>"
	            			 );
		 		 
	            	 	sb.append("<TR class='row" + rowIndex%2 + "'><TD class='infotitle' width='50%'>" 
		            			 + "Type"
		            			 + "</TD><TD class='info'>" + Utilities.htmlSafe(schedRec.getSOCScheduleType())
		            			 + "</TD></TR>"
		            			 );
	            	 	
	            	 	sb.append("<TR class='row" + rowIndex%2 + "'><TD class='infotitle' width='50%'>" 
		            			 + "Requested Date of Eval"
		            			 + "</TD><TD class='info' width='50%'>" + HDateTime.DateFormat_MDYYYY.format(schedRec.getSOCSVisitDate())
		            			 + "</TD></TR>"
		            			);
	            	 	
	            	 	// The Visit Date row appears only when the record has one; the requested
	            	 	// evaluation date is always printed.
	            	 	if (schedRec.getVisitDate() != null)
	            	 		sb.append("<TR class='row" + rowIndex%2 + "'><TD class='infotitle' width='50%'>" 
		            			 + "Visit Date"
		            			 + "</TD><TD class='info' width='50%'>" + HDateTime.DateFormat_MDYYYY.format(schedRec.getVisitDate())
		            			 + "</TD></TR>"
		            			);
	            	 	
	            	 	String schedulingAcuity = "";
		        		// A null acuity prints "N/A".
		        		if (schedRec.getSchedulingAcuity() == null)
		        			schedulingAcuity = "N/A";
		        		else
		        			schedulingAcuity = schedRec.getSchedulingAcuity();

	            	 	sb.append("<TR class='row" + rowIndex%2 + "'><TD class='infotitle' width='50%'>" 
		            			 + "Scheduling Acuity"
		            			 + "</TD><TD class='info' width='50%'>" + Utilities.htmlSafe(schedulingAcuity)
		            			 + "</TD></TR>"
		            			 );
	            	 	sb.append("</TABLE>");
	    				sb.append("<br>");
	             }
  			}
			else
            sb.append(buildNoInfo("Scheduling Acuity"));
	             
			return sb.toString();
        }
        
        @Override
        public boolean onLink(String linkName)
        {
        		return super.onLink(linkName);
        }
                
        private String buildDemographicsPersonalReport(Demographics demo)
        {
            StringBuilder sb = new StringBuilder();
            
            // Builds the personal table: SSN, DOB, age, gender, med record, then language and
            // religion looked up by id through the helper, intake height and weight, and the
            // primary diagnosis.
            sb.append(buildSectionTitle("Personal Info", LINK_EDITPERSONAL));
	        String age = "";

			String diagnoses = "";
            
            sb.append("<TABLE width='100%'>");
            
			String dobTmp = "";
			
			// DOB is formatted only when known; calculateAge then parses this same string back, so
			// an unknown or unparseable DOB gives an empty age cell.
			if (_pcstate.Patient.getDateOfBirth() != null)
				dobTmp = HDateTime.DateFormat_MDYYYY.format(_pcstate.Patient.getDateOfBirth());
			age = calculateAge(dobTmp);
	        
		    sb.append("<TR>" + 
              "<TD class='infotitle'>SSN</TD>" + 
              "<TD>" + Utilities.htmlSafe(demo.getSSN()) + "</TD>" +
              "</TR>");
          
		    sb.append("<TR>" +
              "<TD class='infotitle'>DOB</TD>" +
              "<TD>" + dobTmp + "</TD>" +
              "</TR>");       
		    
		    sb.append("<TR>" +
		              "<TD class='infotitle'>Age</TD>" +
		              "<TD>" + age + "</TD>" +
		              "</TR>");       
		    
	        sb.append("<TR>" +
	              "<TD class='infotitle'>Gender</TD>" +
	              "<TD>" + Utilities.htmlSafe(_pcstate.Patient.getGender().toString()) + "</TD>" +
	              "</TR>");       

		    sb.append("<TR>" +
              "<TD class='infotitle'>Med Record</TD>" +
              "<TD>" + Utilities.htmlSafeNA(_pcstate.Episode.getMedRecord()) + "</TD>" +
              "</TR>");
	
            sb.append("<TR>" +
            	      "<TD class='infotitle'>Language</TD>" +
                   "<TD>" + Utilities.htmlSafe(_helper.getLanguage(_pcstate.Patient.getLanguageID())) + "</TD>" +
                   "</TR>");
   	
            sb.append("<TR>" +
          	      "<TD class='infotitle'>Religion</TD>" +
                   "<TD>" + Utilities.htmlSafe(_helper.getReligion(_pcstate.Patient.getReligionID())) + "</TD>" +
                   "</TR>");
            
            /**** HEIGHT WEIGHT *****/
		    sb.append("<TR>" +
              	      "<TD class='infotitle' colspan='2'>&nbsp;</TD>" +
                       "</TR>");

	        sb.append("<TR>" +
	          	      "<TD class='infotitle'>HEIGHT</TD>" +
	                   "<TD>" + _pcstate.Patient.getIntakeHeight() +
	                   "</TD>" +
	                   "</TR>");

		    sb.append("<TR>" +
              	      "<TD class='infotitle'>WEIGHT</TD>" +
                       "<TD>" + _pcstate.Patient.getIntakeWeight() +
                       "</TD>" +
                       "</TR>");

		    sb.append("<TR>" +
              	      "<TD class='infotitle' colspan='2'>&nbsp;</TD>" +
                       "</TR>");
		 
		    sb.append("<TR>" +
	              "<TD class='infotitle' colspan='2'>Primary Diagnosis</TD>" +
	              "</TR>");

		    // An empty diagnosis result is replaced with a fixed message before it is escaped.
		    diagnoses = getPrimaryDiagnosisHTML();
	        if (diagnoses.length() == 0)
	        {
	        	diagnoses = "NO DIAGNOSIS FOUND.";
            }
		    sb.append("<TR>" +
          	      "<TD colspan='2'>" + Utilities.htmlSafe(diagnoses) + "</TD>" +
                   "</TR>");
            
            sb.append("</TABLE>");
            sb.append("<br>");
            sb.append("</div>");
            
            return sb.toString();
        }
        
        private String buildDemographicsMedRelCodeReport(MedicalReleaseCodes medicalReleaseCode)
        {
            StringBuilder sb = new StringBuilder();
            
            // A null code record shows the no-info text; otherwise the active flag, code and
            // description appear between two spacer rows.
            sb.append(buildSectionTitle("Medical Release Code", LINK_EDITMEDRELCODE));
            
            if (medicalReleaseCode != null)
            {
	            	sb.append("<TABLE width='100%'>");
	            	
	            	sb.append("<TR><TD class='infotitle' colspan='2'>&nbsp;</TD></TR>");
	      		sb.append(String.format("<TR><TD class='infotitle'>ACTIVE</TD><TD>%s</TD></TR>", medicalReleaseCode.getactive()));
                sb.append(String.format("<TR><TD class='infotitle'>CODE</TD><TD>%s</TD></TR>", medicalReleaseCode.getCode()));
      		sb.append(String.format("<TR><TD class='infotitle'>COMMENTS</TD><TD>%s</TD></TR>", medicalReleaseCode.getDescription()));
	      	sb.append("<TR><TD class='infotitle' colspan='2'>&nbsp;</TD></TR>");
            	
	            sb.append("</TABLE>");
	            sb.append("<br>");
            }
            else
            		sb.append(buildNoInfo("Medical Release Code"));
            sb.append("</div>");

            return sb.toString();
        }
     
        private String buildDemographicsPhysicianReport(List<Physician> physicianList, MedicalDirectors medicalDirector)
        {
        		// The helper renders the physician and medical-director section.
        		return _helper.buildDemographicsPhysicianReport(physicianList, medicalDirector, true);
        }
        
        /**
         * Loads the list once into the outer presenter's field; later renders, including those
         * after childFinished, reuse the cached list.
         */
        private void loadSchedAcuity()
        {
        		if (_schedAcuity == null)
        		{
            		StartOfCareSchedulingQuery faceQRY = new StartOfCareSchedulingQuery(_db);
            		_schedAcuity = faceQRY.loadByStartOfCareSchedulingEpiid(_pcstate.Episode.getEpiID());
        		}
        }
        
    }

    /**
     * Returns the whole years between a birth date in M/d/yyyy form and now, as a string, or an
     * empty string when the input cannot be parsed. A year is taken off when the current month is
     * before the birth month, or is the same month with an earlier day. Example with today
     * 3/10/2024: born 5/20/1950 gives 74, months -2, so 73; born 3/20/1950 gives equal months and
     * day 10 < 20, so 73; born 1/20/1950 gives months +2 and stays 74.
     */
    public static String calculateAge(String birthDate)
    {
    	final String DATE_FORMAT = "M/d/yyyy";
    	Date birthday;
    	
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

        // Any parse failure ends the method early with an empty string.
        try
        {
            Date date = sdf.parse(birthDate);
            birthday = date;
        }
        catch (ParseException e)
        {
            return "";
        }

        Calendar dob = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        dob.setTimeInMillis(birthday.getTime());

        long currentTime = System.currentTimeMillis();

        today.setTimeInMillis(currentTime);

        int currentYear = today.get(Calendar.YEAR);
        int birthYear = dob.get(Calendar.YEAR);
        int totalYears = currentYear - birthYear;
        // Calendar months are zero-based, so 1 is added to get 1 to 12.
        int currentMonth = today.get(Calendar.MONTH) + 1;
        int birthMonth = dob.get(Calendar.MONTH) + 1;
        int totalMonths = currentMonth - birthMonth;
        // A month count is tracked alongside the years, but only the years are returned.
        if (totalMonths < 0)
        {
            totalYears = totalYears - 1;
            // Months since the last birthday: for birth month 5 and current month 3 this is 12 - 5
            // + 3 = 10, less one when today's day is before the birth day.
            int newTotalMonths = 12 - birthMonth;
            totalMonths = newTotalMonths + currentMonth;
            if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))
                totalMonths = totalMonths - 1;
        }
        else if (totalMonths == 0)
        {
            if (today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH))
            {
                totalYears = totalYears - 1;
                totalMonths = 11;
            }
        }
        // A full twelve months counts as one more year
        if (totalMonths == 12)
        {
            totalYears = totalYears + 1;
        }
        return Integer.toString(totalYears);
    }

    private void getContactRiskAssessmentsList(String linkName)
    {
        // Shows a progress indicator, parses the contact ids and name from the link, builds the
        // assess-categories model and a risk-assessment data source for that contact, and ends the
        // indicator before starting the list view.
        _view.startWorkInProgress(ResourceString.BEREAVEMENT_LOADING_ASSESSMENTS.toString());

        AssessCategoriesModel assessCategoriesModel = new AssessCategoriesModel(new AssessCategoriesDataSource(this.getDataSource()));

        BereavementContactParameters bcp = BereavementHelper.getBereavementContactParamsFromUrl(linkName);

        // The data source receives both the contact's id and its original id as parsed from the
        // link.
        BereavementRiskAssessmentContactDataSource bereavementDataSource =
                                                        new BereavementRiskAssessmentContactDataSource(this.getDataSource(),
                                                                                                        bcp.getClientEpisodeContactID(), bcp.getOriginalClientEpisodeContactID());
        BereavementHelper bereavementHelper = new BereavementHelper(bereavementDataSource, assessCategoriesModel, this._pcstate);

        _view.finishWorkInProgress();
        // The list presenter gets the same model and the helper built on it, together with the
        // contact id and name.
        _view.startView(ViewTypes.BEREAVEMENT_RISK_ASSESSMENT_LIST,
                new BereavementRiskAssessmentListPresenter(_pcstate,
                        bereavementHelper,
                        bcp.getClientEpisodeContactID(),
                        bcp.getContactName(),
                        assessCategoriesModel));
    }
}
