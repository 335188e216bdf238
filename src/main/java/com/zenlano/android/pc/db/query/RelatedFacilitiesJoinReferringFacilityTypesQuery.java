/*
 * Reads and writes RelatedFacilities rows, each loaded together with its referring facility type
 * through an inner join on facilityrftid. Loading maps each joined row into one combined object
 * marked UNCHANGED. saveLW goes the other way and chooses insert, update or delete from the
 * object's LW state, writing only RelatedFacilities columns. The ReferringFacilityTypes fields are
 * read-only here, since no statement writes them. saveLWList saves a whole list and then drops the
 * deleted entries from it, so the list matches what is stored.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.RelatedFacilitiesJoinReferringFacilityTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The following implements an SQL Query for the backing database tables: RelatedFacilities joined with ReferringFacilityTypes
 */
public final class RelatedFacilitiesJoinReferringFacilityTypesQuery extends BaseQuery 
{
	private static final String InsertRelatedFacilitiesJoinReferringFacilityTypes = 
			"INSERT INTO RelatedFacilities (city,contactname,csvid,epiid,facilityname,facilityrftid,faid,fax,id,phonenumber,state,street,transtype,visitstatus,zip) VALUES (@city,@contactname,@csvid,@epiid,@facilityname,@facilityrftid,@faid,@fax,@RF_id,@phonenumber,@state,@street,@transtype,@visitstatus,@zip)";
	private static final String UpdateRelatedFacilitiesJoinReferringFacilityTypes =
			"UPDATE RelatedFacilities SET city=@city,contactname=@contactname,csvid=@csvid,epiid=@epiid,facilityname=@facilityname,facilityrftid=@facilityrftid,faid=@faid,fax=@fax,id=@RF_id,phonenumber=@phonenumber,state=@state,street=@street,transtype=@transtype,visitstatus=@visitstatus,zip=@zip WHERE ROWID=@RF_ROWID";
	/**
	 * Both tables have ROWID and id columns, so these get the aliases RFROWID/RFTROWID and
	 * RFid/RFTid, while the other columns are read by bare name. Because the join is inner, a
	 * facility whose facilityrftid has no matching type row is not returned.
	 */
	private static final String SelectRelatedFacilitiesJoinReferringFacilityTypes =
		"SELECT RF.ROWID RFROWID," +
			"city," +
			"contactname," +
			"csvid," +
			"epiid," +
			"facilityname," +
			"facilityrftid," +
			"faid," +
			"fax," +
			"RF.id RFid," +
			"phonenumber," +
			"state," +
			"street," +
			"transtype," +
			"visitstatus," +
			"zip," +
			
			"RFT.ROWID RFTROWID," +
			"active," +
			"description," +
			"RFT.id RFTid " +
		"FROM RelatedFacilities RF inner join ReferringFacilityTypes RFT on RFT.ID =  facilityrftid";

	public RelatedFacilitiesJoinReferringFacilityTypesQuery(IDatabase db)
	{
		super(db);
	}
	
	public static RelatedFacilitiesJoinReferringFacilityTypes fillFromCursor(IQueryResult reader)
	{
		// Both ROWIDs are read as long and the other ids as int, in the constructor's order: the
		// facility fields first, then the four type fields.
		RelatedFacilitiesJoinReferringFacilityTypes result = new RelatedFacilitiesJoinReferringFacilityTypes(
		    reader.getLongAt("RFROWID"),                                      //RF.ROWID 	
				
		    reader.getStringAt("city"),                                       //city 		
				
		    reader.getStringAt("contactname"),                                //contactname 		
				
		    reader.getIntAt("csvid"),                                         //csvid 		
				
		    reader.getIntAt("epiid"),                                         //epiid 		
				
		    reader.getStringAt("facilityname"),                               //facilityname 		
				
		    reader.getIntAt("facilityrftid"),                                 //facilityrftid 		
				
		    reader.getIntAt("faid"),                                          //faid 		
				
		    reader.getStringAt("fax"),                                        //fax 		
				
		    reader.getIntAt("RFid"),                                          //RF.id 		
				
		    reader.getStringAt("phonenumber"),                                //phonenumber 		
				
		    reader.getStringAt("state"),                                      //state 		
				
		    reader.getStringAt("street"),                                     //street 		
				
		    reader.getCharAt("transtype"),                                    //transtype 		
				
		    reader.getCharAt("visitstatus"),                                  //visitstatus 		
				
		    reader.getStringAt("zip"),                                        //zip 		
				
		    reader.getLongAt("RFTROWID"),                                     //RFT.ROWID 	
				
		    reader.getCharAt("active"),                                       //active 		
				
		    reader.getStringAt("description"),                                //description 		
				
		    reader.getIntAt("RFTid"));                                        //RFT.id 		
		
		result.setLWState(LWBase.LWStates.UNCHANGED);
		return result;
	}
	
	
	protected static List<RelatedFacilitiesJoinReferringFacilityTypes> fillListFromCursor(IQueryResult reader)
	{
		List<RelatedFacilitiesJoinReferringFacilityTypes> result = new ArrayList<RelatedFacilitiesJoinReferringFacilityTypes>(reader.getRowCount());
		
		while(reader.moveNext())
		{
			result.add(fillFromCursor(reader));
		}
		
		reader.close();
		return result;
	}
	

