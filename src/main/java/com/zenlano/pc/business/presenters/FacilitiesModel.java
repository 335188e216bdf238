/*
 * Exposes facilities by index from a data source, passing each lookup straight through and also
 * building a one-line address string.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.FacilitiesDataSource;
import com.zenlano.pc.interfaces.lw.Facilities;

public class FacilitiesModel 
{
    FacilitiesDataSource _dataSource;
    
    public FacilitiesModel(final FacilitiesDataSource dataSource)
    {
        _dataSource = dataSource;
    }
    
    public int getNumFacilities() { return _dataSource.getNumFacilities(); }
    public String getFacilityName(int i) { return _dataSource.getFacility(i).getname(); }  
    public Facilities getFacility(int i) { return _dataSource.getFacility(i); }
    public Integer getFacilityID(int i) { return _dataSource.getFacility(i).getF_id(); }
    
    /**
     * Null parts become empty and dashes are removed from the zip, then the parts join as street,
     * space, city, comma and space, state, space, zip. With every part null this yields a space, a
     * comma and two spaces; a zip of 12345-6789 becomes 123456789.
     */
    public String getFacilityAddress(int i) 
    {
        final StringBuilder sb = new StringBuilder();
        
        final Facilities facility = _dataSource.getFacility(i);
        
        final String street = facility.getF_street() == null ? "" : facility.getF_street();
        final String city = facility.getF_city() == null ? "" : facility.getF_city();
        final String state = facility.getF_state() == null ? "" : facility.getF_state();
        final String zip = facility.getF_zip() == null ? "" : facility.getF_zip().replace("-", "");
        
        sb.append(street)
                .append(" ")
                .append(city)
                .append(", ")
                .append(state)
                .append(" ")
                .append(zip);
        
        return sb.toString();
    }
    
    public String getFacilityPhone(int i) { return _dataSource.getFacility(i).gettelephone(); }
    public String getFacilityFax(int i) { return _dataSource.getFacility(i).getF_fax(); }

    
}
