package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;

import java.util.List;

/**
 * DemographicsBaseListPresenter includes code to avoid multiple implementations
 * of boilerplate MenuOptions, Adding, Editing, Removing elements from the
 * demographics list views
 * 
 */
public abstract class DemographicsBaseListPresenter extends PCBasePresenter
{
    public static final int DEMOGRAPHICS_LIST_VIEW = 1;

    public static final int DEMOGRAPHICS_LIST_EMPTY = 2;

    public static final int BUTTON_ADD = 8;

    protected static final int MENU_ADD = 1;

    protected static final int MENU_EDIT = 2;

    protected static final int MENU_DELETE = 3;

    /**
     * Must equal the number of MENU_ constants, because _menuLookup has one slot per shown item.
     */
    private static final int TOTAL_MENU_ITEMS = 3;

    private int[] _menuLookup = new int[TOTAL_MENU_ITEMS];

    /**
     * populateQueryData runs here, before subclass field initializers and constructor bodies, so
     * overrides must not rely on subclass fields.
     */
    public DemographicsBaseListPresenter(PCState pcstate)
    {
        super(pcstate);
        populateQueryData();
    }

    @Override
    public void onCreated(IBaseView view)
    {
        // checkListEmpty calls _view, so it can only run once the view exists.
        super.onCreated(view);
        checkListEmpty();
    }

    @Override
    public void onMenuSetup()
    {
        setupButtons();
    }

    @Override
    public void childFinished(IBasePresenter child)
    {
        if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            _view.stopAdapter(DEMOGRAPHICS_LIST_VIEW);
            checkListEmpty();
            _view.startAdapter(DEMOGRAPHICS_LIST_VIEW);
        }
    }

    /** Implemented by subclasses to make any adjustments to button visibility */
    protected abstract void setupButtons();

    /**
     * Implemented by subclass to populate ArrayList etc with Query Data
     */
    protected abstract void populateQueryData();

    /**
     * Shows either the list or the empty placeholder, based on getListItemCount.
     */
    public void checkListEmpty()
    {
        IBaseView.VisibilityType empty = IBaseView.VisibilityType.GONE;
        IBaseView.VisibilityType list = IBaseView.VisibilityType.VISIBLE;

        if (getListItemCount(DEMOGRAPHICS_LIST_VIEW) == 0)
        {
            empty = IBaseView.VisibilityType.VISIBLE;
            list = IBaseView.VisibilityType.GONE;
        }

        _view.setVisible(DEMOGRAPHICS_LIST_EMPTY, empty);
        _view.setVisible(DEMOGRAPHICS_LIST_VIEW, list);
    }

    /**
     * The caller advances to the next slot only when this returns true.
     */
    private boolean addMenu(String[] options, int current_available, boolean isActive, ResourceString menuItem, int menuID)
    {
        if (isActive)
        {
            options[current_available] = menuItem.toString();
            _menuLookup[current_available] = menuID;

            return true;
        }

        return false;
    }

    /**
     * Displays a context menu for the selected item allow the user to perform
     * the appropriate action on it. Eligible actions include Edit, Add and
     * Delete. Each action is processed by implemented child class.
     * 
     * @param position
     *            The currently selected list item. NOTE:This should be the raw
     *            index into the list (not actual item Id value from the
     *            underlying DB)
     */
    protected int longClickMenu(int position)
    {
        ResourceString[] menuResourceIds = new ResourceString[] { ResourceString.DIAG_MENU_ADD,
                ResourceString.DIAG_MENU_EDIT,
                ResourceString.DIAG_MENU_DELETE };

        List<Integer> activeMenuItems = getActiveMenuItems();

        // getActiveMenuItems must not return null. More than TOTAL_MENU_ITEMS entries would
        // overrun _menuLookup.
        String[] menu_options = new String[activeMenuItems.size()];

        int position_in_lookup = 0;
        for (Integer mid : activeMenuItems)
        {

    	    // MENU_ADD=1 maps to index 0, MENU_EDIT=2 to 1 and MENU_DELETE=3 to 2. An ID outside
    	    // 1..3 throws.
    	    int resourceindex = mid.intValue()-1; // This depends on ordering of MENU_ values and those in menuResourceIds;

    	    if (this.addMenu(menu_options, position_in_lookup, true, menuResourceIds[resourceindex], mid.intValue())){

    	    	++position_in_lookup;
    	    }
        }

        // Returns the chosen display index, or -1 when cancelled.
        return _view.showContextMenu(getMenuTitle(), menu_options);
    }

    /**
     * @return the context menu title
     */
    protected abstract String getMenuTitle();

    /**
     * @return a list of active menu items. IDs come from range of: [MENU_ADD,
     *         MENU_EDIT, MENU_DELETE]. Menu items will be displayed in the same
     *         order as returned.
     */
    protected abstract List<Integer> getActiveMenuItems();

    /**
     * This method is an event handler meant to handle the callback for when a
     * ListView list item is LONG clicked, long_click is a more intentional
     * action requiring the user to tap and hold on the item.
     */
    @Override
    public void onListItemLongClick(int list_id, int position, Object listItemData, long rowId)
    {
        int menuIndex = longClickMenu(position);

        if (menuIndex == -1)
        {
            // cancel
            return;
        }

        // Maps the display index back to the MENU_ ID stored by addMenu.
        int thisMenu = _menuLookup[menuIndex];

        switch (thisMenu)
        {
            case MENU_ADD:
                onAdd(position);
                break;

            case MENU_EDIT:
                onEdit(position);
                break;

            case MENU_DELETE:
                onDelete(position);
                break;

            default:
                // Do nothing.
                break;
        }
    }

    @Override
    public boolean onButtonPressed(int buttonid)
    {
        switch (buttonid)
        {
            case BUTTON_ADD:
                // Passes the last index, which is -1 when the list is empty.
                onAdd(getListItemCount(DEMOGRAPHICS_LIST_VIEW)-1);
                break;
        }

        return true;
    }

    @Override
    public void onListItemClick(int list_id, int position, Object listItemData)
    {
        onEdit(position);
    }

    protected abstract void onAdd(int position);

    protected abstract void onEdit(int position);

    protected abstract void onDelete(int position);
}
