/*
 * Loads the DeliveryMethods lookup table into DeliveryMethods objects. loadAllDeliveryMethods runs
 * the select sorted by id and passes the result to fillListFromCursor. That method maps each row
 * through fillFromCursor and closes the result.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.DeliveryMethods;

import java.util.ArrayList;
import java.util.List;

public final class DeliveryMethodsQuery extends BaseQuery {

    public DeliveryMethodsQuery(IDatabase db) {
        super(db);
    }

    /// SQL Statements
    private static final String SELECT_DELIVERY_METHOD_QUERY = "SELECT ROWID, id, name FROM DeliveryMethods DM ";

    /**
     * Builds one DeliveryMethods from ROWID, id and name on the current row and marks it
     * UNCHANGED.
     */
    public static DeliveryMethods fillFromCursor(IQueryResult result) {
        DeliveryMethods deliveryMethods = new DeliveryMethods(
                result.getLongAt("ROWID"),
                result.getIntAt("id"),
                result.getStringAt("name")
        );

        deliveryMethods.setLWState(LWBase.LWStates.UNCHANGED);
        return deliveryMethods;
    }


    protected static List<DeliveryMethods> fillListFromCursor(IQueryResult result) {
        List<DeliveryMethods> list;
        // The try/finally block closes the result even if sizing the list or mapping a row throws,
        // in which case the exception propagates and no list is returned.
        try {
	        list = new ArrayList<DeliveryMethods>(result.getRowCount());
	        while (result.moveNext())
	            list.add(fillFromCursor(result));
        } finally {
	        result.close();
        }
        return list;
    }


    public static List<DeliveryMethods> loadAllDeliveryMethods(IDatabase database) {
        // Sorting by id keeps the list in the same order on every load.
        return fillListFromCursor(database.execQuery(database.createQuery(
                SELECT_DELIVERY_METHOD_QUERY + " ORDER BY id")));
    }
}
