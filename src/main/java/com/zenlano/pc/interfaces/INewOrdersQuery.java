/*
 * Declares the data access behind the new order screens: listing order types, visit formats and
 * NDPs for an episode, reading and saving orders with their details and NDP forms, and cleaning up
 * after failed saves. OrderReasonFlags carries which areas an order or an episode's other orders
 * cover, and NDP carries one picked treatment code with the order and goal text that
 * IPatientPOCOrdersGoals exposes.
 */
package com.zenlano.pc.interfaces;

import com.zenlano.core.Address;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.NewOrderDetailLW;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.OrderTypes;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.List;

/**
 * Data access of the new order screens.
 */
public interface INewOrdersQuery
{
    /**
     * What an order (or the other orders of an episode) covers.
     */
    public static class OrderReasonFlags
    {
        /**
         * Each flag stands for one area an order can cover; all start false, so a filler only sets
         * the ones that apply.
         */
        public boolean Meds;
        public boolean Supplies;
        public boolean Calendar;
        public boolean VSParms;
        public boolean LevelOfCare;
        public boolean PRNAllotment;
    }

    /**
     * A treatment code picked through an NDP, with its order and goal text.
     */
    public static class NDP implements IPatientPOCOrdersGoals
    {
        /**
         * TcCode, Treat and Qid are plain public fields, while the tcid and the two texts go
         * through accessors because IPatientPOCOrdersGoals requires getTcid and the text getters
         * and setters.
         */
        public String TcCode;
        public boolean Treat;
        public Integer Qid;
        /**
         * These private fields hold what the accessors below read and write; setTcid has no
         * counterpart in IPatientPOCOrdersGoals.
         */
        private Integer _tcid;
        private String _orderText;
        private String _goalText;

        /**
         * Null until setTcid is called, since the field is an Integer with no initial value.
         */
        public Integer getTcid()
        {
            return _tcid;
        }

        public void setTcid(Integer tcid)
        {
            _tcid = tcid;
        }

        public String getOrderText()
        {
            return _orderText;
        }

        public void setOrderText(String orderText)
        {
            _orderText = orderText;
        }

        public String getGoalText()
        {
            return _goalText;
        }

        public void setGoalText(String goalText)
        {
            _goalText = goalText;
        }
    }

    public IDatabase getDatabase();

    public boolean isReadOnly();

    public boolean useTemplate(boolean force);

    public HDateTime getVisitBeginTime();

    public List<OrderTypes> getOrderTypes(int epiID, boolean activeOnly, boolean showWaiver);

    public List<OrderTypes> getOrderTypeForWaiverRocVisitReadOnly(boolean useTemplates);

    public List<OrderTypes> getOrderTypeForOtherReadOnlyVisit(int epiID, boolean showWaiver, boolean useTemplates);

    public List<VisitFormat> getVisitFormatsForEpisode(int epiID);

    public Address getPhysicianAddress(int physicianId);

    public List<NDP> getNDPList(boolean pocUpdate);

    public List<NDP> getNDPList(int epiID, List<Integer> qids);

    public PatientPathways getCurrentNDPFormIDForClient(int epiID, String orderID);

    public List<NewOrderDetailLW> getOrderDetails(String orderID);

    public OrderReasonFlags getOtherOrderReasonFlags(int epiID);

    public OrderReasonFlags getNonOrderReasons(int epiID);

    public OrderReasonFlags getOrderReasonsForOrderID(String orderId);

    public boolean getOrderCalendarOutsideVisit(int epiID);

    public boolean getOrderCalendarInsideVisit(int epiID);

    public boolean getOrderCalendarInsideVisitNewEpisode(int epiID);

    public boolean saveOrder(NewOrders order);

    public boolean saveOrderDetails(NewOrderDetailLW[] orderDetails);

    public void deleteOrderDetails(String orderId);

    public void updateOrderOutsideVisit(String orderId);

    public void deleteNDPsOrder(int csvId, String orderId);

    public void saveOrderNDPs(int csvid, String orderid, List<IFormAnswers> ndpForms);

    public List<IFormAnswers> getOrderNDPs(int csvid, String orderid);

    public void cleanupFromErrors(int csvid, int epiID);

    public void cleanupFromErrorsOutsideVisit(NewOrders order, int orderTypeID, int episodeID, int csvid);
}
