/*
 * Keeps the current visit's election addendum copy request in memory. load reads the latest status
 * row, the latest request row and the contact that request points to on first use, and they are
 * reused until clearCache. The setters change only the cached rows. getValidationMessages checks
 * those rows, and saveElectionAddendumRequest stamps edited rows with the visit, episode and
 * transaction type before writing them through the data source. Contact choices are positions in
 * getContactNames, where 0 is the patient and n is the episode contact at index n-1.
 */
package com.zenlano.pc.business.eobaddendum;

import com.zenlano.android.pc.datasource.ContactsDataSource;
import com.zenlano.android.pc.datasource.ElectionAddendumRequestStatusDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IResourcesAPI;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.Contacts;
import com.zenlano.pc.interfaces.lw.DeliveryMethods;
import com.zenlano.pc.interfaces.lw.Demographics;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestContact;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestTypes;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequestedStatus;
import com.zenlano.pc.interfaces.lw.ElectionAddendumRequests;
import com.zenlano.pc.interfaces.lw.States;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The patient's election (of hospice benefits) addendum copy request: whether a copy was requested
 * or declined, the request with its delivery method, and the recipient contact. Rows are read once
 * and cached until clearCache. The requested-by names start with the patient (position 0), then the
 * episode's contacts.
 */
public class EOBAddendumModel
{
    /**
     * Compared without regard to case against the delivery method names read from the data source.
     */
    public static final String DELIVERY_IN_PERSON = "In Person";
    public static final String DELIVERY_EMAIL = "Email";

    private final PCState mPcState;
    private final ContactsDataSource mContactsDataSource;
    private final ElectionAddendumRequestStatusDataSource mDataSource;

    /**
     * Guards load and becomes false again after clearCache; while it is false, isSaveRequired
     * returns false.
     */
    private boolean mLoaded;
    /**
     * Non-null once load has run, because a new status row is made when none is stored.
     */
    private ElectionAddendumRequestedStatus mStatus;
    private ElectionAddendumRequests mRequest;
    private ElectionAddendumRequestContact mContact;
    /**
     * Episode contacts read once by getContacts; getContactNames and the int overload of the name
     * setter index into this same list.
     */
    private List<Contacts> mContacts;
    private List<String> mContactNames;
    /**
     * Filled by getStateNames and, unlike the other caches, not reset by clearCache.
     */
    private List<String> mStateNames;

    public EOBAddendumModel(final PCState pcstate, final ContactsDataSource contactsDataSource,
                            final ElectionAddendumRequestStatusDataSource dataSource, final IResourcesAPI resources)
    {
        mPcState = pcstate;
        mContactsDataSource = contactsDataSource;
        mDataSource = dataSource;
    }

    /**
     * Runs once per cache lifetime. The public methods that touch the status, request or contact
     * call it first, so callers need no separate set-up call.
     */
    private void load()
    {
        if (mLoaded)
            return;
        mStatus = latest(mDataSource.getElectionAddendumRequestedStatus());
        if (mStatus == null)
            mStatus = new ElectionAddendumRequestedStatus(mPcState.Visit.getCsvID(), mPcState.Episode.getEpiID(), mPcState.Patient.getPatientID());
        // Without a stored request, mRequest stays null until
        // createNewEobRequestAndContactIfRequired makes one.
        mRequest = latest(mDataSource.getElectionAddendumRequests());
        mContact = null;
        if (mRequest != null)
        {
            // Looks the contact up by its row id first. When there is no id or nothing is found,
            // it falls back to the PointCare id, which is the only link that
            // createNewEobRequestAndContactIfRequired sets.
            if (mRequest.getElectionAddendumRequestContactId() != null)
                mContact = mDataSource.getElectionAddendumRequestContact(mRequest.getElectionAddendumRequestContactId());
            if (mContact == null && mRequest.getElectionAddendumRequestContactPointCareId() != null)
                mContact = mDataSource.getElectionAddendumRequestContactByPointCareId(mRequest.getElectionAddendumRequestContactPointCareId());
        }
        mLoaded = true;
    }

