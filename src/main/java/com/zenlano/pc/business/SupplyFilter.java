/*
 * Holds the supply requisition filter state for one episode. This covers the supply types ordered
 * for it, the active vendors allowed for those types and the episode's filters, and the user's
 * selections among them. The constructor loads the lists once through init. Pickers are built from
 * those lists, and checked picker items are mapped back to ids by name.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.PatientSuppliesJoinedQuery;
import com.zenlano.android.pc.db.query.SupplyVendorFiltersQuery;
import com.zenlano.android.pc.db.query.SupplyVendorsQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.interfaces.lw.SupplyInfoTypes;
import com.zenlano.pc.interfaces.lw.SupplyVendors;

import java.util.ArrayList;
import java.util.List;

public class SupplyFilter
{
    public SupplyFilter(IDatabase db, PCState pcstate)
    {
        _db = db;
        _pcstate = pcstate;
        init();
    }

    private void init()
    {
        _orderedSupplyTypes = PatientSuppliesJoinedQuery.getOrderedSupplyTypes(_db, _pcstate.Episode.getEpiID());
        
        // Vendors are loaded only when the episode has ordered supply types, so _supplyVendors
        // stays null otherwise. setSelectedVendors and a non-empty vendor display need
        // hasOrderedSupplyTypes() to be true.
        if(_orderedSupplyTypes != null && _orderedSupplyTypes.size() > 0)
        {
            List<Integer> supplyVendorFilters = new SupplyVendorFiltersQuery(_db).getFilteredSupplyVendors(_pcstate.Episode.getServiceLineID(), _pcstate.Episode.getPayorSourceId(), _pcstate.Episode.getBranchCode(), _pcstate.Agent.getDisciplineId());
            _supplyVendors = new SupplyVendorsQuery(_db).loadActiveSupplyVendors(getOrderedSupplyTypeIDs(), supplyVendorFilters);
        }

        // Runs from the constructor after the field initializers, so the setting replaces the true
        // default.
        FormularyOnly = Settings.DEFAULTTOFORMULARYONLYINSUPPLYREQUISITIONS.getValueAsBoolean();
    }

    /**
     * An empty list stands for all entries. The setters also store an every-item selection as
     * empty.
     */
    public List<Integer> SelectedSupplyTypes = new ArrayList<Integer>(); 
    public List<Integer> SelectedVendors = new ArrayList<Integer>();

    public boolean FormularyOnly = true;
    public String SearchText = "";
    
    public boolean hasOrderedSupplyTypes()
    {
        return _orderedSupplyTypes != null && _orderedSupplyTypes.size() > 0;
    }
    
    /**
     * Selected ids with no matching loaded type are left out of the text.
     */
    public String getSelectedSupplyTypesAsDisplayString()
    {
        if(SelectedSupplyTypes.size() == 0)
            return "ALL";

        List<String> selected = new ArrayList<String>(SelectedSupplyTypes.size());
        
        for(Integer i : SelectedSupplyTypes)
            for(SupplyInfoTypes st : _orderedSupplyTypes)
                if(st.getSupplyTypeID().equals(i))
                {
                    selected.add(st.getDescription());
                    break;
                }

        return Utilities.join(selected);
    }
    
    public String getSelectedVendorsAsDisplayString()
    {
        if(SelectedVendors.size() == 0)
            return "ALL";

        List<String> selected = new ArrayList<String>(SelectedVendors.size());

        for(Integer vendroid : SelectedVendors)
            for(SupplyVendors vendor : _supplyVendors)
                if(vendor.getsvid().equals(vendroid))
                {
                    selected.add(vendor.getname());
                    break;
                }

        return Utilities.join(selected);
    }
    
    /**
     * With nothing selected every item comes back checked, matching the ALL meaning of an empty
     * list.
     */
    public List<PickerItem> getSupplyTypeAsPickerItems()
    {
        final List<PickerItem> items = new ArrayList<PickerItem>();

        if(_orderedSupplyTypes != null && _orderedSupplyTypes.size() > 0)
            for(SupplyInfoTypes order : _orderedSupplyTypes)
                items.add(new PickerItem(order.getDescription(), SelectedSupplyTypes.size() == 0 ? true : SelectedSupplyTypes.contains(order.getSupplyTypeID())));

        return items;
    }

    public List<PickerItem> getSupplyVendorAsPickerItems()
    {
        final List<PickerItem> items = new ArrayList<PickerItem>();

        if(_supplyVendors != null && _supplyVendors.size() > 0)
            for(SupplyVendors sv : _supplyVendors)
                items.add(new PickerItem(sv.getname(), SelectedVendors.size() == 0 ? true : SelectedVendors.contains(sv.getsvid())));

        return items;
    }

    /**
     * Names map back to ids by case-insensitive description match, taking the first match. For
     * example, with 3 ordered types and all 3 checked, the list holds 3 ids, equals the type count
     * and is cleared, which gives ALL.
     */
    public void setSelectedSupplyTypes(List<PickerItem> selectedTypes)
    {
        SelectedSupplyTypes.clear();

        for(PickerItem pi : selectedTypes)
        {
            if(!pi.Selected)
                continue;
            
            for(SupplyInfoTypes st : _orderedSupplyTypes)
            {
                if(pi.Name.equalsIgnoreCase(st.getDescription()))
                {
                    SelectedSupplyTypes.add(st.getSupplyTypeID());
                    break;
                }
            }
        }
        
        if(SelectedSupplyTypes.size() == _orderedSupplyTypes.size())
            SelectedSupplyTypes.clear();
    }
    
    /**
     * Works like setSelectedSupplyTypes but matches vendor names.
     */
    public void setSelectedVendors(List<PickerItem> selectedVendors)
    {
        SelectedVendors.clear();

        for(PickerItem pi : selectedVendors)
        {
            if(!pi.Selected)
                continue;

            for(SupplyVendors v : _supplyVendors)
            {
                if(pi.Name.equalsIgnoreCase(v.getname()))
                {
                    SelectedVendors.add(v.getsvid());
                    break;
                }
            }
        }

        if(SelectedVendors.size() == _supplyVendors.size())
            SelectedVendors.clear();
    }

    /**
     * Keeps the order of the ordered types and feeds the vendor query in init.
     */
    private List<Integer> getOrderedSupplyTypeIDs()
    {
        int count = _orderedSupplyTypes.size();
        List<Integer> results = new ArrayList<Integer>(count);

        for(int i = 0; i < count; i++)
            results.add(_orderedSupplyTypes.get(i).getSupplyTypeID());

        return results;
    }
    
    private IDatabase _db;
    private PCState _pcstate;
    
    private List<SupplyInfoTypes> _orderedSupplyTypes;
    private List<SupplyVendors> _supplyVendors;
}
