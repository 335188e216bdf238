/*
 * Maps PatientWounds rows to PatientWounds objects and back. The two loaders each bind one
 * parameter and read the cursor through fillListFromCursor, which closes it, so they return
 * objects marked UNCHANGED. saveLW writes an edited object back by its LW state. NEW inserts every
 * column and stores the returned ROWID, CHANGED rewrites all columns by ROWID, and DELETED removes
 * the row; afterwards the state goes back to UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientWounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and writes PatientWounds: the wound measurements documented in visits.
 */
public final class PatientWoundsQuery extends BaseQuery
{
    /**
     * The loaders append their WHERE clause straight after FROM PatientWounds, hence the trailing
     * space.
     */
    public static final String SelectPatientWounds = "SELECT ROWID, bodypart, csvid, depth, Edges, epiid, Epithelialization, ExAmount, ExType, Granulation, healed, "
            + "Length, location, NecAmount, NecType, NoMeasurementsTaken, otherdesc, otherwoundtype, PeripheralEdema, "
            + "PeripheralInduration, ProcessID, SurrSkinColor, transtype, Undermining, underminingreading, VisitStatus, "
            + "Width, WoundActive, woundbed, woundstage, woundstageold, woundtype FROM PatientWounds ";
    /**
     * Every selected column except ROWID is inserted, each bound from the same-named @-parameter
     * that putColumns fills.
     */
    public static final String InsertPatientWounds = "INSERT INTO PatientWounds (bodypart, csvid, depth, Edges, epiid, Epithelialization, ExAmount, ExType, "
            + "Granulation, healed, Length, location, NecAmount, NecType, NoMeasurementsTaken, otherdesc, otherwoundtype, "
            + "PeripheralEdema, PeripheralInduration, ProcessID, SurrSkinColor, transtype, Undermining, underminingreading, "
            + "VisitStatus, Width, WoundActive, woundbed, woundstage, woundstageold, woundtype) VALUES (@bodypart, @csvid, "
            + "@depth, @Edges, @epiid, @Epithelialization, @ExAmount, @ExType, @Granulation, @healed, @Length, @location, "
            + "@NecAmount, @NecType, @NoMeasurementsTaken, @otherdesc, @otherwoundtype, @PeripheralEdema, "
            + "@PeripheralInduration, @ProcessID, @SurrSkinColor, @transtype, @Undermining, @underminingreading, "
            + "@VisitStatus, @Width, @WoundActive, @woundbed, @woundstage, @woundstageold, @woundtype)";
    public static final String UpdatePatientWounds = "UPDATE PatientWounds SET bodypart = @bodypart, csvid = @csvid, depth = @depth, Edges = @Edges, epiid = @epiid, "
            + "Epithelialization = @Epithelialization, ExAmount = @ExAmount, ExType = @ExType, Granulation = @Granulation, "
            + "healed = @healed, Length = @Length, location = @location, NecAmount = @NecAmount, NecType = @NecType, "
            + "NoMeasurementsTaken = @NoMeasurementsTaken, otherdesc = @otherdesc, otherwoundtype = @otherwoundtype, "
            + "PeripheralEdema = @PeripheralEdema, PeripheralInduration = @PeripheralInduration, ProcessID = @ProcessID, "
            + "SurrSkinColor = @SurrSkinColor, transtype = @transtype, Undermining = @Undermining, underminingreading = "
            + "@underminingreading, VisitStatus = @VisitStatus, Width = @Width, WoundActive = @WoundActive, woundbed = "
            + "@woundbed, woundstage = @woundstage, woundstageold = @woundstageold, woundtype = @woundtype WHERE ROWID = "
            + "@ROWID";

