/*
 * Loads Questions rows for a given list of question IDs through one QuestionsQuery built on the
 * shared database in the constructor.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.QuestionsQuery;
import com.zenlano.pc.interfaces.lw.Questions;

import java.util.List;

public class QuestionsDataSource extends BaseDataSource {

    private QuestionsQuery _query;

    public QuestionsDataSource(BaseDataSource baseDataSource)
    {
        super(baseDataSource);
        _query = new QuestionsQuery(getDB());
    }

    public List<Questions> loadQuestions(List<Integer> questionIDs)
    {
        return _query.loadQuestions(questionIDs);
    }
}
