/*
 * Shows a patient's snapshot as two tabs, "Key Data" and "Need to Know", and draws both into one
 * HTML page whose content follows the active tab. Tab changes, links clicked in the page, a menu
 * item and a button drive the screen. Links are routed by the active tab: they mark alerts
 * reviewed in the ClientSnapshotModel, open child report screens, or open note lists. When a child
 * report finishes with a Save code, its alert type is marked reviewed. Closing goes ahead only
 * once the model says every required alert has been viewed, and _activeTabId picks both the page
 * content and the link handler.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.core.HtmlPage;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.ClientSnapshotModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitAlerts;
import com.zenlano.pc.business.VisitAlertsHelper;
import com.zenlano.pc.business.patientmeds.PatientMedsBaseDataSource;
import com.zenlano.pc.business.patientmeds.PatientMedsDataSourceFactory;
import com.zenlano.pc.business.presenters.notes.NotesBaseListPresenter;
import com.zenlano.pc.business.presenters.notes.NotesListPresenter;
import com.zenlano.pc.business.presenters.notes.NotesOtherListPresenter;
import com.zenlano.pc.business.presenters.reports.CalendarReportPresenter;
import com.zenlano.pc.business.presenters.reports.ContactsReportPresenter;
import com.zenlano.pc.business.presenters.reports.CoordinationNotesReportPresenter;
import com.zenlano.pc.business.presenters.reports.FacilityProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.HHIntAndGoalsReportPresenter;
import com.zenlano.pc.business.presenters.reports.HTMLTextPresenter;
import com.zenlano.pc.business.presenters.reports.OrderHistoryReportPresenter;
import com.zenlano.pc.business.presenters.reports.PatientProgramsReport;
import com.zenlano.pc.business.presenters.reports.PhysicianProtocolsReportPresenter;
import com.zenlano.pc.business.presenters.reports.PhysiciansReportPresenter;
import com.zenlano.pc.business.presenters.reports.PointCareVisitAlertPresenter;
import com.zenlano.pc.business.presenters.reports.QIEventsReportPresenter;
import com.zenlano.pc.constants.ViewTypes;

/**
 * 
 *	This presenter controls the Client Snapshot screen.
 */
public class ClientSnapshotPresenter extends PCWebBasePresenter
{	
	/**
	 * Ids for the tab host, its two tabs and the shared content area; the two tab ids also choose
	 * the HTML in ClientSnapshotHtmlPage.buildContent and the link handler in onLink.
	 */
	public static final int TAB_HOST_ID    = 10;
	public static final int KEY_DATA_TAB_ID = 0;
	public static final int NEED_TO_KNOW_TAB_ID = 1;
	public static final int TAB_CONTENT_HEADERS = 11;
	public static final int TAB_CONTENT_ID  = 12;
	
	/**
	 * The menu id is set in onMenuSetup and matched in onOptionsItemSelected, and the button id is
	 * matched in onButtonPressed; both lead to onAddSnapshotNote.
	 */
	public static final int MENU_ADD_SNAPSHOT_NOTES = 10;
	public static final int BUTTON_ADD_SNAPSHOT_NOTES = 13;

	private String _pageTitle;
	private ClientSnapshotModel _model;
	
	/**
	 * Starts on Key Data and is updated on every tab change; after a note is added, the page is
	 * redrawn on this tab.
	 */
	private int _activeTabId = KEY_DATA_TAB_ID;
	
	public ClientSnapshotPresenter(final PCState pcstate)
	{	
		// Builds the presenter with alert validation off, so no alerts helper is needed.
		this(pcstate, false, null);
	}
	
	public ClientSnapshotPresenter(final PCState pcstate, boolean isValidationRequired, VisitAlertsHelper alertsHelper)
	{
		super(pcstate);
		
		// With validation on, the model needs a helper, so the constructor fails here rather than
		// on the helper's first use.
		if (isValidationRequired && alertsHelper == null)
			throw new RuntimeException("alertsHelper cannot be null when isValidationRequired is true.");
		
		// The title is formatted once from the patient name, e.g. "Client Snapshot: <name>", and
		// setDefaultTitle reuses it unchanged.
		_pageTitle = String.format("Client Snapshot: %s",
				_pcstate.Patient.getPatientName());

		// The medications data source comes from the factory using this presenter's data source
		// and state, and is handed straight to the model.
		final PatientMedsBaseDataSource patientMedsBaseDataSource =
			PatientMedsDataSourceFactory.getInstance(getDataSource(), _pcstate);
		
		_model = new ClientSnapshotModel(_pcstate, _db, _system, isValidationRequired, alertsHelper, patientMedsBaseDataSource);
	}
		
