/*
 * Shared base for patient-medication data sources. The three-argument constructor builds every
 * query on the shared database. Subclasses decide whether meds are scoped by episode or by
 * patient, and this class supplies the common lookups and saves. It also supplies two multi-step
 * operations: reverting an IDG meds conversion order inside one transaction, and taking a one-time
 * restore snapshot of the patient's PatientMeds rows.
 */
package com.zenlano.pc.business.patientmeds;

import com.zenlano.android.pc.db.BaseDataSource;
import com.zenlano.android.pc.db.query.DemographicsQuery;
import com.zenlano.android.pc.db.query.MedFrequenciesQuery;
import com.zenlano.android.pc.db.query.NewOrderDetailQuery;
import com.zenlano.android.pc.db.query.NewOrdersQuery;
import com.zenlano.android.pc.db.query.NoteTypesQuery;
import com.zenlano.android.pc.db.query.NotesQuery;
import com.zenlano.android.pc.db.query.PatientMedsJoinMedFinRespJoinRoutesQuery;
import com.zenlano.android.pc.db.query.PatientMedsJoinPatientMedUnderstandingQuery;
import com.zenlano.android.pc.db.query.PatientMedsQuery;
import com.zenlano.android.pc.db.query.RestoreTableQuery;
import com.zenlano.android.pc.db.query.SavePointTableDataHandler;
import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.lw.MedFrequencies;
import com.zenlano.pc.interfaces.lw.NewOrderDetail;
import com.zenlano.pc.interfaces.lw.NewOrders;
import com.zenlano.pc.interfaces.lw.Notes;
import com.zenlano.pc.interfaces.lw.PatientMeds;
import com.zenlano.pc.interfaces.lw.PatientMedsJoinMedFinRespJoinRoutes;

import java.io.IOException;
import java.util.List;

public abstract class PatientMedsBaseDataSource extends BaseDataSource
{
    /**
     * Both IDs stay 0 when the one-argument constructor is used.
     */
    protected int _patientID;
    protected int _episodeID;
    
    /**
     * Protected so subclasses can run their own episode- or patient-scoped loads with these
     * queries.
     */
    protected PatientMedsQuery _patientMedsQuery;
    protected PatientMedsJoinMedFinRespJoinRoutesQuery _patientMedsJoinMedFinRespJoinRoutesQuery;

    private MedFrequenciesQuery _medFrequenciesQuery;
    private NoteTypesQuery _noteTypesQuery;
    private NotesQuery _notesQuery;
    private NewOrdersQuery _newOrdersQuery;
    /**
     * Cache for getMedFrequencies; null until the first load.
     */
    private List<MedFrequencies> _medFrequencies;

    /**
     * Leaves the IDs at 0 and every query field null, so only methods built on static query
     * helpers (updateDemographicsMedIdSource, savePatientMed, saveIdgMedsConversionOrder) can run
     * on such an instance.
     */
    public PatientMedsBaseDataSource(BaseDataSource baseDataSource)
    {
        super(baseDataSource);
    }

    public PatientMedsBaseDataSource(BaseDataSource baseDataSource, int patientID, int episodeID)
    {
        super(baseDataSource);
        _patientID = patientID;
        _episodeID = episodeID;
        
        _patientMedsQuery = new PatientMedsQuery(_db);
        _patientMedsJoinMedFinRespJoinRoutesQuery = new PatientMedsJoinMedFinRespJoinRoutesQuery(_db);

        _medFrequenciesQuery = new MedFrequenciesQuery(_db);
        _noteTypesQuery = new NoteTypesQuery(_db);
        _notesQuery = new NotesQuery(_db);
        _newOrdersQuery = new NewOrdersQuery(_db);
    }
    
    /**
     * Subclasses choose the scope of these loads, for example the current episode.
     */
    public abstract List<PatientMeds> loadActivePatientMeds(HDateTime endDate);

    public abstract List<PatientMedsJoinMedFinRespJoinRoutes> loadActivePatientMedsOrderByMedName(HDateTime startDate);
    
    public abstract List<PatientMedsJoinMedFinRespJoinRoutes> loadPatientMedsOrderByMedName();

