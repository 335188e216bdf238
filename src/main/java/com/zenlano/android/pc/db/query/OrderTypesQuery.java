/*
 * Builds SELECT statements over OrderTypes for different visit situations and maps each returned
 * row to an OrderTypes object through fillListFromCursor and fillFromCursor. In getOrderTypes, the
 * service line type decides whether the method lists type ids to include or ids to leave out. The
 * boolean flags add or remove the POC update and PRN types. Type and service line ids are written
 * into the SQL text with String.format, while the csvid in getOrderTypeForOtherReadOnlyVisit is
 * bound as a parameter.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.OrderType;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.lw.OrderTypes;

import java.util.ArrayList;
import java.util.List;

public final class OrderTypesQuery extends BaseQuery {
    /**
     * There is no WHERE clause here; each caller appends one, which is why the string ends with a
     * space.
     */
    private static final String SelectOrderTypes =
"SELECT OT.ROWID,OT.active,OT.DefaultOrderText,OT.Description,OT.sltid,OT.TypeID,OT.UseTemplate FROM OrderTypes OT ";

    public OrderTypesQuery(IDatabase database) {
        super(database);
    }

    public static OrderTypes fillFromCursor(IQueryResult result) {
        OrderTypes order = new OrderTypes(result.getLongAt("ROWID"), result.getCharAt("active"), result.getStringAt("DefaultOrderText"), result.getStringAt("Description"), result.getIntAt("sltid"), result.getIntAt("TypeID"), result.getCharAt("UseTemplate"));
        order.setLWState(LWBase.LWStates.UNCHANGED);
        return order;
    }

    protected static List<OrderTypes> fillListFromCursor(IQueryResult result) {
        final List<OrderTypes> list = new ArrayList<OrderTypes>(result.getRowCount());
        while (result.moveNext()) {
            list.add(fillFromCursor(result));
        }
        result.close();

        return list;
    }

    /**
     * Return the order types for a specific service line type
     *
     * @param sltID
     * @param addHHPocUpdateOrder
     *            - Should the HH POC Update order be included.
     * @param addHHPrnOrder
     *            - Should the HH Prn order be included.
     * @return the active order types matching the service line type
     */
    public List<OrderTypes> getOrderTypes(final int sltID, final boolean addHHPocUpdateOrder, final boolean addHHPrnOrder) {
        // The switch below works on this enum, so sltID decides which of the three filters is
        // used.
        final ServiceLineType serviceLineType = ServiceLineType.getTypeFromId(sltID);
        StringBuilder sqlBuilder = new StringBuilder(SelectOrderTypes);
        List<Integer> orderTypeIds = new ArrayList<Integer>();
        List<Integer> typeIdsToIgnore = new ArrayList<Integer>();
        // Hospice builds an allow-list, while HomeHealth and PrivateDuty build a deny-list; all
        // three return only active rows of the matching service line.
        switch (serviceLineType) {
            case Hospice:
                orderTypeIds.add(OrderType.HPO.ID);
                if (addHHPocUpdateOrder) {
                    orderTypeIds.add(OrderType.POCUPDATE_HH.ID);
                }
                if (addHHPrnOrder) {
                    orderTypeIds.add(OrderType.HEPRN.ID);
                }
                // Hospice also includes every order type with TypeID >= 25000
                sqlBuilder.append(String.format("WHERE (OT.TypeID IN (%s) OR (OT.TypeID >= 25000)) AND (ot.sltid = %d) AND (ot.active = 'Y')",
                        Utilities.join(orderTypeIds),
                        ServiceLineType.Hospice.ID
                ));
                break;
            // Example: HomeHealth with both flags false excludes six ids (FEF, ROC, FU, AO,
            // POCUPDATE_HH, EMPRN). With both flags true only the first four are excluded, so the
            // POC update and PRN types appear.
            case HomeHealth:
                typeIdsToIgnore.add(OrderType.FEF.ID);
                typeIdsToIgnore.add(OrderType.ROC.ID);
                typeIdsToIgnore.add(OrderType.FU.ID);
                typeIdsToIgnore.add(OrderType.AO.ID);
                if (!addHHPocUpdateOrder) {
                    typeIdsToIgnore.add(OrderType.POCUPDATE_HH.ID);
                }
                if (!addHHPrnOrder) {
                    typeIdsToIgnore.add(OrderType.EMPRN.ID);
                }
                sqlBuilder.append(String.format("WHERE (OT.TypeID NOT IN (%s)) AND (ot.sltid = %d) AND (ot.active = 'Y')",
                        Utilities.join(typeIdsToIgnore),
                        ServiceLineType.HomeHealth.ID));
                break;
            // Same exclusions and flag handling as HomeHealth; only the sltid in the filter
            // differs.
            case PrivateDuty:
                typeIdsToIgnore.add(OrderType.FEF.ID);
                typeIdsToIgnore.add(OrderType.ROC.ID);
                typeIdsToIgnore.add(OrderType.FU.ID);
                typeIdsToIgnore.add(OrderType.AO.ID);
                if (!addHHPocUpdateOrder) {
                    typeIdsToIgnore.add(OrderType.POCUPDATE_HH.ID);
                }
                if (!addHHPrnOrder) {
                    typeIdsToIgnore.add(OrderType.EMPRN.ID);
                }
                sqlBuilder.append(String.format("WHERE (OT.TypeID NOT IN (%s)) AND (ot.sltid = %d) AND (ot.active = 'Y')",
                        Utilities.join(typeIdsToIgnore),
                        ServiceLineType.PrivateDuty.ID));
                break;
            // Any other service line type appends nothing, so the query has no WHERE clause and
            // returns every OrderTypes row.
            default:
                break;
        }
        final IQuery query = _db.createQuery(sqlBuilder.toString());
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<OrderTypes> getOrderTypeForWaiverRocVisitReadOnly(final boolean showPrnOrder) {
        List<Integer> allowedOrderTypes = new ArrayList<Integer>();
        allowedOrderTypes.add(OrderType.WROC.ID);
        if (showPrnOrder) {
            allowedOrderTypes.add(OrderType.EMPRN.ID);
        }

        // Always filtered to the PrivateDuty service line; WROC is always included and EMPRN only
        // when showPrnOrder is true.
        String whereClause = String.format("WHERE (ot.sltid = %d) AND (OT.TypeID IN (%s)) AND (ot.active = 'Y')",
                ServiceLineType.PrivateDuty.ID,
                Utilities.join(allowedOrderTypes));

        final IQuery query = _db.createQuery(SelectOrderTypes + whereClause);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<OrderTypes> getOrderTypeForOtherReadOnlyVisit(
            final int csvID,
            final int serviceLineTypeId,
            final boolean showHHPocUpdateType,
            final boolean showHHPrnType) {
        List<OrderTypes> result = new ArrayList<OrderTypes>();


        List<Integer> allowedOrderTypes = new ArrayList<Integer>();
        // The join keeps only the order type whose TypeID equals the patient's NewOrderTypeID for
        // this csvid. Unlike the second query, this one has no active filter.
        String whereClause = String.format("JOIN Patients1 p ON (p.NewOrderTypeID = ot.TypeID) WHERE (p.csvid = @csvid) AND (OT.sltid = %d)",
                serviceLineTypeId);

        //Run first query
        final IQuery firstQuery = _db.createQuery(SelectOrderTypes + whereClause);
        firstQuery.addParameter("@csvid", csvID);
        result = fillListFromCursor(_db.execQuery(firstQuery));

        //Additional order types are appended after the patient's own order types
        if (showHHPocUpdateType) {
            allowedOrderTypes.add(OrderType.POCUPDATE_HH.ID);
        }
        // The PRN type is skipped when the patient's own types already include an add-on order (AO
        // or HAO). The PRN id depends on the service line: HEPRN for Hospice, EMPRN for HomeHealth
        // and PrivateDuty.
        if (showHHPrnType && !containsAddOnOrder(result)) {
            final ServiceLineType serviceLineType = ServiceLineType.getTypeFromId(serviceLineTypeId);
            switch (serviceLineType) {
                case Hospice:
                    allowedOrderTypes.add(OrderType.HEPRN.ID);
                    break;
                case HomeHealth:
                case PrivateDuty:
                    allowedOrderTypes.add(OrderType.EMPRN.ID);
                    break;
                default:
                    break;
            }
        }
        // The second query runs only when some id was added, which avoids an empty IN () list, and
        // its rows are appended after the first query's rows. Example: with showHHPocUpdateType
        // false, showHHPrnType true and AO returned by the first query, no ids are added, so only
        // the patient's types come back.
        if (!Utilities.isNullOrEmpty(allowedOrderTypes)) {
            whereClause = String.format("WHERE (OT.TypeID IN (%s)) AND (OT.sltid = %d) AND (OT.active = 'Y')",
                    Utilities.join(allowedOrderTypes),
                    serviceLineTypeId);

            //Run 2nd query
            final IQuery secondQuery = _db.createQuery(SelectOrderTypes + whereClause);
            result.addAll(fillListFromCursor(_db.execQuery(secondQuery)));
        }

        return result;
    }

    /**
     * Returns true at the first AO or HAO entry, and false for an empty list.
     */
    private boolean containsAddOnOrder(List<OrderTypes> visitOrders) {
        for (OrderTypes order : visitOrders) {
            if (order.getTypeID() == OrderType.AO.ID || order.getTypeID() == OrderType.HAO.ID) {
                return true;
            }
        }
        return false;
    }
}
