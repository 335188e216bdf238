/*
 * Thin subclass of PCWebBasePresenter that passes the PCState to the base constructor and adds no
 * behaviour.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

public class WoundGuyBasePresenter extends PCWebBasePresenter{
    public WoundGuyBasePresenter(PCState pcstate){
        super(pcstate);
    }
}
