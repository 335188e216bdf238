/*
 * Drives the wound screen for a visit: it loads the wound summary through WoundHelper, draws
 * numbered zones on a body image, and fills a table in either a summary or a details layout.
 * refreshScreen is the single redraw path and runs showSummaryWoundGuy, showControls, showWounds
 * and showInfo in that order, with shared state in _currentParent, _activeOnly, _detailsView and
 * _titleList. showWounds picks the shown top-level location that showInfo then filters on, and
 * showInfo sets _titleList before any row helper or picture row reads it. Child screens return
 * through childFinished, and onBackRequested decides the result code, the visit item completion
 * and whether the ICC checklist item stays required.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.business.BasePresenter.ResultCodes;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IBaseView.IconType;
import com.zenlano.interfaces.IBaseView.VisibilityType;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.interfaces.events.ITouchView;
import com.zenlano.interfaces.structs.HPolygon;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitLayout;
import com.zenlano.pc.business.VisitLayout.VisitComponent;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.WoundQuestions;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Shows the patient's wounds on the wound guy image and in a summary or details table.
 * It backs the IntegumentaryCommandCenter visit item and, when read only, opens the wound report.
 */
public class WoundDocumentPresenter extends PCVisitItemBasePresenter
{
    /**
     * Visit item that markICCRequired looks up in the visit checklist to set its Required flag.
     */
    public static final VisitItem VISIT_ITEM = VisitItem.IntegumentaryCommandCenter;
    /**
     * Inner table inside each details picture row; RowPicturePresenter fills it, not the outer
     * TABLE_ID table.
     */
    public static final int PICTURE_TABLE_ID = 5;
    public static final int ROW_LAYOUT_TITLE_ID = 13;
    
    
    /**
     * Layout ids passed to addTableRow; ROW_DIVIDER is added with no view type and no presenter,
     * only as a separator row.
     */
    public static final int ROW_WOUND_LAYOUT_ID = 3;
    public static final int ROW_COLUMN_LAYOUT_ID = 2;
    public static final int ROW_PICTURE_LAYOUT_ID = 4;
    public static final int ROW_DIVIDER = 6;
    /**
     * Image view inside a picture row; it is separate from CANVAS, which is the main body image on
     * the left layout.
     */
    public static final int ROW_CANVAS = 50;
    public static final int LEFT_LAYOUT_ID = 15;
    public static final int DROP_DOWN_SELECT_LAYOUT = 16;
    
    //CSOFF: VisibilityChecker
    public static final int TABLE_ID = 1;
    public static final int TEXT_WOUND_NAME = 30;
    public static final int BUTTON_ADD_WOUND = 12;
    public static final int BUTTON_SHOW_DETAILS = 14;
    public static final int CANVAS = 10;
    public static final int DROP_DOWN_SELECT_VIEW = 11;
    /**
     * TEXT_COLUMN1 to TEXT_COLUMN10 are reached only through getColumnID indexes 0 to 9, so a row
     * can show at most ten columns: description, onset and visit plus up to seven question
     * answers.
     */
    public static final int TEXT_COLUMN1 = 31;
    public static final int TEXT_COLUMN2 = 32;
    public static final int TEXT_COLUMN3 = 33;
    public static final int TEXT_COLUMN4 = 34;
    public static final int TEXT_COLUMN5 = 35;
    public static final int TEXT_COLUMN6 = 36;
    public static final int TEXT_COLUMN7 = 37;
    public static final int TEXT_COLUMN8 = 38;
    public static final int TEXT_COLUMN9 = 39;
    public static final int TEXT_COLUMN10 = 40;
    
    
    /**
     * Used both as the menu item id and as its order when the menu is set up.
     */
    public static final int MENU_SHOW_HIDE_INACTIVE = 100;
    //CSON: VisibilityChecker
    
    AnatomicalLocations _currentParent = null;
    /**
     * Distinct top-level locations of the visible wounds, in summary order; its indexes match
     * drop-down positions, which onDropDownItemSelected relies on.
     */
    List<AnatomicalLocations> _topParentList = new ArrayList<AnatomicalLocations>();
    WoundHelper _helper;
    /**
     * Column titles set by createRowTitle in showInfo and read later by the summary helper and
     * each RowPicturePresenter when their title rows are built.
     */
    List<String> _titleList;
    List<WoundQuestions> _listQuestion;
    List<WoundSummaryItem> _woundSummaryList;
    IWoundClicked _woundClicked;
    ITouchView _woundGuyView;
    /**
     * When true, inactive wounds are skipped both on the image and in the table; init starts it
     * false when the patient has only inactive wounds.
     */
    boolean _activeOnly = true;
    /**
     * Toggled by the details button; it picks the row helper in getRowWoundHelper and hides the
     * left image panel.
     */
    boolean _detailsView = false;
    /**
     * Set to AddNewWound by init.
     */
    WoundState _currentAction;
    /**
     * In this mode the add button is hidden, back closes with no result, and pressing a row opens
     * the wound report instead of wound actions.
     */
    boolean _readyOnly = false;
    
    
    /**
     * Row text colours chosen in showInfo: BLACK for inactive wounds or outside a visit, BLUE when
     * documentation is complete, RED when incomplete and completion is required, ORANGE when
     * incomplete otherwise.
     */
    private static final int BLACK = 0;
    private static final int BLUE = 255;
    private static final int ORANGE = 0xFFAA44;
    private static final int RED = 0xFF0000;
    
    
    /**
     * Pairs a button label with the state that follows it; a constant built with only a label
     * follows itself. For example Wounds_Wounds_Present leads to AddNewWound, while
     * Wounds_No_Wounds leads back to NoWound.
     */
    enum WoundState
    {
        AddNewWound(ResourceString.Wounds_Add_New_Wound),
        Indicate(ResourceString.Wounds_Indicate_Presence),
        NoWound(ResourceString.Wounds_No_Wounds),
        WoundsPresent(ResourceString.Wounds_Wounds_Present, AddNewWound);
        
        
        WoundState(final ResourceString button, WoundState nextState)
        {
            Button = button;
            NextState = nextState;
        }
        
