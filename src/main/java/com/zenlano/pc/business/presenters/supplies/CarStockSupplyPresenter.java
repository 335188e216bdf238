/*
 * Shows a filterable list of supply packages for car stock and lets the user tick packages, which
 * are collected for the caller. The constructor loads the rows through SupplyHelper, using a
 * SupplyFilter and the requested supply IDs. The view reads rows through getListItemCount and
 * getListItemData, and reports taps to onListItemClick. Ticks go first into a pending list, and
 * saveCache merges them into the confirmed list on save or, if the user agrees, before the
 * supply-type picker opens. A row counts as selected when either list holds a package with the
 * same SP_spid and vendorid, and saving requires at least one selected package.
 */
package com.zenlano.pc.business.presenters.supplies;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.SupplyFilter;
import com.zenlano.pc.business.SupplyHelper;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.SuppliesJoinSPJoinSPDRJoinSVInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Carstock Package selection
 *
 */
public class CarStockSupplyPresenter extends PCBasePresenter
{
    /**
     * Manages the collapsible filter section. It is bound to the view in onCreated and toggled
     * after a refresh or when the section bar is pressed.
     */
    protected DataEntrySectionHelper _sectionHelper;
    /**
     * Current filter criteria. Picker choices, search text and the formulary flag are written into
     * it, and it is passed on each reload.
     */
    private SupplyFilter _filters;
   
    /**
     * Rows shown in the list, indexed by list position. The whole list is replaced on each reload
     * and is never null once loadAvailablePackages has run.
     */
    private List<SuppliesJoinSPJoinSPDRJoinSVInfo> _pkgList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
    /**
     * Confirmed selections, returned by getSelectedPackages. Entries survive a reload because
     * matching uses SP_spid and vendorid, not object identity.
     */
    private List<SuppliesJoinSPJoinSPDRJoinSVInfo> _selectedPkgList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
    /**
     * Pending selections, which are clones of rows ticked since the last saveCache. saveCache
     * empties this list.
     */
    private List<SuppliesJoinSPJoinSPDRJoinSVInfo> _tempSelectedPkgList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
    
    public CarStockSupplyPresenter(final PCState pcState, final List<Integer> supplyIDList)
    {         
        super(pcState);
        
        // Must be assigned before loadAvailablePackages runs, because that method passes it to the
        // helper.
        _reqSupplyIDList = supplyIDList;
        
        _filters = new SupplyFilter(_db, _pcstate);
         
        _sectionHelper = new DataEntrySectionHelper(1050, 1051);
        _sectionHelper.addSection(SUPPLY_FILTER_SECTIONBAR, SUPPLY_FILTER_SECTIONBAR_ICON, SUPPLY_FILTER_SECTION, true);    
        
        // Loading here means the package count is already known when onCreated writes it into the
        // section bar.
        loadAvailablePackages(_filters);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        _view.setMaxLength(SUPPLY_FILTER_SEARCH_EDITTEXT, 30);
        
        _sectionHelper.setPresenterWithView(this);
        // The title carries the row count; for example, 12 loaded packages give the Supply_Filters
        // text followed by " (12)".
        _view.setText(SUPPLY_FILTER_SECTIONBAR_TEXT, ResourceString.Supply_Filters.toString() + String.format(" (%d)", _pkgList.size()));
        _view.setText(SUPPLY_FILTER_SUPPLY_EDITTEXT, _filters.getSelectedSupplyTypesAsDisplayString());
        _view.setText(SUPPLY_FILTER_VENDOR_EDITTEXT, _filters.getSelectedVendorsAsDisplayString());
        _view.setCheckButton(SUPPLY_FILTER_FORMULARY_CHECKBOX, _filters.FormularyOnly);
    }
    
     @Override
    public void onMenuSetup()
    {
        setUpOptionMenu();
    }
     
     protected void setUpOptionMenu()
     {        
         _view.setupMenuItem(0, OPT_MENU_ITEM_SAVE, 0, ResourceString.ACTION_SAVE.toString(), -1);
         _view.setupMenuItem(0, OPT_MENU_ITEM_DISCARD, 0, ResourceString.ACTION_DISCARD.toString(), -1);
         // The third item uses literal IDs. onOptionsItemSelected has no case for it, so its
         // selection falls through to the superclass.
         _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
     }
     
     public final List<SuppliesJoinSPJoinSPDRJoinSVInfo> getSelectedPackages()
     {
         return _selectedPkgList;
     }

