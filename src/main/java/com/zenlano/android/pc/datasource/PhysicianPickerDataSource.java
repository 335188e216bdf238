/*
 * Backs a physician search picker. It supplies cursors for predictive name search and turns a
 * chosen answer ID back into a Physician object, both through one PhysicianQuery built on the
 * database given to the constructor.
 */
package com.zenlano.android.pc.datasource;

import android.database.Cursor;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PhysicianQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IFTSCursorAdapterDataSource;
import com.zenlano.pc.interfaces.ISearchAnswerLookup;
import com.zenlano.pc.interfaces.ISearchAnswerValue;

public class PhysicianPickerDataSource extends BaseDataSource
            implements ISearchAnswerLookup, IFTSCursorAdapterDataSource {

    private PhysicianQuery _query;

    public PhysicianPickerDataSource(IDatabase db, IApplication app)
    {
        super(db, app);

        _query = new PhysicianQuery(getDB());
    }

    @Override
    public Cursor getFTSCursor(int columnIndex, CharSequence constraint,
            Object[] helper) {
        // The search needs helper[0] as its second argument, so an empty helper array yields a
        // null cursor; columnIndex is not used.
        if (helper.length == 0)
            return null;

        return _query.getCursorForPhysicianNamePredictiveSearch(constraint, helper[0].toString());
    }

    @Override
    public ISearchAnswerValue getAnswerObject(int displayAnswerField) {
        // displayAnswerField is treated as a physician ID, and the loaded Physician is returned as
        // the answer value.
        return _query.loadSinglePhysician(displayAnswerField);
    }
}
