/*
 * Presenter for a worker dashboard screen. It loads metric rows and visit-status counts from the
 * database when constructed, and again when a sync or maintenance child finishes, then serves them
 * to a tabbed view. The view calls back through onTabChanged, getListItemCount/getListItemData,
 * onButtonPressed and onListItemClick, and the stored active tab id decides which list backs the
 * key-metric list view. Choosing a visit-status row stores a date and a status, and close() passes
 * them to a new PatientListPresenter unless one is already registered in PresenterEngine. The
 * lists are only filled after loadData succeeds, so callers check isValid before building the
 * view.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.db.query.AgentCalculatedMileageSummaryQuery;
import com.zenlano.android.pc.db.query.AgentDashboardQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.core.presenter.PresenterEngine;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.ILocationAPI;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.business.VisitTools;
import com.zenlano.pc.constants.GPSReadingType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.constants.WorkerDashboardVariable;
import com.zenlano.pc.constants.WorkerDashboardVariableType;
import com.zenlano.pc.interfaces.lw.AgentDashboard;
import com.zenlano.pc.interfaces.lw.GPSLocations;
import com.zenlano.pc.interfaces.lw.VisitStatusCount;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as its own Comparator so that loadData can sort every AgentDashboard list into
 * WorkerDashboardVariable order.
 */
public class WorkerDashboardPresenter extends PatientListBasePresenter implements Comparator<AgentDashboard>
{
  /**
   * Tab ids passed to addTab and received back in onTabChanged. They share number ranges with the
   * control ids below (TAB_HOST_ID and PRODUCTIVITY_TAB_ID are both 1) but go through different
   * view calls.
   */
  public static final int VISIT_TAB_ID       = 0;
  public static final int PRODUCTIVITY_TAB_ID       = 1;
  public static final int EPISODE_STATISTICS_TAB_ID = 3;
  public static final int VISITDETAILS_TAB_ID       = 2;
  
  // Controls tabHost_Control
  public static final int TAB_HOST_ID = 1;
    
  // Controls listView_KeyMetric
  public static final int KEYMETRIC_LISTVIEW = 2;
  /**
   * Backed by _visitStatusCountList and only started in landscape, on the visit tab.
   */
  public static final int VISITS_LISTVIEW    = 3;
  
  // Controls layout_Visit    
  public static final int PROD_VISITDETAILS_HEADERS = 4;
  public static final int PROD_VISITDETAILS_SECTION = 5;
  
  // KeyMetric Headers
  public static final int COLUMN1_HEADER_TEXTVIEW = 6;
  public static final int COLUMN2_HEADER_TEXTVIEW = 7;
  public static final int COLUMN3_HEADER_TEXTVIEW = 8;
  public static final int METRICNAME_HEADER_TEXTVIEW = 9;
  
  // 11 Board Columns and Header
  public static final int VISITSTATUS_SECTION   = 14;
  
  // Board Column #1  
  public static final int STATUS1_SECTION       = 26;
      // Board Column #2
      public static final int STATUS2_SECTION       = 27;
      // Board Column #3
      public static final int STATUS3_SECTION       = 28;
      // Board Column #4
      public static final int STATUS4_SECTION       = 29;  
      // Board Column #5
      public static final int STATUS5_SECTION       = 30;
      // Board Column #6
      public static final int STATUS6_SECTION       = 31;
      // Board Column #7
      public static final int STATUS7_SECTION       = 32;
      // Board Column #8
      public static final int STATUS8_SECTION       = 33;
      // Board Column #9
      public static final int STATUS9_SECTION       = 34;
      // Board Column #10
      public static final int STATUS10_SECTION       = 35;
      // Board Column #11
      public static final int STATUS11_SECTION      = 36;
  
  // 11 Board Status buttons
  public static final int STATUS1_TEXTVIEW   = 15;
  /**
   * Text ids run 15-25, image ids 37-47 and section ids 26-36. The Nth section, text and image are
   * used together for the Nth status row, and section ids also serve as button ids in
   * onButtonPressed.
   */
  public static final int STATUS1_IMAGEVIEW  = 37;
  
  public static final int STATUS2_TEXTVIEW   = 16;
  public static final int STATUS2_IMAGEVIEW  = 38;
    
  public static final int STATUS3_TEXTVIEW   = 17;
  public static final int STATUS3_IMAGEVIEW  = 39;
    
  public static final int STATUS4_TEXTVIEW   = 18;
  public static final int STATUS4_IMAGEVIEW  = 40;
    
  public static final int STATUS5_TEXTVIEW   = 19;
  public static final int STATUS5_IMAGEVIEW  = 41;
    
  public static final int STATUS6_TEXTVIEW   = 20;
  public static final int STATUS6_IMAGEVIEW  = 42;
    
  public static final int STATUS7_TEXTVIEW   = 21;
  public static final int STATUS7_IMAGEVIEW  = 43;
    
  public static final int STATUS8_TEXTVIEW   = 22;
  public static final int STATUS8_IMAGEVIEW  = 44;
    
  public static final int STATUS9_TEXTVIEW   = 23;
  public static final int STATUS9_IMAGEVIEW  = 45;
    
  public static final int STATUS10_TEXTVIEW   = 24;
  public static final int STATUS10_IMAGEVIEW  = 46;
    
