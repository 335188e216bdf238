/*
 * Mutable record of one handled conflict, holding question and answer ids, an optional note, and
 * single-character flags for active, ignored, resolved, type and visit status. Every setter stores
 * its value and then calls updateLWState, while the constructors assign fields directly without
 * that call. Building an object with the full constructor therefore differs from setting the same
 * fields one by one. Only the note is length-checked before it is stored.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class HandledConflicts extends LWBase
{
    /**
     * The row id is a Long, whereas GPSVisitLocations, HospiceInpatientEncounters and the IDG
     * records use Integer row ids, so moving ids between them needs a conversion.
     */
    private Long _ROWID;
    private Character _conflictactive;
    /**
     * Answer and question values are nullable Integer ids; no setter validates them or checks one
     * against another.
     */
    private Integer _Answer1;
    private Integer _Answer2;
    private Integer _csvid;
    private Integer _id;
    private Character _ignored;
    private String _note;
    private Integer _Question1;
    private Integer _Question2;
    private Character _resolved;
    private Character _type;
    private Character _visitStatus;

    public HandledConflicts() { super(); }

    public HandledConflicts(Long ROWID, Character conflictactive, Integer Answer1, Integer Answer2,
                            Integer csvid, Integer id, Character ignored, String note, Integer Question1,
                            Integer Question2, Character resolved, Character type, Character visitStatus){
        _ROWID = ROWID;
        _conflictactive = conflictactive;
        _Answer1 = Answer1;
        _Answer2 = Answer2;
        _csvid = csvid;
        _id = id;
        _ignored = ignored;
        _note = note;
        _Question1 = Question1;
        _Question2 = Question2;
        _resolved = resolved;
        _type = type;
        _visitStatus = visitStatus;
    }

    public Long getROWID() {
        return _ROWID;
    }

    public void setROWID(Long ROWID) {
        _ROWID = ROWID;
        this.updateLWState();
    }

    public Character getconflictactive() {
        return _conflictactive;
    }

    public void setconflictactive(Character conflictactive) {
        _conflictactive = conflictactive;
        this.updateLWState();
    }

    public Integer getAnswer1() {
        return _Answer1;
    }

    public void setAnswer1(Integer Answer1) {
        _Answer1 = Answer1;
        this.updateLWState();
    }

    public Integer getAnswer2() {
        return _Answer2;
    }

    public void setAnswer2(Integer Answer2) {
        _Answer2 = Answer2;
        this.updateLWState();
    }

    public Integer getCsvid() {
        return _csvid;
    }

    public void setCsvid(Integer csvid) {
        _csvid = csvid;
        this.updateLWState();
    }

    public Integer getId() {
        return _id;
    }

    public void setId(Integer id) {
        _id = id;
        this.updateLWState();
    }

    public Character getIgnored() {
        return _ignored;
    }

    public void setIgnored(Character ignored) {
        _ignored = ignored;
        this.updateLWState();
    }

    public String getNote() {
        return _note;
    }

    /**
     * checkLength receives the field name and a limit of 7900 before the assignment, so it sees
     * the new value while the old note is still in place. No other setter in this class performs
     * such a check.
     */
    public void setNote(String note) {
        checkLength("note", 7900,note);
        _note = note;
        this.updateLWState();
    }

    public Integer getQuestion1() {
        return _Question1;
    }

    public void setQuestion1(Integer Question1) {
        _Question1 = Question1;
        this.updateLWState();
    }

    public Integer getQuestion2() {
        return _Question2;
    }

    public void setQuestion2(Integer Question2) {
        _Question2 = Question2;
        this.updateLWState();
    }

    public Character getResolved() {
        return _resolved;
    }

    public void setResolved(Character resolved) {
        _resolved = resolved;
        this.updateLWState();
    }

    public Character getType() {
        return _type;
    }

    public void setType(Character type) {
        _type = type;
        this.updateLWState();
    }

    public Character getVisitStatus() {
        return _visitStatus;
    }

    public void setVisitStatus(Character visitStatus) {
        _visitStatus = visitStatus;
        this.updateLWState();
    }
}