	@Override
	public void setDefaultTitle()
	{
		_view.setTitle(_pageTitle);
	}

	/**
	 * Make the status bar display the hazardous material icon if a patient has hazardous drugs
	 * @return the hazardous drugs icon id if the patient has hazardous drugs, null if not
	 */
	@Override
	public Integer getToolbarIcon() {
		// 1084: hazardous drugs icon
		return _pcstate.Patient.hasHazardousDrugs() ? Integer.valueOf(1084) : null;
	}

	/********************************************************
	 *	Event Handling Methods
	 */
	
	@Override
	public void onCreated(IBaseView view)
	{
		super.onCreated(view);
		// Tabs must exist before one is selected; on a new presenter setCurrentTab picks Key Data,
		// the starting value of _activeTabId.
		setUpTabs();
		_view.setCurrentTab(TAB_HOST_ID, _activeTabId);
	}
	
	@Override
	public void onMenuSetup()
	{	
		super.onMenuSetup();
		
		// Adds the "Add Snapshot Note" entry under MENU_ADD_SNAPSHOT_NOTES, the id that
		// onOptionsItemSelected matches.
		_view.setupMenuItem(0, MENU_ADD_SNAPSHOT_NOTES, 10, "Add Snapshot Note", 0);
	}
		
	protected void setUpTabs()
	{
		// Both tabs point at the same TAB_CONTENT_ID, so switching tabs changes only what the
		// single HTML page renders.
		_view.addTab(TAB_HOST_ID, KEY_DATA_TAB_ID, TAB_CONTENT_ID, "Key Data");
		_view.addTab(TAB_HOST_ID, NEED_TO_KNOW_TAB_ID, TAB_CONTENT_ID, "Need to Know");
	}
		
	private void onTabActive(int tabid)
	{
		// Stored before the page is shown, so onLink and later refreshes act on the tab now in
		// front.
		_activeTabId = tabid;
		showReport(tabid);
	}
	
	private void showReport(int tabid)
	{
		// The first call creates and starts the page; later calls reuse the current page, switch
		// its content and go back to it so it is rebuilt for the given tab.
		final ClientSnapshotHtmlPage page = (ClientSnapshotHtmlPage)getCurrentPage();
		if (page == null)
		{
			final ClientSnapshotHtmlPage p = new ClientSnapshotHtmlPage(_model);
			p.setActiveContent(tabid);
			start(p);
		}
		else
		{
			page.setActiveContent(tabid);
			goToCurrentPage();
		}		
	}
	
	/** Adding a Snapshot note user clicked the add Snapshot note button */
	private void onAddSnapshotNote()
	{
		// In a visit the notes list opens, and outside a visit the other-notes list opens with its
		// flag set to false; both get the snapshot note type ids from the Need to Know data.
		if (_pcstate.isInVisit())
		{
			_view.startView(ViewTypes.NotesList,
					new NotesListPresenter(_pcstate,
										   _model.getNeedToKnow().getSnapshotNoteTypeIDs()));
		}
		else
		{
			_view.startView(ViewTypes.NotesOtherList, 
					new NotesOtherListPresenter(_pcstate,
							_model.getNeedToKnow().getSnapshotNoteTypeIDs(),
							false));
		}
	}
	
	private void onSnapshotNoteAddEditClosed()
	{
		// Nothing to refresh until a page exists; the cache reload lets a newly added note appear
		// when the page is rebuilt on the tab that was active.
		if (getCurrentPage()!= null)
		{
			_model.getNeedToKnow().reloadCache();
			showReport(_activeTabId);
		}		
	}
	
	private void handleOnLinkForKeyDataTab(String url)
	{
		// On Key Data, "acknowledged" marks facility protocols reviewed; any other link is taken
		// as a report name, and an unknown name throws in launchChildReport.
		if (url != null && url.equals("acknowledged"))
		{
			_model.markAsReviewed(VisitAlerts.AlertTypes.FacilityProtocol);
		}
		else
			launchChildReport(url);
	}
	
