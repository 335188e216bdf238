/*
 * Adds no queries or state; it only passes the database and application to the base class.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;

public class PCWebBasePresenterDataSource extends BaseDataSource
{
	public PCWebBasePresenterDataSource(IDatabase db, IApplication hchb)
	{
	    super(db,hchb);
	}
}