    public List<MedFrequencies> getMedFrequencies()
    {
        // Frequencies load on the first call and are reused afterwards, so later changes to that
        // table are not seen. If loadAll returns null, the query runs again on the next call.
        return _medFrequencies == null ? _medFrequencies = _medFrequenciesQuery.loadAll() : _medFrequencies;
    }

    public int getMedicationInteractionNoteTypeID()
    {
        return _noteTypesQuery.getMedicationInteractionNoteTypeID();
    }

    public List<Notes> getMedInteractionNotes(int noteTypeID)
    {
        // Scoped to the current episode, not the patient.
        return _notesQuery.loadNotesByEpiidAndNoteType(_episodeID, noteTypeID);
    }

    public void updateDemographicsMedIdSource(int patientID, MedIdSource medIdSource)
    {
        // Uses the patientID argument rather than the stored _patientID, so it can update any
        // patient's demographics.
        DemographicsQuery.updateMedIdSource(_db, patientID, medIdSource);
    }

    public List<PatientMeds> loadConvertedMedsForPatient()
    {
        return _patientMedsQuery.loadConvertedMedsForPatient(_patientID);
    }

    public PatientMeds getNoMedsRecord()
    {
        return _patientMedsQuery.getNoMedsRecord(_patientID);
    }

    public void savePatientMed(PatientMeds patientMed)
    {
        // Runs no transaction of its own, so a caller that needs atomicity must wrap the save.
        PatientMedsQuery.saveLW(_db, patientMed);
    }

    /**
     * Loads the IDG meds conversion order for the current episode.
     * 
     * @param activeOrderStatus order status to match
     * @return the matching order
     */
	public NewOrders loadIdgMedsConversionOrder(String activeOrderStatus)
    {
        return _newOrdersQuery.loadIdgMedsConversionOrder(_episodeID, activeOrderStatus);
    }
	
	 public void saveIdgMedsConversionOrder(NewOrders idgMedsConversionOrder, NewOrderDetail idgMedsConversionOrderDetail)
	    {
	        // The order is saved before its detail, and the two saves are not wrapped in a
	        // transaction here.
	        NewOrdersQuery.saveLW(_db, idgMedsConversionOrder);
	        NewOrderDetailQuery.saveLW(_db, idgMedsConversionOrderDetail);
	    }

    public void revertIdgMedsConversionOrder(NewOrders idgMedsConversionOrder, int pmuID)
    {
        try
        {
            // All three revert steps share this transaction, so the order, its details and the
            // understanding records change together or not at all.
            _db.beginTransaction();

            // 1. Set the IDG order to DELETED
            idgMedsConversionOrder.setLWState(LWBase.LWStates.DELETED);
            NewOrdersQuery.saveLW(_db, idgMedsConversionOrder);

            // 2. Delete all the IDG order details
            _newOrdersQuery.deleteOrderDetails(idgMedsConversionOrder.getorderid());

            // 3. Revert the PatientMedsJoinPatientMedUnderstanding records
            new PatientMedsJoinPatientMedUnderstandingQuery(_db).revertRecords(_episodeID, pmuID, _patientID);
            
            _db.commitTransaction();
        }
        catch (Exception e)
        {
            // Rolls back any partial revert before rethrowing. Precise rethrow lets the caught
            // Exception propagate without a throws clause because the try body throws only
            // unchecked exceptions.
            _db.rollbackTransaction();
            throw e;
        }
    }
    
    public void createPatientMedsRestorePoint()
    {
        // Only the first snapshot per patient and table is kept, so repeated calls keep the
        // earliest state and do no work.
        if (!RestoreTableQuery.restorePointExistsForPatientAndTable(_db, "PatientMeds", _patientID))
        {
            try
            {
                SavePointTableDataHandler dataHandler = new SavePointTableDataHandler(_db);
                RestoreTableQuery.saveTablePatientID(_db, "PatientMeds", _patientID, dataHandler);
            }
            catch (IOException e)
            {
                // The IOException is wrapped in an unchecked IllegalStateException after rollback,
                // so callers need no throws clause.
                _db.rollbackTransaction();
                throw new IllegalStateException(e);
            }
        }
    }
}
