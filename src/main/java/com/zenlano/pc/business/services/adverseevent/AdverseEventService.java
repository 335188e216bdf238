/*
 * Keeps a patient's adverse events for the current visit, keyed by adverse event type id, and
 * reconciles them as questions are answered. The constructor builds a query scoped to the patient,
 * episode, visit and answered-question map from the given state. It then loads the stored events
 * into the map. checkForNewAdverseEvents asks the rules which events fire and which must go. It
 * deletes the latter from both the database and the map, and returns the types of the ones that
 * fired. Callers add events with addAdverseEvent and persist the map with saveAdverseEvents.
 */
package com.zenlano.pc.business.services.adverseevent;

import com.zenlano.android.pc.db.query.AdverseEventQuery;
import com.zenlano.android.pc.db.query.AdverseEventTypesQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Logger;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.formrunner.FormRunnerSingleton;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.AdverseEventTypes;
import com.zenlano.pc.interfaces.lw.PatientAdverseEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdverseEventService {

    //--------------------------------------------------------------------------------------------------
    //                                              Members
    //--------------------------------------------------------------------------------------------------
    final PCState _state;
    final IDatabase _db;
    final AdverseEventTypesQuery _adverseTypes;
    final AdverseEventQuery _query;
    final AdverseEvents _adverseEvents;
    /**
     * Holds at most one event per type id; a later put for the same type replaces the earlier
     * entry.
     */
    final HashMap<Integer,PatientAdverseEvents> _adverseEventList;

    public AdverseEventService(final PCState state, final IDatabase db) {

        _state = state;
        _db = db;
        _adverseTypes = new AdverseEventTypesQuery(db);

        _query = new AdverseEventQuery(db, state.Patient.getPatientID(),
        state.Episode.getEpiID(), state.Visit.getCsvID(), state.Episode.getSOE(), state.Visit.getVisitDate(), FormRunnerSingleton.getAllAnsweredMap(state));

        // Shares the query, so the rules read the same patient and visit answers.
        _adverseEvents = new AdverseEvents(_query);

        _adverseEventList = new HashMap<Integer,PatientAdverseEvents>();

        for(final PatientAdverseEvents pae : _query.getListOfPatientAdverseEvents()) {
            _adverseEventList.put(pae.gettypeid(), pae);
        }
    }

    /**
     * Replaces any event already held for that type. Nothing is written until saveAdverseEvents.
     */
    public void addAdverseEvent(final PatientAdverseEvents pae) {
        _adverseEventList.put(pae.gettypeid(), pae);
    }

    /**
     * Saves every held event through the query; no transaction is opened here.
     */
    public void saveAdverseEvents() {
        for(final PatientAdverseEvents pae : _adverseEventList.values()) {
            _query.saveLW(pae);
        }
    }

    /**
     * Null when no event of that type is held.
     */
    public PatientAdverseEvents getAdverseEvent(final int typeid) {
        return _adverseEventList.get(typeid);
    }

    /**
     * Checks whether the answered question triggers adverse events for the current visit format.
     * Adverse events that are no longer triggered are deleted; unless already in a transaction,
     * this is done in a single transaction.
     *
     * @param questionid
     * @param isInTransaction
     * @return the types of the triggered adverse events
     */
    public List<AdverseEventTypes> checkForNewAdverseEvents(final int questionid, final boolean isInTransaction) {

        // Both early returns happen before any transaction begins and each gives a new empty list.
        if (!isValidFormat(_state.Visit.getVisitFormat())) {
            return new ArrayList<AdverseEventTypes>();    //question does not matter for a format
        }

        if (!isValidQuestion(questionid)) {
            return new ArrayList<AdverseEventTypes>();
        }

        // When the caller already holds a transaction, the deletes join it and the commit is left
        // to the caller.
        if(!isInTransaction)
            _db.beginTransaction();

        final List<Integer> adverseEventIDs = new ArrayList<Integer>();
        final List<Integer> adverseEventIDsToDelete = new ArrayList<Integer>();
        // Fills both lists in place: the ids whose types are returned, and the ids whose held
        // events must be deleted.
        _adverseEvents.getTriggeredAdverseEvents(questionid, _state.Visit.getVisitFormat(), adverseEventIDs, adverseEventIDsToDelete);

        // Entries are removed through the iterator because the map is being walked; removing
        // through the map itself would throw ConcurrentModificationException.
        final Iterator<Map.Entry<Integer, PatientAdverseEvents>> i = _adverseEventList.entrySet().iterator();

        while(i.hasNext()) {
            final Map.Entry<Integer, PatientAdverseEvents> keyValue = i.next();
            final int adverseTypeId = keyValue.getKey();
            for(final Integer id : adverseEventIDsToDelete) {
                // Example: the map holds types 5 and 7 and the delete list is [7]. Type 7 is
                // marked DELETED, saved in that state and dropped from the map, while 5 stays.
                if(adverseTypeId == id) {
                    final PatientAdverseEvents pae = keyValue.getValue();
                    Logger.info("FormRunner", "Adverse Event Deleted - Type: " + pae.gettypeid());
                    pae.setLWState(LWBase.LWStates.DELETED);
                    _query.saveLW(pae);
                    i.remove();
                    break;
                }
            }
        }

        if(!isInTransaction)
            _db.commitTransaction();

        // Only types are returned; events that fired are not added to the map here.
        return _adverseTypes.getAdverseEventByID(adverseEventIDs);
    }

    /**
     * Only TIF and discharge formats can trigger adverse events
     * @param visitFormat
     * @return true if the format can trigger adverse events
     */
    @SuppressWarnings("SimplifiableIfStatement")
    private static boolean isValidFormat(final VisitFormat visitFormat) {
        // A visit with no format triggers nothing.
        if (visitFormat == null)
            return false;

        switch(visitFormat) {
            case TIF_WO_ORDER:
            case TIF_WITH_ORDER:
            case DISCHARGE_WO_VISIT:
            case DISCHARGE_WITH_VISIT:
            case THERAPY_DISCHARGE:
                return true;
            default:
                return false;
        }
    }

    private static boolean isValidQuestion(final int questionid) {
        // Only answers to these question ids can change adverse events; any other id returns
        // false.
        switch(questionid) {    
            case 24:
            case 211:
            case 216:
            case 217:
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
            case 223:
            case 282:
            case 298:
            case 328:
            case 358:
            case 900028:
            case 900106:
            case 900216:
            case 900218:
            case 900220:
            case 900282:
            case 900326:
            case 900329:
            case 901599:
            case 910015:
            case 910035:
            case 910083:
            case 922121:
            case 922123:
            case 922124:
            case 922126:
            case 929032:
            case 929094:
            case 929210:
            case 929222:
            case 929337:
            case 929341:
            case 930007:
            case 931103:
            case 931107:
            case 931108:
            case 931109:
            case 931110:
            case 931111:
            case 931112:
            case 931114:
            case 931115:
            case 1599:
            case 1600:
            case 1601:
            case 1602:
            case 900357:
                return true;
            default:
                return false;
        }
    }
}
