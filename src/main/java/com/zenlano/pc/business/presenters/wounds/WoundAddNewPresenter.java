/*
 * Drives a screen for adding a new wound or editing an existing one: it collects an anatomical
 * location, a wound type, optional location descriptors, an onset date and, for types whose
 * description starts with "OTHER", a free-text description, then writes them onto a
 * PatientICCWounds record. All state lives in this presenter's fields; view events such as a type
 * selection, a button press or a text edit update a field and mark the screen changed, and
 * refresh() repaints the labels from those fields. The location is picked in a child
 * WoundGuyPresenter whose result comes back through childFinished. Saving runs valid() first; for
 * a new wound it then looks for an inactive wound with the same location and type and offers to
 * reactivate it before saveLW persists the record.
 */
package com.zenlano.pc.business.presenters.wounds;

import com.zenlano.android.pc.db.query.PatientICCWoundsQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.structs.PickerItem;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.wounds.AnatomicalLocations;
import com.zenlano.pc.interfaces.lw.wounds.IWound;
import com.zenlano.pc.interfaces.lw.wounds.PatientICCWounds;
import com.zenlano.pc.interfaces.lw.wounds.WoundLocationDescriptors;
import com.zenlano.pc.interfaces.lw.wounds.WoundTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WoundAddNewPresenter extends PCBasePresenter
{

    /**
     * Control IDs shared with the view; the handlers below switch on them, so each value must stay
     * distinct.
     */
    public static final int COMBO_WOUND_TYPES = 14;
    public static final int BUTTON_WOUND_TYPES_REFERENCE = 20;
    public static final int BUTTON_WOUND_ONSET = 21;
    public static final int BUTTON_SAVE = 22;
    public static final int BUTTON_CANCEL = 23;
    public static final int BUTTON_LOCATION_DESCRIPTORS = 13;
    public static final int SELECTED_LOCATION_LABEL = 12;
    public static final int BUTTON_RESELECT_LOCATION = 15;
    public static final int EDIT_TEXT_OTHER_WOUND_TYPE = 30;
    private WoundHelper _helper;
    
    private AnatomicalLocations _selectedAnatomicalLocation = null;
    private WoundTypes _selectedWoundType = null;
    /**
     * Starts empty rather than null so the isEmpty checks work before any selection; the
     * descriptor picker clears and refills this same list.
     */
    private List<WoundLocationDescriptors> _selectedWoundLocationDescriptors = new ArrayList<WoundLocationDescriptors>();
    private HDateTime _onset = null;
    private String _textWoundTypeOther = null;
    
    /**
     * Guards the one-time setup in onCreated, so a repeated onCreated call does not repopulate the
     * drop-down or relaunch the location picker.
     */
    boolean _init = false;
    /**
     * Read by getCancelBehavior: when true, cancelling asks whether to leave, save or stay instead
     * of leaving at once.
     */
    boolean _changed = false;
    /**
     * Null while adding; saveLW assigns the new record here, so a second save updates that same
     * object instead of creating another wound.
     */
    PatientICCWounds _lw;

    /**
     * Add constructor; the location may be null, in which case onCreated opens the location picker
     * straight away.
     */
    WoundAddNewPresenter(PCState pcstate, WoundHelper helper, AnatomicalLocations location)
    {
        super(pcstate);
        _helper = helper;
        _selectedAnatomicalLocation = location;
    }

    /**
     * Edit constructor: loads every field from the stored wound, and the wound type must be set
     * before the isWoundTypeOther check below reads it.
     */
    WoundAddNewPresenter(PCState pcstate, WoundHelper helper, PatientICCWounds lw)
    {
        super(pcstate);
        _helper = helper;
        _lw = lw;
        _selectedAnatomicalLocation = helper.getAnatomicalLocation(lw.getAnatomicalLocation());
        _selectedWoundType = helper.getWoundType(_lw);
        _selectedWoundLocationDescriptors = helper.getWoundLocationDescriptor(lw.getWoundLocationID());
        _onset = _lw.getOnsetDate();
        
        // The stored free text is only loaded when the loaded type is an OTHER type.
        if ( isWoundTypeOther())
            _textWoundTypeOther = lw.getWoundTypeOther();
        
    }    

    @Override
    protected void onCreated(IBaseView view)
    {
        super.onCreated(view);
        
        if ( !_init )
        {
            populateWoundTypes();

            // Make sure to do this AFTER populating the drop down so we can set the text...
            if ( _textWoundTypeOther != null )
                _view.setText(EDIT_TEXT_OTHER_WOUND_TYPE, _textWoundTypeOther);
            
            // With no location the picker opens immediately, and the screen counts as changed so
            // backing out prompts.
            if ( _selectedAnatomicalLocation == null )
            {
                _changed = true;
                _view.startView(ViewTypes.WoundGuy, new WoundGuyPresenter(_pcstate,_helper));
            }

            _init = true;
        }
        
        // Runs on every onCreated, so the labels match the current fields after each creation; the
        // OTHER description is capped at 50 characters.
        refresh();
        _view.setMaxLength(WoundAddNewPresenter.EDIT_TEXT_OTHER_WOUND_TYPE, 50);
        
    }
    
    private void refresh()
    {
        populateAnatomicalLocations();
        enableWoundTypeReference();
        populateWoundLocationDescriptors();
        showWoundOnset();
        refreshWoundTypeOtherEditText();
    }
    
    private void refreshWoundTypeOtherEditText()
    {
        if ( isWoundTypeOther() )  
            _view.setVisible(WoundAddNewPresenter.EDIT_TEXT_OTHER_WOUND_TYPE, IBaseView.VisibilityType.VISIBLE);
        else
            _view.setVisible(WoundAddNewPresenter.EDIT_TEXT_OTHER_WOUND_TYPE, IBaseView.VisibilityType.GONE);
        
    }
    
    
    @Override
    public boolean onTextEditChanged(int viewId, String text)
    {
        _changed = true;  // Well, when we get this event... the text changed!
        // viewId is not checked, so text from any edit control is stored as the OTHER description.
        _textWoundTypeOther = text;
        return true;
    }
    
    /**
     * True only when the selected type's description begins with "OTHER", case-sensitive: "OTHER -
     * specify" qualifies, "Other" does not; a null type or description gives false. Visibility,
     * validation and saving all use this test.
     */
    public boolean isWoundTypeOther() {
        
        WoundTypes selectedType = _selectedWoundType;
        
        if ( selectedType != null ) {
            String description = selectedType.getDescription();
            if ( description != null && description.startsWith("OTHER") )
                return true;
        }
        
        return false;
    }
    
    @Override
    public void childFinished(IBasePresenter child)
    {
        // Only a Save result from the location picker replaces the location; any other result
        // keeps the previous one, which may still be null and is then caught by valid().
        if ((child instanceof WoundGuyPresenter) && (child.getResultCode() == BasePresenter.ResultCodes.Save.Code) )
        {
            _selectedAnatomicalLocation = ((WoundGuyPresenter)child).getSelectedLocation();
            populateAnatomicalLocations();
        }
    }

    private void showWoundOnset()
    {
        if ( _onset == null )
            _view.setText(BUTTON_WOUND_ONSET, "Select Wound Onset Date");
        else
        {
            String onset = HDateTime.DateFormat_MDYYYY.format(_onset);
            _view.setText(BUTTON_WOUND_ONSET, "Wound Onset Date: " + onset);
        }
    }

    private void populateAnatomicalLocations()
    {
        if (_selectedAnatomicalLocation != null) {
            _view.setText(BUTTON_RESELECT_LOCATION, _selectedAnatomicalLocation.getDescription());
        }
    }    
    
    private void populateWoundLocationDescriptors()
    {
        // An empty list shows the prompt; otherwise the heading is followed by one descriptor per
        // line.
        if ( _selectedWoundLocationDescriptors.isEmpty() )
            _view.setText(BUTTON_LOCATION_DESCRIPTORS,"Select Wound Location Descriptors");
        else
        {
            String result = "Selected Wound Location Descriptors:\n" + Utilities.join(_selectedWoundLocationDescriptors,"\n");
            _view.setText(BUTTON_LOCATION_DESCRIPTORS, result);
        }
    }

    private void populateWoundTypes()
    {
        List<WoundTypes> types = _helper.getWoundTypes();
        setDropDownListItems(COMBO_WOUND_TYPES, types, _selectedWoundType);
    }

    private void enableWoundTypeReference()
    {
        _view.setEnabled(BUTTON_WOUND_TYPES_REFERENCE, _selectedWoundType != null);
    }

    /**
     * Fills a drop-down with the non-empty toString values of items and disables it when the list
     * is null or empty. The selected index is taken from items, and onDropDownItemSelected maps
     * the reported index back into a fresh _helper.getWoundTypes() list, so that list must come
     * back in the same order.
     */
    protected void setDropDownListItems(int viewID, List<? extends LWBase> items, LWBase selectedItem)
    {
        List<String> names = new ArrayList<String>();
        if (items == null || items.isEmpty()) {
            _view.setEnabled(viewID, false);
        } else {
            for (LWBase item : items) {

                // CYA.
                if ( !Utilities.isNullOrEmpty(item.toString()) )
                    names.add(item.toString());
            }
            _view.setEnabled(viewID, true);
            // indexOf compares with equals; an item that is absent or not given yields -1, meaning
            // no selection.
            int selectedItemIndex = (selectedItem != null) ? items.indexOf(selectedItem) : -1;
    
            _view.setDropDownListItems(viewID, names, selectedItemIndex, true);
        }
    }    
    
    @Override
    public void onDropDownItemSelected(int index, int viewId, String selectedText,
                                       long selectedItemId)
    {
        if ( viewId == COMBO_WOUND_TYPES ) 
        {
            _changed = true;
            List<WoundTypes> types = _helper.getWoundTypes();
            // Out-of-range indexes such as -1 are ignored and keep the previous type.
            if ( index >= 0 && types.size() > index )
            {
                _selectedWoundType = types.get(index);
                refreshWoundTypeOtherEditText();
            }
        }

        // Runs for any drop-down event, so the reference button becomes enabled as soon as a type
        // is chosen.
        refresh();
    }

    @Override
    public boolean onButtonPressed(int id)
    {
        // Any button, including Cancel and unknown IDs, marks the screen as changed.
        _changed = true;
        switch ( id ) 
        {
            case BUTTON_CANCEL:
                closeView();
                break;
                
            case BUTTON_SAVE:
                onSave();
                break;
                
            case BUTTON_RESELECT_LOCATION:
                _view.startView(ViewTypes.WoundGuy, new WoundGuyPresenter(_pcstate,_helper));
                break;
                
            case BUTTON_LOCATION_DESCRIPTORS:
            {
                // The picker hands back only names, so the dictionary maps each description back
                // to its descriptor; when two descriptors share a description, the later one wins.
                List<WoundLocationDescriptors> locationDescriptors = _helper.getActiveWoundLocationDescriptors(); 

                // Populate the dialog...
                HashMap<String, WoundLocationDescriptors> dictionary = new HashMap<String,WoundLocationDescriptors>();
                List<PickerItem> items = new ArrayList<PickerItem>();
                
                for ( WoundLocationDescriptors next : locationDescriptors )
                {
                    boolean isSelected = _selectedWoundLocationDescriptors.contains(next);
                    items.add(new PickerItem(next.getDescription(), isSelected));
                    dictionary.put(next.getDescription(), next);
                }
                
                List<PickerItem> selectedItems = _view.selectFromMultipleList("Select Wound Location Descriptors", "", items, false);


                // A null result leaves the previous selection untouched.
                if ( selectedItems == null ) 
                    return true;

                
                // The selection is replaced as a whole, and names missing from the dictionary are
                // dropped.
                _selectedWoundLocationDescriptors.clear();
                for ( PickerItem item : selectedItems ) 
                {
                    WoundLocationDescriptors result = dictionary.get(item.Name);
                    if ( result != null )
                        _selectedWoundLocationDescriptors.add(result);
                }
                populateWoundLocationDescriptors();
            }
                break;
                
            case BUTTON_WOUND_TYPES_REFERENCE:
                showWoundTypeReference();
                break;
                
            case BUTTON_WOUND_ONSET:
            {
                // The date picker opens on the existing onset, or on the current time when none is
                // set; a null result keeps the old onset.
                HDateTime current = _onset;
                if ( current == null )
                    current = new HDateTime();
                HDateTime result = _view.pickDate(current, null, new HDateTime());
                if ( result != null )
                {
                    _onset=result;
                    refresh();
                }
            }
                break;
                
            default:
                return false;
                
        }
        return true;
    }

    private void showWoundTypeReference()
    {
        if ( _selectedWoundType != null ) 
        {
            String title = "REFERENCE FOR " + _selectedWoundType.getDescription(); 
            String message = _selectedWoundType.getReferenceText(); 
            _view.showMessageBox(title, message, IBaseView.IconType.INFORMATION);
        }
    }
    
    /**
     * Does nothing until valid() passes. The reactivation check runs only when adding.
     * ACTION_REACTIVATE reactivates the similar wound; ACTION_CANCEL declines that and still saves
     * a new wound; any other answer saves nothing and leaves the screen open.
     */
    @Override
    public void onSave()
    {
        if ( valid() ) 
        {
            PatientICCWounds reactivate = ( _lw == null ) ? checkForReActivation() : null;
            if ( reactivate == null )
            {
                saveLW();
                closeView();
            }
            else
            {
                ResourceString decision = _view.showMessageBox("Inactive wound " + _helper.getWoundDescription(reactivate) + " is similar to the wound you are adding. Would you like to reactivate the wound instead of adding a new wound?",
                        new ResourceString [] { ResourceString.ACTION_REACTIVATE, ResourceString.ACTION_CANCEL}, 
                        IBaseView.IconType.QUESTION);

                if ( decision == ResourceString.ACTION_REACTIVATE ) 
                {
                    // The screen closes only when reactivation reports success.
                    if (WoundActionsPresenter.woundReactivate(this,_helper,reactivate) )
                        closeView();
                }
                else if (decision == ResourceString.ACTION_CANCEL)
                {
                    saveLW();
                    closeView();
                }
            }
        }
    }
    
    
    /**
     * Returns the first inactive wound in the helper's summary whose location ID and type ID both
     * equal the current selection. For example, with location 7 and type 3, an inactive wound at
     * 7/3 matches but an active one does not. Returns null when either selection or ID is missing,
     * or when nothing matches.
     */
    public PatientICCWounds checkForReActivation() {

        if ( _selectedAnatomicalLocation == null ||
                _selectedWoundType == null )
            return null;

        Integer location = _selectedAnatomicalLocation.getLocationID();
        Integer type = _selectedWoundType.getID();
        
        if ( location == null || type == null ) 
            return null;

        List<WoundSummaryItem> summary = _helper.getSummary();
        for ( WoundSummaryItem item : summary ) {
            PatientICCWounds wound = item.getWound();
            
            Integer woundLocation = wound.getAnatomicalLocation();
            Integer woundType = wound.getWoundTypeID();
            if ( location.equals(woundLocation) &&  
                 type.equals(woundType) && 
                 !wound.isWoundActive() ) 
            {
                return wound;
            }
        }
        
        return null;
    }




    private void saveLW()
    {

        // IDs, number, assessed date and group are assigned only when creating; an edited wound
        // keeps its own.
        PatientICCWounds wound = _lw;
        if ( wound == null ) 
        {
            wound = new PatientICCWounds();
            _lw = wound;
        
            int id = _helper.getNewWoundID();
            int number = _helper.getNewWoundNumber();
            
            wound.setWoundID(id);
            wound.setWoundNumber(number);
            WoundHelper.setDateAssessed(_pcstate,wound);
            wound.setGroupID(_helper.getCurrentGroupID());
            
        }

        // These fields are overwritten on every save, edit included: the wound is marked active
        // with reason ID 1, and both Original values are cleared.
        wound.setcsvid(_pcstate.Visit.getCsvID());
        wound.setepiid(_pcstate.Episode.getEpiID());
        wound.setAnatomicalLocation(_selectedAnatomicalLocation.getLocationID());
        wound.setWoundTypeID(_selectedWoundType.getID());
        wound.setWoundTypeIDOriginal(null);
        wound.setOnsetDate(_onset);
        wound.setWoundActive('Y');
        wound.setWoundActiveOriginal(null);
        wound.setWoundReasonID(1);
        
        if ( !_selectedWoundLocationDescriptors.isEmpty() ) {
            List<Integer> woundLocationIds = new ArrayList<Integer>();
            for ( WoundLocationDescriptors locationDescriptor : _selectedWoundLocationDescriptors ) 
            {
                if ( locationDescriptor != null && locationDescriptor.getWoundLocationID() != null )
                    woundLocationIds.add(locationDescriptor.getWoundLocationID());
            }
            // Stores the descriptor IDs joined into one value, skipping null descriptors and null
            // IDs; the edit constructor reads this value back through getWoundLocationDescriptor,
            // so the two formats must agree. An empty selection stores null.
            wound.setWoundLocationID(Utilities.join(woundLocationIds));
        }
        else 
            wound.setWoundLocationID(null);
        
        // The free text is kept only for OTHER types and is cleared otherwise, so switching away
        // from OTHER discards it.
        if ( isWoundTypeOther() )
            wound.setWoundTypeOther(_textWoundTypeOther);
        else
            wound.setWoundTypeOther(null);
        
        PatientICCWoundsQuery.saveLW(_db, wound);
        // Sets the Save result code, which a parent can read through getResultCode, as
        // childFinished here does for the location picker.
        setResultCode(BasePresenter.ResultCodes.Save);
    }

    /**
     * Checks the fields in order and reports only the first one missing; with both the location
     * and the onset unset, only "Anatomical Location" is named. noError holds that field's name
     * and is null when everything is present.
     */
    private boolean valid()
    {
        String noError = null;
        
        if ( _selectedAnatomicalLocation == null )
            noError = "Anatomical Location";
        else if ( _selectedWoundType == null )
            noError = "Wound Type";
        else if ( _onset == null )
            noError = "Onset Date";
        else if ( isWoundTypeOther() && Utilities.isNullOrEmpty(_textWoundTypeOther) )
            noError = "Wound Type Other description";
        
        if ( noError != null )
            _view.showMessageBox("You must add a " + noError + " to save this wound.");
        
        return noError==null;
    }

    @Override
    protected IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        if ( _changed )
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    
    /**
     * Null until the first save when adding a new wound.
     */
    public IWound getWound()
    {
        return _lw;
    }

}
