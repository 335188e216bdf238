/*
 * Shows a visit's vaccinations as a list and lets the user add, edit, delete or view their
 * history. The constructor builds a VaccinationModel from the episode, agent and visit IDs in the
 * state. createList then fills a ListHolder with one row per entry in the model's cached list. The
 * view reads rows through getListItemCount and getListItemData. Clicks open
 * VaccinationAddEditPresenter, and long clicks offer a delete. createList rebuilds the whole
 * holder after a delete and after an add/edit child ends with Save. Rows are added in cache order,
 * and the click handlers depend on that: they look entries up by row position.
 */
package com.zenlano.pc.business.presenters;

import com.zenlano.android.pc.datasource.VaccinesDataSource;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.VaccinationModel;
import com.zenlano.pc.business.presenters.reports.VaccinationHistoryReportPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.VisitItem;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;

public class VaccinationsPresenter extends PCVisitItemBasePresenter
{
    public static final int LIST                 = 1;
    public static final int EMPTYLIST_MSG        = 2;
    
    public static final int BTN_ADD = 3;
    public static final int BTN_VIEW = 4;
    
    public static final int LIST_ITEM = 5;
    public static final int LIST_ITEM_VACCINE_DATA = 6;

    public static final int MENU_ADD             = 7;
    
    private VaccinationModel _model;
    /**
     * Starts empty so the field is never null; createList replaces it with a new holder rather
     * than clearing it.
     */
    private ListHolder _listHolder = new ListHolder(0);

    public VaccinationsPresenter(final PCState pcstate)
    {
        super(pcstate);        
        
        _model = new VaccinationModel(new VaccinesDataSource(getDataSource()), pcstate.Episode.getEpiID(), 
                pcstate.Agent.getAgentID(), pcstate.Visit.getCsvID() );
        
        // When no view is attached yet, createList only builds the rows, and onCreated applies the
        // empty-list visibility afterwards.
        createList();
    }
    
    @Override
    public void childFinished(final IBasePresenter child)
    {
        if (child instanceof VaccinationAddEditPresenter)
        {
            // Only a Save result from the add/edit child rebuilds the list; any other result
            // leaves the rows as they were.
            if (((VaccinationAddEditPresenter) child).getResultCode() == BasePresenter.ResultCodes.Save.Code)
            {
                createList();
            }
        }
            
    }
    
    private void createList()
    {
        // The adapter is stopped before the holder is replaced and restarted once all rows are in,
        // so the view reloads from the new holder.
        if (_view != null)
            _view.stopAdapter(LIST);
        
        _listHolder = new ListHolder(0);
        for (PatientVaccinationsJoinVaccines v : _model.getVaccineListCache())
        {
            ListHolder r = new ListHolder(LIST_ITEM);
            // Row text joins the two descriptions with " - ", e.g. "A" and "B" give "A - B".
            r.setText(LIST_ITEM_VACCINE_DATA, v.getvacdesc() + " - " + v.getvactdesc());
            
            _listHolder.addChild(r);
        }
        if (_view != null)
        {
            checkForEmptyList();
            _view.startAdapter(LIST);
        }
    }
    
    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        
        checkForEmptyList();
        
        // Set as soon as the screen opens, so closing it reports Save to the parent unless
        // something else changes the code.
        _resultCode = BasePresenter.ResultCodes.Save.Code;
    }    
   
    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);    
    }
    
    private void checkForEmptyList()
    {
        // Exactly one of the empty message and the list is visible at a time.
        if(_listHolder.size() == 0)
        {
            _view.setVisible(EMPTYLIST_MSG, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(LIST, IBaseView.VisibilityType.GONE);
        }
        else
        {
            _view.setVisible(EMPTYLIST_MSG, IBaseView.VisibilityType.GONE);
            _view.setVisible(LIST, IBaseView.VisibilityType.VISIBLE);
        }
    }
    
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        switch (buttonId)
        {
            case BTN_ADD:
                final PatientVaccinationsJoinVaccines pv = new PatientVaccinationsJoinVaccines();
                // Add passes a new blank entry with the flag false; a list click passes an
                // existing cached entry with true.
                _model.setVaccination(pv);
                _view.startView(ViewTypes.VaccinationsAdd, new VaccinationAddEditPresenter(_pcstate, pv, _model, false));
                return true;
            case BTN_VIEW:
                _view.startView(ViewTypes.VaccinationHistoryReport, new VaccinationHistoryReportPresenter(_pcstate));                
                return true;
            default:
                return false;
        }
    }
    
    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return IBasePresenter.CancelQueryBehavior.LEAVE;   // no dirty checking on this one 
    }
    
    @Override
    public int getListItemCount(final int listId)
    {
        return _listHolder.size();
    }

    @Override
    public Object getListItemData(final int listId, final int position)
    {
        return _listHolder.getChild(position);
    }
    @Override
    public void onListItemClick(final int listId, final int position, @SuppressWarnings("unused") final Object item)
    {
        
        // The position indexes the model's cache directly. This holds only because createList adds
        // rows in cache order.
        _model.setVaccination(_model.getVaccineListCache().get(position));
        _view.startView(ViewTypes.VaccinationsAdd, new VaccinationAddEditPresenter(_pcstate, _model.getVaccineListCache().get(position), _model, true));
    
    }

    @Override
    public void onListItemLongClick(final int listId, final int position, @SuppressWarnings("unused") final Object item, @SuppressWarnings("unused") final long id)
    {
        final ResourceString[] arrayStrings = { ResourceString.ACTION_DELETE };
        
        // The only choice offered is Delete; a null result does nothing.
        final ResourceString val = _view.showContextMenu("Vaccine", arrayStrings);
        
        if (val != null)
        {
            switch (val)
            {
                case ACTION_DELETE:
                    _model.removeVaccine(_model.getVaccineListCache().get(position));
                    // Rebuilding after the removal keeps row positions aligned with the cache for
                    // later clicks.
                    createList();
                    break;
                    
            }
        }                
    }

    
    @Override
    public void setVisitItem(final VisitItem visitItem, @SuppressWarnings("unused") final boolean forReports)
    {
        _visitItem = visitItem;        
        // Marks the item complete as soon as it is set, whatever forReports is.
        _visitItemComplete = true;
    }
    

}
