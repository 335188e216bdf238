/*
 * Loads wound records from PatientWounds joined to their WoundLocations row into
 * PatientWoundsJoinWoundLocations objects, and writes changes back to PatientWounds alone. Reads
 * take the shared SELECT text, add a where clause and bound parameter, and pass the cursor to
 * fillListFromCursor, which builds one object per row through fillFromCursor. Writes go through
 * saveLW, which picks insert, update or delete from the object's LW state and then marks it
 * UNCHANGED; saveLWList does this for a whole list and then drops deleted items. Aliases in the
 * SELECT must match the names fillFromCursor reads, and the @ names in the INSERT and UPDATE must
 * match the parameter map keys.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientWoundsJoinWoundLocations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the SQL text as static constants and static mapping and save helpers; only the two loaders
 * need an instance, because they use the database passed to the constructor.
 */
public final class PatientWoundsJoinWoundLocationsQuery extends BaseQuery
{
    /**
     * PW.ROWID and WL.ROWID get the distinct aliases PWROWID and WLROWID so both row ids survive
     * the join under separate names. The inner join returns only wounds whose location equals some
     * WoundLocations id. The text ends with the join condition, so the loaders can append their
     * own where clause directly.
     */
    public static final String SelectPatientWoundsJoinWoundLocations = 
        "SELECT PW.ROWID AS PWROWID,bodypart AS bodypart,csvid AS csvid,depth AS depth,Edges AS Edges,epiid AS epiid,Epithelialization AS Epithelialization,ExAmount AS ExAmount,ExType AS ExType,Granulation AS Granulation,healed AS healed,Length AS Length,location AS location,NecAmount AS NecAmount,NecType AS NecType,NoMeasurementsTaken AS NoMeasurementsTaken,otherdesc AS otherdesc,otherwoundtype AS otherwoundtype,PeripheralEdema AS PeripheralEdema,PeripheralInduration AS PeripheralInduration,ProcessID AS ProcessID,SurrSkinColor AS SurrSkinColor,transtype AS transtype,Undermining AS Undermining,underminingreading AS underminingreading,VisitStatus AS VisitStatus,Width AS Width,WoundActive AS WoundActive,woundbed AS woundbed,woundstage AS woundstage,woundstageold AS woundstageold,woundtype AS woundtype,WL.ROWID AS WLROWID,active AS active,description AS description,id AS id FROM PatientWounds as PW " + 
        " inner join WoundLocations as WL on " + 
        " PW.[location] = WL.[id]";
    
    /**
     * Lists only PatientWounds columns, so the WoundLocations fields carried on the object
     * (active, description, id) are never written. ROWID is not listed, so the database assigns
     * it.
     */
    public static final String InsertPatientWoundsJoinWoundLocations =
                        " INSERT INTO PatientWounds ( bodypart,csvid,depth,Edges,epiid,Epithelialization,ExAmount,ExType,Granulation,healed,Length,location,NecAmount,NecType,NoMeasurementsTaken,otherdesc,otherwoundtype,PeripheralEdema,PeripheralInduration,ProcessID,SurrSkinColor,transtype,Undermining,underminingreading,VisitStatus,Width,WoundActive,woundbed,woundstage,woundstageold,woundtype) VALUES (@bodypart,@csvid,@depth,@Edges,@epiid,@Epithelialization,@ExAmount,@ExType,@Granulation,@healed,@Length,@location,@NecAmount,@NecType,@NoMeasurementsTaken,@otherdesc,@otherwoundtype,@PeripheralEdema,@PeripheralInduration,@ProcessID,@SurrSkinColor,@transtype,@Undermining,@underminingreading,@VisitStatus,@Width,@WoundActive,@woundbed,@woundstage,@woundstageold,@woundtype)";
    
    public static final String UpdatePatientWoundsJoinWoundLocations =
                       " UPDATE PatientWounds SET bodypart = @bodypart,csvid = @csvid,depth = @depth,Edges = @Edges,epiid = @epiid,Epithelialization = @Epithelialization,ExAmount = @ExAmount,ExType = @ExType,Granulation = @Granulation,healed = @healed,Length = @Length,location = @location,NecAmount = @NecAmount,NecType = @NecType,NoMeasurementsTaken = @NoMeasurementsTaken,otherdesc = @otherdesc,otherwoundtype = @otherwoundtype,PeripheralEdema = @PeripheralEdema,PeripheralInduration = @PeripheralInduration,ProcessID = @ProcessID,SurrSkinColor = @SurrSkinColor,transtype = @transtype,Undermining = @Undermining,underminingreading = @underminingreading,VisitStatus = @VisitStatus,Width = @Width,WoundActive = @WoundActive,woundbed = @woundbed,woundstage = @woundstage,woundstageold = @woundstageold,woundtype = @woundtype WHERE ROWID = @PW_ROWID";

