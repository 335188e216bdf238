package com.zenlano.pc.business.patientmedsunderstanding;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.IPatientMedication;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinPatientMedUnderstanding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The medication understanding rows of the active medications: the most recent row of each
 * medication (the cache the screens work on), the history of one medication, and which rows a
 * save writes. Each understanding row is one teaching event: an assessment entered on an earlier
 * day is kept as history and the new assessment is inserted as a new row; an assessment entered
 * today is updated in place.
 */
public class MedUnderstandingDataModel {

    private final PatientMedUnderstandingBaseDataSource _dataSource;
    private final HDateTime _currentDate;

    private List<PatientMedsJoinPatientMedUnderstanding> _cache;
    /** Temp copies handed out by getTempMostRecentMedUnderstanding, mapped to their cache rows. */
    private final Map<PatientMedsJoinPatientMedUnderstanding, PatientMedsJoinPatientMedUnderstanding> _tempToCache =
            new IdentityHashMap<PatientMedsJoinPatientMedUnderstanding, PatientMedsJoinPatientMedUnderstanding>();
    /** Understanding rows entered before the current day: a new assessment does not overwrite them. */
    private final Set<Integer> _historyRowIds = new HashSet<Integer>();

    public MedUnderstandingDataModel(PatientMedUnderstandingBaseDataSource dataSource, HDateTime currentDate) {
        _dataSource = dataSource;
        _currentDate = currentDate;
    }

    private List<PatientMedsJoinPatientMedUnderstanding> load() {
        return _dataSource.loadActiveByPatientMedsJoinPatientMedUnderstanding(_currentDate);
    }

    /** One row a medication, the latest entered understanding, in the load's (name) order. */
    public List<PatientMedsJoinPatientMedUnderstanding> getMostRecentMedUnderstanding() {
        if (_cache == null) {
            _cache = new ArrayList<PatientMedsJoinPatientMedUnderstanding>();
            for (PatientMedsJoinPatientMedUnderstanding row : load()) {
                if (row.getPMU_ROWID() != null && (row.getPMU_DateEntered() == null || _currentDate == null
                        || !row.getPMU_DateEntered().isSameDayAs(_currentDate)))
                    _historyRowIds.add(row.getPMU_ROWID());

                int found = indexOfMed(_cache, row);
                if (found < 0)
                    _cache.add(row);
                else if (isLater(row, _cache.get(found)))
                    _cache.set(found, row);
            }
        }
        return _cache;
    }

    /** Copies of the cached rows; edits on them reach the cache only through updateMedUnderstandingCache. */
    public List<PatientMedsJoinPatientMedUnderstanding> getTempMostRecentMedUnderstanding() {
        List<PatientMedsJoinPatientMedUnderstanding> temp = new ArrayList<PatientMedsJoinPatientMedUnderstanding>();
        for (PatientMedsJoinPatientMedUnderstanding row : getMostRecentMedUnderstanding()) {
            PatientMedsJoinPatientMedUnderstanding copy = (PatientMedsJoinPatientMedUnderstanding) row.clone();
            _tempToCache.put(copy, row);
            temp.add(copy);
        }
        return temp;
    }

    /** The stored understanding rows of the parent's medication, newest first; with isTemp an unsaved edit of the parent leads. */
    public List<PatientMedsJoinPatientMedUnderstanding> loadMedUnderstandingHistory(
            PatientMedsJoinPatientMedUnderstanding parentMedUnderstanding, boolean isTemp) {
        List<PatientMedsJoinPatientMedUnderstanding> history = new ArrayList<PatientMedsJoinPatientMedUnderstanding>();
        for (PatientMedsJoinPatientMedUnderstanding row : load()) {
            if (row.getPMU_ROWID() != null && isTheSameMed(parentMedUnderstanding, row))
                history.add(row);
        }
        Collections.sort(history, new Comparator<PatientMedsJoinPatientMedUnderstanding>() {
            @Override
            public int compare(PatientMedsJoinPatientMedUnderstanding a, PatientMedsJoinPatientMedUnderstanding b) {
                return isLater(a, b) ? -1 : isLater(b, a) ? 1 : 0;
            }
        });
        if (isTemp && parentMedUnderstanding.isDirty())
            history.add(0, parentMedUnderstanding);
        return history;
    }