	private void handleOnLinkForNeedToKnowTab(String url)
	{		
		// On Need to Know, acknowledging marks the snapshot reviewed and asks to close, which
		// still depends on the check in close. "addsnapshotnotes" opens a note list, and any other
		// link is passed to the model to refresh the content before the page is redrawn on the
		// same tab.
		if (url.equals("acknowledged"))
		{
			_model.markAsReviewed(VisitAlerts.AlertTypes.ClientSnapshot);
			close(BasePresenter.ResultCodes.Save);
		}
		else if (url.equals("addsnapshotnotes"))
		{
			onAddSnapshotNote();
		}
		else
		{
			_model.getNeedToKnow().refreshNeedToKnowContent(url);
			showReport(_activeTabId);
		}
	}
		
	@Override
	public boolean onLink(String url)
	{
		// Every non-empty link is consumed here and returns true, and an active tab id other than
		// the two known ones throws; null or empty links go to the base class.
		if (!Utilities.isNullOrEmpty(url))
		{
			switch (_activeTabId)
			{
				case KEY_DATA_TAB_ID:
					handleOnLinkForKeyDataTab(url);
					return true;
				
				case NEED_TO_KNOW_TAB_ID:
					handleOnLinkForNeedToKnowTab(url);
					return true;
				default:
					throw new RuntimeException(String.format("Unknown url: %s", url));
			}
		}			
		
		return super.onLink(url);
	}

	@Override
	public void onTabChanged(int hostid, int tabid)
	{
		// Only tab changes from this screen's tab host are acted on; changes from any other host
		// are ignored.
		switch (hostid)
		{
			case TAB_HOST_ID:
				onTabActive(tabid);
				break;
			
			default:
				break;
			}				
	}
	
	@Override
	public boolean onOptionsItemSelected(int menuID) {
	
		switch (menuID)
		{
		case MENU_ADD_SNAPSHOT_NOTES:
			onAddSnapshotNote();
			return true;			
		default:
			return super.onOptionsItemSelected(menuID);
		}
	}

	@Override
	public boolean onButtonPressed(int buttonId) {
		// The screen's Add Snapshot Notes button does what the menu item does.
		if (buttonId == BUTTON_ADD_SNAPSHOT_NOTES)
		{
			onAddSnapshotNote();
			return true;
		}
		return super.onButtonPressed(buttonId);
	}

	
	@Override
	public void childFinished(final IBasePresenter presenter) {
		// A returning note list reloads the snapshot notes. Each report presenter marks its own
		// alert type reviewed only when it finished with the Save code, so any other result leaves
		// the alert unreviewed; every other child goes to the base class.
		if (presenter instanceof NotesBaseListPresenter)
			onSnapshotNoteAddEditClosed();
		else if (presenter instanceof PointCareVisitAlertPresenter)
		{
			if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
				_model.markAsReviewed(VisitAlerts.AlertTypes.VisitAlert);
		}
		else if (presenter instanceof PhysicianProtocolsReportPresenter)
		{
			if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
				_model.markAsReviewed(VisitAlerts.AlertTypes.PhysicianProtocol);
		}
		else if (presenter instanceof FacilityProtocolsReportPresenter)
		{
			if (presenter.getResultCode() == BasePresenter.ResultCodes.Save.Code)
				_model.markAsReviewed(VisitAlerts.AlertTypes.FacilityProtocol);			
		}
		else
			super.childFinished(presenter);
	}
	

	@Override
	public void close(BasePresenter.ResultCodes resultcode)
	{
		// The requested code is ignored: if the model, given the view, reports all alerts viewed,
		// the screen closes with Save, and otherwise it stays open. For example, close(Cancel)
		// after all alerts were viewed still closes with Save.
		if (_model.allAlertsHaveBeenViewedForThisVisit(_view))
		{
			super.close(BasePresenter.ResultCodes.Save);
		}
	}
	
