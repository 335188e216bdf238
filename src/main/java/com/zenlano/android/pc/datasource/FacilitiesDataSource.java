/*
 * Loads a list of facilities once, in the constructor, picked by a FacilityListFilter, then serves
 * it as a whole list, by index or by count. The base is built from the database with a null
 * application.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FacilitiesQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.FacilityListFilter;
import com.zenlano.pc.interfaces.lw.Facilities;

import java.security.InvalidParameterException;
import java.util.List;

public class FacilitiesDataSource extends BaseDataSource
{
	/**
	 * Set only by initFacilities; if the query returns null, getFacility and getNumFacilities
	 * throw NullPointerException.
	 */
	List<Facilities> _facilities = null;
	public FacilitiesDataSource(IDatabase db, FacilityListFilter filterBy, int typeID, String namePart)
	{
		super(db,null);
		initFacilities(filterBy,typeID,namePart);
	}
	
	public List<Facilities> getAllFacilities()
	{
		return _facilities;
	}
	
	public Facilities getFacility(int index)
	{
		if(index < 0)
		{
			// Valid indexes run from 0 to size - 1; with 4 facilities, index 4 fails the range
			// check below.
			throw new InvalidParameterException("index must be greater than zero.");
		}
		if(index >= _facilities.size())
		{
			throw new InvalidParameterException("index out of range");
		}
		
		return _facilities.get(index);
	}

	public int getNumFacilities()
	{
		return _facilities.size();
	}
	
	private void initFacilities(FacilityListFilter filterBy, int typeID, String namePart)
	{
		// The constructor is the only caller and _facilities starts null, so the query always runs
		// exactly once.
		if(_facilities == null)
		{
			FacilitiesQuery query = new FacilitiesQuery(_db);
			
			// A null filterBy throws NullPointerException in the switch. Name uses only namePart,
			// Type only typeID, NameAndType both, and any other value loads all facilities
			// unfiltered.
			switch(filterBy)
			{
				case Name:
					_facilities = query.loadAllActiveByName(namePart);
					break;
				case NameAndType:
					_facilities = query.loadAllActiveByNameAndType(typeID, namePart);
					break;
				case Type:
					_facilities = query.loadAllActiveForType(typeID);
					break;
				default:
					_facilities = query.loadAllFacilities();
			}
		}
	}
}
