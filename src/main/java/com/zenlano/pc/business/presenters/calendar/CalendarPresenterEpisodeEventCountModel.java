/*
 * Counts calendar events across the whole episode by summing each day's filtered count, using the
 * day list from the model's adapter. The list is fetched once and cached, and the HHA count
 * decides whether to remind about supervisory visits.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.IFilter;
import com.zenlano.pc.constants.DisciplineCodes;

import java.util.List;

/**
 * Presenter Model to help determine the count of events for the entire episode
 */
public class CalendarPresenterEpisodeEventCountModel {
	
	/**
	 * Loaded on first use and kept; later adapter changes are not picked up by this instance.
	 */
	private List<ICalendarDayInfo> _listDaysInEpisodeWithEvents = null;
	private final CalendarModel _model;
	
	public CalendarPresenterEpisodeEventCountModel(final CalendarModel model) {
		super();
		_model = model;
	}
	
	private List<ICalendarDayInfo> getDaysInEpisodeWithEvents() {
		if (_listDaysInEpisodeWithEvents == null)
			_listDaysInEpisodeWithEvents = _model.getAdapter().getDaysInEpisodeWithEvents();
		
		return _listDaysInEpisodeWithEvents;
	}
	
	/**
	 * Sums matching events over all days; for example, days with 2 and 1 matching events give 3.
	 */
	private int getCountForEpisode(IFilter filter) {
		int mediumCount = 0;
		
		for(ICalendarDayInfo calendarDayInfo : getDaysInEpisodeWithEvents()) {
			mediumCount += calendarDayInfo.getCount(filter);
		}
		
		return mediumCount;
	}
	
	/**
	 * True only when askSup is set and the episode has at least one HHA event.
	 */
	public boolean remindSupervisoryVisit(boolean askSup) {
		boolean ask = false;
		
		if (askSup) {
			// Are there HHA visits in the episode?
			int discCountHHA = getCountForEpisode(new CalendarFilterDiscipline(_model, DisciplineCodes.HHA.Code));
			
			if (discCountHHA > 0)
				ask = true;
		}
		return ask;
	}
}
