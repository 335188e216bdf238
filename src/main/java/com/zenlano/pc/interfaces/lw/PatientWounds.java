/*
 * Holds one wound row as thirty-two nullable boxed fields, filled by a positional constructor or
 * by individual setters. Each setter assigns its argument and then calls updateLWState inherited
 * from LWBase; the constructors shown do not make that call themselves. Getters fall into two
 * groups. Twenty numeric getters return the stored value passed through
 * Utilities.isNullReturnZero. The ids ROWID, csvid, epiid and ProcessID, plus woundtype and every
 * Character and String field, are returned exactly as stored. Code that tests a read value for
 * null must check which group its getter belongs to.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;

/*********************************************************************
Class: PatientWounds

Description: corresponds 1-to-1 with PatientWounds db table
*********************************************************************/

public class PatientWounds extends LWBase {
    /**
     * Fields are declared in the same order as the constructor parameters; wrapper types let any
     * column stay null until it is set.
     */
    private Integer _ROWID;
    private Integer _bodypart;
    private Integer _csvid;
    /**
     * depth, Length, Width and underminingreading are the only four Double fields, and all four
     * getters go through Utilities.isNullReturnZero.
     */
    private Double _depth;
    private Integer _Edges;
    private Integer _epiid;
    private Integer _Epithelialization;
    private Integer _ExAmount;
    private Integer _ExType;
    private Integer _Granulation;
    /**
     * healed, NoMeasurementsTaken, transtype, VisitStatus and WoundActive each hold one Character,
     * and their getters return the field raw, so a null stored here reaches the caller as null.
     */
    private Character _healed;
    private Double _Length;
    private Integer _location;
    private Integer _NecAmount;
    private Integer _NecType;
    private Character _NoMeasurementsTaken;
    /**
     * otherdesc and otherwoundtype are the two String fields; both are stored and returned without
     * any conversion.
     */
    private String _otherdesc;
    private String _otherwoundtype;
    private Integer _PeripheralEdema;
    private Integer _PeripheralInduration;
    private Integer _ProcessID;
    private Integer _SurrSkinColor;
    private Character _transtype;
    private Integer _Undermining;
    private Double _underminingreading;
    private Character _VisitStatus;
    private Double _Width;
    private Character _WoundActive;
    private Integer _woundbed;
    private Integer _woundstage;
    private Integer _woundstageold;
    private Integer _woundtype;

    /*********************************************************************
     * default ctor
     ******/
    public PatientWounds() {
    }

    /**********************************************************************
     * allfields ctor
     */
    public PatientWounds(
            Integer pROWID,
            Integer pbodypart,
            Integer pcsvid,
            Double pdepth,
            Integer pEdges,
            Integer pepiid,
            Integer pEpithelialization,
            Integer pExAmount,
            Integer pExType,
            Integer pGranulation,
            Character phealed,
            Double pLength,
            Integer plocation,
            Integer pNecAmount,
            Integer pNecType,
            Character pNoMeasurementsTaken,
            String potherdesc,
            String potherwoundtype,
            Integer pPeripheralEdema,
            Integer pPeripheralInduration,
            Integer pProcessID,
            Integer pSurrSkinColor,
            Character ptranstype,
            Integer pUndermining,
            Double punderminingreading,
            Character pVisitStatus,
            Double pWidth,
            Character pWoundActive,
            Integer pwoundbed,
            Integer pwoundstage,
            Integer pwoundstageold,
            Integer pwoundtype) {
        // The thirty-two arguments are assigned by position. Many neighbouring parameters are
        // Integer, for example pExAmount, pExType and pGranulation, so putting two of them in the
        // wrong order compiles and silently fills the wrong fields.
        _ROWID = pROWID;
        _bodypart = pbodypart;
        _csvid = pcsvid;
        _depth = pdepth;
        _Edges = pEdges;
        _epiid = pepiid;
        _Epithelialization = pEpithelialization;
        _ExAmount = pExAmount;
        _ExType = pExType;
        _Granulation = pGranulation;
        _healed = phealed;
        _Length = pLength;
        _location = plocation;
        _NecAmount = pNecAmount;
        _NecType = pNecType;
        _NoMeasurementsTaken = pNoMeasurementsTaken;
        _otherdesc = potherdesc;
        _otherwoundtype = potherwoundtype;
        _PeripheralEdema = pPeripheralEdema;
        _PeripheralInduration = pPeripheralInduration;
        _ProcessID = pProcessID;
        _SurrSkinColor = pSurrSkinColor;
        _transtype = ptranstype;
        _Undermining = pUndermining;
        _underminingreading = punderminingreading;
        _VisitStatus = pVisitStatus;
        _Width = pWidth;
        _WoundActive = pWoundActive;
        _woundbed = pwoundbed;
        _woundstage = pwoundstage;
        _woundstageold = pwoundstageold;
        _woundtype = pwoundtype;
    }

