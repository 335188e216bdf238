/*
 * Form runner presenter that keeps the base presenter's behaviour but saves answers through the
 * bereavement saver, built from the inherited database and helper fields.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.delegates.ISaveFormRunnerAnswers;
import com.zenlano.pc.business.formrunner.delegates.SaveAnswersFormBereavement;
import com.zenlano.pc.interfaces.formrunner.FormType;

import java.util.List;

public class BereavementFormRunnerPresenter extends FormRunnerPresenter
{
    BereavementFormRunnerPresenter(PCState pcState, String formName, List<Integer> formInstances, FormType formType, int patientRole)
    {
        super(pcState, formName, formInstances, formType, patientRole);
        // Runs only after the base constructor has finished, so setup sees a fully built
        // presenter.
        setup();
        
    }
    
    @Override
    protected ISaveFormRunnerAnswers createSaveFormRunnerAnswers()
    {
        return new SaveAnswersFormBereavement(_db, _helper);
    }
    
}