        WoundState(final ResourceString button)
        {
            Button = button;
            // Inside an enum constructor, this is the constant being built, so a single-argument
            // state is its own next state.
            NextState = this;
        }
        
        public final ResourceString Button;
        
        public final WoundState NextState;
        
        /**
         * Linear search by reference equality on the label; returns null when no state carries the
         * given label.
         */
        public  static WoundState getNextWoundState(ResourceString button)
        {
            for(WoundState state : WoundState.values())
            {
                if(state.Button == button)
                    return state.NextState;
            }
            return null;
        }
    };
    
    /**
     * Uses a helper the caller already built, so no transaction is opened here.
     */
    public WoundDocumentPresenter(final PCState pcstate, WoundHelper helper)
    {
        super(pcstate);
        init(helper);
    }
    
    /**
     * Builds its own helper between beginTransaction and commitTransaction so the helper's loading
     * runs inside one transaction; read-only is set before init.
     */
    public WoundDocumentPresenter(final PCState pcstate, boolean readyOnly)
    {
        super(pcstate);
        _readyOnly = readyOnly;
        _db.beginTransaction();
        WoundHelper helper = new WoundHelper(_db, _pcstate);
        init(helper);
        _db.commitTransaction();
    }
    
    private void init(WoundHelper helper)
    {
        _helper = helper;
        // The summary questions fix the question columns and their order for every row that
        // showInfo builds.
        _listQuestion = helper.getSummaryQuestions();
        
        // Example: a patient with two inactive and no active wounds starts with inactive wounds
        // shown, so the table is not empty on first open.
        if (!_helper.hasActiveWounds() && _helper.hasInactiveWounds())
        {
            _activeOnly = false;
        }
        
        _currentAction = WoundState.AddNewWound;
    }
    
    @Override
    protected void onCreated(IBaseView view, OrientationType ot)
    {
        // The view is cast to ITouchView because the image canvas calls need it; refreshScreen can
        // only run once _view exists.
        super.onCreated(view);
        _woundGuyView = (ITouchView)view;
        refreshScreen();
    }
    
    @Override
    public void onMenuSetup()
    {
        // Title and enabled state are computed here once; refreshScreen keeps both in step after
        // each toggle.
        _view.setupMenuItem(MENU_SHOW_HIDE_INACTIVE, MENU_SHOW_HIDE_INACTIVE, 0, getInactiveMenuTitle(), 0, isInactiveMenuEnabled());
    }
    
    private boolean isInactiveMenuEnabled()
    {
        // Enabled when there are inactive wounds to reveal, or when they are already shown so the
        // user can hide them again.
        return _helper.hasInactiveWounds() || !_activeOnly;
    }
    
    private String getInactiveMenuTitle()
    {
        return _activeOnly ? "Show Inactive Wounds" : "Hide Inactive Wounds";
    }
    
    @Override
    public boolean onOptionsItemSelected(int itemID)
    {
        if (itemID == MENU_SHOW_HIDE_INACTIVE)
        {
            // Toggling rebuilds both the image zones and the table, since both filter on
            // _activeOnly.
            _activeOnly = !_activeOnly;
            refreshScreen();
            return true;
        }
        
        return super.onOptionsItemSelected(itemID);
    }
    
    public void setReadyOnly(boolean isReadyOnly)
    {
        _readyOnly = isReadyOnly;
    }
    /**
     * This is called when a request comes back from one of the other wound views and requires
     * the data to be reloaded
     */
    public void reloadAllTheThings()
    {
        // The helper reload runs inside a transaction before the screen is redrawn from the new
        // data.
        _db.beginTransaction();
        _helper.reload();
        _db.commitTransaction();
        refreshScreen();
    }
    
  
    /**
     * showWounds must run before showInfo because it may choose _currentParent, which the details
     * helper filters on; it also runs after showSummaryWoundGuy so an empty summary can override
     * the panel visibility set there.
     */
    public void refreshScreen()
    {       
        showSummaryWoundGuy();
        showControls();
        showWounds();
        showInfo();
        _view.setEnableMenuItem(MENU_SHOW_HIDE_INACTIVE, isInactiveMenuEnabled());
        _view.changeMenuItemText(MENU_SHOW_HIDE_INACTIVE, getInactiveMenuTitle());
    }
    
