/*
 * Shows outcome measures in a list under two tabs, publicly reported and all, and each row has an
 * old answer, a new answer and a colored outcome. Counts and rows come from OutcomeMeasuresHelper,
 * chosen by _activeTabId, which onTabChanged updates between stopAdapter and startAdapter. The
 * Details menu item and a row click both open an OutcomeMeasuresReportPresenter, and a row click
 * passes that measure's ID. When the report finishes, childFinished does one of three things
 * depending on the report's flag and the user's answer: nothing, recalculating the helper's data
 * and staying open, or closing with a Cancel result.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.outcomemeasures.OutcomeMeasuresHelper;
import com.zenlano.pc.business.outcomemeasures.OutcomeMeasuresReportPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.OutcomeMeasures;

public class OutcomeAndProcessMeasuresPresenter extends PCBasePresenter
{
    /**
     * Tab IDs serve as values of _activeTabId; both tabs share the same content view and list.
     */
    public final static int TAB_HOST_ID = 1;
    public final static int PUBLICLY_REPORTED_MEASURES_TAB_ID = 0;
    public final static int ALL_MEASURES_TAB_ID = 1;
    public final static int TAB_CONTENT_HEADERS = 4;
    public final static int TAB_CONTENT_ID = 5;
    
    public final static int MEASURES_LISTVIEW = 2;
    public final static int MEASURES_LISTVIEW_ROW = 3;
    public final static int MEASURES_LISTVIEW_ROW_MEASURENAME_TEXTVIEW = 6;
    public final static int MEASURES_LISTVIEW_ROW_OLDANSWER_TEXTVIEW = 7;
    public final static int MEASURES_LISTVIEW_ROW_NEWANSWER_TEXTVIEW = 8;
    public final static int MEASURES_LISTVIEW_ROW_OUTCOME_TEXTVIEW = 9;

    public final static int OPT_MENU_ITEM_DETAILS = 1;    
    
    /**
     * Starts on the publicly reported tab; the list callbacks read it to choose which helper list
     * to use.
     */
    private int _activeTabId = 0;
    public OutcomeMeasuresHelper _helper;
    
    public OutcomeAndProcessMeasuresPresenter(PCState pcstate)
    {
        super(pcstate);
        
        // The helper is built once and shared with every report presenter opened from here.
        _helper = new OutcomeMeasuresHelper(_db, pcstate);
    }

    @Override
    protected void onCreated(IBaseView view, OrientationType ot)
    {
        //Start tab
        setUpTabs();
        // The tabs are added before one is selected.
        _view.setCurrentTab(TAB_HOST_ID, _activeTabId);
    }
    
