/*
 * Runs the blood pressure entry screen on top of the shared vital-sign presenter. The constructor
 * creates a blood pressure helper, stored both as _helper and as _strongHelper for its typed
 * fields, loads the history, and then loads the location and position lists behind the two
 * drop-downs. Input callbacks copy systolic, diastolic, location, position and the instrument-max
 * flag into the helper. validateData checks those values before the base save runs, and
 * onEditReading fills the form back from a stored reading. Drop-down indexes are list indexes, so
 * both lists must keep the order they were loaded in.
 */
package com.zenlano.pc.business.presenters.vitalsigns;

import com.zenlano.android.pc.db.query.BPLocationsQuery;
import com.zenlano.android.pc.db.query.BPPositionsQuery;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.vitalsigns.VitalSignsBaseHelper;
import com.zenlano.pc.business.vitalsigns.VitalSignsBloodPressureHelper;
import com.zenlano.pc.interfaces.lw.BPLocations;
import com.zenlano.pc.interfaces.lw.BPPositions;
import com.zenlano.pc.interfaces.lw.VitalSignReadings;
import com.zenlano.pc.interfaces.lw.VitalSignTypes;

import java.util.LinkedList;
import java.util.List;

public class VitalSignBloodPressurePresenter extends VitalSignBasePresenter {
  
    /**
     * Control ids for this screen's fields; they do not overlap the shared ids 30 to 38 in the
     * base class.
     */
    public static final int TEXT_SYSTOLIC = 3; 
    public static final int TEXT_DIASTOLIC = 4;
    
    public static final int SPIN_LOCATION = 5;
    public static final int SPIN_POSITION = 6;
    
    //List of locations and positions for blood pressure
    private List<BPLocations> _bpLocations = null;
    private List<BPPositions> _bpPositions = null;
    
    /**
     * The same object as _helper, typed so the blood pressure fields can be reached without casts.
     */
    private VitalSignsBloodPressureHelper _strongHelper = null;
    
    public VitalSignBloodPressurePresenter(final PCState pcstate,
        final VitalSignTypes vitalSignTypes)
        throws Exception 
    {
        super(pcstate, vitalSignTypes);
        
        // The helper has to exist before doLoadHistory reads through it, and the lists are loaded
        // here because onCreated needs them.
        this._helper = this._strongHelper = new VitalSignsBloodPressureHelper(this._db, this._pcstate);
        this.doLoadHistory();
        this.loadBPLocations();
        this.loadBPPositions();
    }
    
    private void loadBPLocations() {
        this._bpLocations = new BPLocationsQuery(this._db).getLocations();
    }
    
    private void loadBPPositions() {
        this._bpPositions = new BPPositionsQuery(this._db).getPositions();
    }

    @Override
    public void onCreated(IBaseView viewInterface) {
        super.onCreated(viewInterface);
        
        // Stored helper values become drop-down selections; -1 means no match, so the prompt text
        // is shown instead.
        int locationSelection = this.getLocationPosition();
        this._view.setDropDownListItems(SPIN_LOCATION, toStringList(this._bpLocations), locationSelection, true, "Choose a Location");
        
        int positionSelection = this.getPositionPosition();
        this._view.setDropDownListItems(SPIN_POSITION, toStringList(this._bpPositions), positionSelection, true, "Choose a Position");
        
    }
    
    /**
     * For example, position IDs loaded as [4, 7, 9] with a stored position of 7 give index 1,
     * while a null value or an ID not in the list gives -1.
     */
    private int getPositionPosition() {
        //this does some processing to get the proper index for the select spinners
        
        int positionSelection = -1;
        
        //this is to ensure that we have a value and it will match position
        //if it doesn't match up reset it to default (-1) so that a blank space comes up
        if (this._strongHelper._position != null)
        {
            for (int i = 0; i < this._bpPositions.size(); i++) {
                if (this._bpPositions.get(i).getBPPosID().equals(this._strongHelper._position)) {
                    positionSelection = i;
                    Logger.info("VitalSignBloodPressurePresenter", "Position index: " + positionSelection);
                    break;
                }
            }
        }
        
        return positionSelection;
    }
    