    @Override
    public void onDropDownItemSelected(int position, int textViewId, String text, long selectedId)
    {
        // position indexes _topParentList directly because showWounds filled the drop-down from
        // that list in the same order.
        setCurrentParent(_topParentList.get(position));
        refreshScreen();
    }
    
    public void setCurrentParent(AnatomicalLocations location)
    {
        _currentParent = location;
        // Only the image is reloaded here; zones and table are redrawn by the caller's
        // refreshScreen or by the rest of showWounds.
        showSummaryWoundGuy();
    }
    
    public void showSummaryWoundGuy()
    {   
        // The left panel is hidden in the details view because each picture row draws its own
        // image.
        _view.setVisible(LEFT_LAYOUT_ID, _detailsView ? VisibilityType.GONE : VisibilityType.VISIBLE);
        if (!_detailsView && _currentParent != null)
        {
            // The main image is display only; zones are set on it later by showWounds.
            _woundGuyView.setTouchable(CANVAS, false);
            _woundGuyView.loadImage(CANVAS, _currentParent.getImageName(), 100);
        
        }
    }
    
    
    public void showWounds()
    {        
        // The summary is fetched again on each call so reloads and toggles are picked up.
        _woundSummaryList = _helper.getSummary();
        if (_woundSummaryList.isEmpty())
        {
            // With no wounds the panel is hidden and the drop-down and zones are left as they
            // were.
            _view.setVisible(LEFT_LAYOUT_ID, VisibilityType.GONE);
            return;
        }
        _topParentList.clear();
        
        HPolyStruct polyStruct = new HPolyStruct();
        // Filled lazily on the first wound that passes the filters, because _currentParent may
        // only be set inside this loop.
        Integer currentParentId = null;
        for(WoundSummaryItem item : _woundSummaryList)
        {
            PatientICCWounds wound = item.getWound();
            if (_activeOnly && !wound.isWoundActive())
            {
                continue;
            }
            
            
            Integer locationId = wound.getAnatomicalLocation();
            AnatomicalLocations anatomicalLocation = _helper.getAnatomicalLocation(locationId);
            
            List<Integer> hierarchyList = anatomicalLocation.getHierarchyList();
            // A wound whose location has no hierarchy gets neither a zone nor a drop-down entry.
            if (hierarchyList.isEmpty())
                continue;
            Integer topHierarchyId = hierarchyList.get(0);
            AnatomicalLocations topAnatomicalLocation = _helper.getAnatomicalLocationByHierarchy(topHierarchyId);
            
            
            // The first visible wound with a known top view chooses the initial parent;
            // setCurrentParent also loads its image.
            if (_currentParent == null)
            {
                if (topAnatomicalLocation == null)
                {
                    Logger.warning(logTag(), "Unable to find top view: " + topHierarchyId);
                    continue;
                }
                setCurrentParent(topAnatomicalLocation);
            }
            
            if (currentParentId == null)
            {
                // The first hierarchy id is the top-level id; ids are compared with equals below
                // because they are Integer objects.
                currentParentId = _currentParent.getHierarchyList().get(0);
            }
            
            // Keeps first-seen order with no duplicates, so drop-down entries follow the summary
            // order.
            if (topAnatomicalLocation != null && !_topParentList.contains(topAnatomicalLocation))
            {
                _topParentList.add(topAnatomicalLocation);
            }
            
            // Only wounds under the currently shown top view get a zone on the image
            if (currentParentId.equals(topHierarchyId))
            {
                // Top-level boxes are used here, whereas picture rows use parseBoundingBox; a null
                // polygon is ignored by HPolyStruct.add.
                HPolygon hPolygon = WoundGuyPresenter.parseBoundingBoxForTopLevel(anatomicalLocation);
                if (hPolygon != null)
                    hPolygon.setShowCenterX(true);
                // showLabel is false, so zones on the main image are drawn without wound number
                // labels.
                polyStruct.add(hPolygon, wound.getWoundNumberDisplayed(), false);
            }
        }
        
        _woundGuyView.setZones(CANVAS, polyStruct.getPolyList());
        
        // If the current parent no longer has visible wounds, the first listed top view becomes
        // current and the pass repeats. Example: the parent shows only an inactive wound and
        // inactive wounds get hidden; the list becomes [Front], Front is chosen, and the second
        // pass builds zones and the drop-down for Front.
        if (_currentParent != null && _topParentList.contains(_currentParent))
        {
            List<String> dropDownList = new ArrayList<String>();
            // Defaults to the first entry; the match uses reference equality while contains above
            // uses equals.
            int selectedIndex = 0;
            for(int i=0; i<_topParentList.size(); i++)
            {
                AnatomicalLocations anatomicalLocation = _topParentList.get(i);
                dropDownList.add(anatomicalLocation.getShortDescription());
                if (anatomicalLocation == _currentParent)
                    selectedIndex = i;
            }
            
            if(!dropDownList.isEmpty())
            {
                _view.setDropDownListItems(DROP_DOWN_SELECT_VIEW, dropDownList, selectedIndex, true);
            }
        }
        else if (!_topParentList.isEmpty())
        {
            setCurrentParent(_topParentList.get(0));
            showWounds();
        }
        
    }
    
    
    
