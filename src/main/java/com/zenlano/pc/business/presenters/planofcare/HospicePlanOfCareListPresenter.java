/*
 * Builds a flat list of plan-of-care rows in the constructor, before any view exists, and serves
 * it to a list adapter. The pathway comes from the visit's service code and the episode's service
 * line. Each nursing diagnosis row is followed by its interventions and then its goals, all loaded
 * for the same episode and pathway. Going back marks the visit item complete with a Save result.
 */
package com.zenlano.pc.business.presenters.planofcare;

import com.zenlano.android.pc.db.query.PathwaysQuery;
import com.zenlano.android.pc.db.query.PatientPlanOfCareQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.interfaces.lw.PatientPlanOfCare;

import java.util.ArrayList;
import java.util.List;

/**
 * Hospice plan-of-care review: the episode's nursing diagnoses for the visit's pathway, each
 * followed by its interventions and goals. Leaving the screen marks the review done.
 */
public class HospicePlanOfCareListPresenter extends PCVisitItemBasePresenter
{
    public static final int POC_LIST = 1;
    public static final int POC_EMPTY_TEXT = 2;

    public static final int POC_ITEM_LAYOUT = 10;
    public static final int POC_ITEM_TYPE = 11;
    public static final int POC_ITEM_DESCRIPTION = 12;

    /**
     * Labels shown in the type column of each row.
     */
    private static final String NDP = "Problem";
    private static final String INTERVENTION = "Intervention";
    private static final String GOAL = "Goal";

    /**
     * Rows in display order; _types holds the kind of each row.
     */
    private final List<PatientPlanOfCare> _rows = new ArrayList<PatientPlanOfCare>();
    /**
     * Kept the same length as _rows by add, which appends to both; getListItemData reads both
     * lists at the same position.
     */
    private final List<String> _types = new ArrayList<String>();

    public HospicePlanOfCareListPresenter(PCState pcState)
    {
        super(pcState);

        loadPlanOfCare();
    }

    private void loadPlanOfCare()
    {
        final int epiid = _pcstate.Episode.getEpiID();
        final int pathwayID = new PathwaysQuery(_db).getPathwayID(_pcstate.Visit.getServiceCodeID(), _pcstate.Episode.getServiceLineID());
        final PatientPlanOfCareQuery q = new PatientPlanOfCareQuery(_db);

        // Each diagnosis comes first, then all its interventions, then all its goals, before the
        // next diagnosis; a diagnosis with two interventions and one goal fills four rows.
        for (PatientPlanOfCare ndp : q.loadNDPByEpiid(epiid, pathwayID))
        {
            add(NDP, ndp);
            for (PatientPlanOfCare intervention : q.loadInterventions(epiid, pathwayID, ndp.getndpid()))
                add(INTERVENTION, intervention);
            for (PatientPlanOfCare goal : q.loadGoals(epiid, pathwayID, ndp.getndpid()))
                add(GOAL, goal);
        }
    }

    private void add(String type, PatientPlanOfCare row)
    {
        _types.add(type);
        _rows.add(row);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // An empty list shows the fixed message; otherwise the text is blanked.
        _view.setText(POC_EMPTY_TEXT, _rows.isEmpty() ? "No plan of care found for this episode." : "");
    }

    @Override
    public void onBackRequested()
    {
        // Completion and the Save code are set before the base handling runs.
        setVisitItemComplete(true);
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        super.onBackRequested();
    }

    /** Adapter interface methods */

    @Override
    public int getListItemCount(int adapterView)
    {
        return _rows.size();
    }

    @Override
    public Object getListItemData(int adapterView, int position)
    {
        final ListHolder row = new ListHolder(POC_ITEM_LAYOUT);
        row.setText(POC_ITEM_TYPE, _types.get(position));
        row.setText(POC_ITEM_DESCRIPTION, _rows.get(position).getDescription());
        return row;
    }
}
