/*
 * Text entry screen for a therapy item's comment, opened with that item's current comment and
 * limited to the comments column length.
 */
package com.zenlano.pc.business.presenters.therapy;

import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCTextEntryPresenter;
import com.zenlano.pc.business.therapy.TherapyItemInfo;

/**
 * Presenter to support editing a single therapy item (component) of just the comment value
 *
 */
public class TherapyEditOnlyCommentPresenter extends PCTextEntryPresenter 
{
    public TherapyEditOnlyCommentPresenter(PCState state, TherapyItemInfo tempItem, String titleLabel, String instructionLabel)
    {
        // A null comment opens as empty text; the limit is the same comments column length
        // TherapyEditItemPresenter uses for its comment button.
        super(state, 
                titleLabel, 
                BusinessApplication.getSchemaTableColumn("PatientTherapyAssessmentItemAnswers", "comments").getLength(), 
                tempItem.getCurrentComments() == null ? "" : tempItem.getCurrentComments());

        // Only the empty-field hint is set here; no save button text is set.
        this.setHintWhenEmpty(instructionLabel);
    }

}
