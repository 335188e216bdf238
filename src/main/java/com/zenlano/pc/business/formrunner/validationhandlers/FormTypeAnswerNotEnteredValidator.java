/*
 * Raises an error for a question that has no answer yet, only in hospice episodes. validate resets
 * state and returns unless the episode is hospice and the data source knows the question. It then
 * looks for active answers in the cache under the previous answer's question ID and form type. If
 * there are none, it asks for primary forms matching the question, branch, visit date and service
 * code. Only when such forms exist and none are in the upload table for the visit's csv ID does it
 * set the error, message and hint.
 */
package com.zenlano.pc.business.formrunner.validationhandlers;

import com.zenlano.android.pc.datasource.FormAnswerDataSource;
import com.zenlano.android.pc.datasource.FormQuestionsJoinQuestionsDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.formrunner.AllAnsweredMap;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormQuestionLifeCycleEvents;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.List;

public class FormTypeAnswerNotEnteredValidator extends BaseFormRunnerValidationHandler
{
  /**
   * Copied into _hintText only when an error is raised. It is never cleared afterwards by
   * clearCache.
   */
  private final String HINTTEXT = "Disabled: Attending Physician not yet identified in Electronic Forms";
  private final FormQuestionsJoinQuestionsDataSource _ds;
  private final FormAnswerDataSource _answerDS;

  public FormTypeAnswerNotEnteredValidator(PCState pcstate,
                                           FormQuestionsJoinQuestionsDataSource ds,
                                           FormAnswerDataSource answerDS,
                                           FormQuestionLifeCycleEvents executeOnEvent)
  {
    super(pcstate, executeOnEvent);
    _ds = ds;
    _answerDS = answerDS;
  }

  @Override
  public void validate(DisplayedQuestion question, FormAnswers previousAnswer, AllAnsweredMap answerCache)
  {
    clearCache();

    // A non-hospice episode returns with the error flag already cleared.
    if (_pcState.Episode.getServiceLineTypeID() != ServiceLineType.Hospice.ID)
      return;

    if (!_ds.doesQuestionExist(question.getQuestionID()))
      return;

    hasQuestionBeenAnswered(question, previousAnswer, answerCache);
  }

  private void hasQuestionBeenAnswered(DisplayedQuestion question, FormAnswers previousAnswer, AllAnsweredMap answerCache)
  {
    // The lookup uses the previous answer's question ID and form type, not the displayed
    // question's. Because of the getActiveAnswers filter, non-active answers and answers with only
    // empty text count as unanswered.
    List<AnsweredQuestion> answeredQuestions = getActiveAnswers(answerCache.getQuestionsByFormType(previousAnswer.getQuestionID(), previousAnswer.getFType()));

    clearCache();

    // Any remaining active answer means the question is answered, so no error is set.
    if (!Utilities.isNullOrEmpty(answeredQuestions))
      return;

    List<Integer> formids = _ds.getPrimaryESFormsByQID(previousAnswer.getQuestionID(), _pcState.Episode.getBranchCode(), _pcState.Visit.getVisitDate(), _pcState.Visit.getServiceCodeID());

    // When no primary forms match, no error is set.
    if (Utilities.isNullOrEmpty(formids))
      return;

    // Forms already present in the upload table mean no error is raised for this visit
    if(_answerDS.formsExistInUploadTable(_pcState.Visit.getCsvID(), formids))
      return;

    // For any question type other than physician picker, the message is null while the error flag
    // is still set to true.
    _validationMessage = getValidationMessage(question);
    _hasError = true;
    _hintText = HINTTEXT;
  }

  private String getValidationMessage(DisplayedQuestion question)
  {
    String validationMessage = null;

    if (question.getType() == FormRunnerQuestionType.PHYSICIAN_PICKER)
      validationMessage = String.format(ResourceString.PhysPickerFormTypeAnswerNotEnteredDisplayMessage.toString());

    return validationMessage;
  }

  @Override
  public Notes getCoordinationNote()
  {
    return null;
  }
}
