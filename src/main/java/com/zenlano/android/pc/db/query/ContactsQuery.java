/*
 * Reads and writes whole rows of the Contacts table as Contacts objects, including the language,
 * religion, comment, caregiver and representative flag and OriginalCecId columns. Loaders append a
 * WHERE clause to SELECT_CONTACTS, bind parameters and pass the cursor to fillListFromCursor,
 * which turns each row into an UNCHANGED Contacts via fillFromCursor and closes the cursor even on
 * failure. saveLW picks insert, update or delete from the item's LW state and resets it to
 * UNCHANGED; saveLWList applies it to a list and then removes the deleted items.
 * getContactFullNameByCecId is a separate lookup that returns one "Last, First" string.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.Contacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactsQuery extends BaseQuery {

    public ContactsQuery(IDatabase db) {
        super(db);
    }

    /**
     * Concatenated straight into the caregiver query text instead of being bound as a parameter.
     */
    private final static int CAREGIVER_CONTACTS_TYPE = 25011;

    /**
     * One constant serves both the SQL text and addParameter, so the placeholder and the bound key
     * cannot drift apart.
     */
    private final static String EPIID_PARAM = "@epiid";

    /**
     * Each @ placeholder needs a matching key in saveLW's NEW map; a key missing from the map
     * leaves that placeholder unfilled.
     */
    private final static String INSERT_CONTACTS = " INSERT INTO Contacts ( Address, AltPhone, BereavementContact, City, csvid, Email, epiid, FirstName, HomePhone, LastName, ProcessID, RelationID, State, transtype, TypeID, VisitStatus, WorkPhone, Zip, LanguageID, ReligionID, Comments, PrimaryCaregiver, LegalRepresentative, PatientSelectedRepresentative, CaregiverAvailability, OriginalCecId) VALUES (@Address, @AltPhone, @BereavementContact, @City, @csvid, @Email, @epiid, @FirstName, @HomePhone, @LastName, @ProcessID, @RelationID, @State, @transtype, @TypeID, @VisitStatus, @WorkPhone, @Zip, @LanguageID, @ReligionID, @Comments, @PrimaryCaregiver, @LegalRepresentative, @PatientSelectedRepresentative, @CaregiverAvailability, @OriginalCecId)";

    /**
     * Ends with a space so a WHERE clause can be appended directly; the C alias is unused by the
     * loaders here.
     */
    private final static String SELECT_CONTACTS = "SELECT ROWID AS ROWID, Address AS Address, AltPhone AS AltPhone, BereavementContact AS BereavementContact, City AS City, csvid AS csvid, Email AS Email, epiid AS epiid, FirstName AS FirstName, HomePhone AS HomePhone, LastName AS LastName, ProcessID AS ProcessID, RelationID AS RelationID, State AS State, transtype AS transtype, TypeID AS TypeID, VisitStatus AS VisitStatus, WorkPhone AS WorkPhone, Zip AS Zip, LanguageID AS LanguageID, ReligionID AS ReligionID, Comments AS Comments, PrimaryCaregiver AS PrimaryCaregiver, LegalRepresentative AS LegalRepresentative, PatientSelectedRepresentative AS PatientSelectedRepresentative, CaregiverAvailability AS CaregiverAvailability, OriginalCecId AS OriginalCecId FROM Contacts as C ";

    /**
     * Joins the names with the SQL || operator, so LastName "Doe" and FirstName "Ann" give "Doe,
     * Ann"; if either column is NULL the whole expression is NULL. Callers append text beginning
     * with a space because this string has none at its end.
     */
    private final static String SELECT_CONTACT_FULL_NAME = "SELECT LastName || ', ' || FirstName AS ContactFullName FROM Contacts";

    private final static String UPDATE_CONTACTS = " UPDATE Contacts SET Address = @Address, AltPhone = @AltPhone, BereavementContact = @BereavementContact, City = @City, csvid = @csvid, Email = @Email, epiid = @epiid, FirstName = @FirstName, HomePhone = @HomePhone, LastName = @LastName, ProcessID = @ProcessID, RelationID = @RelationID, State = @State, transtype = @transtype, TypeID = @TypeID, VisitStatus = @VisitStatus, WorkPhone = @WorkPhone, Zip = @Zip, LanguageID = @LanguageID, ReligionID = @ReligionID, Comments = @Comments, PrimaryCaregiver = @PrimaryCaregiver, LegalRepresentative = @LegalRepresentative, PatientSelectedRepresentative = @PatientSelectedRepresentative, CaregiverAvailability = @CaregiverAvailability, OriginalCecId = @OriginalCecId WHERE ROWID = @ROWID";

    public static Contacts fillFromCursor(IQueryResult cursor){
        // Argument order must match the Contacts constructor; single-character flags are read with
        // getCharAt and OriginalCecId with getIntAt.
        Contacts domain = new Contacts( cursor.getIntAt("ROWID"), cursor.getStringAt("Address"), cursor.getStringAt("AltPhone"), cursor.getCharAt("BereavementContact"), cursor.getStringAt("City"), cursor.getIntAt("csvid"), cursor.getStringAt("Email"), cursor.getIntAt("epiid"), cursor.getStringAt("FirstName"), cursor.getStringAt("HomePhone"), cursor.getStringAt("LastName"), cursor.getIntAt("ProcessID"), cursor.getIntAt("RelationID"), cursor.getStringAt("State"), cursor.getCharAt("transtype"), cursor.getIntAt("TypeID"), cursor.getCharAt("VisitStatus"), cursor.getStringAt("WorkPhone"), cursor.getStringAt("Zip"), cursor.getIntAt("LanguageID"), cursor.getIntAt("ReligionID"), cursor.getStringAt("Comments"), cursor.getCharAt("PrimaryCaregiver"), cursor.getCharAt("LegalRepresentative"), cursor.getCharAt("PatientSelectedRepresentative"), cursor.getStringAt("CaregiverAvailability"), cursor.getIntAt("OriginalCecId") );
        // Loaded rows start UNCHANGED so saveLW leaves them alone until their state is changed.
        domain.setLWState(LWBase.LWStates.UNCHANGED);
        return domain;
    }

    public static List<Contacts> fillListFromCursor(IQueryResult cursor){
        List<Contacts> list = new ArrayList<>(cursor.getRowCount());
        // The finally block closes the cursor even if fillFromCursor throws partway through the
        // rows.
        try {
            while (cursor.moveNext()) {
                list.add(fillFromCursor(cursor));
            }
        }
        finally {
            cursor.close();
        }
        return list;
    }

    public static void saveLW(IDatabase db, Contacts item) {
        BaseQuery query = new BaseQuery(db);
        HashMap<String,Object> params = null;
        switch(item.getLWState()) {
            case NEW :
                params = new HashMap<String, Object>();
                params.put("@Address", item.getAddress());
                params.put("@AltPhone", item.getAltPhone());
                params.put("@BereavementContact", item.getBereavementContact());
                params.put("@City", item.getCity());
                params.put("@csvid", item.getcsvid());
                params.put("@Email", item.getEmail());
                params.put("@epiid", item.getepiid());
                params.put("@FirstName", item.getFirstName());
                params.put("@HomePhone", item.getHomePhone());
                params.put("@LastName", item.getLastName());
                params.put("@ProcessID", item.getProcessID());
                params.put("@RelationID", item.getRelationID());
                params.put("@State", item.getState());
                params.put("@transtype", item.gettranstype());
                params.put("@TypeID", item.getTypeID());
                params.put("@VisitStatus", item.getVisitStatus());
                params.put("@WorkPhone", item.getWorkPhone());
                params.put("@Zip", item.getZip());
                params.put("@LanguageID", item.getLanguageID());
                params.put("@ReligionID", item.getReligionID());
                params.put("@Comments", item.getComments());
                // The getter names differ from the column names: getPrimaryCaregiverContact,
                // getLegalRepresentativeContact and getPatientSelectedRepresentativeContact feed
                // the PrimaryCaregiver, LegalRepresentative and PatientSelectedRepresentative
                // columns.
                params.put("@PrimaryCaregiver", item.getPrimaryCaregiverContact());
                params.put("@LegalRepresentative", item.getLegalRepresentativeContact());
                params.put("@PatientSelectedRepresentative", item.getPatientSelectedRepresentativeContact());
                params.put("@CaregiverAvailability", item.getCaregiverAvailability());
                params.put("@OriginalCecId", item.getOriginalCecId());

                // The long id from insertRow is cast to int, keeping its low 32 bits, and stored
                // so that later updates and deletes reach the new row.
                int insID = (int)query.insertRow(INSERT_CONTACTS, params);
                item.setROWID(insID);
            break;
            case CHANGED :
                params = new HashMap<>();
                // @ROWID is the only key that differs from the NEW map; it selects the row the
                // UPDATE rewrites.
                params.put("@ROWID", item.getROWID());
                params.put("@Address", item.getAddress());
                params.put("@AltPhone", item.getAltPhone());
                params.put("@BereavementContact", item.getBereavementContact());
                params.put("@City", item.getCity());
                params.put("@csvid", item.getcsvid());
                params.put("@Email", item.getEmail());
                params.put("@epiid", item.getepiid());
                params.put("@FirstName", item.getFirstName());
                params.put("@HomePhone", item.getHomePhone());
                params.put("@LastName", item.getLastName());
                params.put("@ProcessID", item.getProcessID());
                params.put("@RelationID", item.getRelationID());
                params.put("@State", item.getState());
                params.put("@transtype", item.gettranstype());
                params.put("@TypeID", item.getTypeID());
                params.put("@VisitStatus", item.getVisitStatus());
                params.put("@WorkPhone", item.getWorkPhone());
                params.put("@Zip", item.getZip());
                params.put("@LanguageID", item.getLanguageID());
                params.put("@ReligionID", item.getReligionID());
                params.put("@Comments", item.getComments());
                params.put("@PrimaryCaregiver", item.getPrimaryCaregiverContact());
                params.put("@LegalRepresentative", item.getLegalRepresentativeContact());
                params.put("@PatientSelectedRepresentative", item.getPatientSelectedRepresentativeContact());
                params.put("@CaregiverAvailability", item.getCaregiverAvailability());
                params.put("@OriginalCecId", item.getOriginalCecId());

                query.updateRow(UPDATE_CONTACTS, params);
            break;
            case DELETED :
               // Deletes by ROWID, so an item never inserted (ROWID still unset) targets whatever
               // row carries that id.
               query.deleteRow(item.getROWID(), "Contacts");
            break;
            default :
            break;
        }
        // Runs after every branch, including UNCHANGED; an exception from a query skips it and the
        // item keeps its state.
        item.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<Contacts> items){
        List<Contacts> deleteList = new ArrayList<>();
        for (Contacts item : items) {
            // Checked before saveLW, which would otherwise have reset the state and hidden the
            // deletion.
            if (item.getLWState() == LWBase.LWStates.DELETED)
                deleteList.add(item);
            saveLW(db, item);
        }
        // Removal happens only after the for-each finishes, because editing the list during that
        // loop would break its iterator; the list passed in must allow remove.
        for(int i=0;i<deleteList.size();i++){
            items.remove(deleteList.get(i));
        }
    }

    /**
     * Returns every contact row for the given epiid, or an empty list when none exist.
     */
    public List<Contacts> loadByContactsEpiid(final int epiid){
        IQuery query = _db.createQuery(SELECT_CONTACTS+" where epiid = " + EPIID_PARAM);
        query.addParameter(EPIID_PARAM, epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    public List<Contacts> loadCaregiversByEpiid(final int epiid){
        // The parentheses matter because AND binds tighter than OR: without them, any row flagged
        // 'Y' from any epiid would match. With epiid 7, only rows of epiid 7 that have type 25011
        // or the primary caregiver flag 'Y' come back.
        IQuery query = _db.createQuery(SELECT_CONTACTS+" where epiid = " + EPIID_PARAM + " AND (TypeId = "+CAREGIVER_CONTACTS_TYPE + " OR PrimaryCareGiver = 'Y')");
        query.addParameter(EPIID_PARAM, epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * ProcessId is matched against cecId; the name comes from the result only when it has rows,
     * otherwise null is returned.
     */
    public String getContactFullNameByCecId(final int cecId) {
        String result = null;
        IQueryResult qr = null;
        try {
            IQuery query = _db.createQuery(SELECT_CONTACT_FULL_NAME + " WHERE ProcessId = @ProcessId");
            query.addParameter("@ProcessId", cecId);

            qr = _db.execSingleResult(query);
            if (qr.hasRows())
                result = qr.getStringAt("ContactFullName");
        } finally {
            // qr stays null when createQuery or execSingleResult throws, so close is only
            // attempted on a result that was obtained.
            if(qr != null)
                qr.close();
        }
        return result;
    }

}
