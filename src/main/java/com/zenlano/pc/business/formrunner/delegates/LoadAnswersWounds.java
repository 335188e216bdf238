/*
 * Loads a wound's saved assessment detail rows as answers. The csvid, order ID and patient come
 * from the form runner helper, and every row is tagged as coming from the upload table.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.PatientWoundAssessmentDetailsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;

import java.util.ArrayList;
import java.util.List;

public class LoadAnswersWounds extends LoadAnswersBase
{
    int _woundID;

    public LoadAnswersWounds(IDatabase db, FormRunnerHelper helper)
    {
        // Patient ID comes from the helper's PCState, so a patient must be set on that state
        // before this loader is built.
        super(db, helper.getCsvid(), helper.getOrderID(), helper.getPCState().Patient.getPatientID());

        _woundID = helper.getInstanceID();
    }

    @Override
    public CacheType getCacheType()
    {
        return CacheType.Wounds;
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers()
    {
        // Rows are selected by csvid alone, and all are tagged as upload-table answers.
        List<AnsweredQuestion> accountUpload = loadFromDB(new PatientWoundAssessmentDetailsQuery(_db).loadByCsvid(_csvid), true);
        
        return accountUpload;
    }

    @Override
    public List<AnsweredQuestion> loadSavedAnswers(List<Integer> listOfIds, boolean isUploadTableLW)
    {
        // Only upload-table requests are looked up; a request for local-table rows gets an empty
        // list.
        if (!isUploadTableLW)
            return new ArrayList<AnsweredQuestion>();

        return loadFromDB(new PatientWoundAssessmentDetailsQuery(_db).loadByRowID(listOfIds), true);
    }
}
