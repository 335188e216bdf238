/*
 * Holds lower and upper bounds for the SystolicBP, DiastolicBP, Pulse, Resp, Temp, O2Sat, Pain,
 * FBS, RBS, INRLevel, PTLevel, Girth, GirthCM, Weight and WeightKG pairs. It also holds row, csv,
 * episode and order ids, a transaction type and a visit status. Each bound is a separate nullable
 * field, and nothing here compares a lower with its upper or links Girth to GirthCM or Weight to
 * WeightKG. An instance is built empty or by a 36-argument constructor without calling
 * updateLWState, and every setter assigns its field and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class VitalSigns extends LWBase {

    private Integer _ROWID;
    private Integer _csvid;
    /**
     * The DiastolicBP pair is Integer, as are the SystolicBP, Pulse, Resp, Pain, FBS, RBS, Girth,
     * GirthCM, Weight and WeightKG-free pairs. None of these can hold a limit like 7.5, so the
     * caller must round before setting.
     */
    private Integer _DiastolicBPLower;
    private Integer _DiastolicBPUpper;
    private Integer _epiid;
    private Integer _FBSLower;
    private Integer _FBSUpper;
    /**
     * Girth and GirthCM are two independent pairs. Setting one never changes the other, so they
     * can disagree.
     */
    private Integer _GirthCMLower;
    private Integer _GirthCMUpper;
    private Integer _GirthLower;
    private Integer _GirthUpper;
    /**
     * The INRLevel, O2Sat, PTLevel, Temp and WeightKG pairs are Double and take fractional limits
     * such as 2.5.
     */
    private Double _INRLevelLower;
    private Double _INRLevelUpper;
    private Double _O2SatLower;
    private Double _O2SatUpper;
    /**
     * orderid is the only id held as a String; ROWID, csvid and epiid are Integer.
     */
    private String _orderid;
    private Integer _PainLower;
    private Integer _PainUpper;
    private Double _PTLevelLower;
    private Double _PTLevelUpper;
    private Integer _PulseLower;
    private Integer _PulseUpper;
    private Integer _RBSLower;
    private Integer _RBSUpper;
    private Integer _RespLower;
    private Integer _RespUpper;
    private Integer _SystolicBPLower;
    private Integer _SystolicBPUpper;
    private Double _TempLower;
    private Double _TempUpper;
    /**
     * Any Character, null included, is accepted for the transaction type and the visit status; no
     * set of allowed codes is enforced.
     */
    private Character _transtype;
    private Character _VisitStatus;
    private Double _WeightKGLower;
    private Double _WeightKGUpper;
    private Integer _WeightLower;
    private Integer _WeightUpper;


    /**
     * Leaves all 36 fields null, so unboxing any getter result into a primitive throws
     * NullPointerException until that field is set.
     */
    public VitalSigns() {

    }

    /**
     * After ROWID the parameters follow field order, which is alphabetical ignoring case, with
     * Lower before Upper in each pair. Because most parameters are Integer, swapping neighbours
     * such as DiastolicBPUpper and epiid still compiles and silently stores the wrong values.
     */
    public VitalSigns(Integer ROWID, Integer csvid, Integer DiastolicBPLower, Integer DiastolicBPUpper, Integer epiid, Integer FBSLower, Integer FBSUpper, Integer GirthCMLower, Integer GirthCMUpper, Integer GirthLower, Integer GirthUpper, Double INRLevelLower, Double INRLevelUpper, Double O2SatLower, Double O2SatUpper, String orderid, Integer PainLower, Integer PainUpper, Double PTLevelLower, Double PTLevelUpper, Integer PulseLower, Integer PulseUpper, Integer RBSLower, Integer RBSUpper, Integer RespLower, Integer RespUpper, Integer SystolicBPLower, Integer SystolicBPUpper, Double TempLower, Double TempUpper, Character transtype, Character VisitStatus, Double WeightKGLower, Double WeightKGUpper, Integer WeightLower, Integer WeightUpper) {
        _ROWID = ROWID;
        _csvid = csvid;
        _DiastolicBPLower = DiastolicBPLower;
        _DiastolicBPUpper = DiastolicBPUpper;
        _epiid = epiid;
        _FBSLower = FBSLower;
        _FBSUpper = FBSUpper;
        _GirthCMLower = GirthCMLower;
        _GirthCMUpper = GirthCMUpper;
        _GirthLower = GirthLower;
        _GirthUpper = GirthUpper;
        _INRLevelLower = INRLevelLower;
        _INRLevelUpper = INRLevelUpper;
        _O2SatLower = O2SatLower;
        _O2SatUpper = O2SatUpper;
        _orderid = orderid;
        _PainLower = PainLower;
        _PainUpper = PainUpper;
        _PTLevelLower = PTLevelLower;
        _PTLevelUpper = PTLevelUpper;
        _PulseLower = PulseLower;
        _PulseUpper = PulseUpper;
        _RBSLower = RBSLower;
        _RBSUpper = RBSUpper;
        _RespLower = RespLower;
        _RespUpper = RespUpper;
        _SystolicBPLower = SystolicBPLower;
        _SystolicBPUpper = SystolicBPUpper;
        _TempLower = TempLower;
        _TempUpper = TempUpper;
        _transtype = transtype;
        _VisitStatus = VisitStatus;
        _WeightKGLower = WeightKGLower;
        _WeightKGUpper = WeightKGUpper;
        _WeightLower = WeightLower;
        _WeightUpper = WeightUpper;
    }


    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        this._ROWID = ROWID;
        // Every setter in this class follows this pattern: assign, then call updateLWState.
        updateLWState();
    }

    public Integer getcsvid() {
        return _csvid;
    }

    public void setcsvid(Integer csvid) {
        this._csvid = csvid;
        updateLWState();
    }

    public Integer getDiastolicBPLower() {
        return _DiastolicBPLower;
    }
    
    /**
     * Accepts a lower above the current upper as is. For example, 90 is stored even when
     * DiastolicBPUpper is 80.
     */
    public void setDiastolicBPLower(Integer DiastolicBPLower) {
        this._DiastolicBPLower = DiastolicBPLower;
        updateLWState();
    }

    public Integer getDiastolicBPUpper() {
        return _DiastolicBPUpper;
    }
    
    public void setDiastolicBPUpper(Integer DiastolicBPUpper) {
        this._DiastolicBPUpper = DiastolicBPUpper;
        updateLWState();
    }

    public Integer getepiid() {
        return _epiid;
    }
    
    public void setepiid(Integer epiid) {
        this._epiid = epiid;
        updateLWState();
    }

    public Integer getFBSLower() {
        return _FBSLower;
    }
    
    public void setFBSLower(Integer FBSLower) {
        this._FBSLower = FBSLower;
        updateLWState();
    }

    public Integer getFBSUpper() {
        return _FBSUpper;
    }

    public void setFBSUpper(Integer FBSUpper) {
        this._FBSUpper = FBSUpper;
        updateLWState();
    }

    public Integer getGirthCMLower() {
        return _GirthCMLower;
    }
    
    public void setGirthCMLower(Integer GirthCMLower) {
        this._GirthCMLower = GirthCMLower;
        updateLWState();
    }

    public Integer getGirthCMUpper() {
        return _GirthCMUpper;
    }
    
    public void setGirthCMUpper(Integer GirthCMUpper) {
        this._GirthCMUpper = GirthCMUpper;
        updateLWState();
    }

    public Integer getGirthLower() {
        return _GirthLower;
    }

    public void setGirthLower(Integer GirthLower) {
        this._GirthLower = GirthLower;
        updateLWState();
    }

    public Integer getGirthUpper() {
        return _GirthUpper;
    }

    public void setGirthUpper(Integer GirthUpper) {
        this._GirthUpper = GirthUpper;
        updateLWState();
    }

    public Double getINRLevelLower() {
        return _INRLevelLower;
    }

    public void setINRLevelLower(Double INRLevelLower) {
        this._INRLevelLower = INRLevelLower;
        updateLWState();
    }

    public Double getINRLevelUpper() {
        return _INRLevelUpper;
    }

    public void setINRLevelUpper(Double INRLevelUpper) {
        this._INRLevelUpper = INRLevelUpper;
        updateLWState();
    }

    public Double getO2SatLower() {
        return _O2SatLower;
    }

    public void setO2SatLower(Double O2SatLower) {
        this._O2SatLower = O2SatLower;
        updateLWState();
    }

    public Double getO2SatUpper() {
        return _O2SatUpper;
    }

    public void setO2SatUpper(Double O2SatUpper) {
        this._O2SatUpper = O2SatUpper;
        updateLWState();
    }

    public String getorderid() {
        return _orderid;
    }

    /**
     * Any String length is stored, since no checkLength call is made here.
     */
    public void setorderid(String orderid) {
        this._orderid = orderid;
        updateLWState();
    }

    public Integer getPainLower() {
        return _PainLower;
    }

    public void setPainLower(Integer PainLower) {
        this._PainLower = PainLower;
        updateLWState();
    }

    public Integer getPainUpper() {
        return _PainUpper;
    }

    public void setPainUpper(Integer PainUpper) {
        this._PainUpper = PainUpper;
        updateLWState();
    }

    public Double getPTLevelLower() {
        return _PTLevelLower;
    }

    public void setPTLevelLower(Double PTLevelLower) {
        this._PTLevelLower = PTLevelLower;
        updateLWState();
    }

    public Double getPTLevelUpper() {
        return _PTLevelUpper;
    }

    public void setPTLevelUpper(Double PTLevelUpper) {
        this._PTLevelUpper = PTLevelUpper;
        updateLWState();
    }

    public Integer getPulseLower() {
        return _PulseLower;
    }

    public void setPulseLower(Integer PulseLower) {
        this._PulseLower = PulseLower;
        updateLWState();
    }

    public Integer getPulseUpper() {
        return _PulseUpper;
    }

    public void setPulseUpper(Integer PulseUpper) {
        this._PulseUpper = PulseUpper;
        updateLWState();
    }

    public Integer getRBSLower() {
        return _RBSLower;
    }

    public void setRBSLower(Integer RBSLower) {
        this._RBSLower = RBSLower;
        updateLWState();
    }

    public Integer getRBSUpper() {
        return _RBSUpper;
    }

    public void setRBSUpper(Integer RBSUpper) {
        this._RBSUpper = RBSUpper;
        updateLWState();
    }

    public Integer getRespLower() {
        return _RespLower;
    }

    public void setRespLower(Integer RespLower) {
        this._RespLower = RespLower;
        updateLWState();
    }

    public Integer getRespUpper() {
        return _RespUpper;
    }

    public void setRespUpper(Integer RespUpper) {
        this._RespUpper = RespUpper;
        updateLWState();
    }

    public Integer getSystolicBPLower() {
        return _SystolicBPLower;
    }

    public void setSystolicBPLower(Integer SystolicBPLower) {
        this._SystolicBPLower = SystolicBPLower;
        updateLWState();
    }

    public Integer getSystolicBPUpper() {
        return _SystolicBPUpper;
    }

    public void setSystolicBPUpper(Integer SystolicBPUpper) {
        this._SystolicBPUpper = SystolicBPUpper;
        updateLWState();
    }

    public Double getTempLower() {
        return _TempLower;
    }

    public void setTempLower(Double TempLower) {
        this._TempLower = TempLower;
        updateLWState();
    }

    public Double getTempUpper() {
        return _TempUpper;
    }

    public void setTempUpper(Double TempUpper) {
        this._TempUpper = TempUpper;
        updateLWState();
    }

    public Character gettranstype() {
        return _transtype;
    }

    public void settranstype(Character transtype) {
        this._transtype = transtype;
        updateLWState();
    }

    public Character getVisitStatus() {
        return _VisitStatus;
    }

    public void setVisitStatus(Character VisitStatus) {
        this._VisitStatus = VisitStatus;
        updateLWState();
    }

    public Double getWeightKGLower() {
        return _WeightKGLower;
    }

    /**
     * Does not touch WeightLower or WeightUpper, so the two weight pairs can hold unrelated
     * limits.
     */
    public void setWeightKGLower(Double WeightKGLower) {
        this._WeightKGLower = WeightKGLower;
        updateLWState();
    }

    public Double getWeightKGUpper() {
        return _WeightKGUpper;
    }

    public void setWeightKGUpper(Double WeightKGUpper) {
        this._WeightKGUpper = WeightKGUpper;
        updateLWState();
    }

    public Integer getWeightLower() {
        return _WeightLower;
    }

    public void setWeightLower(Integer WeightLower) {
        this._WeightLower = WeightLower;
        updateLWState();
    }

    public Integer getWeightUpper() {
        return _WeightUpper;
    }

    public void setWeightUpper(Integer WeightUpper) {
        this._WeightUpper = WeightUpper;
        updateLWState();
    }

}
