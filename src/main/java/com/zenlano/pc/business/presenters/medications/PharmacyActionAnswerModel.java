/*
 * Builds and saves one patient pharmacy action record, together with the answers that apply to its
 * status. The constructor picks a stored record for the patient or a fresh one, and fills identity
 * fields when the record is new. It then applies any status change, stamps visit fields and loads
 * the active answers for the resulting status. Presenters share this state: they read status text
 * and answers, record the chosen answer id and the selected contacts, then call save, which
 * attaches the contacts to the record before handing it to the data source.
 */
package com.zenlano.pc.business.presenters.medications;

import com.zenlano.android.pc.datasource.PatientPharmacyActionDataSource;
import com.zenlano.android.pc.datasource.PharmacyAnswersDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.business.presenters.demographics.ContactsModel;
import com.zenlano.pc.constants.Pharmacy;
import com.zenlano.pc.constants.PharmacyStatus;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.PatientPharmacyAction;
import com.zenlano.pc.interfaces.lw.PatientPharmacyActionContacts;
import com.zenlano.pc.interfaces.lw.PharmacyAnswers;

import java.util.ArrayList;
import java.util.List;

public class PharmacyActionAnswerModel {

    /**
     * Visit id written into the record when the action is taken outside a visit.
     */
    private static final int OUT_OF_VISIT_CSVID = 0;

    private PatientPharmacyActionDataSource _patientPharmacyActionDataSource;

    private PharmacyAnswersDataSource       _pharmacyAnswersDataSource;

    private PatientPharmacyAction           _patientPharmacyAction;

    /**
     * Active answers for the record's status, loaded once in the constructor; every position
     * passed to the getters and returned by getPharmacyAnswerPosition indexes into this list.
     */
    private List<PharmacyAnswers> _pharmacyAnswers;

    /**
     * Contacts picked by the user; it starts empty, and callers change it directly through the
     * list returned by getSelectedContacts.
     */
    private List<Contacts>                  _selectedContacts        = new ArrayList<Contacts>();

    private List<ContactsModel>                _pharmacyContacts;

    public PharmacyActionAnswerModel(PatientPharmacyActionDataSource patientPharmacyActionDataSource,
                                     PharmacyAnswersDataSource pharmacyAnswersDataSource,
                                     int personID,
                                     int episodeID,
                                     Pharmacy pharmacy,
                                     boolean isInVisit,
                                     PCState.VisitInfo visitInfo,
                                     String comments,
                                     HDateTime currentDateTime,
                                     PharmacyStatus status)
    {
        _patientPharmacyActionDataSource = patientPharmacyActionDataSource;
        _pharmacyAnswersDataSource = pharmacyAnswersDataSource;

        // hold on to the latest pharmacyaction record
        _patientPharmacyAction = getLatestPatientPharmacyAction(personID);

        //we are adding a new record, so we need to set the non-editable fields
        if (_patientPharmacyAction.getLWState().equals(LWBase.LWStates.NEW)) {
            defaultPatientPharmacyAction(personID, pharmacy, status, episodeID, comments);
        }

        // An Unknown status, as the shorter constructor passes, leaves the stored status,
        // last-update time and comments untouched; any other status overwrites all three, so
        // NotNow, for example, restamps lastUpdate with currentDateTime.
        if (PharmacyStatus.Unknown != status) {
            _patientPharmacyAction.setStatusid(status.getID());
            _patientPharmacyAction.setLastUpdate(currentDateTime);
            _patientPharmacyAction.setComments(comments);
        }

        // Visit fields and the pharmacy id are reapplied on every construction, even when a stored
        // record was picked, so a later save carries the current visit context.
        setCommonFields(isInVisit, visitInfo, currentDateTime);
        _patientPharmacyAction.set_pharmacyid(pharmacy.ID);

        // setup answers for the current status
        _pharmacyAnswers = _pharmacyAnswersDataSource.getAllActiveByPharmacyStatus(
            PharmacyStatus.getPharmacyStatus(_patientPharmacyAction.getStatusid()));
    }

