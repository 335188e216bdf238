package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Read-only answer row. The class is final, every field is final and set once in the constructor,
 * and there are no setters, so updateLWState is never called here.
 */
public final class EPrepAnswerHistory extends LWBase {

  /**
   * All thirteen arguments are stored unchanged, nulls included; nothing is validated.
   */
  public EPrepAnswerHistory(Long ROWID,
                                Integer agentid,
                                String answer,
                                String answertype,
                                Integer ceva_id,
                                Integer cevid,
                                Integer currentepiid,
                                Integer formid,
                                Integer qid,
                                Integer scid,
                                HDateTime visitdate,
                                Integer patientid,
                                HDateTime socDate) {
    this._ROWID=ROWID;
    this._agentid=agentid;
    this._answer=answer;
    this._answertype=answertype;
    this._ceva_id=ceva_id;
    this._cevid=cevid;
    this._currentepiid=currentepiid;
    this._formid=formid;
    this._qid=qid;
    this._scid=scid;
    this._visitdate=visitdate;
    this._patientid=patientid;
    this._socDate = socDate;
  } 

  
  private final Long _ROWID;

  /**
   * getROWID
   * @return the correct object
   */
  public Long getROWID(){ 
    return _ROWID;
  }

  /**
   * Getter names use different casing from the fields. For example, _agentid is read through
   * getAgentId and _ceva_id through getCevaId.
   */
  private final Integer _agentid;

  /**
   * getAgentId
   * @return the correct object
   */
  public Integer getAgentId(){ 
    return _agentid;
  }

  private final String _answer;

  /**
   * getAnswer
   * @return the correct object
   */
  public String getAnswer(){ 
    return _answer;
  }

  private final String _answertype;

  /**
   * getAnswerType
   * @return the correct object
   */
  public String getAnswerType(){ 
    return _answertype;
  }

  private final Integer _ceva_id;

  /**
   * getCevaId
   * @return the correct object
   */
  public Integer getCevaId(){ 
    return _ceva_id;
  }

  private final Integer _cevid;

  /**
   * getCevId
   * @return the correct object
   */
  public Integer getCevId(){ 
    return _cevid;
  }

  private final Integer _currentepiid;

  /**
   * getCurrentepiid
   * @return the correct object
   */
  public Integer getCurrentepiid(){ 
    return _currentepiid;
  }

  private final Integer _formid;

  /**
   * getFormid
   * @return the correct object
   */
  public Integer getFormid(){ 
    return _formid;
  }

  private final Integer _qid;

  /**
   * getQid
   * @return the correct object
   */
  public Integer getQid(){ 
    return _qid;
  }

  private final Integer _scid;

  /**
   * getScid
   * @return the correct object
   */
  public Integer getScid(){ 
    return _scid;
  }

  private final HDateTime _visitdate;

  /**
   * getVisitDate
   * @return the correct object
   */
  public HDateTime getVisitDate(){ 
    return _visitdate;
  }

  private final Integer _patientid;

  /**
   * getPatientId
   * @return the correct object
   */
  public Integer getPatientId(){ 
    return _patientid;
  }

  private final HDateTime _socDate;

  /**
   * getSocDate
   * @return the correct object
   */
  public HDateTime getSocDate(){ 
    return _socDate;
  }

}
