/*
 * Read-only record of eight values filled by its single constructor; with no no-arg constructor
 * and no setters, an instance holds exactly what it was built with.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanServices extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private String _additionalinstructions;
    /**
     * id and ROWID are two distinct Integer values: getid returns the former and getROWID the
     * latter.
     */
    private Integer _catid;
    private String _datacode;
    private String _description;
    private Integer _id;
    private Integer _sortorder;

    /**
     * Argument order follows field order. additionalInstructions, dataCode and description are
     * Strings separated only by catId, so a swap among them compiles but stores values in the
     * wrong fields.
     */
    public CarePlanServices(Integer rowId, Character active, String additionalInstructions, Integer catId, String dataCode, String description, Integer id, Integer sortOrder)
    {
        _ROWID = rowId; 
        _active = active; 
        _additionalinstructions = additionalInstructions; 
        _catid = catId; 
        _datacode = dataCode; 
        _description = description; 
        _id = id; 
        _sortorder = sortOrder; 
    }

    public Integer getROWID()
    {
        return _ROWID;
    }

    public Character getactive()
    {
        return _active;
    }

    public String getadditionalinstructions()
    {
        return _additionalinstructions;
    }

    public Integer getcatid()
    {
        return _catid;
    }

    public String getdatacode()
    {
        return _datacode;
    }

    public String getdescription()
    {
        return _description;
    }

    public Integer getid()
    {
        return _id;
    }

    public Integer getsortorder()
    {
        return _sortorder;
    }

}