     protected void loadAvailablePackages(SupplyFilter filter)
     {
          SupplyHelper helper = new SupplyHelper(_pcstate, _db);
          _pkgList = helper.getAvailableSupplyPackagesForCarStock(filter, _reqSupplyIDList);
          // A null result from the helper is replaced with an empty list, so getListItemCount
          // returns 0 and no call in this class reads a null list.
          if (_pkgList == null)
              _pkgList = new ArrayList<SuppliesJoinSPJoinSPDRJoinSVInfo>();
              
     }
     
     protected void saveCache()
     {
         // Merges pending into confirmed, skipping any package already confirmed under the same
         // SP_spid and vendorid. For example, with A and B pending and A already confirmed, only B
         // is added.
         for (SuppliesJoinSPJoinSPDRJoinSVInfo pkg : _tempSelectedPkgList)
         {
             boolean found = false;
             for (SuppliesJoinSPJoinSPDRJoinSVInfo p : _selectedPkgList)
             {
                if (p.getSP_spid().equals(pkg.getSP_spid())
                    && p.getvendorid().equals(pkg.getvendorid()))
               {
                   found = true;
               }               
             }
             if (!found)
             {
                _selectedPkgList.add(pkg);
             }
         }
         // Once the list is cleared, every ticked row lives only in the confirmed list until the
         // next tick.
         _tempSelectedPkgList.clear();
     }
     
     protected void onClickSupplyFilter()
     {
         // The question is asked only when there are pending ticks. Answering No keeps them
         // pending rather than discarding them.
         if (_tempSelectedPkgList.size() > 0)
         {
             ResourceString res = _view.showMessageBox(ResourceString.Supply_Filters_savechanges.toString(), 
                                        new ResourceString[] { ResourceString.ACTION_YES, ResourceString.ACTION_NO }, IBaseView.IconType.QUESTION);
             if (res == ResourceString.ACTION_YES)
             {
                 saveCache();
             }
         }
         
         List<PickerItem> selectedItems = _view.selectFromMultipleList(ResourceString.Supplies.toString(), ResourceString.Supply_Filters_selectsupplies.toString(), 
             _filters.getSupplyTypeAsPickerItems(), true);
         // A cancelled or empty pick leaves the previous supply-type choice unchanged. The display
         // text is refreshed in either case.
         if (selectedItems != null && selectedItems.size() > 0)
         {
             _filters.setSelectedSupplyTypes(selectedItems);
         }
         _view.setText(SUPPLY_FILTER_SUPPLY_EDITTEXT, _filters.getSelectedSupplyTypesAsDisplayString());
     }

     protected void onClickVendorFilter()
     {
         List<PickerItem> selectedItems = _view.selectFromMultipleList(ResourceString.Vendors.toString(), 
             ResourceString.Supply_Filters_selectvendors.toString(), _filters.getSupplyVendorAsPickerItems(), true);
         // As with supply types, an empty or null pick keeps the previously selected vendors.
         if (selectedItems != null && selectedItems.size() > 0)
         {
             _filters.setSelectedVendors(selectedItems);
         }
         _view.setText(SUPPLY_FILTER_VENDOR_EDITTEXT, _filters.getSelectedVendorsAsDisplayString());
     }

     /**
      * Copies the search text and formulary checkbox into the filter, then reloads. The list
      * adapter is stopped while _pkgList is replaced and restarted afterwards. Selections are kept
      * across the reload because they are matched by key.
      */
     protected void onClickRefreshFilter()
     {
         _view.stopAdapter(CARSTOCK_LISTVIEW);
         _filters.SearchText = _view.getEditText(SUPPLY_FILTER_SEARCH_EDITTEXT);
         _filters.FormularyOnly = _view.isChecked(SUPPLY_FILTER_FORMULARY_CHECKBOX);
         try
         {
             _view.startWorkInProgress("Refreshing Data");
             _view.stopAdapter(CARSTOCK_LISTVIEW);
             loadAvailablePackages(_filters);
             _view.startAdapter(CARSTOCK_LISTVIEW);
         }
         finally
         {
             // The finally block ends the progress indicator even if loading throws.
             _view.finishWorkInProgress();
         }
         _view.setText(SUPPLY_FILTER_SECTIONBAR_TEXT, ResourceString.Supply_Filters.toString() + String.format(" (%d)", _pkgList.size()));
         // Each refresh toggles the filter section once.
         _sectionHelper.toggleSection(SUPPLY_FILTER_SECTIONBAR);
         _view.startAdapter(CARSTOCK_LISTVIEW);
     }
     