    public PatientWoundsQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientWounds fillFromCursor(IQueryResult c)
    {
        // depth, Length, Width and underminingreading are read as doubles. healed,
        // NoMeasurementsTaken, transtype, VisitStatus and WoundActive are read as chars, and the
        // rest as ints or strings. The argument order follows the PatientWounds constructor.
        PatientWounds row = new PatientWounds(
                c.getIntAt("ROWID"),
                c.getIntAt("bodypart"),
                c.getIntAt("csvid"),
                c.getDoubleAt("depth"),
                c.getIntAt("Edges"),
                c.getIntAt("epiid"),
                c.getIntAt("Epithelialization"),
                c.getIntAt("ExAmount"),
                c.getIntAt("ExType"),
                c.getIntAt("Granulation"),
                c.getCharAt("healed"),
                c.getDoubleAt("Length"),
                c.getIntAt("location"),
                c.getIntAt("NecAmount"),
                c.getIntAt("NecType"),
                c.getCharAt("NoMeasurementsTaken"),
                c.getStringAt("otherdesc"),
                c.getStringAt("otherwoundtype"),
                c.getIntAt("PeripheralEdema"),
                c.getIntAt("PeripheralInduration"),
                c.getIntAt("ProcessID"),
                c.getIntAt("SurrSkinColor"),
                c.getCharAt("transtype"),
                c.getIntAt("Undermining"),
                c.getDoubleAt("underminingreading"),
                c.getCharAt("VisitStatus"),
                c.getDoubleAt("Width"),
                c.getCharAt("WoundActive"),
                c.getIntAt("woundbed"),
                c.getIntAt("woundstage"),
                c.getIntAt("woundstageold"),
                c.getIntAt("woundtype"));
        // A freshly read row matches the table, so it is UNCHANGED and saveLW ignores it until it
        // is edited.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    public static List<PatientWounds> fillListFromCursor(IQueryResult cursor)
    {
        // getRowCount only presizes the list; rows come from stepping moveNext, so an empty result
        // gives an empty list.
        List<PatientWounds> list = new ArrayList<PatientWounds>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        // Closing here means the caller gets only the list and must not read the cursor again.
        cursor.close();
        return list;
    }

    /** The episode's wound documentation, leaving out rows deleted in a visit. */
    public List<PatientWounds> loadByPatientWoundsEpiid(int epiid)
    {
        // transtype IS NULL is needed because NULL != 'D' is not true in SQL, so rows without a
        // transtype would otherwise be dropped. Ordering by ROWID keeps the order the same between
        // calls.
        IQuery query = _db.createQuery(SelectPatientWounds + "WHERE epiid = @epiid AND (transtype IS NULL OR transtype != 'D') ORDER BY ROWID");
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Returns a list with at most one row, since ROWID is unique, or an empty list if the row is
     * gone. Unlike the epiid loader, rows with transtype 'D' are included.
     */
    public List<PatientWounds> loadByPatientWoundsRowId(long rowId)
    {
        IQuery query = _db.createQuery(SelectPatientWounds + "WHERE ROWID = @rowid");
        query.addParameter("@rowid", rowId);
        return fillListFromCursor(_db.execQuery(query));
    }

    /** Inserts, updates or deletes the row by its LW state; the row is UNCHANGED afterwards. */
    public static void saveLW(IDatabase db, PatientWounds lw)
    {
        // The map is filled only for NEW and CHANGED, because DELETED needs just the ROWID.
        HashMap<String, Object> params = new HashMap<String, Object>();
        switch (lw.getLWState())
        {
            case NEW:
                putColumns(params, lw);
                // Storing the returned ROWID lets a later update or delete of this object find its
                // row.
                lw.setROWID((int)insertRow(db, InsertPatientWounds, params));
                break;
            case CHANGED:
                putColumns(params, lw);
                // Only the UPDATE binds @ROWID, which is why putColumns leaves it out.
                params.put("@ROWID", lw.getROWID());
                updateRow(db, UpdatePatientWounds, params);
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "PatientWounds");
                break;
            default:
                break;
        }
        // This runs for every state, DELETED included, so saving the same object again writes
        // nothing.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Each key must match an @-name in both InsertPatientWounds and UpdatePatientWounds.
     */
    private static void putColumns(HashMap<String, Object> params, PatientWounds lw)
    {
        params.put("@bodypart", lw.getbodypart());
        params.put("@csvid", lw.getcsvid());
        params.put("@depth", lw.getdepth());
        params.put("@Edges", lw.getEdges());
        params.put("@epiid", lw.getepiid());
        params.put("@Epithelialization", lw.getEpithelialization());
        params.put("@ExAmount", lw.getExAmount());
        params.put("@ExType", lw.getExType());
        params.put("@Granulation", lw.getGranulation());
        params.put("@healed", lw.gethealed());
        params.put("@Length", lw.getLength());
        params.put("@location", lw.getlocation());
        params.put("@NecAmount", lw.getNecAmount());
        params.put("@NecType", lw.getNecType());
        params.put("@NoMeasurementsTaken", lw.getNoMeasurementsTaken());
        params.put("@otherdesc", lw.getotherdesc());
        params.put("@otherwoundtype", lw.getotherwoundtype());
        params.put("@PeripheralEdema", lw.getPeripheralEdema());
        params.put("@PeripheralInduration", lw.getPeripheralInduration());
        params.put("@ProcessID", lw.getProcessID());
        params.put("@SurrSkinColor", lw.getSurrSkinColor());
        params.put("@transtype", lw.gettranstype());
        params.put("@Undermining", lw.getUndermining());
        params.put("@underminingreading", lw.getunderminingreading());
        params.put("@VisitStatus", lw.getVisitStatus());
        params.put("@Width", lw.getWidth());
        params.put("@WoundActive", lw.getWoundActive());
        params.put("@woundbed", lw.getwoundbed());
        params.put("@woundstage", lw.getwoundstage());
        params.put("@woundstageold", lw.getwoundstageold());
        params.put("@woundtype", lw.getwoundtype());
    }
}
