/*
 * Holds one read-only wound type with its sort order and class, and classifies it as an ulcer or
 * not from its text.
 */
package com.zenlano.pc.interfaces.lw.wounds;

import com.zenlano.core.LWBase;

/**
 * Maps to the WoundTypes table.
 */
public class WoundTypes extends LWBase
{
    private Character _Active;
    private Character _AllowFreeText;
    private String _Description;
    private Integer _ID;
    private String _ReferenceText;
    private String _ShortDescription;
    private Integer _SortOrder;
    private String _WoundClass;

    public WoundTypes(Character Active, Character AllowFreeText, String Description, Integer ID, String ReferenceText, String ShortDescription, Integer SortOrder, String WoundClass)
    {
        _Active = Active;
        _AllowFreeText = AllowFreeText;
        _Description = Description;
        _ID = ID;
        _ReferenceText = ReferenceText;
        _ShortDescription = ShortDescription;
        _SortOrder = SortOrder;
        _WoundClass = WoundClass;
    }

    public Character getActive(){ return _Active; }
    public Character getAllowFreeText(){ return _AllowFreeText; }
    public String getDescription(){ return _Description; }
    public Integer getID(){ return _ID; }
    public String getReferenceText(){ return _ReferenceText; }
    public String getShortDescription(){ return _ShortDescription; }
    /**
     * SortOrder is carried as given; nothing in this class orders types by it.
     */
    public Integer getSortOrder(){ return _SortOrder; }
    public String getWoundClass(){ return _WoundClass; }

    /** The wound type drop-down shows each type by its description. */
    @Override
    public String toString()
    {
        return _Description;
    }

    /** Ulcer types (pressure, stasis ...) name "ulcer" in their wound class or description. */
    public boolean isUlcer()
    {
        // Either field alone is enough, and a null one is skipped. The test is a case-insensitive
        // substring match: WoundClass "Pressure Ulcer", or a null class with Description "venous
        // ulcer", gives true, as does any word containing ULCER. Both fields null gives false.
        return (_WoundClass != null && _WoundClass.toUpperCase().contains("ULCER"))
               || (_Description != null && _Description.toUpperCase().contains("ULCER"));
    }
}
