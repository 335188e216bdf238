/*
 * Opens the physical assessment reference for one question. It rejects a null view, database or
 * state and a non-positive question id, then loads the question's details. It then either shows a
 * no-details message or starts the assessment details view with a new presenter.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.AssessDetailsQuery;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.presenters.AssessmentDetailsPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.AssessDetails;

public class PhysicalAssessmentUtilities
{
    public static void ShowPhysicalAssessmentReferenceForQuestion(IBaseView iview, IDatabase db, PCState pcstate, int questionID)
    {
        if (iview == null)
            throw new RuntimeException("view cannot be null.");

        if (db == null)
            throw new RuntimeException("db cannot be null.");

        if (pcstate == null)
            throw new RuntimeException("pcstate cannot be null.");

        if (questionID <= 0)
            throw new RuntimeException("questionid must be greater than 0.");

        AssessDetails details = new AssessDetailsQuery(db).loadDetails(questionID);

        // A missing detail record is not an error; the user only gets a message box.
        if (details == null)
            iview.showMessageBox(ResourceString.FR_NoPhysDetails.toString());
        else
            iview.startView(ViewTypes.AssessmentDetails, new AssessmentDetailsPresenter(pcstate, details));
    }
}
