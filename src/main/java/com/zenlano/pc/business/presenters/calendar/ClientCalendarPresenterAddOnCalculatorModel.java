/*
 * Counts calendar visits for the add-on and visit-utilization calculations by passing filters to
 * each day info's getCount and summing the results. Episode-wide counts run over a days list that
 * is fetched from the model's adapter once and then cached, regardless of the begin and end given.
 * Period counts fetch their days afresh on every call. Each nested filter first asks its
 * superclass whether the visit is accepted and then adds one condition of its own: add-on format,
 * therapy discipline, billable code, or not a medical treatment. The two report methods simply put
 * the question to CalendarMessages and return the user's answer.
 */
package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarDayInfo;
import com.zenlano.interfaces.IFilter;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

import java.util.List;
import java.util.Map;

public class ClientCalendarPresenterAddOnCalculatorModel extends ClientCalendarAddOnCalculatorModel
{
    /**
     * Filled on first use and then reused, unchanged, for the life of this model.
     */
    private List<ICalendarDayInfo> _listDaysInEpisodeWithEvents = null;

    ClientCalendarPresenterAddOnCalculatorModel(CalendarModel inClientCalendarModel)
    {
        super(inClientCalendarModel.getPCState());
        // The superclass receives only the PCState, so the inherited mModel is assigned here.
        super.mModel = inClientCalendarModel;
    }

        
    @Override
    public int countAddOnVisitsByDiscipline(String discipline, HDateTime begin, HDateTime end)
    {
        // FilterNonAddOnVisits is a subclass of CalendarFilterDiscipline
        return getCountForEpisode(new FilterNonAddOnVisits(mModel, discipline));
    }
    
    @Override
    public int countVisitsByDisciplineMinusMedTreatments(String discipline, HDateTime begin, HDateTime end)
    {
        // Counts the discipline's visits, leaving out any visit whose format is MEDICAL_TREATMENT.
        return getCountForEpisode(new FilterMedTreatments(mModel, discipline));
    }

    @Override
    public int countVisitsByDiscipline(String discipline, HDateTime begin, HDateTime end)
    {
        return getCountForEpisode(new CalendarFilterDiscipline(mModel, discipline));
    }

    @Override
    public int countBillableVisits(HDateTime begin, HDateTime end)
    {
        // Counts the episode's visits whose service code is marked billable.
        return getCountForEpisode(new FilterNonBillable(mModel));
    }

    @Override
    public int countBillableVisitsInPeriod(HDateTime startPeriod, HDateTime endPeriod)
    {
        return getCountForPeriod(new FilterNonBillable(mModel), startPeriod, endPeriod);
    }
    
    @Override
    public int countBillableVisitsForDisciplines(HDateTime begin, HDateTime end,
            String[] disciplines)
    {
        // A visit counts if its discipline is among those given, as checked by the superclass, and
        // its service code is billable.
        return getCountForEpisode(new FilterNonBillableForDisciplines(mModel, disciplines));
    }

    @Override
    public int countTherapyAddOnvisits(HDateTime begin, HDateTime end)
    {
        // Counts the add-on visits whose service code belongs to a PT, OT or ST discipline.
        return getCountForEpisode(new FilterNonTherapyAddons(mModel));
    }

    @Override
    public int countVisitsInPeriod(String discipline, HDateTime start, HDateTime end)
    {
        // Despite the name, this excludes medical-treatment visits and counts only within the
        // given period.
        return countVisitsByDisciplineMinusMedTreatmentsInPeriod(discipline, start, end);
    }

    private List<ICalendarDayInfo> getDaysInPeriodWithEvents(HDateTime startPeriod, HDateTime endPeriod)        
    {
        return mModel.getAdapter().getDaysInPeriodWithEvents(startPeriod, endPeriod);
    }
    
    private int getCountForPeriod(IFilter filter, HDateTime startPeriod, HDateTime endPeriod)
    {
        // Per-day counts are summed; for example, days that accept 1 and 3 visits give 4, and no
        // days give 0.
        final List<ICalendarDayInfo> days = getDaysInPeriodWithEvents(startPeriod, endPeriod);
        int addOnCount = 0;
        for (ICalendarDayInfo dayInfo : days)
        {
            addOnCount += dayInfo.getCount(filter);
        }        
        return addOnCount;
    }
        
    private int countVisitsByDisciplineMinusMedTreatmentsInPeriod(String discipline, HDateTime startPeriod, HDateTime endPeriod)
    {
        return getCountForPeriod(new FilterMedTreatments(mModel, discipline), startPeriod, endPeriod);
    }
        
    @Override
    public boolean reportExceededVisits(CalendarMessages owner,
            Map<NoteTypeEnum, String> noteByNoteType,
            String highestDate)
    {
        // highestDate is formatted into the question text, and noteByNoteType is not consulted.
        return owner.askSchedSkilledVisitsForPeriods(
                ResourceString.VISITUTILIZATIONGUIDANCE_TITLE.toString(),
                String.format(ResourceString.VISITUTILIZATIONGUIDANCE_PLOTTEDQUESTION.toString(),
                        highestDate));
    }

