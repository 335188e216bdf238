/*
 * Loads the answer choices for wound questions by joining WoundQuestionAnswers to WoundAnswers on
 * answerid. Each row becomes a WoundAnswers object marked UNCHANGED. The class has no save
 * methods, so it only reads. Loads either return every answer for one question in display order or
 * look up one answer by its id.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.WoundAnswers;

import java.util.ArrayList;
import java.util.List;

public class WoundAnswersQuery extends BaseQuery {

  /**
   * answerid appears in both joined tables, so the select aliases it as WAanswerid, which is the
   * name fillFromCursor reads.
   */
  public static final String SelectWoundAnswers = 
      "SELECT questionid AS questionid,WA.answerid AS WAanswerid,"
      +"ascending AS ascending,displayedanswer AS displayedanswer,"
      +"shortanswer AS shortanswer,watvalue AS watvalue,weight AS weight,"
      +"AllowFreeText AS AllowFreeText FROM WoundQuestionAnswers as WQA " 
      +" inner join WoundAnswers as WA on  WQA.[answerid] = WA.[answerid]";

	public WoundAnswersQuery(IDatabase db) { super(db); }

	public static WoundAnswers fillFromCursor(IQueryResult qr)
	{
		WoundAnswers woundAnswers = new WoundAnswers(qr.getIntAt("questionid"), qr.getIntAt("WAanswerid"), qr.getCharAt("ascending"), qr.getStringAt("displayedanswer"), qr.getStringAt("shortanswer"), qr.getIntAt("watvalue"), qr.getDoubleAt("weight"), qr.getCharAt("AllowFreeText"));
		woundAnswers.setLWState(LWBase.LWStates.UNCHANGED);
		return woundAnswers;
	}

	public static List<WoundAnswers> fillListFromCursor(IQueryResult qr)
	{
		List<WoundAnswers> list = new ArrayList<WoundAnswers>(qr.getRowCount());

		while(qr.moveNext())
		{
			list.add(fillFromCursor(qr));
		}

		qr.close();
		return list;
	}


	public List<WoundAnswers> loadAnswersForQuestion(int questionid)
	{
		// The results are sorted by answerorder, which is not a selected column, so the order
		// can't be seen on the objects.
		IQuery query = _db.createQuery(SelectWoundAnswers + " WHERE questionid=@questionid ORDER BY answerorder asc");
		query.addParameter("@questionid",questionid);
		IQueryResult qr = _db.execQuery(query);

		return fillListFromCursor(qr);
	}

	
	/**
	 * Load the <code>WoundAnswers</code> record with the specific 
	 * identifier. The identifier is on the WoundAnswer table. 
	 * 
	 * @param answerid identifer for answer
	 * @return Found answer by answer id, or null if not found.
	 */
  public WoundAnswers loadAnswer(int answerid)
  {
    // The filter uses the select alias WAanswerid instead of a table-qualified column.
    IQuery query = _db.createQuery(SelectWoundAnswers + " WHERE WAanswerid=@answerid");
    query.addParameter("@answerid",answerid);
    IQueryResult qr = _db.execQuery(query);

    // Only the first matching row is used, and the cursor is closed whether or not a row was
    // found.
    WoundAnswers answer = qr.moveNext() ? fillFromCursor(qr) : null;
    qr.close();
    return answer;
  } 


}