    public void showInfo()
    {        
        _woundSummaryList = _helper.getSummary();
        
        // Rows are removed first so each call rebuilds the table from scratch.
        _view.removeTableRows(TABLE_ID);
        if (_woundSummaryList.isEmpty())
        {
            // The placeholder row has no item, so pressing it reaches showWoundActions with null
            // and returns false.
            RowWoundPresenter row = new RowWoundPresenter(null, "No wounds", BLACK);                     
            _view.addTableRow(TABLE_ID, ROW_WOUND_LAYOUT_ID, false, null, ViewTypes.WoundGuyReportRowWound, row);
            return;
        }
        
        // A fresh helper per call, so the summary helper's title row flag starts over on each
        // rebuild.
        RowWoundHelperBase rowHelper = getRowWoundHelper();
        
        
        // Title order has to match the data columns: description, onset, visit, then one answer
        // per summary question in _listQuestion order.
        List<String> questionAnswerList = new ArrayList<String>();
        questionAnswerList.add("Location/Type");
        questionAnswerList.add("Onset");
        questionAnswerList.add("Visit");
        
        for(WoundQuestions wq : _listQuestion)
        {
            questionAnswerList.add(wq.getquestionshorttext());
        }
        
        // Titles are stored before any createRow call because the row helpers read _titleList; the
        // same list is then reused as a per-row buffer.
        createRowTitle(questionAnswerList);
        questionAnswerList.clear();
        for(int j=0; j<_woundSummaryList.size(); j++)
        {
            WoundSummaryItem item = _woundSummaryList.get(j);
            PatientICCWounds wound = item.getWound();
            
            boolean active = wound.isWoundActive();
            if (_activeOnly && !active)
                continue;
            
            // The summary layout shows every location; the details layout keeps only wounds under
            // the current top-level parent.
            if (!rowHelper.showAllWoundLocations() && !item.hasParent(_currentParent))
                continue;
            
            int style = BLACK;
            
            // Colour is only graded for active wounds during a visit; all other rows stay BLACK.
            if (active && _pcstate.isInVisit())
            {
                if (_helper.isDocumentationComplete(wound))
                    style = BLUE;
                else
                    style = item.isCompletionRequired() ? RED : ORANGE;
            }
            
            HDateTime onset = item.getWound().getOnsetDate();
            String onsetText = onset != null ? HDateTime.DateFormat_MDY.format(onset) : "";
            questionAnswerList.add(onsetText);
            
            QuestionAndAnswerSet set = item.getLatestQuestionAndAnswerSet();
            // Example: a wound with a recorded answer set is described from that set; a wound with
            // no set is described from the wound and its latest history.
            String description = set != null ? _helper.getWoundDescription(set) : _helper.getWoundDescription(item.getWound(), item.getLatestWoundHistory(), false);
            RowWoundInfo rowInfo = new RowWoundInfo(item , style, description);
            

            HDateTime visit = set != null ? set.getDate() : null;
            String visitText = visit != null ? HDateTime.DateFormat_MDY.format(visit) : "";
            questionAnswerList.add(visitText);
                       
            // Stays null when no answer set exists, so every question then falls to the branch
            // that checks canBeChanged.
            List<? extends IWoundQuestionAndAnswer> questionsAndAnswersList = set != null ? set.getQuestionAndAnswerList() : null; 
            
            for(WoundQuestions wq : _listQuestion)
            {
                // A question with a null id is treated as id 0 when matched against answers.
                int nQuestionId = wq.getQuestionID() != null ? wq.getQuestionID() : 0;
                boolean bFound = false;
                if (questionsAndAnswersList != null)
                {
                    for(IWoundQuestionAndAnswer currentQandA : questionsAndAnswersList)
                    {
                        if (currentQandA.getQuestionID() == nQuestionId)
                        {
                            String strAnswer = currentQandA.getanswer();                   
                            questionAnswerList.add(strAnswer);
                            bFound = true;
                            break;
                        }
                    }
                    
                    // The set has answers but none for this question, so it is shown as "NA".
                    if (!bFound && questionsAndAnswersList.size() > 0)
                    {
                        questionAnswerList.add("NA");
                        bFound = true;
                    }
                }
                
                // Example: with no answer set, a wound that can no longer be changed shows "NA"
                // and an editable wound shows a blank cell waiting to be filled.
                if (!bFound)
                {
                    if (!wound.canBeChanged())
                        questionAnswerList.add("NA");
                    else
                        questionAnswerList.add("");
                }
            }
            
            
            // setColumns copies the buffer, so clearing it afterwards does not empty the row.
            rowInfo.setColumns(questionAnswerList);
            rowHelper.createRow(rowInfo);
           
            questionAnswerList.clear();
        }
        // Only the details helper does work here, because it buffers rows and builds its picture
        // rows at the end.
        rowHelper.done();
    }
    
