/*
 * Saves wound assessment answers straight to the upload table as PatientWoundAssessmentDetails
 * rows, with no temp table. A temp request gets a null record, which populateLW skips and saveLW
 * reports as unsaved. The temp delete, mark and copy calls do nothing. Upload rows are written,
 * and deleted through the wound query built in the constructor.
 */
package com.zenlano.pc.business.formrunner.delegates;

import com.zenlano.android.pc.db.query.PatientWoundAssessmentDetailsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.formrunner.FormRunnerHelper;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.lw.IFormAnswers;
import com.zenlano.pc.interfaces.lw.PatientWoundAssessmentDetails;

import java.util.List;

public class SaveAnswersWounds extends SaveAnswersBase
{

    private final PatientWoundAssessmentDetailsQuery _woundAnswersQuery;

    public SaveAnswersWounds(IDatabase db, FormRunnerHelper helper)
    {
        super(db, helper);
        _woundAnswersQuery = new PatientWoundAssessmentDetailsQuery(_db);
    }

    @Override
    protected IFormAnswers createLW(boolean isTypeUpload)
    {
        if (isTypeUpload)
        {
        	PatientWoundAssessmentDetails woundAssementDetails = new PatientWoundAssessmentDetails();
        	// Flags the record as an upload row, which is the only kind this class builds.
        	woundAssementDetails.setIsTypeUpload(true);
        	return woundAssementDetails;
        }
        return null; //no temp table for wounds
    }

    @Override
    protected boolean saveLW(IFormAnswers lwa)
    {
        // Null is the temp record from createLW, so every temp save returns false here.
        if (lwa == null) return false;
        PatientWoundAssessmentDetailsQuery.saveLW(_db, (PatientWoundAssessmentDetails)lwa);
        return true;
    }

    @Override
    protected boolean deleteRowIDsInTemp(List<Integer> rowIDsUponDeletion)
    {
        return false;
    }

    @Override
    protected boolean deleteRowIDsInUpload(List<Integer> rowIDsUponDeletion)
    {
        _woundAnswersQuery.deleteSpecifiedRowIDs(rowIDsUponDeletion);
        return true;
    }

    @Override
    protected boolean markDeleteStateInTemp(List<Integer> rowIDsUponDeletio, int deletedState)
    {
        return false;
    }

    @Override
    protected Integer copyRowIDsToFormAnswersLocal(Integer rowID, AnsweredQuestion.AnswerState unbranch)
    {
        // Null means no copy was made, so the base class keeps unbranched upload rows and deletes
        // none of them.
        return null;
    }

    @Override
    public boolean supportsTempTable()
    {
        return false;
    }
}