    /**
     * Delegates with PharmacyStatus.Unknown, so a picked record keeps its status, last update and
     * comments.
     */
    public PharmacyActionAnswerModel(PatientPharmacyActionDataSource patientPharmacyActionDataSource,
                                     PharmacyAnswersDataSource pharmacyAnswersDataSource,
                                     int personID,
                                     int episodeID,
                                     Pharmacy pharmacy,
                                     boolean isInVisit,
                                     PCState.VisitInfo visitInfo,
                                     String comments,
                                     HDateTime currentDateTime)
    {
        this(patientPharmacyActionDataSource, pharmacyAnswersDataSource, personID, episodeID, pharmacy,
             isInVisit, visitInfo, comments, currentDateTime, PharmacyStatus.Unknown);
    }

    /**
     * Fills the identity fields of a record; only the constructor calls this, and only when the
     * record is in NEW state.
     */
    private void defaultPatientPharmacyAction(int personID,
                                              Pharmacy pharmacy,
                                              PharmacyStatus status,
                                              int epiID,
                                              String comments)
    {
        _patientPharmacyAction.setPatientID(personID);
        _patientPharmacyAction.setEpiid(epiID);
        _patientPharmacyAction.setComments(comments);
        _patientPharmacyAction.set_pharmacyid(pharmacy.ID);
        _patientPharmacyAction.setStatusid(status.getID());
    }

    /**
     * For an in-visit action the record takes the visit's id and status, and its entry date is the
     * visit date when the visit is late, otherwise currentDateTime. Outside a visit it gets id 0,
     * currentDateTime and the Complete visit status.
     */
    private void setCommonFields(boolean isInVisit, PCState.VisitInfo visitInfo, HDateTime currentDateTime) {
        if (isInVisit) {
            HDateTime dateEntered = visitInfo.isLateVisit()
                                  ? HDateTime.valueOf(visitInfo.getVisitDate().getTime())
                                  : currentDateTime;
            _patientPharmacyAction.setCsvid(visitInfo.getCsvID());
            _patientPharmacyAction.setDateEntered(dateEntered);
            _patientPharmacyAction.setVisitStatus(visitInfo.getVisitStatus().Code);

        }
        else {
            _patientPharmacyAction.setCsvid(OUT_OF_VISIT_CSVID);
            _patientPharmacyAction.setDateEntered(currentDateTime);
            _patientPharmacyAction.setVisitStatus(VisitStatus.Complete.Code);
        }
    }

    /**
     * get the latest pharmacy action based on the patient
     *
     * @param personID
     * @return PatientPharmacyAction
     */
    private PatientPharmacyAction getLatestPatientPharmacyAction(int personID) {
        List<PatientPharmacyAction> patientPharmacyActionList = _patientPharmacyActionDataSource.getPatientPharmacyActionList(
            personID);

        // Fallback returned when no stored record qualifies; its id is the current time value
        // turned into a string.
        PatientPharmacyAction latestPatientPharmacyAction = new PatientPharmacyAction();
        latestPatientPharmacyAction.setPatientPharmacyActionID(String.valueOf(new HDateTime().getTime()));

        // Floor for the newest-update search: only a record updated after this date can replace
        // the fallback.
        HDateTime minDate = new HDateTime(1900, 1, 1);

        for (PatientPharmacyAction patientPharmacyAction : patientPharmacyActionList) {

            // A record in Refer or Enrolled status wins at once, regardless of its date, so the
            // first such record in list order is edited rather than a newer one.
            if (!canReferPatientToPharmacy(PharmacyStatus.getPharmacyStatus(patientPharmacyAction.getStatusid()))) {
                return patientPharmacyAction;
            }

            // Otherwise the record with the latest lastUpdate is kept; records without a date are
            // skipped, and an equal date does not replace an earlier pick because after is strict.
            if (patientPharmacyAction.getLastUpdate() != null) {

                if (patientPharmacyAction.getLastUpdate().after(minDate)) {
                    minDate = patientPharmacyAction.getLastUpdate();
                    latestPatientPharmacyAction = patientPharmacyAction;
                }

            }
        }

        // The fallback comes back when the list is empty or no record has a date after the floor.
        return latestPatientPharmacyAction;
    }

    /**
     * Unknown and NotNow give an empty string; any other status gives its description, the word on
     * and the last-update date as MMDDYY, with nothing after on when the date is missing.
     */
    public String getPharmacyStatusDescription() {
        PharmacyStatus pharmacyStatus = PharmacyStatus.getPharmacyStatus(_patientPharmacyAction.getStatusid());

        if (pharmacyStatus == PharmacyStatus.Unknown || pharmacyStatus == PharmacyStatus.NotNow) {
            return "";
        }

        String lastUpdate = "";
        if (_patientPharmacyAction.getLastUpdate() != null) {
            lastUpdate = HDateTime.DateFormat_MMDDYY.format(_patientPharmacyAction.getLastUpdate());
        }

        String description = pharmacyStatus.getDescription() + " on " + lastUpdate;

        return description;
    }