  public static final int STATUS11_TEXTVIEW   = 25;
  public static final int STATUS11_IMAGEVIEW  = 47;

  // GPS Reading Section
  public static final int SEPARATOR_VIEW = 48;
  /**
   * Ids for the GPS prompt: the message text, the acquire/retry button, and the section that is
   * hidden when no reading is needed.
   */
  public static final int GPSREADING_TEXTVIEW = 49;
  public static final int GPSREADING_BUTTON = 50;
  public static final int GPSREADING_SECTION = 51;
  

  /**
   * Null until loadData has run. getListItemDataKeyMetric picks between these lists by
   * _activeTabId.
   */
  private List<AgentDashboard> _productivityList;
  private List<AgentDashboard> _visitDetailsList;
  /**
   * Only loaded when _enableEpisodeStatistics is true; otherwise it stays null, and its tab is not
   * added either.
   */
  private List<AgentDashboard> _episodeStatisticsList;
  /**
   * The order after sorting decides which of the 11 status slots each row fills, and the position
   * used when a slot or list row is clicked.
   */
  private List<VisitStatusCount> _visitStatusCountList;
  
  /**
   * Controls both whether episode statistics are loaded and whether their tab is added.
   */
  private boolean _enableEpisodeStatistics = false;
  
  /**
   * Kept across reloads so that childFinished can redraw whichever tab was showing.
   */
  public int _activeTabId = VISIT_TAB_ID;
  
  // protected members for passing the data about which patient set was chosen
  protected HDateTime _date = null;
  protected com.zenlano.pc.constants.VisitStatus _visitstatus = null;    

  /**
   * False until loadData completes without an exception; read through isValid.
   */
  protected boolean _initSuccess = false;
  /**
   * Prompt state written only by determineIfGPSReadingNeeded and read when building or refreshing
   * the GPS section.
   */
  protected boolean _gpsReadingNeeded = false;
  protected String _gpsReadingMessage = "";
  protected String _gpsButtonText = "";

  /**
   * Constructor must call super then commonConstruction
   * 
   * @param pcstate <PCState> 
   */
  public WorkerDashboardPresenter(PCState pcstate)
  {
    // super must run first, since commonConstruction reads _pcstate and loadData uses _db.
    super(pcstate);
    commonConstruction();
  }

  // end constructors
  
  private void commonConstruction()
  {
    // Must be set before loadData, which checks it to decide whether to load episode statistics.
    _enableEpisodeStatistics = _pcstate.Agent.isAbleToPerformSocRecert();
    loadData();
  }
  
  /**
   * Refills every list and recomputes the GPS prompt. On any exception it logs the error and sets
   * _initSuccess to false, and lists assigned before the failure keep their new contents.
   */
  protected void loadData()
  {
    try  {
      // Forcefully update late visits.
      Patients1Query pq = new Patients1Query(_db);
      // Runs before any of the loads below, so everything read afterwards is read after this
      // update.
      pq.updateLateVisits();
      
      final AgentDashboardQuery query = new AgentDashboardQuery(_db);      
            
      // Loads the rows whose variable names belong to the productivity type, then sorts them with
      // compare.
      _productivityList = query.loadByVariables( WorkerDashboardVariable.getVariableNames(WorkerDashboardVariableType.PRODUCTIVITY));
      Collections.sort(_productivityList,this);        
      
      // add the visit details
      
      _visitDetailsList = query.loadByVariables( WorkerDashboardVariable.getVariableNames(WorkerDashboardVariableType.VISIT_DETAILS));

      // add the calculated/reported mileage rows if configured.
      // Note that this "fake" data is added as one of the details rows
      if (Settings.SendCalculatedMileageToPointcare.getValue().equalsIgnoreCase("Y")){
        
        // Adds two synthetic rows. value1, value2 and value3 hold the current week, the prior week
        // and the prior four-week average, matching the column headers "Cur WK", "Pri WK" and "Pri
        // 4WKs Avg". "%1.1f" keeps one decimal, so 12.345 shows as "12.3".
        AgentDashboard reportedDashboard = new AgentDashboard();
        reportedDashboard.setvariable("Reported Mileage");
        AgentCalculatedMileageSummaryQuery ac = new AgentCalculatedMileageSummaryQuery(_db);
        reportedDashboard.setvalue1(String.format("%1.1f", ac.getReportedMileageCurrentWeek()));
        reportedDashboard.setvalue2(String.format("%1.1f", ac.getReportedMileagePriorWeek()));
        reportedDashboard.setvalue3(String.format("%1.1f", ac.getReportedMileagePrior4WeekAvg()));
        _visitDetailsList.add(reportedDashboard);

        AgentDashboard calculatedDashboard = new AgentDashboard();
        calculatedDashboard.setvariable("Calculated Mileage");
        calculatedDashboard.setvalue1(String.format("%1.1f", ac.getCalculatedMileageCurrentWeek()));
        calculatedDashboard.setvalue2(String.format("%1.1f", ac.getCalculatedMileagePriorWeek()));
        calculatedDashboard.setvalue3(String.format("%1.1f", ac.getCalculatedMileagePrior4WeekAvg()));
        _visitDetailsList.add(calculatedDashboard);
      }
      
      // Sorted after the mileage rows are appended, so they go through the same ordering. compare
      // returns 0 for any row whose name findByName does not resolve.
      Collections.sort(_visitDetailsList,this);        
      
      if (_enableEpisodeStatistics)
      {
    	// Only reached when episode statistics are enabled.
    	_episodeStatisticsList = query.loadByVariables( WorkerDashboardVariable.getVariableNames(WorkerDashboardVariableType.EPISODE_STATISTICS));      
        Collections.sort(_episodeStatisticsList,this);       
      }

      _visitStatusCountList = pq.loadVisitStatusCount();
      // The guard is needed because get(0) on an empty list would throw. The first element itself
      // acts as the Comparator for the whole list.
      if (_visitStatusCountList.size() > 0) Collections.sort(_visitStatusCountList,_visitStatusCountList.get(0));

      // Recomputed on every load, so a refresh after a sync also refreshes the GPS prompt.
      determineIfGPSReadingNeeded();
      
      _initSuccess = true;  // presenters can fail
    } 
    catch (Exception e)
    {
      // The error is only logged here. Callers find out about the failure through isValid().
      Logger.wtf(this.logTag(), e);
      _initSuccess = false;
    }    
  }

