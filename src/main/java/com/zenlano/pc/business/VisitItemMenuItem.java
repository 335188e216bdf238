/*
 * Pairs one visit layout component with a completed flag that starts false and changes only
 * through setCompleted.
 */
package com.zenlano.pc.business;

public class VisitItemMenuItem
{
    private boolean _isCompleted = false;
    public final VisitLayout.VisitComponent VisitComponent;
    
    public VisitItemMenuItem(final VisitLayout.VisitComponent component)
    {
        this.VisitComponent = component;
    }
    
    public void setCompleted(final boolean value)
    {
        this._isCompleted = value;
    }
    
    public boolean isCompleted() 
    {
        return _isCompleted;
    }
}
