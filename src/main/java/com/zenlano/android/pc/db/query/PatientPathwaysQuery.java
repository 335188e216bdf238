/*
 * Reads PatientPathways rows into PatientPathways objects and saves them back according to their
 * LW state, using the same load and save pattern as the other query classes: a shared select text
 * plus a WHERE clause, fillListFromCursor, and saveLW. Other methods work on the rows of a visit
 * or episode directly. setPathway depends on deletePathway to clear earlier added rows before
 * inserting a new one. countNumberOfDistinctInterventions joins pathways to treatment codes and
 * interventions to produce a single count.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientPathways;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PatientPathwaysQuery extends BaseQuery
{
    public PatientPathwaysQuery(IDatabase db)
    {
        super (db);
    }

    //Selecting with a join should only happen when you need to get the data, if it is needed for
    //manipulation the data should be brought in via an interface
    public final static String SelectPatientPathways = "SELECT ROWID AS ROWID,csvid AS csvid,PathwayID AS PathwayID,VisitStatus AS VisitStatus, ProcessID AS ProcessID, EpiID AS EpiID, CevID AS CevID, Discipline AS Discipline, ScID AS ScID, FormID AS FormID, Transtype as Transtype FROM PatientPathways as PP ";

    /**
     * ROWID is read as an int here, and saveLW narrows the inserted ROWID to int to match. The
     * object starts as UNCHANGED so it is not saved again until modified.
     */
    public static PatientPathways fillFromCursor(final IQueryResult result)
    {
        final PatientPathways patientpathways = new PatientPathways (
            result.getIntAt("ROWID"),
            result.getIntAt("csvid"),
            result.getIntAt("PathwayID"),
            result.getCharAt("VisitStatus"),
            result.getIntAt("ProcessID"),
            result.getIntAt("EpiID"),
            result.getIntAt("CevID"),
            result.getStringAt("Discipline"),
            result.getIntAt("ScID"),
            result.getIntAt("FormID"),
            result.getCharAt("Transtype")
            );
        patientpathways.setLWState(LWBase.LWStates.UNCHANGED);
        //noinspection UnnecessaryLocalVariable
        return patientpathways;
    }

    /**
     * The list is presized from the row count, and the result is closed after the last row, so it
     * cannot be read again.
     */
    public static List<PatientPathways> fillListFromCursor(final IQueryResult result)
    {
        final List<PatientPathways> resultList = new ArrayList<PatientPathways>(result.getRowCount());
        while (result.moveNext())
        {
            resultList.add(fillFromCursor(result));
        }
        result.close();
        //noinspection UnnecessaryLocalVariable
        return resultList;
    }

    /**
     * ROWID is omitted because the database assigns it and saveLW stores the returned value.
     */
    public final static String InsertPatientPathways = " INSERT INTO PatientPathways " +
            "( csvid,PathwayID,VisitStatus,ProcessID,EpiID,CevID,Discipline,ScID,FormID,Transtype) " +
            "VALUES (@csvid,@PathwayID,@VisitStatus, @ProcessID, @EpiID, @CevID, @Discipline, @ScID, @FormID, @Transtype)";

    public final static String UpdatePatientPathways = " UPDATE PatientPathways " +
            "SET csvid = @csvid,PathwayID = @PathwayID,VisitStatus = @VisitStatus, ProcessID = @ProcessID, " +
            "EpiID = @EpiID, CevID = @CevID, Discipline = @Discipline, ScID = @ScID, FormID = @FormID, Transtype = @Transtype " +
            "WHERE ROWID = @ROWID";


    public static void saveLW(final IDatabase db, final PatientPathways patientPathways)
    {
        final BaseQuery query = new BaseQuery(db);

        switch (patientPathways.getLWState())
        {
            case NEW:
                HashMap<String, Object> fields = new HashMap<String, Object>();
                fields.put("@csvid", patientPathways.getcsvid());
                fields.put("@PathwayID", patientPathways.getPathwayID());
                fields.put("@VisitStatus", patientPathways.getVisitStatus());
                fields.put("@ProcessID", patientPathways.getProcessID());
                fields.put("@EpiID", patientPathways.getEpiID());
                fields.put("@CevID", patientPathways.getCevID());
                fields.put("@Discipline", patientPathways.getDiscipline());
                fields.put("@ScID", patientPathways.getScID());
                fields.put("@FormID", patientPathways.getFormID());
                fields.put("@Transtype", patientPathways.getTranstype());
                patientPathways.setROWID((int)query.insertRow(InsertPatientPathways, fields));
                break;
            case CHANGED:
                fields = new HashMap<String, Object>();
                fields.put("@ROWID", patientPathways.getROWID());
                fields.put("@csvid", patientPathways.getcsvid());
                fields.put("@PathwayID", patientPathways.getPathwayID());
                fields.put("@VisitStatus", patientPathways.getVisitStatus());
                fields.put("@ProcessID", patientPathways.getProcessID());
                fields.put("@EpiID", patientPathways.getEpiID());
                fields.put("@CevID", patientPathways.getCevID());
                fields.put("@Discipline", patientPathways.getDiscipline());
                fields.put("@ScID", patientPathways.getScID());
                fields.put("@FormID", patientPathways.getFormID());
                fields.put("@Transtype", patientPathways.getTranstype());
                query.updateRow(UpdatePatientPathways, fields);
                break;
            case DELETED:
                query.deleteRow(patientPathways.getROWID(), "PatientPathways");
                break;
            default:
                break;
        }

        patientPathways.setLWState(LWBase.LWStates.UNCHANGED);
    }

    /**
     * Deleted items are gathered before saveLW resets their state, and they are removed only after
     * the loop so the list is not changed while it is being iterated.
     */
    public static void saveLWList(final IDatabase db, final List<PatientPathways> patientPathwaysList)
    {
        final List<PatientPathways> toRemove = new ArrayList<PatientPathways>();
        for (final PatientPathways item : patientPathwaysList)
        {
            if (item.getLWState() == LWBase.LWStates.DELETED)
            {
                toRemove.add(item);
            }
            saveLW(db, item);
        }
        for (int i = 0; i < toRemove.size(); i++)
        {
            patientPathwaysList.remove(toRemove.get(i));
        }
    }

    /**
     * Every row of the visit is returned, whatever its transtype.
     */
    public List<PatientPathways> loadByPatientPathwaysCsvid(final int Csvid)
    {
        final IQuery query = _db.createQuery(SelectPatientPathways
                + " where csvid = @csvid");
        query.addParameter("@csvid", Csvid);

        final IQueryResult result = _db.execQuery(query);
        return fillListFromCursor(result);
    }

    /**
     * Counts the distinct interventions of a discipline that belong to the client's pathways
     * and treated codes, ignoring rows with transtype 'S'.
     */
    public int countNumberOfDistinctInterventions(final int csvId, final String discipline)
    {
        // For the visit, pathway rows are matched to treatment codes with Treat = 1, and an
        // intervention counts when it belongs to both that pathway and that treatment code for the
        // given discipline. Example: if two treated codes both link to intervention 7 on the same
        // pathway, it is counted once.
        final IQuery query = _db.createQuery(
                "SELECT COUNT(DISTINCT NDPI.InterventionID) " +
                 "FROM PatientPathways AS PP, PatientTreatmentCodes AS PTC, NDPInterventions AS NDPI " +
                 "WHERE (PP.csvid = @csvid) AND (PP.csvid = PTC.csvid) AND (PTC.Treat = 1) " +
                 "AND (NDPI.Discipline = @discipline) AND (NDPI.PathwayID = PP.PathwayID) " +
                 "AND (NDPI.TreatmentCodeID = PTC.tc_id) AND (PP.Transtype != 'S') AND (PTC.Transtype != 'S')");

        query.addParameter("@csvid", csvId);
        query.addParameter("@discipline", discipline);

        // COUNT always returns one row, so a visit with no matches gives 0 rather than no value.
        return _db.execIntScalar(query);
    }

    /**
     * Only rows whose transtype is the add code are removed; rows with any other transtype stay.
     */
    public void deletePathway(final int csvId)
    {
        IQuery query = _db.createQuery("DELETE FROM PatientPathways WHERE csvid=@csvid AND transtype = @transtypeadd");
        query.addParameter("@csvid", csvId);
        query.addParameter("@transtypeadd", TransactionType.Add.Code);
        _db.execNonQuery(query);
    }

    /**
     * Deleting first means repeated calls keep a single added row. Example: setPathway(5, 3)
     * followed by setPathway(5, 4) leaves one added row for csvid 5 with PathwayID 4. The insert
     * fills only csvid, PathwayID and Transtype, so the other columns take the table's defaults.
     */
    public void setPathway(final int csvId, final int pathwayId)
    {
        // ensure any existing pathway is removed
        deletePathway(csvId);

        // add a new pathway
        IQuery query = _db.createQuery("INSERT INTO PatientPathways (csvid, PathwayID, Transtype) VALUES (@csvid, @pathwayID, @transtypeadd)");
        query.addParameter("@csvid", csvId);
        query.addParameter("@pathwayID", pathwayId);
        query.addParameter("@transtypeadd", TransactionType.Add.Code);
        _db.execNonQuery(query);
    }

    /**
     * Gets the progress note discipline visit pathway for a client.  If multiple pathways exist,
     * the first one ordered by processid is returned.
     *
     * @param epiId Episodes table primary key
     * @param disciplineCode Discipline code
     * @return the pathway, or null if none exists
     */
    public PatientPathways getCurrentNDPForClient(int epiId, String disciplineCode)
    {
        // take the first pathway ordered by processid
        IQuery q = _db.createQuery(
                SelectPatientPathways + " WHERE PP.epiid = @epiid AND PP.discipline = @disciplinecode ORDER BY PP.processid");
        q.addParameter("@epiid", epiId);
        q.addParameter("@disciplinecode", disciplineCode);
        IQueryResult r = _db.execQuery(q);
        PatientPathways pp = null;
        // Only the first row is read, and the result is closed whether or not a row was found.
        if (r.moveNext())
        {
            pp = fillFromCursor(r);
        }
        r.close();
        return pp;
    }

}
