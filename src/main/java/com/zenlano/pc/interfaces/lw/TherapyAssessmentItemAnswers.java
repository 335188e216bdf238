/*
 * Holds one read-only row of eight values, set once by the constructor and then exposed only
 * through getters. No method changes a field after construction and none calls updateLWState();
 * because the fields are private, even a subclass cannot reassign them.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class TherapyAssessmentItemAnswers extends LWBase {

    private Integer     _ROWID;
    private Character   _active;
    private String      _description;
    private String      _descriptionshort;
    private Integer     _id;
    private Integer     _relativeweight;
    private Integer     _seqno;
    private Integer     _taiid;

    /**
     * Stores the arguments as given, nulls included; _seqno and _relativeweight are kept
     * unchecked, so any ordering or weighting is left to callers.
     */
    public  TherapyAssessmentItemAnswers (Integer ROWID,Character active,String description,String descriptionshort,Integer id,Integer relativeweight,Integer seqno,Integer taiid) {
        super ();
        _ROWID = ROWID;
        _active = active;
        _description = description;
        _descriptionshort = descriptionshort;
        _id = id;
        _relativeweight = relativeweight;
        _seqno = seqno;
        _taiid = taiid;
    }

    public Integer     getROWID ( ){
        return _ROWID;
    }
    public Character   getactive ( ){
        return _active;
    }
    public String      getdescription ( ){
        return _description;
    }
    public String      getdescriptionshort ( ){
        return _descriptionshort;
    }
    public Integer     getid ( ){
        return _id;
    }
    public Integer     getrelativeweight ( ){
        return _relativeweight;
    }
    public Integer     getseqno ( ){
        return _seqno;
    }
    public Integer     gettaiid ( ){
        return _taiid;
    }
}