	private void launchChildReport (String url)
	{
			    // Report names are matched ignoring case, so "VisitAlerts" and "visitalerts" open
			    // the same screen.
			    if (url.equalsIgnoreCase("vitalsignalerts"))
			    {
			    	// The vital sign alerts HTML is built on this thread between the progress
			    	// start and finish calls, then shown as plain HTML.
			    	_view.startWorkInProgress(ResourceString.LOADING_DATA.toString());
			    	String s = _model.getKeyData().buildVitalsignAlertsHtmlReport(true);
			    	_view.finishWorkInProgress();
			    	launchReport (s);
			        
			    }
			    else if (url.equalsIgnoreCase("visitalerts"))
			    {
			    	_view.startView(ViewTypes.PointCareVisitAlertReport, new PointCareVisitAlertPresenter(_pcstate));
			    }
			    else if (url.equalsIgnoreCase("facilityprotocols"))
			    {
			    	// Facility protocols open under the PhysicianProtocolsReport view type and are
			    	// told whether viewing them is required; their Save result is handled in
			    	// childFinished.
			    	_view.startView(ViewTypes.PhysicianProtocolsReport, 
			    			new FacilityProtocolsReportPresenter(_pcstate,
			    												 _model.isRequiredToBeViewed(VisitAlerts.AlertTypes.FacilityProtocol),
			    												 true,
			    												 null));
			    }
			    else if (url.equalsIgnoreCase("patientprogram"))
			    {
			    	_view.startView(ViewTypes.PatientProgramsReport, 
			    			new PatientProgramsReport(_pcstate));
			    }
			    else if (url.equalsIgnoreCase("physicianprotocols"))
			    {
			    	// Passes whether physician protocols must be viewed; a Save result marks them
			    	// reviewed in childFinished.
			    	_view.startView(ViewTypes.PhysicianProtocolsReport, 
			    			new PhysicianProtocolsReportPresenter(_pcstate,
			    												  _model.isRequiredToBeViewed(VisitAlerts.AlertTypes.PhysicianProtocol)));
			    }
			    else if (url.equalsIgnoreCase("physicians"))
			    {
			    	_view.startView(ViewTypes.PhysiciansReport,
			    					new PhysiciansReportPresenter(_pcstate));
			    }
			    else if (url.equalsIgnoreCase("orderhistory"))
			    {
			    	_view.startView(ViewTypes.OrderHistoryReport, 
			    			new OrderHistoryReportPresenter(_pcstate));
			    }
			    else if (url.equalsIgnoreCase("advancedirectives"))
			    {
			    	// Advance directives and the care team are built as HTML by the key data model
			    	// and shown through launchReport rather than as their own screens.
			    	launchReport (_model.getKeyData().buildAdvancedDirectivesHtmlReport ());
			    }
			    else if (url.equalsIgnoreCase("casemanager"))
			    {
			    	launchReport (_model.getKeyData().buildClientCareTeamWorkersHtmlReport ());
			    }
			    else if (url.equalsIgnoreCase("interventionsandgoals"))
			    {
			    	_view.startView(ViewTypes.HHIntGoalsReport,
			    					new HHIntAndGoalsReportPresenter(_pcstate));
			    }
			    else if (url.equalsIgnoreCase("qievents"))
			    {
			    	// Unlike the other reports, the QI events presenter also takes the database
			    	// handle.
			    	_view.startView(ViewTypes.QIEventsReport, 
			    					new QIEventsReportPresenter (_db, _pcstate, false));
			    }
			    else if (url.equalsIgnoreCase("narrativenotes"))
			    {
			    	// The coordination notes report gets its model, set to the narrative note
			    	// type, from the key data model instead of the state.
			    	_view.startView(ViewTypes.CoordinationNotesReportView, 
			    					new CoordinationNotesReportPresenter(_model.getKeyData().getCoordinationNotesReportModelForNarrativeNoteType())); 
			    							
			    }
			     else if (url.equalsIgnoreCase("calendar"))
			    {
			    	_view.startView(ViewTypes.CalendarReportGrid,
			    					new CalendarReportPresenter(_pcstate));
			    }
			    else if(url.equalsIgnoreCase("contacts"))
			    {
			    	_view.startView(ViewTypes.ContactsReport,
			    					new ContactsReportPresenter(_pcstate));
			    }
			    else
			    	throw new RuntimeException(	"Unknow url: " + url);
			  }
		
