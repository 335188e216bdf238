/*
 * Concrete notes list for the current episode. It loads the episode's notes, optionally limited to
 * the filter note type ids, along with all possible note types. It then opens NotesEditorPresenter
 * or NotesViewerPresenter, passing them the shared _list. Single-note delete and add copy are
 * public static helpers that take the view, database and list explicitly. Delete asks for
 * confirmation and removes a note only when its process id is -1, while add copy clones a note and
 * re-stamps it for the current agent, visit and episode before an editor opens it as a copy.
 */
package com.zenlano.pc.business.presenters.notes;

import com.zenlano.android.pc.db.query.AgentsQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.business.BasePresenter;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IBaseView;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.ViewTypes;
import com.zenlano.pc.interfaces.lw.Agents;
import com.zenlano.pc.interfaces.lw.INotes;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.List;

public class NotesListPresenter extends NotesBaseListPresenter
{

    public NotesListPresenter(PCState pcstate){
        super(pcstate);
    }
    public NotesListPresenter(PCState pcstate, int[] filterNoteTypeID){
        super(pcstate, filterNoteTypeID);
    }

    @Override
    protected void populateQueryData(){
        // Loads only once, and a later call keeps the existing list; an empty filter array is
        // treated like no filter.
        if(_list == null)
        {
            NotesQuery nQ = new NotesQuery(_db);

            if(_filterNoteTypeIDs != null && _filterNoteTypeIDs.length > 0)
                _list = nQ.loadINotesByEpiidAndNoteTypeIds(_pcstate.Episode.getEpiID(), _filterNoteTypeIDs);
            else
                _list = nQ.loadINotesByEpiid(_pcstate.Episode.getEpiID());

        }
    }

    @Override
    protected void populateNoteTypesData(){
        if(_noteTypesList == null){
            NoteTypesQuery nTQ = new NoteTypesQuery(_db);
            _noteTypesList = nTQ.loadAllPossibleNoteTypes();
        }
    }

    @Override
    protected ResourceString longClickMenu(int position){
        // View is always offered, while edit, delete and copy are added per note; an interaction
        // note that can be neither edited nor deleted offers only view.
        final INotes note = _list.get(position);
        List<ResourceString> rs = new ArrayList<ResourceString>();
        rs.add(ResourceString.ACTION_VIEW);
        if(canModifyNote(note) == null)
            rs.add(ResourceString.ACTION_EDIT);

        if(canDeleteNote(note) == null)
            rs.add(ResourceString.ACTION_DELETE);

        // Interaction notes cannot be copied
        if(!_helper.isInteractionNote(note))
            rs.add(ResourceString.ACTION_ADD_COPY);

        return _view.showContextMenu("Select a note action", rs.toArray(new ResourceString[rs.size()]));
    }

    @Override
    public void onMenuSetup()
    {
        super.onMenuSetup();
        // Adds one more item after the base items; this class does not handle its id, so it falls
        // through to the base class's default branch.
        _view.setupMenuItem(0, 1200, 1200, ResourceString.MED_RECORDS_COMMAND.toString(), 3002);
    }

    @Override
    protected void launchEditor(){
        // The editor shares this _list and helper and gets the same note type filter.
        NotesEditorPresenter presenter = new NotesEditorPresenter(_pcstate, _list, _helper);
        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);

