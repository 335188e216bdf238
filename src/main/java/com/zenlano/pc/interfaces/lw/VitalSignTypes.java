/*
 * Describes one kind of vital sign: its code, type id, display name and display order, the
 * FieldRequired, IsPediatric and IsRoot flag characters, min and max readings held as Number, a
 * reading precision and a service line type. An instance is built empty or through a
 * twelve-argument positional constructor that assigns values without calling updateLWState. Each
 * setter assigns its field and then calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class VitalSignTypes extends LWBase {

    private Integer _ROWID;
    private String _DisplayName;
    private Character _FieldRequired;
    private Character _IsPediatric;
    private Character _IsRoot;
    /**
     * Typed as Number so the constructor can take integer or decimal bounds. Readers must convert
     * the value, for example with getMaxReading().doubleValue(), since its runtime class may vary.
     */
    private Number _MaxReading;
    private Number _MinReading;
    private Integer _ReadingPrecision;
    private Integer _ServiceLineType;
    private String _VitalSignCode;
    private Integer _VitalSignTypeId;
    private Integer _DisplayOrder;


    public VitalSignTypes() {

    }

    /**
     * Parameters follow the field declaration order, with DisplayOrder last even though its
     * accessors come first in the class. Nothing is checked, including MinReading against
     * MaxReading.
     */
    public VitalSignTypes(Integer ROWID, String DisplayName, Character FieldRequired, Character IsPediatric, Character IsRoot, Number MaxReading, Number MinReading, Integer ReadingPrecision, Integer ServiceLineType, String VitalSignCode, Integer VitalSignTypeId, Integer DisplayOrder) {
        _ROWID = ROWID;
        _DisplayName = DisplayName;
        _FieldRequired = FieldRequired;
        _IsPediatric = IsPediatric;
        _IsRoot = IsRoot;
        _MaxReading = MaxReading;
        _MinReading = MinReading;
        _ReadingPrecision = ReadingPrecision;
        _ServiceLineType = ServiceLineType;
        _VitalSignCode = VitalSignCode;
        _VitalSignTypeId = VitalSignTypeId;
        _DisplayOrder = DisplayOrder;
    }


    public Integer getDisplayOrder() {
        return _DisplayOrder;
    }

    public void setDisplayOrder(Integer DisplayOrder) {
        this._DisplayOrder = DisplayOrder;
        updateLWState();
    }
    public Integer getROWID() {
        return _ROWID;
    }

    public void setROWID(Integer ROWID) {
        this._ROWID = ROWID;
        updateLWState();
    }

    public String getDisplayName() {
        return _DisplayName;
    }
    
    public void setDisplayName(String DisplayName) {
        this._DisplayName = DisplayName;
        updateLWState();
    }

    public Character getFieldRequired() {
        return _FieldRequired;
    }
    
    public void setFieldRequired(Character FieldRequired) {
        this._FieldRequired = FieldRequired;
        updateLWState();
    }

    public Character getIsPediatric() {
        return _IsPediatric;
    }

    public void setIsPediatric(Character IsPediatric) {
        this._IsPediatric = IsPediatric;
        updateLWState();
    }

    public Character getIsRoot() {
        return _IsRoot;
    }

    public void setIsRoot(Character IsRoot) {
        this._IsRoot = IsRoot;
        updateLWState();
    }

    public Number getMaxReading() {
        return _MaxReading;
    }

    /**
     * Accepts only Integer while the field is Number, so a decimal bound such as 37.5 can be
     * stored only through the constructor. Calling this with 40 replaces any earlier decimal value
     * with an Integer.
     */
    public void setMaxReading(Integer MaxReading) {
        this._MaxReading = MaxReading;
        updateLWState();
    }

    public Number getMinReading() {
        return _MinReading;
    }

    /**
     * Takes the same Integer-only parameter as setMaxReading, so after this call getMinReading()
     * returns an Integer instance.
     */
    public void setMinReading(Integer MinReading) {
        this._MinReading = MinReading;
        updateLWState();
    }

    public Integer getReadingPrecision() {
        return _ReadingPrecision;
    }

    /**
     * Stored as given. Nothing here applies the precision to MinReading or MaxReading.
     */
    public void setReadingPrecision(Integer ReadingPrecision) {
        this._ReadingPrecision = ReadingPrecision;
        updateLWState();
    }

    public Integer getServiceLineType() {
        return _ServiceLineType;
    }

    public void setServiceLineType(Integer ServiceLineType) {
        this._ServiceLineType = ServiceLineType;
        updateLWState();
    }

    public String getVitalSignCode() {
        return _VitalSignCode;
    }

    public void setVitalSignCode(String VitalSignCode) {
        this._VitalSignCode = VitalSignCode;
        updateLWState();
    }

    public Integer getVitalSignTypeId() {
        return _VitalSignTypeId;
    }

    public void setVitalSignTypeId(Integer VitalSignTypeId) {
        this._VitalSignTypeId = VitalSignTypeId;
        updateLWState();
    }

}
