package com.zenlano.pc.interfaces.lw;

/**
 * One ID/description row of any lookup table read by PCLookupTableQuery.
 */
public class PCLookupTable
{
    private int _ID;
    private String _Description;

    public int getID(){ return _ID; }
    public void setID(int ID){ _ID = ID; }
    public String getDescription(){ return _Description; }
    public void setDescription(String description){ _Description = description; }
}
