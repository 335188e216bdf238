package com.zenlano.pc.business.timetrackers;

import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.NonVisitTime;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for providing guidance regarding the overlap of the non-visit activity time being
 * entered with existing time slips.
 *
 */
public class NvaTimesGuidance
{
	protected IDatabase _db;
	private List<NonVisitTime> _nva =new ArrayList<NonVisitTime>();

	/**
	 * Constructor
	 * @param db The database object.
	 * @param nvaEvents The list of preexisting non visit activities.
	 */
	public NvaTimesGuidance(IDatabase db, List<NonVisitTime> nvaEvents)
	{
		_db = db;
		refreshNvaCache(nvaEvents);
	}

	/**
	 * Refresh the cached list of non-visit event with values specified.
	 *
	 * @param nvaEvents List of non visit time slips.
	 */
	public void refreshNvaCache(List<NonVisitTime> nvaEvents)
	{
		// The cache is cleared first so it holds exactly the given events. Later changes to the
		// caller's list do not reach it, and a null list throws.
		_nva.clear();
		_nva.addAll(nvaEvents);
	}
}
