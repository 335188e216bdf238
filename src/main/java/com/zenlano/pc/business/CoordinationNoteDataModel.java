/*
 * Loads one episode's notes through NotesQuery using one of four filters, and answers grouping
 * questions over them. It counts notes by day, note type and author, and filters them by the same
 * three keys. The constructor validates its input and loads the notes at once. The three count
 * maps are built lazily on first request and then reused. reloadCache switches the filter, reloads
 * the notes and clears those maps. The author of a note is its agent id when that id is positive,
 * otherwise its worker id. A note with neither makes the author count and author filter throw.
 */
package com.zenlano.pc.business;

import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.core.HInteger;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.NoteTypes;
import com.zenlano.pc.interfaces.lw.Notes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model for Coordination Notes Information 
 */
public class CoordinationNoteDataModel
{
    private CoordinationNoteFilterTypesEnum _filterType;
    private final int _episodeId;
    private final int _patientId;
    private final IDatabase _db;
    /**
     * Replaced on every initialize. All count and filter methods iterate over it directly.
     */
    private List<Notes> _notes;
    
    /**
     * The three maps are lazy caches: null means not built since the last load, and reloadCache
     * resets them to null.
     */
    private Map<HDateTime, HInteger> _clientCoordinationNotesCountByDates;
    private Map<NoteTypes, HInteger> _clientCoordinationNotesCountByNoteTypes;
    private Map<NotesQuery.Worker, HInteger> _clientCoordinationNotesCountByWorkers;
    
    /**
     * initialize picks the loader by constant. PharmacyCoordinationNotes also depends on a patient
     * id being supplied.
     */
    public enum CoordinationNoteFilterTypesEnum
    {
        None                                    (0),
        MostRecentSnapshotNoteTypes             (1),
        MostRecentNarrativeNoteTypeForEachVisitTypes  (2),
        PharmacyCoordinationNotes               (3);
        
        private CoordinationNoteFilterTypesEnum(int id)
        {
            ID = id;
        }
        
        public final int ID;
    }
    
    public CoordinationNoteDataModel(int episodeId, IDatabase db, CoordinationNoteFilterTypesEnum filterType)
    {
        // A patient id of -1 means no patient is given, so the pharmacy filter then yields an
        // empty list.
        this(episodeId, db, filterType, -1);
    }
        
    public CoordinationNoteDataModel(int episodeId, 
                                     IDatabase db, 
                                     CoordinationNoteFilterTypesEnum filterType,
                                     int patientId)
    {
        // Only the episode id and the database are validated. The patient id may be -1.
        if (episodeId <= 0)
            throw new RuntimeException("episodeId must be greater than 0");
        
        if (db == null)
            throw new RuntimeException("db cannot be null");
        
        _episodeId = episodeId;
        _patientId = patientId;
        _db = db;
        _filterType = filterType;
        
        initialize();
    }
    
    public CoordinationNoteFilterTypesEnum getFilter()
    {
        return _filterType;
    }
    
    public void reloadCache(CoordinationNoteFilterTypesEnum newfilter)
    {
        // The filter must be set before initialize, which switches on it. The maps are cleared
        // afterwards so the next getter rebuilds them from the newly loaded notes.
        _filterType = newfilter;
        initialize();
        _clientCoordinationNotesCountByDates = null;
        _clientCoordinationNotesCountByNoteTypes = null;
        _clientCoordinationNotesCountByWorkers = null;
    }
    
    private void initialize()
    {
        switch (_filterType)
        {   
            case None:
                _notes = loadNotesByEpiid();
                break;
            case MostRecentSnapshotNoteTypes:
                _notes = loadMostRecentNotesOfAllSnapshotNoteTypes();
                break;
            
            case MostRecentNarrativeNoteTypeForEachVisitTypes:
                _notes = loadMostRecentNarrativeNotesOfEachVisitTypeForEpisode();
                break;
            case PharmacyCoordinationNotes:
                _notes = loadPharmacyCoordinationNotes();
                break;
            default:
                throw new RuntimeException(String.format("Not supported CoordinationNoteFilterTypesEnum: ", _filterType.toString()));
        }
    }

