/*
 * Holds one alternate route row: its row id, active flag, route id, description and sort order.
 * The constructor sets these once and they are exposed only through getters; with no setters,
 * nothing here calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class MedAlternateRoutes extends LWBase 
{
    public MedAlternateRoutes(Integer ROWID, Character active, Integer altrouteid, String description, Integer sortorder) {
        _ROWID = ROWID;
        _active = active;
        _altrouteid = altrouteid;
        _description = description;
        _sortorder  = sortorder;
    }
    
    public Integer getROWID() {return _ROWID;}
    public Character getactive() {return _active;}
    public Integer getaltrouteid() {return _altrouteid;}
    public String getdescription() {return _description;}
    public Integer getsortorder() {return _sortorder;}
    
    private Integer _ROWID;
    private Character _active;
    private Integer _altrouteid;
    private String _description;
    private Integer _sortorder;
}
