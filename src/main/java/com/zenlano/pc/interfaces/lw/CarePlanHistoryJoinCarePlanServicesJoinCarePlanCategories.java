/*
 * Mutable record of nineteen values, some grouped under three prefixes. CPH_ marks one row id;
 * CPS_ marks one set of row id, active, description, id and sortorder values; CPC_ marks a second
 * such set. Unprefixed fields occur only once, while same-named values such as active or
 * description appear under two prefixes and have separate getters and setters. Each setter assigns
 * and then calls updateLWState(); neither constructor does.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories extends LWBase {

    private Integer _CPH_ROWID;
    private Integer _cpserviceid;
    private String _details;
    private Integer _epiid;
    private String _frequency;
    private Integer _CPS_ROWID;
    /**
     * _CPS_active and _CPC_active are independent, and setting one leaves the other unchanged, so
     * code must choose the getter for the group it means.
     */
    private Character _CPS_active;
    private String _additionalinstructions;
    private Integer _catid;
    private String _datacode;
    private String _CPS_description;
    /**
     * _CPS_id and _CPC_id coexist with _cpserviceid and _catid, and nothing here ties one to
     * another, so a mismatched pair is stored as given.
     */
    private Integer _CPS_id;
    private Integer _CPS_sortorder;
    private Integer _CPC_ROWID;
    private Character _CPC_active;
    private String _CPC_description;
    private String _headertext;
    private Integer _CPC_id;
    private Integer _CPC_sortorder;

    /**
     * Leaves all nineteen fields null. Filling them takes one setter call per field, each followed
     * by updateLWState().
     */
    public CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories()
    {
    }

    /**
     * Nineteen positional arguments follow field order: the first five run from cphRowId to
     * frequency, the next eight from cpsRowId to cpsSortOrder, and the last six from cpcRowId to
     * cpcSortOrder. Several neighbours share a type; for example, cpcDescription and headerText
     * are both String, so a swapped pair compiles and lands in the wrong field.
     */
    public CarePlanHistoryJoinCarePlanServicesJoinCarePlanCategories(Integer cphRowId, Integer cpServiceId, String details, Integer epiId, String frequency, Integer cpsRowId, Character cpsActive, String additionalInstructions, Integer catId, String dataCode, String cpsDescription, Integer cpsId, Integer cpsSortOrder, Integer cpcRowId, Character cpcActive, String cpcDescription, String headerText, Integer cpcId, Integer cpcSortOrder)
    {
        _CPH_ROWID = cphRowId; 
        _cpserviceid = cpServiceId; 
        _details = details; 
        _epiid = epiId; 
        _frequency = frequency; 
        _CPS_ROWID = cpsRowId; 
        _CPS_active = cpsActive; 
        _additionalinstructions = additionalInstructions; 
        _catid = catId; 
        _datacode = dataCode; 
        _CPS_description = cpsDescription; 
        _CPS_id = cpsId; 
        _CPS_sortorder = cpsSortOrder; 
        _CPC_ROWID = cpcRowId; 
        _CPC_active = cpcActive; 
        _CPC_description = cpcDescription; 
        _headertext = headerText; 
        _CPC_id = cpcId; 
        _CPC_sortorder = cpcSortOrder; 
    }

    public Integer getCPH_ROWID()
    {
        return _CPH_ROWID;
    }

    /**
     * The field already holds the new value when updateLWState() is called, and each of the
     * nineteen setters keeps this order.
     */
    public void setCPH_ROWID(Integer cphRowId)
    {
        _CPH_ROWID = cphRowId;
        updateLWState();
    }

    public Integer getcpserviceid()
    {
        return _cpserviceid;
    }

    public void setcpserviceid(Integer cpServiceId)
    {
        _cpserviceid = cpServiceId;
        updateLWState();
    }

    public String getdetails()
    {
        return _details;
    }

    public void setdetails(String details)
    {
        _details = details;
        updateLWState();
    }

    public Integer getepiid()
    {
        return _epiid;
    }

    public void setepiid(Integer epiId)
    {
        _epiid = epiId;
        updateLWState();
    }

    public String getfrequency()
    {
        return _frequency;
    }

    public void setfrequency(String frequency)
    {
        _frequency = frequency;
        updateLWState();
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

    public Character getCPS_active()
    {
        return _CPS_active;
    }

    public void setCPS_active(Character cpsActive)
    {
        _CPS_active = cpsActive;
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

    /**
     * catid is stored independently of _CPC_id, so updating one does not update the other.
     */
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

    public String getCPS_description()
    {
        return _CPS_description;
    }

    public void setCPS_description(String cpsDescription)
    {
        _CPS_description = cpsDescription;
        updateLWState();
    }

    public Integer getCPS_id()
    {
        return _CPS_id;
    }

    public void setCPS_id(Integer cpsId)
    {
        _CPS_id = cpsId;
        updateLWState();
    }

    public Integer getCPS_sortorder()
    {
        return _CPS_sortorder;
    }

    public void setCPS_sortorder(Integer cpsSortOrder)
    {
        _CPS_sortorder = cpsSortOrder;
        updateLWState();
    }

    public Integer getCPC_ROWID()
    {
        return _CPC_ROWID;
    }

    public void setCPC_ROWID(Integer cpcRowId)
    {
        _CPC_ROWID = cpcRowId;
        updateLWState();
    }

    public Character getCPC_active()
    {
        return _CPC_active;
    }

    public void setCPC_active(Character cpcActive)
    {
        _CPC_active = cpcActive;
        updateLWState();
    }

    public String getCPC_description()
    {
        return _CPC_description;
    }

    public void setCPC_description(String cpcDescription)
    {
        _CPC_description = cpcDescription;
        updateLWState();
    }

    public String getheadertext()
    {
        return _headertext;
    }

    /**
     * headertext has no prefix because it occurs once, yet in constructor order it sits among the
     * CPC_ values, right after cpcDescription.
     */
    public void setheadertext(String headerText)
    {
        _headertext = headerText;
        updateLWState();
    }

    public Integer getCPC_id()
    {
        return _CPC_id;
    }

    public void setCPC_id(Integer cpcId)
    {
        _CPC_id = cpcId;
        updateLWState();
    }

    public Integer getCPC_sortorder()
    {
        return _CPC_sortorder;
    }

    public void setCPC_sortorder(Integer cpcSortOrder)
    {
        _CPC_sortorder = cpcSortOrder;
        updateLWState();
    }

}
