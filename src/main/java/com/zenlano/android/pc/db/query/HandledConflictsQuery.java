package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.HandledConflicts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This is the Query class for DB Table "HandledConflicts".
 */
public final class HandledConflictsQuery extends BaseQuery
{
    /**
     * There are no aliases here, so fillFromCursor reads the raw column names and they must stay
     * spelled as in this SELECT.
     */
    private static final String SelectHandledConflicts = "SELECT ROWID,conflictactive,Answer1,Answer2,csvid,id,ignored,note,Question1,Question2,resolved,type,visitStatus FROM HandledConflicts HC ";
    /**
     * ROWID is left out and assigned by the database.
     */
    private static final String InsertHandledConflicts = "INSERT INTO HandledConflicts (conflictactive,Answer1,Answer2,csvid,id,ignored,note,Question1,Question2,resolved,type,visitStatus) VALUES (@conflictactive,@Answer1,@Answer2,@csvid,@id,@ignored,@note,@Question1,@Question2,@resolved,@type,@visitStatus)";
    private static final String UpdateHandledConflicts = "UPDATE HandledConflicts SET conflictactive=@conflictactive,Answer1=@Answer1,Answer2=@Answer2,csvid=@csvid,id=@id,ignored=@ignored,note=@note,Question1=@Question1,Question2=@Question2,resolved=@resolved,type=@type,visitStatus=@visitStatus WHERE ROWID=@ROWID";

    public HandledConflictsQuery(final IDatabase db)
    {
        super(db);
    }

    /**
     * Fill in the HandledConflicts with the supplied IQueryResult.
     * DO NOT CALL cr.close() HERE, it needs to be called by the caller. (including the Query class).
     * Forgetting to call cr.close() will cause locking headaches.
     * @param cr  A QueryResult, positioned to the correct record by the caller
     * @return HandledConflicts
     */
    public static HandledConflicts fillFromCursor(final IQueryResult cr)
    {
        // Unlike the other tables here, ROWID is read as a long.
        final HandledConflicts obj = new HandledConflicts(
                            cr.getLongAt("ROWID"),
                            cr.getCharAt("conflictactive"),
                            cr.getIntAt("Answer1"),
                            cr.getIntAt("Answer2"),
                            cr.getIntAt("csvid"),
                            cr.getIntAt("id"),
                            cr.getCharAt("ignored"),
                            cr.getStringAt("note"),
                            cr.getIntAt("Question1"),
                            cr.getIntAt("Question2"),
                            cr.getCharAt("resolved"),
                            cr.getCharAt("type"),
                            cr.getCharAt("visitStatus"));

        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }

    /**
     * Fill the list from the cursor returned from the database.
     * Call may use fillFromCursor(), but they must NOT call cr.close();
     * @param cr A QueryResult. DO NOT MOVE TO THE FIRST RECORD before calling this method. It will 
     *             do that work for you.
     * @return A list of HandledConflicts (possibly an empty list)
     */
    protected static List<HandledConflicts> fillListFromCursor(final IQueryResult cr)
    {
        // Sized from the row count. The cursor is closed once the rows are read, which is why
        // fillFromCursor must not close it.
        final List<HandledConflicts> list = new ArrayList<HandledConflicts>(cr.getRowCount());

        // Move to the first row (it will do nothing if the cursor is empty)
        while (cr.moveNext())
            list.add(fillFromCursor(cr));

        cr.close();
        return list;
    }

    /**
     * Return a parameter map for the database, suitable for the base INSERT or UPDATE calls in BaseQuery.
     * @param obj
     * @return HashMap<String, Object>
     */
    private static HashMap<String, Object> getSchemaFieldsFromLW(final HandledConflicts obj)
    {
        // Shared by insert and update. It has no @ROWID, so the CHANGED branch has to add it
        // before updating.
        final HashMap<String, Object> hashtableInsertParams = new HashMap<String, Object>();
        hashtableInsertParams.put("@conflictactive", obj.getconflictactive());
        hashtableInsertParams.put("@Answer1", obj.getAnswer1());
        hashtableInsertParams.put("@Answer2", obj.getAnswer2());
        hashtableInsertParams.put("@csvid", obj.getCsvid());
        hashtableInsertParams.put("@id", obj.getId());
        hashtableInsertParams.put("@ignored", obj.getIgnored());
        hashtableInsertParams.put("@note", obj.getNote());
        hashtableInsertParams.put("@Question1", obj.getQuestion1());
        hashtableInsertParams.put("@Question2", obj.getQuestion2());
        hashtableInsertParams.put("@resolved", obj.getResolved());
        hashtableInsertParams.put("@type", obj.getType());
        hashtableInsertParams.put("@visitStatus", obj.getVisitStatus());
        return hashtableInsertParams;
    }

    /**
     * Insert, Update, or Delete the row depending on the LW State
     * @param obj The object
     */
    public static void saveLW(final IDatabase db, final HandledConflicts obj)
    {
        // Only NEW, DELETED and CHANGED run SQL. The state becomes UNCHANGED whichever branch ran.
        switch (obj.getLWState())
        {
        case NEW:
            // Storing the returned ROWID lets later CHANGED or DELETED saves reach the new row.
            obj.setROWID(insertRow(db, InsertHandledConflicts, getSchemaFieldsFromLW(obj)));
            break;

        case DELETED:
            deleteRow(db, obj.getROWID(), "HandledConflicts");
            break;

        case CHANGED:
            final HashMap<String, Object> hashtableParams = getSchemaFieldsFromLW(obj);
            // This has to be added, because the UPDATE's WHERE clause uses @ROWID and the shared
            // map leaves it out.
            hashtableParams.put("@ROWID", obj.getROWID());
            updateRow(db, UpdateHandledConflicts , hashtableParams);
            break;

        default:
            // Nothing to do here
            break;
        }

        // Finally, update our state
        obj.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Insert, Update or Delete the entire list and then remove the deleted rows from the list
     * @param list The list to store. Any objects in a DELETED state will be removed from the list
     */
    public static void saveLWList(final IDatabase db, final List<HandledConflicts> list)
    {
        // You cannot do this during a forEach, as it changes the list itself.
        final List<HandledConflicts> delList = new ArrayList<HandledConflicts>();

        // 1) Store/Update the object
        for (HandledConflicts obj : list)
        {
            // Checked before saveLW, because saveLW resets the state and the DELETED object would
            // otherwise stay in the list.
            if (obj.getLWState() == LWBase.LWStates.DELETED)
                delList.add(obj);

            saveLW(db, obj);
        }

        // 2) Now remove any that need deleting
        for (HandledConflicts obj : delList)
            list.remove(obj);
    }
    
    /**
     * load list 
     */
     public List<HandledConflicts> loadByHandledConflictsCsvid(int csvid)
     {
        // Returns an empty list when nothing matches.
        final String sql = SelectHandledConflicts + " WHERE csvid=@csvid";
        final IQuery q = _db.createQuery(sql);

        q.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(q));
     }

}
