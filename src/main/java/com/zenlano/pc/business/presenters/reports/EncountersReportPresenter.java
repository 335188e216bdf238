/*
 * Shows the hospice encounters report for the current episode. EncountersModel builds the content
 * from the episode id, the patient's "last, first" name and the agent's name with signature title,
 * and the content is wrapped in a GenericHtmlPage.
 */
package com.zenlano.pc.business.presenters.reports;

import com.zenlano.android.pc.datasource.EncountersDataSource;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCWebBasePresenter;

public class EncountersReportPresenter extends PCWebBasePresenter
{
    EncountersModel _model = new EncountersModel(new EncountersDataSource(_db));

    public EncountersReportPresenter(PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);
        showReport();
    }

    private void showReport()
    {
        // The content is built only when no page exists yet. Returning to the report re-shows the
        // page already built, without querying again.
        if(getCurrentPage() == null)
            start(new GenericHtmlPage(_pcstate, getReportContent()));
        else
            goToCurrentPage();
    }

    private String getReportContent()
    {
        // The patient name is formatted as last name, comma, space, first name to match what the
        // model expects.
        return _model.buildEncountersHtmlReportContent(_pcstate.Episode.getEpiID(),
                String.format("%s, %s", _pcstate.Patient.getlastName(), _pcstate.Patient.getfirstName()), _pcstate.Agent.getAgentNameWithSignatureTitle());
    }
}
