/*
 * Lists agent patients together with their service line, demographics and funding source, mapping
 * each row into a NonVisitPatients object. Both loaders extend one shared select with a where
 * clause and pass the result to fillListFromCursor, which calls fillFromCursor per row and closes
 * the result. loadNonVisitPatients keeps only episodes absent from Patients1 whose funding source
 * row is marked 'P'.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.NonVisitPatients;

import java.util.ArrayList;
import java.util.List;

/************************************************************************
 NonVisitPatients Query Class
 *************************************************************************/
public final class NonVisitPatientsQuery extends BaseQuery
{
  // #region Data Members

    public static final String SelectNonVisitPatients = "SELECT DISTINCT AP.ROWID AS APROWID,displayname AS displayname, D.firstName as firstname, " 
                                                       + "D.lastName as lastName, FS.insurancecompany as insurancecompany, D.episodestartdate AS StartOfEpisodeDate,D.episodeenddate AS EndOfEpisodeDate, "
                                                       + "AP.epiid AS APepiid,AP.medidsource AS APmedidsource,medReleaseReceived AS medReleaseReceived,servicelineid AS servicelineid,description AS description,branchcode AS branchcode,payorsourceid AS payorsourceid, D.DischargeDate "
                                                       + "FROM AgentsPatients as AP  inner join ServiceLines as SL on  AP.[servicelineid] = SL.[id] " 
                                                       + "left outer join Demographics as D on  AP.[epiid] = D.[epiid] "
                                                       + "left outer join FundingSource as FS on  AP.[epiid] = FS.[epiid]";

  // #endregion Data Members

  // #region Constructors

    public NonVisitPatientsQuery(IDatabase db)
    {
      super(db);
    }

    public static NonVisitPatients fillFromCursor(IQueryResult result)
    {
      // Episode start, end and discharge dates are read as date-times. Demographics and funding
      // columns come from left joins and can be absent when an episode has no matching row.
      NonVisitPatients cursorItem = new NonVisitPatients(result
          .getIntAt("APROWID"), result.getStringAt("displayname"), result.getStringAt("firstname"), result.getStringAt("lastname"),
          result.getStringAt("insurancecompany"), result.getIntAt("APepiid"), result.getIntAt("APmedidsource"),
          result.getCharAt("medReleaseReceived"), result.getIntAt("servicelineid"), result.getStringAt("description"),
          result.getStringAt("branchcode"), result.getIntAt("payorsourceid"), result.getDateTimeAt("StartOfEpisodeDate"), result.getDateTimeAt("EndOfEpisodeDate"), result.getDateTimeAt("DischargeDate"));
      cursorItem.setLWState(LWBase.LWStates.UNCHANGED);
      return cursorItem;
    }

    public static List<NonVisitPatients> fillListFromCursor(IQueryResult result_)
    {
      List<NonVisitPatients> listItems = new ArrayList<NonVisitPatients>(result_.getRowCount());
      while (result_.moveNext())
        listItems.add(fillFromCursor(result_));

      // Closing the result here means callers receive only the list and never the open result.
      result_.close();
      return listItems;
    }

  // #endregion Constructors

    public List<NonVisitPatients> loadByNonVisitPatientsEpiid(int epiid_)
    {
      // An episode with several funding source rows can yield several rows here, since DISTINCT
      // only merges rows that are identical in every selected column.
      IQuery dbQuery_ = _db.createQuery(SelectNonVisitPatients + " where AP.epiid = @epiid");
      dbQuery_.addParameter("@epiid", epiid_);
      IQueryResult result_ = _db.execQuery(dbQuery_);
      return NonVisitPatientsQuery.fillListFromCursor(result_);
    }

    public List<NonVisitPatients> loadNonVisitPatients()
    {
      // Putting the FS.payorsourceorder test in the where clause drops episodes with no funding
      // source row, so the outer join to FundingSource acts as an inner join for this list.
      // Results are sorted by display name.
      IQuery dbQuery = _db.createQuery(SelectNonVisitPatients + " " +
          "where AP.epiid NOT IN " + 
          "(SELECT DISTINCT epiid FROM Patients1) AND " + 
          "FS.payorsourceorder = 'P' ORDER BY displayname");
      IQueryResult result = _db.execQuery(dbQuery);
      return NonVisitPatientsQuery.fillListFromCursor(result);
    }
}
