/*
 * Builds a CarePlanModel directly on the test agency's database after logging in and loading visit
 * 5001. It then checks how ticking days edits the frequency text and what validate reports. The
 * data source takes the episode's start and end from the loaded state, so
 * refreshPatientEpisodeAndVisit must run before it is made.
 */
package com.zenlano.pc.business.presenters.visit;

import static org.junit.Assert.assertEquals;

import com.zenlano.android.pc.ui.TestAgency;
import com.zenlano.business.ValidationHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.android.pc.datasource.PresenterDataSource;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.DaysOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The aide care plan's rules on the seed episode 1001 (services Bath and Ambulate planned): frequency text with days, and saving. */
@RunWith(RobolectricTestRunner.class)
public class CarePlanRulesTest
{
    @Test
    public void daysJoinTheFrequencyTextAndEveryCheckedServiceNeedsAFrequency() throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(5001);
        CarePlanModel model = new CarePlanModel(new CarePlanDataSource(new PresenterDataSource(TestAgency.db(), TestAgency.app()),
                1001, state.Episode.getSOE(), state.Episode.getEOE()), state);

        List<DaysOfWeek> days = new ArrayList<DaysOfWeek>();
        // Each call edits days and returns the new text: adding Monday then Friday to "Every
        // visit" gives "Every visit, Monday, Friday". Adding Friday again changes nothing, and
        // removing Monday drops it from both the text and the list, leaving one day.
        String text = model.updateDaysOfWeek(days, DaysOfWeek.MONDAY, true, "Every visit");
        text = model.updateDaysOfWeek(days, DaysOfWeek.FRIDAY, true, text);
        assertEquals("Every visit, Monday, Friday", model.updateDaysOfWeek(days, DaysOfWeek.FRIDAY, true, text));
        assertEquals("Every visit, Friday", model.updateDaysOfWeek(days, DaysOfWeek.MONDAY, false, text));
        assertEquals(1, days.size());

        ValidationHelper messages = new ValidationHelper();
        // The helper is reused across three validate calls; the last check finds the no-items
        // message at index 0, so an earlier message does not stay ahead of it.
        model.validate(messages);
        assertEquals(0, messages.getMessageCount());
        // Checking item 2 with no frequency gives one message.
        model.getCarePlanInfo(2).setChecked(true);
        model.validate(messages);
        assertEquals(1, messages.getMessageCount());
        for (CarePlanPresenter.CarePlanInfo info : model.getCarePlanInfo())
            info.setChecked(false);
        model.validate(messages);
        assertEquals(ResourceString.CarePlan_NoItemsToSave.toString(), messages.getValidationMessages()[0].Message);
    }
}
