/*
 * Holds one combined row whose 44 fields fall into three runs. The first is unprefixed and runs
 * from _TAI_ROWID to _tcatid. The second is a TCAI_ run, with _catid, _cevdate and _classid placed
 * inside it. The third is a PTAIA_ run, with _otherdescription and _visitstatus placed inside it.
 * A row is built empty, from all 44 values in declaration order, or as a copy of another row, and
 * afterwards each field is read or replaced through its own getter and setter. Every setter stores
 * its value and then calls the inherited updateLWState, while both the 44-argument and copy
 * constructors assign fields directly without it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;

/**
 * Light weight object for the join of therapy assessment items,
 * TCAI and PTAIA rows
 */

public class TherapyAssessmentItemsJoinTCAIJoinPTAIA extends LWBase
{

  /**
   * First of the unprefixed run that ends at _tcatid; both constructors handle this run before the
   * TCAI_ fields.
   */
  private Integer _TAI_ROWID;

  private Character _active;

  private Character _answertype;

  private String _description;

  private String _descriptionshort;

  private Character _higherisbetter;

  private Integer _id;

  /**
   * _maxvalue and _minvalue are set independently of each other, and this class enforces no
   * relation between them; either may be null.
   */
  private Double _maxvalue;

  private Double _minvalue;

  private Integer _seqno;

  private Integer _tcatid;

  /**
   * Start of the TCAI_ run. _catid, _cevdate and _classid carry no prefix but sit inside it, and
   * they keep that position in the constructor's parameter list.
   */
  private Integer _TCAI_ROWID;

  private Character _TCAI_carryover;

  private Integer _catid;

  /**
   * _cevdate is the only HDateTime field; every other date field in the class is an HDate.
   */
  private HDateTime _cevdate;

  private Integer _classid;

  private String _TCAI_comments;

  private String _TCAI_ltg_comments;

  private Integer _TCAI_epiid;

  private Integer _TCAI_goalid;

  private Integer _TCAI_ltg_goalid;

  private Integer _TCAI_statusid;

  private Integer _TCAI_taiid;

  /**
   * The stg and ltg fields pair up here (comments, goalid, date), and the PTAIA_ run repeats the
   * same pairs and adds goalspecified and goalmet flags for each side.
   */
  private HDate _TCAI_stg_date;

  private HDate _TCAI_ltg_date;

  /**
   * Start of the PTAIA_ run, which continues to the last field and includes the unprefixed
   * _otherdescription and _visitstatus.
   */
  private Integer _PTAIA_ROWID;

  private Character _PTAIA_carryover;

  private String _PTAIA_comments;

  private String _PTAIA_ltg_comments;

  private Integer _PTAIA_csvid;

  private Integer _PTAIA_epiid;

  private Integer _PTAIA_goalid;

  private Integer _PTAIA_ltg_goalid;

  private Character _PTAIA_goalspecified;

  private Character _PTAIA_ltg_goalspecified;

  private String _otherdescription;

  private Integer _PTAIA_statusid;

  private Character _PTAIA_statusspecified;

  private Integer _PTAIA_taiid;

  private Character _visitstatus;

  private HDate _PTAIA_stg_date;

  private HDate _PTAIA_ltg_date;

  /**
   * _PTAIA_goalmet and _PTAIA_ltgoalmet are also the last two constructor parameters, in this same
   * order.
   */
  private Character _PTAIA_goalmet;

  private Character _PTAIA_ltgoalmet;

  /**
   * Leaves every field null. Callers fill the row in through the setters, and each setter call
   * also runs updateLWState.
   */
  public TherapyAssessmentItemsJoinTCAIJoinPTAIA()
  {
  }

