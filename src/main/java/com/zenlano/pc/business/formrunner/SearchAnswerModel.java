/*
 * Holds one answer to a search-style question together with the lookup it came from. The int
 * constructor resolves the value through the data source into an answer object, while the String
 * constructor keeps the raw text with no answer object. getValue and getDisplayText read from the
 * answer object when there is one and otherwise return the raw text, and isSelectedItem reports
 * which case applies.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.ISearchAnswerValue;

public class SearchAnswerModel {

    ISearchAnswerLookup _dataSource;
    ISearchAnswerValue _answer;
    String _answerText;

    /**
     * The answer object is whatever the data source returns for this id; if that is null, the
     * display text and value fall back to the unset text.
     */
    public SearchAnswerModel(ISearchAnswerLookup datasource, int value) {
        _answer = datasource.getAnswerObject(value);
        initDataSource(datasource);
    }

    public ISearchAnswerValue getSearchAnswerValue() {
        return _answer;
    }

    public SearchAnswerModel(ISearchAnswerLookup datasource, String value) {
        _answerText = value;
        _answer = null;
        initDataSource(datasource);
    }

    private void initDataSource(ISearchAnswerLookup datasource) {
        _dataSource = datasource;
    }

    public ISearchAnswerLookup getDataSource() {
        return _dataSource;
    }

    /**
     * An overload rather than an Object.equals override, and a null argument counts as equal. When
     * both values parse as integers, value and text must both match; otherwise only the display
     * text is compared, so a value of "12" against "abc" compares text alone.
     */
    public boolean equals(SearchAnswerModel model) {
        if (model == null)
            return true;

        if (!Utilities.tryParseInt(model.getValue()) || !Utilities.tryParseInt(getValue()))
            return getDisplayText().equals(model.getDisplayText());
        else
            return (getValue().equals(model.getValue()) && getDisplayText().equals(model.getDisplayText()));
    }

    public boolean isSelectedItem() {
        return _answer != null;
    }

    public String getDisplayText() {
        return _answer != null ? _answer.getTextToDisplay() : _answerText;
    }

    public String getValue() {
        return _answer != null ? _answer.getID() : _answerText;

    }

}
