/*
 * Immutable holder for six values: the constructor takes all of them at once and only getters
 * follow, so nothing changes after construction.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

public class CLIATests extends LWBase {

    private Integer _ROWID;
    private Character _active;
    private Integer _maxqty;
    private Integer _minqty;
    private Integer _testid;
    private String _testname;

    /**
     * Arguments are stored positionally in the order listed. maxQty comes before minQty, and
     * neither is checked, so no range between them is enforced here.
     */
    public CLIATests(Integer rowId, Character active, Integer maxQty, Integer minQty, Integer testId, String testName)
    {
        _ROWID = rowId; 
        _active = active; 
        _maxqty = maxQty; 
        _minqty = minQty; 
        _testid = testId; 
        _testname = testName; 
    }

    public Integer getROWID()
    {
        return _ROWID;
    }

    public Character getactive()
    {
        return _active;
    }

    public Integer getmaxqty()
    {
        return _maxqty;
    }

    public Integer getminqty()
    {
        return _minqty;
    }

    public Integer gettestid()
    {
        return _testid;
    }

    public String gettestname()
    {
        return _testname;
    }

}