  /**
   * Parameters follow field declaration order exactly. Long runs of neighbouring Integer and
   * Character parameters mean two swapped arguments still compile and land in the wrong fields.
   * Values are stored as given, nulls included, without calling updateLWState.
   */
  public TherapyAssessmentItemsJoinTCAIJoinPTAIA(Integer TAI_ROWID,
      Character active, Character answertype, String description,
      String descriptionshort, Character higherisbetter, Integer id,
      Double maxvalue, Double minvalue, Integer seqno, Integer tcatid,
      Integer TCAI_ROWID, Character TCAI_carryover, Integer catid,
      HDateTime cevdate, Integer classid, String TCAI_comments,
      String TCAI_ltg_comments, Integer TCAI_epiid, Integer TCAI_goalid,
      Integer TCAI_ltg_goalid, Integer TCAI_statusid, Integer TCAI_taiid,
      HDate TCAI_stg_date, HDate TCAI_ltg_date, Integer PTAIA_ROWID,
      Character PTAIA_carryover, String PTAIA_comments,
      String PTAIA_ltg_comments, Integer PTAIA_csvid, Integer PTAIA_epiid,
      Integer PTAIA_goalid, Integer PTAIA_ltg_goalid,
      Character PTAIA_goalspecified, Character PTAIA_ltg_goalspecified,
      String otherdescription, Integer PTAIA_statusid,
      Character PTAIA_statusspecified, Integer PTAIA_taiid,
      Character visitstatus, HDate PTAIA_stg_date, HDate PTAIA_ltg_date,
      Character PTAIA_goalmet, Character PTAIA_ltgoalmet)
  {
    this._TAI_ROWID = TAI_ROWID;
    this._active = active;
    this._answertype = answertype;
    this._description = description;
    this._descriptionshort = descriptionshort;
    this._higherisbetter = higherisbetter;
    this._id = id;
    this._maxvalue = maxvalue;
    this._minvalue = minvalue;
    this._seqno = seqno;
    this._tcatid = tcatid;
    this._TCAI_ROWID = TCAI_ROWID;
    this._TCAI_carryover = TCAI_carryover;
    this._catid = catid;
    this._cevdate = cevdate;
    this._classid = classid;
    this._TCAI_comments = TCAI_comments;
    this._TCAI_ltg_comments = TCAI_ltg_comments;
    this._TCAI_epiid = TCAI_epiid;
    this._TCAI_goalid = TCAI_goalid;
    this._TCAI_ltg_goalid = TCAI_ltg_goalid;
    this._TCAI_statusid = TCAI_statusid;
    this._TCAI_taiid = TCAI_taiid;
    this._TCAI_stg_date = TCAI_stg_date;
    this._TCAI_ltg_date = TCAI_ltg_date;
    this._PTAIA_ROWID = PTAIA_ROWID;
    this._PTAIA_carryover = PTAIA_carryover;
    this._PTAIA_comments = PTAIA_comments;
    this._PTAIA_ltg_comments = PTAIA_ltg_comments;
    this._PTAIA_csvid = PTAIA_csvid;
    this._PTAIA_epiid = PTAIA_epiid;
    this._PTAIA_goalid = PTAIA_goalid;
    this._PTAIA_ltg_goalid = PTAIA_ltg_goalid;
    this._PTAIA_goalspecified = PTAIA_goalspecified;
    this._PTAIA_ltg_goalspecified = PTAIA_ltg_goalspecified;
    this._otherdescription = otherdescription;
    this._PTAIA_statusid = PTAIA_statusid;
    this._PTAIA_statusspecified = PTAIA_statusspecified;
    this._PTAIA_taiid = PTAIA_taiid;
    this._visitstatus = visitstatus;
    this._PTAIA_stg_date = PTAIA_stg_date;
    this._PTAIA_ltg_date = PTAIA_ltg_date;
    this._PTAIA_goalmet = PTAIA_goalmet;
    this._PTAIA_ltgoalmet = PTAIA_ltgoalmet;
  }

