/*
 * Maps wound records, joined with their location and body-part lookup rows, between the database
 * and PatientWoundsJoinWoundLocationsJoinWoundBodyParts objects. Reads go through
 * SelectPatientWounds plus a WHERE clause, then fillListFromCursor, which calls fillFromCursor
 * once per row and closes the result. Writes go through saveLW, which picks INSERT, DELETE or
 * UPDATE from the object's LW state and then marks it UNCHANGED. saveLWList applies saveLW to each
 * element and then drops deleted objects from the caller's list. Two further methods return a raw,
 * trimmed result for an episode's wounds instead of building objects.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientWoundsJoinWoundLocationsJoinWoundBodyParts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Query class for the PatientWounds table
 */
public final class PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery extends BaseQuery
{
    /**
     * Every output column gets an alias because fillFromCursor reads columns by these exact names;
     * the three tables each have ROWID, active, description and id, so those are prefixed
     * (PWROWID, WLROWID, WBPactive and so on) to keep them distinct. Inner joins mean a wound
     * whose location or bodypart has no matching lookup row is left out of the result.
     */
    public static final String SelectPatientWounds  =
        "SELECT PW.ROWID AS PWROWID,"
            + "bodypart AS bodypart,"
            + "csvid AS csvid,"
            + "depth AS depth,"
            + "Edges AS Edges,"
            + "epiid AS epiid,"
            + "Epithelialization AS Epithelialization,"
            + "ExAmount AS ExAmount,"
            + "ExType AS ExType,"
            + "Granulation AS Granulation,"
            + "healed AS healed,"
            + "Length AS Length,"
            + "location AS location,"
            + "NecAmount AS NecAmount,"
            + "NecType AS NecType,"
            + "NoMeasurementsTaken AS NoMeasurementsTaken,"
            + "otherdesc AS otherdesc,"
            + "otherwoundtype AS otherwoundtype,"
            + "PeripheralEdema AS PeripheralEdema,"
            + "PeripheralInduration AS PeripheralInduration,"
            + "ProcessID AS ProcessID,"
            + "SurrSkinColor AS SurrSkinColor,"
            + "transtype AS transtype,"
            + "Undermining AS Undermining,"
            + "underminingreading AS underminingreading,"
            + "VisitStatus AS VisitStatus,"
            + "Width AS Width,"
            + "WoundActive AS WoundActive,"
            + "woundbed AS woundbed,"
            + "woundstage AS woundstage,"
            + "woundstageold AS woundstageold,"
            + "woundtype AS woundtype,"
            + "WL.ROWID AS WLROWID,"
            + "WL.active AS WLactive,"
            + "WL.description AS WLdescription,"
            + "WL.id AS WLid,"
            + "WBP.ROWID AS WBPROWID,"
            + "WBP.active AS WBPactive,"
            + "WBP.description AS WBPdescription,"
            + "WBP.id AS WBPid FROM PatientWoundsJoinWoundLocationsJoinWoundBodyParts as PW  inner join WoundLocations as WL on  PW.[location] = WL.[id] inner join WoundBodyParts as WBP on  PW.[bodypart] = WBP.[id]";
    public static final String InsertPatientWounds =
        " INSERT INTO PatientWoundsJoinWoundLocationsJoinWoundBodyParts ( bodypart,csvid,depth,Edges,epiid,Epithelialization,ExAmount,ExType,Granulation,healed,Length,location,NecAmount,NecType,NoMeasurementsTaken,otherdesc,otherwoundtype,PeripheralEdema,PeripheralInduration,ProcessID,SurrSkinColor,transtype,Undermining,underminingreading,VisitStatus,Width,WoundActive,woundbed,woundstage,woundstageold," +
                "woundtype) VALUES (@bodypart,@csvid,@depth,@Edges,@epiid,@Epithelialization,@ExAmount,@ExType,@Granulation,@healed,@Length,@location,@NecAmount,@NecType,@NoMeasurementsTaken,@otherdesc,@otherwoundtype," +
                "@PeripheralEdema,@PeripheralInduration,@ProcessID,@SurrSkinColor,@transtype,@Undermining,@underminingreading,@VisitStatus,@Width,@WoundActive,@woundbed,@woundstage,@woundstageold,@woundtype)";

