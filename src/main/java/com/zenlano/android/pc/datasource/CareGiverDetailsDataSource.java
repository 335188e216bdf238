/*
 * Reads and updates caregiver details for one episode: the contacts for the episode id fixed at
 * construction are loaded once and cached, and the signature contact is saved through a patients
 * query.
 */
package com.zenlano.android.pc.datasource;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.ContactsQuery;
import com.zenlano.android.pc.db.query.Patients1Query;
import com.zenlano.pc.interfaces.lw.Contacts;

import java.util.List;

public class CareGiverDetailsDataSource extends BaseDataSource {
    private final int mEpiid;
    private final ContactsQuery mContactsQuery;
    private final Patients1Query mPatients1Query;

    private List<Contacts> mCaregiverList = null;

    public CareGiverDetailsDataSource(BaseDataSource baseDataSource, int Epiid) {
        super(baseDataSource);
        mEpiid = Epiid;
        mContactsQuery = new ContactsQuery(_db);
        mPatients1Query = new Patients1Query(_db);
    }

    /**
     * Queries only while the cache is null, so a null result is fetched again on the next call.
     */
    public List<Contacts> getCaregiverList() {
        if (mCaregiverList == null)
            mCaregiverList = mContactsQuery.loadByContactsEpiid(mEpiid);
        return mCaregiverList;
    }

    /**
     * Uses its own epiid argument, not mEpiid, and leaves mCaregiverList as it was, so the cache
     * is not refreshed after a save.
     */
    public void saveCaregiverDetails(int epiid, String contact) {
        mPatients1Query.setCaregiverSignatureContact(epiid, contact);
    }

}
