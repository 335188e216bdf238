/*
 * Presents the list of "other" notes: it loads them once from the database and opens editor or
 * viewer presenters for them. Each editor and viewer gets the same _list instance and the
 * client-picker flag, so edits and deletions there act on the notes shown here. Deletion asks for
 * confirmation, marks the note DELETED, saves it and drops it from the list. Copying clones the
 * note in memory and opens it in the editor as a copied note; the static helpers take the view,
 * database and list as arguments so other presenters can reuse them.
 */
package com.zenlano.pc.business.presenters.notes;

import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesOtherQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.INotes;
import com.zenlano.pc.interfaces.lw.NotesOther;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter class for hte Other Note List activity
 */
public class NotesOtherListPresenter extends NotesBaseListPresenter
{

    /**
     * If true, then editors will allow the user to
     * select a client.
     */
    private boolean _enableClientPicker = true;

    /**
     * Leaves _enableClientPicker at its default of true and applies no note-type filter.
     */
    public NotesOtherListPresenter(PCState pcstate)
    {
        super(pcstate);
    }
    
    
    /**
     * Constructor
     * @param pcstate
     * @param noteTemplateFilter
     */
    public NotesOtherListPresenter(PCState pcstate, final int[] noteTemplateFilter, boolean enableClientPicker)
    {
        super(pcstate, noteTemplateFilter);
        _enableClientPicker = enableClientPicker;
    }

    /**
     * Pull data from database to populate contents of single note collection
     */
    @Override
    protected void populateQueryData()
    {
        // A list that is already loaded is kept, so repeated calls do not query again.
        if (_list == null)
        {
            NotesOtherQuery query = new NotesOtherQuery(_db);
            
            // A non-empty filter limits the notes to the current episode and those type IDs, which
            // needs _pcstate.Episode set. A null or empty filter loads every note without any
            // episode limit.
            if (_filterNoteTypeIDs != null && _filterNoteTypeIDs.length > 0)
                _list = query.loadNotesByEpiidAndNoteTypeIds(_pcstate.Episode.getEpiID(), _filterNoteTypeIDs);
            else
                _list = query.loadAllNotes();
        }
    }

    /**
     * Pull data from database to populate note types
     */
    @Override
    protected void populateNoteTypesData()
    {
        // Cached the same way as _list: the query runs only while _noteTypesList is null.
        if (_noteTypesList == null)
        {
            NoteTypesQuery query = new NoteTypesQuery(_db);
            _noteTypesList = query.loadAllPossibleNoteTypes();
        }
    }


