/*
 * Serves a fixed wound summary as a two-level list for a tabbed view. The constructor builds the
 * whole list up front: five groups, each holding seven child rows of label text. onCreated then
 * registers four location tabs, selects the remembered tab and starts the list adapter. After
 * that, the view pulls counts and row objects through the getListItem callbacks, and onTabChanged
 * records the user's selection so a later onCreated can restore it.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IListHolder;
import com.zenlano.interfaces.OrientationType;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class WoundSummaryReport2 extends PCBasePresenter
{
	/**
	 * Id of the outer list; the same value is passed to startAdapter, while the count and data
	 * callbacks ignore the id they receive.
	 */
	public static final int LIST_VIEW = 1;
	public static final int TAB_HOST_ID   = 2;
	/**
	 * Tab ids passed to addTab and setCurrentTab; TAB_ANT_ID is the tab selected by default.
	 */
	public static final int TAB_ALL_ID    = 0;
	public static final int TAB_POST_ID   = 2;
	public static final int TAB_RT_LAT_ID = 3;
	public static final int TAB_LT_LAT_ID = 4;
    public static final int TAB_ANT_ID = 1;
     public static final int TAB_CONTENT_ID = 10;
     
    /**
     * Layout and text ids: groups are built with GROUP_LAYOUT and have their title set under
     * GROUP_TEXT, and children use CHILD_LAYOUT and CHILD_TEXT the same way, so the view can match
     * each row to a layout and its text field.
     */
    public static final int GROUP_LAYOUT = 20;  //parent rows
    public static final int GROUP_TEXT = 21;
    public static final int CHILD_LAYOUT = 30; //child rows
    public static final int CHILD_TEXT = 31;
    
    /**
     * Holds the last tab reported by onTabChanged and starts at the Ant tab; onCreated reads it to
     * choose which tab to select.
     */
    public int _activeTabId = TAB_ANT_ID;
    public int _showingTabId = TAB_ANT_ID;
       
    
    /**
     * Outer holder whose entries are group ListHolders, each of which holds its child ListHolders;
     * every list callback indexes into this structure.
     */
    ListHolder             _listHolder  = null;
	
	public WoundSummaryReport2(PCState pcstate)
	{
		super(pcstate);
		
		// List of Rows
		_listHolder = new ListHolder(LIST_VIEW);
		
		// Row 0
		ListHolder group = new ListHolder(GROUP_LAYOUT);  // Group of 7 children
		_listHolder.addGroup(group);
		group.setText(GROUP_TEXT,"Lateral - Other");
    	// A new ListHolder is created before each addChild call, so the seven rows in a group are
    	// separate objects even though they share one variable.
    	ListHolder child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Onset: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Visit: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "LxWxD(cm): 11x11x1");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "SA(sq cm): 121");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Typ: open");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Amt: 4");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "% Gran: 10");

		// Row 1
		group = new ListHolder(GROUP_LAYOUT);  // Group of 7 children
		_listHolder.addGroup(group);
		group.setText(GROUP_TEXT,"Lateral - Other");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Onset: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Visit: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "LxWxD(cm): 11x11x1");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "SA(sq cm): 121");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Typ: open");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Amt: 4");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "% Gran: 10");

		// Row 2
		group = new ListHolder(GROUP_LAYOUT);  // Group of 7 children
		_listHolder.addGroup(group);
		group.setText(GROUP_TEXT,"Posterior - Coccyx");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Onset: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Visit: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "LxWxD(cm): 11x11x1");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "SA(sq cm): 121");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Typ: open");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Amt: 4");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "% Gran: 10");

		// Row 3
		group = new ListHolder(GROUP_LAYOUT);  // Group of 7 children
		_listHolder.addGroup(group);
		group.setText(GROUP_TEXT,"LEFT - TOE(S)");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Onset: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Visit: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "LxWxD(cm): 11x11x1");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "SA(sq cm): 121");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Typ: open");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Amt: 4");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "% Gran: 10");

		// Row 4
		group = new ListHolder(GROUP_LAYOUT);  // Group of 7 children
		_listHolder.addGroup(group);
		group.setText(GROUP_TEXT,"RIGHT - TOE(S)");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Onset: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Visit: 11/11/11");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "LxWxD(cm): 11x11x1");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "SA(sq cm): 121");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Typ: open");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "Drain Amt: 4");
    	child = new ListHolder(CHILD_LAYOUT);
    	group.addChild(child);
        child.setText(CHILD_TEXT, "% Gran: 10");

	}
    /**
     * Tabs have to be added before setCurrentTab can select one, and the order of the addTab calls
     * is the order in which they are registered.
     */
    @Override
    protected void onCreated(IBaseView view, OrientationType orientation)
    {
        super.onCreated(view, orientation);
        _view.addTab(TAB_HOST_ID, TAB_ANT_ID, TAB_CONTENT_ID, "Ant (1)");
        _view.addTab(TAB_HOST_ID, TAB_POST_ID, TAB_CONTENT_ID, "Post (0)");
        _view.addTab(TAB_HOST_ID, TAB_RT_LAT_ID, TAB_CONTENT_ID, "Rt Lat (1)");
        _view.addTab(TAB_HOST_ID, TAB_LT_LAT_ID, TAB_CONTENT_ID, "Lt Lat (0)");
        
        // Select another tab first so the active tab is freshly selected
        if (_activeTabId == TAB_ANT_ID)
            _view.setCurrentTab(TAB_HOST_ID, TAB_POST_ID);
        // With the default id 1, the view is first switched to Post (2) and then back to Ant (1);
        // any other saved id is selected with this single call.
        _view.setCurrentTab(TAB_HOST_ID, _activeTabId);

        // The adapter is started last, so it reads from a list that the constructor has already
        // filled.
        _view.startAdapter(LIST_VIEW);
    }
    
    /**
     * Only the selected tab id is stored; the view is not changed here, so the new value takes
     * effect the next time onCreated runs.
     */
    @Override
    public void onTabChanged(int hostTab, int selectedTab)
    {
        _activeTabId = selectedTab;
    }
    
	/**
	 * Number of groups, which is five as built by the constructor, whatever list id is asked for.
	 */
	@Override
	public int getListItemCount(final int id)
	{
		return _listHolder.size();
	}

	/**
	 * If getGroup gives null for the index, the group is reported as having zero children instead
	 * of the call failing.
	 */
	@Override
	public int getListItemCount(final int id, final int groupIndex)
	{
		final IListHolder list = _listHolder.getGroup(groupIndex);
		
		return list != null ? list.size() : 0;
	}

	/**
	 * Returns the group holder itself; the view reads its title text through GROUP_TEXT.
	 */
	@Override
	public Object getListItemData(final int id, final int groupIndex)
	{
		return _listHolder.getGroup(groupIndex);
	}

	/**
	 * Returns the child holder at the given group and child position; the view reads its text
	 * through CHILD_TEXT.
	 */
	@Override
	public Object getListItemData(final int id, final int groupIndex, final int childIndex)
	{
		return _listHolder.getChild(groupIndex, childIndex);
	}

}
