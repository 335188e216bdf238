/*
 * Mutable record that carries nine values and is built either empty, through the no-arg
 * constructor, or complete, through the nine-argument one. Each setter stores its value and then
 * calls updateLWState(), while neither constructor makes that call. The CLIAT_ and CLIATSC_
 * prefixes keep two separate ROWID values and two separate testid values side by side, so code
 * reading a test id must pick the right getter.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CLIATestsJoinCLIATestServiceCodes extends LWBase {

    private Integer _CLIAT_ROWID;
    private Character _active;
    private Integer _maxqty;
    private Integer _minqty;
    private Integer _CLIAT_testid;
    private String _testname;
    private Integer _CLIATSC_ROWID;
    private Integer _svccode;
    private Integer _CLIATSC_testid;


    /**
     * Leaves every field null until setters run, and each of those set calls then goes through
     * updateLWState().
     */
    public CLIATestsJoinCLIATestServiceCodes()
    {
    }

    /**
     * Takes nine positional arguments in field order. Seven of them are Integer, so swapping two,
     * such as cliatTestId and cliatscTestId, still compiles.
     */
    public CLIATestsJoinCLIATestServiceCodes(Integer cliatRowId, Character active, Integer maxQty, Integer minQty, Integer cliatTestId, String testName, Integer cliatscRowId, Integer svcCode, Integer cliatscTestId)
    {
        _CLIAT_ROWID = cliatRowId; 
        _active = active; 
        _maxqty = maxQty; 
        _minqty = minQty; 
        _CLIAT_testid = cliatTestId; 
        _testname = testName; 
        _CLIATSC_ROWID = cliatscRowId; 
        _svccode = svcCode; 
        _CLIATSC_testid = cliatscTestId; 
    }

    public Integer getCLIAT_ROWID()
    {
        return _CLIAT_ROWID;
    }

    /**
     * The field is written before updateLWState() is called, so it already holds the new value at
     * that point; every setter here keeps the same order.
     */
    public void setCLIAT_ROWID(Integer cliatRowId)
    {
        _CLIAT_ROWID = cliatRowId;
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

    public Integer getmaxqty()
    {
        return _maxqty;
    }

    public void setmaxqty(Integer maxQty)
    {
        _maxqty = maxQty;
        updateLWState();
    }

    public Integer getminqty()
    {
        return _minqty;
    }

    public void setminqty(Integer minQty)
    {
        _minqty = minQty;
        updateLWState();
    }

    public Integer getCLIAT_testid()
    {
        return _CLIAT_testid;
    }

    public void setCLIAT_testid(Integer cliatTestId)
    {
        _CLIAT_testid = cliatTestId;
        updateLWState();
    }

    public String gettestname()
    {
        return _testname;
    }

    public void settestname(String testName)
    {
        _testname = testName;
        updateLWState();
    }

    public Integer getCLIATSC_ROWID()
    {
        return _CLIATSC_ROWID;
    }

    public void setCLIATSC_ROWID(Integer cliatscRowId)
    {
        _CLIATSC_ROWID = cliatscRowId;
        updateLWState();
    }

    public Integer getsvccode()
    {
        return _svccode;
    }

    public void setsvccode(Integer svcCode)
    {
        _svccode = svcCode;
        updateLWState();
    }

    public Integer getCLIATSC_testid()
    {
        return _CLIATSC_testid;
    }

    public void setCLIATSC_testid(Integer cliatscTestId)
    {
        _CLIATSC_testid = cliatscTestId;
        updateLWState();
    }

}