        _view.startView(ViewTypes.NotesEditor, presenter);
    }

    @Override
    protected void launchEditor(INotes note){

        NotesEditorPresenter presenter = new NotesEditorPresenter(_pcstate, _list, note, _helper);

        /** Interventions and goals narrative notes need the editor
        set up for that type of note.
         */

        if(note.isInterventionsAndGoalsNarrativeNote())
            presenter.set_NarrNote();

        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);

        _view.startView(ViewTypes.NotesEditor, presenter);

    }

    @Override
    protected void launchEditor(INotes note, boolean isCopiedNote){

        // Used by addCopy, which passes true so the editor knows the note is a fresh copy.
        NotesEditorPresenter presenter = new NotesEditorPresenter(_pcstate, _list, note, isCopiedNote, _helper);

        presenter.setFilterOnNoteTypeIDs(_filterNoteTypeIDs);

        _view.startView(ViewTypes.NotesEditor, presenter);



    }

    @Override
    protected void launchViewer(INotes note){

        NotesViewerPresenter presenter = new NotesViewerPresenter(_pcstate, _list, note);

        _view.startView(ViewTypes.NotesViewer, presenter);
    }

    @Override
    protected void delete(INotes note){

        // The empty check runs only when the note was actually removed.
        if(deleteNote(_view, this, _db, _list, note))
            checkIfListIsEmpty();
    }

    @Override
    protected void addCopy(INotes note){

        INotes newNote = addCopyNote(_view, _pcstate, _db, _list, note);

        launchEditor(newNote, true);

    }

    /**
     * Returns true only when the user confirms and the note's process id is -1; the note is then
     * saved as DELETED and removed from list. Any other process id leaves the list unchanged and
     * shows a message instead.
     */
    public static boolean deleteNote(IBaseView view, BasePresenter presenter, IDatabase db, List<INotes> list,
            INotes note){

        if(view.showMessageBox("Are you sure you want to delete this note?",
                new ResourceString[] { ResourceString.ACTION_DELETE, ResourceString.ACTION_CANCEL },
                IBaseView.IconType.QUESTION) == ResourceString.ACTION_DELETE)
        {
            // The adapter is stopped after confirmation and restarted on both branches, so it is
            // not left stopped.
            view.stopAdapter(NOTE_LIST_VIEW);
            Notes deleteNote = (Notes) note;

            if(deleteNote.getProcessID() == -1)
            {
                deleteNote.setLWState(LWBase.LWStates.DELETED);

                NotesQuery.saveLW(db, deleteNote);

                list.remove(note);
                view.startAdapter(NOTE_LIST_VIEW);
                return true;
            }
            else{
                view.startAdapter(NOTE_LIST_VIEW);
                presenter.getView().showMessageBox("This note cannot be inactivated through Pointcare");
            }

        }

        return false;
    }

    @Override
    protected void deleteNotes(IDatabase db, List<INotes> _list) {
        // Saves every note in the list, not only the notes marked DELETED.
        NotesQuery.saveLWList(db, _list);
    }


    public static INotes addCopyNote(IBaseView view, PCState pcstate, IDatabase db, List<INotes> list,
            INotes note){

        // The adapter is stopped around the copy, but the new note is not added to list here.
        view.stopAdapter(NOTE_LIST_VIEW);

        Notes newNote = ((Notes) note).clone();

        newNote.setLWState(LWBase.LWStates.NEW);

        // These values should be set
        newNote.setN_AgentID(pcstate.Agent.getAgentID());
        newNote.setProcessID(-1);
        newNote.setcsvid(pcstate.Visit.getCsvID());
        newNote.setServiceCodeID(pcstate.Visit.getServiceCodeID());
        newNote.setN_epiid(pcstate.Episode.getEpiID());
        newNote.settranstype(TransactionType.Add.Code);
        newNote.setisAutoGenerated('N');
        newNote.setVisitStatus(pcstate.Visit.getVisitStatus().Code);
        newNote.setIsGeneratedInFormRunner('N');
        newNote.setQuestionID(-1);

        // If the agent row cannot be loaded, the copy keeps the full name cloned from the source
        // note.
        Agents agent = new AgentsQuery(db).loadAgentID(pcstate.Agent.getAgentID());
        if(agent != null)
            newNote.setFullName(agent.getFullName());

        newNote.setTimestamp(new HDateTime());

        view.startAdapter(NOTE_LIST_VIEW);

        return newNote;

    }

    @Override
    public void onListItemClick(int listId, int position, Object itemData)
    {
        // Overrides the base behaviour: notes the helper allows modifying open in the editor, and
        // all others open in the read-only viewer.
        INotes note = _list.get(position);
        
        if(canModifyNote(note) == null)
            launchEditor(note);
        else
            launchViewer(note);
    }


    @Override
    public String getClientOrAgentName(INotes note){

        // Rows show who entered the note, taken from the note's name field.
        return "Entered By: " + note.getName();
    }
}
