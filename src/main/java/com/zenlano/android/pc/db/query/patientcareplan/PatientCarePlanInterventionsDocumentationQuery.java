/*
 * Reads and writes rows of the PatientCarePlanInterventionsDocumentation table, turning cursor
 * rows into documentation records and records back into maps of named @-parameters. Each load runs
 * the shared SELECT with a WHERE clause whose values are bound as parameters, then hands the
 * cursor to fillListFromCursor, which also closes it. Saving follows each record's LW state: NEW
 * inserts and keeps the returned ROWID, CHANGED updates by ROWID, DELETED deletes, and the record
 * then ends as UNCHANGED. Static methods take the database as an argument, while instance methods
 * build their commands on the one given to the constructor.
 */
package com.zenlano.android.pc.db.query.patientcareplan;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventionsDocumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientCarePlanInterventionsDocumentationQuery extends BaseQuery 
{

    /**
     * Has no WHERE clause of its own, so each caller appends one to limit which rows are deleted.
     */
    private static final String DELETE_PATIENT_CARE_PLANINTERVENTIONS_DOCUMENTATION = "DELETE FROM PatientCarePlanInterventionsDocumentation "; 
	private static final String UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION_COMPLETION_TIME =
			"UPDATE PatientCarePlanInterventionsDocumentation SET completionTime = @completionTime";
	
	
	/**
	 * Writes the literal status 'C'; the SELECT below never reads VisitStatus and the INSERT never
	 * sets it.
	 */
	private static final String UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION_VISIT_STATUS =
			"UPDATE PatientCarePlanInterventionsDocumentation SET VisitStatus = 'C'";
    
	/**
	 * Includes transtype, which the SELECT does not read back, so loaded records never get it from
	 * the table.
	 */
	private static final String INSERT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
    	"INSERT INTO PatientCarePlanInterventionsDocumentation (agid, completionTime, csvid, response, disciplineid, patientsetid, interventionid, pointCareInterventionId, patientid, wasProvided, transtype) VALUES (@agid, @completionTime, @csvid, @response, @disciplineid, @patientsetid, @interventionid, @pointCareInterventionId, @patientid, @wasProvided, @transtype)";
    /**
     * Targets a single row by ROWID, which saveLW adds to the parameter map before it calls
     * updateRow.
     */
    private static final String UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
	"UPDATE PatientCarePlanInterventionsDocumentation SET agid = @agid, completionTime = @completionTime, csvid = @csvid, response = @response, disciplineid = @disciplineid, patientsetid = @patientsetid, interventionid = @interventionid, pointCareInterventionId = @pointCareInterventionId, patientid = @patientid, wasProvided = @wasProvided, transtype = @transtype WHERE ROWID=@ROWID";
    /**
     * The trailing alias and space let callers append a WHERE suffix directly, and each selected
     * column must match a name read in fillFromCursor.
     */
    private static final String SELECT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION =
        "SELECT ROWID, agid, completionTime, csvid, response, disciplineid, patientsetid, interventionid, pointCareInterventionId, patientid, wasProvided FROM PatientCarePlanInterventionsDocumentation PCPID ";
    
    private static final String CSVID_WHERE = " WHERE csvid = ";
    private static final String CSVID_PARAM = "@csvid";
    private static final String INTERVENTION_ID_PARAM = "@interventionid";
    private static final String PATIENT_ID_PARAM = "@patientid";
    private static final String POINTCARE_INTERVENTION_ID_PARAMS = "@pointCareInterventionId";
    
    public PatientCarePlanInterventionsDocumentationQuery(IDatabase db)
    {
        super(db);
    }
    
    /** Builds a documentation record from the current cursor row. */
    public static PatientCarePlanInterventionsDocumentation fillFromCursor(IQueryResult cursor)
    {
        // Columns are read by name, so renaming a column in the SELECT without changing it here
        // breaks loading.
        PatientCarePlanInterventionsDocumentation lw = new PatientCarePlanInterventionsDocumentation(
        cursor.getLongAt("ROWID"),
        cursor.getIntAt("agid"),
        cursor.getDateTimeAt("completionTime"),
        cursor.getIntAt("csvid"),
        cursor.getStringAt("response"),
        cursor.getIntAt("disciplineid"),
        cursor.getIntAt("patientsetid"),
        cursor.getIntAt("interventionid"),
        cursor.getStringAt("pointCareInterventionId"),
        cursor.getIntAt("patientid"),
        cursor.getCharAt("wasProvided"));

        // A freshly loaded record is marked UNCHANGED so that saveLW writes nothing for it until
        // its state changes.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
        return lw;
    }
     
    /**
     * Reads every remaining row into a list sized from the cursor's row count, and closes the
     * cursor in finally so it is released even if a row fails to convert.
     */
    protected static List<PatientCarePlanInterventionsDocumentation> fillListFromCursor(IQueryResult cursor)
    {
        try
        {
            List<PatientCarePlanInterventionsDocumentation> list = new ArrayList<PatientCarePlanInterventionsDocumentation>(cursor.getRowCount());
            while(cursor.moveNext())
            {
                list.add(fillFromCursor(cursor));
            }
            return list;
        }
        finally
        {
            cursor.close();   
        }
    }

    
    private static HashMap<String, Object> getSchemaFieldsFromLW(PatientCarePlanInterventionsDocumentation lw)
    {
        HashMap<String, Object> dict = new HashMap<String,Object>();
        dict.put("@agid", lw.getAgId());
        dict.put("@completionTime", lw.getCompletionTime());
        dict.put("@csvid", lw.getCsvId());
        dict.put("@response", lw.getResponse());
        dict.put("@transtype", lw.getTransType());
        dict.put("@disciplineid", lw.getDisciplineId());
        dict.put("@patientsetid", lw.getPatientSetId());
        dict.put("@interventionid", lw.getInterventionId());
        dict.put("@pointCareInterventionId", lw.getPointCareInterventionId());
        dict.put("@patientid", lw.getPatientId());
        dict.put("@wasProvided", lw.getWasProvided());
        return dict;
    }

    public static void saveLW(IDatabase db, PatientCarePlanInterventionsDocumentation lw)
    {
        switch(lw.getLWState())
        {
            case NEW:
                // insertRow returns the new row id, which is stored so that a later CHANGED or
                // DELETED save can find this row.
                lw.setROWID(insertRow(db, INSERT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION, getSchemaFieldsFromLW(lw)));
                break;
            case CHANGED:
                HashMap<String, Object> dict = getSchemaFieldsFromLW(lw);
                dict.put("@ROWID", lw.getROWID());
                updateRow(db, UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION, dict);
                break;
            case DELETED:
                deleteRow(db, lw.getROWID(), "PatientCarePlanInterventionsDocumentation");
                break;
            default:
                break;
        }
        // Runs after every branch, including the default one, so saving the same record twice in a
        // row writes only once.
        lw.setLWState(LWBase.LWStates.UNCHANGED);
    }

    public static void saveLWList(IDatabase db, List<PatientCarePlanInterventionsDocumentation> list)
    {
        List<PatientCarePlanInterventionsDocumentation> toRemove = new ArrayList<PatientCarePlanInterventionsDocumentation>();

        // A null or empty list returns at once and nothing is written.
        if (Utilities.isNullOrEmpty(list))
            return;

        for (PatientCarePlanInterventionsDocumentation lw : list)
        {
            // The state must be read before saveLW, because saveLW resets it to UNCHANGED.
            if (lw.getLWState() == LWBase.LWStates.DELETED)
                toRemove.add(lw);

            saveLW(db, lw);    
        }

        // Removal waits until after the loop, since removing from the list inside the for-each
        // would break the iteration; for example, with A NEW and B DELETED, A is inserted, B is
        // deleted and the list ends as just A.
        for (PatientCarePlanInterventionsDocumentation lw : toRemove)
            list.remove(lw);
    }

    public List<PatientCarePlanInterventionsDocumentation> loadByPatientCarePlanInterventionsDocumentationCsvid(int csvId)
    {
        IQuery cmd = _db.createQuery(SELECT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION + CSVID_WHERE + CSVID_PARAM);
        cmd.addParameter(CSVID_PARAM, csvId);
        IQueryResult cursor = _db.execQuery(cmd);
        return fillListFromCursor(cursor);
    }
    
    /**
     * Returns only rows where both the intervention id and the patient id match.
     */
    static List<PatientCarePlanInterventionsDocumentation> loadByInterventionID(int interventionId, IDatabase database, int patientId)
    {
        IQuery cmd = database.createQuery(SELECT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION + " WHERE interventionid = @interventionid" + " AND patientid = @patientid");
        cmd.addParameter(INTERVENTION_ID_PARAM, interventionId);
        cmd.addParameter(PATIENT_ID_PARAM, patientId);
        IQueryResult cursor = database.execQuery(cmd);
        return fillListFromCursor(cursor);
    }
    
    /**
     * Removes rows for this intervention across all patients, because there is no patient filter.
     */
    static void deleteByInterventionID(int interventionID, IDatabase db)
    {
        String sql = DELETE_PATIENT_CARE_PLANINTERVENTIONS_DOCUMENTATION + " WHERE interventionid = @interventionid";
        IQuery cmd = db.createQuery(sql);
        cmd.addParameter(INTERVENTION_ID_PARAM, interventionID);
        db.execQuery(cmd);
    }
    
    /**
     * The id is bound as a string parameter and matched exactly.
     */
    static List<PatientCarePlanInterventionsDocumentation> loadByPointCareInterventionID(String pointCareInterventionId, IDatabase database)
    {
        IQuery cmd = database.createQuery(SELECT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION + " WHERE pointCareInterventionId = @pointCareInterventionId");
        cmd.addParameter(POINTCARE_INTERVENTION_ID_PARAMS, pointCareInterventionId);
        IQueryResult cursor = database.execQuery(cmd);
        return fillListFromCursor(cursor);
    }
    
    /**
     * Like deleteByInterventionID, this has no patient filter.
     */
    static void deleteByPointCareInterventionID(String pointCareInterventionId, IDatabase db)
    {
        String sql = DELETE_PATIENT_CARE_PLANINTERVENTIONS_DOCUMENTATION + " WHERE pointCareInterventionId = @pointCareInterventionId";
        IQuery cmd = db.createQuery(sql);
        cmd.addParameter(POINTCARE_INTERVENTION_ID_PARAMS, pointCareInterventionId);
        db.execQuery(cmd);
    }

    /**
     * Returns true when at least one row for the visit has wasProvided set to 'Y', and false when
     * there is none or when execSingleResult returns null.
     */
    public boolean wasSingleInterventionProvidedPerVisit(int csvId, IDatabase db)
    {
    	IQueryResult cursor = null;
    	try
    	{
    		String sql = SELECT_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION + CSVID_WHERE + CSVID_PARAM + " AND wasProvided = 'Y'";
    		IQuery cmd = _db.createQuery(sql);
    		cmd.addParameter(CSVID_PARAM, csvId);
    		cursor = db.execSingleResult(cmd);
    		if(cursor != null)
    			return cursor.hasRows();
    		else
    			return false;
    	}
    	finally
    	{
    		// The cursor is closed in finally so it is released on both the hasRows path and the
    		// exception path.
    		if (cursor != null)
    			cursor.close();
    	}
    }

    /**
     * Marks as completed every row that matches both the patient and the visit.
     */
    public void setCompletedStatusForVisit(int patientId, int csvId)
    {
        String sql = UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION_VISIT_STATUS +
        		" WHERE patientid = @patientid" + " AND csvid = @csvid";
        IQuery cmd = _db.createQuery(sql);
        cmd.addParameter(CSVID_PARAM, csvId);
        cmd.addParameter(PATIENT_ID_PARAM, patientId);
        _db.execQuery(cmd);
    }

    /**
     * Deletes only the rows where both patientid and csvid match, not every row for the csvid.
     */
    public void deleteByCSVID(int patientId, int csvid) 
    {
    	String sql = DELETE_PATIENT_CARE_PLANINTERVENTIONS_DOCUMENTATION + " WHERE patientid = @patientid" + " AND csvid = @csvid";
    	IQuery query = _db.createQuery(sql);
    	query.addParameter(CSVID_PARAM, csvid);
    	query.addParameter(PATIENT_ID_PARAM, patientId);
    	_db.execQuery(query);

    }

	public void updateCompletionDateTime(int patientId, int csvId, HDateTime dateTime)
	{
		String sql = UPDATE_PATIENT_CARE_PLAN_INTERVENTIONS_DOCUMENTATION_COMPLETION_TIME + " WHERE csvid = @csvid" + " AND patientid = @patientid";
    	IQuery query = _db.createQuery(sql);
    	query.addParameter(CSVID_PARAM, csvId);
    	query.addParameter(PATIENT_ID_PARAM, patientId);
    	query.addParameter("@completionTime", dateTime);
		_db.execNonQuery(query);
	}
}