    /** The same medication entry: the keys the understanding rows are joined on. */
    public boolean isTheSameMed(IPatientMedication medication, IPatientMedication understanding) {
        return same(medication.getMedicationID(), understanding.getMedicationID())
            && same(medication.getMedIDSource(), understanding.getMedIDSource())
            && same(medication.getMedIDStatus(), understanding.getMedIDStatus())
            && same(medication.getProcessID(), understanding.getProcessID())
            && same(medication.getPatientMedID(), understanding.getPatientMedID());
    }

    public PatientMedsJoinPatientMedUnderstanding getNewMedUnderstanding() {
        PatientMedsJoinPatientMedUnderstanding understanding = new PatientMedsJoinPatientMedUnderstanding();
        understanding.setLWState(LWBase.LWStates.CHANGED); // still NEW, but edited: keyed to its med and saved with it
        return understanding;
    }

    /** Copies the answers of edited temp rows into the cache rows they were taken from. */
    public void updateMedUnderstandingCache(List<PatientMedsJoinPatientMedUnderstanding> fromList) {
        for (PatientMedsJoinPatientMedUnderstanding temp : fromList) {
            PatientMedsJoinPatientMedUnderstanding cached = _tempToCache.get(temp);
            if (cached == null || cached == temp || !temp.isDirty())
                continue;
            cached.setpurpose(temp.getpurpose());
            cached.setaction(temp.getaction());
            cached.setsideeffect(temp.getsideeffect());
            cached.setPMU_UnderstandingNotes(temp.getPMU_UnderstandingNotes());
        }
    }

    /** Edited cache rows of medications already stored (a new medication's row is saved with it). */
    public List<PatientMedsJoinPatientMedUnderstanding> getMedUnderstandingToSaveForSavedMeds() {
        List<PatientMedsJoinPatientMedUnderstanding> saved = new ArrayList<PatientMedsJoinPatientMedUnderstanding>();
        for (PatientMedsJoinPatientMedUnderstanding row : getMostRecentMedUnderstanding())
            if (row.getPM_ROWID() != null)
                saved.add(row);
        return getMedUnderstandingToSave(saved);
    }

    /** The edited rows of the list, each set to be inserted (a new assessment) or updated (today's). */
    public List<PatientMedsJoinPatientMedUnderstanding> getMedUnderstandingToSave(
            List<PatientMedsJoinPatientMedUnderstanding> fromList) {
        List<PatientMedsJoinPatientMedUnderstanding> toSave = new ArrayList<PatientMedsJoinPatientMedUnderstanding>();
        for (PatientMedsJoinPatientMedUnderstanding row : fromList) {
            if (!row.isDirty() || row.getLWState() == LWBase.LWStates.DELETED)
                continue;
            // a new assessment goes to the server as an add, today's edited as its update
            boolean added = row.getPMU_ROWID() == null || _historyRowIds.contains(row.getPMU_ROWID());
            row.setPMU_transtype(added ? TransactionType.Add.Code : TransactionType.evalTranstypeForUpdate(row.getPMU_transtype()).Code);
            if (added)
                row.setLWStateForced(LWBase.LWStates.NEW);
            toSave.add(row);
        }
        return toSave;
    }

    public void saveMedUnderstanding(List<PatientMedsJoinPatientMedUnderstanding> medUnderstandingList) {
        _dataSource.saveMedUnderstanding(medUnderstandingList);
    }

    private int indexOfMed(List<PatientMedsJoinPatientMedUnderstanding> list, PatientMedsJoinPatientMedUnderstanding row) {
        for (int i = 0; i < list.size(); i++)
            if (same(list.get(i).getPM_ROWID(), row.getPM_ROWID()))
                return i;
        return -1;
    }

    /** Entered later; a row without an understanding counts as oldest. */
    private static boolean isLater(PatientMedsJoinPatientMedUnderstanding a, PatientMedsJoinPatientMedUnderstanding b) {
        HDateTime da = a.getPMU_DateEntered();
        HDateTime db = b.getPMU_DateEntered();
        if (da == null || db == null)
            return da != null && db == null || (da == null && db == null && a.getPMU_ROWID() != null && b.getPMU_ROWID() == null);
        int c = da.compareTo(db);
        return c > 0 || (c == 0 && a.getPMU_ROWID() != null && b.getPMU_ROWID() != null && a.getPMU_ROWID() > b.getPMU_ROWID());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
