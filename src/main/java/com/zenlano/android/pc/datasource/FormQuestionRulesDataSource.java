/*
 * Loads the question rules of one form type; each call builds a new FormQuestionRulesQuery over
 * _db, so nothing is cached between calls.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.FormQuestionRulesQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.FormQuestionRules;

import java.util.List;

public class FormQuestionRulesDataSource extends BaseDataSource {

	public FormQuestionRulesDataSource(IDatabase db, IApplication app) {
		super(db, app);
	}
	
	/**
	 * Gets all the rules for a particular FormType
	 * @param formType
	 * @return List<FormQuestionRules>
	 */
	public List<FormQuestionRules> loadFormQuestionRulesByFormType(char formType)	{
		// formType is a char code handed to the query as is.
		FormQuestionRulesQuery query = new FormQuestionRulesQuery(_db);
		return query.getFormQuestionRules(formType);		
	}


}