	private void launchReport(String html)
	{
		// Shows the given HTML in a generic text view and passes a fixed inline stylesheet whose
		// classes style fonts, links, tables and headings in the report markup.
		_view.startView(ViewTypes.HtmlTextView, 
				new HTMLTextPresenter(_pcstate, html,
								"<style>BODY { font:13pt arial; }TABLE { width:100%; }A {text-decoration:none;} .arrow { padding-left:14px; background:url('file:///android_res/drawable/arrow.png') left center no-repeat; } .arrowToggled { padding-left:14px; background:url('file:///android_res/drawable/arrow_toggled.png') left center no-repeat; } .selectable { margin-top:2em; margin-bottom:2em; vertical-align:middle; } tr.selectable td {padding-top: 1em; padding-bottom:1em; vertical-align:middle; } .tinyfont { font-size:75%; } .smallfont { font-size:90%; } .largefont { font-size:115%; } .linkstyleedit { text-decoration:none; color:red; } .linkstyleeditLarge { text-decoration:none; color:red; font-size:115%; } .linkstyleeditSmall { text-decoration:none; color:red; font-size:90%; } .section {font-size:115%; font-weight:bold; text-align:left; } .infotitle { vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleSelected { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infotitleStrong { font-weight:bold; vertical-align:top; margin-right:6dp; color:#7F7F9F } .infoStrong { vertical-align:top; margin-right:6dp; font-weight:bold; } .info { vertical-align:top; } .infoRed { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; } .infoRedItalic { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-style:italic; } .infoRedStrong { vertical-align:top; margin-right:6dp; color:#FF0000; font-weight:bold; font-size:115%;} .infoBlueStrong { color:#0000FF; vertical-align:top; margin-right:6dp; font-weight:bold; } table.visitheading {border:1px solid black; width:100%; } div.question {font-size:85%; font-weight:bold;}  div.answer {font-size:85%; font-style:italic; margin-left:1em; margin-bottom:1em; } div.cls {color:#000060; font-weight:bold; margin-top:1em;} div.barbox {border:1px solid black; text-align:left; height:6px; width:100%;} div.barbox div {background-color:#0000AA; height:6px; border-style: none;} .indentleft {margin-left:1em; } .row0 {} .row1 { background-color:#FFFFD7; } .rptTitle { font:bold 15pt arial; background-color:#eee; text-align:center; margin-bottom:1em; } .rptTitle2 { font-size:13pt; font-weight:bold; } .rptTitleNoBgColor {font:bold 15pt arial;   text-align:center; } .rptTitleSubHeading { color:#616161; font-size:13pt; font-weight:bold; } .rptTitleSubHeading2 { font-size:13pt; font-weight:bold; } .title { font:bold 15pt arial; color:navy; margin-bottom:1em; }  .titleCentered { font:bold 15pt arial; color:navy; text-align:center; margin-bottom:1em; }  .sectionHeading { color:navy; font-weight:bold; font-size:115%; }  .sectionHeadingFaded { color:#F7E079; font-weight:bold; font-size:115%; }  .bodyText { color:black; }  .italicText { color:black; font-style:italic;}  .italicTextCenter { color:black; font-style:italic; text-align:center;}  .boldItalicText { color:black; font-style:italic; font-weight:bold;}  .copyRight { color:black; text-align:center;}  table.selectable tr td{padding-top:0.75em; padding-bottom:0.75em; vertical-align:middle; } .linkstyleeditdetails { text-decoration:none; color:red } a.linkstyleeditdetails:before { content: \"[\" } a.linkstyleeditdetails:after { content: \"]\" } .linkstylebluedetails { text-decoration:none; color:blue } a.linkstylebluedetails:before { content: \"[\" } a.linkstylebluedetails:after { content: \"]\" } .linkstyleyellowdetails { text-decoration:none; color:yellow } a.linkstyleyellowdetails:before { content: \"[\" } a.linkstyleyellowdetails:after { content: \"]\" } .linkstyleblackdetails { text-decoration:none; color:black } a.linkstyleblackdetails:before { content: \"[\" } a.linkstyleblackdetails:after { content: \"]\" } .reportcolumndate { font-size:80%; min-width:3cm; vertical-align:top; } .verticalCenterPaddingRight { vertical-align: middle; padding-right:5px; }  .floatRight { float:right; }  .paddingLeft { padding-left:8px; } </style>"));		
	}
	
	/**
	 * The single page behind both tabs: it holds which tab's content to render and asks the model
	 * passed to it for that tab's HTML. buildContent ignores its url argument and throws for any
	 * id other than the two tab ids.
	 */
	private class ClientSnapshotHtmlPage extends HtmlPage
	{
		private int _activeContent = KEY_DATA_TAB_ID;
		private ClientSnapshotModel _model;
		
		public ClientSnapshotHtmlPage(ClientSnapshotModel model)
		{
			_model = model;
		}
		
		public void setActiveContent(int activeContent)
		{
			_activeContent = activeContent;
		}
		
		@Override
		public String buildContent(String url)
		{
			switch(_activeContent)
			{
				case KEY_DATA_TAB_ID:
					return _model.getKeyData().getHtmlPageContent();
					
				case NEED_TO_KNOW_TAB_ID:
					return _model.getNeedToKnow().getHtmlPageContent();

				default:
					throw new RuntimeException("Invalid tabid: " + String.valueOf(_activeContent));
			}
		}
	}
	
	

}
