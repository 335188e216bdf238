package com.zenlano.pc.business.presenters.search;

import com.zenlano.business.BasePresenter;
import com.zenlano.business.ListHolder;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.patientmeds.FDBMedication;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.PCValetPresenter;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the logic for searching the FDB database for medications to add to an order.
 */
public class FDBSearchPresenter extends PCBasePresenter
{
    private String _searchFilter = "";
    private List<FDBMedication> _drugList = new ArrayList<FDBMedication>();
    /**
     * -1 means nothing was picked. Any other value indexes _drugList as it is when getSelectedItem
     * reads it.
     */
    private int _selectedItem = -1;
    private String _unlistedName = "";
    private FDBSearchModel _model = null;
    private PatientMeds _convertedMed = null;
    private boolean _displayConversionAlert = false;

    public static final int QUICK_BUTTON = 1;
    public static final int FULL_BUTTON = 2;
    public static final int PATIENT_BUTTON = 3;
    public static final int MEDICATION_LIST = 4;
    public static final int SEARCH_FILTER = 5;
    public static final int MEDICATION_ITEM = 6;
    public static final int MEDICATION_ITEM_NAME = 7;
    public static final int MEDICATION_ITEM_BIOHAZARD = 8;
    public static final int MEDICATION_SEARCH_SELECT = 9;
    public static final int MEDICATION_SEARCH_CANCEL = 10;
    public static final int MEDICATION_SEARCH_TITLE = 11;
    public static final int MEDICATION_CONVERSION_ALERT = 12;

    public FDBSearchPresenter(final PCState state)
    {
        super(state);
    }

    public FDBSearchPresenter(final PCState state, FDBSearchModel model)
    {
        super(state);
        _model = model;
    }
    /**
     * Instantiates a new FDB search presenter that shows a conversion alert.
     * @param state the state
     * @param model the search model
     * @param medicationConversionItem the medication being converted
     * @param drugList the medications to display.  No search will be performed.
     */
    public FDBSearchPresenter(final PCState state, FDBSearchModel model, PatientMeds medicationConversionItem,  List<FDBMedication> drugList)
    {
        super(state);
        _model = model;

        _convertedMed = medicationConversionItem;
        _displayConversionAlert = true;
        // The list is shown as given and no search runs. A null list is replaced with an empty one
        // on the first getListItemCount.
        _drugList = drugList;
    }

    /**
     * Instantiates a new FDB search presenter.
     * @param state the state
     * @param model the search model
     * @param searchFilter the text to search for.  A full search is performed on creation.
     * @param medicationConversionItem the medication being converted, or null
     */
    public FDBSearchPresenter(final PCState state, FDBSearchModel model, final String searchFilter, PatientMeds medicationConversionItem)
    {
        super(state);
        _model = model;

        _convertedMed = medicationConversionItem;
        // The conversion alert shows only when a medication is being converted. It also hides the
        // title and allows unlisted meds out of visit.
        _displayConversionAlert = medicationConversionItem != null;

        // searchFilter must be non-null because trim() is called on it. The trimmed text is what
        // the initial full search uses.
        _searchFilter  = searchFilter.trim();
        loadDrugList();
    }

    private void loadDrugList()
    {
        // This is always a full search (quickSearching false). The model result replaces the list
        // object outright.
        _drugList = _model.findMedication(_searchFilter, false);
    }

    /**
     * Initializes the activity entry point.  This performs the initial setup
     * for the presenter, and warns the user if the FDB database does not exist.
     */
    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

         // setup the search edit text
        setupSearchEditText();
        setupButtons();

        // If FDB is missing, the user is asked to download it. Declining closes the view.
        if (!_model.isFDBAvailable())
        {
            if (!FDB.doesUserWantToDownloadFDB(_pcstate, this))
            {
                _view.close();
            }
        }

