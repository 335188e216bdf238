/*
 * Base medication data source in which each lookup delegates to FDBQuery against the DIDB
 * database. Education monographs are the exception: they come from the PEM database. Subclasses
 * reuse getMonographRecords after resolving their own GCN sequence number.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.pc.business.DrugInteraction;
import com.zenlano.pc.business.FDB;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.IMedication;
import com.zenlano.pc.interfaces.IMedicationDataSource;

import java.util.ArrayList;
import java.util.List;

public class FDBMedicationDataSource implements IMedicationDataSource
{
    public List<FDBMedication> findMedication(final String text, final boolean exact)
    {
        return FDBQuery.findFDBMedicationQuery(FDB.getDIDB(), text, exact );
    }

    public List<DrugInteraction> getDrugInteractions(final int pMedicationID)
    {
        return FDBQuery.getDrugInteractions(FDB.getDIDB(), pMedicationID);
    }
    
    public List<String> getDrugDosages( final int medicationID)
    {
        return FDBQuery.getFDBMedicationDrugDosages( FDB.getDIDB(), medicationID );
    }
    
    public List<MonographRecord> getEducationMonograph(final int medID)
    {
        // Here medID is treated as a routed-medication ID when finding the GCN sequence number.
        Integer gcnseqno = FDBQuery.getGCNSeqNoFromRoutedMedID(FDB.getDIDB(), medID);
        return getMonographRecords(gcnseqno);
    }
    
    @Override
    public IMedication getMedication(final int medID)
    {
        return FDBQuery.getFDBMedication(FDB.getDIDB(), medID);
    }
    
    public Integer getMedicationIDSource()
    {
        return MedIdSource.FDB.ID;
    }
    
    public boolean isFDBAvailable()
    {
        // Reports FDB available only when the DIDB is open and FDB.updateRequired is false.
        return FDB.getDIDB() != null &&
               !FDB.updateRequired();
    }

    public boolean isFDBAvailableForPEM()
    {
        // Need the PEM database not the DIDB
        return FDB.getPEMDB() != null;
    }

    public List<MonographRecord> getInteractionMonographRecords(final int medID)
    {
        return FDBQuery.getInteractionMonographRecords(FDB.getDIDB(), medID);
    }

    List<MonographRecord> getMonographRecords(final Integer gcnseqno)
    {
        // A missing GCN sequence number gives an empty list, never null, without querying the PEM
        // database.
        if (gcnseqno == null)
            return new ArrayList<MonographRecord>();

        // education monographs come from the PEM database, not the DIDB
        return FDBQuery.getEducationMonograph(FDB.getPEMDB(), gcnseqno);
    }
}