    private List<Notes> loadPharmacyCoordinationNotes()
    {
        // A missing patient short-circuits to an empty list without querying.
        if (_patientId == -1)
            return Collections.emptyList();
        
        return new NotesQuery(_db).loadPharmacyCoordinationNotesForPatient(_patientId);
    }

    public List<Notes> getNotes()
    {
        return _notes;
    }
    
    public boolean hasNotesFromServer()
    {
         // A null or empty note list gives false. Otherwise the loop stops at the first Unchanged
         // or Update note.
         if (_notes != null)
         {
             TransactionType tt;
             for (Notes note : _notes)
             {
                 tt = TransactionType.transTypeDBStringToEnum(note.gettranstype());
                 
                 if (tt == TransactionType.Unchanged || tt == TransactionType.Update)
                     return true;
             }
         }
         return false;
    }
    
    public Map<HDateTime, HInteger> getClientCoordinatioNotesCountByDates()
    {
        if (_clientCoordinationNotesCountByDates == null)
        {
            Map<HDateTime, HInteger> rvCoordinationNotesCountByDates = new HashMap<HDateTime, HInteger>();
            boolean found;
            HDateTime date;
            for (Notes note : _notes)
            {
                found = false;
                // Each timestamp is truncated to midnight so that notes from the same day share
                // one key. For example, notes at 09:15 and 17:40 on one day give a count of 2.
                date = note.getTimestamp().setTimePartZero();
                
                // Keys are matched by a linear scan with compareTo, not by a map lookup. Grouping
                // therefore depends on compareTo, not on equals or hashCode.
                for (Map.Entry<HDateTime, HInteger> dateCount : rvCoordinationNotesCountByDates.entrySet()) 
                {   
                    if (dateCount.getKey().compareTo(date) == 0)
                    {
                        // The count lives in a mutable HInteger, so it is incremented in place
                        // without calling put again.
                        dateCount.getValue().value++;
                        found = true;
                        break;
                    }
                }
                
                if (!found)
                    rvCoordinationNotesCountByDates.put(date, new HInteger(1));
            }
            _clientCoordinationNotesCountByDates = rvCoordinationNotesCountByDates;
        }
        return _clientCoordinationNotesCountByDates;
    }
    
    public Map<NotesQuery.Worker, HInteger> getClientCoordinatioNotesCountByWorkers()
    {
        if (_clientCoordinationNotesCountByWorkers == null)
        {
            Map<NotesQuery.Worker, HInteger> rvCoordinationNotesCountByWorkers = new HashMap<NotesQuery.Worker, HInteger>();
            boolean found;
            int workerId;
            for (Notes note : _notes)
            {
                found = false;
                
                //Prefer the agent, fall back to the worker
                if (note.getAgentID() != null && note.getAgentID() > 0)
                    workerId = note.getAgentID();
                else
                {
                    if (note.getWorkerID() != null && note.getWorkerID() > 0)
                        workerId = note.getWorkerID();
                    else
                        throw new RuntimeException("A coordination note must be associated with a worker");
                }
                
                for (Map.Entry<NotesQuery.Worker, HInteger> coordinationNotesWorkers : rvCoordinationNotesCountByWorkers.entrySet()) 
                {   
                    // Authors are matched by WorkerID alone. The name and signature title stored
                    // in the key come from the first note seen for that author.
                    if (coordinationNotesWorkers.getKey().WorkerID == workerId)
                    {
                        coordinationNotesWorkers.getValue().value++;
                        found = true;
                        break;
                    }
                }
                
                if (!found)
                    rvCoordinationNotesCountByWorkers.put(new NotesQuery.Worker(workerId, note.getFullName(), note.getA_signaturetitle()), new HInteger(1));
            }
            _clientCoordinationNotesCountByWorkers = rvCoordinationNotesCountByWorkers;
        }
        return _clientCoordinationNotesCountByWorkers;
    }
    
