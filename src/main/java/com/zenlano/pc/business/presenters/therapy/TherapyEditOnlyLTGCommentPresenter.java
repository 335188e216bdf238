/*
 * Opens a text-entry screen on a therapy item's long-term goal comment, limited to the length of
 * the ltgcomments column in the PatientTherapyAssessmentItemAnswers schema table.
 */
package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.therapy.TherapyItemInfo;

/**
 * Presents the user with a screen to edit the free-form
 * long-term goal comment of a therapy question
 */
public class TherapyEditOnlyLTGCommentPresenter extends PCTextEntryPresenter
{

    public TherapyEditOnlyLTGCommentPresenter(final PCState pcState,
                                     final TherapyItemInfo item,
                                     final String screenTitle,
                                     final String hintText)
    {
        // A null current comment is passed as an empty string, so the entry starts from a non-null
        // value.
        super(pcState,
              screenTitle,
              BusinessApplication.getSchemaTableColumn("PatientTherapyAssessmentItemAnswers", "ltgcomments").getLength(),
              item.getCurrentLTGComments() == null ? "" : item.getCurrentLTGComments());
        setHintWhenEmpty(hintText);
    }

}
