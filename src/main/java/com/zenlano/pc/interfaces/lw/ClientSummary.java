/*
 * Holds one visit summary for an epiid and cevid: agent name, assessment, goals met and not met,
 * interventions provided and not provided, visit date and type, sccode and discipline, plus a list
 * of question IDs. Only ROWID has a setter, and it calls updateLWState. The other scalar fields
 * come from the full constructor and are read back unchanged. The question list is filled after
 * construction with addquestion and queried with containsQuestion.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

import java.util.ArrayList;
import java.util.List;

public class ClientSummary extends LWBase
{
    private Integer _ROWID;
    private String _agentname;
    private String _assessment;
    private Integer _epiid;
    private Integer _cevid;
    private String _goalsmet;
    private String _goalsnotmet;
    private String _interventionsnotprovided;
    private String _interventionsprovided;
    private HDateTime _visitdate;
    private String _visittype;
    private String _sccode;
    private String mDiscipline;
    /**
     * Each instance creates its own list, so even the no-arg constructor yields an empty, non-null
     * list that neither constructor touches.
     */
    private List<Integer> _questions = new ArrayList<Integer>();
    
    /**
     * Every scalar field stays null here, and only ROWID can be set afterwards.
     */
    public ClientSummary() {}
    
    /**
     * Nine of the thirteen parameters are Strings, several of them adjacent, so swapping goalsmet
     * with goalsnotmet, or the two interventions arguments, still compiles.
     */
    public ClientSummary(Integer ROWID
                       , String agentname
                       , String assessment
                       , Integer epiid
                       , Integer cevid 
                       , String goalsmet
                       , String goalsnotmet
                       , String interventionsnotprovided
                       , String interventionsprovided
                       , HDateTime visitdate
                       , String visittype
                       , String sccode
                       , String discipline)
    {
        _ROWID = ROWID;
        _agentname = agentname;
        _assessment = assessment;
        _epiid = epiid;
        _cevid = cevid;
        _goalsmet = goalsmet;
        _goalsnotmet = goalsnotmet;
        _interventionsnotprovided = interventionsnotprovided;
        _interventionsprovided = interventionsprovided;
        _visitdate = visitdate;
        _visittype = visittype;
        _sccode = sccode;
        mDiscipline = discipline;
     }

    public Integer getROWID(){return _ROWID;}
    public void setROWID(Integer ROWID){
        _ROWID = ROWID;
        this.updateLWState();
    }
    public String getagentname(){return _agentname;}
    public String getassessment(){return _assessment;}
    public Integer getepiid(){return _epiid;}
    public Integer getcevid(){return _cevid;}
    public String getgoalsmet(){return _goalsmet;}
    public String getgoalsnotmet(){return _goalsnotmet;}
    public String getinterventionsnotprovided(){return _interventionsnotprovided;}
    public String getinterventionsprovided(){return _interventionsprovided;}
    public HDateTime getvisitdate(){return _visitdate;}
    public String getvisittype(){return _visittype;}
    public String getsccode(){return _sccode;}
    public String getdiscipline() { return mDiscipline; }
    
    /**
     * Appends without checking for duplicates and without calling updateLWState: adding 7 twice
     * leaves [7, 7].
     */
    public void addquestion(int questionID) { _questions.add(questionID); }
    /**
     * Returns the live list, not a copy, so a caller's add or clear changes what containsQuestion
     * later sees.
     */
    public List<Integer> getquestionlist() { return _questions; }
    /**
     * The int is boxed to an Integer, so List.contains compares values with equals. The search is
     * linear in the list size.
     */
    public boolean containsQuestion(int questionID) {return _questions.contains(questionID); }
}