    /// <summary>
    /// The class for the PatientWoundsJoinWoundLocationsQuery data access
    /// </summary>
    /// <param name="db">The database to query</param>
    public PatientWoundsJoinWoundLocationsQuery(IDatabase db)
    {
        // The database given here becomes the _db that the two loaders use to build and run their
        // queries.
        super(db);
    }
    
    /// <summary>
    /// Method to fill an instance of the PatientWoundsJoinWoundLocations object from a cursor
    /// </summary>
    /// <param name="cursor">The query cursor</param>
    /// <returns>A PatientWoundsJoinWoundLocations object</returns>
    
    public static PatientWoundsJoinWoundLocations fillFromCursor(IQueryResult cursor)
    {
        // Arguments are passed by position, so their order must follow the
        // PatientWoundsJoinWoundLocations constructor; columns are read by alias, so column order
        // in the SELECT does not matter. depth, Length, underminingreading and Width are read as
        // doubles, the flag-like columns (healed, NoMeasurementsTaken, transtype, VisitStatus,
        // WoundActive, active) as chars.
        PatientWoundsJoinWoundLocations retObj = new PatientWoundsJoinWoundLocations(
        								cursor.getIntAt("PWROWID"),
        								cursor.getIntAt("bodypart"),
        								cursor.getIntAt("csvid"),
        								cursor.getDoubleAt("depth"),
        								cursor.getIntAt("Edges"),
        								cursor.getIntAt("epiid"),
        								cursor.getIntAt("Epithelialization"),
        								cursor.getIntAt("ExAmount"),
        								cursor.getIntAt("ExType"),
        								cursor.getIntAt("Granulation"),
        								cursor.getCharAt("healed"),
        								cursor.getDoubleAt("Length"),
        								cursor.getIntAt("location"),
        								cursor.getIntAt("NecAmount"),
        								cursor.getIntAt("NecType"),
        								cursor.getCharAt("NoMeasurementsTaken"),
        								cursor.getStringAt("otherdesc"),
        								cursor.getStringAt("otherwoundtype"),
        								cursor.getIntAt("PeripheralEdema"),
        								cursor.getIntAt("PeripheralInduration"),
        								cursor.getIntAt("ProcessID"),
        								cursor.getIntAt("SurrSkinColor"),
        								cursor.getCharAt("transtype"),
        								cursor.getIntAt("Undermining"),
        								cursor.getDoubleAt("underminingreading"),
        								cursor.getCharAt("VisitStatus"),
        								cursor.getDoubleAt("Width"),
        								cursor.getCharAt("WoundActive"),
        								cursor.getIntAt("woundbed"),
        								cursor.getIntAt("woundstage"),
        								cursor.getIntAt("woundstageold"),
        								cursor.getIntAt("woundtype"),
        								cursor.getIntAt("WLROWID"),
        								cursor.getCharAt("active"),
        								cursor.getStringAt("description"),
        								cursor.getIntAt("id"));
        // A freshly loaded row matches the database, so it is marked UNCHANGED; saveLW then does
        // nothing for it until a caller changes its state.
        retObj.setLWState(LWBase.LWStates.UNCHANGED);
        
        return retObj;
    }

    /// <summary>
    /// Method to load a list of 'PatientWoundsJoinWoundLocations' objects from the query resulting cursor
    /// </summary>
    /// <param name="cursor">The query result cursor</param>
    /// <returns>A list of PatientWoundsJoinWoundLocations objects</returns>
    
    public static List<PatientWoundsJoinWoundLocations> fillListFromCursor(IQueryResult cursor)
    {
        // getRowCount only sets the starting capacity; the rows actually added are decided by the
        // moveNext loop below.
        List<PatientWoundsJoinWoundLocations> retList = new ArrayList<PatientWoundsJoinWoundLocations>(cursor.getRowCount());
        // Each row is read only after moveNext returns true, so a result with no rows yields an
        // empty list.
        while(cursor.moveNext())
        {
            retList.add(fillFromCursor(cursor));
        }
        
        // The cursor is closed here, after all rows are read, so callers must not use it again.
        cursor.close();
        
        return retList;
    }

    /// <summary>
    /// Method for LW operations (i.e., Inserts, Deletes and Updates) to
    ///   the database for a single item
    /// </summary>
    /// <param name="db">The database to Save to</param>
    /// <param name="saveItem">The PatientWoundsJoinWoundLocations object to save</param>
    
