/*
 * Describes one wound question and adapts it to the form-runner IFormQuestion contract. Raw
 * columns have their own getters and setters, each calling updateLWState after assignment. The
 * interface methods translate those columns: the question id doubles as the form id, answertype
 * becomes a FormRunnerQuestionType, the special question code character becomes a
 * FormRunnerSpecialQuestionCode, and the WAT flag adds a suffix to the description. The form type
 * is fixed to WOUNDS, and the goal and score methods return null or do nothing.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.formrunner.FormRunnerSpecialQuestionCode;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.formrunner.IFormQuestion;

import java.util.List;

public class WoundQuestions
    extends LWBase
	implements IFormQuestion
{
  public WoundQuestions()
  {
  }

  /**
   * lowerLimit fills _LowerLimit and upLimit fills _UpperLimit. Neither limit nor the special
   * question code has a setter, so this constructor is the only place they get values. All fields
   * are assigned directly, bypassing checkLength and updateLWState.
   */
  public WoundQuestions(
     Integer ROWID, Integer answertype, String postQuestionScript, String preQuestionScript, Integer questionid,
     String questionshorttext, String questiontext, String referencetext, Character specialquestioncode,
     Character summaryvisible, Character WAT, Double lowerLimit, Double upLimit)
  {
      super();
      _ROWID = ROWID;
      _answertype = answertype;
      _postQuestionScript = postQuestionScript; 
      _preQuestionScript = preQuestionScript; 
      _questionid = questionid; 
      _questionshorttext = questionshorttext; 
      _questiontext = questiontext; 
      _referencetext = referencetext;
      _specialquestioncode = specialquestioncode;
      _summaryvisible = summaryvisible; 
      _WAT = WAT;
      _LowerLimit = lowerLimit;
      _UpperLimit = upLimit;
  }

  private Integer  _ROWID;
  public Integer getROWID() { return _ROWID; }
  public void setROWID(Integer ROWID) { _ROWID = ROWID;updateLWState(); }
  
  private Integer  _answertype;
  public Integer getanswertype() { return _answertype; }
  public void setanswertype(Integer answertype) { _answertype = answertype;updateLWState(); }
  
  private String _postQuestionScript;
  public String getpostQuestionScript() { return _postQuestionScript; }
  /**
   * Both script setters check non-null values against a limit of 1500, question text against 1600
   * and short text against 25. A null value skips the check.
   */
  public void setpostQuestionScript(String postQuestionScript) { if (postQuestionScript != null) { checkLength("postQuestionScript", 1500, postQuestionScript.length()); } _postQuestionScript = postQuestionScript;updateLWState(); }
  
  private String _preQuestionScript;
  public String getpreQuestionScript() { return _preQuestionScript; }
  public void setpreQuestionScript(String preQuestionScript) { if (preQuestionScript != null) { checkLength("preQuestionScript", 1500, preQuestionScript.length()); } _preQuestionScript = preQuestionScript;updateLWState(); }
  
  private Integer  _questionid;
  public Integer getquestionid() { return _questionid; }
  public void setquestionid(Integer questionid) { _questionid = questionid;updateLWState(); }
  
  private String _questionshorttext;
  public String getquestionshorttext() { return _questionshorttext; }
  public void setquestionshorttext(String questionshorttext) { if (questionshorttext != null) { checkLength("questionshorttext", 25, questionshorttext.length()); } _questionshorttext = questionshorttext;updateLWState(); }
  
  private String _questiontext;
  public String getquestiontext() { return _questiontext; }
  public void setquestiontext(String questiontext) { if (questiontext != null) { checkLength("questiontext", 1600, questiontext.length()); } _questiontext = questiontext;updateLWState(); }
  
  private String _referencetext;
  public String getreferencetext() { return _referencetext; }
  public void setreferencetext(String referencetext) { _referencetext = referencetext;updateLWState(); }
  
  private Character  _summaryvisible;
  public Character getsummaryvisible() { return _summaryvisible; }
  public void setsummaryvisible(Character summaryvisible) { _summaryvisible = summaryvisible;updateLWState(); }
  
  private Character  _WAT;
  public Character getWAT() { return _WAT; }
  public void setWAT(Character WAT) { _WAT = WAT;updateLWState(); }

  public boolean isWAT() {
    // Turning the WAT character into a boolean is left to Utilities.toBoolean, and getDescription
    // relies on this result.
    return Utilities.toBoolean(_WAT);
  }
  
  /**
   * Stored raw with no getter of its own; it is read only through getspecialquestioncode, which
   * converts it.
   */
  private Character  _specialquestioncode;

  
  /**
   * The form id is the question id, so a null questionid also gives a null form id.
   */
  @Override
  public Integer getFormID() { return this.getQuestionID();}

  /*
   * if it is a WAT question, tagged it
   */
  @Override
  public String getDescription() {
      // For example, questiontext "Wound depth" with isWAT true gives "Wound depth (WAT)". A null
      // questiontext with WAT set gives "null (WAT)" through string concatenation.
      if (this.isWAT())
        return this.getquestiontext() + " (WAT)";
      else
        return this.getquestiontext();
  }

  @Override
  public FormRunnerQuestionType getAnswerType() { 
      return FormRunnerQuestionType.getWoundType(this._answertype);
  }

  private Double _UpperLimit;
  private Double _LowerLimit;

  @Override
  public Double getUpperLimit() { return this._UpperLimit; }
  
  @Override
  public Double getLowerLimit() { return this._LowerLimit; }
  
  @Override
  public FormRunnerSpecialQuestionCode getspecialquestioncode() { return FormRunnerSpecialQuestionCode.getType(_specialquestioncode); }

  /**
   * Returns the boxed questionid unchanged, so it may be null, unlike the int ids in the answer
   * classes.
   */
  @Override
  public Integer getQuestionID() { return getquestionid(); }

  @Override
  public String getPreQuestionScript() { return getpreQuestionScript(); }

  @Override
  public String getPostQuestionScript() { return getpostQuestionScript(); }

  /**
   * Always WOUNDS, whatever was passed to setFormType, which throws instead of storing.
   */
  @Override
  public FormType getFormType() { return FormType.WOUNDS; }
  //Form type is fixed to wounds
  @Override
  public void setFormType(FormType type) { throw new RuntimeException(); }

  //Goals are not used for wound questions
  @Override
  public void setGoals(List<IFormQuestion> goals) { }

  /**
   * Returns null rather than an empty list, and setGoals discards its input, so callers must check
   * for null.
   */
  @Override
  public List<IFormQuestion> getGoals() { return null; }

  /**
   * Both score bounds are null, so wound questions carry no score range.
   */
  @Override
  public Integer getMaxScore() { return null; }

  @Override
  public Integer getMinScore() { return null; }


}