    @Override
    public boolean reportRecommendedVisitsDeviation(CalendarMessages owner,
            Map<NoteTypeEnum, String> noteByNoteType, String discipline,
            Integer visitCount, Integer recommendedCount)
    {
        
        // The result is the user's answer alone; the counts passed in are not used in the
        // decision.
        return owner.userAcceptsDeviationMessage(discipline);

    }

    private int getCountForEpisode(IFilter filter)
    {
        final List<ICalendarDayInfo> dayInfoList = getDaysInEpisodeWithEvents();

        int addOnCount = 0;
        for (ICalendarDayInfo dayInfo : dayInfoList)
        {
            addOnCount += dayInfo.getCount(filter);
        }
        return addOnCount;
    }
    
    private List<ICalendarDayInfo> getDaysInEpisodeWithEvents()
    {
        // Lazy load on first call; later calls return the same list.
        if (_listDaysInEpisodeWithEvents == null)
        {
            _listDaysInEpisodeWithEvents = mModel.getAdapter().getDaysInEpisodeWithEvents();
        }
        return _listDaysInEpisodeWithEvents;
    }
    
    private static boolean isAddonVisit(VisitFormat format)
    {
        // A null format never counts as an add-on.
        if (format == null) return false;
        
        // Exactly these six formats count as add-on; every other format does not.
        switch (format)
        {
            case ADD_ON_SN:
            case ADD_ON_OTHER:
            case SUBSEQUENT_WO_INT_GOALS:
            case HOSPICE_ADDON:
            case HOSPICE_SUBSEQUENT_WO_INT_GOALS:
            case THERAPY_ADDON:
                return true;
        }
        return false;
    }

    private static class FilterNonAddOnVisits extends CalendarFilterDiscipline
    {
        FilterNonAddOnVisits(CalendarModel model, String discipline)
        {
            super(model, discipline);
        }
        
        @Override
        public boolean isAccepted(PatientCalendar calendar, ServiceCodes svcCode, VisitFormat format)
        {
            // The discipline check comes first, and only then is the add-on format required.
            if (!super.isAccepted(calendar, svcCode, format)) return false;
            
            return isAddonVisit(format);
        }        
    }
    
    private static class FilterNonTherapyAddons extends CalendarFilter
    {

        FilterNonTherapyAddons(CalendarModel model)
        {
            super(model);
        }

        @Override
        public boolean isAccepted(PatientCalendar calendar, ServiceCodes svcCode, VisitFormat format)
        {
            if (!super.isAccepted(calendar, svcCode, format)) return false;
            
            // A visit without a service code has no discipline to check, so it is rejected.
            if (svcCode == null) return false; // Assume, for now.
            
            if (!isAddonVisit(format)) return false;

            // The discipline is taken from the service code, not from the calendar record.
            final DisciplineCodes disciplineCode = DisciplineCodes.getDisciplineCode(svcCode.getDiscipline());
            
            if (disciplineCode == null) return false; // assume, for now.
            
            // Only the PT, OT and ST disciplines count as therapy.
            switch (disciplineCode) {
                case PT:
                case OT:
                case ST: 
                    return true;
                default:
                    return false;
            }
            
        }
        
    }
    
    public static class FilterNonBillableForDisciplines extends CalendarFilterDisciplines
    {

        FilterNonBillableForDisciplines(CalendarModel model, String[] disciplines)
        {
            super(model, disciplines);
        }

        @Override
        public boolean isAccepted(PatientCalendar calendar, ServiceCodes svcCode, VisitFormat format)
        {
            if (!super.isAccepted(calendar, svcCode, format)) return false;
            
            if (svcCode == null) return false; // Assume, for now.
            
            // The billable flag is turned into a boolean through Utilities.toBoolean.
            return Utilities.toBoolean(svcCode.getBillable());            
        }
        
    }
        
    
    
    private static class FilterNonBillable extends CalendarFilter
    {
    
        FilterNonBillable(CalendarModel model)
        {
            super(model);
        }

        @Override
        public boolean isAccepted(PatientCalendar calendar, ServiceCodes svcCode, VisitFormat format)
        {
            if (!super.isAccepted(calendar, svcCode, format)) return false;
            
            if (svcCode == null) return false; // Assume, for now.
            
            return Utilities.toBoolean(svcCode.getBillable());
            
        }
    }
    
    public static class FilterMedTreatments extends CalendarFilterDiscipline
    {

        FilterMedTreatments(CalendarModel model, String discipline)
        {
            super(model, discipline);
         }
        
        @Override
        public boolean isAccepted(PatientCalendar calendar, ServiceCodes svcCode, VisitFormat format)
        {
            if (!super.isAccepted(calendar, svcCode, format)) return false;
            
            // Medical-treatment visits are excluded, and every other format that passed the
            // discipline check is counted.
            if (format == VisitFormat.MEDICAL_TREATMENT) return false;
            
            return true;
        }            
        
    }
    
}
