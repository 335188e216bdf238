/*
 * Holds one question record set once by the constructor and read through getters, with no setters.
 * It keeps two ROWID values and two QuestionID values side by side under the EFQM_ and EFQ_
 * prefixes, together with a form id, an order number, the question text and a Required character.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class ElectronicFormQuestions extends LWBase {

  /**
   * Stores every argument unchanged; nothing checks that EFQM_QuestionID equals EFQ_QuestionID, so
   * callers that rely on them matching must ensure it themselves.
   */
  public ElectronicFormQuestions(Integer EFQM_ROWID,
                                Integer FormID,
                                Integer OrderNumber,
                                Integer EFQM_QuestionID,
                                Integer EFQ_ROWID,
                                Integer EFQ_QuestionID,
                                String QuestionText,
                                Character Required) {
    this._EFQM_ROWID=EFQM_ROWID;
    this._FormID=FormID;
    this._OrderNumber=OrderNumber;
    this._EFQM_QuestionID=EFQM_QuestionID;
    this._EFQ_ROWID=EFQ_ROWID;
    this._EFQ_QuestionID=EFQ_QuestionID;
    this._QuestionText=QuestionText;
    this._Required=Required;
  } 

  
  private Integer _EFQM_ROWID;

  /** getEFQM_ROWID */
  public Integer getEFQM_ROWID(){ 
    return _EFQM_ROWID;
  }

  private Integer _FormID;

  /** getFormID */
  public Integer getFormID(){ 
    return _FormID;
  }

  private Integer _OrderNumber;

  /** getOrderNumber */
  public Integer getOrderNumber(){ 
    // Returned as stored; this class does not sort or compare questions by it.
    return _OrderNumber;
  }

  private Integer _EFQM_QuestionID;

  /** getEFQM_QuestionID */
  public Integer getEFQM_QuestionID(){ 
    return _EFQM_QuestionID;
  }

  private Integer _EFQ_ROWID;

  /** getEFQ_ROWID */
  public Integer getEFQ_ROWID(){ 
    return _EFQ_ROWID;
  }

  private Integer _EFQ_QuestionID;

  /** getEFQ_QuestionID */
  public Integer getEFQ_QuestionID(){ 
    return _EFQ_QuestionID;
  }

  private String _QuestionText;

  /** getQuestionText */
  public String getQuestionText(){ 
    return _QuestionText;
  }

  private Character _Required;

  /** getRequired */
  public Character getRequired(){ 
    return _Required;
  }

}
