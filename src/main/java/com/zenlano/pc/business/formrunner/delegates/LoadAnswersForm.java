/*
 * Loads saved form answers for one csvid, order and patient. It reads upload-table rows first,
 * then appends local-table rows, so a single list holds both, each tagged with its source.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.FormAnswersLocalQuery;
import com.zenlano.android.pc.db.query.FormAnswersQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;

import java.util.List;

public class LoadAnswersForm extends LoadAnswersBase
{
    public LoadAnswersForm(IDatabase db, int csvid, String orderid, int patientID)
    {
        super(db,csvid,orderid,patientID);
    }

    @Override
    public CacheType getCacheType()
    {
        return CacheType.Normal;
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers()
    {
        // Upload-table rows come first, tagged true, and local rows are appended after them,
        // tagged false, in that fixed order.
        List<AnsweredQuestion> accountUpload = loadFromDB(null, new FormAnswersQuery(_db).loadByCsvid(_csvid, _orderid,mPatientID), true);
        return loadFromDB(accountUpload, new FormAnswersLocalQuery(_db).loadByCsvid(_csvid, _orderid,mPatientID), false);
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers(List<Integer> listOfIds, boolean isUploadTableLW)
    {
        // A row-ID lookup reads only the one table chosen by isUploadTableLW.
        return loadFromDB(isUploadTableLW ? new FormAnswersQuery(_db).loadByRowID(listOfIds) : new FormAnswersLocalQuery(_db).loadByRowID(listOfIds), isUploadTableLW);
    }
}
