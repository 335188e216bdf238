/*
 * Holds one wound answer row together with its question's text and flags, plus the ids csvid,
 * epiid, woundid and PWAD_questionid. Each setter stores its value and then marks the row CHANGED
 * through setLWState, so any edit flags the object. The initialization constructor assigns fields
 * directly and does neither. Through IWoundQuestionAndAnswer it offers a null-safe int question id
 * and a FormRunnerQuestionType derived from the stored answer type.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.formrunner.FormRunnerQuestionType;
import com.zenlano.pc.interfaces.lw.wounds.IWoundQuestionAndAnswer;

public class WoundAnswerSummary
    extends LWBase
    implements IWoundQuestionAndAnswer
{
  /**
   * Leaves every field null, so getQuestionID returns 0 until setPWAD_questionid is called.
   */
  public WoundAnswerSummary()
  {
  }

  // Initialization constructor
  public WoundAnswerSummary(
     Integer PWAD_ROWID, String answer, Integer PWAD_answertype, Integer csvid, Integer epiid, Integer PWAD_questionid, Integer seq, Character VisitStatus, Integer woundid, String questionshorttext, String questiontext, String referencetext, Character summaryvisible, Character WAT)
  {
      // Fields are written directly here, so constructor values skip the length checks in
      // setquestionshorttext and setquestiontext and do not mark the row CHANGED.
      super();
      _PWAD_ROWID = PWAD_ROWID;
      _answer = answer;
      _PWAD_answertype = PWAD_answertype;
      _csvid = csvid;
      _epiid = epiid;
      _PWAD_questionid = PWAD_questionid;
      _seq = seq;
      _VisitStatus = VisitStatus;
      _woundid = woundid;
      _questionshorttext = questionshorttext;
      _questiontext = questiontext;
      _referencetext = referencetext;
      _summaryvisible = summaryvisible;
      _WAT = WAT;
  }


  private Integer  _PWAD_ROWID;
  public Integer getPWAD_ROWID() { return _PWAD_ROWID; }
  /**
   * Each setter follows this pattern: assign, then setLWState(LWStates.CHANGED). There is no
   * equality test, so writing back the same value still marks the row changed.
   */
  public void setPWAD_ROWID(Integer PWAD_ROWID) { _PWAD_ROWID = PWAD_ROWID;setLWState(LWStates.CHANGED);   }


  private String  _answer;
  public String getanswer() { return _answer; }
  public void setanswer(String answer) { _answer = answer;setLWState(LWStates.CHANGED);   }


  private Integer  _PWAD_answertype;
  public Integer getPWAD_answertype() { return _PWAD_answertype; }
  public void setPWAD_answertype(Integer PWAD_answertype) { _PWAD_answertype = PWAD_answertype;setLWState(LWStates.CHANGED);   }


  private Integer  _csvid;
  public Integer getcsvid() { return _csvid; }
  public void setcsvid(Integer csvid) { _csvid = csvid;setLWState(LWStates.CHANGED);   }


  private Integer  _epiid;
  public Integer getepiid() { return _epiid; }
  public void setepiid(Integer epiid) { _epiid = epiid;setLWState(LWStates.CHANGED);   }


  private Integer  _PWAD_questionid;
  public Integer getPWAD_questionid() { return _PWAD_questionid; }
  public void setPWAD_questionid(Integer PWAD_questionid) { _PWAD_questionid = PWAD_questionid;setLWState(LWStates.CHANGED);   }


  private Integer  _seq;
  public Integer getseq() { return _seq; }
  public void setseq(Integer seq) { _seq = seq;setLWState(LWStates.CHANGED);   }


  private Character  _VisitStatus;
  public Character getVisitStatus() { return _VisitStatus; }
  public void setVisitStatus(Character VisitStatus) { _VisitStatus = VisitStatus;setLWState(LWStates.CHANGED);   }


  private Integer  _woundid;
  public Integer getwoundid() { return _woundid; }
  public void setwoundid(Integer woundid) { _woundid = woundid;setLWState(LWStates.CHANGED);   }


  private String  _questionshorttext;
  public String getquestionshorttext() { return _questionshorttext; }
  /**
   * checkLength gets the field name, the limit of 25 and the actual length before the value is
   * stored. A null value skips the check and is stored as is. setquestiontext uses a limit of
   * 1600, and referencetext has no limit.
   */
  public void setquestionshorttext(String questionshorttext) { if (questionshorttext != null) { checkLength("questionshorttext", 25, questionshorttext.length()); } _questionshorttext = questionshorttext;setLWState(LWStates.CHANGED);   }


  private String  _questiontext;
  public String getquestiontext() { return _questiontext; }
  public void setquestiontext(String questiontext) { if (questiontext != null) { checkLength("questiontext", 1600, questiontext.length()); } _questiontext = questiontext;setLWState(LWStates.CHANGED);   }


  private String  _referencetext;
  public String getreferencetext() { return _referencetext; }
  public void setreferencetext(String referencetext) { _referencetext = referencetext;setLWState(LWStates.CHANGED);   }


  private Character  _summaryvisible;
  public Character getsummaryvisible() { return _summaryvisible; }
  public void setsummaryvisible(Character summaryvisible) { _summaryvisible = summaryvisible;setLWState(LWStates.CHANGED);   }


  private Character  _WAT;
  public Character getWAT() { return _WAT; }
  public void setWAT(Character WAT) { _WAT = WAT;setLWState(LWStates.CHANGED);   }

  @Override
    public int getQuestionID() {
    // A null id maps to 0, because unboxing null into the int return type would throw
    // NullPointerException. For example, PWAD_questionid 42 returns 42 and null returns 0.
    if (this.getPWAD_questionid() != null)
      return this.getPWAD_questionid();
    else
      return 0;
  }
  
  @Override
  public FormRunnerQuestionType getQuestionType()
  {
      // The raw Integer PWAD_answertype goes straight to getWoundType and may be null; the mapping
      // from number to type lives there.
      return FormRunnerQuestionType.getWoundType(this._PWAD_answertype);
  }
}
