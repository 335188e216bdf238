package com.zenlano.pc.business.prnallotment;

import com.zenlano.android.pc.datasource.PRNAllotmentDataSource;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.QuantityPeriodType;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VisitStatus;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

import java.util.List;

/**
 * Applies saves and voids of PRN allotments and their detail lines to the data source, keeping the
 * data source's in-memory lists in step with what was saved.
 */
public class PRNAllotmentProcessingModel
{
    private final PCState _pcstate;
    private PRNAllotmentDataSource _ds;
    private PRNAllotmentModel _prnAllotmentModel;
    
    public PRNAllotmentProcessingModel(PCState pcstate, PRNAllotmentDataSource ds, PRNAllotmentModel prnAllotmentModel)
    {
        _pcstate = pcstate;
        _ds = ds;
        _prnAllotmentModel = prnAllotmentModel;
    }
    
    /**
     * Saves either a PatientPRNAllotment with its detail lines, or a single PatientPRNAllotmentDetails
     * together with its parent allotment
     */
    public void savePRNAllotmentData(IPRNAllotmentInfo prnAllotmentInfo, Integer previousQuantityPeriodID)
    {
        if (prnAllotmentInfo instanceof PatientPRNAllotment)
        {
            PatientPRNAllotment allotment = (PatientPRNAllotment) prnAllotmentInfo;
            
            // Old detail lines are voided before savePRNAllotmentData regenerates details, so
            // lines built for the previous quantity period are not kept alongside the new ones.
            if (_prnAllotmentModel.needToCleanUpAllotmentDetails(allotment, previousQuantityPeriodID))
            {
                voidPRNAllotmentDetails(allotment.getPRNAllotmentDetails());    //void all the detail lines
                _prnAllotmentModel.preparePRNAllotmentData();          //sort through the details and mark them for update
            }

            savePRNAllotmentData(allotment);
        }
        else if (prnAllotmentInfo instanceof PatientPRNAllotmentDetails)
        {
            PatientPRNAllotmentDetails details = (PatientPRNAllotmentDetails) prnAllotmentInfo;
            // The parent header is saved before the detail line, so the header is stamped and
            // listed first.
            savePRNAllotment(_prnAllotmentModel.getPRNAllotmentFromDetail(details));  //this will sum up the details for the whole thing
            savePRNAllotmentDetails(details);
        }
        else
        {
            // Only the two concrete allotment types are accepted.
            throw new IllegalArgumentException(String.format("Invalid IPRNAllotmentInfo: %s", prnAllotmentInfo.getClass().getSimpleName()));
        }
    }
    
    
    
    /**
     * Voids the PatientPRNAllotment.  If it is an add, it is marked as deleted
     * If its an update, it sets the delete flag. In both cases it is removed from the list
     */
    public void voidPRNAllotment(PatientPRNAllotment patientPRNAllotment)
    {
        voidPRNAllotmentDetails(patientPRNAllotment.getPRNAllotmentDetails());
        
        //we finish with the header. If it is an update just set it be deleted
        if (patientPRNAllotment.getTranstype() == TransactionType.Add.Code)
        {
            patientPRNAllotment.setLWState(LWBase.LWStates.DELETED);
        }
        else
        {
            voidPRNAllotmentInfo(patientPRNAllotment);
        }
        
        //now update
        _ds.savePRNAllotment(patientPRNAllotment);
    
        //and remove it from the list
        _ds.getPRNAllotments().remove(patientPRNAllotment);

    }
    
    
    
    /**
     * Same rule as the header: Add lines are marked DELETED, other lines get the Delete transtype.
     * The line is saved, then dropped from the list.
     */
    private void voidPRNAllotmentDetails(PatientPRNAllotmentDetails detail)
    {
        //since we are voiding, if we are an add, set the object as deleted and remove it from the list
        if (detail.getTranstype() == TransactionType.Add.Code)
        {
            detail.setLWState(LWBase.LWStates.DELETED);
        }
        else
        {
            //otherwise, its an update, just submit a delete 
            voidPRNAllotmentInfo(detail);
        }

        //void it 
        _ds.savePRNAllotmentDetails(detail);
        
        //remove from the list
        _ds.getPRNAllotmentDetails().remove(detail);
    }
    
