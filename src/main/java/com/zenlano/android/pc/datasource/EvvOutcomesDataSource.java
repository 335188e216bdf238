/*
 * Loads EVV outcomes for one csvid fixed at construction and caches the list after the first read,
 * while saves go straight to the database through a static call.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.EvvOutcomesQuery;
import com.zenlano.pc.interfaces.lw.EvvOutcomes;

import java.util.List;

public class EvvOutcomesDataSource extends BaseDataSource {

	private List<EvvOutcomes> mEvvOutcomes = null;

	private EvvOutcomesQuery mEvvOutcomesQuery;

	private int mCvsid;

	public EvvOutcomesDataSource(BaseDataSource dataSource, int csvid) {
		super(dataSource);
		
		mCvsid					= csvid;
		mEvvOutcomesQuery = new EvvOutcomesQuery(_db);
	}

	public List<EvvOutcomes> getEvvOutcomes() {

		// The first call queries and later calls return the same list; a null result leaves the
		// cache empty so the next call queries again. Saving does not clear this cache, so records
		// saved after the first read are missing from later results of this instance.
		if(mEvvOutcomes == null) {
			mEvvOutcomes = mEvvOutcomesQuery.loadByEvvOutcomesCsvid(mCvsid);
		}

		return mEvvOutcomes;
	}

	public void saveEvvOutcomes(EvvOutcomes answer){
		EvvOutcomesQuery.saveLW(_db,answer);
	}
}
