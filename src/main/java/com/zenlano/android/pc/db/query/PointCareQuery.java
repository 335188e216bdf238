/*
 * Maps rows of the PointCare table to PointCare entities and writes each entity's pending change
 * back to that table. Rows read through fillFromCursor come back marked UNCHANGED, so saving them
 * again writes nothing until their state is changed. saveLW chooses insert, update or delete from
 * the entity's state, then resets the state to UNCHANGED. saveLWList saves every entity in a list
 * and then removes the deleted ones from it. deleteAll is the only instance method; it clears the
 * table through the database held by BaseQuery.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PointCare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class PointCareQuery extends BaseQuery
{
    /**
     * Keyed on ROWID, so the entity must already hold the id of an existing row. Every other
     * column is overwritten from the entity, not just the fields that changed.
     */
    private static final String UpdatePointCare = " UPDATE PointCare SET "+
                          "agentid = @agentid,"+
                          "calendarvalidations = @calendarvalidations,"+
                          "careplan = @careplan,"+
                          "databasesize = @databasesize,"+
                          "devicemodel = @devicemodel,"+
                          "deviceserialnumber = @deviceserialnumber,"+
                          "fdbdidate = @fdbdidate,"+
                          "fdbpemdate = @fdbpemdate,"+
                          "groupid = @groupid,"+
                          "modemname = @modemname,"+
                          "modemphonenumber = @modemphonenumber,"+
                          "osversion = @osversion,"+
                          "pointcareinstalldate = @pointcareinstalldate,"+
                          "pointcareversion = @pointcareversion,"+
                          "requiredcompletion = @requiredcompletion,"+
                          "schemaversion = @schemaversion,"+
                          "VisitStatus = @VisitStatus"+
                          " WHERE ROWID = @ROWID";

    /**
     * ROWID is left out of the column list, so the database assigns it; saveLW reads the new id
     * back from insertRow.
     */
    private static final String InsertPointCare = " INSERT INTO PointCare " +
                          "( agentid," +
                          "calendarvalidations," +
                          "careplan," +
                          "databasesize," +
                          "devicemodel," +
                          "deviceserialnumber," +
                          "fdbdidate," +
                          "fdbpemdate," +
                          "groupid," +
                          "modemname," +
                          "modemphonenumber," +
                          "osversion," +
                          "pointcareinstalldate," +
                          "pointcareversion," +
                          "requiredcompletion," +
                          "schemaversion," +
                          "VisitStatus) " +
                          "VALUES " +
                          "(@agentid," +
                          "@calendarvalidations," +
                          "@careplan," +
                          "@databasesize," +
                          "@devicemodel," +
                          "@deviceserialnumber," +
                          "@fdbdidate," +
                          "@fdbpemdate," +
                          "@groupid," +
                          "@modemname," +
                          "@modemphonenumber," +
                          "@osversion," +
                          "@pointcareinstalldate," +
                          "@pointcareversion," +
                          "@requiredcompletion," +
                          "@schemaversion," +
                          "@VisitStatus)";

	public PointCareQuery(IDatabase db)
	{
		super(db);
	}

    /**
     * Reads the current row of an already positioned result by column name, so the query that
     * produced it must return these exact column names, ROWID included. The constructor arguments
     * are positional, so their order must match the PointCare constructor. The entity is marked
     * UNCHANGED so that a freshly loaded object is not written back by saveLW.
     */
    public static PointCare fillFromCursor(IQueryResult resultSet)
    {
        PointCare pointcare = new PointCare(resultSet.getIntAt("ROWID"),
                resultSet.getIntAt("agentid"),
                resultSet.getIntAt("calendarvalidations"),
                resultSet.getIntAt("careplan"),
                resultSet.getDoubleAt("databasesize"),
                resultSet.getStringAt("devicemodel"),
                resultSet.getStringAt("deviceserialnumber"),
                resultSet.getDateTimeAt("fdbdidate"),
                resultSet.getDateTimeAt("fdbpemdate"),
                resultSet.getIntAt("groupid"),
                resultSet.getStringAt("modemname"),
                resultSet.getStringAt("modemphonenumber"),
                resultSet.getStringAt("osversion"),
                resultSet.getDateTimeAt("pointcareinstalldate"),
                resultSet.getStringAt("pointcareversion"),
                resultSet.getIntAt("requiredcompletion"),
                resultSet.getIntAt("schemaversion"),
                resultSet.getCharAt("VisitStatus"));

        pointcare.setLWState(LWBase.LWStates.UNCHANGED);
        return pointcare;
    }

    /**
     * Walks the result with moveNext and builds one entity per row, then closes the result. An
     * empty result gives an empty list, and the result cannot be reused after this call.
     */
    public static List<PointCare> fillListFromCursor(IQueryResult resultSet)
    {
        List<PointCare> pointcare = new ArrayList<PointCare>(resultSet.getRowCount());

        while (resultSet.moveNext())
        {
            pointcare.add(fillFromCursor(resultSet));
        }

        resultSet.close();
        return pointcare;

    }

    public static void saveLW(IDatabase db, PointCare pointcare)
    {
        BaseQuery I = new BaseQuery(db);

        switch(pointcare.getLWState())
        {
            case UNCHANGED:
                break; //do nothing

            case NEW:
                HashMap<String,Object> newPointCareParams = new HashMap<String,Object>();
                newPointCareParams.put("@agentid",pointcare.getagentid());
                newPointCareParams.put("@calendarvalidations",pointcare.getcalendarvalidations());
                newPointCareParams.put("@careplan",pointcare.getcareplan());
                newPointCareParams.put("@databasesize",pointcare.getdatabasesize());
                newPointCareParams.put("@devicemodel",pointcare.getdevicemodel());
                newPointCareParams.put("@deviceserialnumber",pointcare.getdeviceserialnumber());
                newPointCareParams.put("@fdbdidate",pointcare.getfdbdidate());
                newPointCareParams.put("@fdbpemdate",pointcare.getfdbpemdate());
                newPointCareParams.put("@groupid",pointcare.getgroupid());
                newPointCareParams.put("@modemname",pointcare.getmodemname());
                newPointCareParams.put("@modemphonenumber",pointcare.getmodemphonenumber());
                newPointCareParams.put("@osversion",pointcare.getosversion());
                newPointCareParams.put("@pointcareinstalldate",pointcare.getpointcareinstalldate());
                newPointCareParams.put("@pointcareversion",pointcare.getpointcareversion());
                newPointCareParams.put("@requiredcompletion",pointcare.getrequiredcompletion());
                newPointCareParams.put("@schemaversion",pointcare.getschemaversion());
                newPointCareParams.put("@VisitStatus",pointcare.getVisitStatus());

                // The returned id is narrowed to int for setROWID, so later CHANGED or DELETED
                // saves of this same object target the row just inserted.
                long id = I.insertRow(InsertPointCare, newPointCareParams);
                pointcare.setROWID((int)id);
                break;

            case CHANGED:
                HashMap<String,Object> changedPointCareParams = new HashMap<String,Object>();

                changedPointCareParams.put("@agentid",pointcare.getagentid());
                changedPointCareParams.put("@calendarvalidations",pointcare.getcalendarvalidations());
                changedPointCareParams.put("@careplan",pointcare.getcareplan());
                changedPointCareParams.put("@databasesize",pointcare.getdatabasesize());
                changedPointCareParams.put("@devicemodel",pointcare.getdevicemodel());
                changedPointCareParams.put("@deviceserialnumber",pointcare.getdeviceserialnumber());
                changedPointCareParams.put("@fdbdidate",pointcare.getfdbdidate());
                changedPointCareParams.put("@fdbpemdate",pointcare.getfdbpemdate());
                changedPointCareParams.put("@groupid",pointcare.getgroupid());
                changedPointCareParams.put("@modemname",pointcare.getmodemname());
                changedPointCareParams.put("@modemphonenumber",pointcare.getmodemphonenumber());
                changedPointCareParams.put("@osversion",pointcare.getosversion());
                changedPointCareParams.put("@pointcareinstalldate",pointcare.getpointcareinstalldate());
                changedPointCareParams.put("@pointcareversion",pointcare.getpointcareversion());
                changedPointCareParams.put("@requiredcompletion",pointcare.getrequiredcompletion());
                changedPointCareParams.put("@schemaversion",pointcare.getschemaversion());
                changedPointCareParams.put("@VisitStatus",pointcare.getVisitStatus());
                // Only the update binds @ROWID; the WHERE clause of UpdatePointCare needs it to
                // find the row.
                changedPointCareParams.put("@ROWID",pointcare.getROWID());

                I.updateRow(UpdatePointCare, changedPointCareParams);
                break;

            case DELETED:
                I.deleteRow(pointcare.getROWID(),"PointCare");
                break;

        }

        // Runs after every branch, DELETED included. After this call a deleted entity is no longer
        // recognisable by its state.
        pointcare.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Saves each entity in order and then drops the deleted ones from the caller's list, which
     * therefore must be modifiable.
     */
    public static void saveLWList(IDatabase db, List<PointCare> pointcareList)
    {
        List<PointCare> deleteList = new ArrayList<PointCare>();
        Iterator<PointCare> I = pointcareList.iterator();
        while (I.hasNext())
        {
            PointCare pointcare = I.next();

            // Deleted entities must be recorded before saveLW runs, because saveLW resets their
            // state to UNCHANGED.
            if (pointcare.getLWState() == LWBase.LWStates.DELETED)
            {
                deleteList.add(pointcare);
            }

            PointCareQuery.saveLW(db, pointcare);
        }


        //on implicit delete, delete from the list
        for (int i = 0; i < deleteList.size(); i++)
        {
            // The removal waits until iteration is over, because standard Java lists reject
            // structural changes made while one of their iterators is in use. remove(Object) drops
            // the first element equal to each recorded entity.
            pointcareList.remove(deleteList.get(i));
        }

    }

    /**
     * Delete all rows from PointCare
     */
    public void deleteAll()
    {
        IQuery query = _db.createQuery("DELETE FROM PointCare");
        _db.execNonQuery(query);
    }
}
