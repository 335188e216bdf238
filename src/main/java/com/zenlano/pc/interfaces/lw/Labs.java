/*
 * Mutable lab row holding a test name, result text, order date, type ID and visit status, plus
 * links to an infection by Integer ID and by process ID string and to an epiid. Setters assign and
 * then call the inherited updateLWState; the constructors do not. The no-argument constructor
 * starts the row as TransactionType.Add.Code with every other field null, while the full
 * constructor takes the transaction type from its caller, the same arrangement as InfectionReport.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;

public class Labs extends LWBase {

    private Integer _ROWID;
    private Integer _csvid;
    private HDateTime _OrderDate;
    private String _Results;
    private String _Test;
    /**
     * Holds the same kind of Integer as LabType's type ID; LabsJoinLabType keeps this value as
     * L_TypeID.
     */
    private Integer _TypeID;
    private Character _VisitStatus;
    /**
     * Two separate links to an infection, this Integer and _InfectionProcessID below; each is set
     * on its own, so one may be null while the other is set.
     */
    private Integer _InfectionID;
    private String _InfectionProcessID;
    private Character _TransType;
    private Integer _epiid;

    public Labs() {

        super();
        // Goes straight into the field, bypassing setTransType and its updateLWState call.
        _TransType = TransactionType.Add.Code;
    }
    /**
     * transType comes before infectionProcessID here, unlike the field order; because one is a
     * Character and the other a String, a swapped call fails to compile rather than mixing them
     * up.
     */
    public Labs(Integer ROWID, Integer csvid, HDateTime OrderDate, String Results, String Test, Integer TypeID,
            Character VisitStatus, Integer INfectionID, Character transType, String infectionProcessID, Integer epiid) {
        super();
        this._ROWID = ROWID;
        this._csvid = csvid;
        this._OrderDate = OrderDate;
        this._Results = Results;
        this._Test = Test;
        this._TypeID = TypeID;
        this._VisitStatus = VisitStatus;
        this._InfectionID = INfectionID;
        this._TransType = transType;
        this._InfectionProcessID = infectionProcessID;
        this._epiid = epiid;
    }


    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID( Integer rOWID) {
        this._ROWID = rOWID;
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

    public Integer getTypeID() {
        return _TypeID;
    }

    public void setTypeID( Integer typeID) {
        this._TypeID = typeID;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus( Character visitStatus) {
        this._VisitStatus = visitStatus;
        updateLWState();
    }

    public Integer getInfectionID() {
        return _InfectionID;
    }

    /**
     * Sets only the Integer link; _InfectionProcessID is left as it was.
     */
    public void setInfectionID( Integer infectionID) {
        this._InfectionID = infectionID;
        updateLWState();
    }

    public Character getTransType() {
        return _TransType;
    }

    /**
     * Any Character is accepted, null included.
     */
    public void setTransType( Character transType) {
        this._TransType = transType;
        updateLWState();
    }

    public String getInfectionProcessID() {
        return _InfectionProcessID;
    }

    /**
     * Despite the upper-case parameter name, this writes the String process link, not
     * _InfectionID.
     */
    public void setInfectionProcessID( String InfectionProcessID) {
        this._InfectionProcessID = InfectionProcessID;
        updateLWState();
    }

    public Integer getEpiid() {
        return _epiid;
    }

    public void setEpiid( Integer epiid) {
        this._epiid = epiid;
        updateLWState();
    }

}