  /**
   * Clears the prompt first, then leaves it off if GPS is disabled in settings, if the GPS
   * provider is not enabled, or if the agent is not set to be prompted. Otherwise it looks up the
   * stored worker location: no location asks the user to acquire one, and an invalid location asks
   * the user to retry. A valid location leaves the prompt off.
   */
  protected void determineIfGPSReadingNeeded()
  {
    _gpsReadingNeeded = false;  // default
    _gpsReadingMessage = "";
    _gpsButtonText = "";

    if (! Settings.ENABLEGPSINPOINTCAREFORWORKERADDRESSES.getValueAsBoolean())
    {
      // Not using GPS
      return;
    }
    
    if (_system.Location().getProviderStatus(ILocationAPI.LocationProviderType.GPS) != ILocationAPI.LocationProviderStatus.ENABLED)
    {
      // GPS not enabled
      return;
    }
    
    if (! _pcstate.Agent.getPromptForGPSFix())
    {
      // GPS setting is off
      return;
    }
    
    
    // The lookup is keyed by the agent id, so onButtonPressed sets that id before calling this
    // method again.
    GPSLocations location = _gps.getNonVisitBaseLocationFor(_pcstate.Agent.getAgentID(), GPSReadingType.Worker);
    
    if (location == null)
    {
      _gpsReadingNeeded = true;
      _gpsReadingMessage = ResourceString.WORKERDASHBOARD_GPSNEEDED.toString();
      _gpsButtonText = ResourceString.ACTION_ACQUIRE.toString();
    }    
    else if (! Utilities.toBoolean(location.getvalid()))
    {
      // The location exists but its valid flag is false, so the message and button offer a retry
      // instead of a first acquisition.
      _gpsReadingNeeded = true;
      _gpsReadingMessage = ResourceString.WORKERDASHBOARD_GPSNEEDEDRETRY.toString();
      _gpsButtonText = ResourceString.ACTION_RETRY.toString();
    }
  }

  /**
   * Builds the view for the given orientation, then selects the tab stored in _activeTabId, which
   * starts as VISIT_TAB_ID.
   */
  @Override
  protected void onCreated(IBaseView view, OrientationType orientation)
  {
    // Runs before any GUI setup for this view.
    ScreenDensityHelper.checkIfDensityChanged(view);
    
    if (orientation == OrientationType.Portrait)
    {
      setUpGuiPortrait();
    }
    else
    {
      setUpGuiLandscape();
    }
    
    // Select the Visit Tab as the default page at startup
    _view.setCurrentTab(TAB_HOST_ID, _activeTabId);
    
  }

  @Override
  public void onMenuSetup() 
  {
    // Builds the same options menu every time it is called.
    setUpOptionsMenu();    
  }
  /**
   * Portrait and landscape setup are currently the same; the per-tab differences live in
   * setVisibleControls and setDataInGuiControls.
   */
  private void setUpGuiPortrait()
  {
    // call the common private method
    this.setUpGuiCommon();
  }

  private void setUpGuiLandscape()
  {
    // call the common private method
    this.setUpGuiCommon();
  }

  /**
   * Fills the GPS prompt when one is needed and hides its section otherwise, then adds the tabs.
   */
  private void setUpGuiCommon()
  {
    if (_gpsReadingNeeded)
    {
      _view.setText(GPSREADING_TEXTVIEW, _gpsReadingMessage);
      _view.setText(GPSREADING_BUTTON, _gpsButtonText);
    }
    else
    {
      _view.setVisible(GPSREADING_SECTION, IBaseView.VisibilityType.GONE);
    }
    
    setUpTabs();
  }
  
  
  /// Add the tabs ///  
  protected void setUpTabs()
  {
    // All four tabs point at the same content section. Switching tabs changes which controls are
    // visible and what data the adapters get, not which content view is shown.
    _view.addTab(TAB_HOST_ID, VISIT_TAB_ID, PROD_VISITDETAILS_SECTION, "Main");
    _view.addTab(TAB_HOST_ID, PRODUCTIVITY_TAB_ID, PROD_VISITDETAILS_SECTION, "Productivity");
    _view.addTab(TAB_HOST_ID, VISITDETAILS_TAB_ID, PROD_VISITDETAILS_SECTION, "Visit Details");
    if (_enableEpisodeStatistics)
    {
      // Left out when episode statistics are disabled, so that tab cannot be selected while
      // _episodeStatisticsList is null.
      _view.addTab(TAB_HOST_ID, EPISODE_STATISTICS_TAB_ID, PROD_VISITDETAILS_SECTION, "Episode Statistics");
    }
  }
  
