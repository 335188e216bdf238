/*
 * Runs a note editor screen with a client drop-down, a note-type drop-down and a text box, and
 * leaves the actual saving and deleting to subclasses through saveNote and delete. onCreated fills
 * both drop-downs once and loads an existing note's text. Picking a client refilters the note
 * types by medical release, and picking a type loads its template into the text box. Saving
 * validates the text, calls saveNote and closes the view. Back, discard and delete ask for
 * confirmation, and the comparison against the stored note and _unchangedText decides when there
 * is work to lose.
 */
package com.zenlano.pc.business.presenters.notes;

import com.zenlano.android.pc.db.query.AgentPatientsQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.business.resources.LibraryResourceString;
import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.NotesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.interfaces.lw.AgentPatients;
import com.zenlano.pc.interfaces.lw.INotes;
import com.zenlano.pc.interfaces.lw.NoteTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Base editor presenter for creating and editing notes
 */
public abstract class NotesBaseEditorPresenter extends PCBasePresenter
{
    /**
     * Menu item ids: onMenuSetup registers them and onOptionsItemSelected matches on them.
     */
    public final static int MENU_SAVE = 1;
    public final static int MENU_DO_NOT_SAVE = 2;
    public final static int MENU_DELETE = 3;

    /**
     * Control ids the view uses to address each widget in calls such as setVisible, setEnabled and
     * setDropDownListItems.
     */
    public static final int CLIENT_SPINNER = 1; 
    public static final int NOTE_TYPE_SPINNER = 2;
    public static final int NOTE_EDIT_TEXT = 3;
    public static final int CLIENT_LABEL = 4;
    public static final int NOTE_TYPE_LABEL = 5;

    
    List<INotes> _list = null;
    /**
     * Stays null for a new note, so many branches below use it to tell creating from editing.
     */
    protected INotes _note = null; //If null it is a new Note
    protected List<AgentPatients> _patients = null;
    protected List<NoteTypes> _noteTypes = null;
    /**
     * Maps each visible note-type drop-down position to an index in _noteTypes, because some types
     * can be skipped. For example, with types [A, FAMILY LINK COMMUNICATION, B] and no release,
     * this holds [0, 2], so position 1 maps to B.
     */
    protected ArrayList<Integer> _noteTypesListToPosition  = null;
    
    /**
     * Baseline text, either the loaded note or the last template applied; setTemplate compares
     * against it to decide whether a type change would discard edits.
     */
    String _unchangedText = "";
    //Whether the selected client has a medical release; family link notes are hidden without one
    protected boolean _medReleaseReceived = true;
    
    
    NoteTypes _curNoteTypeSelected = null;
    /**
     * Client drop-down position, where -1 means none chosen yet; getClientDropDownPosition returns
     * it directly once it is zero or more.
     */
    int _curClientSelected = -1;
    
    /**
     * Stays false for a new note until a note type is picked, so the text box stays disabled until
     * a template has been loaded.
     */
    boolean _textEnabled = false;
    boolean _intventionsNarrativeNote = false;
    
    /**
     * This is the array of NoteTypes to filter down to
     */
    private int[] _filterNoteTypeIDs = null;
    
    boolean _isCopiedNote = false;

    /**
     * Set to false after the first onCreated, so later calls, such as after a configuration
     * change, keep the user's selections and text instead of reloading them.
     */
    boolean _first = true;
    
    protected NotesHelper _helper;
    
    /**
     * The helper answers note-specific questions (interaction note, form-runner origin, delete
     * permission) that drive visibility, locking and the delete menu item.
     */
    NotesBaseEditorPresenter(PCState pcstate, NotesHelper helper)
    {
        super(pcstate);
        _helper = helper;
    }
    
    /**
     * Consulted only when _noteTypes is first loaded; a non-empty array restricts the query to
     * those type ids, while null or empty loads all selectable types.
     */
    public void setFilterOnNoteTypeIDs(int[] ids)
    {
        _filterNoteTypeIDs = ids;
    }
    