    /**
     * Same lookup as getPositionPosition, matching against location IDs instead.
     */
    private int getLocationPosition() {
        //this does some processing to get the proper index for the select spinners
        
        int locationSelection = -1;
        
        //this is to ensure that we have a value and it will match position
        //if it doesn't match up reset it to default (-1) so that a blank space comes up
        if (this._strongHelper._location != null)
        {
            for (int i = 0; i < this._bpLocations.size(); i++) {
                if (this._bpLocations.get(i).getBPLocationID().equals(this._strongHelper._location)) {
                    locationSelection = i;
                    Logger.info("VitalSignBloodPressurePresenter", "Location index: " + locationSelection);
                    break;
                }
            }
        }
        
        return locationSelection;
    }
    
   
    /**
     * Builds the display texts in list order, so a drop-down index equals the index in the source
     * list. Any item that is not a BPLocations is cast to BPPositions.
     */
    private LinkedList<String> toStringList(final List<?> col) {
        
        LinkedList<String> retList = new LinkedList<String>();
        for(Object item: col) {
            if (item instanceof BPLocations)
                retList.add(((BPLocations)item).getDescription());
            else
                retList.add(((BPPositions)item).getDescription());
        }
        return retList;
    }
    
    
    @Override
    public boolean onTextEditChanged(int controlId, String text) {
        
        // The base call marks the form dirty for every control id, but true is returned only for
        // the two reading fields.
        super.onTextEditChanged(controlId, text);
        
       
        if( controlId == TEXT_DIASTOLIC )
        {
            // An empty field sets the value to null, which validateData then reports as missing;
            // otherwise the text is parsed with Utilities.parseInt.
            if( text.length() == 0 )
            {
                this._strongHelper._diastolic = null;
            }
            else
            {
                this._strongHelper._diastolic = Utilities.parseInt(text);
            }
            return true;
        }
        else if( controlId == TEXT_SYSTOLIC )
        {
            if( text.length() == 0 )
            {
                this._strongHelper._systolic = null;
            }
            else
            {
                this._strongHelper._systolic = Utilities.parseInt(text);
            }
            return true;
        }
    	
    	return false;
    }
    
    @Override
    public boolean onCheckedChanged(int controlId, boolean isChecked) {
        // Ticking the instrument max box disables both reading fields and stores the flag in the
        // helper; unticking enables them again.
        super.onCheckedChanged(controlId, isChecked);
        
        //Handle the instrument max exceeded check box on the vital signs entry form
        if( controlId == CHECK_INSTRUMENT_MAX_EXCEEDED )
        {
            this._view.setEnabled(TEXT_DIASTOLIC, !isChecked);
            this._view.setEnabled(TEXT_SYSTOLIC, !isChecked);
            
            this._helper._instrumentMaxExceeded = isChecked;
            
            return true;
        }
        return false;
    }
    
    @Override
    public void onDropDownItemSelected(int position, int controlId, String label,
        long itemId) {
    	
    	// The selected position indexes the list loaded in the constructor, which has the same
    	// order as toStringList, and that item's ID is stored.
    	super.onDropDownItemSelected(position, controlId, label, itemId);
    	
    	if (controlId == VitalSignBloodPressurePresenter.SPIN_LOCATION)
    		this._strongHelper._location = this._bpLocations.get(position).getBPLocationID();
    	
    	else if (controlId == VitalSignBloodPressurePresenter.SPIN_POSITION)
    		this._strongHelper._position = this._bpPositions.get(position).getBPPosID();
    	
    }
    
