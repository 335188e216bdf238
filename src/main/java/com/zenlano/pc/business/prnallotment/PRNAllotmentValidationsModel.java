/*
 * Checks either a PRN allotment or a single detail line and collects error messages in one
 * ValidationHelper. validate clears earlier messages and dispatches on the concrete type to a
 * private overload for the type-specific checks. It then applies the quantity and date checks both
 * types share, and returns true only when no message was added. The messages from the latest
 * validate call can be read afterwards, either as one formatted block or as raw messages with a
 * count. Lookups such as reasons, scheduled visit counts, uncovered visits and duplicate
 * allotments are delegated to PRNAllotmentModel.
 */
package com.zenlano.pc.business.prnallotment;

import com.zenlano.business.ValidationHelper;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDate;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.IPRNAllotmentInfo;
import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.interfaces.lw.PRNReasons;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotment;
import com.zenlano.pc.interfaces.lw.PatientPRNAllotmentDetails;

/**
 * Validates PRN allotments and their detail lines
 *
 */
public class PRNAllotmentValidationsModel
{
    PRNAllotmentModel _prnAllotmentModel;
    /**
     * Holds only the messages from the most recent validate call, so the getters must be read
     * before validate runs again.
     */
    ValidationHelper _validationHelper; 
    
    public PRNAllotmentValidationsModel(PRNAllotmentModel prnAllotmentModel)
    {
        _prnAllotmentModel = prnAllotmentModel;
        _validationHelper = new ValidationHelper();
    }

