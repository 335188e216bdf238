/*
 * Carries a question joined with answer columns: answerid, answertype, the question id
 * WQ_questionid, and the question's texts and flags. Each setter assigns and then marks the row
 * CHANGED through setLWState. The initialization constructor assigns directly, without marking the
 * row or checking length. Unlike WoundAnswerSummary and WoundHistoryAnswers, it implements no
 * question interface, so callers read the id through getWQ_questionid, which may return null.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class WoundQuestionAnswersJoinWoundQuestions
    extends LWBase
{
  /**
   * Leaves every field null until setters run. Each setter call then marks the row CHANGED.
   */
  public WoundQuestionAnswersJoinWoundQuestions()
  {
  }

  // Initialization constructor
  public WoundQuestionAnswersJoinWoundQuestions(
     Integer answerid, Integer answertype, Integer WQ_questionid, String questionshorttext, String questiontext, String referencetext, Character summaryvisible, Character WAT)
  {
      super();
      _answerid = answerid;
      _answertype = answertype;
      _WQ_questionid = WQ_questionid;
      _questionshorttext = questionshorttext;
      _questiontext = questiontext;
      _referencetext = referencetext;
      _summaryvisible = summaryvisible;
      _WAT = WAT;
  }


  private Integer  _answerid;
  public Integer getanswerid() { return _answerid; }
  public void setanswerid(Integer answerid) { _answerid = answerid;setLWState(LWStates.CHANGED);   }


  private Integer  _answertype;
  public Integer getanswertype() { return _answertype; }
  public void setanswertype(Integer answertype) { _answertype = answertype;setLWState(LWStates.CHANGED);   }


  private Integer  _WQ_questionid;
  public Integer getWQ_questionid() { return _WQ_questionid; }
  public void setWQ_questionid(Integer WQ_questionid) { _WQ_questionid = WQ_questionid;setLWState(LWStates.CHANGED);   }


  private String  _questionshorttext;
  public String getquestionshorttext() { return _questionshorttext; }
  /**
   * checkLength runs before the store only for non-null text, with a limit of 25 here and 1600 for
   * questiontext. A null value is stored without a check, and the row is marked CHANGED either
   * way.
   */
  public void setquestionshorttext(String questionshorttext) { if (questionshorttext != null) { checkLength("questionshorttext", 25, questionshorttext.length()); } _questionshorttext = questionshorttext;setLWState(LWStates.CHANGED);   }


  private String  _questiontext;
  public String getquestiontext() { return _questiontext; }
  public void setquestiontext(String questiontext) { if (questiontext != null) { checkLength("questiontext", 1600, questiontext.length()); } _questiontext = questiontext;setLWState(LWStates.CHANGED);   }


  private String  _referencetext;
  public String getreferencetext() { return _referencetext; }
  /**
   * referencetext has no length limit, unlike the two question texts above.
   */
  public void setreferencetext(String referencetext) { _referencetext = referencetext;setLWState(LWStates.CHANGED);   }


  private Character  _summaryvisible;
  public Character getsummaryvisible() { return _summaryvisible; }
  public void setsummaryvisible(Character summaryvisible) { _summaryvisible = summaryvisible;setLWState(LWStates.CHANGED);   }


  private Character  _WAT;
  public Character getWAT() { return _WAT; }
  public void setWAT(Character WAT) { _WAT = WAT;setLWState(LWStates.CHANGED);   }

}
