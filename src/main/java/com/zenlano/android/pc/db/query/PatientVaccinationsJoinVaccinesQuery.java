/*
 * Loads patient vaccinations together with their vaccine and vaccine type, and writes only the
 * vaccination part back. The SELECT joins PatientVaccinations to Vaccines and VaccineTypes and
 * gives columns that share a name across those tables PV, V or VT prefixed aliases, which
 * fillFromCursor reads. saveLW and saveLWList change only PatientVaccinations rows, through the
 * PV_ fields, and leave Vaccines and VaccineTypes as they are. These save methods are instance
 * methods that use this query object's database.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientVaccinationsJoinVaccines;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientVaccinationsJoinVaccinesQuery extends BaseQuery
{
	/**
	 * The inner joins leave out vaccinations whose vacid has no Vaccines row, and vaccines whose
	 * vactid has no VaccineTypes row. ROWID, vacid, vactid and active appear in more than one
	 * table, so each gets a prefixed alias.
	 */
	public static final String SelectPatientVaccinationsJoinVaccines = "SELECT PV.ROWID AS PVROWID,comments AS comments,csvid AS csvid,dateAdministered AS dateAdministered,dateEntered AS dateEntered,enteredBy AS enteredBy,epiid AS epiid,processid AS processid,transtype AS transtype,uniqueid AS uniqueid,PV.vacid AS PVvacid,vacsid AS vacsid,visitstatus AS visitstatus,V.ROWID AS VROWID,V.active AS Vactive,vacdesc AS vacdesc,V.vacid AS Vvacid,V.vactid AS Vvactid,VT.ROWID AS VTROWID,VT.active AS VTactive,vactdesc AS vactdesc,VT.vactid AS VTvactid FROM PatientVaccinations as PV  inner join Vaccines as V on  PV.[vacid] = V.[vacid] inner join VaccineTypes as VT on  V.[vactid] = VT.[vactid]";
	public static final String InsertPatientVaccinationsJoinVaccines = 
 " INSERT INTO PatientVaccinations ( comments,csvid,dateAdministered,dateEntered,enteredBy,epiid,processid,transtype,uniqueid,vacid,vacsid,visitstatus) VALUES (@comments,@csvid,@dateAdministered,@dateEntered,@enteredBy,@epiid,@processid,@transtype,@uniqueid,@PV_vacid,@vacsid,@visitstatus)";
	public static final String UpdatePatientVaccinationsJoinVaccines = 
 " UPDATE PatientVaccinations SET comments = @comments,csvid = @csvid,dateAdministered = @dateAdministered,dateEntered = @dateEntered,enteredBy = @enteredBy,epiid = @epiid,processid = @processid,transtype = @transtype,uniqueid = @uniqueid,vacid = @PV_vacid,vacsid = @vacsid,visitstatus = @visitstatus WHERE ROWID = @PV_ROWID";

    public PatientVaccinationsJoinVaccinesQuery(IDatabase db)
    {
        super(db);
    }

	/**
	 * Reads the current row without moving the cursor, so the caller must already have called
	 * moveNext. The item is marked UNCHANGED so that a save without edits writes nothing.
	 */
	public static PatientVaccinationsJoinVaccines fillFromCursor(IQueryResult cursor)
	{
		PatientVaccinationsJoinVaccines lwitem = new PatientVaccinationsJoinVaccines(
				(int) cursor.getIntAt("PVROWID"),
				cursor.getStringAt("comments"),
				(int) cursor.getIntAt("csvid"),
				cursor.getDateTimeAt("dateAdministered"),
				cursor.getDateTimeAt("dateEntered"),
				cursor.getStringAt("enteredBy"),
				(int) cursor.getIntAt("epiid"),
				cursor.getIntAt("processid"),
				(char) cursor.getCharAt("transtype"),
				(int) cursor.getIntAt("uniqueid"),
				(int) cursor.getIntAt("PVvacid"),
				(int) cursor.getIntAt("vacsid"),
				cursor.getCharAt("visitstatus"),
				(int) cursor.getIntAt("VROWID"),
				(char) cursor.getCharAt("Vactive"),
				cursor.getStringAt("vacdesc"),
				(int) cursor.getIntAt("Vvacid"),
				(int) cursor.getIntAt("Vvactid"),
				(int) cursor.getIntAt("VTROWID"),
				(char) cursor.getCharAt("VTactive"),
				cursor.getStringAt("vactdesc"),
				(int) cursor.getIntAt("VTvactid")
	    );
		lwitem.setLWState(LWBase.LWStates.UNCHANGED);
		return lwitem;
	}
	/**
	 * Reads every remaining row, always closes the cursor, and returns an empty list when there
	 * are no rows.
	 */
	public static List<PatientVaccinationsJoinVaccines> fillListFromCursor(IQueryResult cursor)
	{
		List<PatientVaccinationsJoinVaccines> items = new ArrayList<PatientVaccinationsJoinVaccines>(cursor.getRowCount());
		while (cursor.moveNext())
		{
			items.add(fillFromCursor(cursor));
		}
		cursor.close();
		return items;
	}
	/**
	 * Inserts, updates or deletes by LW state, like the treatment-code saver, but the delete
	 * targets only the PatientVaccinations row at PV_ROWID. The state is always reset to UNCHANGED
	 * at the end.
	 */
	public void saveLW(PatientVaccinationsJoinVaccines lwitem)
	{
		BaseQuery baseQ = new BaseQuery(_db);
		switch (lwitem.getLWState())
		{
			case NEW:
				HashMap<String,Object> paramsInsert = new HashMap<String,Object>();
				paramsInsert.put("@comments", lwitem.getcomments());
				paramsInsert.put("@csvid", lwitem.getcsvid());
				paramsInsert.put("@dateAdministered", lwitem.getdateAdministered());
				paramsInsert.put("@dateEntered", lwitem.getdateEntered());
				paramsInsert.put("@enteredBy", lwitem.getenteredBy());
				paramsInsert.put("@epiid", lwitem.getepiid());
				paramsInsert.put("@processid", lwitem.getprocessid());
				paramsInsert.put("@transtype", lwitem.gettranstype());
				paramsInsert.put("@uniqueid", lwitem.getuniqueid());
				paramsInsert.put("@PV_vacid", lwitem.getPV_vacid());
				paramsInsert.put("@vacsid", lwitem.getvacsid());
				paramsInsert.put("@visitstatus", lwitem.getvisitstatus());
				// The generated id is stored as PV_ROWID so that later updates and deletes of this
				// object hit the new row.
				lwitem.setPV_ROWID((int) baseQ.insertRow(InsertPatientVaccinationsJoinVaccines, paramsInsert));
				break;
				
			case CHANGED:
				HashMap<String,Object> paramsUpdate = new HashMap<String,Object>();
				paramsUpdate.put("@PV_ROWID", lwitem.getPV_ROWID());
				paramsUpdate.put("@comments", lwitem.getcomments());
				paramsUpdate.put("@csvid", lwitem.getcsvid());
				paramsUpdate.put("@dateAdministered", lwitem.getdateAdministered());
				paramsUpdate.put("@dateEntered", lwitem.getdateEntered());
				paramsUpdate.put("@enteredBy", lwitem.getenteredBy());
				paramsUpdate.put("@epiid", lwitem.getepiid());
				paramsUpdate.put("@processid", lwitem.getprocessid());
				paramsUpdate.put("@transtype", lwitem.gettranstype());
				paramsUpdate.put("@uniqueid", lwitem.getuniqueid());
				paramsUpdate.put("@PV_vacid", lwitem.getPV_vacid());
				paramsUpdate.put("@vacsid", lwitem.getvacsid());
				paramsUpdate.put("@visitstatus", lwitem.getvisitstatus());
				baseQ.updateRow(UpdatePatientVaccinationsJoinVaccines, paramsUpdate);
				break;
			case DELETED:
				baseQ.deleteRow(lwitem.getPV_ROWID(), "PatientVaccinations");
				break;
			case UNCHANGED:
			default:
				break;
		}
		lwitem.setLWState(LWBase.LWStates.UNCHANGED);
	}
	/**
	 * Deleted items are remembered before saving because saveLW clears their DELETED state. They
	 * are removed after the loop so the list is not changed while it is being iterated.
	 */
	public void saveLWList(List<PatientVaccinationsJoinVaccines> lwlist)
	{
		List<PatientVaccinationsJoinVaccines> deleted = new ArrayList<PatientVaccinationsJoinVaccines>();
		for (PatientVaccinationsJoinVaccines lwitem : lwlist)
		{
			if (lwitem.getLWState() == LWBase.LWStates.DELETED)
				deleted.add(lwitem);
			saveLW(lwitem);
		}
		for (int i = 0; i < deleted.size(); i ++)
    		lwlist.remove(deleted.get(i));		
	}

	/**
	 * Returns every joined row for the episode, with no filter on transtype.
	 */
	public List<PatientVaccinationsJoinVaccines> loadByPatientVaccinationsJoinVaccinesEpiid(int patientVaccinationsJoinVaccinesEpiid)
	{
		IQuery query = _db.createQuery(SelectPatientVaccinationsJoinVaccines + " where epiid = @epiid");
		query.addParameter("@epiid", Integer.valueOf(patientVaccinationsJoinVaccinesEpiid));
		return PatientVaccinationsJoinVaccinesQuery.fillListFromCursor(_db.execQuery(query));
	}

    /**
     * Keeps rows whose transtype differs from the given one. Under SQL comparison rules, rows
     * whose transtype is NULL are excluded too, because NULL <> x is never true.
     */
    public List<PatientVaccinationsJoinVaccines> loadByEpiidAndTranstype(int epiid, char transtype)
    {
        final String query = SelectPatientVaccinationsJoinVaccines + " WHERE epiid = @epiid AND transtype <> @transtype";
        IQuery sql = _db.createQuery(query);
        sql.addParameter("@epiid", epiid);
        sql.addParameter("@transtype", transtype);
        return PatientVaccinationsJoinVaccinesQuery.fillListFromCursor(_db.execQuery(sql));
    }
}
