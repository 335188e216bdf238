/*
 * Holds one shared AllAnsweredMap, PossibleConflictList and ExistingConflicts for the visit csv in
 * use; the latter two are built on the same answered map. Asking for the answered map with a
 * different csv clears every FormRunner cache, including FormRunnerFactory's, before the map is
 * tagged with the new csv. For example, a map at csv 12 that is asked for csv 15 is emptied and
 * then set to 15.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Logger;
import com.zenlano.pc.business.PCState;

public class FormRunnerSingleton
{
    private FormRunnerSingleton()
    {
    }
    
    public static ExistingConflicts getExistingConflicts()
    {
        return SingletonHolder.instanceExistingConflicts;
    }
    
    public static AllAnsweredMap getAllAnsweredMap(final PCState pcstate)
    {
        return getAllAnsweredMap(pcstate.Visit.getCsvID());
    }

    public static AllAnsweredMap getAllAnsweredMap(int csvid)
    {
    	if (SingletonHolder.instanceAllAnsweredMap.getCsvID() != csvid)
    	{
    		clear();
    		SingletonHolder.instanceAllAnsweredMap.setCsvID(csvid);
    	}
    	
        return SingletonHolder.instanceAllAnsweredMap;
    }
    
    public static PossibleConflictList getPossibleConflictList()
    {
        return SingletonHolder.instancePossibleConflictList;
    }
    
    public static void clear()
    {
    	// Logs only when something was cached, but the clearing below always happens.
    	if (SingletonHolder.instanceAllAnsweredMap.isEmpty() == false || !FormRunnerFactory.isEmpty())
    		Logger.verbose("FormRunnerSingleton", "FormRunner cache cleared");
    	
        SingletonHolder.instanceAllAnsweredMap.clear();
        SingletonHolder.instanceExistingConflicts.clear();
        SingletonHolder.instancePossibleConflictList.clear();
        FormRunnerFactory.clear();
    }
    
    /*
     * Holder idiom: the instances are created on first access of the holder
     * class without needing synchronization on each call.
     */
    private static class SingletonHolder
    { 
        /**
         * Declared first because static fields initialise in textual order and the two fields
         * below receive this map.
         */
        public static final AllAnsweredMap instanceAllAnsweredMap = new AllAnsweredMap();
        public static final PossibleConflictList instancePossibleConflictList = new PossibleConflictList(instanceAllAnsweredMap);
        public static final ExistingConflicts instanceExistingConflicts = new ExistingConflicts(instanceAllAnsweredMap);
    }
}