     private void close(BasePresenter.ResultCodes code)
     {
         // The result code is stored before the view is closed.
         _resultCode = code.Code;
         _view.close();
     }
     
     /**
      * Searches the pending list first, then the confirmed list. It returns the stored entry, not
      * the argument, so toggleSelection can remove that exact object.
      */
     protected SuppliesJoinSPJoinSPDRJoinSVInfo findSelected(SuppliesJoinSPJoinSPDRJoinSVInfo pkg)
     {         
         for (SuppliesJoinSPJoinSPDRJoinSVInfo p : _tempSelectedPkgList)
         {
            if (p.getSP_spid().equals(pkg.getSP_spid())
                && p.getvendorid().equals(pkg.getvendorid()))
           {
               return p;
           }               
         }
         
         for (SuppliesJoinSPJoinSPDRJoinSVInfo p : _selectedPkgList)
         {
            if (p.getSP_spid().equals(pkg.getSP_spid())
                && p.getvendorid().equals(pkg.getvendorid()))
           {
               return p;
           }               
         }
         
         return null;
     }

     protected boolean isSelected(SuppliesJoinSPJoinSPDRJoinSVInfo pkg)
     {
         return findSelected(pkg) != null;
     }

     protected void toggleSelection(int position)
     {
         // The position indexes the current _pkgList, so it must come from the list built from
         // that list.
         SuppliesJoinSPJoinSPDRJoinSVInfo pkg = _pkgList.get(position);
         SuppliesJoinSPJoinSPDRJoinSVInfo result = findSelected(pkg);

         if (result != null)
         {
             // Removing from both lists unticks the row whether the match was pending or
             // confirmed.
             _selectedPkgList.remove(result);
             _tempSelectedPkgList.remove(result);
             _view.refreshList(CARSTOCK_LISTVIEW, position);
         }
         else
         {
             // A clone is stored, so the pending entry is a separate object from the row in
             // _pkgList.
             _tempSelectedPkgList.add((SuppliesJoinSPJoinSPDRJoinSVInfo)pkg.clone());
             _view.refreshList(CARSTOCK_LISTVIEW, position);
         }
     }
     
     protected boolean isValid()
     {
         // The merge runs before counting, so ticks that are still pending count toward the
         // minimum of one package.
         saveCache();
         if (_selectedPkgList.size() == 0)
         {
            _view.showNotification(ResourceString.SupplyCarStock_selectpackage.toString());
            return false;
         }
         return true;
     }
     
     @Override
     protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
     {
         // Any confirmed or pending selection makes cancelling ask whether to leave, save or stay.
         // With no selection, cancelling leaves directly.
         if (_selectedPkgList.size() > 0 || _tempSelectedPkgList.size() > 0)
             return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
         return IBasePresenter.CancelQueryBehavior.LEAVE;
     }    
     @Override
     public boolean onButtonPressed(int viewId)
     {
         switch (viewId)
         {
             case SUPPLY_FILTER_REFRESH_BUTTON:
             {
                 onClickRefreshFilter();
                 break;
             }
             case SUPPLY_FILTER_SUPPLY_EDITTEXT:
             {
                 onClickSupplyFilter();
                 break;
             }
             case SUPPLY_FILTER_VENDOR_EDITTEXT:
             {
                 onClickVendorFilter();
                 break;
             }
             case SUPPLY_FILTER_SECTIONBAR:
             {
                 _sectionHelper.toggleSection(SUPPLY_FILTER_SECTIONBAR);
                 break;
             }
         }
         // Returns false for every ID, including the ones handled above.
         return false;
     }
     
     @Override
     public boolean onOptionsItemSelected(final int menuItemID)
     {
         switch(menuItemID)
         {
             case OPT_MENU_ITEM_DISCARD:
             {
                 // Discard goes through onBackRequested, so the cancel behaviour above decides
                 // whether the user is asked.
                 onBackRequested();
                 return true;
             }
             case OPT_MENU_ITEM_SAVE:
             {
                 onSave();
                 return true;
             }
             default:
                 return super.onOptionsItemSelected(menuItemID);
         }
     }
    
