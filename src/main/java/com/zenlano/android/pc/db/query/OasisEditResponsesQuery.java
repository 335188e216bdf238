/*
 * Maps rows of the OasisEditResponses table to OasisEditResponses lightweights and writes them
 * back. Reads go through fillListFromCursor, which calls fillFromCursor for each row and marks
 * each object UNCHANGED. Writes go through saveLW, which chooses an INSERT, an UPDATE or a row
 * delete from the object's LW state and then resets that state to UNCHANGED. saveLWList applies
 * saveLW to a whole list and drops the deleted items from it, so the caller's list still matches
 * the table afterwards.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.OasisEditResponses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class OasisEditResponsesQuery extends BaseQuery
{
    /**************  Begin List of Query Strings *************/

    public static final String InsertOasisEditResponse = " INSERT INTO OasisEditResponses ( Completed,DateEntered,ClinicianComments,Deleted,IsDeclined,OasisEditID, oasiseditdeclinereasonid) VALUES (@Completed,@DateEntered,@ClinicianComments,@Deleted,@IsDeclined,@OasisEditID, @oasiseditdeclinereasonid)";

    public static final String SelectOasisEditResponse = "SELECT ROWID AS ROWID,Completed AS Completed,DateEntered AS DateEntered,ClinicianComments AS ClinicianComments,Deleted AS Deleted,IsDeclined AS IsDeclined,OasisEditID AS OasisEditID, oasiseditdeclinereasonid FROM OasisEditResponses as OER ";

    public static final String UpdateOasisEditResponse = " UPDATE OasisEditResponses SET Completed = @Completed,DateEntered = @DateEntered,ClinicianComments = @ClinicianComments,Deleted = @Deleted,IsDeclined = @IsDeclined,OasisEditID = @OasisEditID, oasiseditdeclinereasonid = @oasiseditdeclinereasonid WHERE RowID = @ROWID";

    /**************  End List of Query Strings ***************/


    // Fill an OasisEditResponses from IQueryResult.
    public static OasisEditResponses fillFromCursor(IQueryResult result)
    {
        OasisEditResponses l = new OasisEditResponses(result.getIntAt("ROWID"),
            result.getIntAt("Completed"),
            result.getDateTimeAt("DateEntered"),
            result.getStringAt("ClinicianComments"),
            result.getIntAt("Deleted"),
            result.getIntAt("IsDeclined"),
            result.getIntAt("OasisEditID"),
            result.getIntAt("oasiseditdeclinereasonid"));

        // A freshly loaded object matches its row, so marking it UNCHANGED keeps saveLW from
        // writing it back unmodified.
        l.setLWState(LWBase.LWStates.UNCHANGED);

        return l;
    }

    // Fill a List of OasisEditResponses from IQueryResult.
    public static List<OasisEditResponses> fillListFromCursor(IQueryResult result)
    {
        // The list is presized with the row count, and every row is visited once through moveNext.
        List<OasisEditResponses> list = new ArrayList<OasisEditResponses>(result.getRowCount());

        while (result.moveNext())
        {
            OasisEditResponses l = fillFromCursor(result);
            list.add(l);
        }
        // The cursor is closed here, so a caller cannot read the same result again after this
        // call.
        result.close();

        return list;
    }

    /**
     * Consolidated routine to save any state of lightweights (new, changed, deleted)
     * @param l
     */
    public static void saveLW(IDatabase db, OasisEditResponses l)
    {
        // A static method has no inherited database, so a BaseQuery is built over the given db to
        // run the row operations.
        BaseQuery q = new BaseQuery(db);

        switch (l.getLWState())
        {
            case NEW:
                {
                HashMap<String, Object> parms = new HashMap<String, Object>();
                parms.put("@Completed", l.getCompleted());
                parms.put("@DateEntered", l.getDateEntered());
                parms.put("@ClinicianComments", l.getClinicianComments());
                parms.put("@Deleted", l.getDeleted());
                parms.put("@IsDeclined", l.getIsDeclined());
                parms.put("@OasisEditID", l.getOasisEditID());
                parms.put("@oasiseditdeclinereasonid", l.getOasisEditDeclineReasonID());

                // insertRow returns the new row id as a long; it is narrowed to int and stored on
                // the object so that a later CHANGED or DELETED save targets this row.
                int newRowId = (int)q.insertRow(InsertOasisEditResponse,parms);

                l.setROWID(newRowId);
            }
            break;

        case CHANGED:
                {
                    HashMap<String, Object> parms = new HashMap<String, Object>();
                    parms.put("@ROWID", l.getROWID());
                    parms.put("@Completed", l.getCompleted());
                    parms.put("@DateEntered", l.getDateEntered());
                    parms.put("@ClinicianComments", l.getClinicianComments());
                    parms.put("@Deleted", l.getDeleted());
                    parms.put("@IsDeclined", l.getIsDeclined());
                    parms.put("@OasisEditID", l.getOasisEditID());
                    parms.put("@oasiseditdeclinereasonid", l.getOasisEditDeclineReasonID());

                    q.updateRow(UpdateOasisEditResponse,parms);
                }
                break;

            case DELETED:
                // Only the ROWID is needed to remove the row; none of the other fields are
                // written.
                q.deleteRow(l.getROWID(),"OasisEditResponses");
                break;
        }

        // This runs for every state, including UNCHANGED, which matches no case, so calling saveLW
        // twice in a row writes only once.
        l.setLWState(LWBase.LWStates.UNCHANGED);
    }


    /**
     * Consolidated routine to save any state of lightweights (new, changed, deleted)
     * @param list of lightweight
     */
    public static void saveLWList(IDatabase db, List<OasisEditResponses> list)
    {
        // Deleted items are collected here and removed after the loop, because removing them from
        // list while the for-each iterates it would throw ConcurrentModificationException.
        List<OasisEditResponses> listToBeRemoved = new ArrayList<OasisEditResponses>();

        for (OasisEditResponses l : list)
        {
            // The DELETED check has to come before saveLW, since saveLW resets the state to
            // UNCHANGED and the item could not be recognised afterwards.
            if (l.getLWState() == LWBase.LWStates.DELETED)
            {
                listToBeRemoved.add(l);
            }
            saveLW(db, l);
        }

        //Remove the deleted elements from the list
        for (int i = 0; i < listToBeRemoved.size(); i++)
        {
            list.remove(listToBeRemoved.get(i));
        }
    }

    public OasisEditResponsesQuery(IDatabase database)
    {
        // Passes the database to BaseQuery; every other member of this class is static.
        super(database);
    }
}
