/*
 * Mutable holder for one note-type row, built empty by the default constructor and filled through
 * setters. Each setter stores its value and then calls the inherited updateLWState, so a row
 * populated field by field reports a change after every set.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * The NoteTypes.db rowset
 */
public class NoteTypes extends LWBase {
    /**
     * No constructor is declared, so every field stays null until its setter is called.
     */
    private Integer         _ROWID          = null;        //: ROWID`1`1
    private Character       _active         = null;        //:        Active`0
    private Character       _allowselection = null;        //: allowselection`0
    private String          _Description    = null;        //:        Description`1
    private Integer         _NoteType       = null;        //:        NoteType`1
    private String          _Template       = null;        //:        Template`1

    public Integer getROWID() {return _ROWID;}
	/**
	 * The new value is assigned before updateLWState runs, so the state update sees the field
	 * already changed. Every setter below keeps this order.
	 */
	public void setROWID(Integer rowId) {_ROWID = rowId;updateLWState();}
	public Character getactive() {return _active;}
	public void setactive(Character active) {_active = active;updateLWState();}
    public Character getallowselection() {return _allowselection;}
	public void setallowselection(Character allowSelection) {_allowselection = allowSelection;updateLWState();}
	public String getDescription() {return _Description;}
	public void setDescription(String description) {_Description = description;updateLWState();}
	public Integer getNoteType() {return _NoteType;}
	public void setNoteType(Integer noteType) {_NoteType = noteType;updateLWState();}
	public String getTemplate() {return _Template;}
	public void setTemplate(String template) {_Template = template;updateLWState();}
}
