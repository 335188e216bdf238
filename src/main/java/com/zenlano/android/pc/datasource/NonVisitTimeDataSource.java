/*
 * Serves non-visit time data from the database, keeping small per-instance caches for service
 * lines, for the branches of one service line and for active time types, so repeated lookups skip
 * the query. Cached lists are replaced, not merged: a new key reloads the whole list, and the
 * no-argument getTimeTypes overwrites the time-type cache with the unfiltered list. Every other
 * getter runs its query on each call.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.NonVisitTimeQuery;
import com.zenlano.android.pc.db.query.NonvisitTimeTypesQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NonVisitTimeDataSource extends BaseDataSource
{
    private HashMap<Integer,String> _NonVisitTimeServiceLine;
    private List<String> _ServiceLineBranches;
    private List<NonvisitTimeTypes> _timeTypes;
    private String _timeTypesBranch;
    private Integer _serviceLineBranchesServiceLine;
    
    public NonVisitTimeDataSource(BaseDataSource ds)
    {
        super(ds);
    }
    
    public NonVisitTimeDataSource(IDatabase db, IApplication hchb)
    {
        super(db,hchb);
    }
    
    public IDatabase NVTDSGetDB()
    {
        return super.getDB();
    }
    
    public Map<Integer,String> LoadNonvisitTimeServiceLine()
    {
        // Loaded once per instance; nothing here clears this map, so later database changes are
        // not seen by this instance.
        if(_NonVisitTimeServiceLine == null)
            _NonVisitTimeServiceLine = new NonVisitTimeQuery(_db).loadAgentServiceLines();
        
        return _NonVisitTimeServiceLine;
    }
    
    public List<String> loadServiceLineBranches(int serviceLine)
    {
        // Reloads when nothing is cached or the requested service line differs from the cached
        // one: calling with 3 and then 3 runs one query, and a following call with 5 runs a second
        // query and replaces the list for 3.
        if (_ServiceLineBranches == null ||
            (_serviceLineBranchesServiceLine == null ||
             !_serviceLineBranchesServiceLine.equals(serviceLine)))
        {
            _serviceLineBranchesServiceLine = serviceLine;
            _ServiceLineBranches = NonvisitTimeTypesQuery.loadServiceLineBranches(_db, serviceLine);
        }
        return _ServiceLineBranches;
    }
    
    // Cached per branch; reloaded only when the branch changes
    public List<NonvisitTimeTypes> getTimeTypes(String localization, int discipline, int servline)
    {
        if (_timeTypes == null ||
            (_timeTypesBranch == null ||
             !_timeTypesBranch.equals(localization)))
        {
            _timeTypesBranch = localization;
            _timeTypes = NonvisitTimeTypesQuery.loadActive(_db,localization,discipline, servline);
        }
        return _timeTypes;
    }
    
    public List<NonvisitTimeTypes> getTimeTypes()
    {
        // Overwrites the cached list and clears _timeTypesBranch, so a later call with a
        // localization reloads the filtered list.
        _timeTypes = NonvisitTimeTypesQuery.loadActive(_db);
        _timeTypesBranch = null;
        return _timeTypes;
    }
    
    public NonvisitTimeTypes getTimeType(int id)
    {
        return NonvisitTimeTypesQuery.loadById(_db,id);
    }
    
    public List<NonVisitTime> getNonVisitTimes()
    {
        return new NonVisitTimeQuery(_db).loadNonVisitTime();
    }
    
    public List<NonvisitTimeTypes> getActiveNonVisitTimeTypes()
    {
        // Runs the same query as the no-argument getTimeTypes but does not store the result, so
        // the cached list and its branch stay as they were.
        return NonvisitTimeTypesQuery.loadActive(_db);
    }    
}
