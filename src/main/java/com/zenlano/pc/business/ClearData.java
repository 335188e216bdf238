package com.zenlano.pc.business;

import java.util.HashMap;

/**
 * Static per-name flags telling screens whether their data must be reset.
 */
public class ClearData
{
	/**
	 * Internal storage of requires reset for each name
	 */
	static HashMap<String, Boolean> hm = new HashMap<String, Boolean>();

	/**
	 * Returned for names with no stored flag; false until resetAll takes effect
	 */
	static boolean state = false;
	
	/**
	 * The first call to resetAll is ignored
	 */
	static boolean first = true;
	
	/**
	 * Shared by all callers; a single value, not kept per name.
	 */
	static String title = "";
	
	public static String getTitle()
	{
		return title;
	}
	
	public static void setTitle(String t)
	{
		title = t;
	}
	
	/**
	 * For use in the activity, go ask if this one requires a reset
	 */
	public static boolean requiresReset(String name)
	{
		// Names cleared by resetAll fall back to the default state.
		Boolean b = hm.get(name);
		
		if ( b == null )
			return state;
		
		return b.booleanValue();
	}

	/**
	 * Marks the named entry as no longer requiring a reset
	 */
	public static void doneReset(String name)
	{
		// An explicit false overrides the default, even after resetAll has made the default true.
		hm.put(name, false);
	}

	/**
	 * For use by outer module, let it be known that this one requires a reset
	 */
	public static void reset(String name)
	{
		hm.put(name, true);
	}		

	/**
	 * Clears all flags and makes reset the default, except on the first call
	 */
	public static void resetAll()
	{
		// After the first call, every name not marked by doneReset reports true.
		if ( first)
			first = false;
		else
		{
			state = true;
			hm.clear();
		}
	}

}
