/*
 * Loads the questions recorded for an episode by joining Questions with PatientNDP on QuestionID.
 * Both tables have ROWID and QuestionID columns, so the SELECT gives each of these a
 * table-prefixed alias (QROWID, PNDPROWID, QQuestionID, PNDPQuestionID), and fillFromCursor reads
 * those aliases. loadByEpiid adds the episode filter and ordering, and fillListFromCursor maps
 * every row into a combined object marked UNCHANGED.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.QuestionsJoinPatientNDP;

import java.util.ArrayList;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database tables: Questions joined with PatientNDP
 */
public final class QuestionsJoinPatientNDPQuery extends BaseQuery
{
	/**
	 * The aliases here and the names read in fillFromCursor must change together, or the read
	 * looks up a column that is not there.
	 */
	public static final String SelectQuestionsJoinPatientNDP =
		"SELECT Q.ROWID AS QROWID," +
		"active AS active," +
		"aicid AS aicid," +
		"ccid AS ccid," +
		"Description AS Description," +
		"interdetailsrequired AS interdetailsrequired," +
		"q_tcid AS q_tcid," +
		"Q.QuestionID AS QQuestionID," +
			"PNDP.ROWID AS PNDPROWID," +
			"epiid AS epiid," +
			"PNDP.QuestionID AS PNDPQuestionID," +
			"VisitStatus AS VisitStatus " +
		"FROM Questions as Q  " +
		"inner join PatientNDP as PNDP on " +
		" Q.QuestionID = PNDP.QuestionID";
	
	public QuestionsJoinPatientNDPQuery(IDatabase db)
	{
		super(db);
	}
	
	public static QuestionsJoinPatientNDP fillFromCursor(IQueryResult reader)
	{
		// Arguments follow the constructor order: the eight Questions fields first, then the four
		// PatientNDP fields.
		QuestionsJoinPatientNDP result = new QuestionsJoinPatientNDP(
				reader.getIntAt("QROWID"),                                         //Q.ROWID 		   table alias is "Q" for Questions
				reader.getCharAt("active"),                                        //active 		
				reader.getIntAt("aicid"),                                          //aicid 		
				reader.getIntAt("ccid"),                                           //ccid 		
				reader.getStringAt("Description"),                                 //Description 		
				reader.getCharAt("interdetailsrequired"),                          //interdetailsrequired 		
				reader.getIntAt("q_tcid"),                                         //q_tcid 		
				reader.getIntAt("QQuestionID"),                                    //Q.QuestionID 		table alias is "Q" for Questions
			
				reader.getIntAt("PNDPROWID"),                                      //PNDP.ROWID 		table alias is "PNDP" for PatientNDP
				reader.getIntAt("epiid"),                                          //epiid 		
				reader.getIntAt("PNDPQuestionID"),                                 //PNDP.QuestionID 		table alias is "PNDP" for PatientNDP
				reader.getCharAt("VisitStatus"));                                  //VisitStatus 		
		
		// Marked UNCHANGED so the loaded object is not taken for a new or edited record.
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	public static List<QuestionsJoinPatientNDP> fillListFromCursor(IQueryResult reader)
	{
		// The reader is closed at the end of this method.
		List<QuestionsJoinPatientNDP> result = new ArrayList<QuestionsJoinPatientNDP>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}

	public List<QuestionsJoinPatientNDP> loadByEpiid(int epiid)
	{
		List<QuestionsJoinPatientNDP> result = null;
		
		// ORDER BY uses the alias QQuestionID, so rows come back in ascending question id; the
		// join makes it equal to PNDPQuestionID on every row.
		IQuery qry = _db.createQuery(SelectQuestionsJoinPatientNDP + 
				" WHERE " +
                "(PNDP.epiid = @epiid)"+
                " ORDER BY QQuestionID ASC");      
		qry.addParameter("@epiid", epiid);
		IQueryResult reader = _db.execQuery(qry);
		
		 // fillListFromCursor closes the reader, so no separate close is made here.
		 result = fillListFromCursor(reader);
		return result;
	}
}