  // Sets the visible Visit Status buttons like 'Open Patients'
  // and 'Scheduled' with their counts in (#) format.
  protected void setVisibleAndDataInVisitStatusControls()
  {  
	// Hide all the buttons first
	setVisibleAllVisitStatusGuiControls(false);    

	// Show and set data in controls for each listed status
    int nVisitCount = _visitStatusCountList.size();    
	// Every slot is hidden first, so slots left over from an earlier, longer list do not stay
	// visible. More than 11 rows makes the helper throw on index 11.
	for (int i = 0; i < nVisitCount; i++)    
	{
	  // The list index picks the slot, so the order of _visitStatusCountList decides which slot
	  // shows which status.
	  setVisibleAndDataInVisitStatusControl(_visitStatusCountList.get(i), i);
	}
  }
  
  // Sets the specified Visit Status buttons
  // like 'Open Patient' and 'Scheduled' with count in (#) format
  protected void setVisibleAndDataInVisitStatusControl(VisitStatusCount vscRow, int nIndex)
  {
	// Overwritten by every case in the switch; the default case throws before these values could
	// be used.
	int nSection = -1; 
	int nImageView = -1;
	int nTextView = -1;
	  
	// TODO always assumed the visit status button data
	// will be coming in sorted
	switch (nIndex)
	{
	  // Index 0 maps to slot 1, and so on up to index 10 mapping to slot 11.
	  case 0:
		nSection   = STATUS1_SECTION;
	    nImageView = STATUS1_IMAGEVIEW;
	    nTextView  = STATUS1_TEXTVIEW;
	    break;	  
		  
		case 1:
		  nSection   = STATUS2_SECTION;
          nImageView = STATUS2_IMAGEVIEW;
		  nTextView  = STATUS2_TEXTVIEW;
	      break;
	        
		case 2:
		  nSection   = STATUS3_SECTION;
		  nImageView = STATUS3_IMAGEVIEW;
		  nTextView  = STATUS3_TEXTVIEW;
          break;
	        	  	        
		case 3:
		  nSection   = STATUS4_SECTION;
		  nImageView = STATUS4_IMAGEVIEW;
		  nTextView  = STATUS4_TEXTVIEW;
          break;
	        
	    case 4:
	      nSection   = STATUS5_SECTION;
	      nImageView = STATUS5_IMAGEVIEW;
	      nTextView  = STATUS5_TEXTVIEW;
          break;
		        	        
		case 5:
		  nSection   = STATUS6_SECTION;
          nImageView = STATUS6_IMAGEVIEW;
		  nTextView  = STATUS6_TEXTVIEW;
	      break;
	        
		case 6:
		  nSection   = STATUS7_SECTION;
		  nImageView = STATUS7_IMAGEVIEW;
		  nTextView  = STATUS7_TEXTVIEW;
          break;
		        	        
		case 7:
		  nSection   = STATUS8_SECTION;
		  nImageView = STATUS8_IMAGEVIEW;
		  nTextView  = STATUS8_TEXTVIEW;
          break;
		        	          
		case 8:
		  nSection   = STATUS9_SECTION;
		  nImageView = STATUS9_IMAGEVIEW;
		  nTextView  = STATUS9_TEXTVIEW;
          break;

		case 9:
          nSection   = STATUS10_SECTION;
		  nImageView = STATUS10_IMAGEVIEW;
		  nTextView  = STATUS10_TEXTVIEW;
          break;
		        	        
		case 10:
		  nSection   = STATUS11_SECTION;
		  nImageView = STATUS11_IMAGEVIEW;
		  nTextView  = STATUS11_TEXTVIEW;
          break;
		        	        

	  default:        
		// Thrown for any index outside 0-10.
		throw new RuntimeException("Unsupported Status");
	}
	    
	// Shows the slot, sets its icon from the row's status, and shows the count in brackets, so a
	// count of 5 is shown as "(5)".
	_view.setVisible(nSection, IBaseView.VisibilityType.VISIBLE);
	
	_view.setImage(nImageView, VisitTools.getVisitStatusIconForLists(vscRow.Status));
	_view.setText(nTextView, String.format("(%d)", vscRow.Count));	    
  }

  // Sets visible or hides all the Visit Status buttons like
  // 'Open Patients' and 'Save' for Portrait mode
  protected void setVisibleAllVisitStatusGuiControls(boolean bSetVisible)
  {
    // Hidden controls use GONE rather than a visibility that keeps their space.
    IBaseView.VisibilityType visibleType = IBaseView.VisibilityType.GONE;
    if (bSetVisible)
    {
      visibleType = IBaseView.VisibilityType.VISIBLE;
    }
    
    // Show or hide all the status buttons
    _view.setVisible(STATUS1_SECTION, visibleType);
    _view.setVisible(STATUS2_SECTION, visibleType);
    _view.setVisible(STATUS3_SECTION, visibleType);        
    _view.setVisible(STATUS4_SECTION, visibleType);        
    _view.setVisible(STATUS5_SECTION, visibleType);
    _view.setVisible(STATUS6_SECTION, visibleType);
    _view.setVisible(STATUS7_SECTION, visibleType);
    _view.setVisible(STATUS8_SECTION, visibleType);
    _view.setVisible(STATUS9_SECTION, visibleType);
    _view.setVisible(STATUS10_SECTION, visibleType);
    _view.setVisible(STATUS11_SECTION, visibleType);
  }
  