    public Map<NoteTypes, HInteger> getClientCoordinatioNotesCountByNoteTypes()
    {
        if (_clientCoordinationNotesCountByNoteTypes == null)
        {
            Map<NoteTypes, HInteger> rvCoordinationNotesCountByNoteTypes = new HashMap<NoteTypes, HInteger>();
            boolean found;
            int notetype;
            for (Notes note : _notes)
            {
                found = false;
                notetype = note.getNoteType();
                
                for (Map.Entry<NoteTypes, HInteger> notesCountBynoteType : rvCoordinationNotesCountByNoteTypes.entrySet()) 
                {   
                    // Matched by note type number. The description in the key comes from the first
                    // note of that type.
                    if (notesCountBynoteType.getKey().getNoteType().intValue() == notetype)
                    {
                        notesCountBynoteType.getValue().value++;
                        found = true;
                        break;
                    }
                }
                
                if (!found)
                {
                    // The key is a new NoteTypes built from the note's own fields rather than
                    // loaded from the database.
                    final NoteTypes noteType = new NoteTypes();
                    noteType.setNoteType(notetype);
                    noteType.setDescription(note.getDescription());
                    rvCoordinationNotesCountByNoteTypes.put(noteType, new HInteger(1));
                }
            }
            _clientCoordinationNotesCountByNoteTypes = rvCoordinationNotesCountByNoteTypes;
        }
        return _clientCoordinationNotesCountByNoteTypes;
    }
    
    
    public List<Notes> getNotesByDate(HDateTime selectedDate)
    {
        final List<Notes> rvNotes = new ArrayList<Notes>();
        
        //you can only compare the date part
        final HDateTime beginDate = selectedDate.setTimePartZero();
        // The window is from midnight of the selected day up to, but not including, the next
        // midnight. For example, a selection of 14:30 on a day matches notes from 00:00 that day
        // until just before 00:00 the next day.
        final HDateTime endDate = beginDate.add(Calendar.DATE, 1);
        for (Notes note : _notes)
        {
            HDateTime date = note.getTimestamp();
            if (date.isSameDayOrAfter(beginDate) && date.before(endDate))
                rvNotes.add(note);
        }
        
        return rvNotes;
    }
    
    public List<Notes> getNotesByNoteType(int noteType)
    {
        final List<Notes> rvNotes = new ArrayList<Notes>();
        
        for (Notes note : _notes)
        {
            // Exact match on the note type number. No match gives an empty list.
            if (note.getNoteType() == noteType)
                rvNotes.add(note);
        }
        
        return rvNotes;
    }
    
    public List<Notes> getNotesByEnteredBy(int workerId)
    {
        List<Notes> rvNotes = new ArrayList<Notes>();
        
        int worker;
        
        for (Notes note : _notes)
        {
            //Prefer the agent, fall back to the worker
            if (note.getAgentID() != null && note.getAgentID() > 0)
                worker = note.getAgentID();
            else
            {
                if (note.getWorkerID() != null && note.getWorkerID() > 0)
                    worker = note.getWorkerID();
                else
                    throw new RuntimeException("A coordination note must be associated with a worker");
            }
            
            if (worker == workerId)
                rvNotes.add(note);
        }
        return rvNotes;
    }
    
    private List<Notes> loadNotesByEpiid()
    {
        final NotesQuery notesEngine = new NotesQuery(_db);
        return notesEngine.loadNotesByEpiid(_episodeId);
    }
    
