package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Read-only row with no setters and no updateLWState call. The constructor stores all six
 * arguments as given, nulls included. oasisanswer is kept as a String and is not parsed.
 */
public class EpisodeTiming extends LWBase {

  public EpisodeTiming(Integer ROWID,
                                Character active,
                                String code,
                                String Description,
                                Integer id,
                                String oasisanswer) {
    _ROWID=ROWID;
    _active=active;
    _code=code;
    _Description=Description;
    _id=id;
    _oasisanswer=oasisanswer;
  } 

  
  private Integer _ROWID;

  /**
   * getROWID
   * @return the correct object
   */
  public Integer getROWID(){ 
    return _ROWID;
  }

  private Character _active;

  /**
   * getactive
   * @return the correct object
   */
  public Character getactive(){ 
    return _active;
  }

  private String _code;

  /**
   * getcode
   * @return the correct object
   */
  public String getcode(){ 
    return _code;
  }

  private String _Description;

  /**
   * getDescription
   * @return the correct object
   */
  public String getDescription(){ 
    return _Description;
  }

  private Integer _id;

  /**
   * getid
   * @return the correct object
   */
  public Integer getid(){ 
    return _id;
  }

  private String _oasisanswer;

  /**
   * getoasisanswer
   * @return the correct object
   */
  public String getoasisanswer(){ 
    return _oasisanswer;
  }

}
