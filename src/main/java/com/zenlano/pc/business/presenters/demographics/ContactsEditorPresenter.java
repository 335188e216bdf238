/*
 * Drives a screen that creates or edits one client contact. The two constructors either build a
 * new blank contact or clone an existing one, and both load the lookup lists for contact type,
 * relationship, state, language and religion. onCreated then fills the view's text fields, check
 * boxes and drop-down lists from that contact. Each edit comes back through onTextEditChanged,
 * onCheckedChanged or onDropDownItemSelected and is written straight into the contact, with phone
 * numbers reformatted as they are typed. onSave checks the contact type and the required fields
 * and writes the contact through ContactsQuery. When the user agreed to move the primary caregiver
 * role, it also clears that role on the other contacts in the shared list and saves that list.
 */
package com.zenlano.pc.business.presenters.demographics;

import android.os.Build;
import android.telephony.PhoneNumberUtils;

import com.zenlano.android.pc.db.query.ClientContactTypesQuery;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.LanguagesQuery;
import com.zenlano.android.pc.db.query.RelationshipsQuery;
import com.zenlano.android.pc.db.query.ReligionsQuery;
import com.zenlano.android.pc.db.query.StatesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.BusinessApplication;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.ServiceLineType;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.ClientContactTypes;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.Languages;
import com.zenlano.pc.interfaces.lw.Relationships;
import com.zenlano.pc.interfaces.lw.Religions;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter for the contact editor; the integer constants below are the control ids it exchanges
 * with the view in setText, setVisible, setDropDownListItems and the change callbacks.
 */
public class ContactsEditorPresenter extends PCBasePresenter
{
    //View constants
    public final static int CONTACTS_TYPE = 1;
    public final static int RELATION_TYPE = 2;
    public final static int CONTACTS_FIRSTNAME = 3;
    public final static int CONTACTS_LASTNAME = 4;
    public final static int CONTACTS_ADDRESS = 5;
    public final static int CONTACTS_CITY = 6;
    public final static int CONTACTS_STATE = 7;
    public final static int CONTACTS_ZIP = 8;
    public final static int CONTACTS_EMAIL = 9;
    public final static int CONTACTS_HOMEPHONE = 10;
    public final static int CONTACTS_WORKPHONE = 11;
    public final static int CONTACTS_ALTPHONE = 12;
    public final static int CONTACTS_LAYOUT = 13;
    public final static int CONTACTS_BEREAVEMENT = 14;
    public final static int CONTACTS_BEREAVEMENT_LAYOUT = 15;
    public final static int CONTACTS_SAVE = 16;
    public final static int CONTACTS_CANCEL = 17;
    public final static int LANGUAGE_TYPE = 18;
    public final static int RELIGION_TYPE = 19;
    public final static int CONTACTS_COMMENTS = 20;
    public final static int CONTACTS_LEGAL_REP = 21;
    public final static int CONTACTS_LEGAL_REP_LAYOUT = 22;
    public final static int CONTACTS_PRIMARY_CAREGIVER = 23;
    public final static int CONTACTS_PRIMARY_CAREGIVER_LAYOUT = 24;
    public final static int CONTACTS_PATIENT_SELECTED_REP = 25;
    public final static int CONTACTS_PATIENT_SELECTED_REP_LAYOUT = 26;
    public final static int CONTACTS_AVAILABILITY_LABEL = 27;
    public final static int CONTACTS_AVAILABILITY_BUTTON = 28;
    public final static int CONTACTS_CURRENT_AVAILABILITY_LABEL = 29;
    public final static int CONTACTS_CURRENT_AVAILABILITY_TEXT = 30;

    /**
     * Table whose schema column lengths onCreated reads to cap the length of each text field.
     */
    private final static String TABLE_NAME = "Contacts";

    /**
     * The contact being edited: a fresh object in create mode or a clone of the caller's contact
     * in edit mode, so edits land on the clone rather than on the passed object.
     */
    private final Contacts _contact;
    /**
     * True only when built by the edit constructor; onCreated then copies the contact's values
     * into the view and shows the details layout at once.
     */
    private final boolean _editMode;

    /**
     * Lookup lists loaded once per presenter; their order is the order of the drop-down items, so
     * a list index doubles as a drop-down position.
     */
    private List<ClientContactTypes> _contactTypes = null;
    private List<Relationships> _relationships = null;
    private List<States> _states = null;
    /**
     * True only for the Hospice service line; it decides whether the bereavement check box is
     * shown and loaded.
     */
    private final boolean _isBereavementEnabled;
    private List<Religions> _religions = null;

