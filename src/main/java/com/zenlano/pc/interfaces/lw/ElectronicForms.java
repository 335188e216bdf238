package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Read-only row joining form columns (EF_ prefix) with branch columns (EFB_ prefix). There are no
 * setters and no updateLWState call.
 */
public class ElectronicForms extends LWBase {

  /**
   * Every argument is stored as given, nulls included, and BranchCode is not trimmed. EF_FormID
   * and EFB_FormID are kept apart, as are the two ROWIDs, and nothing checks that they match.
   */
  public ElectronicForms(Integer EF_ROWID,
                                Character AdditionalDocNeeded,
                                String Description,
                                String ExplainText,
                                Integer EF_FormID,
                                Integer FormTypeID,
                                Character Required,
                                Integer serviceLineType,
                                Integer EFB_ROWID,
                                String BranchCode,
                                Integer EFB_FormID,
                                Integer PrimaryFormID) {
    this._EF_ROWID=EF_ROWID;
    this._AdditionalDocNeeded=AdditionalDocNeeded;
    this._Description=Description;
    this._ExplainText=ExplainText;
    this._EF_FormID=EF_FormID;
    this._FormTypeID=FormTypeID;
    this._Required=Required;
    this._serviceLineType=serviceLineType;
    this._EFB_ROWID=EFB_ROWID;
    this._BranchCode=BranchCode;
    this._EFB_FormID=EFB_FormID;
    this._PrimaryFormID = PrimaryFormID;
  } 

  
  private Integer _EF_ROWID;

  /**
   * getEF_ROWID
   * @return the correct object
   */
  public Integer getEF_ROWID(){ 
    return _EF_ROWID;
  }

  private Character _AdditionalDocNeeded;

  /**
   * getAdditionalDocNeeded
   * @return the correct object
   */
  public Character getAdditionalDocNeeded(){ 
    return _AdditionalDocNeeded;
  }

  private String _Description;

  /**
   * getDescription
   * @return the correct object
   */
  public String getDescription(){ 
    return _Description;
  }

  private String _ExplainText;

  /**
   * getExplainText
   * @return the correct object
   */
  public String getExplainText(){ 
    return _ExplainText;
  }

  private Integer _EF_FormID;

  /**
   * getEF_FormID
   * @return the correct object
   */
  public Integer getEF_FormID(){ 
    return _EF_FormID;
  }

  private Integer _FormTypeID;

  /**
   * getFormTypeID
   * @return the correct object
   */
  public Integer getFormTypeID(){ 
    return _FormTypeID;
  }

  private Character _Required;

  /**
   * getRequired
   * @return the correct object
   */
  public Character getRequired(){ 
    return _Required;
  }

  private Integer _serviceLineType;

  /**
   * getserviceLineType
   * @return the correct object
   */
  public Integer getserviceLineType(){ 
    return _serviceLineType;
  }

  private Integer _EFB_ROWID;

  /**
   * getEFB_ROWID
   * @return the correct object
   */
  public Integer getEFB_ROWID(){ 
    return _EFB_ROWID;
  }

  private String _BranchCode;

  /**
   * getBranchCode
   * @return the correct object
   */
  public String getBranchCode(){ 
    return _BranchCode;
  }

  private Integer _EFB_FormID;

  /**
   * getEFB_FormID
   * @return the correct object
   */
  public Integer getEFB_FormID(){ 
    return _EFB_FormID;
  }
  
  /**
   * Final, unlike the other fields, but like them it is set only in the constructor.
   */
  private final Integer _PrimaryFormID;
  
  /** Primary form ID */
  public Integer getPrimaryFormID() { return _PrimaryFormID;}

}
