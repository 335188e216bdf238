package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenlano.android.pc.datasource.AgentTimeTrackerDataSource;
import com.zenlano.android.pc.framework.GenericActivity;
import com.zenlano.android.pc.datasource.NonVisitTimeDataSource;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.structs.ValidationStatus;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PatientListBasePresenter;
import com.zenlano.pc.business.presenters.PatientListPresenter;
import com.zenlano.pc.business.timetrackers.OverlapHelper;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.NonVisitTime;
import com.zenlano.pc.interfaces.lw.TempAgentTimeTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** The worker's non-visit time from the patient list menu; overlap decisions for non-visit time of the seed agency (type 1 Office Meeting under the rule, type 2 Travel excluded). */
@RunWith(RobolectricTestRunner.class)
public class NonVisitTimeTest
{
    private static final HDateTime NINE = new HDateTime().setTimePart(9, 0, 0, 0);

    private static TempAgentTimeTracker slip(int type, int fromMinute, int toMinute)
    {
        TempAgentTimeTracker slip = new TempAgentTimeTracker();
        slip.setnvttypeid(type);
        slip.setstart(NINE.add(Calendar.MINUTE, fromMinute));
        slip.setstop(NINE.add(Calendar.MINUTE, toMinute));
        return slip;
    }

    @Test
    public void workersNonVisitTimeOpensFromThePatientListMenu() throws Exception
    {
        PCState state = TestAgency.logIn();
        GenericActivity list = TestAgency.open(ViewTypes.PatientList, new PatientListPresenter(null, state));
        shadowOf(list).clickMenuItem(PatientListBasePresenter.OPT_MENU_ITEM_AGENT_NVA);
        TestAgency.settle();
        GenericActivity nva = InVisit.next(list);
        List<String> texts = InVisit.texts(nva);
        assertTrue(texts.toString(), texts.contains("Office Meeting") && texts.contains("Home Health"));
    }

    @Test
    public void overlapOfTwoTimesUnderTheRuleStopsTheSaveOtherwiseItWarns() throws Exception
    {
        TestAgency.logIn();
        NonVisitTimeDataSource source = new NonVisitTimeDataSource(TestAgency.db(), TestAgency.app());
        OverlapHelper helper = new OverlapHelper(new NonVisitTime(), source, new AgentTimeTrackerDataSource(source, false));

        assertEquals(ValidationStatus.VALIDATION_HARD_STOP, helper.validateOverlap(slip(1, 0, 60), slip(1, 30, 90)).status);
        assertEquals(ValidationStatus.VALIDATION_WARNING, helper.validateOverlap(slip(2, 0, 60), slip(1, 30, 90)).status);
        assertEquals(ValidationStatus.VALIDATION_OK, helper.validateOverlap(slip(1, 0, 60), slip(1, 60, 90)).status);
    }
}
