/*
 * Maps rows of the PatientElectronicForms table to PatientElectronicForms objects and writes them
 * back. Static helpers turn a query cursor into objects marked UNCHANGED. saveLW and saveLWList
 * then push each object's pending state to the table as an insert, update or delete. Instance
 * methods use the IDatabase given to the constructor to select rows by csvid, or by csvid and
 * FormID. They also replace or delete rows inside a transaction, and set the exception code on
 * every row of a csvid.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientElectronicForms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** PatientElectronicFormsQuery
 */
public final class PatientElectronicFormsQuery extends BaseQuery
{

    /**
     * Default constructor
     * @param db
     */
    public PatientElectronicFormsQuery(IDatabase db)
    {
        super(db);
    }

    /**
     * Each column is aliased to its own name so fillFromCursor can read it by that name. The text
     * ends with a space so the query methods can append a WHERE clause directly.
     */
    public static final String SelectPatientElectronicForms =
        "SELECT ROWID AS ROWID,AdditionalDataDoc AS AdditionalDataDoc,csvid AS csvid,ExceptionCode AS ExceptionCode,FormID AS FormID,FormTypeID AS FormTypeID,VisitStatus AS VisitStatus FROM PatientElectronicForms as PEF "
    ;

    /**
     * Fill a memory representation of the PatientElectronicForms object from the cursor
     * @param c
     * @return
     */
    public static PatientElectronicForms fillFromCursor(IQueryResult c)
    {
        // Values are read in the order the constructor takes them, and VisitStatus is read as a
        // single character.
        PatientElectronicForms item = new PatientElectronicForms
        (
         c.getIntAt("ROWID"),
         c.getStringAt("AdditionalDataDoc"),
         c.getIntAt("csvid"),
         c.getIntAt("ExceptionCode"),
         c.getIntAt("FormID"),
         c.getIntAt("FormTypeID"),
         c.getCharAt("VisitStatus")
        );
        // A freshly read object matches its row, so it starts UNCHANGED and saveLW writes nothing
        // for it until its state is changed.
        item.setLWState(LWBase.LWStates.UNCHANGED);

        return item;
    }

    public static List<PatientElectronicForms> fillListFromCursor(IQueryResult c)
    {
        // getRowCount only presizes the list. One item is added per successful moveNext, so an
        // empty result gives an empty list. The cursor is closed here and must not be read again
        // by the caller.
        List<PatientElectronicForms> list = new ArrayList<>(c.getRowCount());
        while (c.moveNext())
        {
            list.add(fillFromCursor(c));
        }
        c.close();
        
        return list;
    }

    public static void saveLW(IDatabase db, PatientElectronicForms pef)
    {
        BaseQuery bq = new BaseQuery(db);
        // Only the object's state picks the statement: NEW inserts, CHANGED updates by ROWID,
        // DELETED deletes by ROWID, and any other state writes nothing.
        switch(pef.getLWState())
        {
            case NEW:
                // Keys carry the @ prefix to match the named parameters in
                // InsertPatientElectronicForms. ROWID is left out because the insert does not set
                // it.
                Map<String,Object> args = new HashMap<>();
args.put("@AdditionalDataDoc",
                                 pef.getAdditionalDataDoc());  
args.put("@csvid",
                                 pef.getcsvid());  
args.put("@ExceptionCode",
                                 pef.getExceptionCode());  
args.put("@FormID",
                                 pef.getFormID());  
args.put("@FormTypeID",
                                 pef.getFormTypeID());  
args.put("@VisitStatus",
                                 pef.getVisitStatus());
                        
                // The value insertRow returns is narrowed to int and kept as ROWID, so a later
                // CHANGED or DELETED save targets the new row.
                pef.setROWID((int)bq.insertRow(InsertPatientElectronicForms, args));
                break;
                
            case CHANGED:
                Map<String,Object> args2 = new HashMap<>();
                // @ROWID feeds the WHERE clause of UpdatePatientElectronicForms, and every other
                // column is overwritten with the object's current values.
                args2.put("@ROWID",
                                 pef.getROWID());                          
args2.put("@AdditionalDataDoc",
                                 pef.getAdditionalDataDoc());  
args2.put("@csvid",
                                 pef.getcsvid());  
args2.put("@ExceptionCode",
                                 pef.getExceptionCode());  
args2.put("@FormID",
                                 pef.getFormID());  
args2.put("@FormTypeID",
                                 pef.getFormTypeID());  
args2.put("@VisitStatus",
                                 pef.getVisitStatus());
                        
                bq.updateRow(UpdatePatientElectronicForms,args2);
                break;
                
            case DELETED:
                bq.deleteRow(pef.getROWID(), "PatientElectronicForms");
                break;
                
            default:
                break;
        }
        //Make sure the object in memory is marked as unchanged
        pef.setLWState(LWBase.LWStates.UNCHANGED);        
    }

    /**
     * Example: items in states NEW, DELETED and CHANGED are inserted, deleted and updated in turn,
     * and all three end UNCHANGED. Only the second is then dropped from pefList. Deleted items
     * must be noted before saveLW runs, because it resets their state.
     */
    public static void saveLWList(IDatabase db, List<PatientElectronicForms> pefList)
    {
        //Since you can't remove an item inside a 'for each' loop (fail fast)
        //we'll run through the list and mark all the items to be deleted
        List<PatientElectronicForms> list = new ArrayList<>();
        for(PatientElectronicForms pef: pefList)
        {
            if (pef.getLWState() == LWBase.LWStates.DELETED)
                list.add(pef);
            saveLW(db,pef);
        }
        
        // List.remove(Object) drops the first element equal to each noted item.
        for (int i = 0; i < list.size(); i++)
            pefList.remove(list.get(i));
    }