// **********************Overrides of base Presenter class***********    

    @Override
    public void setDefaultTitle()
    {
        _view.setTitle("Patient Outcomes");
    }

    @Override
    public void onMenuSetup()
    {
        setUpOptionsMenu();
    }

    @Override
    public void onTabChanged(int tabHostId, int newTabId)
    {
        // Events from other tab hosts are ignored.
        if (tabHostId != TAB_HOST_ID)
        {
            return;
        }

        onTabActive(newTabId);
    }
    
    private void onTabActive(final int newTabId)
    {
        // The list is stopped before the tab changes, so when it restarts it reads counts and rows
        // from the new tab's list.
        _view.stopAdapter(MEASURES_LISTVIEW);
        
        _activeTabId = newTabId;
        //refresh the current tab
        _view.startAdapter(MEASURES_LISTVIEW);
    }
    
    protected void setUpTabs()
    {
        _view.addTab(TAB_HOST_ID, PUBLICLY_REPORTED_MEASURES_TAB_ID, TAB_CONTENT_ID, "Publicly Reported");
        _view.addTab(TAB_HOST_ID, ALL_MEASURES_TAB_ID, TAB_CONTENT_ID, "All");
    }
    
    protected void setUpOptionsMenu()
    {
        _view.setupMenuItem(0, OPT_MENU_ITEM_DETAILS, 0, "Details",-1);
    }

    @Override
    public boolean onOptionsItemSelected(int menuItemID)
    {
        // The base handling runs first, and the method then reports every item as handled, known
        // or not.
        super.onOptionsItemSelected(menuItemID);

        switch (menuItemID)
        {
            case OPT_MENU_ITEM_DETAILS:
                
                // The report presenter is built while the progress indicator shows, and the
                // indicator is closed before the report view opens.
                _view.startWorkInProgress(ResourceString.outcome_measures_report_title.toString(), ResourceString.outcome_measures_report_message.toString());
                final OutcomeMeasuresReportPresenter o = new OutcomeMeasuresReportPresenter(_pcstate, _helper);
                _view.finishWorkInProgress();
                
                _view.startView(ViewTypes.OutcomeMeasuresReport, o);
                break;
        }
        
        return true;
    }
    
    //Abstract Method implements for list items
    
    
    private int getListItemCount()
    {
        switch(_activeTabId)
        {
            case PUBLICLY_REPORTED_MEASURES_TAB_ID:
                return _helper.getPubliclyReportMeasures().size();
                    
            case ALL_MEASURES_TAB_ID:
                return _helper.getAllMeasures().size();
        }
        
        // An unknown tab gives an empty list here, while getListItemData and onListItemClick throw
        // for it.
        return 0;

    }
    
    public ListHolder getOutcomeMeasureViewItem(OutcomeMeasures measures)
    {
        final ListHolder listHolder = new ListHolder(MEASURES_LISTVIEW_ROW);
        
        // A null measure gives a row with no texts set.
        if(measures!=null)
        {
            listHolder.setText(MEASURES_LISTVIEW_ROW_MEASURENAME_TEXTVIEW, Utilities.isNullOrEmpty(measures.getdescription()) ? "" : measures.getdescription());
            
            //NULL VALUES ARE NOT DISPLAYED
            if(measures.getM0Questions() !=null && measures.getM0Questions().size() == 1) 
            {
                String answer = measures.getM0Questions().get(0).getOldAnswer();     
                // XX in any letter case is shown as --, and null or empty answers show as blank.
                if("XX".equalsIgnoreCase(answer))
                {
                    answer = "--";
                }
                
                listHolder.setText(MEASURES_LISTVIEW_ROW_OLDANSWER_TEXTVIEW, Utilities.isNullOrEmpty(answer) ? "" : answer);
            }
            else
            {
                listHolder.setText(MEASURES_LISTVIEW_ROW_OLDANSWER_TEXTVIEW, "");
            }
           
            if(measures.getM0Questions() !=null && measures.getM0Questions().size() == 1)
            {
                String answer = measures.getM0Questions().get(0).getNewAnswer();

                if("XX".equalsIgnoreCase(answer))
                {
                    answer = "--";
                }                
                
                listHolder.setText(MEASURES_LISTVIEW_ROW_NEWANSWER_TEXTVIEW, Utilities.isNullOrEmpty(answer) ?  "" : answer);
            }
            else
            {
                listHolder.setText(MEASURES_LISTVIEW_ROW_NEWANSWER_TEXTVIEW, "");
            }
            
            listHolder.setTextHTML(MEASURES_LISTVIEW_ROW_OUTCOME_TEXTVIEW, getOutcomeAsHtmlText(measures.getOutcome()));
        }
        return listHolder;
    }
    
    protected String getOutcomeAsHtmlText(String text)
    {
        if(!Utilities.isNullOrEmpty(text))
        {
            // POS+ and NEG-, ignoring case, each get their own color value and any other text gets
            // a third; %s writes the int into the tag in decimal.
            final int color = text.equalsIgnoreCase("POS+")?34097:(text.equalsIgnoreCase("NEG-")?12321280:-532359);
            return String.format("<FONT COLOR='%s'>%s</FONT>", color, text);
        }
        // A null or empty outcome gives an empty string, so nothing is shown.
        return "";
    }
    
    private Object getListItemData(int position)
    {
    	switch(_activeTabId)
        {
	        case PUBLICLY_REPORTED_MEASURES_TAB_ID:
	            return getOutcomeMeasureViewItem(_helper.getPubliclyReportMeasures().get(position));
	        case ALL_MEASURES_TAB_ID:
	            return getOutcomeMeasureViewItem(_helper.getAllMeasures().get(position));
	        default: throw new RuntimeException("Unknown tab id: " + _activeTabId);
        }
    }
    
    private void onListItemClick(int position)
    {
    	Integer outmid;
        switch(_activeTabId)
        {
            case PUBLICLY_REPORTED_MEASURES_TAB_ID:
                // Reads the measure at the clicked position from the active tab's list, the same
                // one getListItemData showed there.
                outmid = _helper.getPubliclyReportMeasures().get(position).getoutmid();
                break;
            case ALL_MEASURES_TAB_ID:
                outmid = _helper.getAllMeasures().get(position).getoutmid();
                break;
            default: throw new RuntimeException("Unknown tab id: " + _activeTabId);
        }

        _view.startWorkInProgress(ResourceString.outcome_measures_report_title.toString(), ResourceString.outcome_measures_report_message.toString());
        // This constructor takes the clicked measure's ID, unlike the one used by the Details menu
        // item.
        final OutcomeMeasuresReportPresenter o = new OutcomeMeasuresReportPresenter(_pcstate, outmid, _helper);
        _view.finishWorkInProgress();
        
        _view.startView(ViewTypes.OutcomeMeasuresReport, o); 
    }
    
