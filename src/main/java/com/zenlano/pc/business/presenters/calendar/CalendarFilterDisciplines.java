/*
 * Narrows the base calendar filter to entries whose discipline appears in a list of codes. The
 * match is exact and case-sensitive, unlike CalendarFilterDiscipline. The array is passed through
 * Utilities.nullToEmpty, and the list is rebuilt on every call.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Utilities;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.Arrays;
import java.util.List;

public class CalendarFilterDisciplines extends CalendarFilter 
{
	private String[] mDisciplineCodes;
	
	public CalendarFilterDisciplines(CalendarModel model, 
			String[] disciplineCodes) 
	{
		super(model);
		this.mDisciplineCodes = disciplineCodes;
	}
	
	@Override
	public boolean isAccepted(PatientCalendar calendar, ServiceCodes codes, VisitFormat format) 
	{	
		// Arrays.asList wraps the array without copying it, so later changes to the caller's array
		// change which disciplines pass.
		List<String> disciplineCodeList = Arrays.asList(
				Utilities.nullToEmpty(mDisciplineCodes));

		return disciplineCodeList.contains(calendar.getDiscipline());
	}

}