    public void createRowTitle(List<String> titleList)
    {
        // Copied so that clearing the caller's buffer afterwards keeps the titles intact.
        _titleList = new ArrayList<String>(titleList);
    }
    
    @Override
    public void childFinished(IBasePresenter bp)
    {
        // Adding a wound takes two steps: WoundGuy saved with a location opens WoundAddNew, and a
        // saved WoundAddNew reloads all data. WoundActions refreshes the screen with any result,
        // without a reload.
        if (bp instanceof WoundGuyPresenter && bp.getResultCode() == ResultCodes.Save.Code)
        {
            AnatomicalLocations location = ((WoundGuyPresenter)bp).getSelectedLocation();
            WoundAddNewPresenter next = new WoundAddNewPresenter(_pcstate, _helper, location);
            _view.startView(ViewTypes.WoundAddNew, next);
        }
        else if (bp instanceof WoundAddNewPresenter && bp.getResultCode() == ResultCodes.Save.Code)
        {
            reloadAllTheThings();
        }
        else if (bp instanceof WoundActionsPresenter)
        {
            refreshScreen();
        }
    }
    
    
    @Override
    public boolean onButtonPressed(int id)
    {
        switch (id)
        {
        case BUTTON_ADD_WOUND:
            addNewWound();   
            break;
        case BUTTON_SHOW_DETAILS:
            // Switches between the summary and details layouts; refreshScreen rebuilds the table
            // with the other helper.
            _detailsView = !_detailsView;
            refreshScreen();
            break;
        }      
        // Returns true for every id, including ones not handled here.
        return true;
    }
    
    
    public void showControls()
    {
        if (_helper.hasWounds())
        {
            _view.setVisible(BUTTON_SHOW_DETAILS, VisibilityType.VISIBLE);
            _view.setVisible(DROP_DOWN_SELECT_LAYOUT, VisibilityType.VISIBLE);
            _view.setText(BUTTON_SHOW_DETAILS, _detailsView ? "Summary" : "Details");
        }
        else
        {
            _view.setVisible(BUTTON_SHOW_DETAILS, VisibilityType.GONE);
            _view.setVisible(DROP_DOWN_SELECT_LAYOUT, VisibilityType.GONE);
        }
        
        // Only hides the add button; this method never makes it visible again.
        if (_readyOnly)
        {
            _view.setVisible(BUTTON_ADD_WOUND, VisibilityType.GONE);
        }
    }
    
    public RowWoundHelperBase getRowWoundHelper()
    {
        return  _detailsView ? new RowWoundHelperDetails() : new RowWoundHelperSummary();
    }
    
     

	private void addNewWound()
    {
        // The location chosen on the wound image screen comes back through childFinished.
        IBasePresenter next = new WoundGuyPresenter(_pcstate, _helper);
        _view.startView(ViewTypes.WoundGuy,next);
    }
    
    @Override
    public void onBackRequested()
    {
        // Read-only mode exits with no result code and no change to the visit item.
        if (_readyOnly)
        {
            closeView();
            return;
        }
        
        // With no wounds the visit item is left incomplete and the result is Cancel.
        List<WoundSummaryItem> woundSummaryList = _helper.getSummary();
        if (woundSummaryList.isEmpty())
        {
            setResultCode(ResultCodes.Cancel);
            setVisitItemComplete(false);
            closeView();
        }
        else
        {
            boolean nonHpcBasedWoundPresent = false;
            // Only wounds that require completion are checked. The first one with incomplete
            // documentation stops the loop: the user may exit with Cancel or stay on the screen.
            // If all of them are complete the result is Save, and the ICC item stays required only
            // when at least one such wound exists.
            for(WoundSummaryItem item : woundSummaryList)
            {
                if (item.isCompletionRequired())
                {
                    if (!_helper.isDocumentationComplete(item.getWound()))
                    {
                        // Mark the ICC item required while documentation is incomplete
                        VisitComponent iccComponent = VisitLayout.getItem(VisitActionsPresenter.getCheckListItems(), VisitItem.IntegumentaryCommandCenter);
                        if (iccComponent != null)                        
                            iccComponent.Required = true;
                        
                        ResourceString[] buttons = { ResourceString.ACTION_CANCEL, ResourceString.ACTION_EXIT };
                        // The dialog returns the button pressed, and the flow branches on that
                        // value.
                        ResourceString rs = _view.showMessageBox("Exit", "Wound documentation is not complete. Are you sure you want to exit?", buttons, IconType.QUESTION);
                        if (rs == ResourceString.ACTION_EXIT)
                        {
                            closeView();
                            setResultCode(ResultCodes.Cancel);
                            setVisitItemComplete(false);
                            markICCRequired(true);
                        }
                        return;
                    }
                    nonHpcBasedWoundPresent = true;
                }
            }
            setResultCode(ResultCodes.Save);
            setVisitItemComplete(true);
            markICCRequired(nonHpcBasedWoundPresent); // Required only when a wound that needs completion is present
            closeView();
        }
    }
    