    public PharmacyStatus getPharmacyStatus() {
        return PharmacyStatus.getPharmacyStatus(_patientPharmacyAction.getStatusid());
    }

    public void setSelectedContacts(ArrayList<Contacts> list) {
        _selectedContacts = list;
    }

    public List<Contacts> getSelectedContacts() {
        return _selectedContacts;
    }

    /**
     * The size check runs first, so the answer lookup in isContactNeeded only happens once a
     * contact is selected.
     */
    public boolean isContactsSelected() {
        return _selectedContacts.size() > 0 && isContactNeeded();
    }

    public PatientPharmacyAction getPatientPharmacyAction() {
        return _patientPharmacyAction;
    }

    /**
     * Contacts are converted only when some are selected; with none, any contact list the record
     * already carries is left as it is, and the record is saved either way.
     */
    public void save() {

        // get selected contacts
        if (getSelectedContacts().size() > 0) {
            // Each selected contact becomes one link row holding the contact's process id, the
            // action's id and process id, the type character C, and the record's episode and visit
            // ids, so these must be set before save runs.
            List<PatientPharmacyActionContacts> ppaContacts = new ArrayList<PatientPharmacyActionContacts>();
            PatientPharmacyAction patientPharmacyAction = getPatientPharmacyAction();
            for (Contacts contacts : getSelectedContacts()) {
                ppaContacts.add(new PatientPharmacyActionContacts(contacts.getProcessID(),
                                                                  patientPharmacyAction.getPatientPharmacyActionID(),
                                                                  patientPharmacyAction.getProcessID(),
                                                                  Character.valueOf('C'),
                                                                  patientPharmacyAction.getEpiid(),
                                                                  patientPharmacyAction.getCsvid()));
            }

            setPharmacyContacts(ppaContacts);
        }

        _patientPharmacyActionDataSource.save(_patientPharmacyAction);
    }

    public int getPharmacyAnswersSize() {
        return _pharmacyAnswers.size();
    }

    public PharmacyAnswers getPharmacyAnswers(int position) {
        return _pharmacyAnswers.get(position);
    }

    public int getAnswerID(int position) {
        return _pharmacyAnswers.get(position).getPharmacyAnswerID();
    }

    /**
     * Linear scan by answer id; returns -1 when the id is not among the active answers for the
     * current status.
     */
    public int getPharmacyAnswerPosition(int answerID) {

        for (int i = 0; i < _pharmacyAnswers.size(); i++) {
            if (_pharmacyAnswers.get(i).getPharmacyAnswerID().intValue() == answerID) {
                return i;
            }
        }

        return -1;
    }

    public void setPharmacyAnswer(int pharmacyAnswerID) {
        _patientPharmacyAction.setAnswerid(pharmacyAnswerID);
    }

    /**
     * Loads the answer stored on the record through the data source and reads its need-contact
     * flag, so an answer id must be set on the record before this is called.
     */
    public boolean isContactNeeded() {
        int pharmacyAnswerID = _patientPharmacyAction.getAnswerid();
        PharmacyAnswers pharmacyAnswers = _pharmacyAnswersDataSource.getPharmacyAnswers(pharmacyAnswerID);

        return Utilities.toBoolean(pharmacyAnswers.getNeedContact());
    }

    public void setPharmacyContacts(List<PatientPharmacyActionContacts> pharmacyContacts) {
        _patientPharmacyAction.setContacts(pharmacyContacts);
    }

    public String getComments() {
        return _patientPharmacyAction.getComments();
    }

    /**
     * True for every status except Refer and Enrolled; a false result makes
     * getLatestPatientPharmacyAction stop at that record, and the referral screen locks its
     * controls.
     */
    public boolean canReferPatientToPharmacy(PharmacyStatus pharmacyStatus) {
        boolean canReferPatientToPharmacy = false;

        if (pharmacyStatus.getID() != PharmacyStatus.Refer.getID()
            && pharmacyStatus.getID() != PharmacyStatus.Enrolled.getID()) {
            canReferPatientToPharmacy = true;
        }

        return canReferPatientToPharmacy;
    }

}
