package com.zenlano.pc.interfaces.lw;

/**
 * A supply type (SupplyTypes ID and description) ordered for an episode.
 */
public class SupplyInfoTypes
{
    private final String _description;
    private final Integer _supplyTypeID;

    public SupplyInfoTypes(String description, Integer supplyTypeID)
    {
        _description = description;
        _supplyTypeID = supplyTypeID;
    }

    public String getDescription(){ return _description; }
    public Integer getSupplyTypeID(){ return _supplyTypeID; }
}
