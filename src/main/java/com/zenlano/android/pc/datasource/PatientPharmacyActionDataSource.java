/*
 * Loads and saves a patient's PatientPharmacyAction records. Reads go through one query created in
 * the constructor. save writes the action first and then its contact list, through static query
 * methods on the same database.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientPharmacyActionContactsQuery;
import com.zenlano.android.pc.db.query.PatientPharmacyActionQuery;
import com.zenlano.pc.interfaces.lw.PatientPharmacyAction;

import java.util.List;

public class PatientPharmacyActionDataSource extends BaseDataSource {

    private PatientPharmacyActionQuery _query;

    public PatientPharmacyActionDataSource(BaseDataSource base) {
        super(base);
        _query = new PatientPharmacyActionQuery(getDB());
    }

    public List<PatientPharmacyAction> getPatientPharmacyActionList(int patientID)
    {
        return _query.loadByPatientPharmacyActionPatientID(patientID);
    }

    public PatientPharmacyAction getMostRecentForPatient(int patientID)
    {
        return _query.loadMostRecentByPatientPharmacyActionPatientID(patientID);
    }

    public boolean doesVisitHaveReferralRecord(int svid)
    {
        // A visit counts as having a record when the query returns at least one pharmacy action
        // for the svid.
        return !_query.loadPharmacyActionForVisit(svid).isEmpty();
    }

    public void save(PatientPharmacyAction ppa)
    {
        PatientPharmacyActionQuery.saveLW(getDB(), ppa);
        // Contacts are written only when the action carries a non-null, non-empty list; otherwise
        // only the action row is saved.
        if (ppa.getContacts() != null  &&  ppa.getContacts().size() > 0) {
            PatientPharmacyActionContactsQuery.saveLWList(getDB(), ppa.getContacts());
        }
    }
}
