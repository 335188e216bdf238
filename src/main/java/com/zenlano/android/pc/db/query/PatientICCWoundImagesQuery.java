/*
 * Maps rows of the PatientICCWoundImages table to PatientICCWoundImages objects and back; rows are
 * keyed by ROWID and looked up by csvid, by epiid with WoundID, or by VisitStatus. Load methods
 * append a WHERE clause to the shared SELECT and convert the result through fillListFromCursor,
 * which marks every object UNCHANGED and closes the result. Unlike PatientGoalsQuery, saveLW and
 * saveLWList are instance methods that use the query's own database: they dispatch on LW state and
 * then reset it. deleteWoundImages deletes rows in one statement without touching any loaded
 * objects.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWoundImages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientICCWoundImagesQuery extends BaseQuery
{
    /**
     * The PICCWI alias is used only by the upload filter; the other loaders use bare column names.
     */
    private static final String SelectPatientICCWoundImages = 
                "SELECT ROWID, " +
                                "csvid ," +
                                "epiid ," +
                                "VisitStatus, " +
                                "WoundID, "+
                                "Path " +
                "FROM PatientICCWoundImages PICCWI ";
                
    /**
     * ROWID is not inserted; saveLW stores the value returned by insertRow.
     */
    private static final String InsertPatientICCWoundImages = 
                "INSERT INTO PatientICCWoundImages " +
                "(csvid , epiid , VisitStatus , WoundID , Path ) " +
                "VALUES (@csvid , @epiid , @VisitStatus , @WoundID, @Path ) ";
                
    private static final String UpdatePatientICCWoundImages = 
                "UPDATE PatientICCWoundImages " +
                "SET csvid =@csvid ," +
                "epiid =@epiid ," +
                "VisitStatus =@VisitStatus ," +
                "WoundID =@WoundID, " +
                "Path =@Path ," +
                "epiid=@epiid " +
                "WHERE ROWID=@ROWID ";
    
    /**
     * Removes every image row for one epiid and wound pair at once, whatever their VisitStatus.
     */
    private static final String DeleteByEpiAndWoundId = 
        "DELETE FROM PatientICCWoundImages WHERE epiid=@epiid AND WoundId=@woundid";

    /**
     * A single constant keeps the parameter key used by getSchemaFieldsFromLW and
     * deleteWoundImages the same as the placeholder in the SQL.
     */
    private static final String EPIID = "@epiid";
    public PatientICCWoundImagesQuery(IDatabase db) { super(db); }
    
    public static PatientICCWoundImages fillFromCursor(final IQueryResult c)
    {
        final PatientICCWoundImages patienticcwoundimages = 
                    new PatientICCWoundImages(
                                    c.getLongAt("ROWID") , 
                                    c.getIntAt("csvid") , 
                                    c.getIntAt("epiid") , 
                                    c.getCharAt("VisitStatus") , 
                                    c.getIntAt("WoundID") , 
                                    c.getStringAt("Path") );

        // Marked UNCHANGED so that a later saveLW writes nothing unless the object is modified.
        patienticcwoundimages.setLWState(LWBase.LWStates.UNCHANGED);
        
        return patienticcwoundimages;
    }

    public static List<PatientICCWoundImages> fillListFromCursor(final IQueryResult cursor)
    {
        final List<PatientICCWoundImages> list = new ArrayList<PatientICCWoundImages>(cursor.getRowCount());

        while(cursor.moveNext())
        {
            list.add(fillFromCursor(cursor));
        }
        
        // The cursor is closed here, so callers must not read from it afterwards.
        cursor.close();
        return list;
    }

    private static HashMap<String, Object> getSchemaFieldsFromLW(final PatientICCWoundImages lw)
    {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("@csvid" , lw.get_CsvID());
        params.put(EPIID , lw.get_epiid());
        params.put("@VisitStatus" , lw.get_VisitStatus());
        params.put("@WoundID" , lw.get_WoundID());
        params.put("@Path" , lw.get_Path());
        
        return params;
    }
    
    public void saveLW(final PatientICCWoundImages lw)
    {            
        // NEW inserts and stores the new ROWID, CHANGED updates by ROWID, DELETED deletes by
        // ROWID, and any other state writes nothing; the state is reset to UNCHANGED in every
        // case.
        switch(lw.getLWState())
        {
        case NEW:
            lw.setROWID(insertRow(_db, InsertPatientICCWoundImages, getSchemaFieldsFromLW(lw)));
            break;
            
        case CHANGED:
            final HashMap<String, Object> params = getSchemaFieldsFromLW(lw);
            params.put("@ROWID" , lw.getROWID());
        
            updateRow(_db , UpdatePatientICCWoundImages, params);
            break;
            
        case DELETED:
            deleteRow(_db , lw.getROWID() , "PatientICCWoundImages");
            break;
            
        case UNCHANGED:
        default:
            break;
        }       
        lw.setLWState(LWBase.LWStates.UNCHANGED);

    }
    
    public void saveLWList(final List<PatientICCWoundImages> list)
    {                  
        //multi save and deletes with single table only
        
        final List<PatientICCWoundImages> deleteList = new ArrayList<PatientICCWoundImages>();
        // Deleted entries are recorded before saveLW resets their state, and they are removed
        // after the loop so the for-each iterator is not disturbed.
        for(final PatientICCWoundImages patienticcwoundimages : list)
        {
            if(patienticcwoundimages.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(patienticcwoundimages);

            saveLW(patienticcwoundimages);
        }

        //deleted records are removed from the list after saving
        for(int i=0; i < deleteList.size(); i++) {
            list.remove(deleteList.get(i));
        }
    }       
    public List<PatientICCWoundImages> loadByPatientICCWoundImagesCsvid(final int csvid)
    {
        // A csvid of -1 returns an empty mutable list without running a query.
        if ( csvid == -1 ) return new ArrayList<PatientICCWoundImages>();
        
        final StringBuilder sb = new StringBuilder(SelectPatientICCWoundImages);
        sb.append(" where csvid = @csvid");
                        
        final IQuery q = _db.createQuery(sb.toString());
                        
        q.addParameter("@csvid", csvid);
                        
        return fillListFromCursor(_db.execQuery(q));
    }   
    
    public List<PatientICCWoundImages> loadPatientICCWoundImagesByEpiidAndWoundID (final int epiid , final int woundID)
    {
        // Only epiid is checked for -1; any woundID value is queried as given.
        if ( epiid == -1 ) return new ArrayList<PatientICCWoundImages>();
        
        final StringBuilder sb = new StringBuilder(SelectPatientICCWoundImages);
        sb.append(" where epiid = @epiid AND WoundID = @woundID ");
        
        final IQuery q = _db.createQuery(sb.toString());
        
        q.addParameter("@epiid", epiid);
        q.addParameter("@woundID" , woundID);
        
        return fillListFromCursor(_db.execQuery(q));
    }

    /**
     * Objects loaded earlier keep their state and ROWID, so saving one of them afterwards may
     * update or delete a row that no longer exists.
     */
    public void deleteWoundImages(int epiid, int woundid)
    {
        final IQuery q = _db.createQuery(DeleteByEpiAndWoundId);
        
        q.addParameter(EPIID, epiid);
        q.addParameter("@woundid", woundid);
        
        _db.execNonQuery(q);
    }
    
    /**
     * @return : All PatientICCWoundImages whose VisitStatus is one of 'M','D','R','O','N','C' (ready for upload)
     */
    public List<PatientICCWoundImages> loadPatientICCWoundImagesReadyForUpload()
    { 
        // No ORDER BY is applied, so rows come back in database order.
        final StringBuilder sb = new StringBuilder(SelectPatientICCWoundImages);
        sb.append(" WHERE PICCWI.VisitStatus IN ('M','D','R','O','N','C') ");
        
        final IQuery q = _db.createQuery(sb.toString());
        
        return fillListFromCursor(_db.execQuery(q));
    }
} // class PatientICCWoundImagesQuery