    private List<Languages> _languages = null;
    /**
     * True for the HomeHealth and PrivateDuty service lines; it controls the patient-selected
     * representative check box in the same way.
     */
    private final boolean _isPatientSelectedRepEnabled;
    /**
     * The caller's contact list, scanned for other primary caregivers and, after a confirmed
     * change, modified and saved as a whole.
     */
    private List<Contacts> _allContacts = null;
    /**
     * Set only when the user answers yes to taking over the primary caregiver role; onSave reads
     * it to decide whether the other contacts must be cleared.
     */
    private boolean _removePrimaryCaregiverDesignationForOtherContacts = false;

    //used to track changes of the spinners to detect if a change has been made or not
    private int _selectedContactType = -1;
    private int _selectedRelationType = -1;
    private int _selectedState = -1;
    private int _selectedLanguageType = -1;
    private int _selectedReligionType = -1;
    /**
     * Last cursor position computed after a phone number was reformatted, never below 0.
     */
    private int _cursorPosition = 0;

    /**
     * Constructor for new contact creation
     */
    public ContactsEditorPresenter(final PCState state, final List<Contacts> allContacts)
    {
        super(state);
        // The lookup lists must be loaded before onCreated, which builds the drop-downs from them.
        loadCacheLists();
        _editMode = false;
        _isBereavementEnabled = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.Hospice.ID;
        _isPatientSelectedRepEnabled = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID
                || _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.PrivateDuty.ID;
        _contact = new Contacts();
        _contact.setRelationID(0);
        _contact.setBereavementContact('N');
        _contact.setPrimaryCaregiverContact('N');
        _contact.setLegalRepresentative('N');
        _contact.setPatientSelectedRepresentativeContact('N');
        final int processId = new ClientContactTypesQuery(_db).getUniqueTemporaryProcessID();
        _contact.setProcessID(processId);

        _allContacts = allContacts;
    }

    public Contacts getContact()
    {
        return _contact;
    }

    /**
     * Reloads every lookup list from the database. Religions come from loadAll, while the other
     * lists come from their loadAllActive queries.
     */
    private void loadCacheLists()
    {
        loadContactTypes();
        loadRelationships();
        loadStates();
        loadLanguages();
        loadReligions();
    }

    private void loadStates()
    {
        _states = StatesQuery.loadAllActive(_db);
    }

    private void loadRelationships()
    {
        _relationships = RelationshipsQuery.loadAllActive(_db);
    }

    private void loadLanguages()
    {
        _languages = LanguagesQuery.loadAllActive(_db);
    }

    private void loadReligions()
    {
        _religions = ReligionsQuery.loadAll(_db);
    }

    private void loadContactTypes()
    {
        _contactTypes = new ClientContactTypesQuery(_db).loadAllActive();
    }

    /**
     * Constructor for editing an existing contact
     */
    public ContactsEditorPresenter(final PCState state, final Contacts contact, final List<Contacts> allContacts, final int position)
    {
        super(state);
        _contact = (Contacts)contact.clone();
        loadCacheLists();
        _editMode = true;
        _isBereavementEnabled = _pcstate.Episode.getServiceLineTypeID()
                == ServiceLineType.Hospice.ID;
        _isPatientSelectedRepEnabled = _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID
                || _pcstate.Episode.getServiceLineTypeID() == ServiceLineType.PrivateDuty.ID;

        _allContacts = allContacts;
    }