    // Integer:ROWID//
    public Integer getROWID() {
        return _ROWID;
    }

    /**
     * Every setter in this class follows this pattern: store first, then call updateLWState, so
     * the base class call always runs after the new value is in place.
     */
    public void setROWID(Integer ROWID) {
        _ROWID = ROWID;
        updateLWState();
    }

    // Integer:bodypart//
    public Integer getbodypart() {
        // This is the first of the twenty wrapped getters. Only the returned value goes through
        // Utilities.isNullReturnZero; _bodypart itself is never changed by reading it.
        return Utilities.isNullReturnZero(_bodypart);
    }

    public void setbodypart(Integer bodypart) {
        _bodypart = bodypart;
        updateLWState();
    }

    // Integer:csvid//
    public Integer getcsvid() {
        // csvid is returned raw, unlike the wrapped measurement getters, so a null passed to
        // setcsvid is read back as null.
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    // Double:depth//
    public Double getdepth() {
        // Same wrapping as the Integer getters, here applied to a Double; the stored _depth keeps
        // whatever setdepth last received.
        return Utilities.isNullReturnZero(_depth);
    }

    public void setdepth(Double depth) {
        _depth = depth;
        updateLWState();
    }

    // Integer:Edges//
    public Integer getEdges() {
        return Utilities.isNullReturnZero(_Edges);
    }

    public void setEdges(Integer Edges) {
        _Edges = Edges;
        updateLWState();
    }

    // Integer:epiid//
    public Integer getepiid() {
        // epiid is returned unwrapped, like csvid, ProcessID and ROWID.
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }

    // Integer:Epithelialization//
    public Integer getEpithelialization() {
        return Utilities.isNullReturnZero(_Epithelialization);
    }

    public void setEpithelialization(Integer Epithelialization) {
        _Epithelialization = Epithelialization;
        updateLWState();
    }

    // Integer:ExAmount//
    public Integer getExAmount() {
        return Utilities.isNullReturnZero(_ExAmount);
    }

    public void setExAmount(Integer ExAmount) {
        _ExAmount = ExAmount;
        updateLWState();
    }

    // Integer:ExType//
    public Integer getExType() {
        return Utilities.isNullReturnZero(_ExType);
    }

    public void setExType(Integer ExType) {
        _ExType = ExType;
        updateLWState();
    }

    // Integer:Granulation//
    public Integer getGranulation() {
        return Utilities.isNullReturnZero(_Granulation);
    }

    public void setGranulation(Integer Granulation) {
        _Granulation = Granulation;
        updateLWState();
    }

    // Character:healed//
    public Character gethealed() {
        // Character getters are never wrapped, so a null healed value is returned as null.
        return _healed;
    }

    public void sethealed(Character healed) {
        _healed = healed;
        updateLWState();
    }

    // Double:Length//
    public Double getLength() {
        // Length and Width are wrapped; getdepth, getLength and getWidth all take the same path
        // through Utilities.isNullReturnZero.
        return Utilities.isNullReturnZero(_Length);
    }

    public void setLength(Double Length) {
        _Length = Length;
        updateLWState();
    }

    // Integer:location//
    public Integer getlocation() {
        return Utilities.isNullReturnZero(_location);
    }

    public void setlocation(Integer location) {
        _location = location;
        updateLWState();
    }

    // Integer:NecAmount//
    public Integer getNecAmount() {
        return Utilities.isNullReturnZero(_NecAmount);
    }

    public void setNecAmount(Integer NecAmount) {
        _NecAmount = NecAmount;
        updateLWState();
    }

    // Integer:NecType//
    public Integer getNecType() {
        return Utilities.isNullReturnZero(_NecType);
    }

    public void setNecType(Integer NecType) {
        _NecType = NecType;
        updateLWState();
    }

    // Character:NoMeasurementsTaken//
    public Character getNoMeasurementsTaken() {
        return _NoMeasurementsTaken;
    }

    public void setNoMeasurementsTaken(Character NoMeasurementsTaken) {
        _NoMeasurementsTaken = NoMeasurementsTaken;
        updateLWState();
    }

    // String:otherdesc//
    public String getotherdesc() {
        return _otherdesc;
    }

    public void setotherdesc(String otherdesc) {
        _otherdesc = otherdesc;
        updateLWState();
    }

    // String:otherwoundtype//
    public String getotherwoundtype() {
        return _otherwoundtype;
    }

    public void setotherwoundtype(String otherwoundtype) {
        _otherwoundtype = otherwoundtype;
        updateLWState();
    }

    // Integer:PeripheralEdema//
    public Integer getPeripheralEdema() {
        return Utilities.isNullReturnZero(_PeripheralEdema);
    }

    public void setPeripheralEdema(Integer PeripheralEdema) {
        _PeripheralEdema = PeripheralEdema;
        updateLWState();
    }

    // Integer:PeripheralInduration//
    public Integer getPeripheralInduration() {
        return Utilities.isNullReturnZero(_PeripheralInduration);
    }

    public void setPeripheralInduration(Integer PeripheralInduration) {
        _PeripheralInduration = PeripheralInduration;
        updateLWState();
    }

    // Integer:ProcessID//
    public Integer getProcessID() {
        // ProcessID is returned raw even though the surrounding numeric getters are wrapped.
        return _ProcessID;
    }

    public void setProcessID(Integer ProcessID) {
        _ProcessID = ProcessID;
        updateLWState();
    }

    // Integer:SurrSkinColor//
    public Integer getSurrSkinColor() {
        return Utilities.isNullReturnZero(_SurrSkinColor);
    }

    public void setSurrSkinColor(Integer SurrSkinColor) {
        _SurrSkinColor = SurrSkinColor;
        updateLWState();
    }

    // Character:transtype//
    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }

