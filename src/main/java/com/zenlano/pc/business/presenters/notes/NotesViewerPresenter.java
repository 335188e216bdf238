package com.zenlano.pc.business.presenters.notes;

import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.INotes;

import java.util.List;

public class NotesViewerPresenter extends NotesBaseViewerPresenter
{

    /**
     * constructor
     * @param pcstate
     * @param list
     * @param note
     */
    NotesViewerPresenter(PCState pcstate, List<INotes> list, INotes note)
    {
        super(pcstate);
        _list = list;
        _note = note;
    }

    /**
     * Set up menu
     */
    @Override
    protected void setupMenu()
    {
        // A null result from canModifyNote or canDeleteNote means the action is allowed; only then
        // is the menu item added.
        if (_helper.canModifyNote(_pcstate, _note) == null)
            _view.setupMenuItem(0, 10, 10, ResourceString.ACTION_EDIT.toString(), -1);

        if (_helper.canDeleteNote(_pcstate, _note) == null)
            _view.setupMenuItem(0, 11, 10, ResourceString.ACTION_DELETE.toString(), -1);

        // Interaction notes get no Add Copy item.
        if (!_helper.isInteractionNote(_note))
            _view.setupMenuItem(0, 12, 10, "Add Copy", -1);

        // Sets the label of element 5 to the ENTEREDBY text.
        _view.setText(5, ResourceString.ENTEREDBY.toString());
    }

    /**
     * Use this when creating a new note
     */
    @Override
    protected void launchEditor()
    {
        this._view.close();
        // Reuses this presenter's _helper, unlike NotesOtherViewerPresenter, which builds a new
        // one.
        NotesEditorPresenter presenter = new NotesEditorPresenter(_pcstate, _list, _helper);
        _view.startView(ViewTypes.NotesEditor, presenter);
    }

    /**
     * Use this when modifying an existing note
     * @param note
     */
    @Override
    protected void launchEditor(INotes note)
    {
        this._view.close();
        NotesEditorPresenter presenter = new NotesEditorPresenter(_pcstate, _list, note, _helper);        
        _view.startView(ViewTypes.NotesEditor, presenter);
    }

    /**
     * Wrapper around static delete method
     * @param notes
     */
    @Override
    protected void delete(INotes notes)
    {
        // Closes only when the user confirmed and the delete went through; on cancel the viewer
        // stays open.
        if (NotesListPresenter.deleteNote(this._view, this, this._db, this._list, notes))
            _view.close();

    }

    /**
     * Wrapper around static method to add a copy of the note
     * @param notes
     */
    @Override
    protected void addCopy(INotes notes)
    {
        // The copy from addCopyNote opens through the modify path of the editor.
        launchEditor(NotesListPresenter.addCopyNote(this._view, this._pcstate, this._db, this._list, notes));
    }

}
