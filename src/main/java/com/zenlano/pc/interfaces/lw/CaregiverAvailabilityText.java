/*
 * Read-only holder for one caregiver availability entry with an ID, a Description, a SortOrder and
 * a ROWID. The constructor sets the values once and there are no setters, so unlike the editable
 * LWBase types here it never calls updateLWState.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/* Lightweight entity representing a caregiver availability value. */
public class CaregiverAvailabilityText extends LWBase
{

    private Integer _ROWID;
    private Integer _ID;
    private String _Description;
    private Integer _SortOrder;

    /**
     * All four values are boxed and stored as given, so any of them may be null, and getSortOrder
     * can return null to a caller that sorts on it.
     */
    public CaregiverAvailabilityText(Integer ROWID
                                , Integer ID
                                , String Description
                                , Integer SortOrder)
    {
        this._ROWID = ROWID;
        this._ID = ID;
        this._Description = Description;
        this._SortOrder = SortOrder;
    }

    public Integer getROWID(){return this._ROWID;}
    public Integer getID(){return this._ID;}
    public String getDescription(){return this._Description;}
    public Integer getSortOrder(){return this._SortOrder;}
}
