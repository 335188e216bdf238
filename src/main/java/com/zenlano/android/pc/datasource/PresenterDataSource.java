/*
 * Wraps the injected database and application in a BaseDataSource for presenters, adding nothing
 * beyond the injectable constructor.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;

import javax.inject.Inject;

public class PresenterDataSource extends BaseDataSource
{
    @Inject
    public PresenterDataSource(IDatabase db, IApplication app) {
        super(db, app);
    }

}
