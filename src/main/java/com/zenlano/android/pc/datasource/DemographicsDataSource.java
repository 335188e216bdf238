package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.pc.interfaces.lw.Demographics;

public class DemographicsDataSource extends BaseDataSource {
	
	DemographicsQuery _demoquery; 

	public DemographicsDataSource(BaseDataSource basedatasource) {
		super(basedatasource);
		_demoquery = new DemographicsQuery(_db); 
	}
	
	/**
	 * Load the requested episode id demographics record
	 * 
	 * @return the loaded Demographics object
	 */
	public Demographics getDemographics(int episodeId) {
		// Not cached; each call reads the record for the given episode.
		return _demoquery.loadByDemographicsEpiid(episodeId);
	}
}
