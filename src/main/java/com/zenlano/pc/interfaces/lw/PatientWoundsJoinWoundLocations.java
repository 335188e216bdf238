/*
 * Holds one joined result row: the same thirty-two wound fields as PatientWounds, with the row id
 * named PW_ROWID, followed by four more fields, WL_ROWID, active, description and id. Values
 * arrive through a 36-argument positional constructor or through setters, each of which assigns
 * and then calls updateLWState from LWBase. Unlike PatientWounds, every getter here returns its
 * field exactly as stored, with no Utilities call, so a null set on a numeric field such as
 * bodypart or depth is read back as null. Code that moves values between the two classes has to
 * deal with that difference itself.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/*********************************************************************
Class: PatientWoundsJoinWoundLocations

Description: PatientWounds joined with WoundLocations
*********************************************************************/

public class PatientWoundsJoinWoundLocations extends LWBase {
    /**
     * PW_ROWID and WL_ROWID are two separate Integer fields with their own getters and setters, so
     * setting one never overwrites the other.
     */
    private Integer _PW_ROWID;
    private Integer _bodypart;
    private Integer _csvid;
    private Double _depth;
    private Integer _Edges;
    private Integer _epiid;
    private Integer _Epithelialization;
    private Integer _ExAmount;
    private Integer _ExType;
    private Integer _Granulation;
    private Character _healed;
    private Double _Length;
    private Integer _location;
    private Integer _NecAmount;
    private Integer _NecType;
    private Character _NoMeasurementsTaken;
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
    /**
     * The last four fields come after the wound fields and are filled by the last four constructor
     * arguments.
     */
    private Integer _WL_ROWID;
    /**
     * active is a separate field from WoundActive; setting one leaves the other unchanged.
     */
    private Character _active;
    /**
     * description is separate from otherdesc and otherwoundtype; each String has its own setter.
     */
    private String _description;
    private Integer _id;

/*********************************************************************
 default ctor
******/
    public PatientWoundsJoinWoundLocations()
    {
    }

    /**********************************************************************
     allfields ctor
    **/
    public PatientWoundsJoinWoundLocations( 
    Integer pPW_ROWID,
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
    Integer pwoundtype,
    Integer pWL_ROWID,
    Character pactive,
    String pdescription,
    Integer pid    ) {
        // The first thirty-two parameters follow the same order as the PatientWounds constructor,
        // with PW_ROWID in place of ROWID. Argument 33 is WL_ROWID and argument 36 is id. Adjacent
        // Integer parameters such as pWL_ROWID and the earlier pwoundtype mean a shifted argument
        // list still compiles.
        _PW_ROWID = pPW_ROWID;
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
        _WL_ROWID = pWL_ROWID;
        _active = pactive;
        _description = pdescription;
        _id = pid;
    }

    //Integer:PW_ROWID//
    public Integer getPW_ROWID() {
        // Every getter in this class returns its field directly, so none of them converts null.
        return _PW_ROWID;
    }

    /**
     * Each setter stores its value before calling updateLWState, the same order used in
     * PatientWounds.
     */
    public void setPW_ROWID(Integer PW_ROWID) {
        _PW_ROWID = PW_ROWID;
        updateLWState();
    }

    //Integer:bodypart//
    public Integer getbodypart() {
        // PatientWounds.getbodypart wraps this value with Utilities.isNullReturnZero, but here a
        // null bodypart comes back as null.
        return _bodypart;
    }

    public void setbodypart(Integer bodypart) {
        _bodypart = bodypart;
        updateLWState();
    }

