/*
 * Reads and writes vital signs selection records through VitalSignsSelectionsQuery. Unlike its
 * sibling data sources it is built from a raw database and application, and it keeps its own
 * reference to the database for the static list save.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.VitalSignsSelectionsQuery;
import com.zenlano.interfaces.IApplication;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.lw.VitalSignsSelections;

import java.util.List;

public class VitalSignsSelectionsDataSource extends BaseDataSource
{
    private VitalSignsSelectionsQuery mVitalSignsSelectionsQuery;
    private IDatabase mDb;

    public VitalSignsSelectionsDataSource(IDatabase db, IApplication app)
    {
        super(db, app);
        mVitalSignsSelectionsQuery = new VitalSignsSelectionsQuery(db);
        // mDb holds the same handle as the inherited _db, and saveVitalSignsSelections passes it
        // to the static saveLWList.
        mDb = db;
    }

    public List<VitalSignsSelections> loadVitalSignsSelections(int pid, int hhaUserId, int csvId)
    {
        // Patient id, user id and csvid are passed straight to the query, with no transaction or
        // caching added here.
        return mVitalSignsSelectionsQuery.loadByVitalSignsSelectionsByPatientid(pid, hhaUserId, csvId);
    }
    
    public void saveVitalSignsSelections(List<VitalSignsSelections> visList)
    {
        VitalSignsSelectionsQuery.saveLWList(mDb, visList);
    }
}
