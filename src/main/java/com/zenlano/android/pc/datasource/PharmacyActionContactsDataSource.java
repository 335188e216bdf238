/*
 * Reads the contacts attached to a pharmacy action by its string ppaid and saves single contacts.
 * Both go through static PatientPharmacyActionContactsQuery methods, called with the database from
 * getDB().
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.PatientPharmacyActionContactsQuery;
import com.zenlano.pc.interfaces.lw.PatientPharmacyActionContacts;

import java.util.List;

public class PharmacyActionContactsDataSource extends BaseDataSource {

    private PatientPharmacyActionContactsQuery _query;

    public PharmacyActionContactsDataSource(BaseDataSource base) {
        super(base);
        _query = new PatientPharmacyActionContactsQuery(getDB());
    }

    public List<PatientPharmacyActionContacts> getPatientPharmacyActionContactsList(String ppaid)
    {
        return PatientPharmacyActionContactsQuery
                .loadByPatientPharmacyActionContactsPPAID(getDB(), ppaid);
    }

    public void save(PatientPharmacyActionContacts ppaContacts)
    {
        // Saves one contact on its own; PatientPharmacyActionDataSource.save writes contact lists
        // along with their action.
        PatientPharmacyActionContactsQuery.saveLW(getDB(), ppaContacts);
    }
}