    public static void saveLW(IDatabase db, PatientWoundsJoinWoundLocations saveItem)
    {
        // A fresh BaseQuery over the given database supplies insertRow, updateRow and deleteRow
        // for this one save.
        BaseQuery bq = new BaseQuery(db);
        
        switch (saveItem.getLWState())
        {
            case NEW:
            {
                // Keys carry the @ prefix so they match the placeholders in the INSERT text one
                // for one.
                HashMap<String, Object> paramList = new HashMap<String, Object>();
                
                paramList.put("@bodypart",saveItem.getbodypart());
                paramList.put("@csvid",saveItem.getcsvid());
                paramList.put("@depth",saveItem.getdepth());
                paramList.put("@Edges",saveItem.getEdges());
                paramList.put("@epiid",saveItem.getepiid());
                paramList.put("@Epithelialization",saveItem.getEpithelialization());
                paramList.put("@ExAmount",saveItem.getExAmount());
                paramList.put("@ExType",saveItem.getExType());
                paramList.put("@Granulation",saveItem.getGranulation());
                paramList.put("@healed",saveItem.gethealed());
                paramList.put("@Length",saveItem.getLength());
                paramList.put("@location",saveItem.getlocation());
                paramList.put("@NecAmount",saveItem.getNecAmount());
                paramList.put("@NecType",saveItem.getNecType());
                paramList.put("@NoMeasurementsTaken",saveItem.getNoMeasurementsTaken());
                paramList.put("@otherdesc",saveItem.getotherdesc());
                paramList.put("@otherwoundtype",saveItem.getotherwoundtype());
                paramList.put("@PeripheralEdema",saveItem.getPeripheralEdema());
                paramList.put("@PeripheralInduration",saveItem.getPeripheralInduration());
                paramList.put("@ProcessID",saveItem.getProcessID());
                paramList.put("@SurrSkinColor",saveItem.getSurrSkinColor());
                paramList.put("@transtype",saveItem.gettranstype());
                paramList.put("@Undermining",saveItem.getUndermining());
                paramList.put("@underminingreading",saveItem.getunderminingreading());
                paramList.put("@VisitStatus",saveItem.getVisitStatus());
                paramList.put("@Width",saveItem.getWidth());
                paramList.put("@WoundActive",saveItem.getWoundActive());
                paramList.put("@woundbed",saveItem.getwoundbed());
                paramList.put("@woundstage",saveItem.getwoundstage());
                paramList.put("@woundstageold",saveItem.getwoundstageold());
                paramList.put("@woundtype",saveItem.getwoundtype());
                
                // insertRow returns the new row id as a long; it is narrowed to int and stored so
                // a later CHANGED or DELETED save targets this row. An id above Integer.MAX_VALUE
                // would wrap on the cast.
                saveItem.setPW_ROWID((int)bq.insertRow(InsertPatientWoundsJoinWoundLocations,paramList));
                
                break;
            }            
            case CHANGED:
            {
                // Same 31 column parameters as the insert, plus @PW_ROWID for the WHERE clause of
                // the UPDATE.
                HashMap<String, Object> paramList = new HashMap<String, Object>();
                
                paramList.put("@bodypart",saveItem.getbodypart());
                paramList.put("@csvid",saveItem.getcsvid());
                paramList.put("@depth",saveItem.getdepth());
                paramList.put("@Edges",saveItem.getEdges());
                paramList.put("@epiid",saveItem.getepiid());
                paramList.put("@Epithelialization",saveItem.getEpithelialization());
                paramList.put("@ExAmount",saveItem.getExAmount());
                paramList.put("@ExType",saveItem.getExType());
                paramList.put("@Granulation",saveItem.getGranulation());
                paramList.put("@healed",saveItem.gethealed());
                paramList.put("@Length",saveItem.getLength());
                paramList.put("@location",saveItem.getlocation());
                paramList.put("@NecAmount",saveItem.getNecAmount());
                paramList.put("@NecType",saveItem.getNecType());
                paramList.put("@NoMeasurementsTaken",saveItem.getNoMeasurementsTaken());
                paramList.put("@otherdesc",saveItem.getotherdesc());
                paramList.put("@otherwoundtype",saveItem.getotherwoundtype());
                paramList.put("@PeripheralEdema",saveItem.getPeripheralEdema());
                paramList.put("@PeripheralInduration",saveItem.getPeripheralInduration());
                paramList.put("@ProcessID",saveItem.getProcessID());
                paramList.put("@SurrSkinColor",saveItem.getSurrSkinColor());
                paramList.put("@transtype",saveItem.gettranstype());
                paramList.put("@Undermining",saveItem.getUndermining());
                paramList.put("@underminingreading",saveItem.getunderminingreading());
                paramList.put("@VisitStatus",saveItem.getVisitStatus());
                paramList.put("@Width",saveItem.getWidth());
                paramList.put("@WoundActive",saveItem.getWoundActive());
                paramList.put("@woundbed",saveItem.getwoundbed());
                paramList.put("@woundstage",saveItem.getwoundstage());
                paramList.put("@woundstageold",saveItem.getwoundstageold());
                paramList.put("@woundtype",saveItem.getwoundtype());
                // Without this key the UPDATE could not tell which PatientWounds row to change.
                paramList.put("@PW_ROWID",saveItem.getPW_ROWID());
                
                bq.updateRow(UpdatePatientWoundsJoinWoundLocations,paramList);
                
                break;
            }            
            case DELETED:
            {
                // Deletes by PW_ROWID from PatientWounds only; the joined WoundLocations row is
                // left in place.
                bq.deleteRow(saveItem.getPW_ROWID(),"PatientWounds");
                
                break;
            }
            // UNCHANGED and any other state send no SQL.
            default:
            	break;
            }

        // Runs after every branch, DELETED included, so saving the same object again sends no
        // second insert, update or delete. For example, a NEW item is inserted once, gets its row
        // id, and becomes UNCHANGED.
        saveItem.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /// <summary>
    /// Method for LW operations (i.e., Inserts, Deletes and Updates) to
    ///   the database from the list
    /// </summary>
    /// <param name="db">The database to Save to</param>
    /// <param name="saveList">The list of PatientWoundsJoinWoundLocations objects to save</param>
    
    public static void saveLWList(IDatabase db, List<PatientWoundsJoinWoundLocations> saveList)
    {
        // Deleted items are gathered here and removed after the loop, because removing from
        // saveList while the for-each loop walks it would make the iterator fail.
        List<PatientWoundsJoinWoundLocations> deletedItems = new ArrayList<PatientWoundsJoinWoundLocations>();

        for(PatientWoundsJoinWoundLocations listItem : saveList)
        {
            //we can't edit or delete one item while we are looping, so we store
            //the deleted items for further processing when we are done with this loop
            if(listItem.getLWState() == LWBase.LWStates.DELETED)
                deletedItems.add(listItem);

            // The DELETED check must come before this call, because saveLW resets the state to
            // UNCHANGED; in the reverse order no item would ever be collected and deleted rows
            // would stay in the list.
            saveLW(db, listItem);
        }
        
        //now loop through any deleted items and remove them from the list
        for(int i = 0; i < deletedItems.size(); i++)
        {
            // remove(Object) drops the first element that equals the stored item, so each
            // collected item takes out one entry from saveList.
            saveList.remove(deletedItems.get(i));
        }
    }
    
    /// <summary>
    /// Method to load a list of 'PatientWoundsJoinWoundLocations' objects by the 'epiid' field(s)
    /// </summary>
    /// <param name="epiid">The value to use for the 'epiid' query</param>
    /// <returns>A List of PatientWoundsJoinWoundLocations objects</returns>
    
    public List<PatientWoundsJoinWoundLocations> loadByPatientWoundsJoinWoundLocationsEpiid(int epiid)
    {
        // epiid is bound as a parameter rather than joined into the SQL text; the result holds
        // every wound with that epiid that has a matching location, or an empty list if none.
        IQuery q = _db.createQuery(SelectPatientWoundsJoinWoundLocations + " where epiid = @epiid");
        q.addParameter("@epiid",epiid);
        return fillListFromCursor(_db.execQuery(q));
    }
    
    /// <summary>
    /// Method to load a list of 'PatientWoundsJoinWoundLocations' objects by the 'csvid' field(s)
    /// </summary>
    /// <param name="csvid">The value to use for the 'csvid' query</param>
    /// <returns>A List of PatientWoundsJoinWoundLocations objects</returns>
    
    public List<PatientWoundsJoinWoundLocations> loadByPatientWoundsJoinWoundLocationsCsvid(int csvid)
    {
        // Same pattern as the epiid loader, filtering on csvid; the cursor from execQuery is read
        // and closed by fillListFromCursor.
        IQuery q = _db.createQuery(SelectPatientWoundsJoinWoundLocations + " where csvid = @csvid");
        q.addParameter("@csvid",csvid);
        return fillListFromCursor(_db.execQuery(q));
    }
}
