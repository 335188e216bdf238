/*
 * Loads hospice face-to-face encounters together with everything shown about them in one wide
 * SELECT. The extra data covers episode dates and status from Demographics, the personnel type and
 * documentation method lookups, the physician office and medical director from Physician, and the
 * worker from Agents and UserLogins. Both public loaders pass a WHERE clause and a single named
 * parameter to the private load method. load always sorts newest encounter first and maps each row
 * through fillFromCursor. fillFromCursor reads columns by alias and passes them positionally, so
 * the SELECT's aliases and the constructor's argument order must change together.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientFaceToFaceHospice;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hospice face-to-face encounters (PatientFaceToFaceHospice) with their episode
 * (Demographics), personnel type, documentation method, physician office, medical director and
 * worker (Agents, UserLogins).
 */
public final class PatientFaceToFaceHospiceQuery extends BaseQuery
{
    /**
     * Every join is a LEFT JOIN, so an encounter still appears when its episode, lookup, physician
     * or worker row is missing; those columns then come back null. Physician is joined twice: as P
     * on PhysicianOfficeId and as MD on medicalDirectorPoid. Agents and UserLogins are both joined
     * on the same WorkerId, so one row carries columns from whichever of the two matches. Columns
     * that share a name across tables get prefixes such as PFTFH_, P_, A_ and UL_ to keep the
     * aliases distinct. The text ends with a space and holds no WHERE.
     */
    public static final String SelectPatientFaceToFaceHospice = "SELECT PFTFH.ROWID AS PFTFH_ROWID, PFTFH.DateEntered AS DateEntered, PFTFH.DocumentationMethodId AS "
            + "DocumentationMethodId, PFTFH.EncounterDate AS EncounterDate, PFTFH.epiid AS PFTFH_epiid, PFTFH.patientid AS "
            + "patientid, PFTFH.PersonnelTypeId AS PersonnelTypeId, PFTFH.PhysicianOfficeId AS PhysicianOfficeId, "
            + "PFTFH.PlannedEncounterDate AS PlannedEncounterDate, PFTFH.ProcessID AS ProcessID, PFTFH.UnknownEncounterDate "
            + "AS UnknownEncounterDate, PFTFH.WorkerId AS WorkerId, D.episodestartdate AS episodeSOE, D.episodeenddate AS "
            + "episodeEOE, D.BenefitPeriod AS BenefitPeriod, D.episodestatus AS episodeStatus, FTFPT.ROWID AS FTFPT_ROWID, "
            + "FTFPT.active AS FTFPT_active, FTFPT.description AS FTFPT_description, FTFPT.id AS FTFPT_id, FTFDM.ROWID AS "
            + "FTFDM_ROWID, FTFDM.active AS FTFDM_active, FTFDM.description AS FTFDM_description, FTFDM.id AS FTFDM_id, "
            + "P.ROWID AS P_ROWID, P.active AS P_active, P.Address AS Address, P.City AS P_City, P.fax AS fax, P.FirstName AS "
            + "P_FirstName, P.LastName AS P_LastName, P.MI AS MI, P.npiid AS npiid, P.Phone AS Phone, P.PhysicianGroup AS "
            + "PhysicianGroup, P.PhysicianID AS PhysicianID, P.PreferredContactMethod AS PreferredContactMethod, P.RealPhysID "
            + "AS RealPhysID, P.Specialty AS Specialty, P.State AS P_State, P.UPIN AS UPIN, P.Zip AS P_Zip, A.ROWID AS "
            + "A_ROWID, A.active AS A_active, A.AgentID AS AgentID, A.CITY AS A_CITY, A.defaultmileagepaymethod AS "
            + "defaultmileagepaymethod, A.discipline AS discipline, A.FullName AS FullName, A.primaryjobid AS primaryjobid, "
            + "A.signaturetitle AS A_signaturetitle, A.STATE AS A_STATE, A.STREET AS STREET, A.ZIP AS A_ZIP, UL.ROWID AS "
            + "UL_ROWID, UL.firstname AS UL_firstname, UL.isuseractive AS isuseractive, UL.lastname AS UL_lastname, "
            + "UL.signaturetitle AS UL_signaturetitle, UL.ulid AS ulid, UL.username AS username, PFTFH.medicalDirectorPoid AS "
            + "medicalDirectorPoid, MD.FirstName AS medDirectorFirstName, MD.LastName AS medDirectorLastName, "
            + "PFTFH.scheduledTo AS scheduledTo FROM PatientFaceToFaceHospice AS PFTFH LEFT JOIN Demographics AS D ON D.epiid "
            + "= PFTFH.epiid LEFT JOIN FaceToFacePersonnelTypes AS FTFPT ON FTFPT.id = PFTFH.PersonnelTypeId LEFT JOIN "
            + "FaceToFaceDocumentationMethods AS FTFDM ON FTFDM.id = PFTFH.DocumentationMethodId LEFT JOIN Physician AS P ON "
            + "P.PhysicianID = PFTFH.PhysicianOfficeId LEFT JOIN Physician AS MD ON MD.PhysicianID = "
            + "PFTFH.medicalDirectorPoid LEFT JOIN Agents AS A ON A.AgentID = PFTFH.WorkerId LEFT JOIN UserLogins AS UL ON "
            + "UL.ulid = PFTFH.WorkerId ";

    public PatientFaceToFaceHospiceQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientFaceToFaceHospice fillFromCursor(IQueryResult c)
    {
        // Sixty-five positional arguments: each must sit where the PatientFaceToFaceHospice
        // constructor expects it. Each name is an alias from SelectPatientFaceToFaceHospice.
        PatientFaceToFaceHospice row = new PatientFaceToFaceHospice(
                c.getIntAt("PFTFH_ROWID"),
                c.getDateTimeAt("DateEntered"),
                c.getIntAt("DocumentationMethodId"),
                c.getDateTimeAt("EncounterDate"),
                c.getIntAt("PFTFH_epiid"),
                c.getIntAt("patientid"),
                c.getIntAt("PersonnelTypeId"),
                c.getIntAt("PhysicianOfficeId"),
                c.getDateTimeAt("PlannedEncounterDate"),
                c.getIntAt("ProcessID"),
                c.getCharAt("UnknownEncounterDate"),
                c.getIntAt("WorkerId"),
                c.getDateTimeAt("episodeSOE"),
                c.getDateTimeAt("episodeEOE"),
                c.getIntAt("BenefitPeriod"),
                c.getStringAt("episodeStatus"),
                c.getIntAt("FTFPT_ROWID"),
                c.getCharAt("FTFPT_active"),
                c.getStringAt("FTFPT_description"),
                c.getIntAt("FTFPT_id"),
                c.getIntAt("FTFDM_ROWID"),
                c.getCharAt("FTFDM_active"),
                c.getStringAt("FTFDM_description"),
                c.getIntAt("FTFDM_id"),
                c.getIntAt("P_ROWID"),
                c.getCharAt("P_active"),
                c.getStringAt("Address"),
                c.getStringAt("P_City"),
                c.getStringAt("fax"),
                c.getStringAt("P_FirstName"),
                c.getStringAt("P_LastName"),
                c.getCharAt("MI"),
                c.getStringAt("npiid"),
                c.getStringAt("Phone"),
                c.getStringAt("PhysicianGroup"),
                c.getIntAt("PhysicianID"),
                c.getStringAt("PreferredContactMethod"),
                c.getIntAt("RealPhysID"),
                c.getStringAt("Specialty"),
                c.getStringAt("P_State"),
                c.getStringAt("UPIN"),
                c.getStringAt("P_Zip"),
                c.getIntAt("A_ROWID"),
                c.getCharAt("A_active"),
                c.getIntAt("AgentID"),
                c.getStringAt("A_CITY"),
                c.getStringAt("defaultmileagepaymethod"),
                c.getStringAt("discipline"),
                c.getStringAt("FullName"),
                c.getIntAt("primaryjobid"),
                c.getStringAt("A_signaturetitle"),
                c.getStringAt("A_STATE"),
                c.getStringAt("STREET"),
                c.getStringAt("A_ZIP"),
                c.getIntAt("UL_ROWID"),
                c.getStringAt("UL_firstname"),
                c.getCharAt("isuseractive"),
                c.getStringAt("UL_lastname"),
                c.getStringAt("UL_signaturetitle"),
                c.getIntAt("ulid"),
                c.getStringAt("username"),
                c.getIntAt("medicalDirectorPoid"),
                c.getStringAt("medDirectorFirstName"),
                c.getStringAt("medDirectorLastName"),
                c.getStringAt("scheduledTo"));
        // The loaded row starts with no pending edits.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    /**
     * Only one parameter can be bound here, so a WHERE clause with more than one placeholder
     * cannot go through this method. The clause must start with WHERE, because the SELECT text
     * holds none.
     */
    private List<PatientFaceToFaceHospice> load(String where, String name, Object value)
    {
        // The space before ORDER BY is added here, so the where argument needs no trailing space.
        // DESC returns the latest EncounterDate first.
        IQuery query = _db.createQuery(SelectPatientFaceToFaceHospice + where + " ORDER BY PFTFH.EncounterDate DESC");
        // The value is typed Object, which lets both the int episode id and the Integer patient id
        // pass through the same path.
        query.addParameter(name, value);
        IQueryResult cursor = _db.execQuery(query);
        // Presized from the row count; the cursor is walked from before the first row and closed
        // once the list is full.
        List<PatientFaceToFaceHospice> list = new ArrayList<PatientFaceToFaceHospice>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    public List<PatientFaceToFaceHospice> loadByPatientFaceToFaceHospiceEpiid(int epiid)
    {
        // Encounters of one episode, newest first.
        return load("WHERE PFTFH.epiid = @epiid", "@epiid", epiid);
    }

    /** All encounters of the patient, across episodes. */
    public List<PatientFaceToFaceHospice> loadByPatientFaceToFaceHospicePaid(Integer patientID)
    {
        // Each returned row still carries its own episode's dates and status through the
        // Demographics join on the row's epiid.
        return load("WHERE PFTFH.patientid = @patientid", "@patientid", patientID);
    }
}
