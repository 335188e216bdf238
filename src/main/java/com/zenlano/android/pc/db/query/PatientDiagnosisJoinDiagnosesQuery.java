/*
 * Reads one episode's PatientDiagnosis rows joined to their Diagnoses entries for a single ICD
 * version, as diagnoses, procedures or the primary diagnosis. Every public method passes a WHERE
 * tail to the private load method. load prepends the shared SELECT, binds @epiid and
 * @icdversionid, and binds @seq only when the tail uses it. fillFromCursor marks each built row
 * UNCHANGED so it starts with no pending write state.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.PatientDiagnosisJoinDiagnoses;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the episode's diagnoses and procedures (PatientDiagnosis) with their ICD entries
 * (Diagnoses); rows deleted in the visit (transtype 'D') are left out.
 */
public final class PatientDiagnosisJoinDiagnosesQuery extends BaseQuery
{
    public static final int M0230_SEQ_NUM = 10;

    /**
     * The INNER JOIN drops a PatientDiagnosis row whose DiagID has no Diagnoses entry in the
     * requested ICD version. The transtype test lists IS NULL on purpose, because in SQL a NULL
     * transtype never satisfies != 'D' and those rows would be lost. The text already holds the
     * WHERE, so tails start with AND. Both tables have ROWID and DiagID, hence the PD and D
     * prefixed aliases.
     */
    public static final String SelectPatientDiagnosisJoinDiagnoses =
        "SELECT PD.ROWID AS PDROWID, PD.csvid AS csvid, PD.DiagID AS PDDiagID, PD.epiid AS epiid, PD.IsDiag AS IsDiag, "
        + "PD.needsapproval AS needsapproval, PD.Onset AS Onset, PD.ProcessID AS ProcessID, PD.Seq AS Seq, PD.Severity AS Severity, "
        + "PD.Timestamp AS Timestamp, PD.transtype AS transtype, PD.Treat AS Treat, PD.VisitStatus AS VisitStatus, "
        + "D.ROWID AS DROWID, D.active AS active, D.Description AS Description, D.DiagID AS DDiagID, D.gender AS gender, "
        + "D.hhfreqused AS hhfreqused, D.hospicefreqused AS hospicefreqused, D.ICDCode AS ICDCode, D.PrimaryFlag AS PrimaryFlag, "
        + "D.Type AS Type, PD.isRelatedToHospiceTerminalIllness AS isRelatedToHospiceTerminalIllness "
        + "FROM PatientDiagnosis AS PD INNER JOIN Diagnoses AS D ON PD.DiagID = D.DiagID "
        + "WHERE PD.epiid = @epiid AND D.icdversionid = @icdversionid AND (PD.transtype IS NULL OR PD.transtype != 'D') ";

    public PatientDiagnosisJoinDiagnosesQuery(IDatabase db)
    {
        super(db);
    }

    public static PatientDiagnosisJoinDiagnoses fillFromCursor(IQueryResult c)
    {
        // Arguments are positional and must follow the constructor's order; each name is an alias
        // from SelectPatientDiagnosisJoinDiagnoses.
        PatientDiagnosisJoinDiagnoses row = new PatientDiagnosisJoinDiagnoses(c.getIntAt("PDROWID"), c.getIntAt("csvid"),
                c.getIntAt("PDDiagID"), c.getIntAt("epiid"), c.getIntAt("IsDiag"), c.getCharAt("needsapproval"), c.getCharAt("Onset"),
                c.getIntAt("ProcessID"), c.getIntAt("Seq"), c.getIntAt("Severity"), c.getDateTimeAt("Timestamp"), c.getCharAt("transtype"),
                c.getIntAt("Treat"), c.getCharAt("VisitStatus"), c.getIntAt("DROWID"), c.getCharAt("active"), c.getStringAt("Description"),
                c.getIntAt("DDiagID"), c.getCharAt("gender"), c.getCharAt("hhfreqused"), c.getCharAt("hospicefreqused"),
                c.getStringAt("ICDCode"), c.getCharAt("PrimaryFlag"), c.getCharAt("Type"), c.getCharAt("isRelatedToHospiceTerminalIllness"));
        // A freshly loaded row is marked as having no edits.
        row.setLWState(LWBase.LWStates.UNCHANGED);
        return row;
    }

    private List<PatientDiagnosisJoinDiagnoses> load(String where, int epiid, int icdVersionID)
    {
        IQuery query = _db.createQuery(SelectPatientDiagnosisJoinDiagnoses + where);
        query.addParameter("@epiid", epiid);
        query.addParameter("@icdversionid", icdVersionID);
        // This is a plain substring test on the tail. A tail containing "@seq" gets the parameter
        // bound; a tail without it gets none, so the statement never carries an unused parameter.
        if (where.contains("@seq"))
            query.addParameter("@seq", M0230_SEQ_NUM);
        IQueryResult cursor = _db.execQuery(query);
        // Presized from the row count; the list is empty when the episode has no matching rows.
        List<PatientDiagnosisJoinDiagnoses> list = new ArrayList<PatientDiagnosisJoinDiagnoses>(cursor.getRowCount());
        while (cursor.moveNext())
            list.add(fillFromCursor(cursor));
        cursor.close();
        return list;
    }

    /** Diagnoses (type 'D') in sequence order. */
    public List<PatientDiagnosisJoinDiagnoses> loadByEpiid(int epiid, int icdVersionID)
    {
        // Ascending sequence order.
        return load("AND D.Type = 'D' ORDER BY PD.Seq", epiid, icdVersionID);
    }

    /** The primary diagnosis (sequence 10), or null. */
    public PatientDiagnosisJoinDiagnoses loadByPatientPrimaryDiagnosis(int epiid, int icdVersionID)
    {
        // No ORDER BY: if two diagnoses share sequence 10, which one is returned depends on the
        // database.
        List<PatientDiagnosisJoinDiagnoses> list = load("AND D.Type = 'D' AND PD.Seq = @seq", epiid, icdVersionID);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Procedures (type 'P') in sequence order. */
    public List<PatientDiagnosisJoinDiagnoses> loadProcedures(int epiid, int icdVersionID)
    {
        // The same episode, ICD version and deleted-row filters as the diagnoses, restricted to
        // Type 'P'.
        return load("AND D.Type = 'P' ORDER BY PD.Seq", epiid, icdVersionID);
    }
}