    //Integer:csvid//
    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        _csvid = csvid;
        updateLWState();
    }

    //Double:depth//
    public Double getdepth() {
        // The Double fields depth, Length, Width and underminingreading are also returned raw
        // here, unlike in PatientWounds.
        return _depth;
    }

    public void setdepth(Double depth) {
        _depth = depth;
        updateLWState();
    }

    //Integer:Edges//
    public Integer getEdges() {
        return _Edges;
    }

    public void setEdges(Integer Edges) {
        _Edges = Edges;
        updateLWState();
    }

    //Integer:epiid//
    public Integer getepiid() {
        return _epiid;
    }

    public void setepiid(Integer epiid) {
        _epiid = epiid;
        updateLWState();
    }

    //Integer:Epithelialization//
    public Integer getEpithelialization() {
        return _Epithelialization;
    }

    public void setEpithelialization(Integer Epithelialization) {
        _Epithelialization = Epithelialization;
        updateLWState();
    }

    //Integer:ExAmount//
    public Integer getExAmount() {
        return _ExAmount;
    }

    public void setExAmount(Integer ExAmount) {
        _ExAmount = ExAmount;
        updateLWState();
    }

    //Integer:ExType//
    public Integer getExType() {
        return _ExType;
    }

    public void setExType(Integer ExType) {
        _ExType = ExType;
        updateLWState();
    }

    //Integer:Granulation//
    public Integer getGranulation() {
        return _Granulation;
    }

    public void setGranulation(Integer Granulation) {
        _Granulation = Granulation;
        updateLWState();
    }

    //Character:healed//
    public Character gethealed() {
        return _healed;
    }

    public void sethealed(Character healed) {
        _healed = healed;
        updateLWState();
    }

    //Double:Length//
    public Double getLength() {
        // A null Length is returned as null, while PatientWounds passes the same field through
        // Utilities.isNullReturnZero.
        return _Length;
    }

    public void setLength(Double Length) {
        _Length = Length;
        updateLWState();
    }

    //Integer:location//
    public Integer getlocation() {
        return _location;
    }

    public void setlocation(Integer location) {
        _location = location;
        updateLWState();
    }

    //Integer:NecAmount//
    public Integer getNecAmount() {
        return _NecAmount;
    }

    public void setNecAmount(Integer NecAmount) {
        _NecAmount = NecAmount;
        updateLWState();
    }

    //Integer:NecType//
    public Integer getNecType() {
        return _NecType;
    }

    public void setNecType(Integer NecType) {
        _NecType = NecType;
        updateLWState();
    }

    //Character:NoMeasurementsTaken//
    public Character getNoMeasurementsTaken() {
        return _NoMeasurementsTaken;
    }

    public void setNoMeasurementsTaken(Character NoMeasurementsTaken) {
        _NoMeasurementsTaken = NoMeasurementsTaken;
        updateLWState();
    }

    //String:otherdesc//
    public String getotherdesc() {
        return _otherdesc;
    }

    public void setotherdesc(String otherdesc) {
        _otherdesc = otherdesc;
        updateLWState();
    }

    //String:otherwoundtype//
    public String getotherwoundtype() {
        return _otherwoundtype;
    }

    public void setotherwoundtype(String otherwoundtype) {
        _otherwoundtype = otherwoundtype;
        updateLWState();
    }

    //Integer:PeripheralEdema//
    public Integer getPeripheralEdema() {
        // PeripheralEdema and PeripheralInduration are returned unwrapped here; in PatientWounds
        // both are wrapped.
        return _PeripheralEdema;
    }

    public void setPeripheralEdema(Integer PeripheralEdema) {
        _PeripheralEdema = PeripheralEdema;
        updateLWState();
    }

    //Integer:PeripheralInduration//
    public Integer getPeripheralInduration() {
        return _PeripheralInduration;
    }

    public void setPeripheralInduration(Integer PeripheralInduration) {
        _PeripheralInduration = PeripheralInduration;
        updateLWState();
    }

    //Integer:ProcessID//
    public Integer getProcessID() {
        return _ProcessID;
    }

    public void setProcessID(Integer ProcessID) {
        _ProcessID = ProcessID;
        updateLWState();
    }

    //Integer:SurrSkinColor//
    public Integer getSurrSkinColor() {
        return _SurrSkinColor;
    }

    public void setSurrSkinColor(Integer SurrSkinColor) {
        _SurrSkinColor = SurrSkinColor;
        updateLWState();
    }

    //Character:transtype//
    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        _transtype = transtype;
        updateLWState();
    }

    //Integer:Undermining//
    public Integer getUndermining() {
        return _Undermining;
    }

    public void setUndermining(Integer Undermining) {
        _Undermining = Undermining;
        updateLWState();
    }

    //Double:underminingreading//
    public Double getunderminingreading() {
        return _underminingreading;
    }

    public void setunderminingreading(Double underminingreading) {
        _underminingreading = underminingreading;
        updateLWState();
    }

    //Character:VisitStatus//
    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        _VisitStatus = VisitStatus;
        updateLWState();
    }

    //Double:Width//
    public Double getWidth() {
        return _Width;
    }

    public void setWidth(Double Width) {
        _Width = Width;
        updateLWState();
    }

    //Character:WoundActive//
    public Character getWoundActive() {
        return _WoundActive;
    }

    public void setWoundActive(Character WoundActive) {
        _WoundActive = WoundActive;
        updateLWState();
    }

    //Integer:woundbed//
    public Integer getwoundbed() {
        return _woundbed;
    }

    public void setwoundbed(Integer woundbed) {
        _woundbed = woundbed;
        updateLWState();
    }

    //Integer:woundstage//
    public Integer getwoundstage() {
        // woundstage, woundstageold and woundbed are all raw here, so callers handle null
        // themselves.
        return _woundstage;
    }

    public void setwoundstage(Integer woundstage) {
        _woundstage = woundstage;
        updateLWState();
    }

    //Integer:woundstageold//
    public Integer getwoundstageold() {
        return _woundstageold;
    }

    public void setwoundstageold(Integer woundstageold) {
        _woundstageold = woundstageold;
        updateLWState();
    }

    //Integer:woundtype//
    public Integer getwoundtype() {
        return _woundtype;
    }

    public void setwoundtype(Integer woundtype) {
        _woundtype = woundtype;
        updateLWState();
    }

    //Integer:WL_ROWID//
    public Integer getWL_ROWID() {
        // WL_ROWID is returned as stored, just like PW_ROWID.
        return _WL_ROWID;
    }

    public void setWL_ROWID(Integer WL_ROWID) {
        _WL_ROWID = WL_ROWID;
        updateLWState();
    }

    //Character:active//
    public Character getactive() {
        // active holds one Character and is returned unchanged, including null.
        return _active;
    }

    public void setactive(Character active) {
        _active = active;
        updateLWState();
    }

    //String:description//
    public String getdescription() {
        return _description;
    }

    public void setdescription(String description) {
        _description = description;
        updateLWState();
    }

    //Integer:id//
    public Integer getid() {
        return _id;
    }

    /**
     * id is a separate field from both PW_ROWID and WL_ROWID; this setter changes only _id before
     * calling updateLWState.
     */
    public void setid(Integer id) {
        _id = id;
        updateLWState();
    }

}