  /**
   * The date chosen by the last status click, or null if none was made.
   */
  public HDateTime getSelectedDate()
  {
    return _date;
  }
  
  public com.zenlano.pc.constants.VisitStatus getSelectedVisitStatus()
  {
    return _visitstatus;
  }
  
  /**
   * Reflects only the most recent loadData call.
   */
  public boolean isValid()
  {
    return _initSuccess;
  }

  /**
   * The first argument of each setupSubMenuItem, 3 or 4, matches the second argument of the
   * "Agent" and "Reference" items.
   */
  protected void setUpOptionsMenu()
  {
    _view.setupMenuItem(0, 1, 0, "Sync", 3001);
    _view.setupMenuItem(0, 3, 0, "Agent", 3003);
    _view.setupMenuItem(0, 4, 0, "Reference", 3004);
    _view.setupMenuItem(0, 5, 0, "Maintenance", 3005);
    
    _view.setupSubMenuItem(3, 0, 6, 0, "Non-Visit Activity" );
    _view.setupSubMenuItem(3, 0, 7, 0, "Time Tracker" );
    _view.setupSubMenuItem(3, 0, 9, 0, "GPS Reading" );
    _view.setupSubMenuItem(4, 0, 14, 0, "About PointCare" );
    _view.setupSubMenuItem(4, 0, 10, 0, "Physicians" );
    // The Facilities entry is only added when the FORCE_DB_SELECTIVE_REFRESH setting is on.
    if (Settings.FORCE_DB_SELECTIVE_REFRESH.getValueAsBoolean())
    {
      _view.setupSubMenuItem(4, 0, 17, 0, "Facilities" );
    }
    _view.setupSubMenuItem(4, 0, 11, 0, "Service Codes" );
    // The Teaching Guides entry is only added when teaching guides are present.
    if (TeachingGuidesPresenter.teachingGuidesArePresent())
    {
    _view.setupSubMenuItem(4, 0, 12, 0, "Teaching Guides" );
    }
  }

  /**
   * Besides being a view callback, childFinished calls this directly to redraw the current tab
   * after a reload. Other tab host ids are ignored.
   */
  @Override
  public void onTabChanged(int tabHostId, int selectedTabId)
  {
    switch (tabHostId)
    {
      case TAB_HOST_ID:
        onTabActive(selectedTabId);
        break;
      default: // Not supported !!!
        break;
    }
  }
  
  /**
   * The adapters are stopped before _activeTabId changes, because currentTabHasVisitsList reads
   * _activeTabId and must still see the previous tab at that point.
   */
  private void onTabActive(int tabId)
  {
    // First check if the previous tab requires adapter stop
    // Ie. adapter started for it in setDataInControls()
    _view.stopAdapter(KEYMETRIC_LISTVIEW);
    
    // Check if we should also stop the ListView_Visits CursorAdapter 
    if (currentTabHasVisitsList())
    {      
      // Only stopped when the previous tab had started it, which is the landscape visit tab.
      _view.stopAdapter(VISITS_LISTVIEW);
    }
    
    // Now set the new tab and new controls and data
    _activeTabId = tabId;
    // Visibility is set first, then headers, data and adapters for the tab just stored.
    setVisibleControls();
    setDataInGuiControls();
  }  
  
  // Checks whether the currently displayed tab has a
  // ListView_Visits (CursorAdapter) or not,
  // and currently we know only Visits tab has Visits list
  protected boolean currentTabHasVisitsList()
  {
    // Only the landscape layout has a Visits CursorAdapter ListView
    return _orientation == OrientationType.Landscape && _activeTabId == VISIT_TAB_ID;
  }
   
  /**
   * Any orientation other than Landscape is treated as portrait.
   */
  private void setVisibleControls()
  {
    if (_orientation != OrientationType.Landscape)
    {
      setVisibleControlsPortrait(_activeTabId);
    }
    else
    {
      setVisibleControlsLandscape(_activeTabId);
    }
  }
    
