/*
 * Maps rows of the Complaint table, joined to AGENTS for the identifying worker's name, to
 * Complaint objects and writes them back. The load methods add a WHERE clause to SelectComplaint
 * and run it. fillListFromCursor then builds each object through fillFromCursor and closes the
 * result. Loaded objects are marked UNCHANGED. saveLW inserts, updates or deletes one object
 * according to its LW state and resets it to UNCHANGED, and saveLWList does this over a list. The
 * aliases in SelectComplaint must stay in step with the names read in fillFromCursor.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.Complaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ComplaintQuery extends BaseQuery {
	public ComplaintQuery(IDatabase db) { super(db); }
	
	public static Complaint fillFromCursor(IQueryResult resultSet)
	{
		// The three agent columns come from the LEFT JOIN in SelectComplaint, so they are null
		// when IdentifyingWorkerID matches no AGENTS row.
		String name = Utilities.getFormattedWorkerName(resultSet.getStringAt("AgentFirstName"), // col 18
				 									   resultSet.getStringAt("AgentLastName"), // col 19
				 									   resultSet.getStringAt("AgentSignatureTitle")); // col 20
		
		// Values are read by their alias in SelectComplaint, not by position, so the col numbers
		// are only a guide. Renaming an alias there needs the same change here.
		Complaint row = new Complaint(resultSet.getIntAt("ROWID"),  // col 0
		   						    	 resultSet.getStringAt("Complaint"),  // col 1
		   						    	 resultSet.getStringAt("Complaintant"),  // col 2
		   						    	 resultSet.getIntAt("ComplaintantTypeID"),  // col 3
		   						    	 resultSet.getIntAt("ComplaintID"),  // col 4
		   						    	 resultSet.getIntAt("csvid"),  // col 5
		   						    	 resultSet.getIntAt("epiid"),  // col 6
		   						    	 resultSet.getStringAt("IntervRes"),  // col 7
		   						    	 resultSet.getStringAt("IntervResCodes"),  // col 8
		   						    	 resultSet.getStringAt("Prevention"),  // col 9
		   						    	 resultSet.getStringAt("PreventionCodes"),  // col 10
		   						    	 resultSet.getCharAt("VisitStatus"),  // col 11
		   						    	 resultSet.getIntAt("SourceID"),  // col 12
		   						    	 resultSet.getDateTimeAt("DateEntered"),  // col 13
		   						    	 resultSet.getIntAt("EncounterID"),  // col 14
		   						    	 resultSet.getCharAt("TransType"),  // col 15
										 resultSet.getIntAt("PatientID"),  // col 16
		   						    	 resultSet.getIntAt("IdentifyingWorkerID"),  // col 17
		   						    	 name
		   						    	 );
		// A row that was just read matches the database, so saveLW makes no database call for it
		// until a caller changes its state.
		row.setLWState(LWBase.LWStates.UNCHANGED);
		return row;

	}
	
	public static List<Complaint> fillListFromCursor(IQueryResult resultSet)
	{
		// The list is presized from getRowCount. moveNext comes before each read, so an empty
		// result gives an empty list.
		List<Complaint> _list = new ArrayList<Complaint>(resultSet.getRowCount());
		while(resultSet.moveNext())
		{
			_list.add(fillFromCursor(resultSet));
		}
		// The result set is closed here, so callers must not use it after this returns.
		resultSet.close();
		return _list;
	}
	
	public List<Complaint> loadByCsvid(int csvid)
	{
		// This leaves out rows whose TransType equals the Unchanged code.
		// loadHistoricalByPatientID uses the opposite test and keeps only those rows.
		IQuery query = this._db.createQuery(SelectComplaint + " WHERE csvid = @csvid AND TransType <> @TransType");
		query.addParameter("@csvid", csvid);
		query.addParameter("@TransType", TransactionType.Unchanged.Code);
		IQueryResult resultSet = this._db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public List<Complaint> loadByEpiid(int epiid)
	{
		IQuery query = this._db.createQuery(SelectComplaint + " WHERE epiid = @epiid AND TransType <> @TransType");
		query.addParameter("@epiid", epiid);
		query.addParameter("@TransType", TransactionType.Unchanged.Code);
		IQueryResult resultSet = this._db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	/**
	 * Static, and it takes the database as an argument, while the csvid and epiid loaders use the
	 * inherited _db.
	 */
	public static List<Complaint> loadHistoricalByPatientID(IDatabase db, int patientID)
	{
		IQuery query = db.createQuery(SelectComplaint + " WHERE patientID = @patientID AND TransType = @TransType");
		query.addParameter("@patientID", patientID);
		query.addParameter("@TransType", TransactionType.Unchanged.Code);
		IQueryResult resultSet = db.execQuery(query);
		return fillListFromCursor(resultSet);
	}
	
	public static void saveLW(IDatabase db, Complaint bo)
	{
		BaseQuery baseQuery = new BaseQuery(db);
		HashMap<String,Object> paramsList;

		switch (bo.getLWState()) {

		// The insert writes fifteen columns but not ROWID. The value insertRow returns, cast to
		// int, becomes the object's ROWID so that a later CHANGED or DELETED save can find the
		// row. PatientID and IdentifyingWorkerID are not in this insert.
		case NEW:

			paramsList = new HashMap<String,Object>();
			paramsList.put("@Complaint", bo.getComplaint());
			paramsList.put("@Complaintant", bo.getComplaintant());
			paramsList.put("@ComplaintantTypeID", bo.getComplaintantTypeID());
			paramsList.put("@ComplaintID", bo.getComplaintID());
			paramsList.put("@csvid", bo.getcsvid());
			paramsList.put("@epiid", bo.getEpiid());
			paramsList.put("@IntervRes", bo.getIntervRes());
			paramsList.put("@IntervResCodes", bo.getIntervResCodes());
			paramsList.put("@Prevention", bo.getPrevention());
			paramsList.put("@PreventionCodes", bo.getPreventionCodes());
			paramsList.put("@VisitStatus", bo.getVisitStatus());
			paramsList.put("@SourceID", bo.getSourceID());
			paramsList.put("@DateEntered", bo.getDateEntered());
			paramsList.put("@EncounterID", bo.getEncounterID());
			paramsList.put("@TransType", bo.getTransType());

			bo.setROWID((int)baseQuery.insertRow(InsertComplaint, paramsList));
			break;

		// Only the thirteen columns named in UpdateComplaint are written for the row with this
		// ROWID. EncounterID, TransType, PatientID and IdentifyingWorkerID keep their stored
		// values, and adding them to paramsList alone would not change that.
		case CHANGED:

			paramsList = new HashMap<String,Object>();
			paramsList.put("@ROWID", bo.getROWID());
			paramsList.put("@Complaint", bo.getComplaint());
			paramsList.put("@Complaintant", bo.getComplaintant());
			paramsList.put("@ComplaintantTypeID", bo.getComplaintantTypeID());
			paramsList.put("@ComplaintID", bo.getComplaintID());
			paramsList.put("@csvid", bo.getcsvid());
			paramsList.put("@epiid", bo.getEpiid());
			paramsList.put("@IntervRes", bo.getIntervRes());
			paramsList.put("@IntervResCodes", bo.getIntervResCodes());
			paramsList.put("@Prevention", bo.getPrevention());
			paramsList.put("@PreventionCodes", bo.getPreventionCodes());
			paramsList.put("@VisitStatus", bo.getVisitStatus());
			paramsList.put("@SourceID", bo.getSourceID());
			paramsList.put("@DateEntered", bo.getDateEntered());

			baseQuery.updateRow(UpdateComplaint, paramsList);
			break;

        // Any other state, such as UNCHANGED, falls to default and makes no database call.
        case DELETED:
            baseQuery.deleteRow(bo.getROWID(), "Complaint");
            break;
        default:
            break;
		}
		// This is reached for every state, so even a deleted object ends as UNCHANGED, and saving
		// it again does nothing.
		bo.setLWState(LWBase.LWStates.UNCHANGED);
	}
	
	public static void saveLWList(IDatabase db, List<Complaint> boList)
	{
		// deleted items are dropped from the list once saved
		List<Complaint> toRemove = new ArrayList<Complaint>();
		// The DELETED check must run before saveLW, because saveLW resets the state to UNCHANGED.
		// Removal waits until after this loop, since removing from boList while its for-each
		// iterator runs fails on standard lists such as ArrayList.
		for (Complaint item : boList)
		{
			if (item.getLWState() == LWBase.LWStates.DELETED)
				toRemove.add(item);
			saveLW(db, item);
		}
		for (int i = 0; i < toRemove.size(); i++)
			boList.remove(toRemove.get(i));
	}
	
	/**
	 * Matches any row with this EncounterID, whatever its TransType. hasRows only reports whether
	 * a row exists, and the result is closed before returning.
	 */
	public boolean doesComplaintExistByEncounterID(int encounterID)
	{
		IQuery query = this._db.createQuery(SelectComplaint + " WHERE encounterid = @encounterid");
		query.addParameter("@encounterid", encounterID);
		IQueryResult resultSet = this._db.execSingleResult(query);
		boolean exist = resultSet.hasRows();
		resultSet.close();
		return exist;
	}
	
	/**
	 * The aliases here are the names fillFromCursor reads. The load methods append clauses that
	 * start with " WHERE", and these follow the join condition.
	 */
	public final static String SelectComplaint = "SELECT C.ROWID AS ROWID," + // col 0
										     	"C.Complaint AS Complaint," + // col 1
										     	"C.Complaintant AS Complaintant," + // col 2
										     	"C.ComplaintantTypeID AS ComplaintantTypeID," + // col 3
										     	"C.ComplaintID AS ComplaintID," + // col 4
										     	"C.csvid AS csvid," + // col 5
										     	"C.epiid AS epiid," + // col 6
										     	"C.IntervRes AS IntervRes," + // col 7
										     	"C.IntervResCodes AS IntervResCodes," + // col 8
										     	"C.Prevention AS Prevention," + // col 9
										     	"C.PreventionCodes AS PreventionCodes," + // col 10
										     	"C.VisitStatus AS VisitStatus," + // col 11
										     	"C.SourceID AS SourceID," + // col 12
										     	"C.DateEntered AS DateEntered," + // col 13
										     	"C.EncounterID AS EncounterID," + // col 14
										     	"C.TransType AS TransType," + // col 15
										     	"C.PatientID AS PatientID," + // col 16
											 	"C.IdentifyingWorkerID AS IdentifyingWorkerID, " + // col 17
											 	"A.firstname AS AgentFirstName, " + // col 18
											 	"A.lastname AS AgentLastName, " + // col 19
											 	"A.signaturetitle AS AgentSignatureTitle" + // col 20
										     	" FROM " + "Complaint" +" as C " +
											 	"LEFT JOIN " + "AGENTS" + " A ON " +
											 	"C.IdentifyingWorkerID" + " = A.agentid ";
    
    /**
     * The column list and the VALUES list must match one to one. ROWID appears in neither.
     */
    public final static String InsertComplaint =
											" INSERT INTO Complaint ( " +
										     	"Complaint," + // col 1
										     	"Complaintant," + // col 2
										     	"ComplaintantTypeID," + // col 3
										     	"ComplaintID," + // col 4
										     	"csvid," + // col 5
										     	"epiid," + // col 6
										     	"IntervRes," + // col 7
										     	"IntervResCodes," + // col 8
										     	"Prevention," + // col 9
										     	"PreventionCodes," + // col 10
										     	"VisitStatus," + // col 11
										     	"SourceID," + // col 12
										     	"DateEntered," + // col 13
										     	"EncounterID," + // col 14
										     	"TransType" + // col 15
											 	") VALUES (" +
											 	"@Complaint," +
											 	"@Complaintant," +
											 	"@ComplaintantTypeID," +
											 	"@ComplaintID," +
											 	"@csvid," +
											 	"@epiid," +
											 	"@IntervRes," +
											 	"@IntervResCodes," +
											 	"@Prevention," +
											 	"@PreventionCodes," +
											 	"@VisitStatus," +
											 	"@SourceID," +
											 	"@DateEntered," +
											 	"@EncounterID," +
											 	"@TransType)";
											 	
    /**
     * Keyed on ROWID, which must hold the value set by an earlier insert or load.
     */
    public final static String UpdateComplaint =
											" UPDATE Complaint SET " +
										     	"Complaint = @Complaint," + // col 1
										     	"Complaintant = @Complaintant," + // col 2
										     	"ComplaintantTypeID = @ComplaintantTypeID," + // col 3
										     	"ComplaintID = @ComplaintID," + // col 4
										     	"csvid = @csvid," + // col 5
										     	"epiid = @epiid," + // col 6
										     	"IntervRes = @IntervRes," + // col 7
										     	"IntervResCodes = @IntervResCodes," + // col 8
										     	"Prevention = @Prevention," + // col 9
										     	"PreventionCodes = @PreventionCodes," + // col 10
										     	"VisitStatus = @VisitStatus," + // col 11
										     	"SourceID = @SourceID," + // col 12
										     	"DateEntered = @DateEntered" + // col 13
										     	" WHERE ROWID = @ROWID";
}
