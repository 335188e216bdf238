package com.zenlano.android.pc.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.neworders.PhysicianListEpisodePresenter;
import com.zenlano.pc.business.presenters.VisitActionsPresenter;
import com.zenlano.pc.business.presenters.VisitCommandCenterPresenter;
import com.zenlano.pc.business.presenters.base.UserBoxBasePresenter;
import com.zenlano.pc.business.presenters.visit.POCDevelopmentPresenter;
import com.zenlano.pc.business.services.orders.NewOrderPresenter;
import com.zenlano.pc.constants.ViewTypes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Orders, plan of care, calendar, PRN allotments and IDG meetings of the seed agency, run from the visit or the menus. */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndPlanOfCareTest
{
    /** Logs in, enters the visit and opens the list behind the command centre's button (visit items, or FORMS for PRN items). */
    private static ClinicianDay visitItems(int csvid, int button) throws Exception
    {
        PCState state = TestAgency.logIn();
        state.refreshPatientEpisodeAndVisit(csvid);
        return new ClinicianDay(ViewTypes.VisitCommandCenter, new VisitCommandCenterPresenter(state), state).click(button);
    }

    private static ClinicianDay type(ClinicianDay day, int id, String text)
    {
        ((TextView) day.Screen.findViewById(id)).setText(text);
        TestAgency.settle();
        return day;
    }

    @Test
    public void physicianOrderIsWrittenForTheChosenPhysicianAndSaved() throws Exception
    {
        ClinicianDay order = visitItems(5002, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Order")
                .choose(NewOrderPresenter.ORDER_TYPE_SPINNER, "Physician Order - Other");
        type(order, NewOrderPresenter.FIXED_INSTRUCTIONS_BOX, "Increase furosemide to 40 mg daily");
        order.click(NewOrderPresenter.SEARCH_SEND_TO_PHYSICIANS_BUTTON).row(PhysicianListEpisodePresenter.LISTVIEW_ID, "Moore")
                .click(NewOrderPresenter.VERBAL_ORDER).click(NewOrderPresenter.SAVE_BUTTON);

        assertEquals("VisitActions", order.screenType());
        assertEquals("6,201", ClinicianDay.value("SELECT OrderTypeID || ',' || SendToID FROM NewOrders WHERE csvid = 5002"));
        assertEquals("Increase furosemide to 40 mg daily", ClinicianDay.value("SELECT OrderText FROM NewOrderDetail WHERE csvid = 5002"));
    }

    @Test
    public void hospiceDischargeOrderIsSavedForTheVisit() throws Exception
    {
        ClinicianDay order = visitItems(5005, VisitCommandCenterPresenter.FORMS).row(VisitActionsPresenter.LIST, "Discharge Order");
        type(order, UserBoxBasePresenter.UB_BODY, "Discharge from hospice: goals met").click(UserBoxBasePresenter.UB_SAVE);

        assertEquals("50,202", ClinicianDay.value("SELECT OrderTypeID || ',' || SendToID FROM NewOrders WHERE csvid = 5005"));
        assertEquals("Discharge from hospice: goals met", ClinicianDay.value("SELECT OrderText FROM NewOrderDetail WHERE csvid = 5005"));
    }

    @Test
    public void planOfCareNutritionIsKeptWhenTheDevelopmentIsLeft() throws Exception
    {
        ClinicianDay poc = visitItems(5001, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Plan of Care Development")
                .row(POCDevelopmentPresenter.POC_LIST, "Nutritional Requirements");
        type(poc, UserBoxBasePresenter.UB_BODY, "2 g sodium diet").click(UserBoxBasePresenter.UB_SAVE).click(POCDevelopmentPresenter.POC_CANCEL);

        assertEquals("VisitActions", poc.screenType());
        assertEquals("2 g sodium diet", ClinicianDay.value("SELECT Nutritional FROM FEFDevelopment WHERE csvid = 5001"));
        assertEquals("Nutritional Requirements", ClinicianDay.value("SELECT group_concat(Steps) FROM CompletedItems WHERE csvid = 5001"));
    }

    @Test
    public void hospicePlanOfCareReviewAfterUpdatePocShowsTheNdpWithItsInterventionAndGoal() throws Exception
    {
        ClinicianDay review = visitItems(5005, VisitCommandCenterPresenter.VISIT_ITEMS).row(VisitActionsPresenter.LIST, "Plan of Care Review")
                .answer("Update POC");

        assertEquals("HospicePOCList", review.screenType());
        ClinicianDay.assertShows(review.Screen, "Problem, Alteration in comfort: pain, Intervention, Assess pain and response to medication each visit, "
                + "Goal, Pain at or below 3 of 10 within 2 weeks");
    }
}