  /**
   * The visit tab shows the separator, the status buttons and the GPS prompt if one is needed. The
   * metric tabs hide all three.
   */
  private void setVisibleControlsPortrait(int tabId)
  {
    switch (tabId)
    {      
      case VISIT_TAB_ID:
        _view.setVisible(SEPARATOR_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(VISITSTATUS_SECTION, IBaseView.VisibilityType.VISIBLE);
        setVisibleGPSReadingControls(true);
        break;
      case PRODUCTIVITY_TAB_ID:   // These tabs have same type of controls
		case VISITDETAILS_TAB_ID:
		case EPISODE_STATISTICS_TAB_ID:    
	        _view.setVisible(SEPARATOR_VIEW, IBaseView.VisibilityType.GONE);
	        _view.setVisible(VISITSTATUS_SECTION, IBaseView.VisibilityType.GONE);
	        setVisibleGPSReadingControls(false);
	        break;
    }
  }
  
  /**
   * Even when on is true, the section is only shown if a GPS reading is needed.
   */
  private void setVisibleGPSReadingControls(boolean on)
  {
    if (_gpsReadingNeeded)
    {
      IBaseView.VisibilityType visibleType = on ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE;

      _view.setVisible(GPSREADING_SECTION, visibleType);
    }
    else
    {
      _view.setVisible(GPSREADING_SECTION, IBaseView.VisibilityType.GONE);
    }
  }

  /**
   * Same as portrait, except that the visits list view takes the place of the status button
   * section.
   */
  private void setVisibleControlsLandscape(int tabId)
  {
    switch (tabId)
    {
      case VISIT_TAB_ID:
        _view.setVisible(SEPARATOR_VIEW, IBaseView.VisibilityType.VISIBLE);
        _view.setVisible(VISITS_LISTVIEW, IBaseView.VisibilityType.VISIBLE);
        setVisibleGPSReadingControls(true);
        break;
      case PRODUCTIVITY_TAB_ID:
		case VISITDETAILS_TAB_ID:
		case EPISODE_STATISTICS_TAB_ID:    
			_view.setVisible(SEPARATOR_VIEW, IBaseView.VisibilityType.GONE);
			_view.setVisible(VISITS_LISTVIEW, IBaseView.VisibilityType.GONE);
			setVisibleGPSReadingControls(false);
			break;
    }
  }
  
  private void setDataInGuiControls()
  {
    if (_orientation != OrientationType.Landscape)
    {
      setDataInControlsPortrait(_activeTabId);
    }
    else
    {
      setDataInControlsLandscape(_activeTabId);
    }
  }
  
  /**
   * Only the portrait visit tab fills the status buttons. Portrait never starts VISITS_LISTVIEW,
   * which matches currentTabHasVisitsList.
   */
  private void setDataInControlsPortrait( int tabId )
  {
    switch (tabId)
    {
      case VISIT_TAB_ID:
        setVisibleAndDataInVisitStatusControls();
        // The first header is blank; the other three label value1 to value3 of each row.
        setListViewKeyMetricHeaderText("", "Cur WK", "Pri WK", "Pri 4WKs Avg");
        _view.startAdapter(KEYMETRIC_LISTVIEW);
        break;
        
	  case PRODUCTIVITY_TAB_ID:
	  case VISITDETAILS_TAB_ID:
	    setListViewKeyMetricHeaderText("", "Cur WK", "Pri WK", "Pri 4WKs Avg");
	    _view.startAdapter(KEYMETRIC_LISTVIEW);
	    break;
	    
	  case EPISODE_STATISTICS_TAB_ID:
	    // On the episode statistics tab the same three value columns are labelled as age ranges in
	    // days.
	    setListViewKeyMetricHeaderText("Prior Days", "0-30", "31-60", "61-90");
	    _view.startAdapter(KEYMETRIC_LISTVIEW);
	    break;
    }
  }
  
  private void setDataInControlsLandscape( int tabId )
  {
    switch (tabId)
    {    
      case VISIT_TAB_ID:
        setListViewKeyMetricHeaderText("", "Cur WK", "Pri WK", "Pri 4WKs Avg");
        _view.startAdapter(KEYMETRIC_LISTVIEW);
        // The visits list reads its rows from _visitStatusCountList through getListItemData.
        _view.startAdapter(VISITS_LISTVIEW);
        break;
        
      case PRODUCTIVITY_TAB_ID:
      case VISITDETAILS_TAB_ID:
        setListViewKeyMetricHeaderText("", "Cur WK", "Pri WK", "Pri 4WKs Avg");
        _view.startAdapter(KEYMETRIC_LISTVIEW);
        break;
       
      case EPISODE_STATISTICS_TAB_ID:
        setListViewKeyMetricHeaderText("Prior Days", "0-30", "31-60", "61-90");
        _view.startAdapter(KEYMETRIC_LISTVIEW);
        break;
    }
  }
  
  /**
   * Sets the metric-name header followed by the three value column headers.
   */
  private void setListViewKeyMetricHeaderText(String t0, String t1, String t2, String t3)
  {
    _view.setText(METRICNAME_HEADER_TEXTVIEW, t0);
    _view.setText(COLUMN1_HEADER_TEXTVIEW, t1);
    _view.setText(COLUMN2_HEADER_TEXTVIEW, t2);
    _view.setText(COLUMN3_HEADER_TEXTVIEW, t3);
  }
  
  // The ListView_KeyMetric data source depends on the active tab
  private int getListItemCountKeyMetric()
  {
	// An unknown tab id gives 0 rows.
	int nResult = 0;
	
	// First set the number of rows for the current tab
    switch (_activeTabId)
    {    
      case VISIT_TAB_ID:
        // On the visit tab, the productivity rows are followed by one extra row when visit details
        // exist. For example, 5 productivity rows and 3 detail rows give 6 rows.
        nResult = _productivityList.size();
        if (_visitDetailsList.size() > 0)
        {
          // Add a row for "Visit Details"
          ++nResult;
        }
        
        break;
        
      case PRODUCTIVITY_TAB_ID:
        nResult = _productivityList.size();
        break;
        
      case VISITDETAILS_TAB_ID:
    	nResult = _visitDetailsList.size();
    	break;
        
      case EPISODE_STATISTICS_TAB_ID:
    	nResult = _episodeStatisticsList.size();
    	break;
	}
    
    return nResult;
  }
  
  // The ListView_KeyMetric data source depends on the active tab
  private AgentDashboard getListItemDataKeyMetric(int position)
  {
    // An unknown tab id returns null.
    AgentDashboard result = null;
    
    switch (_activeTabId)
    {    
      case VISIT_TAB_ID:
        int nProductivityCount =_productivityList.size();
      
        // Positions past the productivity rows map into the visit details list. With 5
        // productivity rows, position 5 gives _visitDetailsList.get(0), which is the only detail
        // row the count above allows on this tab.
        if (position >= nProductivityCount)
        {
          result = _visitDetailsList.get(position - nProductivityCount);
        }
        else
        {
          result = _productivityList.get(position); 
        }
        
        break;
        
      case PRODUCTIVITY_TAB_ID:
        result = _productivityList.get(position);
        break;
        
      case VISITDETAILS_TAB_ID:
    	result = _visitDetailsList.get(position);
    	break;
        
      case EPISODE_STATISTICS_TAB_ID:
    	result = _episodeStatisticsList.get(position);
    	break;
	}
    
    return result;
  }
  
  /***********************************************************************************************
  * When a button is clicked.. this is how we get notified.
  * 
  * @param id   is the iControlId of the button that was clicked.
  * @return   true if you respond to this button.. 
  */
  @Override
  public boolean onButtonPressed(int id)
  {
    // Returns true for every id handled below and false for any other id.
    boolean bResult = true;
    
    switch (id)
    {
      // Each status section acts as a button and maps to its zero-based row index, the same
      // mapping used when the slots were filled.
      case STATUS1_SECTION:
          onClickVisitStatusRow(0);
        break;
      case STATUS2_SECTION:
    	onClickVisitStatusRow(1);
    	break;
      case STATUS3_SECTION:
    	onClickVisitStatusRow(2);
    	break;
      case STATUS4_SECTION:
    	onClickVisitStatusRow(3);
    	break;
      case STATUS5_SECTION:
    	onClickVisitStatusRow(4);
    	break;
      case STATUS6_SECTION:
    	onClickVisitStatusRow(5);
    	break;
      case STATUS7_SECTION:
        onClickVisitStatusRow(6);
    	break;
      case STATUS8_SECTION:
    	onClickVisitStatusRow(7);
    	break;
      case STATUS9_SECTION:
    	onClickVisitStatusRow(8);
    	break;
      case STATUS10_SECTION:
        onClickVisitStatusRow(9);
        break;
      case STATUS11_SECTION:
        onClickVisitStatusRow(10);
        break;
        
      case GPSREADING_BUTTON:
        {
          // The agent id and the GPS prompt are only updated when performAgentLocationReading
          // returns true.
          if (performAgentLocationReading())
          {
            // Sets the agent id from the account setting before the check, because
            // determineIfGPSReadingNeeded looks up the location by that id.
            _pcstate.Agent.setAgentID(Settings.ACCOUNT_ID.getValueAsInt());

            // Regather to determine if this reading was valid
            determineIfGPSReadingNeeded();

            // A reading that was stored but marked invalid keeps the section, now showing the
            // retry text; a valid reading hides it.
            if (_gpsReadingNeeded)
            {
              _view.setText(GPSREADING_TEXTVIEW, _gpsReadingMessage);
              _view.setText(GPSREADING_BUTTON, _gpsButtonText);
            }
            else
            {
              _view.setVisible(GPSREADING_SECTION, IBaseView.VisibilityType.GONE);
            }
          }
        }
        break;
      
      default:
        bResult = false;
        break;
    }
    
    return bResult;
  }
    
  // Row count for the requested list
  @Override
  public int getListItemCount(int listId)
  {
    // List ids that are not handled give 0 rows.
    int result = 0;
    
    switch (listId)
    {
      case KEYMETRIC_LISTVIEW:
        result = getListItemCountKeyMetric();    
        break;
        
      case VISITS_LISTVIEW:
        result = _visitStatusCountList.size();
        break;
    }
    
    return result;
  }

  // Row data for the requested list
  @Override
  public Object getListItemData(int listId, int position)
  {
    // Unlike the count method, an unknown list id throws here.
    Object result;
    
    switch (listId)
    {
      case KEYMETRIC_LISTVIEW:
        result = getListItemDataKeyMetric(position);
        break;
        
      case VISITS_LISTVIEW:
        result = _visitStatusCountList.get(position);
        break;

      default:
        throw new RuntimeException("Undefined ListView ID");
    }
    
    return result;
  }

  // For now only the Visits ListView has onClick
  @Override
  public void onListItemClick(int listId, int position, final Object listItem )
  {   
    // A row position in the visits list maps straight to _visitStatusCountList, just like the
    // status slot buttons.
    switch (listId)
    {
      case VISITS_LISTVIEW:
        onClickVisitStatusRow(position);
        break;
        
      default:
        break;
    }    
  }
  
	// encapsulates all the code needed to properly close the view
	protected void close()
	{
		// Looks through every presenter registered with PresenterEngine for a
		// PatientListPresenter.
		boolean patientListOpen = false;
		Set<Map.Entry<Integer, IBasePresenter>> entries = PresenterEngine.getHashMap().entrySet();
		for (Map.Entry<Integer, IBasePresenter> e : entries)
		{
			if (e.getValue() instanceof PatientListPresenter)
			{
				patientListOpen = true;
				break;
			}
		}

		// if we already have a patient list open dont open another one. just close.
		if (!patientListOpen)
		{
			try
			{
				// The progress indicator is finished in the finally block on every path through
				// the try.
				_view.startWorkInProgress("Starting PointCare");
				// Passes the date and status from the last status click, which are null when no
				// row was chosen.
				PatientListPresenter plp = new PatientListPresenter(_view, _pcstate, _date, _visitstatus);
				if (plp.isValid())
				{
					// Starts the patient list view and then closes this view.
					_view.startView(ViewTypes.PatientList, plp);
					_view.close();
				}
				else
				{
					// A presenter that fails to initialise is removed from PresenterEngine by its
					// hashCode before the error is shown and the maintenance view is opened.
					PresenterEngine.removePresenter(plp.hashCode());
					_view.finishWorkInProgress();
					_view.showMessageBox(ResourceString.MX_ProblemRequiresMaint.toString(), IBaseView.IconType.ERROR);
					IBasePresenter mmp = new MaintenanceMenuPresenter(_pcstate, true, 1);
					_view.startView(ViewTypes.MaintenanceDatabase, mmp);
				}
			}
			finally
			{
				_view.finishWorkInProgress();
			}
		}
		else
		{
			// A patient list is already registered, so this view only closes itself.
			_view.close();
		}
	}

	/**
	 * Loads the oldest visit date for the chosen row's status and stores it with the status. These
	 * fields must be set before close(), which passes them to the patient list.
	 */
	protected void onClickVisitStatusRow( int position )
  {
      VisitStatusCount vscRow = _visitStatusCountList.get(position);
      
      Patients1Query query  = new Patients1Query( _db );
      
      _date = query.loadOldestVisitDate(vscRow.Status);
      _visitstatus = vscRow.Status;
      
      close();
  }
  
  /**
   * Orders rows by the natural order of the WorkerDashboardVariable found for each row's name. If
   * either lookup returns null, the rows count as equal.
   */
  @Override
  public int compare(AgentDashboard a, AgentDashboard b)
  {
    int result = 0;
    final WorkerDashboardVariable wa = WorkerDashboardVariable.findByName(a.getvariable());
    final WorkerDashboardVariable wb = WorkerDashboardVariable.findByName(b.getvariable());
    
    if (wa != null && wb != null)
      result = wa.compareTo(wb);
    
    return result;
  }
  
  /**
   * Only sync and maintenance children are handled; for any other child this method does nothing.
   */
  @Override
  public void childFinished(IBasePresenter finishedChild)
  {
    // Override child presenter getting finished/closed... no navigation here
    if (finishedChild instanceof SyncPresenter)
    {
      try
      {
        // Reports Save as this presenter's own result after a sync, and then reloads all data.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.startWorkInProgress("Please Wait", "Refreshing Data");
        this.loadData();
        
        // loadData catches its own exceptions, so a failed reload shows up here as isValid()
        // returning false. In that case the maintenance database view is opened.
        if (this.isValid())
        {
          // The best way is call onTabChanged() again
          // since this sets up the Adapter, visible controls and data
          // for the active tab. 
          this.onTabChanged(TAB_HOST_ID, _activeTabId);
        }
        else
        {
          _view.showMessageBox(ResourceString.MX_ProblemRequiresMaint.toString(), IBaseView.IconType.ERROR);
          IBasePresenter mmp = new MaintenanceMenuPresenter(_pcstate, true, 1);
          _view.startView(ViewTypes.MaintenanceDatabase, mmp);
        }
      }
      finally
      {
        _view.finishWorkInProgress();
      }
    }
    else if (finishedChild instanceof MaintenanceMenuPresenter)
    {
           
        // Reloads only when maintenance reports Save; any other result ends the program.
        if (finishedChild.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {        
            try {
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                _view.startWorkInProgress("Please Wait", "Refreshing Data");//TODO: localize
                this.loadData();

                if (this.isValid()) {
                    // The best way is call onTabChanged() again
                    // since this sets up the Adapter, visible controls and data
                    // for the active tab.
                    this.onTabChanged(TAB_HOST_ID, _activeTabId);
                } else {
                    // The maintenance branch ends the program on a failed reload, whereas the sync
                    // branch opens maintenance instead.
                    endProgram();
                }

            } catch(Exception e){
                // Since loadData catches its own exceptions, this catch handles exceptions from
                // the other refresh steps, such as onTabChanged.
                _view.showNotification(ResourceString.MX_DBLoadProblem .toString());
                // if load data fails go to the maintenance database page
                IBasePresenter mmp = new MaintenanceMenuPresenter(_pcstate, true, 1);
                _view.startView(ViewTypes.MaintenanceDatabase, mmp);
            }finally{
                _view.finishWorkInProgress();
            }

        } else {
            // If the maintenance result is not a save then we should close
            endProgram();
        }
    }
  }
  
  // Handles "back" button being pressed
  @Override
  public void onBackRequested() {
      // Back opens the patient list with the current selection, unless one is already open, in
      // which case this view just closes.
      this.close();
  }
}
