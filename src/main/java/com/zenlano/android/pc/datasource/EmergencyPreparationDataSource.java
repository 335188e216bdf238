/*
 * Gives read-only access to emergency-preparation answer history, filtered by question id, by
 * patient id, or by patient id plus socDate. One query object is built over the wrapped data
 * source's database, and every method hands its arguments to it unchanged.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.EPrepAnswerHistoryQuery;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.lw.EPrepAnswerHistory;

import java.util.List;

public class EmergencyPreparationDataSource extends BaseDataSource  {

	private EPrepAnswerHistoryQuery _query;

	public EmergencyPreparationDataSource(BaseDataSource dataSource) {
		super(dataSource);

		// getDB() from the base returns the handle shared with the wrapped data source.
		_query = new EPrepAnswerHistoryQuery(getDB());
	}

	public List<EPrepAnswerHistory> getHistoryByQuestionId(int questionId) {
		return _query.getHistoryByQuestionId(questionId);
	}

	public List<EPrepAnswerHistory> getHistoryByPatientId(int patientId) {
		return _query.getHistoryByPatientId(patientId);
	}

	public List<EPrepAnswerHistory> getHistoryByPatientIdAndSocDate(int patientId, HDateTime socDate) {
		return _query.getHistoryByPatientIdAndSocDate(patientId, socDate);
	}

}
