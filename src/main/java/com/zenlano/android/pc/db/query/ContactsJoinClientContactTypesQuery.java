/*
 * Maps rows of Contacts inner-joined to ClientContactTypes on TypeID into
 * ContactsJoinClientContactTypes objects and writes changes back to the Contacts table only. Each
 * loader appends a WHERE clause to the shared SELECT, binds its parameter and hands the cursor to
 * fillListFromCursor, which builds one object per row through fillFromCursor and marks it
 * UNCHANGED. saveLW chooses insert, update or delete from the item's LW state and then resets that
 * state to UNCHANGED. saveLWList runs saveLW over a list and afterwards drops the deleted items
 * from it. The ClientContactTypes columns are read but none of the statements here write them.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ContactsJoinClientContactTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ContactsJoinClientContactTypesQuery extends BaseQuery {

    public ContactsJoinClientContactTypesQuery(IDatabase db) {
        super(db);
    }
    public final static String InsertContactsJoinClientContactTypes = " INSERT INTO Contacts ( Address,AltPhone,BereavementContact,City,csvid,Email,epiid,FirstName,HomePhone,LastName,ProcessID,RelationID,State,transtype,TypeID,VisitStatus,WorkPhone,Zip) VALUES (@Address,@AltPhone,@BereavementContact,@City,@csvid,@Email,@epiid,@FirstName,@HomePhone,@LastName,@ProcessID,@RelationID,@State,@transtype,@C_TypeID,@VisitStatus,@WorkPhone,@Zip)";


    /**
     * ROWID and TypeID exist in both tables, so they are aliased CROWID/CCTROWID and
     * CTypeID/CCTTypeID and fillFromCursor reads those aliases; a WHERE clause appended to this
     * text must name columns that only one of the two tables has, or the query becomes ambiguous.
     */
    public final static String SelectContactsJoinClientContactTypes = "SELECT DISTINCT C.ROWID AS CROWID,Address AS Address,AltPhone AS AltPhone,BereavementContact AS BereavementContact,City AS City,csvid AS csvid,Email AS Email,epiid AS epiid,FirstName AS FirstName,HomePhone AS HomePhone,LastName AS LastName,ProcessID AS ProcessID,RelationID AS RelationID,State AS State,transtype AS transtype,C.TypeID AS CTypeID,VisitStatus AS VisitStatus,WorkPhone AS WorkPhone,Zip AS Zip,CCT.ROWID AS CCTROWID,active AS active,Description AS Description,CCT.TypeID AS CCTTypeID FROM Contacts as C  inner join ClientContactTypes as CCT on  CCT.[TypeID] = C.[TypeID]";


    public final static String UpdateContactsJoinClientContactTypes = " UPDATE Contacts SET Address = @Address,AltPhone = @AltPhone,BereavementContact = @BereavementContact,City = @City,csvid = @csvid,Email = @Email,epiid = @epiid,FirstName = @FirstName,HomePhone = @HomePhone,LastName = @LastName,ProcessID = @ProcessID,RelationID = @RelationID,State = @State,transtype = @transtype,TypeID = @C_TypeID,VisitStatus = @VisitStatus,WorkPhone = @WorkPhone,Zip = @Zip WHERE ROWID = @C_ROWID";

    public static ContactsJoinClientContactTypes fillFromCursor(IQueryResult cursor){
        // Arguments must stay in the constructor's order; the labels are the aliases from the
        // SELECT, and the single-character columns are read with getCharAt.
        ContactsJoinClientContactTypes domain = new ContactsJoinClientContactTypes( cursor.getIntAt("CROWID"), cursor.getStringAt("Address"), cursor.getStringAt("AltPhone"), cursor.getCharAt("BereavementContact"), cursor.getStringAt("City"), cursor.getIntAt("csvid"), cursor.getStringAt("Email"), cursor.getIntAt("epiid"), cursor.getStringAt("FirstName"), cursor.getStringAt("HomePhone"), cursor.getStringAt("LastName"), cursor.getIntAt("ProcessID"), cursor.getIntAt("RelationID"), cursor.getStringAt("State"), cursor.getCharAt("transtype"), cursor.getIntAt("CTypeID"), cursor.getCharAt("VisitStatus"), cursor.getStringAt("WorkPhone"), cursor.getStringAt("Zip"), cursor.getIntAt("CCTROWID"), cursor.getCharAt("active"), cursor.getStringAt("Description"), cursor.getIntAt("CCTTypeID") );
        // Freshly loaded rows start UNCHANGED so that saveLW runs no SQL for them until the caller
        // changes their state.
        domain.setLWState(LWBase.LWStates.UNCHANGED);
        return domain;
    }

    public static List<ContactsJoinClientContactTypes> fillListFromCursor(IQueryResult cursor){
        // getRowCount only sizes the list up front; the loop below decides how many rows are
        // added.
        List<ContactsJoinClientContactTypes> list = new ArrayList<ContactsJoinClientContactTypes>(cursor.getRowCount());
        while(cursor.moveNext()){
            list.add(fillFromCursor(cursor));
        }
        // The cursor is closed here, so callers must not read from it after this returns.
        cursor.close();
        return list;
    }


    public static void saveLW(IDatabase db, ContactsJoinClientContactTypes item) {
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
                params.put("@C_TypeID", item.getC_TypeID());
                params.put("@VisitStatus", item.getVisitStatus());
                params.put("@WorkPhone", item.getWorkPhone());
                params.put("@Zip", item.getZip());

                // insertRow returns the new row id as a long; the cast keeps its low 32 bits, and
                // storing it as C_ROWID lets a later CHANGED or DELETED save target the new row.
                int insID = (int)query.insertRow(InsertContactsJoinClientContactTypes, params);
                item.setC_ROWID(insID);
            break;
            case CHANGED :
                params = new HashMap<String, Object>();
                params.put("@C_ROWID", item.getC_ROWID());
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
                params.put("@C_TypeID", item.getC_TypeID());
                params.put("@VisitStatus", item.getVisitStatus());
                params.put("@WorkPhone", item.getWorkPhone());
                params.put("@Zip", item.getZip());

                query.updateRow(UpdateContactsJoinClientContactTypes, params);
            break;
            case DELETED :
               // Only the Contacts row is removed, located by C_ROWID; the joined
               // ClientContactTypes row stays.
               query.deleteRow(item.getC_ROWID(), "Contacts");
            break;
            // UNCHANGED and any other state run no SQL.
            default :
            break;
        }
        // Reached after every branch, even when nothing ran; if a query call throws, this line is
        // skipped and the item keeps its old state.
        item.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<ContactsJoinClientContactTypes> items){
        List<ContactsJoinClientContactTypes> deleteList = new ArrayList<ContactsJoinClientContactTypes>();
        for(ContactsJoinClientContactTypes item : items){
            // Deleted items are noted before saveLW runs, because saveLW resets the state to
            // UNCHANGED and a later check would miss them.
            if(item.getLWState()==LWBase.LWStates.DELETED)
                deleteList.add(item);
            saveLW(db, item);
        }
        // Removal waits until the for-each has ended, since changing the list inside that loop
        // would break its iterator; items must therefore be a modifiable list.
        for(int i=0;i<deleteList.size();i++){
            items.remove(deleteList.get(i));
        }
    }

    /**
     * Returns every joined row whose epiid equals the argument, as UNCHANGED objects, or an empty
     * list when none match.
     */
    public List<ContactsJoinClientContactTypes> loadByEpiid(final int epiid){
        IQuery query = _db.createQuery(SelectContactsJoinClientContactTypes+" where epiid = @epiid");
        query.addParameter("@epiid", epiid);
        return fillListFromCursor(_db.execQuery(query));
    }

    /**
     * Same as loadByEpiid but filtered on csvid.
     */
    public List<ContactsJoinClientContactTypes> loadByCsvid(final int csvid){
        IQuery query = _db.createQuery(SelectContactsJoinClientContactTypes+" where csvid = @csvid");
        query.addParameter("@csvid", csvid);
        return fillListFromCursor(_db.execQuery(query));
    }

}
