/*
 * Holds one read-only row of eleven values, filled by the constructor and read only through
 * getters, with no setters and no calls to updateLWState(). _minvalue and _maxvalue are the only
 * Double fields; the rest are Integer, Character or String.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class TherapyAssessmentItems extends LWBase {

    private Integer     _ROWID;
    private Character   _active;
    private Character   _answertype;
    private String      _description;
    private String      _descriptionshort;
    private Character   _higherisbetter;
    private Integer     _id;
    private Double      _maxvalue;
    private Double      _minvalue;
    private Integer     _seqno;
    private Integer     _tcatid;

    /**
     * Assigns every argument directly, without comparing minvalue to maxvalue or checking for
     * null, so a row built with minvalue 10.0 and maxvalue 5.0 keeps both numbers exactly as
     * passed.
     */
    public  TherapyAssessmentItems (Integer ROWID,Character active,Character answertype,String description,String descriptionshort,Character higherisbetter,Integer id,Double maxvalue,Double minvalue,Integer seqno,Integer tcatid) {
        super ();
        _ROWID = ROWID;
        _active = active;
        _answertype = answertype;
        _description = description;
        _descriptionshort = descriptionshort;
        _higherisbetter = higherisbetter;
        _id = id;
        _maxvalue = maxvalue;
        _minvalue = minvalue;
        _seqno = seqno;
        _tcatid = tcatid;
    }

    public Integer     getROWID ( ){
        return _ROWID;
    }
    public Character   getactive ( ){
        return _active;
    }
    public Character   getanswertype ( ){
        return _answertype;
    }
    public String      getdescription ( ){
        return _description;
    }
    public String      getdescriptionshort ( ){
        return _descriptionshort;
    }
    /**
     * Returns the flag as stored; nothing in this class uses it to order or compare values.
     */
    public Character   gethigherisbetter ( ){
        return _higherisbetter;
    }
    public Integer     getid ( ){
        return _id;
    }
    public Double      getmaxvalue ( ){
        return _maxvalue;
    }
    public Double      getminvalue ( ){
        return _minvalue;
    }
    public Integer     getseqno ( ){
        return _seqno;
    }
    public Integer     gettcatid ( ){
        return _tcatid;
    }
}
