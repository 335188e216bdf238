/*
 * Holds the visit item a presenter works on and whether it is complete; setVisitItem sets both
 * values together, setVisitItemComplete changes only the flag, and isVisitItemComplete reports it.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.IVisitItemPresenter;
import com.zenlano.pc.interfaces.VisitItem;

/**
 * Base presenter (controller) for visit items
 *
 */
public class PCVisitItemBasePresenter
    extends PCBasePresenter
    implements IVisitItemPresenter
{
    protected VisitItem _visitItem;
    /**
     * Stays false until setVisitItem or setVisitItemComplete sets it.
     */
    protected boolean   _visitItemComplete = false;

    public PCVisitItemBasePresenter(PCState pcstate){
        super(pcstate);

    }

    protected void setVisitItemComplete(boolean visitItemComplete){
        _visitItemComplete = visitItemComplete;
    }

    /**
     * Returns false at this level; subclasses can override it.
     */
    protected boolean canRandomlyAnswer(){
        return false;
    }
    @Override
    public void setVisitItem(VisitItem visitItem, boolean visitItemComplete) {
        _visitItem = visitItem;
        _visitItemComplete = visitItemComplete;
    }

    @Override
    public boolean isVisitItemComplete() {
        return _visitItemComplete;
    }

}