    public static final String UpdatePatientWounds =   " UPDATE PatientWoundsJoinWoundLocationsJoinWoundBodyParts SET bodypart = @bodypart,csvid = @csvid,depth = @depth,Edges = @Edges,epiid = @epiid,Epithelialization = @Epithelialization,ExAmount = @ExAmount,ExType = @ExType,Granulation = @Granulation,healed = @healed," +
                "Length = @Length,location = @location,NecAmount = @NecAmount,NecType = @NecType,NoMeasurementsTaken = @NoMeasurementsTaken,otherdesc = @otherdesc,otherwoundtype = @otherwoundtype,PeripheralEdema = @PeripheralEdema,PeripheralInduration = @PeripheralInduration,ProcessID = @ProcessID,SurrSkinColor = @SurrSkinColor,transtype = @transtype,Undermining = @Undermining,underminingreading = @underminingreading," +
                "VisitStatus = @VisitStatus,Width = @Width,WoundActive = @WoundActive,woundbed = @woundbed,woundstage = @woundstage,woundstageold = @woundstageold,woundtype = @woundtype WHERE ROWID = @PW_ROWID";

    /** Constructor using a specific database instance */
    public PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery(IDatabase db) {super(db);}

    /** Construct an LW object from the current row of the cursor */
    public static PatientWoundsJoinWoundLocationsJoinWoundBodyParts fillFromCursor(IQueryResult query)
    {
        // The arguments are positional, so their order must match the constructor's parameter
        // order; flag-like columns such as healed and WoundActive are read as chars, and
        // measurements such as depth, Length and Width are read as doubles.
        PatientWoundsJoinWoundLocationsJoinWoundBodyParts lw =
                new PatientWoundsJoinWoundLocationsJoinWoundBodyParts(
                       query.getIntAt("PWROWID"),
                       query.getIntAt("bodypart"),
                       query.getIntAt("csvid"),
                       query.getDoubleAt("depth"),
                       query.getIntAt("Edges"),
                       query.getIntAt("epiid"),
                       query.getIntAt("Epithelialization"),
                       query.getIntAt("ExAmount"),
                       query.getIntAt("ExType"),
                       query.getIntAt("Granulation"),
                       query.getCharAt("healed"),
                       query.getDoubleAt("Length"),
                       query.getIntAt("location"),
                       query.getIntAt("NecAmount"),
                       query.getIntAt("NecType"),
                       query.getCharAt("NoMeasurementsTaken"),
                       query.getStringAt("otherdesc"),
                       query.getStringAt("otherwoundtype"),
                       query.getIntAt("PeripheralEdema"),
                       query.getIntAt("PeripheralInduration"),
                       query.getIntAt("ProcessID"),
                       query.getIntAt("SurrSkinColor"),
                       query.getCharAt("transtype"),
                       query.getIntAt("Undermining"),
                       query.getDoubleAt("underminingreading"),
                       query.getCharAt("VisitStatus"),
                       query.getDoubleAt("Width"),
                       query.getCharAt("WoundActive"),
                       query.getIntAt("woundbed"),
                       query.getIntAt("woundstage"),
                       query.getIntAt("woundstageold"),
                       query.getIntAt("woundtype"),
				       query.getIntAt("WLROWID"),
				       query.getCharAt("WLactive"),
				       query.getStringAt("WLdescription"),
				       query.getIntAt("WLid"),
				       query.getIntAt("WBPROWID"),
				       query.getCharAt("WBPactive"),
				       query.getStringAt("WBPdescription"),
				       query.getIntAt("WBPid"));

        //  Objects read from the database start out as UNCHANGED.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
    
    /**
     * Returns an empty list when the result has no rows; the result is closed here, so the caller
     * must not read it afterwards.
     */
    public static List<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> fillListFromCursor(IQueryResult query)
    {
        // The row count only presizes the list; the loop below decides how many items are actually
        // added.
        ArrayList<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> result 
                = new ArrayList<PatientWoundsJoinWoundLocationsJoinWoundBodyParts>(query.getRowCount());
        
        // moveNext advances before the first read, so each pass converts the row the cursor has
        // just moved onto.
        while (query.moveNext())
            result.add(PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery.fillFromCursor(query));
        
        query.close();
        
        return result;
    }
    
    /** 
     * Static method used to insert/update/delete a single generated
     * class for Patient Wounds
     */
    public static void saveLW(IDatabase db, PatientWoundsJoinWoundLocationsJoinWoundBodyParts lw)
    {
        // A plain BaseQuery over the given database supplies insertRow, deleteRow and updateRow
        // for this one save.
        BaseQuery query = new BaseQuery(db);
        
        // NEW, DELETED and CHANGED each issue one statement; any other state falls to default and
        // writes nothing.
        switch (lw.getLWState())
        {   
            case NEW:
                // Insert a new record into the database.
                Map<String, Object> params = new HashMap<String, Object>();            
                // The keys include the @ prefix to match the placeholders in InsertPatientWounds;
                // a missing key would leave that placeholder unbound.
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
                
                // The returned row id is stored on the object, so a later CHANGED or DELETED save
                // can address the same row through PW_ROWID.
                int rowid = (int)query.insertRow(InsertPatientWounds,params);
                lw.setPW_ROWID(rowid);
                
                break;
            // Deletion needs only the stored row id and the table name; the field values are not
            // consulted.
            case DELETED:
                // Delete the record.
                query.deleteRow(lw.getPW_ROWID(), "PatientWoundsJoinWoundLocationsJoinWoundBodyParts");
                break;
            // Binds the same 31 values as the insert, plus the row id for the WHERE clause.
            case CHANGED:
                // Update the record with the informaton
                Map<String, Object> params2 = new HashMap<String, Object>();

                params2.put("@bodypart", lw.getbodypart());
                params2.put("@csvid", lw.getcsvid());
                params2.put("@depth", lw.getdepth());
                params2.put("@Edges", lw.getEdges());
                params2.put("@epiid", lw.getepiid());
                params2.put("@Epithelialization", lw.getEpithelialization());
                params2.put("@ExAmount", lw.getExAmount());
                params2.put("@ExType", lw.getExType());
                params2.put("@Granulation", lw.getGranulation());
                params2.put("@healed", lw.gethealed());
                params2.put("@Length", lw.getLength());
                params2.put("@location", lw.getlocation());
                params2.put("@NecAmount", lw.getNecAmount());
                params2.put("@NecType", lw.getNecType());
                params2.put("@NoMeasurementsTaken", lw.getNoMeasurementsTaken());
                params2.put("@otherdesc", lw.getotherdesc());
                params2.put("@otherwoundtype", lw.getotherwoundtype());
                params2.put("@PeripheralEdema", lw.getPeripheralEdema());
                params2.put("@PeripheralInduration", lw.getPeripheralInduration());
                params2.put("@ProcessID", lw.getProcessID());
                params2.put("@SurrSkinColor", lw.getSurrSkinColor());
                params2.put("@transtype", lw.gettranstype());
                params2.put("@Undermining", lw.getUndermining());
                params2.put("@underminingreading", lw.getunderminingreading());
                params2.put("@VisitStatus", lw.getVisitStatus());
                params2.put("@Width", lw.getWidth());
                params2.put("@WoundActive", lw.getWoundActive());
                params2.put("@woundbed", lw.getwoundbed());
                params2.put("@woundstage", lw.getwoundstage());
                params2.put("@woundstageold", lw.getwoundstageold());
                params2.put("@woundtype", lw.getwoundtype());
                // This is the only extra key compared with the insert map, and it feeds the WHERE
                // ROWID condition.
                params2.put("@PW_ROWID", lw.getPW_ROWID());
                
                query.updateRow(UpdatePatientWounds, params2);
                break;
            default:
                break;
        }
        
        // Runs after every branch, default included, so an object saved twice in a row issues its
        // statement only once; a deleted object also ends up UNCHANGED, which hides that it was
        // deleted.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        
    }
    
    /**
     * The list passed in is changed in place: deleted items are removed from it once all items
     * have been saved.
     */
    public static void saveLWList(IDatabase db, List<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> lwList)
    {
        // Deleted items are gathered during the loop and removed after it, because removing from
        // lwList while the for-each loop walks it would throw ConcurrentModificationException.
        List<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> deletedList = new ArrayList<PatientWoundsJoinWoundLocationsJoinWoundBodyParts>();
        
        for (PatientWoundsJoinWoundLocationsJoinWoundBodyParts lw : lwList)
        {
            // The state must be checked before saveLW, since saveLW resets every object to
            // UNCHANGED; checked afterwards, no item would ever look deleted.
            if (lw.getLWState() == LWBase.LWStates.DELETED) deletedList.add(lw);
            PatientWoundsJoinWoundLocationsJoinWoundBodyPartsQuery.saveLW(db, lw);
        }

        // List.remove(Object) removes the first element equal to the deleted one. For example,
        // with items A (CHANGED), B (DELETED) and C (NEW), A is updated, B's row is deleted and C
        // is inserted, leaving the list as [A, C].
        for(int x=0;x < deletedList.size();++x) 
            lwList.remove(deletedList.get(x));
    }

	/**
	 * Returns every joined wound of one episode as objects; an episode with no wounds gives an
	 * empty list.
	 */
	public List<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> loadByPatientWoundsEpiid(int epiid)
	{
		// The WHERE clause is appended after the joins, so epiid is unqualified and must resolve
		// to the wound table's column.
		IQuery query = _db.createQuery(SelectPatientWounds + " where epiid = @epiid");

		query.addParameter("@epiid", epiid);

		return fillListFromCursor(_db.execQuery(query));
	}

	/**
	 * Same as the episode lookup, but filtered on csvid; the value is bound as a parameter rather
	 * than pasted into the SQL text.
	 */
	public List<PatientWoundsJoinWoundLocationsJoinWoundBodyParts> loadByPatientWoundsCsvid(int csvid)
	{
		IQuery query = _db.createQuery(SelectPatientWounds + " where csvid = @csvid");

		query.addParameter("@csvid", csvid);

		return fillListFromCursor(_db.execQuery(query));
	}

    /**
     * Method that returns a limited set of fields for the wounds of an episode.
     */
    public IQueryResult loadQuerybyPatientWoundsEpiid(int epiid)
    {
       // This query names PatientWounds directly, not the table used by SelectPatientWounds, and
       // ROWID is aliased to _id, the column name Android's CursorAdapter expects. TRIM strips
       // leading and trailing spaces from the three descriptions.
       IQuery query = _db.createQuery(
               "SELECT pw.ROWID AS _id, " +
                "TRIM(wl.description) AS LocationDescription, " +
                "TRIM(wbp.description) AS BodyPartDescription, " +
                "TRIM(pw.otherdesc) AS OtherDescription, " +
				"pw.WoundActive as Active, " +
				"pw.ProcessID as ProcessID " +
                "FROM PatientWounds pw " +
                "JOIN WoundLocations AS wl ON pw.location = wl.id " +
                "JOIN WoundBodyParts AS wbp ON pw.bodypart = wbp.id " +
                "WHERE pw.epiid = @epiid");

        query.addParameter("@epiid", epiid);
        // The result is returned open, so the caller owns it and must close it.
        return _db.execQuery(query);
    }

    /**
     * Method that returns a limited set of fields for the wounds of an episode,
     * only for records whose ProcessID is null or -1.
     */
    public IQueryResult loadQuerybyPatientWoundsEpiidOnlyNew(int epiid)
    {
        // Same columns and joins as loadQuerybyPatientWoundsEpiid, with one extra ProcessID
        // condition on top of the episode filter.
        IQuery query = _db.createQuery(
                "SELECT pw.ROWID AS _id, " +
                        "TRIM(wl.description) AS LocationDescription, " +
                        "TRIM(wbp.description) AS BodyPartDescription, " +
                        "TRIM(pw.otherdesc) AS OtherDescription, " +
                        "pw.WoundActive as Active, " +
                        "pw.ProcessID as ProcessID " +
                        "FROM PatientWounds pw " +
                        "JOIN WoundLocations AS wl ON pw.location = wl.id " +
                        "JOIN WoundBodyParts AS wbp ON pw.bodypart = wbp.id " +
                        "WHERE pw.epiid = @epiid " +
                        "AND (ProcessID IS NULL OR ProcessID = -1)");

        query.addParameter("@epiid", epiid);
        // As with the full version, the open result passes to the caller, who must close it.
        return _db.execQuery(query);
    }

}
