/*
 * Backs the entry form for one occurrence record. The constructor loads the active nature and
 * agent lists and adopts the given Occurrence, or builds a new one. It wraps that same object in
 * an OccurrenceModel and registers three collapsible sections. onCreated fills every control from
 * the record and caps text lengths from schema column sizes. After that, each view callback (text,
 * checkbox, drop-down, date, radio) writes directly into _occurrence. A nature change goes through
 * the model, which decides whether a severity radio group is shown. Save runs every validator,
 * shows only the first failure, then persists the record, marks the visit item complete and closes
 * the view.
 */
package com.zenlano.pc.business.presenters.prnform;

import com.zenlano.android.pc.datasource.OccurrenceDataSource;
import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.NatureQuery;
import com.zenlano.android.pc.db.query.OccurrenceQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.DataEntrySectionHelper;
import com.zenlano.business.ValidationHelper;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.OccurrenceModel;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCVisitItemBasePresenter;
import com.zenlano.pc.constants.Source;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.Nature;
import com.zenlano.pc.interfaces.lw.Occurrence;
import com.zenlano.pc.interfaces.lw.OccurrenceSeverity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClientOccurrencePresenter extends PCVisitItemBasePresenter {
	
	/**
	 * When false the form is read-only: fields are disabled, the save button is hidden, severity
	 * radio presses are ignored and cancelling never offers to save.
	 */
	private boolean _isItemEditable = true;
		
	// References data
	private List<Nature> _nature;
	private List<Agents> _agents;
	private Occurrence _occurrence;
	private static final String TABLE_NAME = "Occurrence";
	private static final String AGENT_TABLE_NAME = "Agents";
	/**
	 * Sentinel first entry of the employee combo box; getEmployeeID maps it to
	 * EMPLOYEE_PRESENT_NONE_ID, and populateEmployees selects it when the stored employee ID is
	 * -1.
	 */
	private static final String EMPLOYEE_PRESENT_NONE = "<< none >>";
	private static final int EMPLOYEE_PRESENT_NONE_ID = -1;
	
	/**
	 * Created in the constructor and bound to this presenter in onCreated; it handles the
	 * expand/collapse of the three section bars.
	 */
	private final DataEntrySectionHelper _sectionHelper;
	
	//menus
	public static final int OCCURRENCE_MENU_SAVE = 1;		
	public static final int OCCURRENCE_MENU_CANCEL = 2;
	//BottomMenuBar
	public static final int OCCURRENCE_BUTTON_LAYOUT = 5;
	public static final int OCCURRENCE_SAVE = 3;
	public static final int OCCURRENCE_CANCEL = 4;
		
	//SectionBar controls	
	public static final int OCCURRENCE_MAIN_SECTIONBAR = 1100;
	public static final int OCCURRENCE_MAIN_SECTIONBAR_ICON = 1101;
	public static final int OCCURRENCE_MAIN_SECTION_BODY = 1102;
	
	public static final int OCCURRENCE_INVOLVEMENT_SECTIONBAR = 1200;
	public static final int OCCURRENCE_INVOLVEMENT_SECTIONBAR_ICON = 1201;
	public static final int OCCURRENCE_INVOLVEMENT_SECTION_BODY = 1202;
	
	public static final int OCCURRENCE_WITNESS_SECTIONBAR = 1300;
	public static final int OCCURRENCE_WITNESS_SECTIONBAR_ICON = 1301;
	public static final int OCCURRENCE_WITNESS_SECTION_BODY = 1302;

	
	public static final int OCCURRENCE_MAIN_LOCATION = 1103;
	public static final int OCCURRENCE_MAIN_NATURE_SPINNER = 1104;
	public static final int OCCURRENCE_MAIN_DATE_BUTTON = 1105;
	public static final int OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX = 1106;
	public static final int OCCURRENCE_MAIN_DESCRIPTION = 1107;
	
	public static final int OCCURRENCE_INVOLVEMENT_PROPERTY = 1203;
	public static final int OCCURRENCE_INVOLVEMENT_EQUIPMENT = 1204;
	public static final int OCCURRENCE_INVOLVEMENT_DESCRIPTION = 1205;
	
	public static final int OCCURRENCE_WITNESS_INFO = 1303;
	public static final int OCCURRENCE_WITNESS_RESPONSE = 1306;
	public static final int OCCURRENCE_WITNESS_DATE_BUTTON = 1305;
	
	public static final int OCCURRENCE_SEVERITY_SECTION = 1307;
	public static final int OCCURRENCE_SEVERITY_RADIOGROUP = 1310;
	
	public ClientOccurrencePresenter(PCState pcState, Occurrence occurrence, Source source, boolean isItemEditable)
	{
		super(pcState);
		
		// Reference lists are loaded first so the populate methods and the name/index lookups
		// always have them to search.
		cacheReferenceData();
		
        _occurrence = occurrence;		
		
		// A null occurrence means a new record; createNewOccurrence must fill _occurrence before
		// the model below is built on it.
		if(occurrence == null)
			createNewOccurrence(source);
		
		// The model receives the same _occurrence reference the presenter edits, and supplies the
		// severity list and the severity validation rule.
		_occurrenceModel = new OccurrenceModel(new OccurrenceDataSource(getDataSource()), _pcstate, _occurrence);
		_isItemEditable = isItemEditable;
		
		_sectionHelper = new DataEntrySectionHelper(1050, 1051);	

		// Only the main section is registered with true; the involvement and witness sections are
		// registered with false.
		_sectionHelper.addSection(OCCURRENCE_MAIN_SECTIONBAR, OCCURRENCE_MAIN_SECTIONBAR_ICON, OCCURRENCE_MAIN_SECTION_BODY,true);
		_sectionHelper.addSection(OCCURRENCE_INVOLVEMENT_SECTIONBAR, OCCURRENCE_INVOLVEMENT_SECTIONBAR_ICON, OCCURRENCE_INVOLVEMENT_SECTION_BODY,false);
		_sectionHelper.addSection(OCCURRENCE_WITNESS_SECTIONBAR, OCCURRENCE_WITNESS_SECTIONBAR_ICON, OCCURRENCE_WITNESS_SECTION_BODY,false);
	}
	
	private void createNewOccurrence(Source source)
	{
		if(_occurrence == null)
		{
			_occurrence = new Occurrence();
			// Inside a visit the record takes the visit's csv ID and status; outside one, csvid is
			// -1 and status is Complete, and an encounter ID is copied only when an encounter is
			// active.
			if (this._pcstate.isInVisit())
	        {
	            _occurrence.setcsvid(_pcstate.Visit.getCsvID());
	            _occurrence.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
	        }
	        else
	        {
	            _occurrence.setcsvid(-1);
	            _occurrence.setVisitStatus(VisitStatus.Complete.Code);

	            // add encounterID if in an encounter
	            if (_pcstate.Encounter.isEncounter())
	                _occurrence.setEncounterID(_pcstate.Encounter.getEncounterID());
	        }
	        _occurrence.setsourceid(source.SourceID);
	        _occurrence.setepiid(_pcstate.Episode.getEpiID());
	        _occurrence.setDateEntered(new HDateTime());
	        // Defaults: both involvement flags 'N', no employee (null), nature -1 (rejected by
	        // validateNature until the user picks one), and occurrence and entry dates of now.
	        _occurrence.setPropertyInvolved('N');
	        _occurrence.setEquipmentInvolved('N');
	        _occurrence.setEmpPresentID(null);
	        _occurrence.setNatureID(-1);
	        _occurrence.setOccDate(new HDateTime());
	        _occurrence.setPatientID(_pcstate.Patient.getPatientID());
        	// Marked NEW so OccurrenceQuery.saveLW receives it as a new record.
        	_occurrence.setLWState(LWBase.LWStates.NEW);
	            
		}
	}
	
	private void cacheReferenceData()
	{
		_nature = NatureQuery.loadActive(_db);
		_agents = AgentsQuery.loadAllActive(_db);
		this.loadAttributeStringsCache();
		cacheSpecialIDs();		
	}
	
	public Occurrence getData()
	{
		return _occurrence;
	}
	
	@Override
	public void onCreated(IBaseView baseView) 
	{
		super.onCreated(baseView);
		
		populateOccurrenceSection();
		populateInvolvementSection();
		populateWitnessSection();

        // Each text control is capped at the length of its backing schema column; the employee
        // combo uses the Agents FullName column rather than an Occurrence column.
        _view.setMaxLength(OCCURRENCE_INVOLVEMENT_DESCRIPTION, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Involvement").getLength());
        _view.setMaxLength(OCCURRENCE_MAIN_LOCATION, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Location").getLength());
        _view.setMaxLength(OCCURRENCE_MAIN_DESCRIPTION, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Description").getLength());
        
        _view.setMaxLength(OCCURRENCE_WITNESS_INFO, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Witnesses").getLength());
        _view.setMaxLength(OCCURRENCE_WITNESS_RESPONSE, BusinessApplication.getSchemaTableColumn(TABLE_NAME, "PhysResponse").getLength());

        _view.setMaxLength(OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, BusinessApplication.getSchemaTableColumn(AGENT_TABLE_NAME, "FullName").getLength());
	    
        // Sections are bound only after all fields are populated.
        _sectionHelper.setPresenterWithView(this);
        
        // Shows the severity radio group only if the model has severities for the record's current
        // nature.
        displaySeveritySection(); 
	}

	@Override
	public boolean onRadioButtonPressed(int id, Object tag) {
		// A null tag is reported through the logger but otherwise ignored, because the severity
		// branch below also checks for null.
		if(tag == null)
		{
			Logger.errorThrowInDebug("ClientOccurrencePresenter", new Throwable("CLientOccurrencePresenter.onRadioButtonPressed(): Tag is null"));			
		}
		
		switch(id)
		{
		case OCCURRENCE_SEVERITY_RADIOGROUP:
			if(tag != null && _isItemEditable)
			{
				try
				{
					// The tag is the severity ID used as the map key in onShowSeverityList, e.g.
					// tag 3 sets severity 3; a non-numeric tag is logged and the severity stays as
					// it was.
					String severityID = tag.toString();
					_occurrence.setSeverityID(Integer.parseInt(severityID));		
				}
				catch(NumberFormatException e)
				{
					Logger.errorThrowInDebug(String.format("ClientOccurrencePresenter.onRadioButtonPressed(): NumberFormatException - " +
							"Value is %s ", tag.toString()), e);
				}
			}
			break;
		default:
			//just ignore them
		}
		return true;
	}

	@Override
	public void onMenuSetup() {
		// only shown while in a visit
		if(_pcstate.isInVisit()) {
        	// The medical-records menu entry is added only while a visit is active.
        	_view.setupMenuItem(0, OCCURRENCE_MAIN_SECTIONBAR, OCCURRENCE_MAIN_SECTIONBAR, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
        }
	}
	
	@Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior()
	{
		// Offers leave/save/stay only for an edited, editable record; a read-only or unchanged
		// record just leaves.
		if (_occurrence.isDirty() && _isItemEditable)
			return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
		else
			return IBasePresenter.CancelQueryBehavior.LEAVE;
	}
	
	@Override
	public boolean onOptionsItemSelected(int itemId) 
	{
		return super.onOptionsItemSelected(itemId);
	}
	
	//OnDropDownSelect
	@Override
	public void onDropDownItemSelected(int selectedIndex, int spinnerID, String selectedValue, long selectedID)
	{
         switch(spinnerID)
         {
	         case OCCURRENCE_MAIN_NATURE_SPINNER:
	        	 // The selected index is turned into a nature ID through _nature, whose order
	        	 // matches the list built in populateNature; the model then updates the
	        	 // severities, and the section visibility follows them.
	        	 _occurrenceModel.onNatureIDChange(getNatureID(selectedIndex));
	        	 if(!Utilities.isNullOrEmpty(_occurrenceModel.getSeverities()))
	        	 {
	        		 _view.setVisible(OCCURRENCE_SEVERITY_SECTION, IBaseView.VisibilityType.VISIBLE);
	        		 onShowSeverityList();
	        	 }
	        	 else {
	        		 _view.setVisible(OCCURRENCE_SEVERITY_SECTION, IBaseView.VisibilityType.GONE);
	        	 }
	        	 break;
	         default:
	             super.onDropDownItemSelected(selectedIndex, spinnerID, selectedValue, selectedID);
	             break;
         }
	}
	
	/**
	 * Applies the same visibility rule as a nature change, but for the nature already stored on
	 * the record.
	 */
	public void displaySeveritySection()
	{
		if(!Utilities.isNullOrEmpty(_occurrenceModel.getSeverities()))
       	 {
       		 _view.setVisible(OCCURRENCE_SEVERITY_SECTION, IBaseView.VisibilityType.VISIBLE);
       		 onShowSeverityList();
       	 }
       	 else {
       		 _view.setVisible(OCCURRENCE_SEVERITY_SECTION, IBaseView.VisibilityType.GONE);
       	 }
	}
	
	/**
	 * Maps combo text to an agent ID; the none entry and any unmatched text both give -1, and with
	 * duplicate names the first agent in _agents wins.
	 */
	private int getEmployeeID(String employeeFullName)
	{
		if(employeeFullName.equals(EMPLOYEE_PRESENT_NONE))
			return EMPLOYEE_PRESENT_NONE_ID;
		
		for (Agents agent: _agents)
		{
			if(agent.getFullName().contentEquals(employeeFullName))
			{
				return agent.getAgentID();
			}
		}
		return EMPLOYEE_PRESENT_NONE_ID;
	}
	
	private int getNatureID(int index)
	{
		// An index past the end gives -1, the same "no nature" value validateNature rejects; e.g.
		// index 2 with two natures returns -1.
		if(index > _nature.size()-1)
			return -1;
		
		Nature nature = _nature.get(index);
		if(nature != null)
		{
			return nature.getNatureID();
		}
		
		return -1;
	}
	
	/**
	 * Linear search over the cached active natures; returns null when no nature has that ID.
	 */
	private Nature getNatureLWByID(int natureID)
	{
		for (Nature n: _nature)
		{
			if(n.getNatureID().intValue() == natureID)
				return n;
		}
		return null;
	}


	@Override
	public boolean onDateTimePressed(int resourceID, boolean showTime)
	{
		HDateTime dateTime;
		
		switch(resourceID)
	    {
	        case OCCURRENCE_MAIN_DATE_BUTTON:
	        	dateTime = _occurrence.getOccDate();
	        	// A null date, or one whose getDate() is -1, counts as unset, so the picker opens
	        	// on today.
	        	if (dateTime == null || dateTime.getDate() == -1)
	        	{
	        		dateTime = new HDateTime();
	        	}          		
	            // The picker gets a new HDateTime built from the time value; a null result leaves
	            // both the stored date and the button text unchanged.
	            dateTime = _view.pickDate(new HDateTime(dateTime.getTime()), null, null);
	            if (dateTime != null )
	            {
	                _occurrence.setOccDate(dateTime);
	                _view.setText(OCCURRENCE_MAIN_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dateTime));
	            }
	            return true;
	        case OCCURRENCE_WITNESS_DATE_BUTTON:
	        	// Same flow as the occurrence date, applied to the physician-notified date.
	        	dateTime = _occurrence.getPhysNotifiedDate();
	        	if (dateTime == null || dateTime.getDate() == -1)
	        	{
	        		dateTime = new HDateTime();
	        	}          		
	            dateTime = _view.pickDate(new HDateTime(dateTime.getTime()), null, null);
	            if (dateTime != null )
	            {
	                _occurrence.setPhysNotifiedDate(dateTime);
	                _view.setText(OCCURRENCE_WITNESS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dateTime));
	            }
	            return true;
	        default:
	            return super.onDateTimePressed(resourceID, showTime);
	    }
	}

	@Override
	public boolean onButtonPressed(int buttonID) {
		switch(buttonID)
		{
		case OCCURRENCE_SAVE:
			onSave();
			return true;
		case OCCURRENCE_CANCEL:
			onBackRequested();
			return true;
		// Each of the three section bar IDs toggles its own section through the helper.
		case OCCURRENCE_MAIN_SECTIONBAR:
		case OCCURRENCE_INVOLVEMENT_SECTIONBAR:
		case OCCURRENCE_WITNESS_SECTIONBAR:
			_sectionHelper.toggleSection(buttonID);
			return true;	
		default:
			return super.onButtonPressed(buttonID);
		}
	}

	@Override
	public boolean onTextEditChanged(int resourceID, String text) {
		switch(resourceID)
		{
		case OCCURRENCE_MAIN_LOCATION:
			_occurrence.setLocation(text);
			return true;
		case OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX:
			// Every text change re-resolves the employee ID, so typed text that matches no agent
			// stores -1.
			_occurrence.setEmpPresentID(getEmployeeID(text));
			return true;
		case OCCURRENCE_MAIN_DESCRIPTION:
			_occurrence.setDescription(text);
			return true;
			
		case OCCURRENCE_INVOLVEMENT_DESCRIPTION:
			_occurrence.setInvolvement(text);
			return true;
			
		case OCCURRENCE_WITNESS_INFO:
			_occurrence.setWitnesses(text);
			return true;
		case OCCURRENCE_WITNESS_RESPONSE:
			_occurrence.setPhysResponse(text);
			return true;
				
		default:
			return super.onTextEditChanged(resourceID, text);
		}
	}

	@Override
	public boolean onCheckedChanged(int resourceID, boolean isChecked) {
		
		switch(resourceID)
		{
		case OCCURRENCE_INVOLVEMENT_PROPERTY:
			// Flags are stored as 'Y'/'N'; getChecked converts them back when the section is
			// populated.
			_occurrence.setPropertyInvolved(isChecked? 'Y':'N');
			return true;
		case OCCURRENCE_INVOLVEMENT_EQUIPMENT:
			_occurrence.setEquipmentInvolved(isChecked? 'Y':'N');
			return true;
		default:
			return super.onCheckedChanged(resourceID, isChecked);
		}
	}

	@Override
	public void onSave() {
		// Nothing is written unless all validators pass.
		if(onVerifyComplete())
		{
			try
			{
				_view.startWorkInProgress(ResourceString.WORK_INPROGRESS.toString(), "Saving changes");
		        OccurrenceQuery.saveLW(_db, _occurrence);

	            // The Save result code is recorded only if saveLW returned without throwing.
	            _resultCode = BasePresenter.ResultCodes.Save.Code;
			}
			finally
			{
				// The progress indicator is closed even if saving throws; in that case the visit
				// item is not marked complete and the view stays open.
				_view.finishWorkInProgress();
			}
	        setVisitItemComplete(true);
			_view.close();
		}
	}
	
	private void onShowSeverityList()
	{
		if(Utilities.isNullOrEmpty(_occurrenceModel.getSeverities()))
			return;
		
		// LinkedHashMap keeps the model's severity order in the radio group; keys are severity
		// IDs, which come back as the tag in onRadioButtonPressed, and labels show the bold name
		// followed by the description.
		Map<Object, String> severitysMap = new LinkedHashMap<Object, String>();
		for(OccurrenceSeverity o : _occurrenceModel.getSeverities())
		{
			severitysMap.put(o.getId(), String.format("<b>%s</b>: %s", o.getName(), o.getDescription()));
		}
		_view.addRadioButtons(OCCURRENCE_SEVERITY_RADIOGROUP, this, severitysMap, _occurrence.getSeverityID());
	}
	
	
	private void populateOccurrenceSection()
	{    
		populateNature();	
		populateEmployees();
		populateDate();
		populateLocation();
		populateDescription();
		
		// Fields are filled first and then disabled, so a read-only record still shows its values.
		if(!_isItemEditable)	
			disableFields();
	}	
	
	private void disableFields()
	{
        // Save is both hidden and disabled; the severity radio group is not disabled here, but
        // onRadioButtonPressed ignores presses on read-only items.
        _view.setVisible(OCCURRENCE_SAVE, IBaseView.VisibilityType.GONE);
        
        _view.setEnabled(OCCURRENCE_MAIN_LOCATION, false);
		_view.setEnabled(OCCURRENCE_MAIN_NATURE_SPINNER, false);
		_view.setEnabled(OCCURRENCE_MAIN_DATE_BUTTON, false);
		_view.setEnabled(OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, false);
		_view.setEnabled(OCCURRENCE_MAIN_DESCRIPTION, false);
		
		_view.setEnabled(OCCURRENCE_INVOLVEMENT_PROPERTY, false);
		_view.setEnabled(OCCURRENCE_INVOLVEMENT_EQUIPMENT, false);
		_view.setEnabled(OCCURRENCE_INVOLVEMENT_DESCRIPTION, false);
		
		_view.setEnabled(OCCURRENCE_WITNESS_INFO, false);
		_view.setEnabled(OCCURRENCE_WITNESS_DATE_BUTTON, false);
		_view.setEnabled(OCCURRENCE_WITNESS_RESPONSE, false);
		
		_view.setEnabled(OCCURRENCE_SAVE, false);
	}
	
	private void populateDescription() {
		_view.setText(OCCURRENCE_MAIN_DESCRIPTION, _occurrence.getDescription());		
	}

	private void populateLocation() {
		_view.setText(OCCURRENCE_MAIN_LOCATION, _occurrence.getLocation());		
	}

	private void populateDate() {
		// A -1 date value means unset and shows the placeholder text.
		if (_occurrence.getOccDate() != null && _occurrence.getOccDate().getDate() != -1)
            _view.setText(OCCURRENCE_MAIN_DATE_BUTTON, HDateTime.DateFormat_MDY.format(_occurrence.getOccDate()));
        else
        	_view.setText(OCCURRENCE_MAIN_DATE_BUTTON, "Select Date");		
	}
	
	private void populateEmployees()
	{
		List<String> namesList = new ArrayList<String>();
		
		namesList.add(EMPLOYEE_PRESENT_NONE);
		
		// Counting starts at 1 because index 0 is the none entry. E.g. agents A(7) and B(9) with
		// employee ID 9 give [none, A, B] and position 2; ID -1 gives 0; null or unmatched IDs
		// give -1, so nothing is selected.
		int count = 1,position = -1;
		for (Agents a : _agents)
		{
			namesList.add(a.getFullName());				
			
			if (_occurrence.getEmpPresentID() != null && a.getAgentID().intValue() == _occurrence.getEmpPresentID().intValue())
				position = count;
			count++;							
		}
		
		if(_occurrence.getEmpPresentID() != null && _occurrence.getEmpPresentID() == -1)
		{
			position = 0;
		}
		
		_view.setComboBoxSuggestions(OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX, namesList, position, null);
	}
	
	
	private void populateNature()
	{
		List<String> natureList = new ArrayList<String>(_nature.size());
	
		// The position is an index into _nature, matching getNatureID; a new record's nature -1
		// selects nothing unless some nature has that ID.
		int count = 0,position = -1;
		for (Nature n : _nature)
		{
			natureList.add(n.getDescription());				
			if (n.getNatureID().equals(_occurrence.getNatureID()))
				position = count;
			count++;							
		}
		
		_view.setDropDownListItems(OCCURRENCE_MAIN_NATURE_SPINNER, natureList, position,true);
	}
	
	private void populateInvolvementSection()
	{
		_view.setText(OCCURRENCE_INVOLVEMENT_DESCRIPTION, _occurrence.getInvolvement());
		_view.setCheckButton(OCCURRENCE_INVOLVEMENT_EQUIPMENT, getChecked(_occurrence.getEquipmentInvolved()));
		_view.setCheckButton(OCCURRENCE_INVOLVEMENT_PROPERTY, getChecked(_occurrence.getPropertyInvolved()));
		
	}
	
	private void populateWitnessSection()
	{
		_view.setText(OCCURRENCE_WITNESS_INFO, _occurrence.getWitnesses());
		_view.setText(OCCURRENCE_WITNESS_RESPONSE, _occurrence.getPhysResponse());
		populateNotifyDate(_occurrence.getPhysNotifiedDate());
	}
	
	private void populateNotifyDate(HDateTime dateTime) {
		if (dateTime != null && dateTime.getDate() != -1)
            _view.setText(OCCURRENCE_WITNESS_DATE_BUTTON, HDateTime.DateFormat_MDY.format(dateTime));
        else
        	_view.setText(OCCURRENCE_WITNESS_DATE_BUTTON, "Select Notify Date");		
	}
	
	private boolean getChecked(Character c)
	{
		// A null flag, or anything other than 'Y', is shown unchecked.
		return (c != null && c == 'Y');
	}
	
	private boolean onVerifyComplete()
	{
		// Cleared on each attempt so earlier messages do not carry over; every validator runs, but
		// only the first message is shown, so this call order decides which problem the user sees.
		_validationHelper.clear();
		validateOccurrenceDate();
		validateLocation();
		validateNature();
		validateEmployee();
		validateDescription();
		validateProperty();
		validateEquipment();
		validateInvolvementDescription();
		validateWitnessInfo();
		validateNotifyDate();
		validatePhysicianResponse();
		validateSeverity();
		
		if (_validationHelper.getMessageCount() != 0)
        {
			ValidationHelper.ValidationMessage message = _validationHelper.getValidationMessages()[0];
			_view.showMessageBox(message.Message);
			return false;
        }
		return true;
	}
	
	private void validateSeverity()
	{
		
		// The severity rule itself lives in the model.
		if(!_occurrenceModel.ValidateSeverity())
		{
			this.addMissingValueMsg("severity", OCCURRENCE_SEVERITY_SECTION);
		}
	}
	
	private void validatePhysicianResponse() {
	}

	private void validateNotifyDate() {
	}

	private void validateWitnessInfo() {
	}

	private void validateInvolvementDescription() {
	}

	private void validateEquipment() {
	}

	private void validateProperty() {
	}

	private void validateOccurrenceDate()
	{
		// Only null is rejected; new records default to now, so they pass.
		if (_occurrence.getOccDate() == null)
        {	
			this.addMissingValueMsg("occurrence date", OCCURRENCE_MAIN_DATE_BUTTON);            
        }
	}
	
	private void validateLocation()
	{
		// Rejects both null and empty location text.
		if (_occurrence.getLocation() == null || _occurrence.getLocation().length() < 1)
		{
			this.addMissingValueMsg("location", OCCURRENCE_MAIN_LOCATION);            
		}
	}
	
	private void validateNature()
	{
		// Rejects both null and the -1 "no nature" sentinel.
		if (_occurrence.getNatureID() == null || _occurrence.getNatureID() == -1)
        	this.addMissingValueMsg("nature", OCCURRENCE_MAIN_NATURE_SPINNER);
	}
	
	private void validateEmployee()
	{
		// The combo text is read again at save time and mapped to an ID. Empty text fails even
		// when an ID is stored, while unmatched text maps to -1, which is not null and passes.
		String employee = _view.getEditText(OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX);
		
		if (!Utilities.isNullOrEmpty(employee))
			_occurrence.setEmpPresentID(getEmployeeID(employee));
		
		if (_occurrence.getEmpPresentID() == null || Utilities.isNullOrEmpty(employee))
        	this.addMissingValueMsg("employee", OCCURRENCE_MAIN_EMPLOYEE_COMBOBOX);
	}
	
	private void validateDescription()
	{
		if (_occurrence.getDescription() == null || _occurrence.getDescription().length() < 1)
        	this.addMissingValueMsg("description", OCCURRENCE_MAIN_DESCRIPTION);
	}
	
	private void addMissingValueMsg(String value, int id)
    {
        // The article follows the first letter, e.g. "occurrence date" gives "Please enter an
        // occurrence date" and "location" gives "Please enter a location"; value must be
        // non-empty, and all callers pass literals.
        char first = Character.toUpperCase(value.charAt(0));
        StringBuilder builder = new StringBuilder("Please enter");

        if (first == 'A' || first == 'E' || first == 'I' || first == 'O' || first == 'U')
        {
            builder.append(" an ");
            builder.append(value);
        }
        else
        {
        	builder.append(" a ");
        	builder.append(value);
        }

        // The message is tied to the control ID, so it is attached to that specific field.
        _validationHelper.addMessageForControl(builder.toString(), ValidationHelper.SeverityLevel.Error, id);
    }
	
	private void cacheSpecialIDs()
	{
	}
	
	private void loadAttributeStringsCache()
	{
	}

	/**
	 * Built in the constructor on the same Occurrence the presenter edits; consulted for
	 * severities on nature change and at validation.
	 */
	private OccurrenceModel _occurrenceModel;
	private ValidationHelper _validationHelper = new ValidationHelper();
	
}