    public static final String InsertPatientElectronicForms = 
                      " INSERT INTO PatientElectronicForms ( AdditionalDataDoc,csvid,ExceptionCode,FormID,FormTypeID,VisitStatus) VALUES (@AdditionalDataDoc,@csvid,@ExceptionCode,@FormID,@FormTypeID,@VisitStatus)";

    public static final String UpdatePatientElectronicForms = 
                      " UPDATE PatientElectronicForms SET AdditionalDataDoc = @AdditionalDataDoc,csvid = @csvid,ExceptionCode = @ExceptionCode,FormID = @FormID,FormTypeID = @FormTypeID,VisitStatus = @VisitStatus WHERE ROWID = @ROWID";


    //Query Methods:

    public List<PatientElectronicForms> loadCompletedForms(int csvId)
    {
        // Returns every row stored for one csvid, or an empty list when none match.
        IQuery query = _db.createQuery(SelectPatientElectronicForms +
                                       "WHERE csvid = @csvId");

        query.addParameter("@csvId", csvId);
        
        IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }
    
    public PatientElectronicForms loadCompletedForm(int csvId, int formId)
    {
        IQuery query = _db.createQuery(SelectPatientElectronicForms +
                                        "WHERE csvId = @csvId AND FormID = @formId");
        
        query.addParameter("@csvId", csvId);
        query.addParameter("@formId", formId);
        
        // When hasRows reports a row, the cursor is read where it stands, with no moveNext call;
        // otherwise the result is null. The cursor is closed either way.
        IQueryResult result = _db.execSingleResult(query);
        PatientElectronicForms form = result.hasRows() ? fillFromCursor(result) : null;
        result.close();
        return form;
    }
    
    /**
     * Replaces the form row for the given visit and form in one transaction.
     * The exception code is only stored when it is not negative.
     */
    @Deprecated
    public void markAsCompleted(int csvId, int formId, int formTypeId, String additionalDataDoc, int exceptionCode)
    {
        try
        {
            // The delete and the insert share one transaction, so if either fails both are rolled
            // back and the old row stays. The exception is then rethrown wrapped in a
            // RuntimeException.
            _db.beginTransaction();
            
            IQuery query = _db.createQuery("DELETE FROM PatientElectronicForms WHERE csvid = @csvId AND FormID = @formId");
            query.addParameter("@csvId", csvId);
            query.addParameter("@formId", formId);
            
            _db.execNonQuery(query);
            
            // Example: exceptionCode 0 is stored as given, while -1 takes the else branch, which
            // leaves ExceptionCode out of the insert. Neither branch writes VisitStatus.
            if (exceptionCode >= 0) 
            {
                IQuery insertQuery = _db.createQuery("INSERT INTO PatientElectronicForms (csvId, FormID, FormTypeID, AdditionalDataDoc, ExceptionCode) " +
                                                     "VALUES (@csvId, @formId, @formTypeId, @additionalDataDoc, @exceptionCode)");
    
                insertQuery.addParameter("@csvId", csvId);
                insertQuery.addParameter("@formId", formId);
                insertQuery.addParameter("@formTypeId", formTypeId);
                insertQuery.addParameter("@additionalDataDoc", additionalDataDoc);
                insertQuery.addParameter("@exceptionCode", exceptionCode);
                
                _db.execNonQuery(insertQuery);
            }
            else 
            {
                IQuery insertQuery = _db.createQuery("INSERT INTO PatientElectronicForms (csvId, FormID, FormTypeID, AdditionalDataDoc) " +
                                                     "VALUES (@csvId, @formId, @formTypeId, @additionalDataDoc)");

                insertQuery.addParameter("@csvId", csvId);
                insertQuery.addParameter("@formId", formId);
                insertQuery.addParameter("@formTypeId", formTypeId);
                insertQuery.addParameter("@additionalDataDoc", additionalDataDoc);
                
                _db.execNonQuery(insertQuery);
            }
            _db.commitTransaction();
        }
        catch(Exception ex)
        {
            _db.rollbackTransaction();
            throw new RuntimeException(ex);
        }
    }
    
    @Deprecated
    public void setExceptionCodeForVisit(int csvId, int exceptionCode)
    {
        // Sets the same code on every row with this csvid, outside any transaction.
        IQuery query = _db.createQuery("UPDATE PatientElectronicForms SET ExceptionCode = @exceptionCode WHERE csvid = @csvId");
        query.addParameter("@exceptionCode", exceptionCode);
        query.addParameter("@csvId", csvId);
        
        _db.execNonQuery(query);
    }
    
    public void deleteAllForEpisode(int csvId)
    {
        try
        {
            // Removes every row for the csvid in one transaction. On failure it rolls back and
            // rethrows the cause wrapped in a RuntimeException.
            _db.beginTransaction();
            
            IQuery query = _db.createQuery("DELETE FROM PatientElectronicForms WHERE csvid = @csvId");
            query.addParameter("@csvId", csvId);
            
            _db.execNonQuery(query);
            
            _db.commitTransaction();
            
        }
        catch(Exception ex)
        {
            _db.rollbackTransaction();
            throw new RuntimeException(ex);
        }
        
    }
}
