/*
 * Holds one started-form record in mutable fields: row id, csvid, form name, form type, the text
 * list of forms to start and an instance id. Every setter stores its value and then calls the
 * inherited updateLWState. The no-argument constructor leaves all fields null for the setters to
 * fill.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/** A started form: its name, type, instance and the list of forms tied to it.
 * */
public class FormRunnerStartedForms extends LWBase
{
    private Integer _ROWID;
    private Integer _csvid;
    private String _formname;
    private Character _ftype;
    private String _listofforms;
    private Integer _instanceID;
    
    public FormRunnerStartedForms() {
    	
    }
    /**
     * Copies the arguments straight into the fields without calling updateLWState.
     */
    public FormRunnerStartedForms(final Integer rowid, final Integer csvid, final String formname,
                                  final Character ftype, final String listofforms, final Integer instance)
    {
        _ROWID = rowid;
        _csvid = csvid;
        _formname = formname;
        _ftype = ftype;
        _listofforms = listofforms;
        _instanceID = instance;
    }
    
    public Integer getROWID() { return _ROWID; }
    public void setROWID(final Integer value) {
    	_ROWID = value;
		updateLWState();
    }
    
    public Integer getcsvid() { return _csvid; }
    public void setcsvid(final Integer value) {
    	_csvid = value;
		updateLWState();
    }
    
    public String getformname() { return _formname; }
    public void setformname(final String value) {
    	_formname = value;
    	updateLWState();
    }
    
    public Character getftype() { return _ftype; }
    public void setftype(final Character value)
    {
    	_ftype = value;
		updateLWState();
    }
    
    public String getlistofforms() { return _listofforms; }
    public void setlistofforms(final String value) {
    	_listofforms = value;
    	updateLWState();
    }
    
    public Integer getInstanceID() { return _instanceID; }
    public void setInstanceID(final Integer value) {
    	_instanceID = value;
		updateLWState();
    }

    @Override
    public String toString(){
        // Builds a one-line description from the name, type, form list, csvid and row id; the
        // instance id is left out, and null fields print as "null".
        return "Name:" + this._formname + " Ftype: " + this._ftype +
                " Forms To start: "+ this._listofforms + " csvID: " + this._csvid +
                " rowID: " + this._ROWID;
    }
}
