/*
 * Scores one rule. getScore returns 0 unless IsTriggered holds, and otherwise picks one of four
 * scores by the column number given to the constructor. The hasDiagnosticGroup helpers let a
 * trigger test compare raw integer codes with a DiagnosticGroup's value.
 */
package com.zenlano.pc.business.grouper;

public abstract class AbstractRule
{
    /**
     * Column selector read by getScore's switch; only 1 to 4 pick a score.
     */
    public int _groupType;
    public int _earlyLow;
    public int _earlyHigh;
    public int _lateLow;
    public int _lateHigh;

    public AbstractRule(int column, int earlyLow, int earlyHigh, int lateLow, int lateHigh)
    {
        this._groupType = column;
        this._earlyLow  = earlyLow;
        this._earlyHigh = earlyHigh;
        this._lateLow   = lateLow;
        this._lateHigh  = lateHigh;
    }

    protected boolean hasDiagnosticGroup(int[] diagnosticGroups, DiagnosticGroup desiredGroup)                
    {
        // A null array means no match, not an error.
        if (diagnosticGroups == null)
            return false;
                
        for (int idx = 0; idx < diagnosticGroups.length; idx++)
        {
            if (diagnosticGroups[idx] == desiredGroup.value)
            {
                return true;
            }
        }

        return false;
    }

    protected boolean hasDiagnosticGroup(int diagnosticGroup, DiagnosticGroup desiredGroup)    
    {      
        return (diagnosticGroup == desiredGroup.value);
    }

    public int getScore()
    {
        if (!IsTriggered())
            return 0;
            
        // Example: a rule built with column 3 and lateLow 5 returns 5; column 0 or 7 returns 0.
        switch (_groupType)
        {
            case 1:
                return (this._earlyLow);
            case 2:
                return (this._earlyHigh);
            case 3:
                return (this._lateLow);
            case 4:
                return (this._lateHigh);
            default:
                return (0);
        }
    }

    protected boolean IsTriggered()
    {
        // The base test is always false, so a rule that does not override it always scores 0.
        return false;
    }
}
