package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.interfaces.IFilter;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

/**
 * Base Filter Class for the calendars
 *
 */
public class CalendarFilter implements IFilter 
{
    CalendarModel _model;
    
	/**
	 * Constructor
	 * 
	 * @param model
	 */
	public CalendarFilter(CalendarModel model)
	{
		this._model = model;
	}
	
	/**
	 * Currently, filter items are based on a patients calendar
	 * 
	 * Inheriting filters should override isAccepted(PatientCalendar calendar, ServiceCodes codes, VisitFormat format)
	 */
	@Override
	public boolean isAccepted(Object obj) 
	{
		// Only ClientCalendarEntry objects can pass. Deleted entries are always rejected before
		// any subclass rule runs.
		if (obj instanceof ClientCalendarEntry){
		
			ClientCalendarEntry item = (ClientCalendarEntry)obj;
			
			if (item.isDeleted()) return false;
			
			PatientCalendar calendar = item.getLW();
			ServiceCodes    codeInfo = _model.getServiceCode(calendar.getCodes());
			
			// With no matching service code, the hook still runs, but with a null code and a null
			// format.
			if (codeInfo != null)
				return isAccepted(calendar, codeInfo, VisitFormat.getVisitFormat(codeInfo.getPointCareFormat()));
			else
				return isAccepted(calendar, null, null);
		}
		else
			return false;
	}
	
	/**
	 * Now let the inheriting classes further filter the calendar entry
	 * 
	 * @param calendar
	 * 
	 * @return true if it will be let through the filter
	 */
	public boolean isAccepted(PatientCalendar calendar, ServiceCodes codes, VisitFormat format)
	{
		// The base filter accepts every non-deleted entry.
		return true;
	}
}