  /**
   * Copies each field by reference, so the new row shares the same HDate, HDateTime and other
   * objects as ptaia. A null ptaia throws NullPointerException on the first field read. A field
   * added to the class must also be added here, or copies will leave it null.
   */
  public TherapyAssessmentItemsJoinTCAIJoinPTAIA(
      TherapyAssessmentItemsJoinTCAIJoinPTAIA ptaia)
  {
    this._TAI_ROWID = ptaia._TAI_ROWID;
    this._active = ptaia._active;
    this._answertype = ptaia._answertype;
    this._description = ptaia._description;
    this._descriptionshort = ptaia._descriptionshort;
    this._higherisbetter = ptaia._higherisbetter;
    this._id = ptaia._id;
    this._maxvalue = ptaia._maxvalue;
    this._minvalue = ptaia._minvalue;
    this._seqno = ptaia._seqno;
    this._tcatid = ptaia._tcatid;
    this._TCAI_ROWID = ptaia._TCAI_ROWID;
    this._TCAI_carryover = ptaia._TCAI_carryover;
    this._catid = ptaia._catid;
    this._cevdate = ptaia._cevdate;
    this._classid = ptaia._classid;
    this._TCAI_comments = ptaia._TCAI_comments;
    this._TCAI_ltg_comments = ptaia._TCAI_ltg_comments;
    this._TCAI_epiid = ptaia._TCAI_epiid;
    this._TCAI_goalid = ptaia._TCAI_goalid;
    this._TCAI_ltg_goalid = ptaia._TCAI_ltg_goalid;
    this._TCAI_statusid = ptaia._TCAI_statusid;
    this._TCAI_taiid = ptaia._TCAI_taiid;
    this._TCAI_stg_date = ptaia._TCAI_stg_date;
    this._TCAI_ltg_date = ptaia._TCAI_ltg_date;
    this._PTAIA_ROWID = ptaia._PTAIA_ROWID;
    this._PTAIA_carryover = ptaia._PTAIA_carryover;
    this._PTAIA_comments = ptaia._PTAIA_comments;
    this._PTAIA_ltg_comments = ptaia._PTAIA_ltg_comments;
    this._PTAIA_csvid = ptaia._PTAIA_csvid;
    this._PTAIA_epiid = ptaia._PTAIA_epiid;
    this._PTAIA_goalid = ptaia._PTAIA_goalid;
    this._PTAIA_ltg_goalid = ptaia._PTAIA_ltg_goalid;
    this._PTAIA_goalspecified = ptaia._PTAIA_goalspecified;
    this._PTAIA_ltg_goalspecified = ptaia._PTAIA_ltg_goalspecified;
    this._otherdescription = ptaia._otherdescription;
    this._PTAIA_statusid = ptaia._PTAIA_statusid;
    this._PTAIA_statusspecified = ptaia._PTAIA_statusspecified;
    this._PTAIA_taiid = ptaia._PTAIA_taiid;
    this._visitstatus = ptaia._visitstatus;
    this._PTAIA_stg_date = ptaia._PTAIA_stg_date;
    this._PTAIA_ltg_date = ptaia._PTAIA_ltg_date;
    this._PTAIA_goalmet = ptaia._PTAIA_goalmet;
    this._PTAIA_ltgoalmet = ptaia._PTAIA_ltgoalmet;
    // Carrying over the inherited _dirty and _lwState gives the copy the source's values for them.
    // Assigning fields directly instead of using the setters avoids one updateLWState call per
    // field.
    this._dirty = ptaia._dirty;
    this._lwState = ptaia._lwState;
  }

  /**
   * Getters return the stored reference as is, null included; unboxing a null Integer, Character
   * or Double into a primitive throws NullPointerException.
   */
  public Integer getTAI_ROWID()
  {
    return this._TAI_ROWID;
  }

  /**
   * Every setter runs the same two steps in this order. It assigns first, so updateLWState runs
   * with the new value already in place.
   */
  public void setTAI_ROWID(Integer value)
  {
    this._TAI_ROWID = value;
    updateLWState();
  }

  public Character getactive()
  {
    return this._active;
  }

  public void setactive(Character value)
  {
    this._active = value;
    updateLWState();
  }

  public Character getanswertype()
  {
    return this._answertype;
  }

  public void setanswertype(Character value)
  {
    this._answertype = value;
    updateLWState();
  }

  public String getdescription()
  {
    return this._description;
  }

  public void setdescription(String value)
  {
    this._description = value;
    updateLWState();
  }

  public String getdescriptionshort()
  {
    return this._descriptionshort;
  }

  public void setdescriptionshort(String value)
  {
    this._descriptionshort = value;
    updateLWState();
  }

  public Character gethigherisbetter()
  {
    return this._higherisbetter;
  }

  public void sethigherisbetter(Character value)
  {
    this._higherisbetter = value;
    updateLWState();
  }

  public Integer getid()
  {
    return this._id;
  }

