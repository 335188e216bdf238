/*
 * Base for form-runner validation handlers. It holds the result of one validation run (error flag,
 * message, hint text) for subclasses to set in validate and callers to read through the getters,
 * along with the lifecycle event the handler is bound to. The base validate always throws, so
 * every concrete handler must override it. Subclasses usually call clearCache first, and can use
 * getActiveAnswers to filter cached answers.
 */
package com.zenlano.pc.business.formrunner.validationhandlers;

import com.zenlano.core.Utilities;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.AllAnsweredMap;
import com.zenlano.pc.business.formrunner.DisplayedQuestion;
import com.zenlano.pc.business.formrunner.FormQuestionLifeCycleEvents;
import com.zenlano.pc.interfaces.formrunner.ActualAnswer;
import com.zenlano.pc.interfaces.formrunner.AnsweredQuestion;
import com.zenlano.pc.interfaces.lw.FormAnswers;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFormRunnerValidationHandler
{
  protected String _validationMessage;
  protected boolean _hasError = false;
  protected Boolean _requireCoordinationNotes = false;
  /**
   * clearCache does not reset this, so a hint set by a subclass stays in place across later
   * validate calls.
   */
  protected String _hintText = "";
  protected PCState _pcState;
  protected final FormQuestionLifeCycleEvents _executeOnEvent;

  public BaseFormRunnerValidationHandler(PCState pcstate, FormQuestionLifeCycleEvents executeOnEvent)
  {
    _pcState = pcstate;
    _executeOnEvent = executeOnEvent;
  }

  /**
   * Resets only the message (to null) and the error flag; hint text and any subclass state are
   * kept.
   */
  protected void clearCache()
  {
    _validationMessage = null;
    _hasError = false;
  }

  public void validate(DisplayedQuestion question, FormAnswers previousAnswer, AllAnsweredMap answerCache)
  {
    throw new UnsupportedOperationException("This operation is not supported");
  }

  public boolean hasErrors()
  {
    return _hasError;
  }

  public String getValidationMessage()
  {
    return _validationMessage;
  }

  /**
   * Never returns null: null or empty input gives a new empty list. A question is kept only if its
   * state is ACTIVE and at least one of its answers has non-empty text. For example, ACTIVE with
   * answers "" and "Yes" is kept, while a non-ACTIVE question answered "Yes" is dropped.
   */
  protected List<AnsweredQuestion> getActiveAnswers(List<AnsweredQuestion> answeredQuestions)
  {
    List<AnsweredQuestion> activeAnswers = new ArrayList<AnsweredQuestion>();
    boolean hasAnswer;

    if (Utilities.isNullOrEmpty(answeredQuestions))
      return activeAnswers;

    for(AnsweredQuestion answeredQuestion : answeredQuestions)
    {
      if (answeredQuestion.getAnswerState() != AnsweredQuestion.AnswerState.ACTIVE)
        continue;

      hasAnswer = false;

      for(ActualAnswer answer : answeredQuestion.getAnswered())
      {
        if (!Utilities.isNullOrEmpty(answer.getText()))
          hasAnswer = true;
      }

      if (hasAnswer)
        activeAnswers.add(answeredQuestion);
    }

    return activeAnswers;
  }

  public FormQuestionLifeCycleEvents getExecuteOnEvent()
  {
    return _executeOnEvent;
  }

  /**
   * Each call returns a new empty list, so handlers that do not override this report no deletions.
   */
  public List<AnsweredQuestion> getDeletedQuestions()
  {
    return new ArrayList<AnsweredQuestion>();
  }

  public String getHintText()
  {
    return _hintText;
  }

  /**
   * By default a handler supplies no coordination note.
   */
  public Notes getCoordinationNote()
  {
    return null;
  }
}
