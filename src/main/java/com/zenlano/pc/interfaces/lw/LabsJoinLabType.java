/*
 * Flat row combining the fields of Labs, prefixed L_ where names clash, with those of LabType,
 * prefixed LT_, so one object carries a lab result together with its type's active flag and
 * description. It has no transaction type, infection links or epiid, unlike Labs. Every setter
 * assigns and then calls the inherited updateLWState, while neither constructor calls it.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

public class LabsJoinLabType extends LWBase {

    /**
     * _L_ROWID is the lab-side row ID and _LT_ROWID the type-side one; both are kept.
     */
    private Integer _L_ROWID;
    private Integer _csvid;
    private HDateTime _OrderDate;
    private String _Results;
    private String _Test;
    /**
     * Kept apart from _LT_TypeID; nothing here checks that the lab and type sides agree on the ID.
     */
    private Integer _L_TypeID;
    private Character _VisitStatus;
    private Integer _LT_ROWID;
    private Character _active;
    private String _Description;
    private Integer _LT_TypeID;

    /**
     * Leaves all eleven fields null with the super call implicit; no transaction code is set
     * because the class has no such field.
     */
    public LabsJoinLabType() {}
    /**
     * Lab-side values come first, then type-side values, in field order; the L_TypeId parameter is
     * stored in _L_TypeID.
     */
    public LabsJoinLabType(Integer L_ROWID, Integer csvid, HDateTime OrderDate, String Results, String Test,
            Integer L_TypeId, Character VisitStatus, Integer LT_ROWID, Character active, String Description,
            Integer LT_TypeID) {
        super();
        this._L_ROWID = L_ROWID;
        this._csvid = csvid;
        this._OrderDate = OrderDate;
        this._Results = Results;
        this._Test = Test;
        this._L_TypeID = L_TypeId;
        this._VisitStatus = VisitStatus;
        this._LT_ROWID = LT_ROWID;
        this._active = active;
        this._Description = Description;
        this._LT_TypeID = LT_TypeID;

    }


    public Integer getL_ROWID() {
        return _L_ROWID;
    }

    public void setL_ROWID( Integer l_ROWID) {
        this._L_ROWID = l_ROWID;
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid( Integer csvID) {
        this._csvid = csvID;
        updateLWState();
    }

    public HDateTime getOrderDate() {
        return _OrderDate;
    }

    public void setOrderDate( HDateTime orderDate) {
        this._OrderDate = orderDate;
        updateLWState();
    }

    public String getResults() {
        return _Results;
    }

    public void setResults( String results) {
        this._Results = results;
        updateLWState();
    }

    public String getTest() {
        return _Test;
    }

    public void setTest( String test) {
        this._Test = test;
        updateLWState();
    }

    public Integer getL_TypeID() {
        return _L_TypeID;
    }

    /**
     * Changing one side's type ID does not touch the other; both must be set if the row is meant
     * to stay consistent.
     */
    public void setL_TypeID( Integer l_TypeID) {
        this._L_TypeID = l_TypeID;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus( Character visitStatus) {
        this._VisitStatus = visitStatus;
        updateLWState();
    }

    public Integer getLT_ROWID() {
        return _LT_ROWID;
    }

    public void setLT_ROWID( Integer lT_ROWID) {
        this._LT_ROWID = lT_ROWID;
        updateLWState();
    }

    public Character getactive() {
        return _active;
    }

    public void setactive( Character active) {
        this._active = active;
        updateLWState();
    }

    public String getDescription() {
        return _Description;
    }

    public void setDescription( String description) {
        this._Description = description;
        updateLWState();
    }

    public Integer getLT_TypeID() {
        return _LT_TypeID;
    }

    /**
     * Type-side ID only; _L_TypeID is left as it was.
     */
    public void setLT_TypeID( Integer lT_TypeID) {
        this._LT_TypeID = lT_TypeID;
        updateLWState();
    }

}
