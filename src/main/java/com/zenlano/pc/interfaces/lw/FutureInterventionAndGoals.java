/*
 * Mutable holder pairing an intervention with a goal and a visits string. Unlike most records in
 * this package, its setters never call updateLWState, so changes made here do not trigger that
 * call.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class FutureInterventionAndGoals extends LWBase {

    /**
     * The intervention id is a primitive int, so a default-constructed object reports 0 for it,
     * while the goal id is a boxed Integer that stays null until it is set.
     */
    private int     _interventionid;
    private String  _interventiontext;
    private String  _visits;
    private Integer _goalid;
    private String  _goaltext;

    public FutureInterventionAndGoals() {
        super();
    }

    /**
     * Routes each argument through its setter. goalId arrives as an int and is boxed when stored,
     * so this constructor never leaves the goal id null.
     */
    public FutureInterventionAndGoals(String visits,
                               int interventionId,
                               String interventionText, 
                               int goalId,
                               String goalText) {
        super();
        set_visits(visits);
        set_interventionId(interventionId);
        set_interventiontext(interventionText);
        set_goalId(goalId);
        set_goaltext(goalText);
    }

    public int get_interventionId() {
        return _interventionid;
    }

    public void set_interventionId(int interventionId) {
        this._interventionid = interventionId;
    }

    public String get_interventiontext() {
        return _interventiontext;
    }

    public void set_interventiontext(String interventionText) {
        this._interventiontext = interventionText;
    }

    public String get_visits() {
        return _visits;
    }

    public void set_visits(String visits) {
        this._visits = visits;
    }

    public Integer get_goalId() {
        return _goalid;
    }

    public void set_goalId(Integer goalId) {
        this._goalid = goalId;
    }

    public String get_goaltext() {
        return _goaltext;
    }

    public void set_goaltext(String goalText) {
        this._goaltext = goalText;
    }
}
