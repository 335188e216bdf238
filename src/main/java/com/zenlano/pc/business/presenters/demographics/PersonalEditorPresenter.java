/*
 * Lets the user change a patient's spoken language and religion through two drop-down lists, and
 * writes back only the values that changed. The constructor loads the active languages and
 * religions. It also keeps the patient's current language and religion IDs as the baseline.
 * onCreated fills both lists and preselects the current entries. On save or cancel, the selected
 * text of each list is mapped back to an ID by matching descriptions and compared with the
 * baseline. Any differences are written in one database transaction, then the shared patient state
 * is refreshed and the view closes.
 */
package com.zenlano.pc.business.presenters.demographics;

import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.LanguagesQuery;
import com.zenlano.android.pc.db.query.ReligionsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.Languages;
import com.zenlano.pc.interfaces.lw.Religions;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the Demographics -> Personal Editor 
 */
public class PersonalEditorPresenter extends PCBasePresenter   {

    /**
     * View element IDs passed to the view to address its widgets; the spinner IDs are read when
     * saving, and the button IDs are matched in onButtonPressed.
     */
    public final static int LANGAUGE_TITLE = 10; 
    public final static int RELIGION_TITLE = 11;       
    public final static int LANGUAGE_SPINNER = 12;
    public final static int RELIGION_SPINNER = 13;
    public final static int SAVE_BUTTON = 14;
    public final static int CANCEL_BUTTON = 15;  
    
    /**
     * Active lookup rows, loaded once in the constructor; spinner entries are added in this order,
     * so an index here equals a spinner position.
     */
    private List<Languages> _activeLanguages = null;
    private List<Religions> _activeReligions = null;
    /**
     * Language and religion IDs the patient had when the editor opened, either possibly null;
     * saving and cancelling compare the current selection against them to decide whether anything
     * changed.
     */
    private Integer _initialLanguageID = null;
    private Integer _initialReligionID = null;
	
    public PersonalEditorPresenter(PCState state) {
        super(state);
        // The lists must be loaded before onCreated, because filling the spinners and the
        // description lookups both iterate them.
        loadActiveLanguagesAndReligions();
        _initialLanguageID = state.Patient.getLanguageID();
        _initialReligionID = state.Patient.getReligionID();
    }
    
    private void loadActiveLanguagesAndReligions() {
        loadAllActiveLanguages();  
        loadAllActiveReligions();
    }
    
    private void loadAllActiveLanguages() {
        new LanguagesQuery(_db);
        _activeLanguages = LanguagesQuery.loadAllActive(_db);
    }
    
    private void loadAllActiveReligions() {
        new ReligionsQuery(_db);
        _activeReligions = ReligionsQuery.loadAllActive(_db);
    }
	
	
    private void populateSpinners() {
        populateActiveLanguages();
        populateActiveReligions();
    }
    
    private void populateActiveLanguages() {
        List<String> options = new ArrayList<String>();
        for (Languages language : _activeLanguages) {
            options.add(language.getDescription());
        }
        // Preselects the patient's current language, or -1 when it is unset or not among the
        // active ones.
        int selectedIndex = getLanguageIndexForSpinner(_pcstate.Patient.getLanguageID());
        _view.setDropDownListItems(LANGUAGE_SPINNER, options, selectedIndex, true); 
    }

    private void populateActiveReligions() {
        List<String> options = new ArrayList<String>();
        for (Religions religion : _activeReligions) {
            options.add(religion.getDescription());
        }
        int selectedIndex = getReligionIndexForSpinner(_pcstate.Patient.getReligionID());
        _view.setDropDownListItems(RELIGION_SPINNER, options, selectedIndex, true); 
    }
    
    /**
     * Linear search for the position of currentID in _activeLanguages, which matches the spinner
     * position. Null or -1 means no language and yields -1, as does an ID missing from the active
     * list; with active IDs [5, 7, 9] and currentID 7 the result is 1.
     */
    private int getLanguageIndexForSpinner(Integer currentID) {
        int selectedIndex = -1;
        if ((currentID != null) && (currentID != -1)) {
            selectedIndex = 0;
            for (Languages language : _activeLanguages) {
                if (currentID.equals(language.getLanguageID())) {
                    return selectedIndex;
                }
                ++selectedIndex;
            }
        }
        return -1;
    }
    
    /**
     * Same search over _activeReligions, returning the religion spinner position, or -1 for null,
     * -1 or an inactive ID.
     */
    private int getReligionIndexForSpinner(Integer currentID) {
        int selectedIndex = -1;
        if ((currentID != null) && (currentID != -1)) {
            selectedIndex = 0;
            for (Religions religion : _activeReligions) {
                if (currentID.equals(religion.getReligionID())) {
                    return selectedIndex;
                }
                ++selectedIndex;
            }
        }
        return -1;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        populateSpinners();  
    }
    
