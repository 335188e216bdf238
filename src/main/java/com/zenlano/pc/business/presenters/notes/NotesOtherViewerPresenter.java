package com.zenlano.pc.business.presenters.notes;

import com.zenlano.pc.business.NotesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.INotes;

import java.util.List;

/**
 * Presenter class for Other Note Viewer activity
 */
public class NotesOtherViewerPresenter extends NotesBaseViewerPresenter
{
    
    /**
     * If true, then editors will allow the user to
     * select a client.
     */
    private boolean _enableClientPicker = true;

    /**
     * constructor
     * @param pcstate
     * @param list
     * @param notesOther
     */
    NotesOtherViewerPresenter(PCState pcstate, List<INotes> list, INotes notesOther, boolean enableClientPicker)
    {
        // The list is shared with the caller, so edits and deletes made from here update it.
        super(pcstate);
        _list = list;
        _note = notesOther;
        _enableClientPicker = enableClientPicker;
    }
    
    /**
     * Use this when creating a new note
     */
    @Override
    protected void launchEditor()
    {
        // The viewer closes before the editor opens, so the editor replaces it.
        this._view.close();
        // Builds a new NotesHelper from this presenter's database and state.
        NotesOtherEditorPresenter presenter = new NotesOtherEditorPresenter(_pcstate, _list, new NotesHelper(this._db, this._pcstate), this._enableClientPicker);
        _view.startView(ViewTypes.NotesOtherEditor, presenter);
    }

    /**
     * Use this when modifying an existing note
     * @param note
     */
    @Override
    protected void launchEditor(INotes note)
    {
        this._view.close();
        NotesOtherEditorPresenter presenter = new NotesOtherEditorPresenter(_pcstate, _list, note, new NotesHelper(this._db, this._pcstate), this._enableClientPicker);        
        _view.startView(ViewTypes.NotesOtherEditor, presenter);
    }

    
    /**
     * Wrapper around static delete method
     * @param notesOther
     */
    @Override
    protected void delete(INotes notesOther)
    {
        // The viewer closes only when the note was actually deleted; on cancel it stays open.
        if (NotesOtherListPresenter.deleteNote(this._view, this, this._db, this._list, notesOther))
            _view.close();

    }
    
    /**
     * Wrapper around static method to add a copy of the note
     * @param notesOther
     */
    @Override
    protected void addCopy(INotes notesOther)
    {
        // The copy opens through the modify constructor, so the editor gets no copy flag.
        launchEditor(NotesOtherListPresenter.addCopyNote(this._view, this._pcstate, this._db, this._list, notesOther));
    }

}
