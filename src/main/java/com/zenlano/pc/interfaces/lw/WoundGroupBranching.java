/*
 * Links a question to a group through GroupID, QuestionID, BranchingAnswer and DisplayOrder, keyed
 * by ROWID. Each setter assigns and then calls updateLWState. The initialization constructor
 * assigns directly and calls neither.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class WoundGroupBranching
    extends LWBase
{
  /**
   * Leaves all five fields null until the setters fill them.
   */
  public WoundGroupBranching ()
  {
  }

  // Initialization constructor
  public WoundGroupBranching(
     Integer ROWID, Integer BranchingAnswer, Integer DisplayOrder, Integer GroupID, Integer QuestionID)
  {
      super();
      _ROWID = ROWID;
      _BranchingAnswer = BranchingAnswer;
      _DisplayOrder = DisplayOrder;
      _GroupID = GroupID;
      _QuestionID = QuestionID;
  }


  private Integer  _ROWID;
  public Integer getROWID() { return _ROWID; }
  /**
   * No value is checked, so null or repeated ids are stored as given before updateLWState runs.
   */
  public void setROWID(Integer ROWID) { _ROWID = ROWID;updateLWState(); }


  private Integer  _BranchingAnswer;
  public Integer getBranchingAnswer() { return _BranchingAnswer; }
  public void setBranchingAnswer(Integer BranchingAnswer) { _BranchingAnswer = BranchingAnswer;updateLWState(); }


  private Integer  _DisplayOrder;
  public Integer getDisplayOrder() { return _DisplayOrder; }
  public void setDisplayOrder(Integer DisplayOrder) { _DisplayOrder = DisplayOrder;updateLWState(); }


  private Integer  _GroupID;
  public Integer getGroupID() { return _GroupID; }
  public void setGroupID(Integer GroupID) { _GroupID = GroupID;updateLWState(); }


  private Integer  _QuestionID;
  public Integer getQuestionID() { return _QuestionID; }
  public void setQuestionID(Integer QuestionID) { _QuestionID = QuestionID;updateLWState(); }
}
