/*
 * Searches allergies by a filter whose seek bar covers only the letters A to Z. The search button
 * queries the allergy table. Results fill _allergiesList, which backs the list adapter; a null
 * result or an empty list opens the unlisted-entry view instead. When that child view finishes
 * with Save, the typed name is checked against the patient's unlisted allergies and then the
 * allergy database. A new name becomes the selected item with id -1, and the presenter closes with
 * Save. Callers read the outcome through getNewMed, getID, isItemUnlistedResult and
 * getUnlistedDrugName.
 */
package com.zenlano.pc.business.presenters.search;

import com.zenlano.android.pc.db.query.AllergiesQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Allergies;

import java.util.ArrayList;
import java.util.List;

public class AllergySearchPresenter extends BaseSearchPresenter {

    private List<SearchAllergyItem> _allergiesList = new ArrayList<SearchAllergyItem>();
    /**
     * Starts as a fresh item, so getNewMed and getID have an object to read before any selection.
     */
    private SearchAllergyItem _selectedDrugItem = new SearchAllergyItem();
    private boolean _unlistedResult = false;
    private String _unlistedName = null;
    /**
     * These replace the base class defaults of digits plus letters; the constructor sets them
     * before onCreated reads them, so the seek bar gets 26 positions (max 25).
     */
    private static final char START_CHAR = 'A';
    private static final char END_CHAR = 'Z';
    private static final String SEARCH_LIST_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public AllergySearchPresenter(final PCState pcstate) {
        super(pcstate);

        super.setSearchListChars(SEARCH_LIST_CHARS);
        super.setStartSearchChar(START_CHAR);
        super.setEndSearchChar(END_CHAR);
    }

    @Override
    public void onCreated(final IBaseView view) {
        super.onCreated(view);
    }

    @Override
    protected void onAuxButton() {
    }

    @Override
    public void onSeekBarProgressChanged(int seekBarId, int progress, boolean fromUser) {
        super.onSeekBarProgressChanged(seekBarId, progress, fromUser);
    }

    @Override
    protected void onSearchButton() {
        final String filter = getFilter();
        final List<Allergies> allergies = AllergiesQuery.getBySearch(_db, filter);

        if (allergies != null) {
            // Load the list of Allergies found in the search by name
            fillList(allergies);
        }
        else {
            // A null query result clears the unlisted flag before the unlisted view opens with the
            // current filter.
            _unlistedResult = false;
            // Allergy wasn't found. Bring up the 'unlisted' view
            _view.startView(
                    ViewTypes.MedicationsUnlisted,
                    new MedicationsUnlistedSearchPresenter(_pcstate, filter,
                            ResourceString.unlisted_allergy_title.toString(),
                            ResourceString.unlisted_allergy_desc.toString()));
        }
    }

    @Override
    public void childFinished(final IBasePresenter presenter) {
        if (presenter instanceof MedicationsUnlistedSearchPresenter) {
            final MedicationsUnlistedSearchPresenter unlistedPresenter = (MedicationsUnlistedSearchPresenter)presenter;
            // Any result other than Save returns early, leaving this search view open with its
            // state unchanged.
            if (unlistedPresenter.getResultCode() != BasePresenter.ResultCodes.Save.Code)
                return;

            final String unlistedName = unlistedPresenter.getDrugName();
            // validate that she didn't enter one that's already in our database

            // Check for existence of custom med
            boolean unlistedExists = new PatientAllergiesQuery(_db)
                .hasUnlistedAllergy(_pcstate.Episode.getEpiID(), unlistedName);

            // Check for existence in allergy db
            if ( !unlistedExists )
                 unlistedExists = (new AllergiesQuery(_db).getAllergy(unlistedName) != null );

            // For a duplicate, a message is shown and the result code is not set to Save, but the
            // view still closes below.
            if (unlistedExists) {
                String message = String.format("The allergy '%s' already exists.", unlistedName);
                _view.showMessageBox(message);
            }
            else {
                _unlistedName = unlistedName;
                _selectedDrugItem.name = unlistedName;
                // An id of -1 marks the selection as an unlisted allergy that has no database row.
                _selectedDrugItem.id = -1;
                _unlistedResult = true;
                setResultCode(BasePresenter.ResultCodes.Save);
            }

            _view.close();
        }
    }

    public String getNewMed() {
        return (_selectedDrugItem.name);
    }

    public int getID() {
        return (_selectedDrugItem.id);
    }

    private void fillList(final List<Allergies> allergies) {

        // The list is cleared and rebuilt between stopAdapter and startAdapter, and the progress
        // bar is reset to 0.
        _view.stopAdapter(SEARCH_LIST);
        _allergiesList.clear();

        _view.setProgressPercent(SEARCH_PROGRESS, 0);

        for (final Allergies allergy : allergies) {
            SearchAllergyItem item = new SearchAllergyItem();
            item.id = allergy.getAllergyID();
            item.name = allergy.getDescription();
            _allergiesList.add(item);
        }

        _view.startAdapter(SEARCH_LIST);

        // An empty result triggers the unlisted view with the raw text from the filter box.
        if (_allergiesList.size() == 0) {
            // If nothing was found then consider it a search for unlisted
            final MedicationsUnlistedSearchPresenter presenter = new MedicationsUnlistedSearchPresenter(_pcstate,
                                                            _view.getEditText(SEARCH_FILTER),
                                                            ResourceString.unlisted_allergy_title.toString(),
                                                            ResourceString.unlisted_allergy_desc.toString());
            _view.startView(ViewTypes.MedicationsUnlisted, presenter);
        }

    }

    @Override
    public Object getListItemData(int group, int position) {
        final ListHolder holder = new ListHolder(SEARCH_ITEM);
        // Shows the allergy's description at that position; the item is marked as selectable in
        // multi-select mode.
        holder.setText(SEARCH_ITEM_NAME, _allergiesList.get(position).name);
        holder.setSelectableInMultiSelectMode(true);
        return holder;
    }

    @Override
    public int getListItemCount(int group) {
        if (_allergiesList == null)
            return 0;

        return _allergiesList.size();
    }

    @Override
    protected void onSelectListItem(int position) {
        // A position of -1 leaves the previous selection in place.
        if (position != -1)
            _selectedDrugItem = _allergiesList.get(position);
    }

    public boolean isItemUnlistedResult() {
        return (_unlistedResult);
    }

    public String getUnlistedDrugName() {
        return (_unlistedName);
    }
}
