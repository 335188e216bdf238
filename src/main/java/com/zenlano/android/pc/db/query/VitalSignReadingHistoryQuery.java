/*
 * Loads vital-sign reading history for one episode from the local database and turns it into
 * VitalSignReadingHistory objects or summary maps. The four list loaders add their own WHERE and
 * ORDER BY clauses to the shared SELECT, bind named parameters and run the query through the
 * inherited _db. They then pass the result to fillListFromCursor, which reads every row and closes
 * the result. loadTypes and loadEnteredDates run their own grouped or plain queries and fold the
 * rows into insertion-ordered maps of counts per vital code and per day.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.HInteger;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.VitalSignReadingHistory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VitalSignReadingHistoryQuery extends BaseQuery
{
	public VitalSignReadingHistoryQuery(IDatabase db){ super(db);}
	
    /**
     * Each column is named or aliased so that fillFromCursor can read it by name. The LEFT JOIN to
     * VitalSignTypes would keep readings with no matching type, but every caller's SL.type =
     * VST.ServiceLineType filter drops those rows, because a comparison with the null VST columns
     * is never true.
     */
    public static final String SelectVitalSignReadingHistory = 
    		"SELECT " + 
					"VSRH.[ROWID] AS ROWID" + 
					", VSRH.[epiid] AS epiid" +
					", VSRH.[reading] AS reading" +
					", VSRH.[timeofreading] AS timeofreading" +
					", VSRH.[vitalsigncode] AS vitalsigncode" +
					", VSRH.[typeid]" +
					",VSRH.[alertid]" +
					", VSRH.[patientid]" +
					",VSRH.[visitdate]" +
					", VSRH.[subreading]" +
					", VSRH.[instrumentmax]" +
					" FROM VitalSignReadingHistory" +
					" as VSRH" +					
					" LEFT JOIN VitalSignTypes as VST on VSRH.[typeid]" + 
					" = VST.[VitalSignTypeId]" + 
					" JOIN Demographics" + 
					" as D on VSRH.[epiid] = D.[epiid]" +
					" JOIN ServiceLines as SL on D.[serviceline]" + 
					" = SL.[id] ";
    
    /**
     * Appended as a LIMIT clause only by loadVitalsByEpiidAndVitalTypeId, so the other loaders
     * return every matching row.
     */
    private int HistoryRowLimit = 100;
    
    /**
     * Reads the current row by column name and passes the values to the constructor in its
     * parameter order. The object is marked UNCHANGED because it has just been read from the
     * database.
     */
    public static VitalSignReadingHistory fillFromCursor(final IQueryResult reader)
    {
    	VitalSignReadingHistory vital =  new VitalSignReadingHistory(
    			reader.getIntAt("ROWID"), 
                reader.getIntAt("epiid"),
                reader.getDoubleAt("reading"),
                reader.getDateTimeAt("timeofreading"),
                reader.getStringAt("vitalsigncode"),
                reader.getIntAt("typeid"),
                reader.getIntAt("alertid"),                
                reader.getIntAt("patientid"),
                reader.getDateTimeAt("visitdate"),
                reader.getStringAt("subreading"),
                reader.getCharAt("instrumentmax"));
    	
    	vital.setLWState(LWBase.LWStates.UNCHANGED);
    	return vital;
    }
       
    public static List<VitalSignReadingHistory> fillListFromCursor(final IQueryResult reader)
	    	{
	    		// The row count only sizes the list. Rows are read until moveNext returns false,
	    		// and the reader is closed afterwards, so callers must not use it again.
	    		List<VitalSignReadingHistory> vitals = new ArrayList<VitalSignReadingHistory>(reader.getRowCount());
	    		while (reader.moveNext()) vitals.add(fillFromCursor(reader));
	    		reader.close();
	    		return vitals;
	    	}
    	
    public List<VitalSignReadingHistory> loadByVitalSignReadingHistoryEpiid(int epiid)
    {
    	  // Sorting on timeofreading/60000 descending puts the newest readings first in buckets.
    	  // With integer values, 120000 and 179999 share bucket 2 and are then ordered by the
    	  // type's DisplayOrder, or by 1 when DisplayOrder is null.
    	  IQuery query = _db.createQuery(SelectVitalSignReadingHistory +  
  							" where VSRH.epiid" + 
  							" = @epiid and SL.type = VST.ServiceLineType" +
  							" ORDER BY VSRH.[timeofreading]/60000 DESC" +
  							",coalesce(VST.[DisplayOrder],1)");
          query.addParameter("@epiid", epiid);
          return fillListFromCursor(_db.execQuery(query));
    }
    
    /*
     * Load by EpiId and date 
     */
    public List<VitalSignReadingHistory> loadVitalsByEpiidAndDate(int epiid, final HDateTime date)
    {
    	HDateTime mindate = date.setTimePartZero();
    	// end of the selected day
    	HDateTime maxdate = mindate.add(5,1);
		// The range is half-open, so a reading stamped exactly at maxdate counts for the next day
		// and not for this one.
		IQuery query = _db.createQuery(SelectVitalSignReadingHistory + 
                        " WHERE " + "VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
                        " AND VSRH.[timeofreading] >= @mindate" +
                        " AND VSRH.[timeofreading] < @maxdate " +
                        " ORDER BY VSRH.[timeofreading]/60000 DESC" +
                        ",coalesce(VST.[DisplayOrder],1)");
        query.addParameter("@epiid", epiid);
        query.addParameter("@mindate", mindate);
        query.addParameter("@maxdate", maxdate);
        return fillListFromCursor(_db.execQuery(query));
    }
    
    
    public List<VitalSignReadingHistory> loadVitalsByEpiidAndVitalType(int epiid, final String vitalSignCode)
    {
    	// The combined label is not a stored code. It is expanded into both the systolic and the
    	// diastolic codes, so both kinds come back in one time-ordered list.
    	if (vitalSignCode.equals("Systolic/Diastolic Blood Pressure"))
    	{
    		IQuery query = _db.createQuery(SelectVitalSignReadingHistory + 
    				" WHERE " + "VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
    				" AND ((VSRH.[vitalsigncode] = 'Systolic Blood Pressure') OR " +    				
                	"(VSRH.[vitalsigncode] = 'Diastolic Blood Pressure')) ORDER BY VSRH.[timeofreading]/60000 DESC" +
    				",coalesce(VST.[DisplayOrder],1)");
    		query.addParameter("@epiid", epiid);
            return fillListFromCursor(_db.execQuery(query));
    	} 
    	else 
    	{
    		IQuery query = _db.createQuery(SelectVitalSignReadingHistory + 
    				" WHERE " + "VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
    				 " AND " + "(VSRH.[vitalsigncode] = @vitalsigncode)" + " ORDER BY VSRH.[timeofreading]/60000 DESC" +
    				 ",coalesce(VST.[DisplayOrder],1)");
    				 
    		query.addParameter("@epiid", epiid);
    		query.addParameter("@vitalsigncode", vitalSignCode);
    		return fillListFromCursor(_db.execQuery(query));
     	}
     }
    
    public List<VitalSignReadingHistory> loadVitalsByEpiidAndVitalTypeId(int epiid, int typecodeid)
    {
    		// Filters on the joined VitalSignTypes id rather than on VSRH.typeid. The LIMIT
    		// applies after the ordering, so at most HistoryRowLimit (100) of the newest readings
    		// are returned.
    		String str = SelectVitalSignReadingHistory + 
    				" WHERE " + "VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
    				 " AND " + "VST.[VitalSignTypeId] = @typecodeid" +
    				 " "+" ORDER BY VSRH.[timeofreading]/60000 DESC" +
    				 ",coalesce(VST.[DisplayOrder],1)"+" LIMIT "+HistoryRowLimit;
    				 
    		IQuery query = _db.createQuery(str);
    		query.addParameter("@epiid", epiid);
    		query.addParameter("@typecodeid", typecodeid);
     		
    		return fillListFromCursor(_db.execQuery(query));
     	}

    
    public Map<String, HInteger> loadTypes(final int epiid)
    {
    	Map<String, HInteger> returnDict = new LinkedHashMap<String, HInteger>();
    	// One row per vital code with its reading count, in display order. The map keeps that
    	// order for callers.
    	IQuery query = _db.createQuery("SELECT VSRH.[vitalsigncode], COUNT(*)" +
    			" FROM VitalSignReadingHistory as VSRH" +
				" left join VitalSignTypes as VST on VSRH.[typeid]" + 
				" = VST.[VitalSignTypeId]" + 
    			" join Demographics as D on VSRH.[epiid] = D.[epiid]" +
    			" JOIN ServiceLines as SL on D.[serviceline] = SL.[id]" +
    			" WHERE VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
    			" GROUP BY VSRH.[vitalsigncode] ORDER BY coalesce(VST.[DisplayOrder],1)");
		query.addParameter("@epiid", epiid);
		IQueryResult result = _db.execQuery(query);
		while (result.moveNext())
		{
			HInteger val = returnDict.get(result.getStringAt(0));
			// The systolic row stands for the combined blood-pressure entry, with its count
			// doubled, and the diastolic row is skipped. For example, 3 systolic readings give a
			// combined count of 6, whatever the diastolic count is.
			if (val == null) 
			{
				//add Systolic/Diastolic to the list
				if(result.getStringAt(0).equals("Systolic Blood Pressure"))
					returnDict.put("Systolic/Diastolic Blood Pressure", new HInteger(result.getIntAt(1) * 2));
				else if (!result.getStringAt(0).equals("Diastolic Blood Pressure"))
					returnDict.put(result.getStringAt(0), new HInteger(result.getIntAt(1)));
				
			}
		}
		
		result.close();
		return returnDict;
    }

    public Map<HDateTime, HInteger> loadEnteredDates(final int epiid)
    {
    	// Insertion order follows the query's newest-first ordering, so days come out newest
    	// first.
    	Map<HDateTime, HInteger> returnDict = new LinkedHashMap<HDateTime, HInteger>();
		IQuery query = _db.createQuery("SELECT VSRH.[timeofreading]" +
				" FROM VitalSignReadingHistory as VSRH" +
				" left join VitalSignTypes as VST on VSRH.[typeid]" + 
				" = VST.[VitalSignTypeId]" + 
    			" join Demographics as D on VSRH.[epiid] = D.[epiid]" +
    			" JOIN ServiceLines as SL on D.[serviceline] = SL.[id]" +
    			" WHERE VSRH.epiid = @epiid and SL.type = VST.ServiceLineType" +
    			" ORDER BY VSRH.[timeofreading]/60000 DESC" +
				",coalesce(VST.[DisplayOrder],1)");
		query.addParameter("@epiid", epiid);
		IQueryResult result = _db.execQuery(query);		
		while (result.moveNext())
		{
			// Truncating to midnight lets readings from the same day share one key. The first
			// reading on a day starts its count at 1, and each later reading on that day
			// increments it.
			HDateTime timeofreading = result.getDateTimeAt(0).setTimePartZero();
			HInteger val = returnDict.get(timeofreading);
			if (val == null)
				returnDict.put(timeofreading, new HInteger(1));
			else
				val.value++;
			
		}
		
		result.close();

		return returnDict;
    }

    
}
