/*
 * Builds a searchable tree of supply types, each with its matching supplies as children, and
 * returns the chosen type or types to the caller. A search reads the typed text, queries the
 * database while excluding the given vendors and packages, and rebuilds _menu, which the list
 * callbacks read back by position. A long press on any row offers to add that row's group as a
 * single result. The Add menu instead opens a multiselect screen on the groups not already added,
 * and childFinished takes its selection. Either path sets the Save result and closes the view.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.android.pc.db.query.SupplyTypesJoinSuppliesQuery;
import com.zenlano.android.pc.db.query.SupplyTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.MenuGroup;
import com.zenlano.pc.business.MenuItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.SupplyTypes;
import com.zenlano.pc.interfaces.lw.SupplyTypesJoinSupplies;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplyTypeSearchPresenter extends PCBasePresenter
{
	/**
	 * Groups for the tree, rebuilt on each search; the list callbacks index into it by group and
	 * child position.
	 */
	ArrayList<MenuGroup> 		_menu = new ArrayList<MenuGroup>();
	private String 				_searchText = "";

	private List<Integer>		_excludedVendorIds = null;
    private List<Integer>       _excludedSupplyPackageIds = null;
	/**
	 * Stays -1 until a group is selected through selectSupplyType.
	 */
	private int 				_selectedItemID = -1;
	private boolean 			_expanded = false;
	private String 				_selectedDescription = null;
	private List<SupplyTypesJoinSupplies> _supplyTypeList;
	/**
	 * Result map of supply type id to description; either filled with one entry from a single
	 * selection or replaced by the multiselect screen's selection.
	 */
	private Map<Integer, String> _supplyTypes = new HashMap<Integer, String>();

    // Supply type ids already added
    private List<Integer>       _alreadyAddedSupplyTypeList = null;

	//Data items
	//-----------------
	public static final int
		STS_TITLE = 1,
		STS_TREE = 2,
		STS_SEARCH = 3,
		STS_SEARCH_BUTTON = 4,
		STS_EXPAND = 5,
		STS_ITEM = 6,
		STS_ITEM_TEXT = 7,
        STS_NO_MATCH = 8,
		STS_GROUP = 9;

	public SupplyTypeSearchPresenter(
			final PCState pcstate,
			final List<Integer> excludedVendorIDs,
            final List<Integer> excludedSupplyPackageIds,
            final List<Integer> alreadyAddedSupplyTypeList0)
	{
		super(pcstate);

        _excludedSupplyPackageIds = excludedSupplyPackageIds;
		_excludedVendorIds = excludedVendorIDs;
        _alreadyAddedSupplyTypeList = alreadyAddedSupplyTypeList0;
	}

	@Override
	public void onCreated(IBaseView view) {
		super.onCreated(view);
		_view.setText(STS_TITLE, "Search Supplies and Packages");
		_view.setMaxLength(STS_SEARCH, 30);
	}

	public int getSupplyTypeID() {
		return _selectedItemID;
	}

	public String getSupplyTypeDescription() {
		return _selectedDescription;
	}

	public Map<Integer, String> getSupplyTypes() {
		return _supplyTypes;
	}

	private void onSearch() {
		// Stopping the adapter before clearing and refilling _menu and restarting it afterwards
		// keeps the tree from reading the list while it is rebuilt.
		_view.stopAdapter(STS_TREE);
		SupplyTypesJoinSuppliesQuery tree = new SupplyTypesJoinSuppliesQuery(_db);
		_supplyTypeList = tree.getBySearchAll(_searchText, _excludedVendorIds, _excludedSupplyPackageIds);
		_view.setVisible(STS_NO_MATCH, _supplyTypeList.size() == 0 ? IBaseView.VisibilityType.VISIBLE : IBaseView.VisibilityType.GONE);

		// Rows are merged into one group only while consecutive rows share a type id. For example,
		// rows (5, A, x), (5, A, y), (7, B, no supply) give group 5 with children x and y, and
		// then group 7 with no children.
		int lastSupplyTypeID = -1;
		MenuGroup mg = null;
		_menu.clear();
		for (SupplyTypesJoinSupplies tn : _supplyTypeList) {
			int id = tn.getST_SupplyTypeID();
			if (lastSupplyTypeID != id) {
				// The group being filled is stored only when the next id starts, so the last group
				// needs the add after the loop.
				if (mg != null) {
					_menu.add(mg);
				}
				// New Parent Group
				mg = new MenuGroup(tn.getST_SupplyTypeID(), tn.getST_Description(), null);
				lastSupplyTypeID = id;
			}

			// Rows with no joined supply still open a group but add no child, so a type with no
			// matching supplies shows as an empty group.
			if (mg != null && tn.getS_supplyTypeID() != null && tn.getS_Description() != null) {
					mg.add(MenuItem.createMenuItem(tn.getS_supplyTypeID(), tn.getS_Description(), 0));
			}
		}
		if (mg != null) {
			_menu.add(mg);
		}
		_view.startAdapter(STS_TREE);
	}

	private void selectSupplyType(MenuGroup group) {
		// A negative result from the one-entry context menu means nothing was chosen, so nothing
		// changes.
		if (_view.showContextMenu("", new String[]{"Add " + group.name()}) < 0) {
			return;
		}

        final int id = group.ID();

        if (!isAlreadyATypeInList(id)) {
            // If the type lookup returns null, the id is still kept and Save is still returned,
            // but the description stays null and the map gets no entry.
            _selectedItemID = id;
            SupplyTypes supplyType = new SupplyTypesQuery(_db).loadForSupplyTypeID(_selectedItemID);
            if (supplyType != null) {
                _selectedDescription = supplyType.getDescription();
                _supplyTypes.put(_selectedItemID, _selectedDescription);
            }
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        } else {
            _view.showMessageBox(String.format("The supply %s already exists for this episode or order.", group.name()));
        }
    }

	@Override
	public Object getListItemData(int listId, int groupPosition, int childPosition) {
		// The child row's data is the MenuItem at that position inside its group.
		MenuGroup groupSelected = _menu.get(groupPosition);
		return groupSelected._menuItems.get(childPosition);
	}

	@Override
	public int getListItemCount(int listId, int groupPosition) {
		return _menu.get(groupPosition)._menuItems.size();
	}

	@Override
	public Object getListItemData(int listId, int groupPosition) {
		return _menu.get(groupPosition);
	}

	@Override
	public int getListItemCount(int listId) {
		return _menu.size();
	}

	@Override
	public void onListItemLongClick(int listId, int groupPosition,
		Object data, long longClickId) {

		// A long press on a group or on one of its children both select the whole group; the
		// child's own data is not used.
		final MenuGroup group = _menu.get(groupPosition);
		selectSupplyType(group);
	}

	@Override
	public void onListItemLongClick(int listId, int groupPosition,
		int childPosition, Object data) {
		final MenuGroup group = _menu.get(groupPosition);

		selectSupplyType(group);
	}

    private boolean isAlreadyATypeInList(int id) {
        // If nothing has been added, just return false
        if (_alreadyAddedSupplyTypeList == null || _alreadyAddedSupplyTypeList.size() < 1) {
            return false;
        }

        for (Integer i: _alreadyAddedSupplyTypeList) {
            // The Integer is unboxed, so this compares the numeric id values.
            if (i == id) {
                return true;
            }
        }

        return false;
    }

	@Override
	public boolean onButtonPressed(int buttonId) {
		switch(buttonId)
		{
			case STS_SEARCH_BUTTON:
				onSearch();
				return true;
			case STS_EXPAND:
				onExpandCollapse();
				return true;
			default:
				return super.onButtonPressed(buttonId);
		}
	}

	@Override
	public void onIMEAction(int actionID, String data) {
		// 3 is the search IME action
		if (actionID == 3) {
			_view.hideSIP();
			onSearch();
		} else {
			super.onIMEAction(actionID, data);
		}
	}

	private void onExpandCollapse()
	{
		// Flips the state, then applies it to every group currently in _menu; the button label
		// then shows the opposite action.
		_expanded=!_expanded;
		for (int group = 0; group<_menu.size(); group++)
		{
			if (_expanded)
				_view.expandListViewGroup(STS_TREE, group);
			else
				_view.collapseListViewGroup(STS_TREE, group);
		}
		_view.setText(STS_EXPAND, _expanded?"Collapse All" : "Expand All");
	}

	@Override
	public boolean onTextEditChanged(int id, String text) {
		switch(id)
		{
		case STS_SEARCH:
			// Only stores the text; no query runs until the search button or the search IME
			// action.
			_searchText = text;
			return true;
		}

		return super.onTextEditChanged(id, text);
	}

	private static final int MENU_ADD = 20;
	@Override
	public boolean onOptionsItemSelected(int featureID)
	{
		switch(featureID)
		{
			case MENU_ADD:
				return onAdd();

			default:  return super.onOptionsItemSelected(featureID);
		}
	}

	@Override
	public void onMenuSetup()
	{
		_view.setupMenuItem(0, MENU_ADD, MENU_ADD, ResourceString.ACTION_ADD.toString(), -1);

		if (_pcstate.isInVisit())
			_view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
	}

	@Override
	public void childFinished(IBasePresenter childPresenter)
	{
        // Results from other child screens are ignored, as is a multiselect that ends without
        // Save.
        if (childPresenter instanceof SupplyTypeMultiselectPresenter) {
            final SupplyTypeMultiselectPresenter childSupplyType = (SupplyTypeMultiselectPresenter) childPresenter;
            if (childSupplyType.getResultCode() == BasePresenter.ResultCodes.Save.Code) {
                // Replaces any map from an earlier single selection instead of merging with it.
                _supplyTypes = childSupplyType.getSelectedSupplyTypes();
                setResultCode(BasePresenter.ResultCodes.Save);
                _view.close();
            }
        }
	}

	public boolean onAdd() {
		// _menu is empty before any search and after a search with no matches, and both cases only
		// show a notification.
		if (_menu.size() > 0) {
            // Groups whose id is already in the added list are left out, so the multiselect screen
            // offers only new types.
            final ArrayList<MenuGroup> available = new ArrayList<MenuGroup>();
            for (MenuGroup group : _menu) {
                if (!isAlreadyATypeInList(group.ID())) {
                    available.add(group);
                }
            }
            final IBasePresenter nextPresenter = new SupplyTypeMultiselectPresenter(_pcstate, available);
            _view.startView(ViewTypes.SupplyMultiAdd, nextPresenter);
		} else {
			_view.showNotification("There are no items to select");
		}
		// Always reports the menu action as handled, even when nothing could be offered.
		return true;
	}
}
