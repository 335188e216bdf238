/*
 * Loads, saves and deletes proposed IDG calendar visits, each tied to one idgmeetingdetailsid.
 * Reads join ServiceCodes to add the code, discipline and PRN flag, and only the four writable
 * columns are ever stored. saveLW follows the same pattern as the other query classes: the LW
 * state picks insert, update or delete, and the state is reset to UNCHANGED afterwards. The CIMDID
 * placeholder is shared by the insert and update SQL, the parameter map and the instance load and
 * delete queries, so changing it affects all of them.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.ProposedIDGCalendarVisit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ProposedIDGCalendarVisitQuery extends BaseQuery
{
    public ProposedIDGCalendarVisitQuery(IDatabase db)
    {
        super(db);
    }
    
    /**
     * A missing or empty transtype is replaced with TransactionType.Unchanged.Code, so every
     * entity carries a transaction code. IsPrnVisit comes from the joined ServiceCodes row and is
     * read as a boolean.
     */
    public static ProposedIDGCalendarVisit fillFromCursor(IQueryResult resultSet)
    {
    	ProposedIDGCalendarVisit rc = new 
        ProposedIDGCalendarVisit(
        		(int)resultSet.getIntAt("rowid"),
        		resultSet.getIntAt("idgmeetingdetailsid"),
        		resultSet.getIntAt("servicecodeid"),
        		resultSet.getStringAt("SvcCode"),
        		resultSet.getStringAt("Discipline"),
        		resultSet.getDateTimeAt("visitdate"),
        		Utilities.isNullOrEmpty(resultSet.getCharAt("transtype")) ? TransactionType.Unchanged.Code : resultSet.getCharAt("transtype"),
        		resultSet.getIntAt("picvid"),
        		resultSet.getCharAsBooleanAt("IsPrnVisit")
        );
                
        rc.setLWState(LWBase.LWStates.UNCHANGED);
        return rc;
    }
    
    /**
     * The result is closed in finally, so it is released even if building an entity throws partway
     * through the rows.
     */
    protected static List<ProposedIDGCalendarVisit> fillListFromCursor(IQueryResult resultSet)
    {
        List<ProposedIDGCalendarVisit> objects = new ArrayList<ProposedIDGCalendarVisit>(resultSet.getRowCount());
        
        try
        {

            while (resultSet.moveNext())
                objects.add(fillFromCursor(resultSet));

        }
        finally
        {
            resultSet.close();
        }

        
        return objects;
    }

    /**
     * This is an inner join, so a visit whose servicecodeid has no matching ServiceCodes.SvcCodeID
     * is not returned by any load.
     */
    private static final String SelectProposedIDGCalendarVisit = "SELECT P.rowid,idgmeetingdetailsid,servicecodeid,SvcCode,Discipline,visitdate,transtype,picvid,S.IsPrnVisit FROM ProposedIDGCalendarVisits P JOIN ServiceCodes S ON P.servicecodeid = S.SvcCodeID ";
    
    
    private static final String CIMDID = "@cimdid";
    private static final String InsertProposedIDGCalendarVisit = "INSERT INTO ProposedIDGCalendarVisits (idgmeetingdetailsid,servicecodeid,visitdate,transtype)" +
            " VALUES (@cimdid,@scid,@visitdate,@transtype)"; 

    private static final String UpdateProposedIDGCalendarVisit = "UPDATE ProposedIDGCalendarVisits SET idgmeetingdetailsid = @cimdid, servicecodeid=@scid," +
            "visitdate=@visitdate,transtype = @transtype WHERE ROWID=@ROWID"; 
    
    private static final String DeleteProposedIDGCalendarVisit = "DELETE FROM ProposedIDGCalendarVisits"; 
    
    private static HashMap<String, Object> getSchemaFieldsFromLW(ProposedIDGCalendarVisit entity)
    {

      HashMap<String, Object> schemaFields = new HashMap<String, Object>();
      schemaFields.put(CIMDID, entity.getCimdid());
      schemaFields.put("@scid", entity.getScid());
      schemaFields.put("@visitdate", entity.getVisitdate());
      schemaFields.put("@transtype", entity.getTransType());

      return schemaFields;
    }
    
    /**
     * NEW stores the id returned by the insert as ROWID; DELETED removes the row by ROWID. Every
     * branch ends with the state reset to UNCHANGED.
     */
    public static void saveLW(IDatabase db, ProposedIDGCalendarVisit entity)
    {
        switch (entity.getLWState())
        {
            case NEW:
                entity.setROWID(BaseQuery.insertRow(db, InsertProposedIDGCalendarVisit, getSchemaFieldsFromLW(entity)));
                break;

            case UNCHANGED:
                break; // do nothing

            case CHANGED:
                HashMap<String, Object> updateParams = getSchemaFieldsFromLW(entity);
                updateParams.put("@ROWID", entity.getROWID());
                BaseQuery.updateRow(db,UpdateProposedIDGCalendarVisit,updateParams);
                break;

            case DELETED:
                BaseQuery.deleteRow(db, Long.valueOf(entity.getROWID()), "ProposedIDGCalendarVisits");
                break;
        }
        
        entity.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    /**
     * Returns visits for one meeting detail id whose transtype is not 'D'. In SQL a NULL transtype
     * fails the <> test, so rows with NULL transtype are excluded here even though fillFromCursor
     * would map them to Unchanged.
     */
    public List<ProposedIDGCalendarVisit> loadPatientCalendarByPatientId(int pCimdid)
    {

		IQuery query = _db.createQuery(SelectProposedIDGCalendarVisit + " where idgmeetingdetailsid = " + CIMDID + " and transtype <> 'D'");
		query.addParameter(CIMDID, pCimdid);
		
		IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
    
    /**
     * Removes every visit row for the given meeting detail id, whatever its transtype.
     */
    public void deleteByCimdID(int pCimdId)
    {
		IQuery query = _db.createQuery(DeleteProposedIDGCalendarVisit + " WHERE idgmeetingdetailsid = " + CIMDID);
        query.addParameter(CIMDID, pCimdId);
		_db.execNonQuery(query);
    }
    
    /**
     * Removes a single row by rowid; an id with no matching row deletes nothing.
     */
    public void deleteByRowID(long pRowId)
    {
		IQuery query = _db.createQuery(DeleteProposedIDGCalendarVisit + " WHERE rowid = @rowid");
        query.addParameter("@rowid", pRowId);
		_db.execNonQuery(query);
    }
}
