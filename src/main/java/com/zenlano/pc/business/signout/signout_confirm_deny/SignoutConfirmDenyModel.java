/*
 * Holds the state of the sign-out screen where the caregiver confirms or denies two things: the
 * visit's service and the visit time. The presenter records each answer through the two setters.
 * It reads the display strings and the decision flags back from this model. Both display strings
 * are built from the visit in the shared PCState and from the stored clock items. The answers then
 * become an EvvOutcomes record, which is saved only if a data source was supplied.
 */
package com.zenlano.pc.business.signout.signout_confirm_deny;

import com.zenlano.android.pc.datasource.EvvOutcomesDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VisitClockHelper;
import com.zenlano.pc.business.visitclock.VisitClockItem;
import com.zenlano.pc.constants.DisciplineCodes;
import com.zenlano.pc.interfaces.lw.EvvOutcomes;

import java.util.Calendar;
import java.util.List;

public class SignoutConfirmDenyModel {

    /**
     * Shared visit state; the service description, visit date, late flag, CSV ID and status are
     * all read from its Visit.
     */
    private PCState mPcState;
    private VisitClockHelper mVisitClockHelper;
    /**
     * The recorded clock punches; they are converted and run through VisitClockHelper.calculate to
     * get the begin time and the in-home minutes.
     */
    private List<VisitClockItem> mVisitClockItems;
    private boolean mCaptureVisitTimeSeconds;
    private EvvOutcomesDataSource mEvvOutcomesDataSource;

    /**
     * The DecisionMade flags tell "not answered yet" apart from "answered deny", since both leave
     * the Confirmed flag false.
     */
    private boolean mServiceInfoDecisionMade;
    private boolean mVisitTimeDecisionMade;

    private boolean mServiceInfoConfirmed;
    private boolean mVisitTimeConfirmed;

    public SignoutConfirmDenyModel(PCState pcState, VisitClockHelper visitClockHelper, List<VisitClockItem> visitClockItems, boolean captureVisitTimeSeconds, EvvOutcomesDataSource evvOutcomesDataSource) {
        mPcState = pcState;
        mVisitClockHelper = visitClockHelper;
        mVisitClockItems = visitClockItems;
        mCaptureVisitTimeSeconds = captureVisitTimeSeconds;
        mEvvOutcomesDataSource = evvOutcomesDataSource;

        mServiceInfoDecisionMade = false;
        mVisitTimeDecisionMade = false;

        mServiceInfoConfirmed = false;
        mVisitTimeConfirmed = false;
    }

    /**
     * Sets the decision flag as well, so that once any answer has been given the question counts
     * as decided, even if the answer is a denial.
     */
    public void setServiceInfoConfirmed(boolean confirmed) {
        mServiceInfoDecisionMade = true;
        mServiceInfoConfirmed = confirmed;
    }

    public void setVisitTimeConfirmed(boolean confirmed) {
        mVisitTimeDecisionMade = true;
        mVisitTimeConfirmed = confirmed;
    }

    public boolean getServiceInfoDecisionMade() {
        return mServiceInfoDecisionMade;
    }

    public boolean getVisitTimeDecisionMade() {
        return mVisitTimeDecisionMade;
    }

    public boolean getServiceInfoConfirmed() {
        return mServiceInfoConfirmed;
    }

    public boolean getVisitTimeConfirmed() {
        return mVisitTimeConfirmed;
    }

    /**
     * Looks up the visit's discipline code and shows its description. If no code matches, it falls
     * back to the same unavailable text used for the visit time.
     */
    public String getServiceInfo() {
        DisciplineCodes disciplineCode = DisciplineCodes.getDisciplineCode(mPcState.Visit.getDisciplineCode());
        return (disciplineCode != null)
                ? disciplineCode.Description
                : ResourceString.SIGNOUT_CONFIRM_DENY_VISIT_TIME_UNAVAILABLE.toString();
    }

    /**
     * Builds a "start - end" range, for example "9:00 AM - 10:30 AM". When no begin time can be
     * calculated, it returns the unavailable text instead.
     */
    public String getVisitTime() {
        String visitTime = "";

        HDateTime visitStartTime = getVisitStartTime();

        if (visitStartTime != null) {
            visitTime = getFormattedVisitTime(visitStartTime) + " - " + getVisitEndTime(visitStartTime);
        } else {
            visitTime = ResourceString.SIGNOUT_CONFIRM_DENY_VISIT_TIME_UNAVAILABLE.toString();
        }

        return visitTime;
    }

    private HDateTime getVisitStartTime() {
        // The start comes from the same clock items as the end, so a corrected Begin is shown.
        return VisitClockHelper.calculate(VisitClockHelper.convertToVisitClockItem(mVisitClockItems), false,
                mPcState.Visit.getVisitDate(), mPcState.Visit.isLateVisit(), mCaptureVisitTimeSeconds).VisitBeginTime;
    }

    /**
     * The end is the start plus the total in-home minutes, cast to int, so fractions are dropped:
     * a 9:00 start with 90.7 minutes gives 10:30. It runs the same calculation as
     * getVisitStartTime a second time.
     */
    private String getVisitEndTime(HDateTime visitStartTime) {
        double inHomeTimeInMinutes = VisitClockHelper
                .calculate(
                        VisitClockHelper.convertToVisitClockItem(mVisitClockItems),
                        false,
                        mPcState.Visit.getVisitDate(),
                        mPcState.Visit.isLateVisit(),
                        mCaptureVisitTimeSeconds)
                .getTotalInHomeTimeInMinutes();

        return getFormattedVisitTime(visitStartTime.add(Calendar.MINUTE, (int) inHomeTimeInMinutes));
    }

    private String getFormattedVisitTime(HDateTime visitTime) {
        return HDateTime.TimeFormat_HHMM_AMPM.format(visitTime);
    }

    /**
     * Does nothing when no data source was supplied.
     */
    public void saveEvvOutcomes(EvvOutcomes evvOutcomes) {
        if (mEvvOutcomesDataSource != null)
            mEvvOutcomesDataSource.saveEvvOutcomes(evvOutcomes);
    }

    /**
     * The decision flags are not checked here, so an unanswered question is written as 'N', the
     * same as a denial.
     */
    public EvvOutcomes getmEvvOutcomes() {
        return new EvvOutcomes(null,
                mPcState.Visit.getCsvID(),
                serviceInfoConfirmed(),
                mPcState.Visit.getVisitStatus().Code,
                visitTimeConfirmed());
    }

    private Character serviceInfoConfirmed() {
        return mServiceInfoConfirmed ? 'Y' : 'N';
    }

    private Character visitTimeConfirmed() {
        return mVisitTimeConfirmed ? 'Y' : 'N';
    }
}
