/*
 * Reads and writes FormRunnerStartedForms rows, each holding a csvid, a form name, a type, a list
 * of forms and an instance ID. Rows are loaded by csvid into objects marked UNCHANGED. saveLW
 * writes one object back according to its state, inserting, updating or deleting by ROWID, then
 * resets it to UNCHANGED. saveLWList does this for a whole list and then removes the deleted items
 * from it.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.FormRunnerStartedForms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
    * Select Query class used to return FormRunnerStartedForms
    *
    */
public final class FormRunnerStartedFormsQuery extends BaseQuery
{
    public FormRunnerStartedFormsQuery(IDatabase db)
    {
        super(db);
    }
      
    /**
      * Fills FormRunnerStartedForms from the current record in the IQueryResult
      * 
      * @param q - IQueryResult pointing to a record of FormRunnerStartedForms
      * @return FormRunnerStartedForms
      */
    public static FormRunnerStartedForms fillFromCursor(IQueryResult q)
    {
        // Column names match the aliases in SelectFormRunnerStartedForms; instanceID has no alias
        // and is read by its own name.
        FormRunnerStartedForms obj = new FormRunnerStartedForms(
            q.getIntAt("ROWID"),
            q.getIntAt("csvid"),
            q.getStringAt("formname"),
            q.getCharAt("ftype"),
            q.getStringAt("listofforms"),
            q.getIntAt("instanceID")
              );
        
        obj.setLWState(LWBase.LWStates.UNCHANGED);
        return obj;
    }
    
    /**
      * Fills a list of FormRunnerStartedForms from the IQueryResult
      * 
      * @param q - IQueryResult pointing to a record of FormRunnerStartedForms
      * @return List<FormRunnerStartedForms>
      */
    public static List<FormRunnerStartedForms> fillListFromCursor(IQueryResult q)
    {
        // Reading starts with moveNext, and the result is closed before returning, so callers must
        // not reuse it.
        List<FormRunnerStartedForms> l = new ArrayList<FormRunnerStartedForms>(q.getRowCount());
        while(q.moveNext())
        {
            l.add(fillFromCursor(q));
        }
      	q.close();
  	  	return l;
    }
    
    public final static String SelectFormRunnerStartedForms = "SELECT ROWID AS ROWID,csvid AS csvid,formname AS formname,ftype AS ftype,listofforms AS listofforms, instanceID FROM FormRunnerStartedForms as FRSF ";
    
    public List<FormRunnerStartedForms> loadByFormRunnerStartedFormsCsvid (int csvid)
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append(SelectFormRunnerStartedForms)
          .append(" where csvid = @csvid");
        
        IQuery q = _db.createQuery(sb.toString());
        q.addParameter("@csvid", csvid); 
        IQueryResult queryResult = _db.execQuery(q);
        return fillListFromCursor(queryResult);
    }
    /**
     * ROWID is not supplied; the value that insertRow returns is stored as the object's ROWID.
     */
    public final static String InsertFormRunnerStartedForms = " INSERT INTO FormRunnerStartedForms ( csvid,formname,ftype,listofforms,instanceID)" +
    		" VALUES (@csvid,@formname,@ftype,@listofforms,@instanceID)";
    public final static String UpdateFormRunnerStartedForms = " UPDATE FormRunnerStartedForms SET csvid = @csvid,formname = @formname,"
    		+"ftype = @ftype,listofforms = @listofforms, instanceID=@instanceID WHERE ROWID = @ROWID";
    
    static public void saveLW(IDatabase db,FormRunnerStartedForms pClass)
    {
        // A NEW object is inserted, a CHANGED one is updated by ROWID, and a DELETED one is
        // deleted by ROWID.
        BaseQuery q = new BaseQuery(db);
        switch (pClass.getLWState())
        {
            case NEW:
                HashMap<String,Object> o = new HashMap<String,Object>();
                o.put("@csvid",pClass.getcsvid());
                o.put("@formname",pClass.getformname());
                o.put("@ftype",pClass.getftype());
                o.put("@listofforms",pClass.getlistofforms());
                o.put("@instanceID",pClass.getInstanceID());
                // The returned row ID is cast to int, so it must fit in an int.
                int rowid = (int)q.insertRow(InsertFormRunnerStartedForms,o);
                pClass.setROWID(rowid);
                break;
            case CHANGED:
                HashMap<String,Object> m = new HashMap<String,Object>();
                m.put("@ROWID",pClass.getROWID());
                m.put("@csvid",pClass.getcsvid());
                m.put("@formname",pClass.getformname());
                m.put("@ftype",pClass.getftype());
                m.put("@listofforms",pClass.getlistofforms());
                m.put("@instanceID",pClass.getInstanceID());
                q.updateRow(UpdateFormRunnerStartedForms,m);
                break;
            // The delete uses only ROWID, so the object must carry one from a load or an earlier
            // insert.
            case DELETED:
                q.deleteRow(pClass.getROWID(),"FormRunnerStartedForms");
                break;
            // UNCHANGED and any other state write nothing.
            default:
                break;
        }
        // The reset runs for every state, including DELETED, so afterwards the object no longer
        // carries its delete mark.
        pClass.setLWState(LWBase.LWStates.UNCHANGED);
    }
    
    static public void saveLWList(IDatabase db,List<FormRunnerStartedForms> list)
    {
        // Deleted items are collected and removed after the loop, because removing from the list
        // inside the for-each would throw ConcurrentModificationException.
        List<FormRunnerStartedForms> itemsToDelete=new ArrayList<FormRunnerStartedForms>();
        for(FormRunnerStartedForms item : list)
        {
            // This check must come before saveLW, which resets the state to UNCHANGED.
            if(item.getLWState() == LWBase.LWStates.DELETED)
            {
            	itemsToDelete.add(item);
            }
        	saveLW(db,item);    
        }
        // list.remove(Object) removes the first element equal to each collected item.
        for(int i = 0; i < itemsToDelete.size(); i++)
        	list.remove(itemsToDelete.get(i));
    }
}
