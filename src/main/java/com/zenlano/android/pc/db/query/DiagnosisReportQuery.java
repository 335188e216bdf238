/*
 * Builds one diagnosis list for an episode and ICD version by combining history diagnoses with
 * visit diagnoses from PatientDiagnosis. loadByEpiid binds the episode and version values to the
 * placeholders in each half of a UNION and runs it. fillListFromCursor then converts each row
 * through fillFromCursor and closes the cursor. Both halves alias their columns to the same names,
 * so one mapper reads either kind of row, and the VisitDiagnosis flag records which half a row
 * came from.
 */
package com.zenlano.android.pc.db.query;

import com.zenlano.core.BaseQuery;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.interfaces.IQueryResult;
import com.zenlano.pc.interfaces.lw.ReportDiagnosis;

import java.util.ArrayList;
import java.util.List;

public class DiagnosisReportQuery extends BaseQuery {
    /**
     * History rows take their description from DiagnosisHistory itself and carry a fixed
     * NeedsApproval of 'N' and a VisitDiagnosis of 0. Visit rows get their description by joining
     * Diagnoses on code, version and type, and carry a VisitDiagnosis of 1. UNION drops only rows
     * that are fully identical, so that differing flag keeps both a history row and an otherwise
     * equal visit row. The final ORDER BY sorts the combined list by sequence number.
     */
    private static final String SelectDiagnosisReport =
            "SELECT DH.epiid AS Epiid, " +
                "DH.OE AS OnsetExacerbation, " +
                "DH.OEDate AS OnsetExacerbationDate, " +
                "DH.Severity AS Severity, " +
                "DH.Treat AS Treat, " +
                "'N' AS NeedsApproval, " +
                "DH.Seq AS SequenceNumber, " +
                "DH.ICDVersionID AS ICDVersionId, " +
                "DH.ICDCode AS ICDCode, " +
                "DH.ICDType AS ICDType, " +
                "DH.ICDDescription AS ICDDescription," +
                "DH.isRelatedToHospiceTerminalIllness AS isRelatedToHospiceTerminalIllness," +
                "0 AS VisitDiagnosis " +
            "FROM DiagnosisHistory DH " +
            "WHERE DH.epiid = @epiid1 " +
            "AND DH.ICDVersionID = @icdVersionHistory " +
            "UNION " + //Get the diagnoses from PatientDiagnosis
            "SELECT PD.epiid AS Epiid, " +
                "PD.Onset AS OnsetExacerbation, " +
                "PD.Timestamp AS OnsetExacerbationDate, " +
                "PD.Severity AS Severity, " +
                "PD.Treat AS Treat, " +
                "PD.needsapproval AS NeedsApproval, " +
                "PD.Seq AS SequenceNumber, " +
                "PD.ICDVersionID AS ICDVersionId, " +
                "PD.ICDCode AS ICDCode, " +
                "PD.ICDType AS ICDType, " +
                "D.Description AS ICDDescription, " +
                "PD.isRelatedToHospiceTerminalIllness AS isRelatedToHospiceTerminalIllness," +
                "1 AS VisitDiagnosis " +
            "FROM PatientDiagnosis PD " +
            "JOIN Diagnoses D ON (PD.ICDCode = D.ICDCode " +
                "AND PD.ICDVersionID = D.ICDVersionID " +
                "AND PD.ICDType = D.Type) " +
            "WHERE PD.epiid = @epiid2 " +
            "AND D.ICDVersionID = @icdVersionVisit " +
            "ORDER BY SequenceNumber ASC";


    public DiagnosisReportQuery(IDatabase database) {
        super(database);
    }

    private ReportDiagnosis fillFromCursor(IQueryResult cursor) {
        // Wraps the date with HDate.valueOf, and converts Treat, NeedsApproval and the 0/1
        // VisitDiagnosis column to booleans with Utilities.toBoolean.
        ReportDiagnosis result = new ReportDiagnosis
                (cursor.getIntAt("Epiid"),
                        cursor.getCharAt("OnsetExacerbation"),
                        HDate.valueOf(cursor.getDateTimeAt("OnsetExacerbationDate")),
                        cursor.getIntAt("Severity"),
                        Utilities.toBoolean(cursor.getIntAt("Treat")),
                        cursor.getIntAt("SequenceNumber"),
                        Utilities.toBoolean(cursor.getCharAt("NeedsApproval")),
                        cursor.getIntAt("IcdVersionId"),
                        cursor.getStringAt("ICDCode"),
                        cursor.getCharAt("IcdType"),
                        cursor.getStringAt("IcdDescription"),
                        Utilities.toBoolean(cursor.getIntAt("VisitDiagnosis")),
                        cursor.getCharAt("isRelatedToHospiceTerminalIllness")
                );
        return result;
    }

    private List<ReportDiagnosis> fillListFromCursor(IQueryResult cursor) {
        List<ReportDiagnosis> result = new ArrayList<ReportDiagnosis>();
        while (cursor.moveNext()) {
            result.add(fillFromCursor(cursor));
        }
        cursor.close();
        return result;
    }

    /**
     * Each half of the union names its own placeholders, so the same episode id and ICD version
     * are each bound twice, once for each half.
     */
    public List<ReportDiagnosis> loadByEpiid(Integer epiid, Integer icdVersionId) {
        IQuery query = _db.createQuery(SelectDiagnosisReport);
        query.addParameter("@epiid1", epiid);
        query.addParameter("@epiid2", epiid);
        query.addParameter("@icdVersionHistory", icdVersionId);
        query.addParameter("@icdVersionVisit", icdVersionId);

        return fillListFromCursor(_db.execQuery(query));
    }
}
