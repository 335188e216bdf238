/*
 * Enhanced variant of FDBMedicationDataSource that routes medication search, lookup, interactions,
 * UOM lists and full-text-search cursors through FDBQuery's enhanced queries against the DIDB
 * database. Education monographs still come from the PEM database through the inherited
 * getMonographRecords, but the GCN sequence number is resolved from a medication ID rather than a
 * routed-medication ID. The FTS cursor and the routed-medication lookup share one lazily compiled
 * pattern that matches parentheses and double quotes.
 */
package com.zenlano.pc.business.patientmeds;

import android.database.Cursor;

import com.zenlano.interfaces.IFTSCursorAdapterDataSource;
import com.zenlano.pc.business.DrugInteraction;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Utilizes methods specific to the enhanced FDB user interface.
 */
public class EnhancedFDBMedicationDataSource extends FDBMedicationDataSource implements IFTSCursorAdapterDataSource
{
    @Override
    public Integer getMedicationIDSource()
    {
        // Medications from this source are reported with the EnhancedFDB source ID instead of the
        // FDB one.
        return MedIdSource.EnhancedFDB.ID;
    }

    @Override
    public List<FDBMedication> findMedication(String text, boolean type)
    {
        return FDBQuery.findEnhancedFDBMedicationQuery(FDB.getDIDB(), text, type);
    }

    @Override
    public List<MonographRecord> getEducationMonograph(final int medID)
    {
        // A null GCN sequence number makes getMonographRecords return an empty list.
        Integer gcnseqno = FDBQuery.getGCNSeqNoFromMedID(FDB.getDIDB(), medID);
        return getMonographRecords(gcnseqno);
    }

    @Override
    public IMedication getMedication(final int medID)
    {
        return FDBQuery.getEnhancedFDBMedication(FDB.getDIDB(), medID);
    }

    @Override
    public List<DrugInteraction> getDrugInteractions(final int medID)
    {
        return FDBQuery.getEnhancedDrugInteractions(FDB.getDIDB(), medID);
    }

    /**
     * Gets a cursor of enhanced FDB medications filtered by full text search (FTS) on the constraint.
     */
    @Override
    public Cursor getFTSCursor(final int flags, final CharSequence constraint, final Object[] ignoredPair)
    {
        // flags and ignoredPair are unused; only the constraint and the shared pattern reach the
        // query.
        return FDBQuery.getFTSCursor(FDB.getDIDB(), getSearchPattern(), constraint);
    }

    public List<DoseUOM> getEnhancedFDBMedicationDispensableDoseUOMsByMedID(int medID)
    {
        return FDBQuery.getEnhancedFDBMedicationDispensableDoseUOMsByMedID(FDB.getDIDB(), medID);
    }

    public List<DoseUOM> getEnhancedFDBMedicationCustomDoseUOMsByMedId(int medID)
    {
        return FDBQuery.getEnhancedFDBMedicationCustomDoseUOMsByMedId(FDB.getDIDB(), medID);
    }

    public List<DoseUOM> getEnhancedFDBMedicationStrengthUOMsByMedID(int medID)
    {
        return FDBQuery.getEnhancedFDBMedicationStrengthUOMsByMedID(FDB.getDIDB(), medID);
    }

    public List<DoseUOM> getEnhancedFDBMedicationHCHBStrengthUOMsByMedID(int medID)
    {
        return FDBQuery.getEnhancedFDBMedicationHCHBStrengthUOMsByMedID(FDB.getDIDB(), medID);
    }

    public List<FDBMedication> getDispensableMedicationsFromRoutedMed(PatientMeds patientMeds)
    {
        return FDBQuery.getDispensableMedicationsFromRoutedMed(FDB.getDIDB(), getSearchPattern(), patientMeds);
    }

    // Compiled lazily on first use
    private Pattern _searchPattern;
    private Pattern getSearchPattern()
    {
        // The pattern matches (, ) and "; CASE_INSENSITIVE has no effect on these characters.
        if (_searchPattern == null)
            _searchPattern = Pattern.compile("[()\"]", Pattern.CASE_INSENSITIVE);

        return _searchPattern;
    }
}
