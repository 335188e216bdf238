/*
 * Shows a header: the title passed to the constructor is written into the TITLE field when the
 * view is created.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class POCFutureInGHeaderForTreatmentCodesPresenter extends PCBasePresenter {
    public static final int TITLE			= 101;
    
    String _title;
    
    public POCFutureInGHeaderForTreatmentCodesPresenter(String title) {
        _title = title;
    }

    @Override
    protected void onCreated(IBaseView view) {
        _view.setText(TITLE, _title);
    }

}
