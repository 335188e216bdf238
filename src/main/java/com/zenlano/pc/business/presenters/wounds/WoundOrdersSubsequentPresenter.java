/*
 * Fills a wound order screen for a later visit with the wound's description, an order date and the
 * order instructions, and opens the historical order list when the verify button is pressed.
 * onCreated runs the base setup, then writes three fields through getDate and getInstructions.
 * getDate checks its sources in a fixed order and may return null, which onCreated replaces before
 * formatting. childFinished closes this view when the historical list child finished with keep
 * selected.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.OrderHistoryJoinOrderTypesQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.lw.OrderHistoryJoinOrderTypes;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;

import java.util.Iterator;

public class WoundOrdersSubsequentPresenter extends WoundOrdersBasePresenter {
    /**
     * IDs of the view fields written in onCreated; BTN_VERIFY_ORDER is the button ID matched in
     * onButtonPressed.
     */
    public static final int WOUND_DESCRIPTION = 10;
    public static final int WOUND_DATE = 11;
    public static final int INSTRUCTIONS_TEXT = 12;
    public static final int BTN_VERIFY_ORDER = 21;

    /**
     * Used by getInstructions only when the wound has neither a new order ID nor a historic wound.
     */
    private static final String DEFAULT_ORDER_TEXT = "There is no associated wound order. Please associate an order.";

    public WoundOrdersSubsequentPresenter(PCState pcState, WoundHelper whelper,
            PatientICCWounds wound) {
        super(pcState, whelper, wound);
    }

    @Override
    protected void onCreated(IBaseView view) {
        super.onCreated(view);
        String wDescription = _helper.getWoundDescription(_wound);
        HDateTime date = this.getDate();
        // getDate returns null when no branch finds a date or the order lookup is empty, so a new
        // HDateTime is used and the formatter never gets null.
        if (date == null)
            date = new HDateTime();
        String wDate = HDateTime.DateFormat_MDY.format(date);

        _view.setText(WOUND_DESCRIPTION, wDescription);
        _view.setText(WOUND_DATE, wDate);
        _view.setText(INSTRUCTIONS_TEXT, getInstructions());
    }

    private HDateTime getDate() {
        HDateTime returnedDate;

        // The branch order sets the priority. For example, if the wound's new order ID equals
        // _newOrder's ID, the visit date wins even when a historic wound is flagged as no order
        // change. If the IDs differ, that flag picks the historic order date before any database
        // lookup.
        if (_wound.getNewOrderID() != null && _newOrder != null && _wound.getNewOrderID().equals(_newOrder.getorderid())) {
            returnedDate = _pcstate.Visit.getVisitDate();
        }
        else if (_wound.getHistoricWound() != null
                && Utilities.toBoolean(_wound.getNoOrderChange()))
            returnedDate = _wound.getHistoricWound().getOrderDate();
        else if (_wound.getNewOrderID() != null) {
            //get the Order Date.
            OrderHistoryJoinOrderTypes returnedOrder = null;
            // Loads orders by episode ID and getOrderIDFromWound and uses only the first one; an
            // empty result leaves the date null.
            Iterator<OrderHistoryJoinOrderTypes> orderList = new OrderHistoryJoinOrderTypesQuery(
                    _db).loadByProcessId(_pcstate.Episode.getEpiID(), this.getOrderIDFromWound()).iterator();
            if (orderList.hasNext())
                returnedOrder = orderList.next();
            returnedDate = returnedOrder == null ? null : returnedOrder.getOrderDate();
        }
        else if (_wound.getHistoricWound() != null)
            returnedDate = _wound.getHistoricWound().getOrderDate();
        else
            returnedDate = null;
        return returnedDate;
    }

    /**
     * A new order ID takes precedence over a historic wound, so a wound with both shows its own
     * order description.
     */
    private String getInstructions() {
        String instructions;
        //if there is a new OrderID, then it is easy
        if (_wound.getNewOrderID() != null)
            instructions = _wound.getOrderDescription();
        //if there is a historicalWound, the new order is the Historical Order
        else if (_wound.getHistoricWound() != null)
            instructions = _historicalWoundOrderDescription;
        else
            instructions = DEFAULT_ORDER_TEXT;
        return instructions;
    }

    @Override
    public boolean onButtonPressed(int buttonID) {
        // Returns true only for the verify button, so other IDs are reported as unhandled.
        boolean result = true;

        switch (buttonID) {
            case BTN_VERIFY_ORDER:
                startHistoricalOrderList();
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    @Override
    public void childFinished(IBasePresenter child) {
        // The view is closed before super.childFinished runs, and only when the finished child is
        // the historical list with _keepButtonSelected set.
        if (child instanceof WoundOrdersHistoricalListPresenter
                && ((WoundOrdersHistoricalListPresenter) child)._keepButtonSelected)
            _view.close();
        super.childFinished(child);
    }

}
