/*
 * Holds one AgentDashboard row of three string values and a variable. Each setter stores its field
 * and then calls updateLWState() from LWBase; the getters only read.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;

/**
 * Maps to the AgentDashboard table.
 */
public class AgentDashboard extends LWBase
{
    private String _value1;
    private String _value2;
    private String _value3;
    private String _variable;

    public AgentDashboard()
    {
    }

    /**
     * Fills all four fields directly, without calling updateLWState().
     */
    public AgentDashboard(String value1, String value2, String value3, String variable)
    {
        _value1 = value1;
        _value2 = value2;
        _value3 = value3;
        _variable = variable;
    }

    public String getValue1(){ return _value1; }
    /**
     * Setter names use a lowercase field part (setvalue1, setvariable) while the getters are
     * getValue1 and getvariable, so JavaBeans-style lookups do not pair them.
     */
    public void setvalue1(String value1)
    {
        _value1 = value1;
        updateLWState();
    }
    public String getValue2(){ return _value2; }
    public void setvalue2(String value2)
    {
        _value2 = value2;
        updateLWState();
    }
    public String getValue3(){ return _value3; }
    public void setvalue3(String value3)
    {
        _value3 = value3;
        updateLWState();
    }
    public String getvariable(){ return _variable; }
    public void setvariable(String variable)
    {
        _variable = variable;
        updateLWState();
    }
}