        setupTitle();
        setupMedicationConversionAlert();
    }

    // initialize the max size and default value for the search box
    private void setupSearchEditText() {
        // The search box accepts at most 30 characters.
        _view.setMaxLength(SEARCH_FILTER, 30);

        if(!_model.getAllowCustomSearch()){
            _view.setVisible(SEARCH_FILTER, IBaseView.VisibilityType.GONE);
        }
        else {
	        if(!Utilities.isNullOrEmpty(_searchFilter))
	        {
	            _view.setText(SEARCH_FILTER, _searchFilter);
	        }
        }
    }

    private void setupTitle() {

        if (_displayConversionAlert)
        {
            _view.setVisible(MEDICATION_SEARCH_TITLE, IBaseView.VisibilityType.GONE);
        }
        else
        {
            String title;
            if(_model.getMedicationIDSource() == MedIdSource.EnhancedFDB.ID){
                title = ResourceString.MEDICATIONS_SEARCH_ENHANCED_FDB_TITLE.toString();
            }
            else {
                title = ResourceString.MEDICATIONS_SEARCH_FDB_TITLE.toString();
            }
            _view.setText(MEDICATION_SEARCH_TITLE, title);
        }
    }

    private void setupMedicationConversionAlert() {

        if (_displayConversionAlert)
        {
            // An HCHB-sourced medication is described as unlisted. Every other source is described
            // as routed.
            String sourceName = (_convertedMed.getMedIDSource().intValue() == MedIdSource.HCHB.ID) ?
                ResourceString.medications_search_convert_unlisted.toString() : ResourceString.medications_search_convert_routed.toString();

            // The arguments go in the order source, name, dose, amount. They must match the
            // placeholders in the alert resource string.
            _view.setText(MEDICATION_CONVERSION_ALERT,
                    String.format(ResourceString.medications_search_convert_alert.toString(),
                            sourceName, _convertedMed.getMedicationName(), _convertedMed.getDose(),
                            _convertedMed.getMedicationAmount()));
            _view.setVisible(MEDICATION_CONVERSION_ALERT, IBaseView.VisibilityType.VISIBLE);
        }
    }

    // initialize the button text and state
    private void setupButtons() {
        // When custom search is off, only the full button is hidden. The enable states below are
        // not touched.
        if(!_model.getAllowCustomSearch()){
            _view.setVisible(FULL_BUTTON, IBaseView.VisibilityType.GONE);
        }
        else {
            // Only non-enhanced sources get the quick button and the relabelled full button.
            if(_model.getMedicationIDSource() != MedIdSource.EnhancedFDB.ID){
                _view.setVisible(QUICK_BUTTON, IBaseView.VisibilityType.VISIBLE);
                _view.setText(FULL_BUTTON, ResourceString.medications_search_full.toString());
            }

            // The filter is not trimmed yet, so whitespace-only text still enables the buttons.
            // The search trims it later.
            boolean enableButtons = (_searchFilter.length() > 0) ? true : false;
            _view.setEnabled(PATIENT_BUTTON, enableButtons);
            _view.setEnabled(FULL_BUTTON, enableButtons);
            _view.setEnabled(QUICK_BUTTON, enableButtons);
        }
    }

    @Override
    public Object getListItemData(int group, int index)
    {
       ListHolder holder = new ListHolder(MEDICATION_ITEM);
        // index must be within the current _drugList. The list is swapped only while the adapter
        // is stopped.
        final FDBMedication drugItem = _drugList.get(index);

        holder.setText(MEDICATION_ITEM_NAME, _model.getMedicationName(drugItem));
        holder.setVisibility(MEDICATION_ITEM_BIOHAZARD, _model.displayHazardousDrugsWarning(drugItem) ?
                IBaseView.VisibilityType.VISIBLE: IBaseView.VisibilityType.GONE);

        holder.setSelectableInMultiSelectMode(true);
        return holder;
    }

    @Override
    public int getListItemCount(int group) {
        // A null list counts as empty, so the view never sees a null.
        if (_drugList == null )
            _drugList = new ArrayList<FDBMedication>();

        return _drugList.size();
    }

    /**
     * Mark the result as saved and close the view.
     */
    private void saveAndClose() {
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        _view.close();
    }

    /**
     * Because we allow users to select a medication from the list and close the view
     * when clicking on a list item, make sure we do not display a prompt to confirm the
     * cancel operation.
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        return IBasePresenter.CancelQueryBehavior.LEAVE;
    }

    @Override
    public void onSave()
    {
        _resultCode = BasePresenter.ResultCodes.Save.Code;
        super.onSave();
    }

    /**
     * Update the drug filter each time the view is updated to pull it from the edittext box.
     */
    @Override
    public boolean onTextEditChanged(int id, String text) {
        if (id == SEARCH_FILTER) {
            // The text is stored untrimmed. Both search buttons trim it before searching.
            _searchFilter = text;
            setupButtons();
            return true;
        }
        else
            return super.onTextEditChanged(id, text);
    }

    @Override
    public boolean onButtonPressed(final int id)
    {
        switch (id)
        {
            case QUICK_BUTTON:
                onQuickButton();
                return true;

            case FULL_BUTTON:
                onFullButton();
                return true;

			case MEDICATION_SEARCH_CANCEL:
				_view.close();
				return true;

            case MEDICATION_SEARCH_SELECT:
                saveAndClose();
                return true;

            // The press is consumed here, so it never reaches the base presenter.
            case PATIENT_BUTTON:
                return true;

            default:
                return super.onButtonPressed(id);
        }
    }

    @Override
	public void childFinished(IBasePresenter child)
    {
		// A saved unlisted name closes this view with Save as well. The caller then sees
		// isItemUnlistedResult() as true.
		if (child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
		{
			if (child instanceof MedicationsUnlistedSearchPresenter)
			{
				MedicationsUnlistedSearchPresenter medCustomSearchPresenter = (MedicationsUnlistedSearchPresenter) child;
				_unlistedName = medCustomSearchPresenter.getDrugName();
                _resultCode = BasePresenter.ResultCodes.Save.Code;
                _view.close();
			}
		}
        else if (child instanceof PCValetPresenter)
        {
            // in the case where the user selected Patient from the sidebar we need
            // to select a patient and then close the view so that we don't go "back" into the Meds Search dialog

            // patient changed, close the dialog
            _view.close();
        }
		// The base presenter is notified for every child, whatever branch ran above.
		super.childFinished(child);
	}

    private void onFullButton()
    {
        // The adapter stays stopped while _drugList is replaced. It restarts on every path, even
        // with zero results or a child view started.
        _view.stopAdapter(MEDICATION_LIST);

        _searchFilter = _searchFilter.trim();

        int count = search(_searchFilter, false);

        // if the full search finds no results, offer the option to create a new (unlisted) drug
        if (0 == count)
        {
            // Out of visit doesn't allow unlisted meds unless a medication is being converted
            if (_pcstate.isInVisit() || _displayConversionAlert)
            {
                _view.startView(ViewTypes.MedicationsUnlisted,
                		new MedicationsUnlistedSearchPresenter(_pcstate, _searchFilter));
            }
            else
            {
                _view.showMessageBox(
                        "No Medications Matched.",
                        "Please try different search text.",
                        new ResourceString[]{ResourceString.ACTION_OK},
                        IBaseView.IconType.INFO);
            }
        }

        _view.startAdapter(MEDICATION_LIST);
    }

    private void onQuickButton()
    {
        _view.stopAdapter(MEDICATION_LIST);

        _searchFilter = _searchFilter.trim();
        // A quick search that finds nothing only suggests a full search. It never offers an
        // unlisted med.
        int count = search(_searchFilter, true);

        if (count == 0)
        {
            _view.showMessageBox("Medication not found.  Please perform a FULL search");
        }

        _view.startAdapter(MEDICATION_LIST);
    }

    private void clearDrugList()
    {
        if (_drugList == null)
        {
            _drugList = new ArrayList<FDBMedication>();
        }
        _drugList.clear();
    }

    private int search(String searchFilter, boolean quickSearching)
    {
        clearDrugList();

        _view.startWorkInProgress("Searching", "Searching for medications...");

        // findMedication must return a non-null list here, because size() is called on it.
        _drugList = _model.findMedication(searchFilter, quickSearching);

        _view.finishWorkInProgress();
        return _drugList.size();
    }

    @Override
    public void onListItemClick(int group, int position, Object tag)
    {
        // Picking a row saves and closes at once, so no separate select step is needed.
        _selectedItem = position;
        saveAndClose();
    }

    /**
     * If the select operation performed a search and the user selected "Add"
     * on the custom drug search dialog, return true.
     */
    public boolean isItemUnlistedResult()
    {
        // This is true only once an unlisted child saved a non-empty name, since _unlistedName is
        // set nowhere else.
        return getUnlistedDrugName().length() == 0 ? false : true;
    }

    public String getUnlistedDrugName()
    {
        return _unlistedName;
    }

    /**
     * Return the drug information that was selected from the list in the view.  The
     * selection is not changed if a new search is executed.
     * @return the selected medication, or null if nothing was selected
     */
    public FDBMedication getSelectedItem()
    {
        if (_selectedItem == -1)
        {
            return null;
        }
        // The stored position is looked up in the current list. It is not a copy of the item taken
        // at click time.
        return _drugList.get(_selectedItem);
    }

    /**
     * Get the current value of the EditText search string.
     */
    public String getSearchFilter()
    {
        return _searchFilter;
    }

    @Override
    public void setDefaultTitle()
    {
        super.setDefaultTitleForPatient();
    }

    @Override
    public Integer getToolbarIcon()
    {
        return super.getToolbarIconForPatient();
    }
}
