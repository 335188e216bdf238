/*
 * Describes one calendar visit of an episode for the therapy reassessment rules. Discipline,
 * service code, date, status and the like sit in plain public fields, while the visit number range
 * is private and reached only through setVisitNumber. The constructor and set share one assignment
 * path, so an instance can be refilled in place. The visit type checks uppercase VisitType_2 and
 * look for fixed words. All of them except the episode discharge check first require a therapy
 * discipline.
 */
package com.zenlano.pc.interfaces.lw.custom;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.CalendarStatus;
import com.zenlano.pc.constants.TherapyDisciplines;
import com.zenlano.pc.constants.TherapyReassessmentType;

import java.util.Locale;

/**
 * A calendar entry or visit of an episode as the therapy reassessment rules see it, with the
 * range of visit numbers it may hold and the number chosen within that range.
 */
public class CalendarVisit
{
    public String DisciplineCode;
    public String ServiceCode;
    public HDateTime VisitDate;
    public int ScheduledCsvid;
    public CalendarStatus Status;
    public TherapyReassessmentType ReassessmentType;
    public boolean Billable;
    public int OwnedByEpiid;
    /** The service code's visit type text. */
    public String VisitType_2;
    public int ProcessID;

    private int _minVisitNumber;
    private int _maxVisitNumber;
    private int _visitNumber;

    public CalendarVisit(String disciplineCode, String serviceCode, HDateTime visitDate, int scheduledCsvid, CalendarStatus status,
                         int minVisitNumber, int maxVisitNumber, int visitNumber, TherapyReassessmentType reassessmentType,
                         boolean billable, int ownedByEpiid, String visitType_2, int processID)
    {
        set(disciplineCode, serviceCode, visitDate, scheduledCsvid, status, minVisitNumber, maxVisitNumber, visitNumber,
            reassessmentType, billable, ownedByEpiid, visitType_2, processID);
    }

    /**
     * Assigns every field, so a reused object keeps nothing from the visit it held before.
     */
    public void set(String disciplineCode, String serviceCode, HDateTime visitDate, int scheduledCsvid, CalendarStatus status,
                    int minVisitNumber, int maxVisitNumber, int visitNumber, TherapyReassessmentType reassessmentType,
                    boolean billable, int ownedByEpiid, String visitType_2, int processID)
    {
        DisciplineCode = disciplineCode;
        ServiceCode = serviceCode;
        VisitDate = visitDate;
        ScheduledCsvid = scheduledCsvid;
        Status = status;
        setVisitNumber(minVisitNumber, maxVisitNumber, visitNumber);
        ReassessmentType = reassessmentType;
        Billable = billable;
        OwnedByEpiid = ownedByEpiid;
        VisitType_2 = visitType_2;
        ProcessID = processID;
    }

    /**
     * The numbers are stored as given, with no check that min <= visitNumber <= max, so callers
     * must keep that order themselves.
     */
    public void setVisitNumber(int minVisitNumber, int maxVisitNumber, int visitNumber)
    {
        _minVisitNumber = minVisitNumber;
        _maxVisitNumber = maxVisitNumber;
        _visitNumber = visitNumber;
    }

    public int getMinVisitNumber(){ return _minVisitNumber; }
    public int getMaxVisitNumber(){ return _maxVisitNumber; }
    public int getVisitNumber(){ return _visitNumber; }

    /** Same scheduled visit, service code and date. */
    public boolean isSame(CalendarVisit other)
    {
        // DisciplineCode, Status and the visit numbers are not compared, so two entries that
        // differ only in those count as the same. A null other gives false.
        return other != null && ScheduledCsvid == other.ScheduledCsvid && equal(ServiceCode, other.ServiceCode)
               && equal(VisitDate, other.VisitDate);
    }

    public boolean isTherapyVisit()
    {
        // A null code gives false without calling findByCode. Otherwise the visit counts as
        // therapy only if TherapyDisciplines knows the code.
        return DisciplineCode != null && TherapyDisciplines.findByCode(DisciplineCode) != null;
    }

    /** A discharge from the whole episode (visit type names a discharge but not of a discipline). */
    public boolean isEpisodeDischargeVisitType()
    {
        // Does not require a therapy discipline. For example, a type "Discharge" of any discipline
        // returns true, while "Discipline Discharge" returns false.
        return visitTypeHas("DISCHARGE") && !visitTypeHas("DISCIPLINE");
    }

    public boolean isTherapyDisciplineOnlyDischargeVisitType()
    {
        return isTherapyVisit() && visitTypeHas("DISCHARGE") && visitTypeHas("DISCIPLINE");
    }

    public boolean isTherapySocOrAddOnVisitType()
    {
        return isTherapyVisit() && (visitTypeHas("SOC") || visitTypeHas("START OF CARE") || visitTypeHas("ADD ON") || visitTypeHas("ADD-ON"));
    }

    /** A visit whose type is itself a therapy reassessment. */
    public boolean isSpecialTherapyReassessmentVisitType()
    {
        return isTherapyVisit() && visitTypeHas("REASSESS");
    }

    private boolean visitTypeHas(String text)
    {
        return VisitType_2 != null && VisitType_2.toUpperCase(Locale.US).contains(text);
    }

    private static boolean equal(Object a, Object b)
    {
        // Two nulls are equal; otherwise the left value's equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
