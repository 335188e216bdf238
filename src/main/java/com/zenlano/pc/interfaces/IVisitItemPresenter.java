package com.zenlano.pc.interfaces;

import com.zenlano.interfaces.IBasePresenter;

/**
 * A presenter opened for a visit checklist item.
 */
public interface IVisitItemPresenter extends IBasePresenter
{
    public void setVisitItem(VisitItem item, boolean complete);

    public boolean isVisitItemComplete();
}
