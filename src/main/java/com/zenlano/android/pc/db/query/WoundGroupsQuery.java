package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundGroups;

import java.util.ArrayList;
import java.util.List;

/**
 * Implmentation of the WoundGroups LW.
 * The LW is a mapping of the WoundGroups table in SQLite
 */
public final class WoundGroupsQuery extends BaseQuery {

  public static final String SelectWoundGroups = "SELECT ROWID AS ROWID,"
      + "EffectiveFrom AS EffectiveFrom,"
      + "EffectiveTo AS EffectiveTo,"
      + "GroupID AS GroupID"
      + " FROM WoundGroups as WG ";

  public static final String SelectDistinctWoundGroups = "SELECT DISTINCT ROWID AS ROWID,"
      + "EffectiveFrom AS EffectiveFrom,"
      + "EffectiveTo AS EffectiveTo,"
      + "GroupID AS GroupID"
      + " FROM WoundGroups as WG ";

  public WoundGroupsQuery(IDatabase db) { super(db); }

  public static WoundGroups fillFromCursor(IQueryResult qr) {
    WoundGroups lwwoundgroups = new WoundGroups(qr.getIntAt("ROWID"),
        qr.getDateTimeAt("EffectiveFrom"), qr.getDateTimeAt("EffectiveTo"), qr
            .getIntAt("GroupID"));
    lwwoundgroups.setLWState(LWBase.LWStates.UNCHANGED);
    return lwwoundgroups;
  }

  public static List<WoundGroups> fillListFromCursor(IQueryResult qr) {
    List<WoundGroups> list = new ArrayList<WoundGroups>(qr.getRowCount());

    while (qr.moveNext()) {
      list.add(fillFromCursor(qr));
    }

    qr.close();
    return list;
  }
  
  /**
   * Null GroupIDs are skipped, so the key list never holds null.
   */
  public static List<Integer> fillGroupListFromCursor(IQueryResult qr) {
      List<Integer> list = new ArrayList<Integer>(qr.getRowCount());

      while (qr.moveNext()) {
          Integer key = qr.getIntAt("GroupID");
          if (key != null) {
              list.add(key);
          }
      }

      qr.close();
      return list;
  }

  /**
   * Find the group for the given visit.  The group found will be the 
   * most recent from the query.  If no group is found then null is returned as an error
   * condition. 
   * @param visitTime Date/Time of the visit being performed/reviewed.
   * @return The WoundGroup matching the given criteria, or null if not found.
   */
  public WoundGroups getGroupForVisit(HDateTime visitTime) {
      // A null time gives the same null result as finding no group.
      if (visitTime == null) {
          return null;
      }
      
      // Truncate the times to check for a specific day.  The time is used to determine the 
      // which form should be used for this date/time.
      HDateTime visitTimeEnd = visitTime.setTimePart(23, 59, 59, 999);
      HDateTime visitTimeStart = visitTime.setTimePartZero();
      
      String sql = SelectWoundGroups 
                   + " WHERE (EffectiveFrom IS NULL OR EffectiveFrom <= @visitEnd) AND " + 
                      "(EffectiveTo IS NULL OR @visitStart <= EffectiveTo) ORDER BY GroupID DESC LIMIT 1";

      IQuery query = _db.createQuery(sql);
      query.addParameter("@visitEnd", visitTimeEnd);
      query.addParameter("@visitStart", visitTimeStart);
      List<WoundGroups> listGroups = fillListFromCursor(_db.execQuery(query));
      
      WoundGroups found = null;
      if (!listGroups.isEmpty()) {
          found = listGroups.get(0);
      }

      return found;
  }
  
  /**
   * Find the group definitions used by the historical visits of the given wound. 
   * @param epiId epiid of the wound histories
   * @param woundId wound identifier
   * @return All group definitions used by the wound histories, largest group id first.
   */
  public List<WoundGroups> getGroupsForHistoricalVisits(int epiId, int woundId) {
      // COALESCE turns a NULL GroupID into 0, so histories with no group still produce the key 0.
      // That key gets a placeholder group below unless a group 0 exists.
      final String sql = "SELECT DISTINCT COALESCE(GroupID, 0) AS GroupID FROM WoundHistories " + 
                         "WHERE epiid = @epiid AND woundID = @woundID ORDER BY GroupID DESC"; 

      IQuery query = _db.createQuery(sql);
      query.addParameter("@epiid", epiId);
      query.addParameter("@woundID", woundId);
      List<Integer> listKeys = fillGroupListFromCursor(_db.execQuery(query));

      return getGroupsForHistoricalVisits(listKeys);
  }
  
  /**
   * Find the group definitions for the given group ids. 
   * @param listKeys List of integer identifiers to find in the group table.
   * @return All group definitions matching the id's in the list.
   */
  public List<WoundGroups> getGroupsForHistoricalVisits(List<Integer> listKeys) {
      // A null or empty key list returns a new empty list without querying.
      if ((listKeys == null) || (listKeys.isEmpty())) {
          return new ArrayList<WoundGroups>();
      }
      
      final String sql = SelectDistinctWoundGroups + " WHERE GroupID IN (@groupList) ORDER BY GroupID DESC";  
      
      IQuery query = _db.createQuery(sql);
      // The whole key list is bound to one placeholder for the IN clause.
      query.addParameter("@groupList", listKeys);
      List<WoundGroups> listGroups = fillListFromCursor(_db.execQuery(query));
      
      // Fill in any groups that historical visits had, but are missing from the database.
      for (Integer id : listKeys) {
          boolean found = false;
          for (WoundGroups matchGroup : listGroups) {
              if (id.equals(matchGroup.getGroupID())) {
                  found = true;
                  break;
              }
          }
          
          if (!found) {
              listGroups.add(new WoundGroups(null, null, null, id));
          }
      }
      
      return listGroups;
  }

}
