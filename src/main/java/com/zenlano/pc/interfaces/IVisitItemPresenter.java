package com.zenlano.pc.interfaces;

/**
 * A presenter opened for a visit checklist item.
 */
public interface IVisitItemPresenter
{
    public void setVisitItem(VisitItem item, boolean complete);

    public boolean isVisitItemComplete();
}
