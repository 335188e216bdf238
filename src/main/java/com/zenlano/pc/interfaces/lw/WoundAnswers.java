/*
 * Holds one row of the WoundAnswers table and serves it as an IPossibleAnswer. Its getters map the
 * columns onto the interface's names: getDescription and getdisplayedanswer both return the
 * displayed answer, and getScore returns watvalue. Only the constructor sets the columns. The list
 * of next form ids is kept apart from the columns and starts empty.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.pc.interfaces.formrunner.IPossibleAnswer;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps to the WoundAnswers table.
 */
public class WoundAnswers extends LWBase implements IPossibleAnswer
{
    private Integer _questionid;
    private Integer _WAanswerid;
    private Character _ascending;
    private String _displayedanswer;
    private String _shortanswer;
    private Integer _watvalue;
    private Double _weight;
    private Character _AllowFreeText;

    public WoundAnswers(Integer questionid, Integer WAanswerid, Character ascending, String displayedanswer, String shortanswer, Integer watvalue, Double weight, Character AllowFreeText)
    {
        _questionid = questionid;
        _WAanswerid = WAanswerid;
        _ascending = ascending;
        _displayedanswer = displayedanswer;
        _shortanswer = shortanswer;
        _watvalue = watvalue;
        _weight = weight;
        _AllowFreeText = AllowFreeText;
    }

    public Integer getQuestionID(){ return _questionid; }
    public Integer getAnswerID(){ return _WAanswerid; }
    public Character getAscending(){ return _ascending; }
    public String getDescription(){ return _displayedanswer; }
    public String getdisplayedanswer(){ return _displayedanswer; }
    public String getshortanswer(){ return _shortanswer; }
    public Integer getScore(){ return _watvalue; }
    public Double getWeight(){ return _weight; }
    public Character getAllowFreeText(){ return _AllowFreeText; }

    /**
     * Starts as an empty list rather than null, so callers can iterate it for an answer that has
     * no branches.
     */
    private List<Integer> _nextFormIDs = new ArrayList<Integer>();

    /** The forms the answer branches to, as the wound group branching gives them; not saved. */
    public List<Integer> getNextFormIDs(){ return _nextFormIDs; }
    /**
     * Stores the given reference as is, so passing null makes getNextFormIDs return null. It calls
     * no updateLWState.
     */
    public void setNextFormIDs(List<Integer> nextFormIDs){ _nextFormIDs = nextFormIDs; }
}
