/*
 * Base presenter for showing one note read-only. onCreated copies the note's name, timestamp, type
 * description and text into the view. The option menu offers edit, delete and add copy, each
 * routed to an abstract method a subclass supplies. Delete is offered only when NotesHelper allows
 * deleting the note for the current PCState, and add copy is offered only for notes that are not
 * interaction notes. _note must be set before onCreated and onMenuSetup run, because both read it
 * without a null check.
 */
package com.zenlano.pc.business.presenters.notes;

import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.pc.business.NotesHelper;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.presenters.PCBasePresenter;
import com.zenlano.pc.interfaces.lw.INotes;

import java.util.List;

public abstract class NotesBaseViewerPresenter extends PCBasePresenter
{
    public static final int CLIENT_NAME = 1;
    public static final int NOTE_DATE = 2;
    public static final int NOTE_TYPE = 3;
    public static final int NOTE_TEXT = 4;
    public static final int CLIENT_LABEL = 5;
    
    public static final int MENU_EDIT = 10;
    public static final int MENU_DELETE = 11;
    public static final int MENU_ADD_COPY = 12;
    
    /**
     * These fields are package-private so subclasses in this package can set them; _note is the
     * note being displayed.
     */
    INotes _note;
    List<INotes> _list = null;

    protected NotesHelper _helper;

    NotesBaseViewerPresenter(PCState pcstate)
    {
        super(pcstate);
        _helper = new NotesHelper(_db, _pcstate);
    }

    protected void setupMenu()
    {
        // Edit is always added, whatever the helper says about modification; delete and add copy
        // depend on the note.
        _view.setupMenuItem(0, MENU_EDIT, MENU_EDIT, ResourceString.ACTION_EDIT.toString(), -1);
        
        if(_helper.canDeleteNote(_pcstate, _note) == null)
            _view.setupMenuItem(0, MENU_DELETE, MENU_EDIT, ResourceString.ACTION_DELETE.toString(), -1);
        
        if(!_helper.isInteractionNote(_note))
            _view.setupMenuItem(0, MENU_ADD_COPY, MENU_EDIT, "Add Copy", -1);
    }

    @Override
    public void onCreated(IBaseView view)
    {
        super.onCreated(view);

        _view.setText(CLIENT_NAME, _note.getName());
        String sdate = HDateTime.DateFormat_MDY_HM.format(_note.getTimestamp());
        _view.setText(NOTE_DATE, sdate);
        _view.setText(NOTE_TYPE, _note.getDescription());
        _view.setText(NOTE_TEXT, _note.getNoteText());
    }
    
    @Override
    public void onMenuSetup()
    {
        setupMenu();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId)
    {
        // The base class sees every id first and its result is ignored, so this method always
        // reports the item as handled.
        super.onOptionsItemSelected(itemId);
        
        switch(itemId)
        {
            case MENU_EDIT:
                // Only edit closes the viewer; delete and add copy leave it open.
                _view.close();
                launchEditor(_note);
                break;
            case MENU_DELETE:
                delete(_note);
                break;
            case MENU_ADD_COPY:
                addCopy(_note);
                break;
        }
        
        return true;
    }

    protected abstract void launchEditor();
    protected abstract void launchEditor(INotes note);
    protected abstract void addCopy(INotes note);
    protected abstract void delete(INotes note);
}
