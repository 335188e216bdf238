/*
 * Builds a list of every vital-sign type, each flagged as selected or not for a given csvid, by
 * left-joining VitalSignTypes to VitalSignsSelections. It also writes selection rows back. Loaded
 * rows pass through fillListFromCursor and fillFromCursor and are marked UNCHANGED. saveLW turns
 * NEW, CHANGED and DELETED objects into inserts and deletes, using the parameter map from
 * getSchemaFieldsFromLW, and then resets the state.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignsSelections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief Handles database interactions for the VitalSignsSelections object.
 */
public final class VitalSignsSelectionsQuery extends BaseQuery
{
  /**
   * Every VitalSignTypes row appears in the result. When no selection row joins, the VSS columns
   * are NULL and Selected becomes 'N'; otherwise it is 'Y'. agid, PatientId and CsvId are echoed
   * from bound parameters rather than read from the table. The string ends inside the ON clause,
   * so conditions appended to it narrow the join instead of dropping types.
   */
  private static final String SELECT_SQL_FRAGMENT =
    "SELECT DISTINCT VSS.ROWID, " +
    "@agid AS agid ," +
    "@PatientId AS  PatientId," +
    "@csvid AS CsvId, " +
    "CASE WHEN VSS.VitalSignTypeID IS NULL THEN 'N' ELSE 'Y' END AS Selected, " +
    "VSS.TransType, " +
    "VSS.VisitStatus,  " +
    "DisplayName AS VitalSignDescription, " +
    "VSS.VitalSignsSelectionId, " +
    "VSS.VitalSignsSelectionPointCareId, " +
    "VST.VitalSignTypeId " +
    "FROM  VitalSignTypes VST " +
    "LEFT JOIN VitalSignsSelections VSS ON VSS.VitalSignTypeID = VST.VitalSignTypeID";

  private static final String INSERT_SQL_STATEMENT =
    "INSERT INTO VitalSignsSelections " +
    "(" +
      "agid, " +
      "CsvId, " +
      "PatientId, " +
      "TransType, " +
      "VisitStatus, " +
      "VitalSignsSelectionId, " +
      "VitalSignsSelectionPointCareId, " +
      "VitalSignTypeId" +
    ") " +
    "VALUES " +
    "(" +
      "@agid, " +
      "@CsvId, " +
      "@PatientId, " +
      "@TransType, " +
      "@VisitStatus, " +
      "@VitalSignsSelectionId, " +
      "@VitalSignsSelectionPointCareId, " +
      "@VitalSignTypeId" +
    ")";

  public VitalSignsSelectionsQuery(IDatabase database)
  {
    super(database);
  }  

  /**
   * ROWID is read as a long here, and Selected is the 'Y' or 'N' computed by the CASE in the
   * SELECT.
   */
  public static VitalSignsSelections fillFromCursor(IQueryResult c)
  {
    VitalSignsSelections list = new VitalSignsSelections(
      c.getLongAt("ROWID"),
      c.getIntAt("agid"),
      c.getIntAt("CsvId"),
      c.getIntAt("PatientId"),
      c.getCharAt("Selected"),
      c.getCharAt("TransType"),
      c.getCharAt("VisitStatus"),
      c.getStringAt("VitalSignDescription"),
      c.getIntAt("VitalSignsSelectionId"),
      c.getStringAt("VitalSignsSelectionPointCareId"),
      c.getIntAt("VitalSignTypeId")
    );
    list.setLWState(LWBase.LWStates.UNCHANGED);
    return list;
  }
  
  protected static List<VitalSignsSelections> fillListFromCursor(IQueryResult c)
  {
    ArrayList<VitalSignsSelections> list = null;
    
    // The finally block closes the cursor even if reading a row throws.
    try
    {
      list = new ArrayList<VitalSignsSelections>(c.getRowCount());
      while (c.moveNext())
        list.add(fillFromCursor(c));
    }
    finally
    {
      c.close();
    }
    
    return list;
  }
  
  /**
   * Holds only the columns named by the INSERT; ROWID, Selected and the description are not
   * stored.
   */
  private static Map<String, Object> getSchemaFieldsFromLW(VitalSignsSelections pojo)
  {
	  Map<String, Object> map = new HashMap<String, Object>();
	  map.put("@agid", pojo.getAgid());
	  map.put("@CsvId", pojo.getCsvId());
	  map.put("@PatientId", pojo.getPatientId());
	  map.put("@TransType", pojo.getTransType());
	  map.put("@VisitStatus", pojo.getVisitStatus());
	  map.put("@VitalSignsSelectionId", pojo.getVitalSignsSelectionId());
	  map.put("@VitalSignsSelectionPointCareId", pojo.getVitalSignsSelectionPointCareId());
	  map.put("@VitalSignTypeId", pojo.getVitalSignTypeId());
	  
	  return map;
  }
  
  public static void saveLWList(IDatabase db, List<VitalSignsSelections> list)
  {
    List<VitalSignsSelections> toRemove = new ArrayList<VitalSignsSelections>();
    for(VitalSignsSelections lw : list)
    {
      if(lw.getLWState() == LWBase.LWStates.DELETED)
        toRemove.add(lw);

      saveLW(db, lw);
    }
  }
  
  public static void saveLW(IDatabase db,VitalSignsSelections _lw)
  {
    switch (_lw.getLWState())
    {
      case CHANGED:
      {
        Map<String, Object> params = getSchemaFieldsFromLW(_lw);
        params.put("@ROWID", _lw.getROWID());
        
        // a changed selection is replaced by a fresh row
        deleteRow(db, _lw.getROWID(), "VitalSignsSelections");
        // The new ROWID replaces the old one, so the object now refers to the freshly inserted
        // row.
        _lw.setROWID(insertRow(db, INSERT_SQL_STATEMENT, getSchemaFieldsFromLW(_lw)));
        break;
      }
 
      case DELETED:
        deleteRow(db, _lw.getROWID(), "VitalSignsSelections");
        break;
 
      case NEW:
        _lw.setROWID(insertRow(db, INSERT_SQL_STATEMENT, getSchemaFieldsFromLW(_lw)));
        break;
    }
    // Runs after every case, so a second save without a new state change does nothing.
    _lw.setLWState(LWBase.LWStates.UNCHANGED);
  }
  
  public List<VitalSignsSelections> loadByVitalSignsSelectionsByPatientid(int id, int agid, int csvid)
  {
    IQuery q = _db.createQuery
    (
      SELECT_SQL_FRAGMENT +
      " AND csvid = @csvid"
    );
     
    q.addParameter("@PatientId", id);
    q.addParameter("@agid", agid);
    q.addParameter("@csvid", csvid);
    return fillListFromCursor(_db.execQuery(q));
  }
}
