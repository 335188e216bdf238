/*
 * Base for rules whose score counts, and whose IsTriggered is true, only while the package-visible
 * _score is above zero.
 */
package com.zenlano.pc.business.grouper.PDGM;

public abstract class BasePDGMRule
{
    int _score = 0;

    public boolean IsTriggered()
    {
        return _score > 0;
    }
    public int getScore()
    {
        if (IsTriggered())
            return _score;
        else
            return 0;
    }
    protected abstract void calcScore();

}
