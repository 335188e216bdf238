/*
 * Carries four session timestamps handed in at construction (last forced refresh effective date,
 * forced refresh effective date, last full refresh date and last renew date) and returns them
 * unchanged, running no queries of its own. With no setters, a new instance is needed when any of
 * them changes.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;

/***********************************************************************************************************************
 * Holds the database refresh and renew dates of the session.
 *
 */
public class FalconSessionDataSource extends BaseDataSource {


	private HDateTime _lastForceDBRefreshEffectiveDate;

	private HDateTime _forceDBRefreshEffectiveDate;

	private HDateTime _dbLastFullRefreshDate;

	private HDateTime _lastRenewDate;
	
	public FalconSessionDataSource(IDatabase db, IApplication app,
			HDateTime lastForceDBRefreshEffectiveDate,
			HDateTime forceDBRefreshEffectiveDate, HDateTime dbLastFullRefreshDate, HDateTime lastRenewDate) {
		
		// The base gets the database and application; no method here uses them.
		super(db, app);
		
		// Stored as given; null arguments are kept and returned as null.
		_lastForceDBRefreshEffectiveDate 	= lastForceDBRefreshEffectiveDate;
		_forceDBRefreshEffectiveDate 		= forceDBRefreshEffectiveDate;
		_dbLastFullRefreshDate 				= dbLastFullRefreshDate;
		_lastRenewDate						= lastRenewDate;
	}

	public HDateTime getLastForceDBRefreshEffectiveDate() {
		return _lastForceDBRefreshEffectiveDate;
	}

	public HDateTime getForceDBRefreshEffectiveDate() {
		return _forceDBRefreshEffectiveDate;
	}

	public HDateTime getDBLastFullRefreshDate() {
		return _dbLastFullRefreshDate;
	}

	/**
	 * Returns the value passed as lastRenewDate to the constructor.
	 */
	public HDateTime getDBLastRenewDate() {
		return _lastRenewDate;
	}
}
