/*
 * Queues a question for deletion, in hospice episodes only, when its displayed answer conflicts
 * with answers already cached for the previous answer's question and form type. validate takes the
 * cached answered questions unfiltered, so non-active states are included. It returns when there
 * are none or the episode is not hospice. Each cached question that conflicts adds one deletion
 * entry, which callers read through getDeletedQuestions. This handler never sets the error flag or
 * a message.
 */
package com.zenlano.pc.business.formrunner.validationhandlers;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.PhysicianModel;
import com.zenlano.pc.business.formrunner.AllAnsweredMap;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormQuestionLifeCycleEvents;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.FormAnswers;

import java.util.ArrayList;
import java.util.List;

public class ResetPhysicalAssmtAnswerValidator extends BaseFormRunnerValidationHandler
{
  /**
   * Neither validate nor clearCache empties this list, so entries build up across calls, and
   * several conflicting cached questions add repeated entries. getDeletedQuestions returns this
   * same list.
   */
  private List<AnsweredQuestion> _deleteQuestions = new ArrayList<AnsweredQuestion>();
  private PhysicianModel _physicianModel;

  public ResetPhysicalAssmtAnswerValidator(PCState pcstate,
                                             FormQuestionLifeCycleEvents executeOnEvent,
                                             PhysicianModel model)
  {
    super(pcstate, executeOnEvent);
    // The only handler here that sets this flag to true.
    _requireCoordinationNotes = true;
    _physicianModel = model;
  }

  @Override
  public void validate(DisplayedQuestion question, FormAnswers previousAnswer, AllAnsweredMap answerCache)
  {
    List<AnsweredQuestion> answeredQuestions = answerCache.getQuestionsByFormType(previousAnswer.getQuestionID(), previousAnswer.getFType());
    clearCache();

    if (Utilities.isNullOrEmpty(answeredQuestions))
      return;

    if (_pcState.Episode.getServiceLineTypeID() != ServiceLineType.Hospice.ID)
      return;

    for(AnsweredQuestion answeredQuestion : answeredQuestions)
    {
      if (checkConflictingAnswers(answeredQuestion, question))
        setDeletedQuestions(previousAnswer.getQuestionID(), previousAnswer.getFType());
    }
  }

  private void setDeletedQuestions(int questionID, char fType)
  {
    // Only the question ID and form type come from the answer; every other field is set to -1.
    AnsweredQuestion q = new AnsweredQuestion(questionID, -1, -1, -1, -1, -1, fType);
    _deleteQuestions.add(q);
  }

  @Override
  public List<AnsweredQuestion> getDeletedQuestions()
  {
    return _deleteQuestions;
  }

  /**
   * Returns true once a cached non-empty answer differs from the displayed first answer, ignoring
   * case and surrounding whitespace. For example, displayed " Smith " against cached "smith" is no
   * conflict, but against "Jones" it is.
   */
  private boolean checkConflictingAnswers(AnsweredQuestion answeredQuestion, DisplayedQuestion displayedQuestion)
  {
    // A missing first answer becomes "", so it can never conflict.
    String answeredText = (displayedQuestion.getFirstAnswer() != null) ? displayedQuestion.getFirstAnswer().getAnsweredText() : "";

    if (Utilities.isNullOrEmpty(answeredText))
      return false;

    for(ActualAnswer answer : answeredQuestion.getAnswered())
    {
      if (Utilities.isNullOrEmpty(answer.getText()))
        continue;

      // For a physician picker, a cached answer that the physician model matches by search ID is
      // skipped before the text comparison.
      if (displayedQuestion.getType() == FormRunnerQuestionType.PHYSICIAN_PICKER)
      {
        if(_physicianModel.validatePhysiciansMatch(answer.getSearchID(), displayedQuestion.getFirstAnswer().getSearchAnswer()))
          continue;
      }

      if (!answer.getText().trim().equalsIgnoreCase(answeredText.trim()))
        return true;

    }

    return false;
  }
}
