package com.zenlano.pc.business.presenters.calendar;

import com.zenlano.core.Logger;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.interfaces.ICalendarEntry;
import com.zenlano.pc.business.PCState;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.constants.VisitFormat;
import com.zenlano.pc.interfaces.lw.PatientCalendar;
import com.zenlano.pc.interfaces.lw.ServiceCodes;

/*
 * This class invokes all validations for the removal of visit items.
 * Any validation on the deletable (ICalendarEntry) can be performed 
 * within this technique.
 */
public class ClientCalendarDeletionValidations {

    // state set by canBeDeleted for use by the validation helpers
    private static PCState _pcstate;
    /**
     * Set by every canBeDeleted call and read by the private validation helpers. The helpers must
     * not run before canBeDeleted has set them.
     */
    private static CalendarModel _model;

    /*
     * This method will delete the visit entry only once the validations passed.
     */
    public static String deleteWithValidations(
            final PCState pcstate, final CalendarModel model, final ICalendarEntry entry) {
        // invoke/instantiate validations
        String invalidMessage = canBeDeleted(pcstate, model, entry);
        // Only a null message means every validation passed. The entry is then marked deleted
        // instead of being removed.
        if (invalidMessage == null) {
            Logger.info("ClientCalendar",
                    "Svc:"+ (entry.getServiceCode() !=null? entry.getServiceCode() : "null") +
                    ", " +
                    "Disc:"+ (entry.getDiscipline() !=null ? entry.getDiscipline() : "null") +
                    " was deleted");
            entry.setAsDeleted(true);
        }
        return invalidMessage;
    }

    /*
     * This method is the single place where all 
     * validations of deletable visit items are invoked.
     */
    public static String canBeDeleted(
            final PCState pcstate, final CalendarModel model, final ICalendarEntry entry) {
        // set static state vars.
        ClientCalendarEntry c_entry = (ClientCalendarEntry)entry;
        // The entry must be a ClientCalendarEntry, or the cast above throws ClassCastException.
        // The checks run in the order below, and the first failing check supplies the returned
        // message.
        _model = model; _pcstate = pcstate;
        
        // read-only entries cannot be modified
        if (c_entry.isReadOnly())
            return HDateTime.DateFormat_MD.format(c_entry.getTime()) + " cannot be modified.";
        // validate pending transaction
        if (!validatePendingTransaction(c_entry))
            return "This item cannot be modified due to pending changes made in a previous visit.";
        // validate for current visit being modified
        if (!validateIsThisVisit(c_entry.getLW()))
            return "You cannot delete the service code for the current visit";
        // validate Initiation visit format is deletable
        if (!validateForInitiationVisit(c_entry))
            return "You cannot delete an Initiation visit.";
        // validate SOC/Startup visit format is deletable
        if (!validateForSOCStartUpVisit(c_entry))
            return "You cannot delete a SOC/Startup visit.";
        // validate addon visits scheduled as a result of a referral
        if (!validateForAddOnVisitFromReferral(c_entry))
            return "This visit was scheduled as part of the referral and cannot be deleted.";
        // check if the discipline may be deleted by the agent
        if (!validateDisciplineForAgent(c_entry))
            return "You are not authorized to delete this service code.";
        // return null to indicate successful validations, which means deletion can occur
        return null;
    }

    private static boolean validatePendingTransaction(ClientCalendarEntry entry) {
        // The transaction type and process id of the entry decide whether a server change is still
        // pending.
        TransactionType type = TransactionType.transTypeDBStringToEnum(entry.getLW().getTranstype());
        return !TransactionType.serverTransactionIsPending(type, entry.getLW().getProcessID());
    }

    private static boolean validateForInitiationVisit(ClientCalendarEntry entry) {
        String serviceCodeString = entry.getLW().getCodes();
        ServiceCodes serviceCode = _model.getServiceCode(serviceCodeString);
        // A service code unknown to the model does not block deletion.
        if (serviceCode != null) {
            VisitFormat format = VisitFormat.getVisitFormat(serviceCode.getPointCareFormat());
            return !format.isInInitiationVisitFormatSet();
        } else return true;
    }

    private static boolean validateForSOCStartUpVisit(ClientCalendarEntry entry) {
        String serviceCodeString = entry.getLW().getCodes();
        ServiceCodes serviceCode = _model.getServiceCode(serviceCodeString);
        if (serviceCode != null) {
            VisitFormat format = VisitFormat.getVisitFormat(serviceCode.getPointCareFormat());
            return !format.isSOCStartupVisitFormat();
        } else return true;
    }
    
    private static boolean validateForAddOnVisitFromReferral(ClientCalendarEntry entry) {
        String serviceCodeString = entry.getLW().getCodes();
        ServiceCodes serviceCode = _model.getServiceCode(serviceCodeString);
        TransactionType type = TransactionType.transTypeDBStringToEnum(entry.getLW().getTranstype());
        // A missing service code or an unmapped transaction type lets the entry be deleted.
        if (serviceCode != null && type != null) {
            VisitFormat format = VisitFormat.getVisitFormat(serviceCode.getPointCareFormat());
            // Blocks only add-on format visits whose transaction type is Unchanged or Update.
            return !( format.isAddOnVisitFormat() &&
                    (type == TransactionType.Unchanged ||
                     type == TransactionType.Update) );
        } else return true;
    }

    private static boolean validateIsThisVisit(PatientCalendar calendar) {
        // outside a visit every entry may be deleted
        if (!_pcstate.isInVisit()) return true;
        
        // visits that were created in Pointcare should be allowed for delete
        if (isCreatedInPointCare(calendar)) return true;

        HDateTime visitDate = _pcstate.Visit.getVisitDate();
        String serviceCode = _pcstate.Visit.getServiceCode();
        String entrySvcCode = calendar.getCodes();
        // Blocks the entry that has the current visit's service code on the same day as that
        // visit. A null visit service code never blocks.
        return !( visitDate.isSameDayAs(calendar.getTimeStamp()) && 
                serviceCode != null && serviceCode.equals(entrySvcCode) );
    }
    
    /**
     * True only when the transaction type is not Unchanged and the process id is null or zero. An
     * unmapped type also counts as not Unchanged.
     */
    private static boolean isCreatedInPointCare(PatientCalendar calendar) {
        return !(TransactionType.transTypeDBStringToEnum(
                  calendar.getTranstype()) == TransactionType.Unchanged ||
                 Utilities.isNullReturnZero(calendar.getProcessID()) > 0);
    }

    // no agent-specific restriction is applied
    private static boolean validateDisciplineForAgent(ClientCalendarEntry entry){
        // Always true, so this check never blocks a deletion.
        boolean isValid = true;
 
        return isValid;
    }
}
