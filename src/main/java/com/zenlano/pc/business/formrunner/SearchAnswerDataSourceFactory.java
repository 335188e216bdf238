/*
 * Chooses the lookup data source for a search-answer question type; only PHYSICIAN_PICKER is
 * supported.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.datasource.PhysicianPickerDataSource;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;

public class SearchAnswerDataSourceFactory {

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private SearchAnswerDataSourceFactory() {
    }

    public static ISearchAnswerLookup getSearchAnswerDataSource(FormRunnerQuestionType type,IDatabase db, IApplication app) {

        switch (type) {
            case PHYSICIAN_PICKER:
                return new PhysicianPickerDataSource(db, app);
            default:
                // Any other question type fails at once with a RuntimeException.
                throw new RuntimeException("Question Type Not Implemented");
        }

    }
}