    /**
     * Change test that treats null as a value: null to null is unchanged, null to anything else is
     * a change, and otherwise Integer.equals decides. Initial 3 and current 3 gives false; initial
     * 3 and current null gives true.
     */
    private boolean doesValueRequireSaving(Integer initialID, Integer currentID) {
        if (initialID == null) {
            if (currentID == null) {
                return false;
            }
            return true;
        }
        return !(initialID.equals(currentID));
    }
    
    /**
     * Maps the spinner's selected text back to an ID by exact description match; the first match
     * wins if two active languages share a description, and null comes back when nothing matches.
     */
    private Integer getLanguageTypeID(String description) {
        for (Languages language : _activeLanguages) {
            if (language.getDescription().equals(description)) {
                return language.getLanguageID();
            }
        }
        return null;
    }
    
    private Integer getReligionTypeID(String description) {
        for (Religions religion : _activeReligions) {
            if (religion.getDescription().equals(description)) {
                return religion.getReligionID();
            }
        }
        return null;
    }
    
    /**
     * Closes with the Save result code only when saveRecord succeeds; on failure the editor stays
     * open behind the error message.
     */
    private void saveAndClose() {
        if (saveRecord()) {
            _resultCode = BasePresenter.ResultCodes.Save.Code;
            _view.close();
        }
    }
    
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior() {
        return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
    }
    
    private boolean saveRecord() {
        boolean saveLang = doesValueRequireSaving(_initialLanguageID, getLanguageTypeID(_view.getDropDownListSelectedText(LANGUAGE_SPINNER)));
        boolean saveReligion = doesValueRequireSaving(_initialReligionID, getReligionTypeID(_view.getDropDownListSelectedText(RELIGION_SPINNER)));
        // Nothing changed: the method reports success without touching the database, so the caller
        // still closes with a Save result.
        if (!saveLang && !saveReligion) {
            return true;
        }
        
        try {
            // Both updates share one transaction, so a failure in the religion update also undoes
            // the language update.
            _db.beginTransaction();
            DemographicsQuery demoQuery = new DemographicsQuery(_db);

            if (saveLang) { 
                // Sends both the visible description and its ID, looked up again from the current
                // selection.
                demoQuery.updatePrimarySpokenLanguage(_pcstate.Episode.getEpiID(),   
                                                      _pcstate.Visit.getCsvID(), 
                                                      _view.getDropDownListSelectedText(LANGUAGE_SPINNER),
                                                      getLanguageTypeID(_view.getDropDownListSelectedText(LANGUAGE_SPINNER)));
            }
            
            if (saveReligion) { 
            	demoQuery.updateReligion(_pcstate.Episode.getEpiID(),
                                         _pcstate.Visit.getCsvID(),
                                         _view.getDropDownListSelectedText(RELIGION_SPINNER),
                                         getReligionTypeID(_view.getDropDownListSelectedText(RELIGION_SPINNER)));
            }
                        
            _db.commitTransaction();
            // The shared patient, episode and visit state is reloaded after commit so
            // _pcstate.Patient carries the new IDs.
            _pcstate.refreshPatientEpisodeAndVisit(_pcstate.Visit.getCsvID());
            return true;
        } catch(Exception ex) {
            // Any exception rolls back both updates, logs and shows an error; false is returned so
            // the view stays open.
            _db.rollbackTransaction();
            Logger.error(logTag(), ex);
            _view.showMessageBox("Error updating language and religion",
                    IBaseView.IconType.ERROR);
        }
        return false;
    }

	@Override
	public boolean onButtonPressed(int buttonId) {
        switch (buttonId) {
	        case SAVE_BUTTON:
	        	saveAndClose();
	        	return true;
	        	
	        case CANCEL_BUTTON:
	        	// The Save/Discard/Cancel dialog appears only when a selection differs from the
	        	// baseline; choosing Cancel there keeps the editor open, and with no changes the
	        	// view simply closes.
	        	if (doesValueRequireSaving(_initialLanguageID, getLanguageTypeID(_view.getDropDownListSelectedText(LANGUAGE_SPINNER))) 
                    || doesValueRequireSaving(_initialReligionID, getReligionTypeID(_view.getDropDownListSelectedText(RELIGION_SPINNER)))) {
                    ResourceString[] buttons = new ResourceString[] 
                      { ResourceString.ACTION_SAVE, ResourceString.ACTION_DISCARD, ResourceString.ACTION_CANCEL };
                    ResourceString clicked = _view.showMessageBox("Do you want to save your changes?", buttons, IBaseView.IconType.QUESTION);
                    if (clicked == ResourceString.ACTION_SAVE) {
                        saveAndClose();
                    } else if (clicked == ResourceString.ACTION_DISCARD) {
                        _view.close();
                    }
	        	} else {
	        		 _view.close();
	        	}
	            return true;
        }
        // Buttons other than save and cancel go to the base presenter.
        return super.onButtonPressed(buttonId);
	}
}
