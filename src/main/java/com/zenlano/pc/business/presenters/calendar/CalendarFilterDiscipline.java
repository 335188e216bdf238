/*
 * Narrows the base calendar filter to entries of one discipline, comparing the given code to the
 * entry's discipline without regard to case. Deleted entries and objects that are not calendar
 * entries are already rejected by CalendarFilter before this check runs.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

/**
 * Only let the calendar entries through that belong to the given discipline
 * 
 *
 */
public class CalendarFilterDiscipline extends CalendarFilter 
{
	private String _disciplineCode;
	
	public CalendarFilterDiscipline(CalendarModel model, String disciplineCode) 
	{
		super(model);
		this._disciplineCode = disciplineCode;
	}

	@Override
	public boolean isAccepted(PatientCalendar calendar, ServiceCodes codes, VisitFormat format) 
	{	
		// equalsIgnoreCase returns false for an entry with no discipline, so such entries are
		// filtered out.
		return _disciplineCode.equalsIgnoreCase(calendar.getDiscipline());
	}
}
