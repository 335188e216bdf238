/*
 * Plain value holder, not an LWBase type, that pairs a DiagID with comorbidity subchapter and
 * grouping text. The constructor sets all values once and there are no setters.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.Utilities;

public class ComorbidityGrouping
{
    private Integer _ROWID;
    private Integer _DiagID;
    private String _ComorbiditySubchapter;
    private String _ComorbidityGrouping;

    public ComorbidityGrouping(Integer ROWID
                       , Integer diagID
                       , String Comorbiditysubchapter
                       , String ComorbidityGrouping)
    {
        _ROWID = ROWID;
        _DiagID = diagID;
        _ComorbiditySubchapter = Comorbiditysubchapter;
        _ComorbidityGrouping = ComorbidityGrouping;
    }
    
    public Integer getROWID(){return _ROWID;}
    public Integer get_DiagID(){return _DiagID;}
    public String get_ComorbiditySubchapter(){return _ComorbiditySubchapter;}
    public String get_ComorbidityGrouping(){return _ComorbidityGrouping;}
    /**
     * Only the space character is removed, and upper-casing uses the default locale. "Heart
     * Failure" becomes "HEARTFAILURE" and " a b " becomes "AB"; tabs are kept.
     */
    public String get_FormattedComorbidityGrouping()
    {
    	//Upper case and remove all spaces; empty string when there is no grouping
        return (!Utilities.isNullOrEmpty(_ComorbidityGrouping) ? _ComorbidityGrouping.toUpperCase().replace(" ", "") : "");
    }
}
