/*
 * Mutable record of eleven values. The first eight repeat the CarePlanServices field set, with its
 * row id prefixed CPS_, and the last three carry a CPSM_ row id plus cpsid and scid. Each setter
 * assigns and then calls updateLWState(), while the constructors assign directly. Only the two row
 * ids carry prefixes, so description, id and sortorder keep their unprefixed names.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanServicesJoinMapping extends LWBase {

    private Integer _CPS_ROWID;
    private Character _active;
    private String _additionalinstructions;
    private Integer _catid;
    private String _datacode;
    private String _description;
    private Integer _id;
    private Integer _sortorder;
    private Integer _CPSM_ROWID;
    /**
     * _cpsid and _id are set independently, and nothing here checks that they agree, so each keeps
     * whatever was passed.
     */
    private Integer _cpsid;
    private Integer _scid;

    /**
     * Leaves all eleven fields null so they can be filled one setter at a time.
     */
    public CarePlanServicesJoinMapping()
    {
    }

    /**
     * Eleven positional arguments in field order. The first eight match the CarePlanServices
     * constructor order and the last three match the CarePlanServicesMapping order, so one row of
     * each can be combined by passing their getters in sequence.
     */
    public CarePlanServicesJoinMapping(Integer cpsRowId, Character active, String additionalInstructions, Integer catId, String dataCode, String description, Integer id, Integer sortOrder, Integer cpsmRowId, Integer cpsId, Integer scId)
    {
        _CPS_ROWID = cpsRowId; 
        _active = active; 
        _additionalinstructions = additionalInstructions; 
        _catid = catId; 
        _datacode = dataCode; 
        _description = description; 
        _id = id; 
        _sortorder = sortOrder; 
        _CPSM_ROWID = cpsmRowId; 
        _cpsid = cpsId; 
        _scid = scId; 
    }

    public Integer getCPS_ROWID()
    {
        return _CPS_ROWID;
    }

    public void setCPS_ROWID(Integer cpsRowId)
    {
        _CPS_ROWID = cpsRowId;
        updateLWState();
    }

    public Character getactive()
    {
        return _active;
    }

    public void setactive(Character active)
    {
        _active = active;
        updateLWState();
    }

    public String getadditionalinstructions()
    {
        return _additionalinstructions;
    }

    public void setadditionalinstructions(String additionalInstructions)
    {
        _additionalinstructions = additionalInstructions;
        updateLWState();
    }

    public Integer getcatid()
    {
        return _catid;
    }

    public void setcatid(Integer catId)
    {
        _catid = catId;
        updateLWState();
    }

    public String getdatacode()
    {
        return _datacode;
    }

    public void setdatacode(String dataCode)
    {
        _datacode = dataCode;
        updateLWState();
    }

    public String getdescription()
    {
        return _description;
    }

    public void setdescription(String description)
    {
        _description = description;
        updateLWState();
    }

    public Integer getid()
    {
        return _id;
    }

    public void setid(Integer id)
    {
        _id = id;
        updateLWState();
    }

    public Integer getsortorder()
    {
        return _sortorder;
    }

    public void setsortorder(Integer sortOrder)
    {
        _sortorder = sortOrder;
        updateLWState();
    }

    public Integer getCPSM_ROWID()
    {
        return _CPSM_ROWID;
    }

    public void setCPSM_ROWID(Integer cpsmRowId)
    {
        _CPSM_ROWID = cpsmRowId;
        updateLWState();
    }

    public Integer getcpsid()
    {
        return _cpsid;
    }

    public void setcpsid(Integer cpsId)
    {
        _cpsid = cpsId;
        updateLWState();
    }

    public Integer getscid()
    {
        return _scid;
    }

    /**
     * Like every setter here, it writes the field before calling updateLWState().
     */
    public void setscid(Integer scId)
    {
        _scid = scId;
        updateLWState();
    }

}