  public void setid(Integer value)
  {
    this._id = value;
    updateLWState();
  }

  public Double getmaxvalue()
  {
    return this._maxvalue;
  }

  public void setmaxvalue(Double value)
  {
    this._maxvalue = value;
    updateLWState();
  }

  public Double getminvalue()
  {
    return this._minvalue;
  }

  public void setminvalue(Double value)
  {
    this._minvalue = value;
    updateLWState();
  }

  public Integer getseqno()
  {
    return this._seqno;
  }

  public void setseqno(Integer value)
  {
    this._seqno = value;
    updateLWState();
  }

  public Integer gettcatid()
  {
    return this._tcatid;
  }

  public void settcatid(Integer value)
  {
    this._tcatid = value;
    updateLWState();
  }

  public Integer getTCAI_ROWID()
  {
    return this._TCAI_ROWID;
  }

  public void setTCAI_ROWID(Integer value)
  {
    this._TCAI_ROWID = value;
    updateLWState();
  }

  public Character getTCAI_carryover()
  {
    return this._TCAI_carryover;
  }

  public void setTCAI_carryover(Character value)
  {
    this._TCAI_carryover = value;
    updateLWState();
  }

  public Integer getcatid()
  {
    return this._catid;
  }

  public void setcatid(Integer value)
  {
    this._catid = value;
    updateLWState();
  }

  public HDateTime getcevdate()
  {
    return this._cevdate;
  }

  public void setcevdate(HDateTime value)
  {
    this._cevdate = value;
    updateLWState();
  }

  public Integer getclassid()
  {
    return this._classid;
  }

  public void setclassid(Integer value)
  {
    this._classid = value;
    updateLWState();
  }

  public String getTCAI_comments()
  {
    return this._TCAI_comments;
  }

  public void setTCAI_comments(String value)
  {
    this._TCAI_comments = value;
    updateLWState();
  }

  public String getTCAI_ltg_comments()
  {
    return this._TCAI_ltg_comments;
  }

  public void setTCAI_ltg_comments(String value)
  {
    this._TCAI_ltg_comments = value;
    updateLWState();
  }

  public Integer getTCAI_epiid()
  {
    return this._TCAI_epiid;
  }

  public void setTCAI_epiid(Integer value)
  {
    this._TCAI_epiid = value;
    updateLWState();
  }

  public Integer getTCAI_goalid()
  {
    return this._TCAI_goalid;
  }

  public void setTCAI_goalid(Integer value)
  {
    this._TCAI_goalid = value;
    updateLWState();
  }

  public Integer getTCAI_ltg_goalid()
  {
    return this._TCAI_ltg_goalid;
  }

  public void setTCAI_ltg_goalid(Integer value)
  {
    this._TCAI_ltg_goalid = value;
    updateLWState();
  }

  public Integer getTCAI_statusid()
  {
    return this._TCAI_statusid;
  }

  public void setTCAI_statusid(Integer value)
  {
    this._TCAI_statusid = value;
    updateLWState();
  }

  public Integer getTCAI_taiid()
  {
    return this._TCAI_taiid;
  }

  public void setTCAI_taiid(Integer value)
  {
    this._TCAI_taiid = value;
    updateLWState();
  }

  public HDate getTCAI_stg_date()
  {
    return this._TCAI_stg_date;
  }

  public void setTCAI_stg_date(HDate value)
  {
    this._TCAI_stg_date = value;
    updateLWState();
  }

  public HDate getTCAI_ltg_date()
  {
    return this._TCAI_ltg_date;
  }

  public void setTCAI_ltg_date(HDate value)
  {
    this._TCAI_ltg_date = value;
    updateLWState();
  }

  public Integer getPTAIA_ROWID()
  {
    return this._PTAIA_ROWID;
  }

  /**
   * The ROWID fields of the three runs and the _taiid fields are independent. Setting any one of
   * them changes no other field.
   */
  public void setPTAIA_ROWID(Integer value)
  {
    this._PTAIA_ROWID = value;
    updateLWState();
  }

  public Character getPTAIA_carryover()
  {
    return this._PTAIA_carryover;
  }

  public void setPTAIA_carryover(Character value)
  {
    this._PTAIA_carryover = value;
    updateLWState();
  }