    // Integer:Undermining//
    public Integer getUndermining() {
        // Undermining and underminingreading are both wrapped, the first as an Integer and the
        // second as a Double.
        return Utilities.isNullReturnZero(_Undermining);
    }

    public void setUndermining(Integer Undermining) {
        _Undermining = Undermining;
        updateLWState();
    }

    // Double:underminingreading//
    public Double getunderminingreading() {
        // Read through the same Utilities call as depth, Length and Width.
        return Utilities.isNullReturnZero(_underminingreading);
    }

    public void setunderminingreading(Double underminingreading) {
        _underminingreading = underminingreading;
        updateLWState();
    }

    // Character:VisitStatus//
    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    // Double:Width//
    public Double getWidth() {
        return Utilities.isNullReturnZero(_Width);
    }

    public void setWidth(Double Width) {
        _Width = Width;
        updateLWState();
    }

    // Character:WoundActive//
    public Character getWoundActive() {
        return _WoundActive;
    }

    public void setWoundActive(Character WoundActive) {
        _WoundActive = WoundActive;
        updateLWState();
    }

    // Integer:woundbed//
    public Integer getwoundbed() {
        // woundbed, woundstage and woundstageold all pass through Utilities.isNullReturnZero,
        // while getwoundtype below does not.
        return Utilities.isNullReturnZero(_woundbed);
    }

    public void setwoundbed(Integer woundbed) {
        _woundbed = woundbed;
        updateLWState();
    }

    // Integer:woundstage//
    public Integer getwoundstage() {
        return Utilities.isNullReturnZero(_woundstage);
    }

    public void setwoundstage(Integer woundstage) {
        _woundstage = woundstage;
        updateLWState();
    }

    // Integer:woundstageold//
    public Integer getwoundstageold() {
        // woundstageold is a field of its own; setting woundstage leaves it untouched, so each
        // must be set on its own.
        return Utilities.isNullReturnZero(_woundstageold);
    }

    public void setwoundstageold(Integer woundstageold) {
        _woundstageold = woundstageold;
        updateLWState();
    }

    // Integer:woundtype//
    public Integer getwoundtype() {
        // Unlike woundbed, woundstage and woundstageold, this getter returns the field raw, so a
        // stored null comes back as null.
        return _woundtype;
    }

    public void setwoundtype(Integer woundtype) {
        _woundtype = woundtype;
        updateLWState();
    }

}
