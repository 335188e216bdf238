/*
 * Base presenter for a list of notes. The constructor loads the notes and the note types through
 * subclass hooks, getListItemData turns each note into a ListHolder row, and clicks, long clicks
 * and menu items are routed to abstract launch, delete and copy methods. Deletion runs as a
 * multi-select. Before it starts, notes that canDeleteNote rejects are moved out of _list into
 * _listNonDeletableNotes. They are appended back in onMultiSelectFinished, after the marked notes
 * have been passed to deleteNotes. NotesHelper decides, for the current PCState, whether a note
 * may be edited or deleted, and checkIfListIsEmpty swaps the empty label and the list after
 * creation, after a child presenter finishes and after each multi-select.
 */
package com.zenlano.pc.business.presenters.notes;

import com.zenlano.business.ListHolder;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBasePresenter;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.MultiSelectTypes;
import com.zenlano.pc.business.NotesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.business.presenters.TeachingGuidesPresenter;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.INotes;
import com.zenlano.pc.interfaces.lw.NoteTypes;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class NotesBaseListPresenter extends PCBasePresenter {

    /**
     * View ids for the list, the row widgets and the empty label; the row ids are the keys
     * getListItemData sets on each ListHolder.
     */
    public static final int NOTE_LIST_VIEW = 1;
    public static final int NOTE_ITEM_VIEW = 2;
    public static final int NOTE_ITEM_NOTE_DATE = 3;
    public static final int NOTE_ITEM_CLIENT_NAME = 4;
    public static final int NOTE_ITEM_NOTE_TEXT = 5;
    public static final int NOTE_ITEM_NOTE_TYPE = 6;
    public static final int NOTE_ITEM_INACTIVATED_DATE = 7;
    public static final int NOTE_ITEM_REQUIRED_EDIT = 8;
    public static final int NOTE_LIST_EMPTY = 9;

    /**
     * Ids for the add button and the option menu items that onButtonPressed and
     * onOptionsItemSelected compare against.
     */
    public static final int BUTTON_ADD = 10;
    public static final int MENU_DELETE = 11;
    public static final int MENUITEM_EDUCATION = 12;

    /**
     * Notes shown by the list, filled by populateQueryData during construction; every click
     * handler indexes it by the row position, so its order must match what the adapter shows.
     */
    protected List<INotes> _list = null;

    protected NotesHelper _helper;

    /**
     * Note type ids a subclass may use to narrow its query; the one-argument constructor leaves it
     * null.
     */
    protected int[] _filterNoteTypeIDs = null;
    /**
     * Holds notes taken out of _list while a delete multi-select runs; it is created on first use
     * and cleared once the notes are put back.
     */
    protected List<INotes> _listNonDeletableNotes = null;

    /**
     * Note types used to judge whether a form runner note still needs editing; while this is null,
     * no note is flagged.
     */
    protected List<NoteTypes> _noteTypesList = null;

    public NotesBaseListPresenter(PCState pcstate) {
        this(pcstate, (int[])null);
        _helper = new NotesHelper(_db, _pcstate);
    }

    /**
     * The filter is stored before the two populate hooks run so they can read it; both hooks run
     * inside this constructor, before any subclass constructor body.
     */
    public NotesBaseListPresenter(PCState pcstate, int[] filterNoteTypeIDs){
        super(pcstate);
        _helper = new NotesHelper(_db, _pcstate);
        _filterNoteTypeIDs = filterNoteTypeIDs;
        populateQueryData();
        populateNoteTypesData();
    }

    @Override
    public int getListItemCount(int listId)
    {
        return _list.size();
    }
    
    @Override
    public Object getListItemData(int listId, int position)
    {
        ListHolder holder = new ListHolder(2);
        INotes item = _list.get(position);

        // Rows of form runner notes whose text is empty or still the template show the
        // edit-required marker; all other rows hide it.
        if(EditRequiredForNoteFromFormRunner(item)){
            holder.setText(NOTE_ITEM_REQUIRED_EDIT, EDIT_REQUIRED);
        }
        else{
            holder.setVisibility(NOTE_ITEM_REQUIRED_EDIT, IBaseView.VisibilityType.GONE);
        }

        holder.setText(NOTE_ITEM_NOTE_DATE, HDateTime.DateFormat_MDY_HM_AMPM.format(item.getTimestamp()));

        holder.setText(NOTE_ITEM_CLIENT_NAME, getClientOrAgentName(item));


        if(item.getinactivateddatetime() != null)
        {
            holder.setText(NOTE_ITEM_INACTIVATED_DATE, "Inactivated: " + HDateTime.DateFormat_MDY_HM_AMPM.format(item.getinactivateddatetime()));
            holder.setVisibility(NOTE_ITEM_INACTIVATED_DATE, IBaseView.VisibilityType.VISIBLE);
        }
        else
        {
            holder.setVisibility(NOTE_ITEM_INACTIVATED_DATE, IBaseView.VisibilityType.GONE);
        }


        // Rows of notes the helper refuses to modify get a different background colour from rows
        // of editable notes.
        final NoteCannotBeEditedBecause cannotModify = canModifyNote(item);
        if(cannotModify == null)
        {
            holder.setBackgroundColor(-1, 0);
        }
        else
        {
            holder.setBackgroundColor(-1, 0x409DA2A3);
        }

        String text = item.getNoteText();
        // Long text is cut for the row, so a 600-character note shows its first 499 characters
        // plus " ..."; text of exactly 500 characters is shown whole.
        if(text != null && text.length() > 500)
            holder.setText(NOTE_ITEM_NOTE_TEXT, text.substring(0, 499) + " ...");
        else
            holder.setText(NOTE_ITEM_NOTE_TEXT, text);

        holder.setText(NOTE_ITEM_NOTE_TYPE, "Type: " + _helper.getNoteTypeDescription(item.getNoteType()));

        // Only notes the helper allows modifying can be picked in multi-select; this calls
        // canModifyNote a second time instead of reusing cannotModify.
        holder.setSelectableInMultiSelectMode(canModifyNote(item) == null);

        return holder;
    }

    @Override
    public void onCreated(IBaseView view) {
        super.onCreated(view);
        // Sets the starting visibility of the empty label and the list once the view has been
        // created.
        checkIfListIsEmpty();
    }

    @Override
    public void onMenuSetup() {
        _view.setupMenuItem(0, MENU_DELETE, 11, ResourceString.ACTION_DELETE.toString(), -1);

        // The education item is only offered when teaching guides are present
        if(TeachingGuidesPresenter.teachingGuidesArePresent())
            _view.setupMenuItem(0, MENUITEM_EDUCATION, 2, ResourceString.FR_ActionEducation.toString(), 0, true);
    }

    @Override
    public void childFinished(IBasePresenter presenter)
    {
        // The adapter is restarted after a child presenter closes so the rows are read again from
        // _list, and the empty check runs while the adapter is stopped.
        _view.stopAdapter(NOTE_LIST_VIEW);

        checkIfListIsEmpty();

        _view.startAdapter(NOTE_LIST_VIEW);
    }

    /**
     * Shows the empty label and hides the list when _list has no items, and does the reverse
     * otherwise; getListItemCount ignores its id, so this just reads _list's size.
     */
    public void checkIfListIsEmpty(){
        IBaseView.VisibilityType noNotesFound = IBaseView.VisibilityType.GONE;
        IBaseView.VisibilityType listViewVisible = IBaseView.VisibilityType.VISIBLE;
        if(this.getListItemCount(NOTE_LIST_VIEW) ==0){
            noNotesFound = IBaseView.VisibilityType.VISIBLE;
            listViewVisible = IBaseView.VisibilityType.GONE;
        }
        _view.setVisible(NOTE_LIST_EMPTY, noNotesFound);
        _view.setVisible(NOTE_LIST_VIEW, listViewVisible);
    }
    
    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        switch (itemId) {
            case MENU_DELETE:
                // Deletion starts only if at least one note passes canDeleteNote; notes that fail
                // are moved aside first, so only deletable rows appear during the multi-select.
                if(hasNotesDeletable())
                {
                    if(hasNotesNonDeletable())
                        removeNonDeletableNotesFromList();

                    // The chosen rows come back through onMultiSelectFinished, which deletes only
                    // for one particular multi-select type id.
                    _view.startMultiSelect(NOTE_LIST_VIEW, MultiSelectTypes.createPreDefinedType(this, 0));
                }
                else {
                    _view.showNotification("There are no deletable notes");
                }
                break;
            case MENUITEM_EDUCATION:
                _view.startView(ViewTypes.TeachingGuides, new TeachingGuidesPresenter(_pcstate));
                break;
            // Unknown ids go to the base class, and its answer is returned as it is.
            default:
                return super.onOptionsItemSelected(itemId);
        }
        return true;
    }

    /** If this list contains note that can be deleted we return true
     * otherwise we return false*/
    protected boolean hasNotesDeletable(){

        // Returns on the first note canDeleteNote accepts, so an empty list yields false.
        int size = _list.size();
        for(int i = 0; i < size; i++){
            INotes note = _list.get(i);
            final NoteCannotBeEditedBecause cannotModify = canDeleteNote(note);
            if(cannotModify == null)
                return true;
        }
        return false;
    }

    /** This method will return true if there are notes in the current list
     * that cannot be deleted for whatever reason*/
    protected boolean hasNotesNonDeletable(){

        // Returns on the first note canDeleteNote rejects; an empty list yields false.
        int size = _list.size();
        for(int i = 0; i < size; i++){
            INotes note = _list.get(i);
            final NoteCannotBeEditedBecause cannotModify = canDeleteNote(note);
            if(cannotModify != null)
                return true;
        }
        return false;
    }

    /** This Method is called when the user tries to delete a note in the Notes List.
     * Before this method is called it will be checked to make sure there is a deletable
     * note in the list. This method will remove the notes that cannot be deleted from
     * the list and store them in a separate list. That list will be readded
     * when the multi-select finishes*/
    protected void removeNonDeletableNotesFromList(){

        if(_listNonDeletableNotes == null)
            _listNonDeletableNotes = new ArrayList<INotes>();

        // Rejected notes are collected in templist and removed after the loop, because removing
        // from _list directly while its iterator is in use would make the next iter.next() throw
        // ConcurrentModificationException.
        List<INotes> templist = new ArrayList<INotes>();
        Iterator<INotes> iter = _list.iterator();
        while(iter.hasNext()){
            INotes note = iter.next();
            final NoteCannotBeEditedBecause cannotModify = canDeleteNote(note);
            if(cannotModify != null){
                _listNonDeletableNotes.add(note);
                templist.add(note);
            }
        }
        // The removal is made between stopAdapter and startAdapter, as the other changes to _list
        // in this class are.
        _view.stopAdapter(NOTE_LIST_VIEW);
        _list.removeAll(templist);
        _view.startAdapter(NOTE_LIST_VIEW);
    }
 /** This method will get called when the multi-select finishes*/
    protected void addNonDeletableNotesToList(){

        // Returns early when no delete multi-select moved notes aside. Put-back notes go to the
        // end of _list, so they do not return to their earlier positions among the deletable
        // notes.
        if(_listNonDeletableNotes == null || _listNonDeletableNotes.isEmpty())
            return;

        final int notDelSize = _listNonDeletableNotes.size();
        if(notDelSize > 0){
            for(int i = 0; i < notDelSize; i++){
                _list.add(_listNonDeletableNotes.get(i));
            }

            _listNonDeletableNotes.clear();
        }

    }

    @Override
    public void onListItemLongClick(int listId, final int position, Object itemData, long id)
    {
        // The subclass shows its menu and returns the chosen action; a null return ends the
        // handler without any action.
        final ResourceString option = longClickMenu(position);

        if(option == null)
            return;

        switch(option)
        {
            case ACTION_VIEW:
                launchViewer(_list.get(position));
                break;
            case ACTION_EDIT:
                launchEditor(_list.get(position));
                break;
            case ACTION_DELETE:
                delete(_list.get(position));
                break;
            case ACTION_ADD_COPY:
                addCopy(_list.get(position));
                break;

        }
    }
    
    @Override
    public boolean onButtonPressed(int buttonId)
    {
        // Only the add button launches an editor, but every button id is reported as handled.
        if(buttonId == BUTTON_ADD)
            launchEditor();
        
        return true;
    }
    
    @Override
    public void onListItemClick(int listId, int position, Object itemData)
    {
        // Every tap opens the editor for that note; a subclass may override this to choose a
        // viewer instead.
        launchEditor(_list.get(position));
    }
    
    
    @Override
    public void onMultiSelectFinished(int listId, int multiSelectTypeId, Map<Integer, Object> selectedItems)
    {
        // The non-deletable notes are appended back only after the selection is processed, because
        // the positions in selectedItems index the reduced _list that was shown during the
        // multi-select.
        _view.stopAdapter(NOTE_LIST_VIEW);
        if(multiSelectTypeId == 777444122)
        {
            if(selectedItems.size() > 0)
            {
                for(Map.Entry<Integer, Object> selectedItem : selectedItems.entrySet())
                {
                    // Each selected note that canDeleteNote still accepts is marked DELETED in
                    // place; its row stays in _list.
                    INotes item = _list.get(selectedItem.getKey());
                    
                    final NoteCannotBeEditedBecause cannotModify = canDeleteNote(item);
                    if(cannotModify == null)
                    {
                        _list.get(selectedItem.getKey()).setLWState(LWBase.LWStates.DELETED);
                    }
                }
                
                _view.startWorkInProgress("Deleting", "Deleting the notes");
                // The whole _list is handed to deleteNotes, not only the selected notes; the
                // marked notes carry the DELETED state.
                deleteNotes(_db, _list);
                _view.finishWorkInProgress();
            }
        }

        // This runs at the end of every multi-select, including other type ids and empty
        // selections, so the notes moved aside are always returned.
        addNonDeletableNotesToList();
        _view.startAdapter(NOTE_LIST_VIEW);
        checkIfListIsEmpty();
    }

    protected abstract void populateQueryData();
    protected abstract ResourceString longClickMenu(int position);
    protected abstract void launchEditor();
    protected abstract void launchEditor(INotes note);
    protected abstract void launchEditor(INotes note, boolean isCopiedNote);
    protected abstract void launchViewer(INotes note);
    protected abstract void delete(INotes note);
    protected abstract void addCopy(INotes note);
    protected abstract void deleteNotes(IDatabase db, List<INotes> list);
    protected abstract void populateNoteTypesData();
    public abstract String getClientOrAgentName(INotes note);


    /**
     * Returns null when the note may be modified and otherwise returns the reason; every caller in
     * this class only checks for null.
     */
    protected NoteCannotBeEditedBecause canModifyNote(INotes currNote) {
        return _helper.canModifyNote(_pcstate, currNote);
    }
    protected NoteCannotBeEditedBecause canDeleteNote(INotes currNote) {
        return _helper.canDeleteNote(_pcstate, currNote);
    }

    private static final String EDIT_REQUIRED = "EDIT REQUIRED";

    /* A note generated in form runner still needs editing when its text is empty
    * or still equals the template of its note type*/
    protected boolean EditRequiredForNoteFromFormRunner(INotes item){

        // Only the concrete Notes type carries the form runner flag, so any other INotes
        // implementation never needs editing.
        if(!(item instanceof Notes))
            return false;

        final Notes note = (Notes)item;
        // A note needs editing only when the note types are loaded and the note is flagged 'Y' as
        // generated in form runner.
        if(_noteTypesList == null || note.getIsGeneratedInFormRunner() != 'Y')
            return false;

        // Each type whose id matches the note's type is checked. For example, with template
        // "Vitals:", the text "vitals:" counts as needing editing.
        for(NoteTypes nT : _noteTypesList){
            if(note.getN_NoteType().intValue() == nT.getNoteType().intValue()){
                // With no template, only null or empty text counts. With a template, null or empty
                // text or text equal to the template (ignoring case) counts.
                if(nT.getTemplate() == null){
                    if(note.getNoteText() == null || note.getNoteText().isEmpty())
                        return true;
                }
                else
                    if(note.getNoteText() == null || note.getNoteText().equalsIgnoreCase(nT.getTemplate()) || note.getNoteText().isEmpty())
                    return true;

            }
        }

        return false;
    }




}