    public boolean validate(IPRNAllotmentInfo prnAllotmentInfo)
    {
        // Clearing first keeps messages from accumulating across calls, so an allotment that
        // failed once and was then corrected returns a count of 0.
        _validationHelper.clear();
        
        if (prnAllotmentInfo instanceof PatientPRNAllotment)
        {
            validate((PatientPRNAllotment) prnAllotmentInfo);
        }
        else if (prnAllotmentInfo instanceof PatientPRNAllotmentDetails)
        {
            validate((PatientPRNAllotmentDetails) prnAllotmentInfo);
        }
        else
        {
            // A null argument also reaches this branch, because instanceof is false for null, and
            // it then fails with a NullPointerException from getClass rather than with this
            // exception.
            throw new IllegalArgumentException(String.format("Invalid IPRNAllotmentInfo: %s", prnAllotmentInfo.getClass().getSimpleName()));
        }
        
        // Null is tested first because unboxing a null quantity for the comparison would throw.
        // Zero passes; only values below zero are rejected.
        if (prnAllotmentInfo.getQuantity() == null)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_NoQuantity.toString(),
                                     ValidationHelper.SeverityLevel.Error);
        }
        else if (prnAllotmentInfo.getQuantity() < 0)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_InvalidQuantity.toString(), ValidationHelper.SeverityLevel.Error);
        }
        
        // A missing start or end date gives one message. Ordering is checked only when both dates
        // exist, and equal dates pass because after is strict.
        if (prnAllotmentInfo.getStartDate() == null || prnAllotmentInfo.getEndDate() == null)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_NoStartEndDate.toString(), ValidationHelper.SeverityLevel.Error);
        }
        else if (prnAllotmentInfo.getStartDate().after(prnAllotmentInfo.getEndDate()))
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_StartDateAfterEndDate.toString(), ValidationHelper.SeverityLevel.Error);
        }
        
        // Any message counts as a failure, whatever its severity.
        return _validationHelper.getMessageCount() == 0;
    }
        
    
    /**
     * Builds the header, a blank line, then each message followed by a blank line. With messages A
     * and B the result is header, A and B, each followed by two line breaks. With no messages it
     * is the header alone.
     */
    public String getValidationMessage()
    {
        StringBuilder builder = new StringBuilder();
        
        builder.append(ResourceString.PRNAllotment_PleaseAddressItems.toString());
        builder.append("\n\n");
        
        for(ValidationHelper.ValidationMessage message : _validationHelper.getValidationMessages())
        {
            builder.append(message.Message);
            builder.append("\n\n");
        }
        
        return builder.toString();
    }
    
    public int getMessageCount()
    {
        return _validationHelper.getMessageCount();
    }
    
    public ValidationHelper.ValidationMessage[] getValidationMessages()
    {
        return _validationHelper.getValidationMessages();
    }    
    
    private void validate(PatientPRNAllotment patientPRNAllotment)
    {
        if (patientPRNAllotment.getDisciplineID() == null)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_NoDiscipline.toString(),
                                         ValidationHelper.SeverityLevel.Error);    
        }
        
        PatientPRNAllotmentDetails details = null;
        // The lookup is skipped for a null quantity, which the shared check in validate already
        // reports.
        if (patientPRNAllotment.getQuantity() != null)
            details = _prnAllotmentModel.getDetailsWithMoreVisitsThanQuantity(patientPRNAllotment);
        
        if (details != null)
        {
            // The format receives the detail's scheduled visit count and its start and end dates
            // as MMDDYY.
            _validationHelper.addMessage(String.format(ResourceString.PRNAllotment_QuantityBelowNumberOfVisitsScheduled.toString(), 
                                                       details.getNumberOfVisitsScheduled(),
                                                       HDateTime.DateFormat_MMDDYY.format(details.getStartDate()),
                                                       HDateTime.DateFormat_MMDDYY.format(details.getEndDate())), 
                                                       ValidationHelper.SeverityLevel.Error);
        }
            
        
        if (patientPRNAllotment.getQuantityPeriodID() == null)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_NoQuantityPeriod.toString(),
                                         ValidationHelper.SeverityLevel.Error);
        }

        // The reason is looked up before the reason ID is null-checked, so the model may receive
        // null IDs. Reason details are demanded only when a reason is found and the model marks it
        // as requiring them.
        PRNReasons prnReason = _prnAllotmentModel.getPRNReasonByID(patientPRNAllotment.getDisciplineID(), patientPRNAllotment.getPRNReasonID() );
        if (patientPRNAllotment.getPRNReasonID() == null)
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_NoReason.toString(), ValidationHelper.SeverityLevel.Error);
        }
        else if (prnReason != null && _prnAllotmentModel.prnReasonDetailsRequired(prnReason))
        {
            if (Utilities.isNullOrEmpty(patientPRNAllotment.getReasonDetails()))
                _validationHelper.addMessage(ResourceString.PRNAllotment_NoReasonDetails.toString(), ValidationHelper.SeverityLevel.Error);
        }
                
        // The model returns the date of a visit that no period covers, or null when every visit is
        // covered.
        HDate visitWithNoPRNQuantity  =  _prnAllotmentModel.hasVisitOutsidePeriod(patientPRNAllotment);
        if (visitWithNoPRNQuantity != null)
        {
            _validationHelper.addMessage(String.format(ResourceString.PRNAllotment_HasVisitOutsidePeriod.toString(), 
                               HDateTime.DateFormat_MMDDYY.format(visitWithNoPRNQuantity)),
                               ValidationHelper.SeverityLevel.Error);            
        }
        
        if (_prnAllotmentModel.similiarPRNAllotmentExists(patientPRNAllotment))
        {
            _validationHelper.addMessage(ResourceString.PRNAllotment_SimiliarPRNAllotmentAlreadyExists.toString(), ValidationHelper.SeverityLevel.Error);
        }
    }
    
    
    
    
    
    private void validate(PatientPRNAllotmentDetails details)
    {
        // A quantity of 3 with 4 scheduled visits fails, while 4 with 4 passes. A null quantity is
        // left to the shared check in validate.
        if (details.getQuantity() != null && details.getQuantity() < details.getNumberOfVisitsScheduled())
        {
            _validationHelper.addMessage(String.format(ResourceString.PRNAllotment_QuantityBelowNumberOfVisitsScheduled.toString(), 
                    details.getNumberOfVisitsScheduled(),
                    HDateTime.DateFormat_MMDDYY.format(details.getStartDate()),
                    HDateTime.DateFormat_MMDDYY.format(details.getEndDate())), 
                    ValidationHelper.SeverityLevel.Error);
        }

    }
 
 
    

}