	private static HashMap<String, Object> getSchemaFieldsFromLW(RelatedFacilitiesJoinReferringFacilityTypes lwData)
	{
		HashMap<String, Object> fields = new HashMap<String,Object>();                                                                                                       	
	    fields.put("@city", lwData.getCity());                                                                          // city                                                  
	    fields.put("@contactname", lwData.getContactname());                                                            // contactname                                           
	    fields.put("@csvid", lwData.getCsvid());                                                                        // csvid                                                 
	    fields.put("@epiid", lwData.getEpiid());                                                                        // epiid                                                 
	    fields.put("@facilityname", lwData.getFacilityname());                                                          // facilityname                                          
	    fields.put("@facilityrftid", lwData.getFacilityrftid());                                                        // facilityrftid                                         
	    fields.put("@faid", lwData.getFaid());                                                                          // faid                                                  
	    fields.put("@fax", lwData.getFax());                                                                            // fax                                                   
	    fields.put("@RF_id", lwData.getRF_id());                                                                        // RF.id                                                 
	    fields.put("@phonenumber", lwData.getPhonenumber());                                                            // phonenumber                                           
	    fields.put("@state", lwData.getState());                                                                        // state                                                 
	    fields.put("@street", lwData.getStreet());                                                                      // street                                                
	    fields.put("@transtype", lwData.getTranstype());                                                                // transtype                                             
	    fields.put("@visitstatus", lwData.getVisitstatus());                                                            // visitstatus                                           
	    fields.put("@zip", lwData.getZip());                                                                            // zip                                                   

	    return fields;
	}
	
	public static void saveLW(IDatabase db, RelatedFacilitiesJoinReferringFacilityTypes lwData)
	{
		HashMap<String,Object> fields;
		
		switch(lwData.getLWState())
		{
			case NEW:
			{				
				fields = getSchemaFieldsFromLW(lwData);		
				// The row id returned by insertRow is stored on the object, so later CHANGED or
				// DELETED saves address this row.
				lwData.setRF_ROWID(insertRow(db, InsertRelatedFacilitiesJoinReferringFacilityTypes, fields));
				break;
			}
			case CHANGED:
			{
				fields = getSchemaFieldsFromLW(lwData);
				// Only the update needs the row id, to pick the row in its WHERE clause.
				fields.put("@RF_ROWID", lwData.getRF_ROWID());
				updateRow(db, UpdateRelatedFacilitiesJoinReferringFacilityTypes, fields);
				break;
			}
			case DELETED:
			{
				// Only the RelatedFacilities row is deleted; the joined ReferringFacilityTypes row
				// is untouched.
				deleteRow(db,lwData.getRF_ROWID(),"RelatedFacilities");
				break;
			}
			case UNCHANGED:
				break;
			default:
				break;
		}	
		// The state is reset after every branch, deletes included, so saving the same object again
		// writes nothing until its state changes.
		lwData.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db,List<RelatedFacilitiesJoinReferringFacilityTypes> lwDataList)
	{
		// Deleted entries are collected during the loop and removed after it, because removing
		// from lwDataList inside a for-each over it throws ConcurrentModificationException.
		List<RelatedFacilitiesJoinReferringFacilityTypes> toRemoveList = new ArrayList<RelatedFacilitiesJoinReferringFacilityTypes>();
		for(RelatedFacilitiesJoinReferringFacilityTypes lwData: lwDataList)
		{
			// The state is checked before saveLW, because saveLW resets it to UNCHANGED.
			if (lwData.getLWState() == LWBase.LWStates.DELETED)
				toRemoveList.add(lwData);
			saveLW(db,lwData);				
		}
		
		for (RelatedFacilitiesJoinReferringFacilityTypes clearData : toRemoveList) {
            // remove(Object) uses equals and removes only the first matching entry.
            lwDataList.remove(clearData);
        }
	}
	

	public List<RelatedFacilitiesJoinReferringFacilityTypes> loadByRelatedFacilitiesJoinReferringFacilityTypesEpiid(int epiid)
	{
		List<RelatedFacilitiesJoinReferringFacilityTypes> result = null;
		
		IQuery qry = _db.createQuery(SelectRelatedFacilitiesJoinReferringFacilityTypes +
				" WHERE " +
                "epiid=@epiid AND transtype <> 'D'");

		qry.addParameter("@epiid", epiid);

		IQueryResult reader = _db.execQuery(qry);
		
		// The reader is closed inside fillListFromCursor.
		result = fillListFromCursor(reader);
		return result;
	}

	public List<RelatedFacilitiesJoinReferringFacilityTypes> loadByRelatedFacilitiesJoinReferringFacilityTypesCsvid(int csvid)
	{
		List<RelatedFacilitiesJoinReferringFacilityTypes> result = null;

		IQuery qry = _db.createQuery(SelectRelatedFacilitiesJoinReferringFacilityTypes +
				" WHERE " +
				"csvid=@csvid");

		qry.addParameter("@csvid", csvid);

		IQueryResult reader = _db.execQuery(qry);

		// Mapping and closing the reader both happen in fillListFromCursor.
		result = fillListFromCursor(reader);
		return result;
	}
	
}
