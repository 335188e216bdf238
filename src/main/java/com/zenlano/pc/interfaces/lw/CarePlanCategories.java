/*
 * Read-only record of six category values. The no-arg constructor leaves all fields null and the
 * full constructor sets them; there are no setters, so the values never change after construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanCategories extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private String _description;
    private String _headertext;
    private Integer _id;
    private Integer _sortorder;

    public CarePlanCategories()
    {
    }

    /**
     * description and headerText are both String and sit next to each other, so passing them in
     * the wrong order compiles without complaint.
     */
    public CarePlanCategories(Integer rowId, Character active, String description, String headerText, Integer id, Integer sortOrder)
    {
        _ROWID = rowId; 
        _active = active; 
        _description = description; 
        _headertext = headerText; 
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

    public String getdescription()
    {
        return _description;
    }

    public String getheadertext()
    {
        return _headertext;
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
