/*
 * Lets the user search the medication table by text, or load the current episode's medications,
 * and shows the matches as id/name items. onSearchButton runs the text query. When nothing
 * matches, it either shows a message or, during a visit with the auxiliary toggle off, opens the
 * unlisted-name prompt. A saved name from that prompt returns through childFinished and is
 * rejected if it already exists. The caller reads the chosen item through getNewMed and getID,
 * whether it was picked with onSelectListItem or typed as a new unlisted name.
 */
package com.zenlano.pc.business.presenters.search;

import com.zenlano.android.pc.db.query.MedicationsQuery;
import com.zenlano.android.pc.db.query.MedsSearchQuery;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Medications;

import java.util.ArrayList;
import java.util.List;

/**
 * Driver class for the medications search view, which is a non-FDB search interface.
 */
public class NonFDBSearchPresenter extends BaseSearchPresenter
{
    private List<MedsSearchDrugItem> _drugList = new ArrayList<MedsSearchDrugItem>();
    /**
     * Starts as an empty item so getNewMed and getID can be called before anything is chosen.
     */
    private MedsSearchDrugItem _selectedDrugItem = new MedsSearchDrugItem();

    public NonFDBSearchPresenter(final PCState pcstate)
    {
        super(pcstate);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        // Clears the search text each time the view is created.
        setSearchFilter("");
    }

    @Override
    public void onSeekBarProgressChanged(int id, int progress, boolean fromUser)
    {
        super.onSeekBarProgressChanged(id, progress, fromUser);
    }
    
    private boolean isAnOutOfVisitFeature()
    {    
        return !_pcstate.isInVisit();
    }

    @Override
    protected void onSearchButton()
    {
        String text = getFilter();

        List<Medications> list = MedicationsQuery.getBySearch(_db, text);
        // A null result and an empty list are treated the same: both count as no match.
        if (null != list && !list.isEmpty())
        {
            fillList(list);
        }
        else
        {
            // With the auxiliary toggle on, a miss only shows a message; no unlisted entry is
            // offered.
            if (getAuxButton())
            {
                _view.showMessageBox("Could not find that medication in the database");
            }
            else
            {
                // out of visit, unlisted meds can't be added
                if (isAnOutOfVisitFeature())
                {
                    _view.showMessageBox("Could not find that medication in the database");
                }
                else
                {
                    // offer the option to add an unlisted med
                    _view.startView(ViewTypes.MedicationsUnlisted,
                            new MedicationsUnlistedSearchPresenter(_pcstate, text));
                }
            }
        }
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        MedicationsUnlistedSearchPresenter presenter = (MedicationsUnlistedSearchPresenter) child;

        // Anything other than a Save result, such as a cancel, returns without changing the
        // selection or closing.
        if (null == presenter || presenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
            return;
        
        String text = presenter.getDrugName();
        
        int episodeId = _pcstate.Episode.getEpiID();
        // A name is rejected if it already exists as an unlisted medication in this episode or as
        // a listed medication, so the same drug cannot be added twice.
        if (PatientMedsQuery.unlistedMedExists(_db, episodeId, text) ||
                MedicationsQuery.medExists(_db, text))
        {
            String msg = String.format("The medication name, '%s', already exists.",text);
            _view.showMessageBox(msg);
        }
        else
        {
            _selectedDrugItem.name = text;
            // An id of -1 marks the selection as a new unlisted name rather than a row from the
            // medication table.
            _selectedDrugItem.id = -1;
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }

    public String getNewMed()
    {
        return _selectedDrugItem.name;
    }

    public int getID()
    {
        return _selectedDrugItem.id;
    }

    private void fillList(final List<Medications> list)
    {
        // The list adapter is stopped while _drugList is rebuilt and restarted afterwards, so the
        // view does not read the list half-filled.
        _view.stopAdapter(107);
        _drugList.clear();
        _view.setProgressPercent(104, 0);

        for (final Medications med : list)
        {
            MedsSearchDrugItem item = new MedsSearchDrugItem();
            item.id = med.getMedicationID();
            item.name = med.getMedicationName();
            _drugList.add(item);
        }
        _view.startAdapter(107);
    }

    private void fillList(final IQueryResult result)
    {
        _drugList.clear();
        _view.setProgressPercent(104, 0);

        while(result.moveNext())
        {
            // Rows are read by the column names "MedID" and "Description"; the result is closed
            // once every row has been read.
            final int id = result.getIntAt("MedID");
            final String name = result.getStringAt("Description");

            MedsSearchDrugItem item = new MedsSearchDrugItem();
            item.id = id;
            item.name = name;
            _drugList.add(item);
        }
        result.close();
    }

    @Override
    public Object getListItemData(int group, int index)
    {
        ListHolder holder = new ListHolder(110);

        holder.setText(111, _drugList.get(index).name);
        holder.setSelectableInMultiSelectMode(true);

        return holder;
    }

    @Override
    public int getListItemCount(int group)
    {
        // A null list counts as zero rows.
        return _drugList == null? 0 : _drugList.size();
    }
    
    @Override
    protected void onAuxButton()
    {
        // When auxiliary button is toggled, show the full list of medications for this client
        final IQueryResult medsResult = new MedsSearchQuery(_db).loadByEpiid(_pcstate.Episode.getEpiID());

        // Only a null result shows the message; a non-null result with no rows just leaves the
        // list empty.
        if (null != medsResult)
        {
            fillList(medsResult);
        }
        else
        {
            _view.showMessageBox("No medications found for this client.");
        }
    }
    
    @Override
    protected void onSelectListItem(int position)
    {
        // A position of -1 keeps the previous selection.
        if (position != -1)
        {
            _selectedDrugItem = _drugList.get(position);
        }
    }
}
