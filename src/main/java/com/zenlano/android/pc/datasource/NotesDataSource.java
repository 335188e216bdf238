/*
 * Wraps the note, other-note and note-type queries behind one data source that shares the parent's
 * database. init must run before any method that goes through _ntq, _nq or _noq, and loadCache is
 * one of them; only the two saveLW overloads call static query methods and work without it. Notes
 * and other notes are kept apart, each with its own save and note-tag delete.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesOtherQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.pc.constants.NoteTypeEnum;
import com.zenlano.pc.interfaces.lw.NoteTypes;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.NotesOther;

import java.util.List;

public class NotesDataSource extends BaseDataSource
{
	NoteTypesQuery 		_ntq;	
	NotesQuery 			_nq;
	NotesOtherQuery 	_noq;
			
	public NotesDataSource(BaseDataSource ds)
	{
	    super(ds);
	}
	
	/**
	 * Creates the three query helpers on the current _db; calling it again replaces them with new
	 * instances.
	 */
	public void init()
	{
	    _ntq = new NoteTypesQuery(_db);
	    _nq = new NotesQuery(_db);
	    _noq = new NotesOtherQuery(_db);
	}
	
	@Override
	public NotesDataSource loadCache()
	{
		// The returned list is dropped; the method returns this so the call can be chained.
		loadAllPossibleNoteTypes();
		return this;
	}
	
	public List<NoteTypes> loadAllPossibleNoteTypes()
	{
		return _ntq.loadAllPossibleNoteTypes();
	}
	
	public List<NoteTypes> loadAllSelectableNoteTypes()
    {
        return _ntq.loadAllSelectableNoteTypes();
    }
	
	public NoteTypes loadByNoteTypeDescription(String desc)
	{
		return _ntq.loadByNoteTypeDescription(desc);
	}
	
	public void saveLW(Notes lw)
	{
		NotesQuery.saveLW(_db, lw);
	}
	
	public void deleteBy(int patientId, int csvid, int noteId, int discipline)
	{
	    _nq.deleteBy(patientId, csvid, noteId, discipline);
	}

	public void deleteByNoteTag(int patientId, Integer csvid, int noteId, int discipline, String noteTag)
    {
        _nq.deleteByNoteTag(patientId, csvid, noteId, discipline, noteTag);
    }
	
	public void saveLW(NotesOther lw)
	{
		NotesOtherQuery.saveLW(_db, lw);
	}

	/**
	 * Unlike the overload that takes a csvid, this one deletes through the other-notes query and
	 * takes no visit id.
	 */
	public void deleteByNoteTag(int patientId, int noteId,  int discipline, String noteTag)
    {
        _noq.deleteByNoteTag(patientId, noteId, discipline, noteTag);
    }
	
	public int getNoteTypeIDByNoteType(NoteTypeEnum notetype)
	{
	    return _ntq.getNoteTypeID(notetype);
	}
	
	public Notes loadNoteInVisit(int patientId, int csvid, int questionId, int discipline)
	{
	    return _nq.loadNoteInVisit(patientId, csvid, questionId, discipline);
	}

    public NoteTypes getNoteTypesByNoteTypeID( int noteTypeID)
    {
        return _ntq.loadByNoteTypeID(noteTypeID);
    }
	
    public boolean doesNoteForQuestionExist(int patientid, int csvid, int questionId)
    {
        return _nq.doesNoteForQuestionExist(patientid, csvid, questionId);
    }
}
