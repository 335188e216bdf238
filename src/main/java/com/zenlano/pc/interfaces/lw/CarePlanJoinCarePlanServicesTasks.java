/*
 * Mutable record of ten values: a CPT_ row id, a completion flag, a service id and a note,
 * followed by service details and two description texts. Fields can be set all at once through the
 * constructor or one at a time through setters. Each setter assigns first and then calls
 * updateLWState(), while the constructors skip that call. The two descriptions, CPS_description
 * and CPC_description, are kept apart by prefix and have separate accessors.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CarePlanJoinCarePlanServicesTasks extends LWBase {

    private Integer _CPT_ROWID;
    /**
     * completed is a single Character, and no value is checked here, so any character, or null, is
     * stored as given.
     */
    private Character _completed;
    private Integer _cpserviceid;
    private String _note;
    private String _additionalinstructions;
    private Integer _catid;
    private String _datacode;
    private String _CPS_description;
    private String _CPC_description;
    private String _headertext;


    /**
     * Every field starts null, and setters then fill them one at a time.
     */
    public CarePlanJoinCarePlanServicesTasks()
    {
    }

    /**
     * Takes ten positional arguments in field order. cpsDescription, cpcDescription and headerText
     * are three Strings in a row, so they must be passed in exactly that order or values land in
     * the wrong slot.
     */
    public CarePlanJoinCarePlanServicesTasks(Integer cptRowId, Character completed, Integer cpServiceId, String note, String additionalInstructions, Integer catId, String dataCode, String cpsDescription, String cpcDescription, String headerText)
    {
        _CPT_ROWID = cptRowId; 
        _completed = completed; 
        _cpserviceid = cpServiceId; 
        _note = note; 
        _additionalinstructions = additionalInstructions; 
        _catid = catId; 
        _datacode = dataCode; 
        _CPS_description = cpsDescription; 
        _CPC_description = cpcDescription; 
        _headertext = headerText; 
    }

    public Integer getCPT_ROWID()
    {
        return _CPT_ROWID;
    }

    public void setCPT_ROWID(Integer cptRowId)
    {
        _CPT_ROWID = cptRowId;
        updateLWState();
    }

    public Character getcompleted()
    {
        return _completed;
    }

    /**
     * The flag is stored before updateLWState() is called, matching every other setter in this
     * class.
     */
    public void setcompleted(Character completed)
    {
        _completed = completed;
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

    public String getnote()
    {
        return _note;
    }

    public void setnote(String note)
    {
        _note = note;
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

    public String getCPS_description()
    {
        return _CPS_description;
    }

    public void setCPS_description(String cpsDescription)
    {
        _CPS_description = cpsDescription;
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

    public void setheadertext(String headerText)
    {
        _headertext = headerText;
        updateLWState();
    }

}
