/*
 * Holds the timestamps of one visit's clock events (driving, in-home and documentation) in a map
 * whose insertion order is both the display order and the expected time order. Durations, edit
 * bounds and validation are all derived from that order. Items come either from an ordered list
 * or, for late visits, from defaults built from the documentation range and an optional drive
 * range. Callers set times through setEventTime, read formatted durations, ask getMinDateTime and
 * getMaxDateTime for the neighbouring events' times to bound an edit, and call validate to check
 * the result. Overlap checks are passed on to the supplied OverlapHelper.
 */
package com.zenlano.pc.business;

import com.zenlano.core.UnsupportedValueException;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.ValidationResult;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.VisitClockEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VisitClockEditorModel
{
    private final HDateTime _visitDate;
    private final boolean _requireInHomeTime;
    private final boolean _hasDriveTimes;
    private final VisitClockEvent _finalEvent;
    private final OverlapHelper _overlapHelper;

    /**
     * Insertion order matters: getMinDateTime, getMaxDateTime and validate all walk the keys in
     * this order, treating each event's predecessor as the one that must not be later.
     */
    private final LinkedHashMap<VisitClockEvent, VisitClockItem> _visitClockItems;

    // Begin, Incomplete, Resume, final event, StartDriving, StopDriving
    private static final int MAX_VISIT_CLOCK_EVENT_SIZE = 6;

    /**
     * Creates the model from an existing, ordered list of visit clock items.
     * @param visitDate HDateTime, cannot be null
     * @param requireInHomeTime whether in-home time must be entered
     * @param finalEvent must be an end event type
     * @param visitClockItems items in display order
     * @param overlapHelper helper used to check for overlaps
     */
    public VisitClockEditorModel(final HDateTime visitDate, final boolean requireInHomeTime,
                                 final VisitClockEvent finalEvent,  final List<VisitClockItem> visitClockItems,
                                 final OverlapHelper overlapHelper)
    {
        // finalEvent must not be null either, because its Code is read without a check.
        if (visitDate == null)
        {
            throw new NullPointerException("visitDate cannot be null");
        }

        if (!VisitClockEvent.isEndEventType(finalEvent.Code))
        {
            throw new IllegalArgumentException("finalEvent must be Complete or NonAdmit event");
        }

        _visitDate = visitDate;
        _requireInHomeTime = requireInHomeTime;
        _finalEvent = finalEvent;
        // The map must be built before _hasDriveTimes, which reads it. Drive times count only when
        // both StartDriving and StopDriving are present in the list.
        _visitClockItems = convertListToMap(visitClockItems);
        _hasDriveTimes = _visitClockItems.containsKey(VisitClockEvent.StartDriving)
                && _visitClockItems.containsKey(VisitClockEvent.StopDriving);
        _overlapHelper = overlapHelper;
    }

    /**
     * The purpose of this constructor is to create a default visit events for
     *      late visits
     *
     *
     * @param csvId non-zero integer;  GreaterTHan(0)
     * @param visitDate HDateTime, cannot be null
     * @param requireInHomeTime a boolean to indicate whether the user needs to enter time for these events:
     *                          --VisitClockEvent.Begin
     *                          --VisitClockEvent.Incomplete
     * @param driveTime drive time range, may be null
     * @param documentTime documentation time range, cannot be null
     * @param finalEvent Should be Complete or NonAdmit, cannot be null
     * @param overlapHelper helper used to check for overlaps
     */
    public VisitClockEditorModel(final int csvId, final HDateTime visitDate,
                                 final boolean requireInHomeTime, final HDateRange driveTime,
                                 final HDateRange documentTime,
                                 final VisitClockEvent finalEvent,
                                 final OverlapHelper overlapHelper)
    {
        validateParameters(csvId, visitDate, documentTime, finalEvent);

        _visitDate = visitDate;
        _requireInHomeTime = requireInHomeTime;
        // Any non-null drive range counts as having drive times here, since it always produces
        // both drive items.
        _hasDriveTimes = driveTime != null;
        _finalEvent = finalEvent;
        // Must stay after the assignments of _visitDate and _requireInHomeTime, because building
        // the defaults reads both. Called earlier, it would see null and false.
        _visitClockItems = getDefaultVisitClockItemsForLateVisits(csvId, driveTime, documentTime,  finalEvent);
        _overlapHelper = overlapHelper;
    }

    /** Takes a list of VisitClockItems and converts them to
     * a hashmap.  The assumption is that the VisitClockItems
     * are in the order that they should be displayed.
     *
     * @param visitClockItems items in display order
     * @return map keyed by event, in list order
     */
    private 
    LinkedHashMap<VisitClockEvent, VisitClockItem> convertListToMap(final List<VisitClockItem> visitClockItems)
    {
        final LinkedHashMap<VisitClockEvent, VisitClockItem> map = new LinkedHashMap<VisitClockEvent, VisitClockItem>();

        // If two items share an event, the later item replaces the value while the key keeps its
        // first position, so the map can hold fewer entries than the list.
        for (VisitClockItem item : visitClockItems)
        {
            map.put(item.getEvent(), item);
        }
        return map;
    }

    private void validateParameters(final int csvId, final HDateTime visitDate,
                                    final HDateRange documentTime, final VisitClockEvent finalEvent)
    {
        if (csvId <= 0)
        {
            throw new IllegalArgumentException("csvId must be greater than zero");
        }

        if (visitDate == null)
        {
            throw new NullPointerException("visitDate cannot be null");
        }

        if (documentTime == null)
        {
            throw new NullPointerException("Documentation times cannot be null");
        }

        if (!VisitClockEvent.isFinalEventType(finalEvent.Code))
        {
            throw new IllegalArgumentException("finalEvent must be Complete or NonAdmit event");
        }
    }

    private
    LinkedHashMap<VisitClockEvent, VisitClockItem> getDefaultVisitClockItemsForLateVisits(final int csvId,
                                                                                          final HDateRange driveTime,
                                                                                          final HDateRange documentTime,
                                                                                          final VisitClockEvent finalEvent)
    {
         // Begin keeps the documentation start only as its original time. Its actual time is set
         // below only when in-home time is not required; otherwise the user must enter it.
         final VisitClockItem visitTimeBegin = new VisitClockItem(csvId, VisitClockEvent.Begin, false);
         visitTimeBegin.getValue().setEventTimeOriginal(documentTime.getStart());

         final VisitClockItem visitTimeIncomplete = new VisitClockItem(csvId, VisitClockEvent.Incomplete, false);

         // Resume and the final event take the documentation range's start and end as both current
         // and original times, so documentation time is known from construction.
         final VisitClockItem visitTimeResume = new VisitClockItem(csvId, VisitClockEvent.Resume, false);
         visitTimeResume.setEventTime(documentTime.getStart());
         visitTimeResume.getValue().setEventTimeOriginal(documentTime.getStart());

         final VisitClockItem visitTimeFinal = new VisitClockItem(csvId, finalEvent, false);
         visitTimeFinal.setEventTime(documentTime.getEnd());
         visitTimeFinal.getValue().setEventTimeOriginal(documentTime.getEnd());

         final boolean driveTimeFlag = (driveTime != null);
         // Initial capacity is six with drive times (two drive events plus four visit events) and
         // four without.
         final int mapSize = (driveTimeFlag ? MAX_VISIT_CLOCK_EVENT_SIZE : 4);
         final LinkedHashMap<VisitClockEvent, VisitClockItem> visitClockItems = new LinkedHashMap<>(mapSize);
        
         // Drive items are inserted first, giving the order StartDriving, StopDriving, Begin,
         // Incomplete, Resume, final event. Without a range the drive entries are simply absent.
         if (driveTimeFlag)
         {
            final VisitClockItem visitTimeStartDrive = new VisitClockItem(csvId, VisitClockEvent.StartDriving, false);
            visitTimeStartDrive.setEventTime(driveTime.getStart());
            visitTimeStartDrive.getValue().setEventTimeOriginal(driveTime.getStart());
            final VisitClockItem visitTimeStopDrive = new VisitClockItem(csvId, VisitClockEvent.StopDriving, false);
            visitTimeStopDrive.setEventTime(driveTime.getEnd());
            visitTimeStopDrive.getValue().setEventTimeOriginal(driveTime.getEnd());      
            visitClockItems.put(visitTimeStartDrive.getEvent(), visitTimeStartDrive);
            visitClockItems.put(visitTimeStopDrive.getEvent(), visitTimeStopDrive);
         }
        
         // When in-home time is not entered, Begin gets the visit date and Incomplete one second
         // later, which keeps them in order for validate. In this case getInHomeTimeInMinutes
         // reports 0 anyway.
         if (!requireInHomeTime())
         {
             visitTimeBegin.setEventTime(_visitDate);
             visitTimeIncomplete.setEventTime(_visitDate.add(Calendar.SECOND, 1));
         }

         visitClockItems.put(visitTimeBegin.getEvent(), visitTimeBegin);
         visitClockItems.put(visitTimeIncomplete.getEvent(), visitTimeIncomplete);
         visitClockItems.put(visitTimeResume.getEvent(), visitTimeResume);
         visitClockItems.put(visitTimeFinal.getEvent(), visitTimeFinal);

         return visitClockItems;
    }
    public boolean hasDriveTimes()
    {
        return _hasDriveTimes;
    }
    public boolean requireInHomeTime()
    {
        return _requireInHomeTime;
    }

    public VisitClockEvent getFinalEvent()
    {
        return _finalEvent;
    }

    public void setEventTime(final VisitClockEvent visitClockEvent, final HDateTime eventTime) 
    {
        if (eventTime == null) throw new NullPointerException("eventTime cannot be null");
             
        // Events outside the map are rejected rather than added, so the key set stays fixed after
        // construction.
        if(!_visitClockItems.containsKey(visitClockEvent))
            throw new IllegalArgumentException(String.format("VisitClockEvent %s is not supported because it doesn't exist in _visitClockItems list", visitClockEvent.toString()));
        
        final VisitClockItem visitClockItem = _visitClockItems.get(visitClockEvent);   
        visitClockItem.setEventTime(eventTime);
    }

    public String  getDriveTime()
    {
        final long driveTimeInMinutes = getDriveTimeInMinutes();
        return getDisplayableString(driveTimeInMinutes);
    }

    public String getInHomeTime()
    {
        final long inHomeTimeInMinutes = getInHomeTimeInMinutes();
        return getDisplayableString(inHomeTimeInMinutes);
    }

    public String getDocumentationTime()
    {
        final long documentationTimeIMinutes = getDocumentationTimeInMinutes();
        return getDisplayableString(documentationTimeIMinutes);
    }

    public String getTotalTime()
    {
        // Total covers in-home plus documentation minutes; drive time is excluded. For example, 45
        // + 30 = 75 minutes shows as "1h 15m".
        final long totalTimeIMinutes = getInHomeTimeInMinutes() + getDocumentationTimeInMinutes();
        return getDisplayableString(totalTimeIMinutes);
    }
    
    private long getDriveTimeInMinutes()
    {
        // getEventTime throws IllegalArgumentException when these keys are not in the map;
        // hasDriveTimes reports whether they exist.
        return calculateDiffInMinutes(getEventTime(VisitClockEvent.StartDriving),
                                      getEventTime(VisitClockEvent.StopDriving));
    }

    private long getInHomeTimeInMinutes()
    {
        // Without required in-home time, the Begin and Incomplete times are never looked up and
        // the result is 0.
        return  (requireInHomeTime()) ? calculateDiffInMinutes(getEventTime(VisitClockEvent.Begin), getEventTime(VisitClockEvent.Incomplete)) : 0;
    }

    private long getDocumentationTimeInMinutes()
    {
        return calculateDiffInMinutes(getEventTime(VisitClockEvent.Resume), getEventTime(getFinalEvent()));
    }
    
    private long calculateDiffInMinutes(final HDateTime start, final HDateTime end)
    {
        long diffMinutes = 0;
        // compareTo(end) < 1 accepts a start equal to or before the end; a reversed or missing
        // pair yields 0, never a negative value. Seconds are dropped before subtracting, so
        // 09:10:45 to 09:40:05 counts 30 minutes and 09:10:59 to 09:11:00 counts 1.
        if (start != null && end != null && start.compareTo(end) < 1)
        {
            final HDateTime endTime = end.setTimePart(end.getHours(), end.getMinutes(), 0, 0); // Zero out the seconds and milliseconds
            final HDateTime startTime = start.setTimePart(start.getHours(), start.getMinutes(), 0, 0); // Zero out the seconds and milliseconds
            final long diffMillis = endTime.getTime() - startTime.getTime();
            diffMinutes = diffMillis / (1000 * 60);
        }
        
        return diffMinutes;
    }
    
    private String getDisplayableString(final long totalMinutes)
    {
        final long hours;
        final long minutes;

        // Zero and negative totals both print "0h 0m", and 135 minutes prints "2h 15m". Locale.US
        // keeps the digits ASCII whatever the device locale.
        if (totalMinutes > 0)
        {
            hours = totalMinutes / 60;
            minutes = totalMinutes % 60;
        }
        else
        {
            hours = 0;
            minutes = 0;
        }

        return String.format(Locale.US, "%dh %dm", hours, minutes);
    }
    
    /**
     * Returns null for an event whose item has no time yet; it throws only for an event absent
     * from the map.
     */
    public HDateTime getEventTime(final VisitClockEvent event)
    {
        if(!_visitClockItems.containsKey(event))
            throw new IllegalArgumentException(String.format("VisitClockEvent %s is not supported because it doesn't exist in _visitClockItems list", event.toString()));

        return _visitClockItems.get(event).getEventTime();
    }

    public HDateTime getMinDateTime(final VisitClockEvent visitClockEvent)
    {
        HDateTime minDateTime = null;

        VisitClockEvent beforeEvent = null;
        // The loop stops at the requested event, leaving beforeEvent as its predecessor in map
        // order, and for the first event the result is null. An event not in the map runs the loop
        // to the end and returns the last event's time.
        for (VisitClockEvent currentEvent : _visitClockItems.keySet())
        {
            if (currentEvent == visitClockEvent) break;
            beforeEvent = currentEvent;
        }

        if (beforeEvent != null) minDateTime = _visitClockItems.get(beforeEvent).getEventTime();

        return minDateTime;
    }

    public HDateTime getMaxDateTime(final VisitClockEvent visitClockEvent)
    {
        HDateTime maxDateTime = null;

        VisitClockEvent afterEvent = null;
        // An explicit iterator lets the loop take the element right after the match. With Begin,
        // Incomplete, Resume and the final event, getMaxDateTime(Resume) returns the final event's
        // time; the last event yields null.
        final Iterator<VisitClockEvent> iterator = _visitClockItems.keySet().iterator();
        while (iterator.hasNext())
        {
            final VisitClockEvent currentEvent = iterator.next();
            if (currentEvent == visitClockEvent)
            {
                if (iterator.hasNext()) 
                {
                    afterEvent = iterator.next();
                }
                break;
            }
        }

        if (afterEvent != null) maxDateTime = _visitClockItems.get(afterEvent).getEventTime();

        return maxDateTime;
    }

    public List<VisitClockItem> getVisitClockItems()
    {
        // Returns a new list in map order, so changing the list leaves the map alone, though the
        // items themselves are shared.
        final List<VisitClockItem> visitClockItems = new ArrayList<VisitClockItem>(_visitClockItems.size());

        visitClockItems.addAll(_visitClockItems.values());

        return visitClockItems;
    }

    public ValidationResult validate()
    {
        VisitClockItem previousEventItem = null;
        HDateTime previousEventTime = null;
        VisitClockEvent previousEvent = null;

        // Checks run in map order and stop at the first failure with a hard stop. For example,
        // Resume at 10:00 followed by a final event at 09:50 fails with "Begin Documentation Time
        // cannot be greater than End Documentation Time". Equal times pass, because only a
        // strictly later predecessor fails.
        for(final Map.Entry<VisitClockEvent, VisitClockItem> entry: _visitClockItems.entrySet())
        {
            final VisitClockEvent event = entry.getKey();
            final VisitClockItem visitTime = entry.getValue();
            final HDateTime eventTime = visitTime == null ? null : visitTime.getEventTime();

            // All events are required so validate for null value
            if (eventTime == null)
            {
                return new ValidationResult(ValidationStatus.VALIDATION_HARD_STOP, String.format(Locale.US, "%s cannot be empty", getDescription(event)));
            }

            // The Begin event must occur on the same day as the visit

            if (event == VisitClockEvent.Begin && !eventTime.isSameDayAs(_visitDate))
            {
                return new ValidationResult(ValidationStatus.VALIDATION_HARD_STOP, String.format(Locale.US, "%s must be on the same day as the visit date", getDescription(event)));
            }

            // Check the date and the time portion to check if a given event occurred
            // after the one before this event date-valued time stamp

            previousEventTime = previousEventItem == null ? null : previousEventItem.getEventTime();
            previousEvent = previousEventItem == null ? null : previousEventItem.getEvent();

            if (previousEventTime != null && previousEventTime.compareTo(eventTime) > 0)
            {
                return new ValidationResult(ValidationStatus.VALIDATION_HARD_STOP, String.format(Locale.US, "%s cannot be greater than %s", getDescription(previousEvent), getDescription(event)));
            }

            previousEventItem = visitTime;
        }

        // Validation succeeded
        return new ValidationResult(ValidationStatus.VALIDATION_OK);
    }

    private String getDescription(final VisitClockEvent event)
    {
        switch (event)
        {
            case Begin:
                return "Begin In-Home Time";
            case StartDriving:
                return VisitClockEvent.StartDriving.Description;
            case StopDriving:
                return VisitClockEvent.StopDriving.Description;
            case Incomplete:
                return "End In-Home Time";
            case Resume:
                return "Begin Documentation Time";
            default:
                // Only the configured final event maps to End Documentation Time; any other
                // unlisted event throws UnsupportedValueException.
                if (event == getFinalEvent()) return "End Documentation Time";
                else throw new UnsupportedValueException(event.toString() + " is not supported");
        }
    }

    public boolean checkForOverlaps(IBaseView view)
    {
        return _overlapHelper.checkForOverlapConflicts(view);
    }

    public void set_overlapHelperVisitClock(final VisitClockHelper _overlapHelperVisitClock)
    {
        // Passes the given VisitClockHelper on to the overlap helper that checkForOverlaps uses.
        _overlapHelper.set_VisitClock(_overlapHelperVisitClock);
    }

    public boolean isDirty()
    {
        return true;
    }
}