    @Override
    public void onCreated(IBaseView view)
    {
        // Visibility is applied on every call, because each view instance starts without these
        // settings.
        super.onCreated(view); 
        //Give control a hard limit
        _view.setMaxLength(NOTE_EDIT_TEXT, 7900);
        
        //Hide if needed
        if (_note != null && _helper.isInteractionNote(_note))
        {
            _view.setVisible(NOTE_TYPE_SPINNER, IBaseView.VisibilityType.GONE);
            _view.setVisible(NOTE_TYPE_LABEL, IBaseView.VisibilityType.GONE);
            _view.setVisible(CLIENT_SPINNER, IBaseView.VisibilityType.GONE);
            _view.setVisible(CLIENT_LABEL, IBaseView.VisibilityType.GONE);
        }
        else
        {
            _view.setVisible(NOTE_TYPE_SPINNER, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(NOTE_TYPE_LABEL, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(CLIENT_SPINNER, IBaseView.VisibilityType.VISIBLE);
            _view.setVisible(CLIENT_LABEL, IBaseView.VisibilityType.VISIBLE);
        }
        
        //Dont rerun this on configuration changes (orientation changes, etc)
        if (_first)
        {
            populateSpinners();
            
            if (_note != null)
            {
                String text = _note.getNoteText();
                _view.setText(NOTE_EDIT_TEXT, text);
                
                _unchangedText = text;
                
                _textEnabled = true;
                
            }
            
            _first = false;
        }
        _view.setEnabled(NOTE_EDIT_TEXT, _textEnabled);
        
        if(_intventionsNarrativeNote || _helper.wasNoteCreatedInFormRunner(_note))
        {
            // Narrative and form-runner notes keep their preset type: the drop-down is moved onto
            // it and locked, while the text box is forced editable even if no template was
            // applied.
            _view.setDropDownListSetSelection(NOTE_TYPE_SPINNER, getNoteTypeDropDownPos(_curNoteTypeSelected));
            
            _view.setEnabled(NOTE_TYPE_SPINNER, false);
            _view.setEnabled(NOTE_EDIT_TEXT, true);
        }
    }
    
    @Override
    public void onMenuSetup()
    {
        _view.setupMenuItem(0, MENU_SAVE, 1, ResourceString.ACTION_SAVE.toString(), -1);
        _view.setupMenuItem(0, MENU_DO_NOT_SAVE, 2, ResourceString.ACTION_DISCARD.toString(), -1);
        
        // The delete item appears only when canDeleteNote returns null; any other result leaves it
        // out.
        if (_helper.canDeleteNote(_pcstate, _note) == null)
        {
            _view.setupMenuItem(0, MENU_DELETE, 3, ResourceString.ACTION_DELETE.toString(), -1);
        }
    }
    
    @Override
	public void onBackRequested() 
    {
    	// For an unchanged copied note, a Yes answer or a dismissed prompt cancels the back action
    	// entirely.
    	if(incompleteCopiedNote())return;
        
    	modifiedSuperOnBackRequested();
	}
    
    /**
     * This is a copy of PCBasePresenter.onBackRequest with minor alterations to get 
     * the behavior we want for Copied Notes / Offline note-entry mode.
     */
    private void modifiedSuperOnBackRequested()
	{
	    // LEAVE closes without asking. ASK_LEAVE_SAVE_OR_STAY offers save or discard, and any
	    // other answer, including a dismissed dialog, leaves the user on the screen.
	    switch (getCancelBehavior())
        {
            case LEAVE:
                closeView();
                break;
            case STAY:
                Logger.info(logTag(), "Ignore back button request.");
                break;
            case ASK_LEAVE_SAVE_OR_STAY:
                Object answer = askCancelQuestion();
                if (answer == LibraryResourceString.ACTION_SAVE)
                {
                    onSave();
                }
                else if (answer == LibraryResourceString.ACTION_DISCARD)
                {
                    // Discarding needs a second confirmation; declining it keeps the editor open
                    // with its text intact.
                    if (!confirmAction(ResourceString.ACTION_DISCARD))
                        return; 
                    
                    // The Cancel result code tells the caller nothing was saved.
                    setResultCode(BasePresenter.ResultCodes.Cancel);
                    logNoteInfo(ResourceString.ACTION_DISCARD);
                    
                    closeView();
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid query cancel behavior.");
        }
	}

    /**
     * Returns true when the caller must stop. That happens only for a copied note with no edits,
     * when the user answers Yes to the unchanged-copy prompt or dismisses it; a No lets the action
     * continue.
     */
    private boolean incompleteCopiedNote()
    {
        if(_isCopiedNote && !noteChanged())
        {
            ResourceString copiedNoteResponse = getCopiedNoteResponse(); 
            if( copiedNoteResponse == null || copiedNoteResponse == ResourceString.ACTION_YES)
            {
                return true;
            }
        }
        return false;
    }
	
    @Override
	public IBasePresenter.CancelQueryBehavior getCancelBehavior() 
	{
		// A new note always counts as changed in noteChanged, so any new note leads to the
		// save-or-stay question.
		if (this.noteChanged())
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        else if(_note == null && this.get_curNoteTypeSelected() != null)
        {
            return IBasePresenter.CancelQueryBehavior.ASK_LEAVE_SAVE_OR_STAY;
        }
        else
        {
            return IBasePresenter.CancelQueryBehavior.LEAVE;
        }
	}
	
	//Returns true it the note has changed at all
    private boolean noteChanged()
    {
        // A null edit text is treated as empty. The text comparison ignores case, so the
        // upper-casing applied by validateNote does not count as a change.
        String text = _view.getEditText(NOTE_EDIT_TEXT);
        if (text == null) text = "";
        if (_note != null)
        {
            if (!text.equalsIgnoreCase(_note.getNoteText())) 
                return true;
            // With no selected type, only the text can count as a change, so the note type
            // comparison is skipped.
            if (_curNoteTypeSelected == null || _curNoteTypeSelected.getNoteType() == null)
            {
                Logger.warning(logTag(), "No note type was selected.");
                return false;
            }
            if (!_curNoteTypeSelected.getNoteType().equals(_note.getNoteType())) 
                return true;
           
            return false;
        }
        return true;// Always changed (new note)
    }
    
    @Override
    public void onIMEAction(int controlID, String text)
    {
        saveAndClose();
    }
    
    @Override
    public void onSave()
    {
        saveAndClose();
    }
    
    @Override
    public boolean onOptionsItemSelected(final int id)
    {
        // Every id goes to the base class first, and the cases below then act on this class's own
        // menu ids.
        super.onOptionsItemSelected(id);
        
        //Always returns true unless exception on error
        switch (id)
        {
            case MENU_DELETE:
                if (!confirmAction(ResourceString.ACTION_DELETE)) break;
                logNoteInfo(ResourceString.ACTION_DELETE);
                
                // A new note has nothing stored, so deleting it just closes the view.
                if (_note != null)
                    delete(_note);
                else
                    _view.close();
                break;
            case MENU_SAVE:
                if(incompleteCopiedNote())return true;
                // Reached only when the prompt in incompleteCopiedNote was answered No, so the
                // unchanged copy is closed without saving.
                if (_isCopiedNote && !noteChanged())
                {
                    _view.close();
                }
                else
                {
                    saveAndClose();
                }
                break;
            case MENU_DO_NOT_SAVE:
            {
                // Unchanged text closes at once with no prompt and no log entry.
                if (noteChanged())
                {
                    if (!confirmAction(ResourceString.ACTION_DISCARD)) break;
                    logNoteInfo(ResourceString.ACTION_DISCARD);
                }
                _view.close();
                break;
            }
        }
        return true; //always true
    }
    
    /**
     * Minor confirmation box.
     * @return true if successful; else if cancelled or error, false.
     */
    protected boolean confirmAction(ResourceString functionality)
    {
        boolean value = false;
               
        //Prompt the user to make a selection
        String message = "Are you sure you want to " + functionality.toString().toLowerCase() + " this note?";
        ResourceString[] questions = new ResourceString[] {functionality, ResourceString.ACTION_CANCEL};
        
        ResourceString response = _view.showMessageBox(message, questions, IBaseView.IconType.QUESTION);
        
        //If there was a response - then continue
        if (response != null && response != ResourceString.ACTION_CANCEL)
            value = true;
            
        return value;
    }
    
    @Override
    public void onDropDownItemSelected(int position, final int spinner_id, String value, long rowid)
    {
        switch (spinner_id)
        {
            case CLIENT_SPINNER:
                // If the current selected position is already selected, return
                if (_curClientSelected == position)
                {
                    Logger.warning("Notes", "Received click from drop down while already selected");
                    return;
                }
                // Only the client drop-down's own repeat is ignored; choosing a new client
                // rebuilds the type list, which can hide FAMILY LINK COMMUNICATION when there is
                // no release.
                _curClientSelected = position; //set these early to avoid loops from C & Cs pop's with UI not yielding loses track of state for CS    
                _medReleaseReceived = Utilities.toBoolean(_patients.get(position).getmedReleaseReceived());
                populateNoteTypes();
                break;
            case NOTE_TYPE_SPINNER:
                // Converts the drop-down position into an index into _noteTypes; the identity
                // check below ignores re-selection of the current type.
                int typeIndex = _noteTypesListToPosition.get(position);
                
                // If the current selected position is already selected, return
                if (get_curNoteTypeSelected() == _noteTypes.get(typeIndex))
                {
                    Logger.warning("Notes", "Received click from drop down while already selected");
                    return;
                }
                // typeIndex, not the drop-down position, is passed, because setTemplate indexes
                // _noteTypes directly.
                setTemplate(typeIndex, _noteTypes.get(typeIndex).getTemplate());
        }
        super.onDropDownItemSelected(position, spinner_id, value, rowid); 
    }

    private void saveAndClose()
    {
        // validateNote has already shown its own message when it returns null, so nothing else is
        // reported here.
        String validatedNote = validateNote();
        if (validatedNote != null)
        {
            boolean success = saveNote(validatedNote);
            // The view stays open when saveNote returns false, so the user keeps the text.
            if (success)
            {
                logNoteInfo(ResourceString.ACTION_SAVE);
                _view.close();
            }
        }
    }
    
    /**
     * position is an index into _noteTypes. The template replaces the whole text box, which is why
     * edits made since the last baseline need confirmation.
     */
    protected void setTemplate(int position, String text)
    {
        if (text == null) text = "";
        
        String curText;
        curText = _view.getEditText(NOTE_EDIT_TEXT);
        
        // If the text for the edit box is not the same as when the activity was first created
        //   warn the user they are about to loose some work
        if (!curText.equals(_unchangedText))
        {
            ResourceString[] items = new ResourceString[] {ResourceString.ACTION_CHANGE, ResourceString.ACTION_CANCEL};
            
            ResourceString holder = _view.showMessageBox
                ("Changing the note type will erase any current note text. Are you sure you want to change the note type?", 
                        items, IBaseView.IconType.WARNING);
            //If item was selected, then continue
            if (holder == null || holder == ResourceString.ACTION_CANCEL)
            {
                // On cancel, the drop-down moves back to the previously selected type, so the
                // widget agrees with _curNoteTypeSelected.
                _view.setDropDownListSetSelection(NOTE_TYPE_SPINNER, getNoteTypeDropDownPosition(get_curNoteTypeSelected()));
                return;
            }
        }
        
        _textEnabled = true;
        _view.setEnabled(NOTE_EDIT_TEXT, _textEnabled);
        _view.setText(NOTE_EDIT_TEXT, text);
        
        set_curNoteTypeSelected(_noteTypes.get(position));
        
        // The template becomes the new baseline, so switching types again without typing needs no
        // warning.
        _unchangedText = text;
    }
    
    //Returns the text to save, or null if the note is not valid
    private String validateNote()
    {
        String text = _view.getEditText(NOTE_EDIT_TEXT);
        if (text.trim().equals(""))
        {
            //Blank note
            _view.showNotification("The note cannot be blank");
            return null;
        }
        // Copied notes skip the no-change check, so an unchanged copy can still be saved.
        if (_note != null && !noteChanged() && _isCopiedNote == false)
        {
            //No changes made
            _view.showNotification("No changes made");
            return null;
        }
        //System says we check sizes
        if (text.length() > 7900)
        {
            Logger.warning("NotesBase", "Max text length exceeded on save.");
            text = text.substring(0, 7900);
        }
        
        // Asterisks are rejected outright with an error box rather than being stripped.
        if (text.contains("*")){
            _view.showMessageBox(ResourceString.NOTES_ASTERISK.toString(), IBaseView.IconType.ERROR);
            return null; 
        }
        // Saved text is upper-cased.
        return text.toUpperCase();
    }
    
    /**
     * Method to get the current data fill the drop downs.
     */
    private void populateSpinners()
    {
        // Clients load first, because populateClients sets _medReleaseReceived, which
        // populateNoteTypes uses to filter.
        populateClients();
        populateNoteTypes();
    }
    
    //Populate the Clients combo box
    protected void populateClients()
    {
        if (_patients == null)
        {
            // Patients are queried only once per presenter; later calls reuse the list.
            _patients = new AgentPatientsQuery(_db).loadAllAgentPatients();         
        }
        ArrayList<String> holder = new ArrayList<String>();
               
        int count = _patients.size();
        for (int i = 0; i < count; i++)
        {
            //  Add a new line after the dash instead of before the dash
            holder.add(_patients.get(i).getdisplayname().replaceFirst("- ", "- \n"));
        }

        _curClientSelected = getClientDropDownPosition();
        if (_curClientSelected >= 0)
            _medReleaseReceived = Utilities.toBoolean(_patients.get(_curClientSelected).getmedReleaseReceived());
        _view.setDropDownListItems(CLIENT_SPINNER, holder, _curClientSelected, true);
    }
    
    //Populate the Note Types combo box based on Client
    protected void populateNoteTypes()
    {
        if (_noteTypes == null)
        {
            NoteTypesQuery query = new NoteTypesQuery(_db);
            
            if(_filterNoteTypeIDs != null && _filterNoteTypeIDs.length > 0)
            {
                _noteTypes = query.loadSelectableNoteTypesByIds(_filterNoteTypeIDs);
            }
            else
            {
                _noteTypes = query.loadAllSelectableNoteTypes();
            }  
        }        
        ArrayList<String> holder = new ArrayList<String>();
        // The position map is rebuilt on every call, since the filtered set changes with the
        // client's release status.
        _noteTypesListToPosition = new ArrayList<Integer>();
        
        int count = _noteTypes.size();
        for (int i = 0; i < count; i++)
        {
            if (!_medReleaseReceived)
            {
                if (_noteTypes.get(i).getDescription().equalsIgnoreCase("FAMILY LINK COMMUNICATION"))
                    continue;
            }
            _noteTypesListToPosition.add(i);
            holder.add(_noteTypes.get(i).getDescription());
        }
        
        int pos;
        // With no type chosen yet, the position comes from the existing note's type; otherwise the
        // current selection is kept if it survives the new filter.
        if(get_curNoteTypeSelected() == null)
        {
            pos = getNoteTypeDropDownPosition();
        }
        else
        {
            pos = getNoteTypeDropDownPosition(get_curNoteTypeSelected());
        }
        _view.setDropDownListItems(NOTE_TYPE_SPINNER, holder, pos, true);
    }
    
    public int getNoteTypeDropDownPosition()
    {
        // A new note has no stored type, so -1 is returned and the drop-down starts with nothing
        // selected.
        if (_note == null) return -1;
        int noteType = _note.getNoteType();

        for (int i = 0, size = _noteTypesListToPosition.size(); i < size; i++)
        {
            if (noteType == _noteTypes.get(_noteTypesListToPosition.get(i)).getNoteType())
            {
                // Finding the position also records that type as the current selection.
                set_curNoteTypeSelected(_noteTypes.get(_noteTypesListToPosition.get(i)));
                return i;
            }
        }

        return -1; //Not found
    }
    
    public int getNoteTypeDropDownPosition(NoteTypes selectedType)
    {
        for (int i = 0, size = _noteTypesListToPosition.size(); i < size; i++)
        {
            // Matches by object identity, or by note type value for instances loaded separately.
            NoteTypes listed = _noteTypes.get(_noteTypesListToPosition.get(i));
            // A type loaded separately, such as by setUpForNarrativeNote, is a different object,
            // so the numeric note type is compared as well as identity.
            if (selectedType == listed || (selectedType != null && selectedType.getNoteType() != null
                    && selectedType.getNoteType().equals(listed.getNoteType())))
            {
                set_curNoteTypeSelected(selectedType);
                return i;
            }
        }
        // When the selected type is not in the visible list, for example after the client's filter
        // removed it, the text box is cleared.
        _view.setText(NOTE_EDIT_TEXT, "");
        return -1; //Not found
    }
    
    public int getClientDropDownPosition()
    {
        if (_curClientSelected >= 0)
        {
        	return _curClientSelected;
        }
        if (_note == null)
        {
            //Attempt to find the epiwork that corresponds to current episode
            int epiID = _pcstate.Episode.getEpiID();
            //loop through epiworks
            for (int i = 0, size = _patients.size(); i < size; i++)
            {
                if (_patients.get(i).getepiid() == epiID)
                    return i;
            }
        }
        else
        {
            String name = _note.getName();
            for (int i = 0, size = _patients.size(); i < size; i++)
            {
                // An existing note is matched to a client by exact display name, and the match is
                // cached in _curClientSelected.
                if (name.equals(_patients.get(i).getdisplayname()))
                {
                	_curClientSelected = i;
                    return i;
                }
            }
        }
        
        return -1; //Not found
    }
    
    /**
     * Matches only by note type value. onCreated uses it to pin a narrative or form-runner note's
     * type, which may be a separately loaded object.
     */
    public int getNoteTypeDropDownPos(NoteTypes noteType)
    {
        for (int i = 0, size = _noteTypesListToPosition.size(); i < size; i++)
        {
            if (noteType.getNoteType().equals(_noteTypes.get(_noteTypesListToPosition.get(i)).getNoteType()))
            {
            	set_curNoteTypeSelected(noteType);
                return i;
            }
        }
        
        return -1; //Not found
    }

    /* Common Actions */
    protected abstract boolean saveNote(String validatedNote);

    protected abstract void delete(INotes note);

    public NoteTypes get_curNoteTypeSelected() {
		return _curNoteTypeSelected;
	}

	public void set_curNoteTypeSelected(NoteTypes curNoteTypeSelected) {
		this._curNoteTypeSelected = curNoteTypeSelected;
	}
	
	/**
	 * onCreated reads the flag set here, so calling this before the view is created makes the
	 * editor open with the narrative type selected and locked.
	 */
	public void setUpForNarrativeNote()
	{
	    set_curNoteTypeSelected(new NoteTypesQuery(_db).loadByNoteTypeDescription(NoteTypeEnum.NARRATIVE.DBSearchDescription));
	    _intventionsNarrativeNote = true;
	}
	
	/**
	 * Returns Yes, No, or null when the box is dismissed; incompleteCopiedNote treats null like
	 * Yes.
	 */
	public ResourceString getCopiedNoteResponse()
	{
	    ArrayList<ResourceString> items = new ArrayList<ResourceString>();
	    items.add(ResourceString.ACTION_YES);
	    items.add(ResourceString.ACTION_NO);
	    
	    return (ResourceString)_view.showMessageBox(
	        ResourceString.NOTES_UNCHANGED_COPY.toString(), items.toArray(), IBaseView.IconType.QUESTION);   
	}
	
	protected String getNoteText()
	{
	    return _view.getEditText(NOTE_EDIT_TEXT);
	}	
	
	protected void logNoteInfo(ResourceString action)
	{
	    // Any exception while building the message is logged as a warning, so logging never stops
	    // the save, discard or delete it describes.
	    try
        {
            String noteType = null;

            if(_curNoteTypeSelected != null)
            {
                noteType = _curNoteTypeSelected.getDescription();
            }
            
            String timeStamp;
            // Falls back to the current time for a new note or one without a timestamp.
            if(_note!=null && _note.getTimestamp() != null)
            {
                timeStamp = HDateTime.DateFormat_MDYYYY_HMS_AMPM.format(_note.getTimestamp());
            }
            else
            {
                timeStamp = HDateTime.DateFormat_MDYYYY_HMS_AMPM.format(new HDateTime());
            }
            
            String selectedClient;
            // During a visit the client comes from the visit's patient; otherwise it comes from
            // the client drop-down position.
            if(_pcstate.isInVisit())
            {
                selectedClient = _pcstate.Patient.getPatientName();
            }
            else
            {
                selectedClient = _patients.get(_curClientSelected).getdisplayname();
            }

            String noteText = getNoteText();
            int charLen = noteText != null ? noteText.length() : 0;

            // Compares the current length with the baseline text, which is the loaded note or the
            // last template applied.
            int originalLen = _unchangedText != null ? _unchangedText.length() : 0;

            String infoMsg = "Performing "+action.toString()+
                ". Note of type "+noteType+
                " for patient "+selectedClient+
                " with timestamp "+timeStamp+
                " that is "+charLen+
                " characters long " +
                " from original length of "+originalLen+
                " characters long.";

            Logger.info(logTag(), infoMsg);
            
        }
        catch(Exception ex)
        {
            Logger.warning(logTag(), ex);
        }        
	}
}