    private void savePRNAllotmentData(PatientPRNAllotment patientPRNAllotment)
    {
        // The header is stamped and saved before its details are generated from it.
        savePRNAllotment(patientPRNAllotment);
        QuantityPeriodType selectedQuantityData = QuantityPeriodType.findByID(patientPRNAllotment.getQuantityPeriodID());
        addPRNAllotmentDetails(selectedQuantityData, patientPRNAllotment);
    }
    
    private void addPRNAllotmentDetails(QuantityPeriodType type, PatientPRNAllotment patientPRNAllotment)
    {
        IPRNAllotmentSchedulingCalcuations prnAllotmentCalculations = PRNAllotmentPeriodCalculationsFactory.getInstance(type);

        prnAllotmentCalculations.generatePRNAllotmentData(patientPRNAllotment);

        //Add any new PRNAllotmentDetails
        _ds.getPRNAllotmentDetails().addAll(prnAllotmentCalculations.getNewPRNAllotmentDetails());
        voidPRNAllotmentDetails(prnAllotmentCalculations.getObsoletePRNAllotmentDetails());
        savePRNAllotmentDetails(_ds.getPRNAllotmentDetails());
    }
    
    private void savePRNAllotment(PatientPRNAllotment patientPRNAllotment)
    {
        savePRNAllotmentInfo(patientPRNAllotment);
        _ds.savePRNAllotment(patientPRNAllotment);
        
        // The contains check keeps the same header from being listed twice across repeated saves.
        if (!_ds.getPRNAllotments().contains(patientPRNAllotment))
            _ds.getPRNAllotments().add(patientPRNAllotment);
    }
    
    private void savePRNAllotmentDetails(List<PatientPRNAllotmentDetails> prnAllotmentDetails)
    {
        for(PatientPRNAllotmentDetails detail : prnAllotmentDetails)
        {
            savePRNAllotmentDetails(detail);
        }
    }
    
    private void savePRNAllotmentDetails(PatientPRNAllotmentDetails prnAllotmentDetails)
    {
        savePRNAllotmentInfo(prnAllotmentDetails);
        _ds.savePRNAllotmentDetails(prnAllotmentDetails);
    }
    
    /**
     * Each save recomputes transtype from its current value and restamps episode and patient from
     * the current state.
     */
    private void  savePRNAllotmentInfo(IPRNAllotmentInfo prnAllotmentInfo)
    {
        saveVisitInfo(prnAllotmentInfo);
        saveOrderInfo(prnAllotmentInfo);
        
        prnAllotmentInfo.setTranstype(TransactionType.evalTranstypeForUpdate(TransactionType.transTypeDBStringToEnum(prnAllotmentInfo.getTranstype())).Code);
        prnAllotmentInfo.setEpiid(_pcstate.Episode.getEpiID());
        prnAllotmentInfo.setPatientID(_pcstate.Patient.getPatientID());
    }
    
    private void voidPRNAllotmentDetails(List<PatientPRNAllotmentDetails> prnAllotmentDetailsList)
    {
        for(PatientPRNAllotmentDetails detail : prnAllotmentDetailsList)
        {
            voidPRNAllotmentDetails(detail);
        }
    }
    
    /**
     * Unlike a save, a void stamps visit and order info but leaves episode, patient and transtype
     * evaluation alone.
     */
    private void voidPRNAllotmentInfo(IPRNAllotmentInfo prnAllotmentInfo)
    {
        saveVisitInfo(prnAllotmentInfo);
        saveOrderInfo(prnAllotmentInfo);
        
        prnAllotmentInfo.setTranstype(TransactionType.Delete.Code);
    }
    
    private void saveVisitInfo(IPRNAllotmentInfo prnAllotmentInfo)
    {
        // Outside a visit the csvid is left unchanged, and the status is always Complete.
        if (_pcstate.isInVisit())
        {
            prnAllotmentInfo.setCsvid(_pcstate.Visit.getCsvID());
            prnAllotmentInfo.setVisitStatus(_pcstate.Visit.getVisitStatus().Code);
        }
        else 
        {
            prnAllotmentInfo.setVisitStatus(VisitStatus.Complete.Code);
        }
    }
    
    private void saveOrderInfo(IPRNAllotmentInfo prnAllotmentInfo)
    {
        // A null or empty order ID leaves any existing order ID on the record in place.
        if (!Utilities.isNullOrEmpty(_ds.getOrderID()))
            prnAllotmentInfo.setOrderID(_ds.getOrderID());

    }

}
