/*
 * Holds one historical wound answer row that joins assessment columns with the answer and its
 * question's text. Three constructor arguments land in prefixed fields: ROWID in _WH_ROWID,
 * WoundHistoryID in _WH_WoundHistoryID and QuestionID in _WHA_QuestionID, and the matching
 * accessors keep those prefixes. Each setter stores its value and then calls updateLWState. As an
 * IWoundQuestionAndAnswer it meets the same contract as WoundAnswerSummary: a null-safe int
 * question id and a question type derived from answertype.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;

public class WoundHistoryAnswers
    extends LWBase
    implements IWoundQuestionAndAnswer
{
  /**
   * Leaves every field null, so getQuestionID returns 0 until setWHA_QuestionID is called.
   */
  public WoundHistoryAnswers()
  {
  }

  // Initialization constructor
  public WoundHistoryAnswers(Integer ROWID, Integer cevid, HDateTime DateAssessed, Integer epiid, Integer watscore,
                           Integer WoundHistoryID, Integer WoundID, Integer WoundReasonID, String answer,
                           Integer QuestionID, Integer answertype, String questionshorttext, String questiontext, String referencetext,
                           Character summaryvisible, Character WAT)
  {
      // Direct assignment here bypasses checkLength and updateLWState. Over-long question texts
      // passed in are therefore stored without a check.
      super();
      _WH_ROWID = ROWID;
      _cevid = cevid;
      _DateAssessed = DateAssessed; 
      _epiid = epiid; 
      _watscore = watscore; 
      _WH_WoundHistoryID = WoundHistoryID; 
      _WoundID = WoundID; 
      _WoundReasonID = WoundReasonID;
      _answer = answer; 
      _WHA_QuestionID = QuestionID;
      _answertype = answertype; 
      _questionshorttext = questionshorttext; 
      _questiontext = questiontext; 
      _referencetext = referencetext;
      _summaryvisible = summaryvisible; 
      _WAT = WAT;
  }

  //join fields
  private Integer _WH_ROWID;
  public Integer getWH_ROWID() { return _WH_ROWID; }
  /**
   * The parameter is named ROWID but fills _WH_ROWID. The same naming split applies to
   * setWH_WoundHistoryID and setWHA_QuestionID.
   */
  public void setWH_ROWID(Integer ROWID) { _WH_ROWID = ROWID;updateLWState(); }
  
  private Integer  _cevid;
  public Integer getcevid() { return _cevid; }
  public void setcevid(Integer cevid) { _cevid = cevid;updateLWState(); }
  
  private HDateTime  _DateAssessed;
  public HDateTime getDateAssessed() { return _DateAssessed; }
  public void setDateAssessed(HDateTime DateAssessed) { _DateAssessed = DateAssessed;updateLWState(); }
  
  private Integer  _epiid;
  public Integer getepiid() { return _epiid; }
  public void setepiid(Integer epiid) { _epiid = epiid;updateLWState(); }
  
  private Integer _watscore;
  public Integer getwatscore() { return _watscore; }
  public void setwatscore(Integer watscore) { _watscore = watscore;updateLWState(); }
  
  private Integer _WH_WoundHistoryID;
  public Integer getWH_WoundHistoryID() { return _WH_WoundHistoryID; }
  public void setWH_WoundHistoryID(Integer WoundHistoryID) { _WH_WoundHistoryID = WoundHistoryID;updateLWState(); }
  
  private Integer _WoundID;
  public Integer getWoundID() { return _WoundID; }
  public void setWoundID(Integer WoundID) { _WoundID = WoundID;updateLWState(); }
  
  private Integer  _WoundReasonID;
  public Integer getWoundReasonID() { return _WoundReasonID; }
  public void setWoundReasonID(Integer WoundReasonID) { _WoundReasonID = WoundReasonID;updateLWState(); }
  
  private String  _answer;
  public String getanswer() { return _answer; }
  public void setanswer(String answer) { _answer = answer;updateLWState(); }
  
  private Integer _WHA_QuestionID;
  public Integer getWHA_QuestionID() { return _WHA_QuestionID; }
  public void setWHA_QuestionID(Integer QuestionID) { _WHA_QuestionID = QuestionID;updateLWState(); }
  
  private Integer  _answertype;
  public Integer getanswertype() { return _answertype; }
  public void setanswertype(Integer answertype) { _answertype = answertype;updateLWState(); }
  
  private String  _questionshorttext;
  public String getquestionshorttext() { return _questionshorttext; }
  /**
   * The check runs only for non-null text and precedes the store: a limit of 25 here and 1600 in
   * setquestiontext. referencetext and answer are stored unchecked.
   */
  public void setquestionshorttext(String questionshorttext) { if (questionshorttext != null) { checkLength("questionshorttext", 25, questionshorttext.length()); } _questionshorttext = questionshorttext;updateLWState(); }
  
  private String _questiontext;
  public String getquestiontext() { return _questiontext; }
  public void setquestiontext(String questiontext) { if (questiontext != null) { checkLength("questiontext", 1600, questiontext.length()); } _questiontext = questiontext;updateLWState(); }
  
  private String  _referencetext;
  public String getreferencetext() { return _referencetext; }
  public void setreferencetext(String referencetext) { _referencetext = referencetext;updateLWState(); }
  
  private Character  _summaryvisible;
  public Character getsummaryvisible() { return _summaryvisible; }
  public void setsummaryvisible(Character summaryvisible) { _summaryvisible = summaryvisible;updateLWState(); }
  
  private Character  _WAT;
  public Character getWAT() { return _WAT; }
  public void setWAT(Character WAT) { _WAT = WAT;updateLWState(); }

  @Override
  public int getQuestionID() {
    // Null becomes 0 rather than being unboxed into int, which would throw NullPointerException.
    // For example, WHA_QuestionID 17 returns 17 and null returns 0.
    if (this.getWHA_QuestionID() != null)
      return this.getWHA_QuestionID();
    else
      return 0;
  }
  @Override
  public FormRunnerQuestionType getQuestionType()
  {
      // Passes the raw, possibly null answertype to getWoundType, exactly as WoundAnswerSummary
      // does with its own type field.
      return FormRunnerQuestionType.getWoundType(this._answertype);
  }
}
