/*
 * Read-only row of ID, active flag, description, LanguageID and SortOrder, set only through the
 * constructor and exposed by getters, so updateLWState is never called from this class.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class Languages  extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private String _Description;
    private Integer _LanguageID;
    private Integer _SortOrder;
    
    public Languages(Integer ROWID, Character active, String Description, Integer LanguageID, Integer SortOrder) {
        super();
        this._ROWID = ROWID;
        this._active = active;
        this._Description = Description;
        this._LanguageID = LanguageID;
        this._SortOrder = SortOrder;
    }
    
    
    public Integer getROWID() {
        return _ROWID;
    }

    public Character getactive() {
        return _active;
    }

    public String getDescription() {
        return _Description;
    }

    public Integer getLanguageID() {
        return _LanguageID;
    }

    /**
     * Returns _SortOrder; getSordOrder is the name callers must use.
     */
    public Integer getSordOrder() {
        return _SortOrder;
    }
    
}