// *****************************IBasePresenter interface implementation****************************************    
    
    @Override
    public int getListItemCount(int listViewId)
    {
        switch (listViewId)
        {
            case MEASURES_LISTVIEW:
                return getListItemCount();
        }
        
        // MEASURES_LISTVIEW is the only ID handled; any other ID throws, and the two methods below
        // do the same.
        throw new RuntimeException("Undefined ListView ID: " + listViewId);
    }

    @Override
    public Object getListItemData(int listViewId, int position)
    {
        switch (listViewId)
        {
            case MEASURES_LISTVIEW:
                return getListItemData(position);

        }
        
        throw new RuntimeException("Undefined ListView ID: " + listViewId);
    }

    @Override
    public void onListItemClick(int listViewId, int position, Object item)
    {
        switch (listViewId)
        {
            case MEASURES_LISTVIEW:
                onListItemClick(position);
                return;
        }
        
        throw new RuntimeException("Undefined ListView ID: " + listViewId);
    }
    
    /*Refreshes the measures when the report asks for it, otherwise closes*/    
    @Override
    public void childFinished(final IBasePresenter childPresenter)
    {
        if(childPresenter instanceof OutcomeMeasuresReportPresenter)
        {
            // If the flag is false, nothing changes and this screen stays open.
            boolean recalculate = ((OutcomeMeasuresReportPresenter)childPresenter).getCalcuateReportFlag();
            if (!recalculate)
                return;

            // Save is set first. A Yes answer recalculates and keeps the screen open; any other
            // answer sets Cancel after it and closes.
            setResultCode(BasePresenter.ResultCodes.Save);
            //ask if they want to return to the report
            if (_view.showMessageBox("Would you like to return to the Outcome Measures Report again?",
            		new ResourceString[] {ResourceString.ACTION_YES, ResourceString.ACTION_NO}, 
            		IBaseView.IconType.QUESTION)
                == ResourceString.ACTION_YES)
            {
                recalculate();
                return;
            }
        }
        
        // Reached when the user does not answer Yes, or when the finished child is not a report.
        setResultCode(BasePresenter.ResultCodes.Cancel);
        
        _view.close();
    }
    
    private void recalculate()
    {
        _view.stopAdapter(MEASURES_LISTVIEW);
        _view.startWorkInProgress(ResourceString.outcome_measures_report_title.toString(), ResourceString.outcome_measures_report_message.toString());
        // The helper reloads while the list is stopped and the progress indicator shows, and the
        // list then restarts on the new data.
        _helper.refresh();
        _view.finishWorkInProgress();
        _view.startAdapter(MEASURES_LISTVIEW);
    }
}