    public void markICCRequired(boolean required)
    {
        // If the checklist has no ICC component, nothing is changed.
        VisitComponent iccComponent = VisitLayout.getItem(VisitActionsPresenter.getCheckListItems(), VISIT_ITEM);
        if (iccComponent != null)                        
            iccComponent.Required = required;        
    }

    
    
    /**
     * Returns false for a null item, which is the case for the "No wounds" row and for title rows.
     */
    private boolean showWoundActions(WoundSummaryItem item)
    {     
        if (item != null)
        {
            PatientICCWounds wound = item.getWound();
            if(_readyOnly)
            {
                // Read-only mode opens the wound report; otherwise the wound actions screen opens
                // and childFinished refreshes on return.
                WoundRecordReportPresenter woundRecordReportPresenter = new WoundRecordReportPresenter(_pcstate, _helper, wound);
                _view.startView(ViewTypes.WoundRecordReport , woundRecordReportPresenter);
            }
            else
            {
                showWoundActions(wound);
            }
            
            return true;
        }
        
        return false;
    }
    
    private void showWoundActions(IWound wound)
    {
        // The cast holds for the callers shown, which pass the wound of a summary item.
        PatientICCWounds patientICCWounds = (PatientICCWounds)wound;
        IBasePresenter next = new WoundActionsPresenter(_pcstate, _helper, patientICCWounds);
        _view.startView(ViewTypes.WoundActions, next);
    }
    
    
    
    // Builds the wound rows of the table for the summary or the details view
    public abstract class RowWoundHelperBase
    {
        /**
         * createRow runs once per qualifying wound in table order, and done runs once after the
         * last one.
         */
        public abstract void createRow(RowWoundInfo rowWoundInfo);
        
        public abstract boolean showAllWoundLocations();
        
        public void done()
        {
            
        }
    }
    
    
    
    // Lists every wound as a row of a single table
    public class RowWoundHelperSummary extends RowWoundHelperBase
    {        
        /**
         * The title row is added before the first wound row, so when no wound passes the filters
         * the table stays fully empty.
         */
        boolean _init = false;
               
        public RowWoundHelperSummary()
        {            
        }
        
        @Override
        public void createRow(RowWoundInfo rowWoundInfo)
        {
            if (!_init)
            {
                _init = true;
                // Columns of the outer table are stretched for the flat summary layout.
                _view.stretchTableRowColumns(TABLE_ID, true);
                RowColumnPresenter presenterTitle = new RowColumnPresenter(_titleList);
                _view.addTableRow(TABLE_ID, ROW_LAYOUT_TITLE_ID, false, null, ViewTypes.WoundGuyReportRowColumns, presenterTitle);
            }
            RowColumnPresenter presenter = new RowColumnPresenter(rowWoundInfo);
            _view.addTableRow(TABLE_ID, ROW_COLUMN_LAYOUT_ID, true, null,  ViewTypes.WoundGuyReportRowColumns, presenter); 
        }

        @Override
        public boolean showAllWoundLocations()
        {
            return true;
        }
    }
    
    
    /**
     * Buffers all rows, then emits one picture row per detail image, each followed by a divider.
     */
    public class RowWoundHelperDetails extends RowWoundHelperBase
    {
        List<RowWoundInfo> _woundInfoList = new ArrayList<RowWoundInfo>();
        
        public RowWoundHelperDetails()
        {            
        }
        
        @Override
        public void createRow(RowWoundInfo rowWoundInfo)
       {
               _woundInfoList.add(rowWoundInfo);
       }
    
        @Override
        public void done()
        {
            // Group the wounds by the detail image they are drawn on
            Map<AnatomicalLocations, List<RowWoundInfo>> detailedImageMap = new LinkedHashMap<AnatomicalLocations, List<RowWoundInfo>>();
            
            List<RowWoundInfo> rowWoundInfoList = null;
            for(RowWoundInfo currentInfo : _woundInfoList)
            {
                PatientICCWounds wound = currentInfo.getItem().getWound();
                AnatomicalLocations anatomicalDetailImage = _helper.getAnatomicalLocationDetailImage(wound.getAnatomicalLocation());
                                    
                // Wounds without a detail image are grouped under a null key. Example: wounds A on
                // heel, B on knee, C on heel give heel [A, C] then knee [B], in first-seen order.
                rowWoundInfoList = detailedImageMap.get(anatomicalDetailImage);
                if (rowWoundInfoList == null)
                {
                    rowWoundInfoList = new ArrayList<RowWoundInfo>();
                    detailedImageMap.put(anatomicalDetailImage, rowWoundInfoList);
                }
                rowWoundInfoList.add(currentInfo);
            }
            
  
            
            // The outer table is not stretched because each picture row stretches its own inner
            // table.
            _view.stretchTableRowColumns(TABLE_ID, false);
            
            for(Entry<AnatomicalLocations, List<RowWoundInfo>> currentEntry : detailedImageMap.entrySet())
            {
                RowPicturePresenter presenter = new RowPicturePresenter(currentEntry.getValue());
                _view.addTableRow(TABLE_ID, ROW_PICTURE_LAYOUT_ID, false, null, ViewTypes.WoundGuyReportRowDetailPicture, presenter);  
                _view.addTableRow(TABLE_ID, ROW_DIVIDER, false, null, null, null);  
            }
        }
        
    
        @Override
        public boolean showAllWoundLocations()
        {
            return false;
        }
    }
    
    
    /**
     * One details group: the detail image with numbered zones plus an inner table of that group's
     * rows.
     */
    public class RowPicturePresenter extends PCBasePresenter
    {
        List<RowWoundInfo> _woundInfoList;
        
