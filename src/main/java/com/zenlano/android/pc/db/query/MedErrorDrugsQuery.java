/*
 * Loads MedErrorDrugs rows into MedErrorDrugs objects and writes objects back according to each
 * object's LWState. Static methods take the database as an argument, while instance methods use
 * the one passed to the constructor. Every load goes through fillListFromCursor, which builds each
 * object with fillFromCursor and then closes the reader. saveLW inserts, updates or deletes one
 * object and then marks it UNCHANGED. saveLWList does the same for a list and also drops deleted
 * items from that list.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.MedErrorDrugs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MedErrorDrugsQuery extends BaseQuery
{

    public MedErrorDrugsQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * fillFromCursor reads columns by these alias names, so renaming an alias means changing the
     * matching getXxxAt key. MedDesc has no alias and is read by its own column name.
     */
    private static final String SelectMedErrorDrugs = "SELECT MED.ROWID AS ROWID,MED.csvid AS csvid,MED.ErrorID AS ErrorID,MED.MedID AS MedID,MED.medidsource AS medidsource,MED.MedDesc,MED.VisitStatus AS VisitStatus,MED.TransType AS TransType,MED.MedErrorsProcessID AS MedErrorsProcessID,MED.epiid AS epiid,MED.ExternalMedID AS ExternalMedID,MED.IsHazardous AS IsHazardous FROM MedErrorDrugs as MED ";
    /**
     * ROWID and MedErrorsProcessID are not inserted. The new row id comes back from insertRow, and
     * saving never sets the process id column.
     */
    private static final String InsertMedErrorDrugs = " INSERT INTO MedErrorDrugs ( csvid,ErrorID,MedID,medidsource,MedDesc,VisitStatus,TransType,epiid,ExternalMedID,IsHazardous) VALUES (@csvid,@ErrorID,@MedID,@medidsource,@MedDesc,@VisitStatus,@TransType,@epiid,@ExternalMedID,@IsHazardous)";
    private static final String UpdateMedErrorDrugs = " UPDATE MedErrorDrugs SET csvid = @csvid,ErrorID = @ErrorID,MedID = @MedID,medidsource = @medidsource,MedDesc = @MedDesc, VisitStatus = @VisitStatus,TransType = @TransType,epiid = @epiid,ExternalMedID = @ExternalMedID,IsHazardous = @IsHazardous WHERE ROWID = @ROWID";

    private static final String ErrorId = "@ErrorID";
    
    public static MedErrorDrugs fillFromCursor(IQueryResult reader)
    {
        // IsHazardous is stored as a character flag and read as a boolean here. saveLW converts it
        // back with Utilities.boolean2DBFlag.
        MedErrorDrugs iObject = new MedErrorDrugs(reader.getIntAt("ROWID"), reader.getIntAt("csvid"), reader.getIntAt("ErrorID"), reader.getIntAt("MedID"), reader.getIntAt("medidsource"), reader.getStringAt("MedDesc"), reader.getCharAt("VisitStatus"), reader.getCharAt("TransType"), reader.getStringAt("MedErrorsProcessID"), reader.getIntAt("epiid"), reader.getIntAt("ExternalMedID"), reader.getCharAsBooleanAt("IsHazardous"));
        // Objects read from the database start UNCHANGED, so saveLW does nothing for them until
        // their state is changed.
        iObject.setLWState(LWBase.LWStates.UNCHANGED);
        
        return iObject;
    }

    public static List<MedErrorDrugs> fillListFromCursor(IQueryResult reader)
    {
        // The row count only sizes the list, and moveNext drives the loop, so an empty result
        // gives an empty list. The reader is closed here and must not be used afterwards.
        List<MedErrorDrugs> lst = new ArrayList<MedErrorDrugs>(reader.getRowCount());
        while (reader.moveNext())
            lst.add(fillFromCursor(reader));
        
        reader.close();
        return lst;
    }

    
    public static void saveLW(IDatabase db, MedErrorDrugs drug)
    {
        BaseQuery query = new BaseQuery(db);
        
        // UNCHANGED, or any other state outside these three cases, writes nothing.
        switch (drug.getLWState())
        {
            case NEW:
                HashMap<String,Object> parameters = new HashMap<String,Object>();
                parameters.put("@csvid", drug.getcsvid());
                parameters.put("@ErrorID", drug.getErrorID());
                parameters.put("@MedID", drug.getMedicationID());
                parameters.put("@medidsource", drug.getMedIDSource());
                parameters.put("@MedDesc", drug.getMedicationName());
                parameters.put("@VisitStatus", drug.getVisitStatus());
                parameters.put("@TransType", drug.getTransType());
                parameters.put("@epiid", drug.getEpiid());
                parameters.put("@ExternalMedID", drug.getExternalMedID());
                parameters.put("@IsHazardous", Utilities.boolean2DBFlag(drug.getIsHazardous()));
                
                // The row id from insertRow is narrowed to int and stored on the object, so later
                // CHANGED or DELETED saves can find this row.
                drug.setROWID((int)query.insertRow(InsertMedErrorDrugs, parameters));
                break;

            case CHANGED:
                parameters = new HashMap<String,Object>();
                parameters.put("@ROWID", drug.getROWID());
                parameters.put("@csvid", drug.getcsvid());
                parameters.put("@ErrorID", drug.getErrorID());
                parameters.put("@MedID", drug.getMedicationID());
                parameters.put("@medidsource", drug.getMedIDSource());
                parameters.put("@MedDesc", drug.getMedicationName());
                parameters.put("@VisitStatus", drug.getVisitStatus());
                parameters.put("@TransType", drug.getTransType());
                parameters.put("@epiid", drug.getEpiid());
                parameters.put("@ExternalMedID", drug.getExternalMedID());
                parameters.put("@IsHazardous", Utilities.boolean2DBFlag(drug.getIsHazardous()));
                
                query.updateRow(UpdateMedErrorDrugs, parameters);
                break;

            case DELETED:
                query.deleteRow(drug.getROWID(), "MedErrorDrugs"); 
                break;
        }
        
        // This runs for every state, so a DELETED item also ends up UNCHANGED.
        drug.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    public static void saveLWList(IDatabase db, List<MedErrorDrugs> lstDrugs)
    {
        // Deleted items are removed after the loop because removing from lstDrugs inside the
        // for-each would break the iteration.
        List<MedErrorDrugs> lstdeleted = new ArrayList<MedErrorDrugs>();
        for(MedErrorDrugs item : lstDrugs)
        {
            // This check must run before saveLW, which resets the state to UNCHANGED.
            if (item.getLWState() == LWBase.LWStates.DELETED)
                lstdeleted.add(item);

            MedErrorDrugsQuery.saveLW(db, item);
        }
        
        for(int i = 0; i < lstdeleted.size(); i++)
            lstDrugs.remove(lstdeleted.get(i));
    }
    
    public List<MedErrorDrugs> loadByErrorID(int errorId)
    {
        IQuery command = _db.createQuery(SelectMedErrorDrugs + " WHERE ErrorID = " + ErrorId);
        command.addParameter("@ErrorID", errorId);
        IQueryResult reader = _db.execQuery(command);
        return fillListFromCursor(reader);        
    }
    
    /**
     * Loads the medication error drugs of a patient whose transaction type is unchanged.
     * @param db
     * @param patientPharmacyID
     * @return List<MedErrorDrugs> the unchanged medication error drugs of the patient
     */
    public static List<MedErrorDrugs> loadHistorical(IDatabase db, int patientPharmacyID)
    {
        
        // The join reaches the patient id kept on MedErrors through the process id. Drugs with no
        // matching MedErrors row are left out.
        final String SQL_QUERY = SelectMedErrorDrugs
                    + " JOIN MedErrors ME ON MED.MedErrorsProcessID = ME.processID"
                    + " WHERE ME.patientID = @PatientID AND MED.TransType = @TransType";
        
        IQuery command = db.createQuery(SQL_QUERY);
        command.addParameter("@PatientID", patientPharmacyID);
        command.addParameter("@TransType", TransactionType.Unchanged.Code);
        
        IQueryResult reader = db.execQuery(command);
        return fillListFromCursor(reader);        
    }
    
    public void deleteMedErrorDrugByErrorID(int errorId)
    {
        // Removes every drug row for the error in one statement. Objects already loaded into
        // memory keep their state.
        IQuery command = _db.createQuery("DELETE FROM MedErrorDrugs WHERE ErrorID = @ErrorID");
        command.addParameter("@ErrorID", errorId);
        _db.execNonQuery(command);
    }
}
