/*
 * Read-only holder for an attachment record: the fourteen-argument constructor fills every field
 * once, the getters return them unchanged, and there are no setters. The record carries file facts
 * (byte size, MIME type, name, document ID and document type ID), two timestamps (insert date and
 * visit date), and wound number, location and type.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the Attachments table.
 *
 */
public class Attachments extends LWBase
{
    private Integer _ROWID;
    private Integer _bpid;
    /**
     * The byte size is a boxed Integer, so it can be null and callers that unbox it must check
     * first. As an int-range value, it cannot exceed 2,147,483,647 bytes.
     */
    private Integer _bytesize;
    private String _comments;
    private String _DocID;
    private Integer _doctypeid;
    /**
     * insertdate and visitdate are two separate HDateTime values, stored independently; nothing
     * here relates one to the other.
     */
    private HDateTime _insertdate;
    private String _mimetype;
    private String _name;
    private Integer _paiid;
    private HDateTime _visitdate;
    private Integer _woundnumber;
    private String _woundlocation;
    private String _woundtype;

    public Attachments( Integer ROWID, Integer bpid, Integer bytesize, String comments, String DocID,
                 Integer doctypeid, HDateTime insertdate, String mimetype, String name, Integer paiid,
                 HDateTime visitdate, Integer woundnumber, String woundlocation, String woundtype )
    {
        _ROWID = ROWID;
        _bpid = bpid;
        _bytesize = bytesize;
        _comments = comments;
        _DocID = DocID;
        _doctypeid = doctypeid;
        _insertdate = insertdate;
        _mimetype = mimetype;
        _name = name;
        _paiid = paiid;
        _visitdate = visitdate;
        _woundnumber = woundnumber;
        _woundlocation = woundlocation;
        _woundtype = woundtype;
    }

    public Integer getROWID(){ return _ROWID; }
    public Integer getbpid(){ return _bpid; }
    public Integer getbytesize(){ return _bytesize; }
    public String getcomments(){ return _comments; }
    public String getDocID(){ return _DocID; }
    public Integer getdoctypeid(){ return _doctypeid; }
    public HDateTime getinsertdate(){ return _insertdate; }
    public String getmimetype(){ return _mimetype; }
    public String getname(){ return _name; }
    public Integer getpaiid(){ return _paiid; }
    public HDateTime getvisitdate(){ return _visitdate; }
    public Integer getwoundnumber(){ return _woundnumber; }
    public String getwoundlocation(){ return _woundlocation; }
    public String getwoundtype(){ return _woundtype; }
}