        RowPicturePresenter(List<RowWoundInfo> woundInfoList)
        {
            _woundInfoList = woundInfoList;
        }
        
        @Override
        protected void onCreated(IBaseView view)
        {
            // The row's own view is cast because the row canvas needs the touch interface.
            ITouchView touch = (ITouchView)_view;
            touch.setTouchable(ROW_CANVAS, false);
            boolean showedOnImage = false;
            HPolyStruct polyStruct = new HPolyStruct();
            
            for(RowWoundInfo currentInfo : _woundInfoList)
            {
                PatientICCWounds wound = currentInfo.getItem().getWound();
                AnatomicalLocations anatomical = _helper.getAnatomicalLocation(wound.getAnatomicalLocation());
                
                // The image comes from the first wound whose detail image resolves; since the
                // group shares one detail image, it is loaded at most once.
                if (!showedOnImage)
                {
                    AnatomicalLocations anatomicalDetailImage = _helper.getAnatomicalLocationDetailImage(wound.getAnatomicalLocation());
                    if (anatomicalDetailImage != null)
                    {
                        showedOnImage = true;
                        touch.loadImage(ROW_CANVAS, anatomicalDetailImage.getImageName(), 100);
                    }
                }        
                               
                // Detail-level boxes with labels on, so wounds sharing a zone get their numbers
                // combined by HPolyStruct.
                HPolygon polygon = WoundGuyPresenter.parseBoundingBox(anatomical);
                if (polygon != null)
                    polygon.setShowCenterX(true);
                polyStruct.add(polygon, wound.getWoundNumberDisplayed(), true);
            }
            
            // Zones are set only when an image was loaded, so the null-image group gets its table
            // without zones.
            if (showedOnImage)
            {
                touch.setZones(ROW_CANVAS, polyStruct.getPolyList());
            }
            
            // Each inner table repeats the column titles before its own rows.
            RowColumnPresenter presenterTitle = new RowColumnPresenter(_titleList);
            _view.addTableRow(PICTURE_TABLE_ID, ROW_LAYOUT_TITLE_ID, false, null, ViewTypes.WoundGuyReportRowColumns, presenterTitle);
            
            for(RowWoundInfo currentInfo : _woundInfoList)
            {
                RowColumnPresenter presenter = new RowColumnPresenter(currentInfo);
                _view.addTableRow(PICTURE_TABLE_ID, ROW_COLUMN_LAYOUT_ID, true, null,  ViewTypes.WoundGuyReportRowColumns, presenter); 
            }
                     
            _view.stretchTableRowColumns(PICTURE_TABLE_ID, true);
        }
    }
    
    
    /**
     * Single-text row, used in showInfo only for the "No wounds" placeholder.
     */
    public class RowWoundPresenter extends PCBasePresenter
    {
        WoundSummaryItem _item;
        String _text;
        int _color;
        
        public RowWoundPresenter(WoundSummaryItem item, String text, int color)
        {
            _item = item;
            _text = text;
            _color = color;
        }
        
        @Override
        protected void onCreated(IBaseView view)
        {
            _view.setText(TEXT_WOUND_NAME, _text);
            _view.setTextColor(TEXT_WOUND_NAME, _color);
        }
        
        @Override
        public boolean onTableRowPressed(int row, int textBox, Object obj)
        {
            return showWoundActions(_item);
        }
    }
    
    
    /**
     * Holds one wound row: the summary item, the description for the first column, the colour and
     * the remaining column texts.
     */
    public class RowWoundInfo
    {
        WoundSummaryItem _item;
        String _description;
        int _style;
        List<String> _columns;
        
        public RowWoundInfo(WoundSummaryItem item, int style, String description)
        {
            _item = item;
            _style = style;
            _description = description;
        }

        public void setColumns(List<String> columns)
        {
            // Copied because showInfo clears and reuses the list it passes in.
            _columns = new ArrayList<String>(columns);
        }

        public WoundSummaryItem getItem()
        {
            return _item;
        }