    @Override
    protected boolean validateData() {
        
        // With the instrument max flag set, every check is skipped, location and position
        // included, and the data is accepted.
        if (!this._helper._instrumentMaxExceeded ) 
        {
            if (this._strongHelper._systolic == null)
            {
                this._view.showMessageBox("You must enter a systolic reading.", IBaseView.IconType.ERROR);
                return false;
            }
            
            if (this._strongHelper._diastolic == null) {
                
                this._view.showMessageBox("You must enter a diastolic reading.", IBaseView.IconType.ERROR);
                return false;
                
            }
            
            // Equal systolic and diastolic values are rejected. Only the systolic value goes through the
            // range check.
            if (this._view.getEnabled(TEXT_SYSTOLIC) && 
            	this._view.getEnabled(TEXT_DIASTOLIC) &&
                this._strongHelper._diastolic >= this._strongHelper._systolic) {
                
                // For example, systolic 80 with diastolic 80 or 90 fails here and 120 over 80
                // passes; the comparison only runs while both fields are enabled.
                this._view.showMessageBox("Systolic BP must be higher than Diastolic BP.", IBaseView.IconType.ERROR);
                return false;  
                
            }
        
        
            
            //now check for the selection of item for location
            if (this._strongHelper._location == null)
            {
                this._view.showMessageBox("You must select a value for blood pressure location.", IBaseView.IconType.ERROR);
                return false;
            }
            
            //now check for the selection of item for position
            if (this._strongHelper._position == null)
            {
                this._view.showMessageBox("You must select a value for blood pressure position.", IBaseView.IconType.ERROR);
                return false;
                
            }
            
            // The Integer is widened to double for the helper's range check, and on failure
            // checkSanity has already shown the message.
            if (!this.checkSanity(this._strongHelper._systolic.doubleValue())) {
                return false;
            }
             
        } 
        
        return true;
    }
    
    @Override
    protected String getHistoryHeader() {
        return "Blood Pressure Readings";
    }
    
    @Override
    protected void onEditReading(VitalSignReadings editReading) 
        throws Exception {
        
        // Fills the form from the chosen reading: the helper's display value, the instrument flag,
        // the location and position stored in the reading's XML, and the systolic and diastolic
        // split from the value.
        String value = this._helper.getReadingValue(editReading);
        
        Boolean maxExceed =  Utilities.toBoolean(editReading.getinstrumentmaxexceeded());
        
        this._helper._instrumentMaxExceeded = maxExceed;
        this._view.setCheckButton(CHECK_INSTRUMENT_MAX_EXCEEDED, this._helper._instrumentMaxExceeded);
        this._view.setEnabled(TEXT_DIASTOLIC, !this._helper._instrumentMaxExceeded);
        this._view.setEnabled(TEXT_SYSTOLIC, !this._helper._instrumentMaxExceeded);
        
        //Clear out the dropdown so we can resubmit
        this._view.setDropDownListItems(SPIN_LOCATION, toStringList(this._bpLocations), 0, true);
        this._view.setDropDownListItems(SPIN_POSITION, toStringList(this._bpPositions), 0, true);
       
        //now to pull out the locations and the positions...
        String location = VitalSignsBaseHelper.getXmlValue(editReading, "location");
        // The XML text is parsed to an ID and matched against the loaded list, so an ID not in the
        // list leaves the drop-down at -1.
        this._strongHelper._location = Utilities.parseInt(location);
        
        int locationPosition = this.getLocationPosition();
        this._view.setDropDownListSetSelection(SPIN_LOCATION, locationPosition);

        
        String position = VitalSignsBaseHelper.getXmlValue(editReading, "position");
        this._strongHelper._position = Utilities.parseInt(position);
        
        int positionPostion = this.getPositionPosition();
        this._view.setDropDownListSetSelection(SPIN_POSITION, positionPostion);
        
        // A flagged reading fills no text fields, and systolic and diastolic keep whatever the
        // helper already held.
        if (!maxExceed)
        {
            
            String[] bpValues;
            // For example, a value "120 / 80" splits into "120 " and " 80", which are trimmed and
            // parsed to 120 and 80. A value without a slash sets only systolic and leaves
            // diastolic and its field unchanged.
            if ( value.split("/").length > 1 ) {
            
                bpValues = value.split("/");
                String chartSystolic = bpValues[0].trim();
                this._strongHelper._systolic = Utilities.parseInt(chartSystolic);
                this._view.setText(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC, chartSystolic);

                String chartDiastolic = bpValues[1].trim();
                this._strongHelper._diastolic = Utilities.parseInt(chartDiastolic);
                this._view.setText(VitalSignBloodPressurePresenter.TEXT_DIASTOLIC, chartDiastolic);
 
                
            } 
            else {
                String chartSystolic = value.split("/")[0].trim();
                this._strongHelper._systolic = Utilities.parseInt(chartSystolic);
                this._view.setText(VitalSignBloodPressurePresenter.TEXT_SYSTOLIC, chartSystolic);
            }
                
        }
    }

}