    /**
     * Merges the latest in-visit and outside-visit note of each snapshot type. A note survives
     * only if no note of the same type in the other list is later. For example, an in-visit type 5
     * note at 10:00 and an outside-visit type 5 note at 11:00 leave only the 11:00 one. Equal
     * timestamps keep both.
     */
    private List<Notes> loadMostRecentNotesOfAllSnapshotNoteTypes()
    {
        
        List<Notes> rvCoordinationNotes = new ArrayList<Notes>();
        final NotesQuery notesEngine = new NotesQuery(_db);
        final List<Notes> notesDuringVisits = notesEngine.loadMostRecentInsideVisitNoteOfAllSnapshotNoteTypesByEpiid(_episodeId);
        final List<Notes> notesOutsideVisits = notesEngine.loadMostRecentOutsideVisitNoteOfAllSnapshotNoteTypesByEpiid(_episodeId);
        boolean noteIsMostRecentOrUnique;
        
        for (Notes noteDuringVisit : notesDuringVisits)
        {
            noteIsMostRecentOrUnique = noteIsMostRecentOrUnique(noteDuringVisit, notesOutsideVisits);
            
            if (noteIsMostRecentOrUnique)
                rvCoordinationNotes.add(noteDuringVisit);
        }
        
        for (Notes noteOutsideVisit : notesOutsideVisits)
        {
            noteIsMostRecentOrUnique = noteIsMostRecentOrUnique(noteOutsideVisit, notesDuringVisits);
            if (noteIsMostRecentOrUnique)
                rvCoordinationNotes.add(noteOutsideVisit);
        }
        
        return sortNotes(rvCoordinationNotes);
    }
    
    /**
     * Returns true for an empty other list. A null timestamp on either side skips the comparison,
     * so such a note is kept.
     */
    private boolean noteIsMostRecentOrUnique(final Notes targetNote, final List<Notes> otherNotes)
    {
        boolean noteIsMostRecentOrUnique = true;
        
        for (Notes otherNote : otherNotes)
        {
            if (otherNote.getNoteType() == targetNote.getNoteType() && otherNote.getTimestamp() != null && targetNote.getTimestamp() != null)
            {
                if (otherNote.getTimestamp().after(targetNote.getTimestamp()))
                {
                    noteIsMostRecentOrUnique = false;
                    break;
                }
            }
        }
        
        return noteIsMostRecentOrUnique;
    }
    
    /**
     * Sorts the given list in place and returns that same list, so the caller's list is reordered.
     */
    public List<Notes> sortNotes(List<Notes> Notes)
    {
        final Comparator<Notes> comparator = new NotesComparator();
        Collections.sort(Notes, comparator);
        
        return Notes;
    }
    
    /**
     * Orders notes newest first. Notes that are null or have no timestamp go last.
     */
    private class NotesComparator implements Comparator<Notes>
    {       
        public int compare(Notes note1, Notes note2)
        {
            // A null note or a null timestamp sorts after every dated note and compares equal to
            // other such notes. Because Collections.sort is stable, these keep their relative order.
            if (note1 != null && note1.getTimestamp() != null &&
                note2 != null && note2.getTimestamp() != null)
            {
                //Newest notes go at the head of the list
                if (note1.getTimestamp().after(note2.getTimestamp()))
                    return -1;
                else if (note1.getTimestamp().before(note2.getTimestamp()))
                    return 1;
                // Same instant: a stable sort keeps their incoming order.
                return 0;
            }
            else if (note1 != null && note1.getTimestamp() != null)
                return -1;
            else if (note2 != null && note2.getTimestamp() != null)
                return 1;
            else
                return 0;
        }
    }
    
    private List<Notes> loadMostRecentNarrativeNotesOfEachVisitTypeForEpisode()
    {
        final NotesQuery notesEngine = new NotesQuery(_db);
        
        // The query decides everything for this filter; no merging or sorting is done here.
        return notesEngine.loadMostRecentNarrativeNoteOfEachVisitTypeForEpisode(_episodeId);
    }
    
}
