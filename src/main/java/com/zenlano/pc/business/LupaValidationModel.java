package com.zenlano.pc.business;

import com.zenlano.android.pc.datasource.CalendarDataSource;
import com.zenlano.android.pc.datasource.PDGMPeriodsDataSource;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateRange;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.grouper.VisitUtilizationHelper;
import com.zenlano.pc.interfaces.lw.PatientPDGMPeriods;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LupaValidationModel
{
    private final PCState _pcState;
    private final boolean _patientIsPDGM;
    private final EpisodeDatesModel _episodeDatesModel;
    private final PDGMPeriodsDataSource _pdgmPeriodsDataSource;
    private final List<PatientPDGMPeriods> _pdgmPeriods;
    private final CalendarDataSource _calendarDataSource;
    private final VisitUtilizationHelper _visitUtilizationHelper;
    private final boolean _isVisitUtilizationHelperAvailable;


    public LupaValidationModel(
        final PCState pcState,
        final EpisodeDatesModel episodeDatesModel, 
        final VisitUtilizationHelper visitUtilizationHelper, 
        final PDGMPeriodsDataSource pdgmPeriodsDataSource,
        final CalendarDataSource calendarDataSource
    ) {
        this._pcState = pcState;
        this._patientIsPDGM = this._pcState.Episode.isPDGM();
        this._episodeDatesModel = episodeDatesModel;
        this._pdgmPeriodsDataSource = pdgmPeriodsDataSource;
        // Periods are loaded once, at construction, for the current episode. _pcState.Episode must
        // be set.
        this._pdgmPeriods = this._pdgmPeriodsDataSource.loadPatientPDGMPeriodsByEpiid(this._pcState.Episode.getEpiID());
        this._calendarDataSource = calendarDataSource;
        this._visitUtilizationHelper = visitUtilizationHelper;
        // Initialization is tried once. A RuntimeException switches thresholds to the local
        // database for this model's lifetime.
        this._isVisitUtilizationHelperAvailable = this.initializeVisitUtilizationHelper();
    }

    private List<HDateRange> getPeriods()
    {
        // Only the first entry of getPDGMPeriods is used. It must hold at least two ranges, read
        // as period 1 and period 2.
        return this._episodeDatesModel.getPDGMPeriods().get(0);
    }

    private int getCountOfBillableVisitsInPeriod(HDateTime startDate, HDateTime endDate)
    {
        return this._calendarDataSource.countBillableVisits(this._pcState.Episode.getEpiID(), startDate, endDate);
    }

    /**
     * Returns the LUPA thresholds for the specified period.  LUPA thresholds
     * are obtained from the VisitUtilizationHelper (VUG) when available.  If
     * VUG is not available the LUPA thresholds are obtained from the local
     * database.  If there is no LUPA threshold for the given condition and
     * patient data it will still return a 0 (non-null).
     *
     * @return The results will be in period order
     */
     private List<Integer> getLupaThresholds()
     {
 
         if (this._isVisitUtilizationHelperAvailable) {
             return this._visitUtilizationHelper.getLupaThresholds();
         }

         // The local path always returns exactly two entries, period 1 then period 2, so the
         // isEmpty checks below can only trigger on the helper's result.
         List<Integer> results = new ArrayList<Integer>(2);
 
         // Both HIPPS codes are needed. Otherwise both thresholds are 0, which turns off both
         // warnings.
         if (Utilities.isNullOrEmpty(this._pdgmPeriods) ||
             Utilities.isNullOrEmpty(this._pdgmPeriods.get(0).getPeriod1Hipps()) ||
             Utilities.isNullOrEmpty(this._pdgmPeriods.get(0).getPeriod2Hipps())) 
         {
            results.add(0);
            results.add(0);
            return results;
        }

         results.add(
             this._pdgmPeriodsDataSource.getLupaThresholdByHippsAndRatePeriod(
                 this._pdgmPeriods.get(0).getPeriod1Hipps(), 
                 this._pdgmPeriods.get(0).getPeriod1RatePeriod()
             )
         );

         results.add(
             this._pdgmPeriodsDataSource.getLupaThresholdByHippsAndRatePeriod(
                 this._pdgmPeriods.get(0).getPeriod2Hipps(), 
                 this._pdgmPeriods.get(0).getPeriod2RatePeriod()
             )
         );
 
         return results;
     }

     /**
     * True if the period will fall below the LUPA threshold because of the current visit
     * being extract from the specified period.
     *
     * @return True if the given patient will have a low utilization payment adjustment
     */
    private boolean periodWillBeLupa(
            final HDateRange period,
            final Integer lupaThreshold
    ) {

        // If no threshold exist a LUPA payment adjustment will not happen
        if (lupaThreshold == 0) {
            return false;
        }

        // lupaThreshold must be non-null, since comparing it to 0 unboxes it.
        final int total = getCountOfBillableVisitsInPeriod(period.getStart(), period.getEnd());

        // True only when the total is exactly at the threshold. For example, with a threshold of
        // 4, a total of 4 gives true (removing the visit leaves 3), while 5 and 3 give false.
        return (total >= lupaThreshold) && ((total - 1) < lupaThreshold);
    }

    /**
     * A formatted warning to the user indicating that if this visit is missed
     * it will cause the claim for that period to go out as LUPA
     */
    public String getMissedVisitLupaWarning(HDateTime visitDate) {

        // A disabled message setting and a non-PDGM patient both return an empty string, which
        // means no warning.
        if (this._pdgmPeriodsDataSource.getValueAsBoolean(Settings.DISABLE_LUPA_MESSAGE)) {
            return "";
        }

        if (!this._patientIsPDGM) {
            return "";
        }

        final HDateRange period1 = this.getPeriods().get(0);
        final HDateRange period2 = this.getPeriods().get(1);
        final List<Integer> lupaThresholds = this.getLupaThresholds();

        // A non-empty list must hold both thresholds in period order.
        if (lupaThresholds.isEmpty()){
            return ResourceString.VisitUtilization_UnableToCalculateLupaThreshold.toString();
        }

        Integer lupaThreshold1 = lupaThresholds.get(0);
        Integer lupaThreshold2 = lupaThresholds.get(1);

        // Period 1 is checked first. A date in both periods reaches period 2 only if period 1
        // gives no warning.
        if (period1.contains(visitDate)) {
            if (this.periodWillBeLupa(period1,lupaThreshold1)) {
                // The format arguments are the period number and the period end in M/D/YYYY.
                // Locale.US keeps the digits fixed.
                return String.format(
                    Locale.US,
                    ResourceString.Lupa_Missed_Visit_Warning.toString(),
                    1,
                    HDateTime.DateFormat_MDYYYY.format(period1.getEnd())
                );
            }
        }
        if (period2.contains(visitDate)) {
            if (this.periodWillBeLupa(period2,lupaThreshold2)) {
                return String.format(
                    Locale.US,
                    ResourceString.Lupa_Missed_Visit_Warning.toString(),
                    2,
                    HDateTime.DateFormat_MDYYYY.format(period2.getEnd())
                );
            }
        }

        return "";
    }

    /**
     * A formatted warning to the user indicating that if this visit is reschedule
     * it will cause the claim for that period to go out as LUPA
     */
    public String getRescheduledVisitLupaWarning(HDateTime missedVisitDate, final HDateTime rescheduledDate) {

        if (this._pdgmPeriodsDataSource.getValueAsBoolean(Settings.DISABLE_LUPA_MESSAGE)) {
            return "";
        }

        if (!this._patientIsPDGM) {
            return "";
        }

        final HDateRange period1 = this.getPeriods().get(0);
        final HDateRange period2 = this.getPeriods().get(1);
        final List<Integer> lupaThresholds = this.getLupaThresholds();

        if (lupaThresholds.isEmpty()){
            return ResourceString.VisitUtilization_UnableToCalculateLupaThreshold.toString();
        }

        Integer lupaThreshold1 = lupaThresholds.get(0);
        Integer lupaThreshold2 = lupaThresholds.get(1);

        // Warns only when the visit moves across periods. A reschedule within one period leaves
        // that period's count unchanged.
        if (period1.contains(missedVisitDate) && period2.contains(rescheduledDate)) {
            if (this.periodWillBeLupa(period1,lupaThreshold1)) {
                return String.format(
                    Locale.US,
                    ResourceString.Lupa_Reschedule_Warning.toString(),
                    1,
                    HDateTime.DateFormat_MDYYYY.format(period1.getEnd())
                );
            }
        }
        if (period2.contains(missedVisitDate) && period1.contains(rescheduledDate)) {
            if (this.periodWillBeLupa(period2,lupaThreshold2)) {
                return String.format(
                    Locale.US,
                    ResourceString.Lupa_Reschedule_Warning.toString(),
                    2,
                    HDateTime.DateFormat_MDYYYY.format(period2.getEnd())
                );
            }
        }

        return "";
    }

    private boolean initializeVisitUtilizationHelper(){
        try
        {
            this._visitUtilizationHelper.Initialize();
            return true;
        } catch (RuntimeException e)
        {
            Logger.error("Unable to load VisitUtilizationHelper",e);
            return false;
        }
    }
}
