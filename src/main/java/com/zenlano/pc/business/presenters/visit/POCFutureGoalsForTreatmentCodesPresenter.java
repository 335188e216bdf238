/*
 * Shows a single goal: once the view is created it writes a fixed "Goal:" label into GOALLABEL and
 * the text given to the constructor into GOALS.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class POCFutureGoalsForTreatmentCodesPresenter extends PCBasePresenter {

    public static final int GOALLABEL			= 104;
    public static final int GOALS			= 105;

    
    String _goals;
    
    public POCFutureGoalsForTreatmentCodesPresenter(String goals) {
        _goals = goals;
    }

    @Override
    protected void onCreated(IBaseView view) {
        _view.setText(GOALLABEL, "Goal:");    

        _view.setText(GOALS, _goals);
    }

}