    /**
     * Use this when creating a new note
     */
    @Override
    protected void launchEditor()
    {
        // The filter is passed on so the editor offers the same note types this list is limited
        // to.
        NotesOtherEditorPresenter presenter = new NotesOtherEditorPresenter(_pcstate, _list, this._helper, _enableClientPicker);
        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);
        _view.startView(ViewTypes.NotesOtherEditor, presenter);
    }

    /**
     * Use this when modifying an existing note
     * @param note
     */
    @Override
    protected void launchEditor(INotes note)
    {
        NotesOtherEditorPresenter presenter = new NotesOtherEditorPresenter(_pcstate, _list, note, this._helper, _enableClientPicker);
        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);
        _view.startView(ViewTypes.NotesOtherEditor, presenter);
    }

    /**
     * use this to create a note based on an existing note
     * @param note
     */
    @Override
    protected void launchEditor(INotes note, boolean isCopiedNote)
    {
        // isCopiedNote is passed through so the editor treats the note as a new copy and not as an
        // edit.
        NotesOtherEditorPresenter presenter = new NotesOtherEditorPresenter(_pcstate, _list, note, isCopiedNote, this._helper, _enableClientPicker);
        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);
        _view.startView(ViewTypes.NotesOtherEditor, presenter);
    }

    /**
     * Use this when viewing a note
     * @param note
     */
    @Override
    protected void launchViewer(INotes note)
    {
        NotesOtherViewerPresenter presenter = new NotesOtherViewerPresenter(_pcstate, _list, note, _enableClientPicker);
        _view.startView(ViewTypes.NotesOtherViewer, presenter);
    }

    /**
     * Wrapper around static delete method
     * @param notesOther
     */
    @Override
    protected void delete(INotes notesOther)
    {
        // deleteNote has already removed the note from _list. The adapter is stopped around the
        // empty-list check and then restarted so the display matches the shorter list.
        if (deleteNote(this._view, this, this._db, this._list, notesOther))
        {
            _view.stopAdapter(1);
            checkIfListIsEmpty();
            _view.startAdapter(1);
        }
    }

    /**
     * Wrapper around static method to add a copy of the note
     * @param notesOther
     */
    @Override
    protected void addCopy(INotes notesOther)
    {
        // addCopyNote only prepares an unsaved clone, and the true flag opens it in the editor as
        // a copy.
        launchEditor(addCopyNote(this._view, this._pcstate, this._db, this._list, notesOther), true);
    }

    /**
     * Returns true only after the user confirms and the note is saved as deleted. The
     * do/while(false) block lets a cancel break straight to returning false.
     */
    public static boolean deleteNote(IBaseView view, BasePresenter presenter, IDatabase db, List<INotes> notes, INotes notesOther)
    {
        boolean didDo = false;  //did do action

        do
        {
            ResourceString result = view.showMessageBox("Are you sure you want to delete this note?"
                            , new ResourceString[] {ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL}
                            , IBaseView.IconType.QUESTION);

            // Any answer other than delete, including cancel or dismissal, leaves the note and the
            // list untouched.
            if (result != ResourceString.ACTION_DELETE)
                break;

            view.startWorkInProgress("Deleting", "Deleting the note");

            // The cast requires a NotesOther; any other INotes implementation throws
            // ClassCastException here.
            NotesOther note = ((NotesOther)notesOther);
            // The deletion is persisted by saving the DELETED state through saveLW, and then the
            // in-memory list is updated.
            note.setLWState(LWBase.LWStates.DELETED);
            NotesOtherQuery.saveLW(db, note);
            notes.remove(notesOther);

            view.finishWorkInProgress();
            didDo = true;
            
        } while (false);
        
        return didDo;
    }
    
    /**
     * Saves every note in listNotes in a single saveLWList call.
     */
    @Override
    protected void deleteNotes(IDatabase db, List<INotes> listNotes)
    {
        NotesOtherQuery.saveLWList(db, listNotes);
    }
    

    /**
     * The clone becomes a NEW note owned by the current agent with a fresh timestamp. It is
     * neither saved nor added to notes here.
     */
    public static INotes addCopyNote(IBaseView view, PCState pcstate, IDatabase db, List<INotes> notes, INotes notesOther)
    {
        view.startWorkInProgress("Copying", "Copying Note");

        NotesOther newNote = ((NotesOther)notesOther).clone();

        newNote.setLWState(LWBase.LWStates.NEW);
        newNote.setAgentID(pcstate.Agent.getAgentID());
        newNote.setTimestamp(new HDateTime());
        
        view.finishWorkInProgress();

        return newNote;
    }
    
    @Override
    public String getClientOrAgentName(INotes note)
    {
        // note.getName() is shown with a "Client: " label.
        return "Client: " + note.getName();
    }


    @Override
    protected ResourceString longClickMenu(int selectedItemIndex)
    {
        // selectedItemIndex must be a valid index into _list.
        INotes note =  _list.get(selectedItemIndex);

        List<ResourceString> menuItems = new ArrayList<ResourceString>();
        menuItems.add(ResourceString.ACTION_VIEW);
        menuItems.add(ResourceString.ACTION_EDIT);

        // A null result from canDeleteNote means deletion is allowed, so Delete is offered only
        // then.
        if (canDeleteNote(note) == null)
            menuItems.add(ResourceString.ACTION_DELETE);

        // Interaction notes never get the Add Copy action.
        if (!_helper.isInteractionNote(note))
            menuItems.add(ResourceString.ACTION_ADD_COPY);

        return this._view.showContextMenu("Select a note action", menuItems);

    }

}
