package com.zenlano.pc.business.presenters.nonvisit;

import com.zenlano.android.pc.db.query.ComplaintQuery;
import com.zenlano.android.pc.db.query.InfectionReportQuery;
import com.zenlano.android.pc.db.query.MedErrorsQuery;
import com.zenlano.android.pc.db.query.OccurrenceQuery;
import com.zenlano.android.pc.db.query.PatientAllergiesQuery;
import com.zenlano.android.pc.db.query.VitalSignReadingsQuery;
import com.zenlano.interfaces.IDatabase;
import com.zenlano.interfaces.IQuery;
import com.zenlano.pc.business.PCState;

/**
 * What a patient encounter outside a visit holds (vital signs and the QI items recorded under its
 * id), and the removal of those rows when the encounter is deleted.
 */
public class NonVisitPatientEncounterHelper
{
    /**
     * The tables whose rows belong to an encounter through their encounterid column.
     */
    private static final String[] ENCOUNTER_TABLES = { "VitalSignReadings", "VitalSignAlerts", "PatientAllergies",
                                                       "Occurrence", "MedErrors", "Complaint", "InfectionReport", "CompletedItems" };

    private final IDatabase _db;

    public NonVisitPatientEncounterHelper(IDatabase db, PCState pcstate)
    {
        _db = db;
    }

    public boolean hasVitalSigns(int encounterId)
    {
        return new VitalSignReadingsQuery(_db).doVitalSignsExistByEncounterID(encounterId);
    }

    public boolean hasAllergyItems(int encounterId)
    {
        return new PatientAllergiesQuery(_db).doesAllergyExistByEncounterID(encounterId);
    }

    public boolean hasOccurrenceItems(int encounterId)
    {
        return new OccurrenceQuery(_db).doesOccurrenceExistByEncounterID(encounterId);
    }

    public boolean hasMedErrorItems(int encounterId)
    {
        return new MedErrorsQuery(_db).doesMedErrorExistByEncounterID(encounterId);
    }

    public boolean hasComplaintItems(int encounterId)
    {
        return new ComplaintQuery(_db).doesComplaintExistByEncounterID(encounterId);
    }

    public boolean hasInfectionItems(int encounterId)
    {
        return new InfectionReportQuery(_db).doesInfectionExistByEncounterID(encounterId);
    }

    public boolean hasQIReporting(int encounterId)
    {
        return hasAllergyItems(encounterId) || hasOccurrenceItems(encounterId) || hasMedErrorItems(encounterId)
               || hasComplaintItems(encounterId) || hasInfectionItems(encounterId);
    }

    /**
     * Deletes the vital signs, QI items and completion ticks of a deleted encounter, in one
     * transaction.
     */
    public void cleanupOrphans(int encounterId)
    {
        _db.beginTransaction();
        try
        {
            for (String table : ENCOUNTER_TABLES)
            {
                IQuery query = _db.createQuery("DELETE FROM " + table + " WHERE encounterid = @encounterid");
                query.addParameter("@encounterid", encounterId);
                _db.execNonQuery(query);
            }
            _db.commitTransaction();
        }
        catch (RuntimeException e)
        {
            _db.rollbackTransaction();
            throw e;
        }
    }
}
