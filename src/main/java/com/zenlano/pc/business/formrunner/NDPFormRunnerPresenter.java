/*
 * Runs an NDP form and, once the form is finished, records the chosen pathway for the current
 * visit's CSV ID before the base finish. setPathway is expected to be called before finish runs.
 */
package com.zenlano.pc.business.formrunner;

import com.zenlano.android.pc.db.query.PatientPathwaysQuery;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.interfaces.formrunner.FormType;
import com.zenlano.pc.interfaces.lw.Pathways;

import java.util.List;

public class NDPFormRunnerPresenter extends FormRunnerPresenter
{
    private Pathways _pathway = null;
	
    NDPFormRunnerPresenter(PCState state, String screenid, List<Integer> questionPath)
    {	
        super(state, screenid, questionPath, FormType.NDP,0);
        setup();
    }

    @Override
    protected void finish() 
    {
        // The pathway is written only when the form is complete; unfinished forms go straight to
        // the base finish.
        if ( isCurrentFormFinished() )
        {
            PatientPathwaysQuery ppq = new PatientPathwaysQuery(_db);
            ppq.setPathway(_pcstate.Visit.getCsvID(), _pathway.getPathwayID());
        }
        super.finish();
    }
    
    public void setPathway(final Pathways pathway)
    {
    	_pathway = pathway;
    }
}