        public List<String> getColumns()
        {
            return _columns;
        }
    }
    
    

    public class RowColumnPresenter extends PCBasePresenter
    {
        RowWoundInfo _info;
        WoundSummaryItem _item;
        List<String> _titleList;
        
        
        /**
         * This constructor builds a data row; the one taking titles builds a title row, and a
         * non-null _titleList selects title mode in onCreated.
         */
        RowColumnPresenter(RowWoundInfo info)
        {
            _info = info;
            _item  = info._item;
        }
        
        RowColumnPresenter(List<String> titleList)
        {
            _titleList = titleList;          
        }
        
        @Override
        protected void onCreated(IBaseView view)
        {
            if (_titleList != null)
            {      
                for(int i=0; i<_titleList.size(); i++)
                {
                    String str = _titleList.get(i);
                    int id = getColumnID(i);    
                    _view.setText(id, str);
                    _view.setVisible(id, VisibilityType.VISIBLE);
                }
                return;
            }
            
            _view.setText(TEXT_COLUMN1, _info._description);
            _view.setTextColor(TEXT_COLUMN1, _info._style);
            _view.setVisible(TEXT_COLUMN1, VisibilityType.VISIBLE);
            
            
            // The first column holds the description, the rest follow it
            for(int i=0; i<_info.getColumns().size(); i++)
            {
                String str = _info.getColumns().get(i);
                int id = getColumnID(i + 1);
                _view.setText(id, str);
                _view.setVisible(id, VisibilityType.VISIBLE);
                
            }
        }
        
        /**
         * Maps a zero-based column index to its text view; any index past 9 is logged and yields
         * view id 0.
         */
        private int getColumnID(int column)
        {
            switch(column)
            {
                case 0 : return TEXT_COLUMN1;
                case 1 : return TEXT_COLUMN2;
                case 2 : return TEXT_COLUMN3;
                case 3 : return TEXT_COLUMN4;
                case 4 : return TEXT_COLUMN5;
                case 5 : return TEXT_COLUMN6;
                case 6 : return TEXT_COLUMN7;
                case 7 : return TEXT_COLUMN8;
                case 8 : return TEXT_COLUMN9;
                case 9 : return TEXT_COLUMN10;
                                
                
                default:
                    Logger.error(logTag(), "Cannot write to row column " + column);
                    return 0;
            }
        }
        
        @Override
        public boolean onTableRowPressed(int row, int textBox, Object obj)
        {
            // For a title row _item is null, so the press is not handled.
            return showWoundActions(_item);
        }
    }
    
    
    /**
     * Collects polygons for one image with no duplicate ids, in first-added order, and builds
     * their wound number labels.
     */
    class HPolyStruct
    {
        Map<Integer, HPolygon> _polyMap = new HashMap<Integer, HPolygon>();
        List<HPolygon> _polyList = new ArrayList<HPolygon>();
        
        public void add(HPolygon polygon, int woundNumber, boolean showLabel)
        {
            if (polygon == null)
                return;
            
            // A later polygon with the same id is dropped and its label goes to the polygon stored
            // first.
            HPolygon current = _polyMap.get(polygon.id);
            if (current == null)
            {
                _polyList.add(polygon);
                _polyMap.put(polygon.id, polygon);
            }
            else
            {
                polygon = current;
            }
            
            if (showLabel)
            {
                // Example: wounds 2, 5 and 7 in one zone get their numbers joined by
                // Utilities.join; a fourth wound switches the label to "M".
                polygon.addLabel(woundNumber);
                // Four or more wounds in one zone are labelled "M"
                if (polygon.labels.size() < 4)
                    polygon.setLabel(Utilities.join(polygon.labels));
                else
                    polygon.setLabel("M");
            }
        }
        
        public List<HPolygon> getPolyList()
        {
            return _polyList;
        } 
    }
    
    
    /**
     * Each ulcer stage number carries the list of stage numbers it can display, looked up by
     * number. Example: 5 gives Ulcer5 with 6, 7, 2, 3, and 8 gives null.
     */
    enum DisplayedRestage
    {
        Ulcer1(1, 4, 5, 6, 7, 2, 3 ),
        Ulcer2(2, 4, 5, 6, 7, 3 ),
        Ulcer3(3, 4, 5, 6, 7, 2),
        Ulcer4(4, 5, 6, 7, 2, 3),
        Ulcer5(5, 6, 7, 2, 3),
        Ulcer6(6, 7, 2, 3),
        Ulcer7(7);
        
        /**
         * Through varargs, Ulcer7 passes no values and gets an empty array, not null.
         */
        DisplayedRestage(final int restage, final int... showing)
        {
            Number = restage;
            CanDisplay = showing;
        }
        
        public final int Number;
        public final int[] CanDisplay;
        
        public  static DisplayedRestage getRestagedUlcersToDisplay(final int number)
        {
            for(final DisplayedRestage item : DisplayedRestage.values())
            {
                if(item.Number == number)
                    return item;
            }
            return null;
        }
        
    }
}