  public String getPTAIA_comments()
  {
    return this._PTAIA_comments;
  }

  public void setPTAIA_comments(String value)
  {
    this._PTAIA_comments = value;
    updateLWState();
  }

  public String getPTAIA_ltg_comments()
  {
    return this._PTAIA_ltg_comments;
  }

  public void setPTAIA_ltg_comments(String value)
  {
    this._PTAIA_ltg_comments = value;
    updateLWState();
  }

  public Integer getPTAIA_csvid()
  {
    return this._PTAIA_csvid;
  }

  public void setPTAIA_csvid(Integer value)
  {
    this._PTAIA_csvid = value;
    updateLWState();
  }

  public Integer getPTAIA_epiid()
  {
    return this._PTAIA_epiid;
  }

  public void setPTAIA_epiid(Integer value)
  {
    this._PTAIA_epiid = value;
    updateLWState();
  }

  public Integer getPTAIA_goalid()
  {
    return this._PTAIA_goalid;
  }

  public void setPTAIA_goalid(Integer value)
  {
    this._PTAIA_goalid = value;
    updateLWState();
  }

  public Integer getPTAIA_ltg_goalid()
  {
    return this._PTAIA_ltg_goalid;
  }

  public void setPTAIA_ltg_goalid(Integer value)
  {
    this._PTAIA_ltg_goalid = value;
    updateLWState();
  }

  public Character getPTAIA_goalspecified()
  {
    return this._PTAIA_goalspecified;
  }

  public void setPTAIA_goalspecified(Character value)
  {
    this._PTAIA_goalspecified = value;
    updateLWState();
  }

  public Character getPTAIA_ltg_goalspecified()
  {
    return this._PTAIA_ltg_goalspecified;
  }

  public void setPTAIA_ltg_goalspecified(Character value)
  {
    this._PTAIA_ltg_goalspecified = value;
    updateLWState();
  }

  public String getotherdescription()
  {
    return this._otherdescription;
  }

  public void setotherdescription(String value)
  {
    this._otherdescription = value;
    updateLWState();
  }

  public Integer getPTAIA_statusid()
  {
    return this._PTAIA_statusid;
  }

  public void setPTAIA_statusid(Integer value)
  {
    this._PTAIA_statusid = value;
    updateLWState();
  }

  public Character getPTAIA_statusspecified()
  {
    return this._PTAIA_statusspecified;
  }

  /**
   * Writes _PTAIA_statusspecified. Its name has no underscore after PTAIA, unlike the matching
   * getter, so code that finds accessors by name must use this exact spelling.
   */
  public void setPTAIAstatusspecified(Character value)
  {
    this._PTAIA_statusspecified = value;
    updateLWState();
  }

  public Integer getPTAIA_taiid()
  {
    return this._PTAIA_taiid;
  }

  public void setPTAIA_taiid(Integer value)
  {
    this._PTAIA_taiid = value;
    updateLWState();
  }

  public Character getvisitstatus()
  {
    return this._visitstatus;
  }

  public void setvisitstatus(Character value)
  {
    this._visitstatus = value;
    updateLWState();
  }

  public HDate getPTAIA_stg_date()
  {
    return this._PTAIA_stg_date;
  }

  public void setPTAIA_stg_date(HDate value)
  {
    this._PTAIA_stg_date = value;
    updateLWState();
  }

  public HDate getPTAIA_ltg_date()
  {
    return this._PTAIA_ltg_date;
  }

  public void setPTAIA_ltg_date(HDate value)
  {
    this._PTAIA_ltg_date = value;
    updateLWState();
  }

  public Character getPTAIA_goalmet()
  {
    return this._PTAIA_goalmet;
  }

  public void setPTAIA_goalmet(Character value)
  {
    this._PTAIA_goalmet = value;
    updateLWState();
  }

  public Character getPTAIA_ltgoalmet()
  {
    return this._PTAIA_ltgoalmet;
  }

  /**
   * Like the other setters, accepts null and stores it without checks before calling
   * updateLWState.
   */
  public void setPTAIA_ltgoalmet(Character value)
  {
    this._PTAIA_ltgoalmet = value;
    updateLWState();
  }
}