    /** The last row read (rows come in ROWID order), or null. */
    private static <T> T latest(final List<T> rows)
    {
        // Rows [r1, r2, r3] give r3, and an empty list gives null.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    public ElectionAddendumRequestedStatus getElectionAddendumRequestedStatus()
    {
        load();
        return mStatus;
    }

    public ElectionAddendumRequests getElectionAddendumRequests()
    {
        load();
        return mRequest;
    }

    public ElectionAddendumRequestContact getElectionAddendumRequestContact()
    {
        load();
        return mContact;
    }

    public void setDateRequested()
    {
        load();
        // Records the current time with the device time zone and clears the declined date, so
        // after this call only the requested date is set.
        mStatus.setDateRequested(new HDateTime());
        mStatus.setDateRequestedTimeZoneId(TimeZone.getDefault().getID());
        mStatus.setDateDeclined(null);
        mStatus.setDateDeclinedTimeZoneId(null);
    }

    public void setDateDeclined()
    {
        load();
        // Mirror of setDateRequested: afterwards only the declined date is set.
        mStatus.setDateDeclined(new HDateTime());
        mStatus.setDateDeclinedTimeZoneId(TimeZone.getDefault().getID());
        mStatus.setDateRequested(null);
        mStatus.setDateRequestedTimeZoneId(null);
    }

    private boolean isRequested()
    {
        // Reads mStatus without calling load, so it relies on load having run. A declined date
        // wins over a requested one.
        return mStatus.getDateDeclined() == null && mStatus.getDateRequested() != null;
    }

    /**
     * Creates the request (and its contact, filled with the patient's details) when there is none.
     * @return true when anything was created
     */
    public boolean createNewEobRequestAndContactIfRequired()
    {
        load();
        boolean created = false;
        // Only missing rows are created, so repeating the call makes no duplicates.
        if (mRequest == null)
        {
            // A new request gets a random UUID, the status row's ceob id, this visit, episode and
            // patient, an Add transaction and the copy request type id.
            mRequest = new ElectionAddendumRequests(null, mStatus.getCeobId(), mPcState.Visit.getCsvID(), null, null, null,
                    null, null, null, UUID.randomUUID().toString(), mPcState.Episode.getEpiID(), null,
                    mPcState.Patient.getPatientID(), null, null, null, null, TransactionType.Add.Code,
                    mPcState.Visit.getVisitStatus().Code, null, getCopyRequestTypeId(), null);
            created = true;
        }
        // This also runs when a stored request had no contact that could be found; the new contact
        // is then linked to that existing request.
        if (mContact == null)
        {
            mContact = new ElectionAddendumRequestContact(null, null, mPcState.Visit.getCsvID(), null, mPcState.Episode.getEpiID(),
                    null, null, UUID.randomUUID().toString(), null, mPcState.Patient.getPatientID(), null, null, null,
                    TransactionType.Add.Code, mPcState.Visit.getVisitStatus().Code, null);
            // Links the request to the contact by the contact's PointCare id, the key that load
            // falls back on.
            mRequest.setElectionAddendumRequestContactPointCareId(mContact.getElectionAddendumRequestContactPointCareId());
            // Must come after mContact is set, because loadContactDetailsForPatient returns early
            // while there is no contact.
            loadContactDetailsForPatient();
            created = true;
        }
        return created;
    }

    /** The id of the request type whose name mentions a copy, else null. */
    private Integer getCopyRequestTypeId()
    {
        // Returns the first type whose lower-cased name contains copy, for example "Addendum
        // Copy". With no match, the request is created with a null type id.
        for (ElectionAddendumRequestTypes type : mDataSource.getElectionAddendumRequestTypes())
        {
            if (type.getName() != null && type.getName().toLowerCase().contains("copy"))
                return type.getId();
        }
        return null;
    }

    /**
     * @param email true for Email, false for In Person
     */
    public void setDeliveryMethod(final boolean email)
    {
        // Makes sure the request exists before its delivery method is set.
        createNewEobRequestAndContactIfRequired();
        final String wanted = email ? DELIVERY_EMAIL : DELIVERY_IN_PERSON;
        for (DeliveryMethods method : mDataSource.getDeliveryMethods())
        {
            // Case is ignored, so "email" in the table matches, and the table's own spelling is
            // stored.
            if (wanted.equalsIgnoreCase(method.getName()))
            {
                mRequest.setDeliveryMethod(method.getId(), method.getName());
                return;
            }
        }
        // With no matching method, the wanted name is kept with a null id, which
        // getValidationMessages reports as not available.
        mRequest.setDeliveryMethod(null, wanted);
    }

    private List<Contacts> getContacts()
    {
        // Read once for the episode and kept until clearCache.
        if (mContacts == null)
            mContacts = mContactsDataSource.getContacts(mPcState.Episode.getEpiID());
        return mContacts;
    }

    private static String nameOf(final String first, final String last)
    {
        // Missing parts become empty and the result is trimmed: ("Ann", null) gives "Ann", and
        // (null, null) gives an empty string.
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    public List<String> getContactNames()
    {
        if (mContactNames == null)
        {
            mContactNames = new ArrayList<String>();
            // Position 0 is always the patient, and contact i follows at position i + 1, so
            // positions line up with getContacts.
            mContactNames.add(mPcState.Patient.getPatientName());
            for (Contacts contact : getContacts())
                mContactNames.add(nameOf(contact.getFirstName(), contact.getLastName()));
        }
        return mContactNames;
    }

    /** 0 (the patient) for a contact without a name, -1 without a contact or for an unknown name. */
    public int getContactNamesPosition()
    {
        load();
        if (mContact == null)
            return -1;
        final String name = nameOf(mContact.getFirstname(), mContact.getLastname());
        // A contact with no name stands for the patient, which matches what the no-argument
        // setElectionAddendumRequestContactName records.
        if (name.length() == 0)
            return 0;
        // Searches only the contacts, so a contact sharing the patient's name is not taken for the
        // patient. For example, names [Pat Doe, Ann Lee, Bob Roe] with contact Bob Roe give
        // sublist index 1, which is returned as 2. Duplicate names resolve to the first.
        final int index = getContactNames().subList(1, getContactNames().size()).indexOf(name);
        return index < 0 ? -1 : index + 1;
    }

    /** The patient requested the copy: the contact carries no name. */
    public void setElectionAddendumRequestContactName()
    {
        if (getElectionAddendumRequestContact() == null)
            return;
        // Clearing both names records the patient as the requester; getContactNamesPosition then
        // returns 0.
        mContact.setFirstname(null);
        mContact.setLastname(null);
    }

    /** @param position a position of getContactNames above 0 */
    public void setElectionAddendumRequestContactName(final int position)
    {
        if (getElectionAddendumRequestContact() == null)
            return;
        // Position 0 would index -1 and throw, so the patient has to go through the no-argument
        // overload.
        final Contacts contact = getContacts().get(position - 1);
        mContact.setFirstname(contact.getFirstName());
        mContact.setLastname(contact.getLastName());
    }

    public void loadContactDetailsForPatient()
    {
        // Details come from the demographics row; nothing changes when there is no contact or no
        // demographics.
        final Demographics demographics = mDataSource.getDemographics();
        if (getElectionAddendumRequestContact() == null || demographics == null)
            return;
        setContactDetails(demographics.getHomePhone(), demographics.getEmail(), demographics.getAddress(),
                demographics.getCity(), demographics.getState(), demographics.getZip());
    }

    public void loadContactDetailsForContact(final String contactName)
    {
        if (getElectionAddendumRequestContact() == null)
            return;
        for (Contacts contact : getContacts())
        {
            // The first contact whose joined name equals contactName wins. With no match, the
            // contact's details stay as they were.
            if (nameOf(contact.getFirstName(), contact.getLastName()).equals(contactName))
            {
                setContactDetails(contact.getHomePhone(), contact.getEmail(), contact.getAddress(),
                        contact.getCity(), contact.getState(), contact.getZip());
                return;
            }
        }
    }

    private void setContactDetails(String phone, String email, String street, String city, String state, String zip)
    {
        // All six details are overwritten, nulls included, so values from an earlier choice do not
        // linger.
        mContact.setPhone(phone);
        mContact.setEmail(email);
        mContact.setStreet(street);
        mContact.setCity(city);
        mContact.setState(state);
        mContact.setZip(zip);
    }

    public List<String> getStateNames()
    {
        if (mStateNames == null)
        {
            mStateNames = new ArrayList<String>();
            for (States state : mDataSource.getStates())
                mStateNames.add(state.getDescription());
        }
        return mStateNames;
    }

    /**
     * The contact can be edited once it exists and while its request is not yet known to the
     * server or was made in this visit.
     */
    public boolean isContactEditable()
    {
        load();
        // Editable when the request has no requests id yet or its csvid equals this visit's.
        // Integer.valueOf(...).equals returns false for a null csvid instead of throwing.
        return mContact != null && mRequest != null
                && (mRequest.getElectionAddendumRequestsId() == null || Integer.valueOf(mPcState.Visit.getCsvID()).equals(mRequest.getCsvid()));
    }

    private static boolean isUnsaved(final LWBase row)
    {
        // A row counts as unsaved when it has been edited or never stored; a null row does not
        // count.
        return row != null && (row.isDirty() || row.getLWState() == LWBase.LWStates.NEW);
    }

    public boolean isSaveRequired()
    {
        // False until load has run. The status row is judged by isDirty alone, while the request
        // and contact also count when NEW.
        return mLoaded && (mStatus.isDirty() || isUnsaved(mRequest) || isUnsaved(mContact));
    }

    /** Drops the cached rows and any edits; the next call reads the database again. */
    public void clearCache()
    {
        mLoaded = false;
        mStatus = null;
        mRequest = null;
        mContact = null;
        mContacts = null;
        mContactNames = null;
    }

    /** One message a line; empty when the request can be saved. */
    public String getValidationMessages()
    {
        load();
        final StringBuilder messages = new StringBuilder();
        // With neither date set, the user has not answered yet. A declined status needs nothing
        // more and yields an empty string.
        if (mStatus.getDateDeclined() == null && mStatus.getDateRequested() == null)
        {
            messages.append("Select whether a copy of the addendum was requested.\n");
        }
        else if (isRequested())
        {
            // The checks run in order and stop at the first failure, so at most one message is
            // added: a missing method, then a method not in the table, then an email delivery
            // without an address.
            if (mRequest == null || mRequest.getDeliveryMethodName() == null)
                messages.append("Select a delivery method.\n");
            else if (mRequest.getDmid() == null)
                messages.append(String.format("The delivery method %s is not available.\n", mRequest.getDeliveryMethodName()));
            else if (DELIVERY_EMAIL.equalsIgnoreCase(mRequest.getDeliveryMethodName())
                    && (mContact == null || Utilities.isNullOrEmpty(mContact.getEmail())))
                messages.append("Enter the email address to send the copy to.\n");
        }
        return messages.toString();
    }

    /**
     * Saves the status and, when a copy is requested, the recipient contact and the request,
     * stamped with this visit.
     */
    public void saveElectionAddendumRequest()
    {
        load();
        // The status row is always saved, though it is stamped only when unsaved; the contact and
        // request are written only while a copy is requested.
        stamp(mStatus);
        mDataSource.saveElectionAddendumRequestedStatus(mStatus);
        if (isRequested() && mRequest != null)
        {
            // The contact is saved before the request that points to it by PointCare id.
            if (mContact != null)
            {
                stamp(mContact);
                mDataSource.saveElectionAddendumRequestContact(mContact);
            }
            stamp(mRequest);
            mDataSource.saveElectionAddendumRequests(mRequest);
        }
    }

    /** An edited row is marked for upload with this visit. */
    private void stamp(final LWBase row)
    {
        // Rows that are neither edited nor new keep their existing visit stamp.
        if (!isUnsaved(row))
            return;
        final int csvid = mPcState.Visit.getCsvID();
        final Character visitStatus = mPcState.Visit.getVisitStatus().Code;
        final Integer epiid = mPcState.Episode.getEpiID();
        if (row instanceof ElectionAddendumRequestedStatus)
        {
            final ElectionAddendumRequestedStatus status = (ElectionAddendumRequestedStatus) row;
            status.setCsvid(csvid);
            status.setEpiid(epiid);
            status.setVisitStatus(visitStatus);
            // The transaction type is derived from the row's current one by
            // TransactionType.evalTranstypeForUpdate rather than set to a fixed code.
            status.setTransType(TransactionType.evalTranstypeForUpdate(status.getTransType()).Code);
        }
        else if (row instanceof ElectionAddendumRequests)
        {
            final ElectionAddendumRequests request = (ElectionAddendumRequests) row;
            request.setCsvid(csvid);
            request.setEpiid(epiid);
            request.setVisitStatus(visitStatus);
            request.setTransType(TransactionType.evalTranstypeForUpdate(request.getTransType()).Code);
        }
        else
        {
            // Any row that is not a status or a request is treated as a contact, so the cast
            // throws for any other LWBase type.
            final ElectionAddendumRequestContact contact = (ElectionAddendumRequestContact) row;
            contact.setCsvid(csvid);
            contact.setEpiid(epiid);
            contact.setVisitStatus(visitStatus);
            contact.setTransType(TransactionType.evalTranstypeForUpdate(contact.getTransType()).Code);
        }
    }
}
