package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundGroupBranching;

import java.util.ArrayList;
import java.util.List;

/**
 * Implmentation of the WoundGroupBranching LW.
 * The LW is a mapping of the WoundGroupBranching table in SQLite
 */
public final class WoundGroupBranchingQuery extends BaseQuery {

  public static final String SelectWoundGroupBranching = "SELECT ROWID AS ROWID,"
      + "BranchingAnswer AS BranchingAnswer,"
      + "DisplayOrder AS DisplayOrder,"
      + "GroupID AS GroupID,"
      + "QuestionID AS QuestionID"
      + " FROM WoundGroupBranching as WGB ";


  public WoundGroupBranchingQuery(IDatabase db) { super(db); }

  public static WoundGroupBranching fillFromCursor(IQueryResult qr) {
    WoundGroupBranching lwwoundgroupbranching = new WoundGroupBranching(qr
        .getIntAt("ROWID"), qr.getIntAt("BranchingAnswer"), qr
        .getIntAt("DisplayOrder"), qr.getIntAt("GroupID"), qr
        .getIntAt("QuestionID"));
    lwwoundgroupbranching.setLWState(LWBase.LWStates.UNCHANGED);
    return lwwoundgroupbranching;
  }

  public static List<WoundGroupBranching> fillListFromCursor(IQueryResult qr) {
    List<WoundGroupBranching> list = new ArrayList<WoundGroupBranching>(qr.getRowCount());

    while (qr.moveNext()) {
      list.add(fillFromCursor(qr));
    }

    qr.close();
    return list;
  }

  /**
   * For the given time, returns a list of the questions in the branching form 
   * associated with that time.  The list will NOT include any branching questions as
   * that type of question is skipped for the end user. 
   * @param visitTime Date/Time of the visit being performed.
   * @return List of the questions to use for that visit.
   */
   public List<WoundGroupBranching> getQuestionsForVisit(HDateTime visitTime)
   {
    // The subquery picks exactly one group: the highest GroupID whose effective range covers
    // visitTime, where a NULL bound counts as open. The full timestamp is compared here, not the
    // day span used by WoundGroupsQuery.getGroupForVisit. If no group matches, the IN set is empty
    // and so is the result.
    String sql = SelectWoundGroupBranching + 
     " WHERE GroupID IN " +
       "(SELECT GroupID FROM WoundGroups " +
          "WHERE (EffectiveFrom IS NULL OR @visitDate1 >= EffectiveFrom) AND " + 
          "(EffectiveTo IS NULL OR @visitDate2 <= EffectiveTo) " +
          "ORDER BY GroupID DESC LIMIT 1) AND BranchingAnswer IS NULL ORDER BY DisplayOrder"; 

    IQuery query = _db.createQuery(sql);
    // The same time is bound twice because each named placeholder in the SQL needs its own
    // parameter.
    query.addParameter("@visitDate1", visitTime);
    query.addParameter("@visitDate2", visitTime);
    IQueryResult qr = _db.execQuery(query);

    return fillListFromCursor(qr);
   }

	public List<WoundGroupBranching> loadAllForGroup(int groupid)
	{
		// Unlike getQuestionsForVisit, this keeps rows that have a BranchingAnswer.
		IQuery query = _db.createQuery(SelectWoundGroupBranching + " WHERE GroupID = @groupid ORDER BY DisplayOrder");
		query.addParameter("@groupid" , groupid);
		IQueryResult qr = _db.execQuery(query);

		return fillListFromCursor(qr);
	}



}
