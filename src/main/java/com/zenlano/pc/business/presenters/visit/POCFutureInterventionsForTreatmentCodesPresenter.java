/*
 * Shows interventions: the visits text and the interventions text passed to the constructor are
 * stored as given and written unchanged into the INTERVENTIONVISITS and INTERVENTIONS fields when
 * the view is created.
 */
package com.zenlano.pc.business.presenters.visit;

import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.presenters.PCBasePresenter;

public class POCFutureInterventionsForTreatmentCodesPresenter extends PCBasePresenter {
    public static final int INTERVENTIONVISITS			= 102;
    public static final int INTERVENTIONS			= 103;
    
    String _interventionVisits;
    String _interventions;
    
    public POCFutureInterventionsForTreatmentCodesPresenter(String interventionVisits, String interventions, String start) {
        _interventionVisits = interventionVisits;
        _interventions      = interventions;
    }

    @Override
    protected void onCreated(IBaseView view) {
        _view.setText(INTERVENTIONVISITS, _interventionVisits);    
        _view.setText(INTERVENTIONS,      _interventions);
    }

}
