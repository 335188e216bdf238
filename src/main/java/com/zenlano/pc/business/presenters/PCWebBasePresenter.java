/*
 * Gives web presenters the application database and a required PCState, both set at construction,
 * and builds a data source over that database on request.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.PCWebBasePresenterDataSource;
import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.business.WebBasePresenter;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;

import java.io.IOException;

/**
 * The base presenter for the web stuff. More or less adheres to the pocket chart conventions
 */
public class PCWebBasePresenter
    extends WebBasePresenter
{
    protected IDatabase _db;
	protected PCState _pcstate;

    public PCWebBasePresenter(PCState pcstate){
        try {
            _db = BusinessApplication.getApplication().getDatabase();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        if (pcstate == null){
            throw new RuntimeException("pcstate cannot be null");
        }
        _pcstate = pcstate;
    }

    /**
     * Each call creates a new data source; none is cached.
     */
    public BaseDataSource getDataSource(){
        return new PCWebBasePresenterDataSource(_db, getApplication());
    }
}