    @Override
    public void onSave()
    {
        if (!isValid())
            return;
        // Closing happens only after validation has succeeded.
        close(BasePresenter.ResultCodes.Save);
    }
    
    @Override
    public Object getListItemData(int listId, int position)
    {
        final SuppliesJoinSPJoinSPDRJoinSVInfo pkg = _pkgList.get(position);
        ListHolder holder = new ListHolder(CARSTOCK_LISTVIEW_ROW_LAYOUT);
                   
        // checked / unchecked box image
        if (isSelected(pkg))
        {
            holder.setImage(CHECKBOX_IMAGEVIEW, 1020);
        }
        else
        {
            holder.setImage(CHECKBOX_IMAGEVIEW, 1021);
        }
        
        // Each nullable field is shown as an empty string when null, so no row displays the text
        // null.
        holder.setText(SUPPLYNAME_TEXTVIEW, pkg.getS_Description() == null ? "" : pkg.getS_Description());
        holder.setText(ITEMNUMBER_TEXTVIEW, pkg.getvendoritemnumber() == null ? "" : pkg.getvendoritemnumber());
        holder.setText(VENDOR_TEXTVIEW, pkg.getname() == null ? "" : pkg.getname());
        holder.setText(PKGDESC_TEXTVIEW, pkg.getSP_description() == null ? "" : pkg.getSP_description());
        holder.setText(UNITSPERPKG_TEXTVIEW, pkg.getunitsperpackage() == null ? "" : pkg.getunitsperpackage().toString()); 
        holder.setText(COSTPERPKG_TEXTVIEW, pkg.getcost() == null ? "" : pkg.getcost().toString());
        holder.setText(FORMULARY_TEXTVIEW, pkg.getformulary() == null ? "" : pkg.getformulary().toString());
        holder.setText(PAR_TEXTVIEW, pkg.getparlevel() != null ? pkg.getparlevel().toString() : "");
        // Each row can be picked when the list is in multi-select mode.
        holder.setSelectableInMultiSelectMode(true);
        return holder;
    }
    
    @Override
    public int getListItemCount(int listId)
    {
        return _pkgList.size();
    }
    
    @Override
    public void onListItemClick(int listId, final int position, final Object itemData)
    {
        // Selection is toggled by position, and itemData is not used.
        toggleSelection(position);
    }

    
    /**
     * Supply IDs from the caller, passed to the helper on every load.
     */
    private final List<Integer> _reqSupplyIDList;
    
    /**
     * Menu item IDs used by setUpOptionMenu and onOptionsItemSelected.
     */
    public final static int OPT_MENU_ITEM_SAVE = 1;
    public final static int OPT_MENU_ITEM_DISCARD = 2;
     
    /**
     * View element IDs for the filter section, passed to _view calls and to the section helper.
     */
    public final static int SUPPLY_FILTER_SECTIONBAR = 1;
    public final static int SUPPLY_FILTER_SECTIONBAR_TEXT = 2;
    public final static int SUPPLY_FILTER_SECTIONBAR_ICON = 3;
    public final static int SUPPLY_FILTER_SECTION = 4;
    public final static int SUPPLY_FILTER_SUPPLY_EDITTEXT = 5;
    public final static int SUPPLY_FILTER_VENDOR_EDITTEXT = 6;
    public final static int SUPPLY_FILTER_SEARCH_EDITTEXT = 7;
    public final static int SUPPLY_FILTER_FORMULARY_CHECKBOX = 8;
    public final static int SUPPLY_FILTER_REFRESH_BUTTON = 9;
    
    /**
     * IDs for the row layout's elements, which getListItemData fills, followed by the row layout
     * and list IDs.
     */
    public final static int CHECKBOX_IMAGEVIEW = 11;
    public final static int SUPPLYNAME_TEXTVIEW = 12;  
    public final static int ITEMNUMBER_TEXTVIEW = 17;
    public final static int VENDOR_TEXTVIEW = 18;
    public final static int PKGDESC_TEXTVIEW = 19;
    public final static int UNITSPERPKG_TEXTVIEW = 20;
    public final static int COSTPERPKG_TEXTVIEW = 21;
    public final static int FORMULARY_TEXTVIEW = 22;
    public final static int PAR_TEXTVIEW = 23;
    public final static int CARSTOCK_LISTVIEW_ROW_LAYOUT = 24;
    public final static int CARSTOCK_LISTVIEW = 25;
}