    @Override
    public void onCreated(final IBaseView view)
    {
        super.onCreated(view);
        // Optional sections are hidden with GONE, not just made invisible, when the episode's
        // service line does not use them.
        if(_isBereavementEnabled)
            _view.setVisible(CONTACTS_BEREAVEMENT_LAYOUT, IBaseView.VisibilityType.VISIBLE);
        else
            _view.setVisible(CONTACTS_BEREAVEMENT_LAYOUT, IBaseView.VisibilityType.GONE);

        if(_isPatientSelectedRepEnabled)
            _view.setVisible(CONTACTS_PATIENT_SELECTED_REP_LAYOUT, IBaseView.VisibilityType.VISIBLE);
        else
            _view.setVisible(CONTACTS_PATIENT_SELECTED_REP_LAYOUT, IBaseView.VisibilityType.GONE);

        // A null availability shows the default text from ResourceString; childFinished applies
        // the same rule after the availability screen returns.
        if(_contact.getCaregiverAvailability() == null)
            _view.setText(CONTACTS_CURRENT_AVAILABILITY_TEXT,
                    ResourceString.CONTACTS_CURRENT_AVAILABILITY_TEXT_DEFAULT.toString());
        else
            _view.setText(CONTACTS_CURRENT_AVAILABILITY_TEXT, _contact.getCaregiverAvailability());

        if(_editMode)
        {
            //setup the view
            _view.setText(CONTACTS_FIRSTNAME, _contact.getFirstName());
            _view.setText(CONTACTS_LASTNAME, _contact.getLastName());
            _view.setText(CONTACTS_ADDRESS, _contact.getAddress());
            _view.setText(CONTACTS_CITY, _contact.getCity());
            _view.setText(CONTACTS_ZIP, _contact.getZip());
            _view.setText(CONTACTS_EMAIL, _contact.getEmail());
            // Stored phone numbers are shown in the same format that typing produces, using
            // getPhoneFormat.
            _view.setText(CONTACTS_HOMEPHONE, getPhoneFormat(_contact.getHomePhone()));
            _view.setText(CONTACTS_WORKPHONE, getPhoneFormat(_contact.getWorkPhone()));
            _view.setText(CONTACTS_ALTPHONE, getPhoneFormat(_contact.getAltPhone()));
            _view.setText(CONTACTS_COMMENTS, _contact.getComments());
            _view.setCheckButton(CONTACTS_PRIMARY_CAREGIVER, Utilities.toBoolean(_contact.getPrimaryCaregiverContact()));
            _view.setCheckButton(CONTACTS_LEGAL_REP,
                                  Utilities.toBoolean(_contact.getLegalRepresentativeContact()));

            if(_isBereavementEnabled)
                _view.setCheckButton(CONTACTS_BEREAVEMENT,
                                      Utilities.toBoolean(_contact.getBereavementContact()));
            if(_isPatientSelectedRepEnabled)
            {
                _view.setCheckButton(CONTACTS_PATIENT_SELECTED_REP,
                                      Utilities.toBoolean(_contact.getPatientSelectedRepresentativeContact()));

            }
            // The contact is marked UNCHANGED after the view is filled, so the dirty check in
            // getCancelBehavior starts from that state in edit mode.
            _contact.setLWState(LWBase.LWStates.UNCHANGED);
        }
        // Set Max Lengths of fields
        _view.setMaxLength(CONTACTS_ADDRESS,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Address").getLength());
        _view.setMaxLength(CONTACTS_CITY,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "City").getLength());
        // The ZIP limit is fixed at 10 characters rather than read from the schema like the other
        // fields.
        _view.setMaxLength(CONTACTS_ZIP, 10);
        _view.setMaxLength(CONTACTS_EMAIL,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Email").getLength());
        _view.setMaxLength(CONTACTS_FIRSTNAME,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "FirstName").getLength());
        _view.setMaxLength(CONTACTS_LASTNAME,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "LastName").getLength());
        _view.setMaxLength(CONTACTS_HOMEPHONE,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "HomePhone").getLength());
        _view.setMaxLength(CONTACTS_WORKPHONE,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "WorkPhone").getLength());
        _view.setMaxLength(CONTACTS_ALTPHONE,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "AltPhone").getLength());
        _view.setMaxLength(CONTACTS_CURRENT_AVAILABILITY_TEXT,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "CaregiverAvailability").getLength());
        _view.setMaxLength(CONTACTS_COMMENTS,
                            BusinessApplication.getSchemaTableColumn(TABLE_NAME, "Comments").getLength());

        // Drop-downs are filled after the text fields; each one selects either a position the user
        // already chose or the index found from the contact's stored value.
        populateSpinners();

        if(_editMode)
        {
            _view.setVisible(CONTACTS_LAYOUT, IBaseView.VisibilityType.VISIBLE);
        }

        // In create mode the details layout stays hidden until a contact type is selected;
        // updateLayout returns early while _selectedContactType is still -1.
        updateLayout();
    }

    @Override
    public boolean onButtonPressed(final int vidBtn)
    {
        // Save, cancel and the availability button are handled here, and other ids go to the base
        // presenter. Each handled case returns true.
        switch(vidBtn)
        {
            case CONTACTS_SAVE:
                onSave();
                return true;

            case CONTACTS_CANCEL:
                _view.close();
                return true;

            case CONTACTS_AVAILABILITY_BUTTON:
                setAvailability();
                return true;

             default:
                return super.onButtonPressed(vidBtn);
        }
    }

    /**
     * Opens the caregiver availability screen seeded with the current availability text; the
     * result comes back through childFinished.
     */
    private void setAvailability()
    {
        final ContactCaregiverAvailabilityPresenter presenter = new ContactCaregiverAvailabilityPresenter(_pcstate);
        presenter.setBodyText(_contact.getCaregiverAvailability());
        presenter.setHeading(ResourceString.CONTACTS_CAREGIVER_AVAILABILITY_PRESENTER_TITLE.toString());

        _view.startView(ViewTypes.ContactCaregiverAvailability, presenter);
    }

    @Override
    public void childFinished(final IBasePresenter child)
    {
        // Only a child that finished with the Save result code and is the availability presenter
        // changes anything. Any other child or result is ignored.
        if(child.getResultCode() == BasePresenter.ResultCodes.Save.Code)
        {
            if(child instanceof ContactCaregiverAvailabilityPresenter)
            {
                final ContactCaregiverAvailabilityPresenter presenter = (ContactCaregiverAvailabilityPresenter)child;
                // An empty body is stored as null rather than "", so the default text is shown and
                // validateFields treats it as missing.
                if(presenter.getBody().length() > 0)
                    _contact.setCaregiverAvailability(presenter.getBody());
                else
                    _contact.setCaregiverAvailability(null);

                if(_contact.getCaregiverAvailability() == null)
                    _view.setText(CONTACTS_CURRENT_AVAILABILITY_TEXT,
                            ResourceString.CONTACTS_CURRENT_AVAILABILITY_TEXT_DEFAULT.toString());
                else
                    _view.setText(CONTACTS_CURRENT_AVAILABILITY_TEXT, _contact.getCaregiverAvailability());
            }
        }
    }

    /**
     * Checks run in order and stop at the first failure, which shows one message. The order is
     * first name, then last name, then availability, which is needed only on HomeHealth episodes
     * when the contact is flagged 'Y' as primary caregiver.
     */
    private boolean validateFields()
    {
        if(Utilities.isNullOrEmpty(_contact.getFirstName()))
        {
            _view.showMessageBox("You must enter a first name");
            return false;
        }
        if(Utilities.isNullOrEmpty(_contact.getLastName()))
        {
            _view.showMessageBox("You must enter a last name");
            return false;
        }
        if(_pcstate.Episode.getServiceLineTypeID() == ServiceLineType.HomeHealth.ID
            && _contact.getPrimaryCaregiverContact().equals('Y')
            && Utilities.isNullOrEmpty(_contact.getCaregiverAvailability()))
        {
            _view.showMessageBox("You must enter caregiver availability");
            return false;
        }
        return true;
    }

    /**
     * Maps the drop-down's selected text back to a type id through getTypeID. -1, meaning no
     * description matched, blocks the save; otherwise the id is written to the contact.
     */
    private boolean validateContactType()
    {
        int dbId = -1;
        dbId = getTypeID(_view.getDropDownListSelectedText(CONTACTS_TYPE));
        if(dbId == -1)
        {
            _view.showMessageBox("Please select a contact type");
            return false;
        }
        else
            _contact.setTypeID(dbId);

        return true;
    }

    /**
     * Asks the user to leave, save or stay only when the contact reports unsaved changes;
     * otherwise the screen closes directly.
     */
    @Override
    public IBasePresenter.CancelQueryBehavior getCancelBehavior()
    {
        if(_contact.isDirty())
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        else
            return IBasePresenter.CancelQueryBehavior.LEAVE;
    }
    
    @Override
    public void onSave()
    {
        // The contact type check runs first and short-circuits, so field messages appear only once
        // a valid type is set. The contact is saved before other caregivers are cleared, and the
        // Save result code is set before super.onSave.
        if(validateContactType() && validateFields())
        {
            saveContact();
            if(_removePrimaryCaregiverDesignationForOtherContacts)
                removePrimaryCaregiverDesignationForOtherContacts();

            _resultCode = BasePresenter.ResultCodes.Save.Code;
            super.onSave();
        }
    }

    private void populateSpinners()
    {
        populateContactsType();
        populateRelationships();
        populateStates();
        populateLanguages();
        populateReligions();
    }

    /**
     * States are matched by description text, because the contact stores the state as the text
     * chosen in the drop-down rather than as an id.
     */
    private void populateStates()
    {
        final List<String> items = new ArrayList<String>();
        for(final States item : _states)
            items.add(item.getDescription());

        final int selectedIndex = getStateIndex(items, _contact.getState());

        // A remembered user choice takes priority over the stored value. This call passes false as
        // the last argument, while the other four drop-downs pass true.
        _view.setDropDownListItems(CONTACTS_STATE, items,
                (_selectedState != -1) ? _selectedState : selectedIndex, false);
    }

    /**
     * Returns the position of the first item equal to state, or -1 for null or no match; for
     * example, items [A, B, C] with state B give 1.
     */
    private int getStateIndex(final List<String> items, final String state)
    {
        if (state == null)
            return -1;

        int j = 0;
        for(final String i : items)
        {
            if(i.equals(state))
                return j;
            j++;
        }

        return -1;
    }

    private void populateLanguages()
    {
        final List<String> items = new ArrayList<String>();
        for(final Languages item : _languages)
            items.add(item.getDescription());
        // The stored language id is turned into a list position; -1 means nothing matched or no
        // language is set.
        final int selectedIndex = getLanguageIndex(_contact.getLanguageID());
        _view.setDropDownListItems(LANGUAGE_TYPE,
                                    items,
                                    (_selectedLanguageType != -1) ? _selectedLanguageType : selectedIndex,
                                    true);
    }

    /**
     * Returns the id of the first language whose description equals the text, or -1 when none
     * matches; with duplicate descriptions the first one wins.
     */
    private int getLanguageID(final String value)
    {
        for(final Languages item : _languages)
        {
            if(item.getDescription().equals(value))
                return item.getLanguageID();
        }

        return -1;
    }

    /**
     * Linear search by id. Null or -1 returns -1 at once, so a contact without a language leaves
     * the drop-down at -1.
     */
    private int getLanguageIndex(final Integer indexToFind)
    {
        int result = -1;
        if(indexToFind == null || indexToFind == -1)
            return result;

        int i = 0;
        for(final Languages item : _languages)
        {
            if(indexToFind.equals(item.getLanguageID()))
            {
                result = i;
                break;
            }

            i++;
        }

        return result;
    }

    private void populateReligions()
    {
        final List<String> items = new ArrayList<String>();
        for(final Religions item : _religions)
            items.add(item.getDescription());

        final int selectedIndex = getReligionIndex(_contact.getReligionID());
        _view.setDropDownListItems(RELIGION_TYPE,
                                    items,
                                    (_selectedReligionType != -1) ? _selectedReligionType : selectedIndex,
                                    true);
    }

    /**
     * Same first-match lookup as getLanguageID, giving -1 when the text matches no religion.
     */
    private int getReligionID(final String religionText)
    {
        for(final Religions item : _religions)
        {
            if(item.getDescription().equals(religionText))
                return item.getReligionID();
        }

        return -1;
    }

    /**
     * Returns the list position of the religion with this id, or -1 for null, -1 or an id that is
     * not in the loaded list.
     */
    private int getReligionIndex(final Integer indexToFind)
    {
        int result = -1;
        if(indexToFind == null || indexToFind == -1)
            return result;

        int i = 0;
        for(final Religions item : _religions)
        {
            if(indexToFind.equals(item.getReligionID()))
            {
                result = i;
                break;
            }

            i++;
        }

        return result;
    }

    private void populateRelationships()
    {
        List<String> items = new ArrayList<String>();
        for(final Relationships item: _relationships)
            items.add(item.getDescription());

        // A new contact starts with relation id 0, so it selects a relationship only if a loaded
        // relationship has type id 0.
        final int selectedIndex = getRelationshipIndex(_contact.getRelationID());

        _view.setDropDownListItems(RELATION_TYPE,
                                   items,
                                   (_selectedRelationType != -1) ? _selectedRelationType : selectedIndex,
                                   true);
    }

    /**
     * Returns the type id of the first relationship whose description matches, or -1 when none
     * does.
     */
    private int getRelationID(final String relationDescription)
    {
        for(final Relationships item : _relationships)
        {
            if(item.getDescription().equals(relationDescription))
                return item.getTypeID();
        }

        return -1;
    }

    /**
     * Reverse lookup from type id to description; gives null when no relationship has that id.
     */
    private String getRelationshipString(final int typeID)
    {
        for(final Relationships relationship : _relationships)
        {
            if(relationship.getTypeID() == typeID)
                return relationship.getDescription();
        }

        return null;
    }
    /**
     * Returns the list position of the relationship with this id; null or -1 gives -1 without
     * scanning.
     */
    private int getRelationshipIndex(final Integer indexToFind)
    {
        int result = -1;
        if(indexToFind == null || indexToFind == -1)
            return result;

        int i=0;
        for(final Relationships item : _relationships)
        {
            if(indexToFind.equals(item.getTypeID()))
            {
                result = i;
                break;
            }

            i++;
        }

        return result;
    }
    protected void populateContactsType()
    {
        final List<String> items = new ArrayList<String>();
        for(final ClientContactTypes item: _contactTypes)
            items.add(item.getDescription());

        // A null type id is checked here before the lookup, which also returns -1 for null.
        int selectedIndex = (_contact.getTypeID() == null) ? -1 : getContactTypeIndex(_contact.getTypeID());

        _view.setDropDownListItems(CONTACTS_TYPE,
                                    items,
                                    (_selectedContactType != -1) ? _selectedContactType : selectedIndex,
                                    true);
    }

    /**
     * Position of the contact type with this id in _contactTypes, or -1 when it is absent; the
     * first match is used.
     */
    private int getContactTypeIndex(final Integer indexToFind)
    {
        int result = -1;
        if(indexToFind == null || indexToFind == -1)
            return result;

        int i=0;
        for(final ClientContactTypes item : _contactTypes)
        {
            if(indexToFind.equals(item.getTypeID()))
            {
                result = i;
                break;
            }

            i++;
        }

        return result;
    }

    @Override
    public boolean onTextEditChanged(final int viewId, final String newText)
    {
        // Each text change is copied into the contact as typed; phone fields also rewrite the view
        // with the formatted number. Unknown ids return false.
        switch(viewId)
        {
            case CONTACTS_FIRSTNAME:
                _contact.setFirstName(newText);
                return true;

            case CONTACTS_LASTNAME:
                _contact.setLastName(newText);
               return true;

            case CONTACTS_ADDRESS:
                _contact.setAddress(newText);
                return true;

            case CONTACTS_CITY:
                _contact.setCity(newText);
                return true;

            case CONTACTS_ZIP:
                _contact.setZip(newText);
                return true;

            case CONTACTS_EMAIL:
                _contact.setEmail(newText);
                return true;

            case CONTACTS_COMMENTS:
                _contact.setComments(newText);
                return true;

            case CONTACTS_HOMEPHONE:
                // The raw typed text is stored on the contact before the view text is replaced
                // with its formatted form.
                _contact.setHomePhone(newText);
                updateNumberWithFormat(CONTACTS_HOMEPHONE, newText);
                return true;

            case CONTACTS_WORKPHONE:
                _contact.setWorkPhone(newText);
                updateNumberWithFormat(CONTACTS_WORKPHONE, newText);
                return true;

            case CONTACTS_ALTPHONE:
                _contact.setAltPhone(newText);
                updateNumberWithFormat(CONTACTS_ALTPHONE, newText);
                return true;

            default:
                return false;
        }
    }

    /**
     * The view text is replaced with the formatted number, and the cursor read back from the view
     * is shifted by the change in length. For example, if formatting turns a 7-character entry
     * into 8 characters, the cursor moves one place right.
     */
    private void updateNumberWithFormat(final int vidText, final String phoneNumber)
    {
        _view.setText(vidText, getPhoneFormat(phoneNumber));
        _cursorPosition = _view.getCurrentCursorPosition(vidText)+(getPhoneFormat(phoneNumber).length() - phoneNumber.length());
        if(_cursorPosition < 0)//keep the cursor within the field after the formatting shortened the text
            _cursorPosition = 0;

        _view.setCursorAtPosition(vidText, _cursorPosition);
    }

    /**
     * Null or empty input is formatted as "". Newer platforms format for the default locale's
     * country, and a null result from PhoneNumberUtils falls back to the unformatted text.
     */
    private String getPhoneFormat(final String phoneNumber)
    {
        final String phone = Utilities.isNullOrEmpty(phoneNumber) ? "" : phoneNumber;
        String formattedNumber;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            formattedNumber = PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
        }
        else
        {
            formattedNumber = PhoneNumberUtils.formatNumber(phone);
        }
        return formattedNumber != null ? formattedNumber : phone;
    }

    /**
     * Stamps the contact with the current visit and episode ids and the visit status before
     * writing it. A process id of 0 or below gives an Add transaction, and any positive id gives
     * an Update.
     */
    private void saveContact()
    {
        _contact.setcsvid(_pcstate.Visit.getCsvID());
        _contact.setepiid(_pcstate.Episode.getEpiID());
        if(_contact.getProcessID() <= 0)
            _contact.settranstype(TransactionType.Add.Code);
        else
            _contact.settranstype(TransactionType.Update.Code);
        _contact.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);

        ContactsQuery.saveLW(_db, _contact);
    }

    /**
     * Maps contact type description text to its type id, returning -1 when no loaded type matches.
     */
    private int getTypeID(final String typeText)
    {
        for(final ClientContactTypes item : _contactTypes)
        {
            if(item.getDescription().equals(typeText))
                return item.getTypeID();
        }

        return -1;
    }

    /**
     * Shows the details layout once a contact type is chosen; it never hides the layout again.
     */
    private void updateLayout()
    {
        if(_selectedContactType == -1)  //listener triggered before contact type selected.
            return;

        _view.setVisible(CONTACTS_LAYOUT, IBaseView.VisibilityType.VISIBLE);
    }

    @Override
    public boolean onCheckedChanged(final int viewId, final boolean checked)
    {
        // Each check box writes its flag to the contact as a DB flag character. The primary
        // caregiver box goes through updatePrimaryCaregiver, which may ask for confirmation.
        // Unknown ids return false.
        switch (viewId)
        {
            case CONTACTS_BEREAVEMENT:
                _contact.setBereavementContact(Utilities.boolean2DBFlagChar(checked));
                return true;

            case CONTACTS_PATIENT_SELECTED_REP:
                _contact.setPatientSelectedRepresentativeContact(Utilities.boolean2DBFlagChar(checked));
                return true;

            case CONTACTS_LEGAL_REP:
                _contact.setLegalRepresentative(Utilities.boolean2DBFlagChar(checked));
                return true;

            case CONTACTS_PRIMARY_CAREGIVER:
                updatePrimaryCaregiver(checked);
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * Counts the other contacts flagged 'Y' as primary caregiver, skipping any with the same
     * process id as this contact. Checking the box with none found sets the flag directly.
     * Otherwise the user is asked whether this contact should take over the role. Unchecking
     * always clears the flag and the pending removal.
     */
    private void updatePrimaryCaregiver(final boolean isChecked)
    {
        final Boolean FOUND_PRIMARY_CAREGIVER = true;
        final Boolean NOT_PRIMARY_CAREGIVER = false;
        String primaryCaregiverName = "";
        Integer numberOfPrimaryCaregivers = 0;
        String label = "has";
        final String message = " Would you like to update ";

        String contactName;
        // The contact is called "this contact" if either name part is still null.
        if(_contact.getFirstName() == null || _contact.getLastName() == null)
            contactName = "this contact";
        else
            contactName = _contact.getFirstName() + " " + _contact.getLastName();

        Boolean isCaregiverFound = NOT_PRIMARY_CAREGIVER;

        for (Contacts contact : _allContacts)
        {
            //find the primary caregiver and retrieve the name
            if(contact.getPrimaryCaregiverContact() == 'Y' && contact.getProcessID() != _contact.getProcessID())
            {
                isCaregiverFound = FOUND_PRIMARY_CAREGIVER;

                // Names are joined with ", ", and the label becomes "have" once more than one is
                // found. For example, two other caregivers give "A B, C D have been
                // designated...".
                numberOfPrimaryCaregivers += 1;
                if(numberOfPrimaryCaregivers == 1)
                    primaryCaregiverName = contact.getFirstName() + " " + contact.getLastName();
                else if(numberOfPrimaryCaregivers > 1)
                    primaryCaregiverName += ", " + contact.getFirstName() + " " + contact.getLastName();
            }

            if(numberOfPrimaryCaregivers > 1)
                label = "have";
        }
            
        // The message is built even when no other caregiver exists; it is shown only when one was
        // found and the box was checked.
        final String removalMessage = primaryCaregiverName.trim()+" "+label+" been designated as Primary Caregiver. " +
                "There can only be one Primary Caregiver." + message + contactName + " as the Primary Caregiver?";

        
        if(isChecked)
        {
            if(!isCaregiverFound)
            {
                _contact.setPrimaryCaregiverContact(Utilities.boolean2DBFlagChar(isChecked));
            }
            //There is already a primary caregiver in the list and the user has checked this box.  Present the user with a message and allow the option to intervene.
            else
            {
                final ResourceString selectedOption = _view.showMessageBox(removalMessage,
                        new ResourceString[]{ResourceString.ACTION_YES, ResourceString.ACTION_NO},
                        IBaseView.IconType.QUESTION);

                // Updates Primary caregiver as currently selected contact and removes it from previous contact in _allContacts list.
                if(selectedOption == ResourceString.ACTION_YES)
                {
                    _contact.setPrimaryCaregiverContact(Utilities.boolean2DBFlagChar(isChecked));
                    _removePrimaryCaregiverDesignationForOtherContacts = true;
                }
                // Unchecks the box and the currently selected contact is not updated as Primary Caregiver.
                else
                {
                    // On No the box is unchecked in the view and the flag is reset, so the view
                    // and the contact agree.
                    _view.setCheckButton(CONTACTS_PRIMARY_CAREGIVER, false);
                    _contact.setPrimaryCaregiverContact(Utilities.boolean2DBFlagChar(NOT_PRIMARY_CAREGIVER));
                    _removePrimaryCaregiverDesignationForOtherContacts = false;
                }
            }
        }
        //If user unchecks the checkbox make the primary caregiver designation false for this contact
        else
        {
            _contact.setPrimaryCaregiverContact(Utilities.boolean2DBFlagChar(NOT_PRIMARY_CAREGIVER));
            _removePrimaryCaregiverDesignationForOtherContacts = false;
        }

    }

    /**
     * Called from onSave after this contact is saved. Every other contact flagged 'Y', by the same
     * process id test as updatePrimaryCaregiver, gets the visit stamp, a transaction type and the
     * flag set to false. The whole list, including unchanged entries, is then saved in one call.
     */
    private void removePrimaryCaregiverDesignationForOtherContacts()
    {
        // Remove the primary caregiver designation for all other contacts and update the information to the database.
        for (Contacts contact : _allContacts)
        {
            //find the other primary caregivers
            if(contact.getPrimaryCaregiverContact() == 'Y' && contact.getProcessID() != _contact.getProcessID())
            {
                contact.setcsvid(_pcstate.Visit.getCsvID());
                contact.setepiid(_pcstate.Episode.getEpiID());
                if(contact.getProcessID() <= 0)
                    contact.settranstype(TransactionType.Add.Code);
                else
                    contact.settranstype(TransactionType.Update.Code);
                contact.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);

                contact.setPrimaryCaregiverContact(Utilities.boolean2DBFlagChar(false));
            }
        }

        ContactsQuery.saveLWList(_db, _allContacts);
    }
    
    @Override
    public void onDropDownItemSelected(int position, int dropDownListControlId, String selectedItemText, long selectedItemId)
    {
        // Each selection records its position so that a later repopulation keeps it, then reads
        // the selected text back from the view and maps it to an id. The state is stored as the
        // text itself; unmatched text stores -1.
        switch(dropDownListControlId)
        {
            case CONTACTS_TYPE:
                _selectedContactType = position;
                // Choosing a contact type also makes the details layout visible through
                // updateLayout.
                _contact.setTypeID(getTypeID(_view.getDropDownListSelectedText(CONTACTS_TYPE)));
                updateLayout();
                return;
            case RELATION_TYPE:
                _selectedRelationType = position;
                _contact.setRelationID(getRelationID(_view.getDropDownListSelectedText(RELATION_TYPE)));
                return;
            case CONTACTS_STATE:
                _selectedState = position;
                _contact.setState(_view.getDropDownListSelectedText(CONTACTS_STATE));
                return;
            case LANGUAGE_TYPE:
                _selectedLanguageType = position;
                _contact.setLanguageID(getLanguageID(_view.getDropDownListSelectedText(LANGUAGE_TYPE)));
                return;
            case RELIGION_TYPE:
                _selectedReligionType = position;
                _contact.setReligionID(getReligionID(_view.getDropDownListSelectedText(RELIGION_TYPE)));
                return;
            default:
                super.onDropDownItemSelected(position, dropDownListControlId, selectedItemText, selectedItemId);
                return;
        }
    }
}
