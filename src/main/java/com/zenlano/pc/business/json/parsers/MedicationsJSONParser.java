/*
 * Parses a JSON array of patient medications into PatientMeds objects and saves them through a
 * data source in one batch. runParser deserializes with Gson and stops if nothing came back. It
 * then prunes the list in place: an entry without a transtype is dropped when an entry with a
 * transtype points at it through its pmId. Each remaining entry is mapped by
 * populateLightWeightWithGsonData, and the whole list goes to savePatientMeds. Pruning must run
 * before mapping, because it works on the Gson models and changes the list the mapping loop walks.
 */
package com.zenlano.pc.business.json.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.json.JSONParserRunnable;
import com.zenlano.core.LWBase;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.json.models.GPatientMedsModel;
import com.zenlano.pc.business.patientmeds.EnhancedPatientMedsDataSource;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.lw.PatientMeds;

import java.util.ArrayList;
import java.util.List;

public class MedicationsJSONParser extends JSONParserRunnable
{
    /**
     * Target of the single save call made after every entry is mapped.
     */
    private final EnhancedPatientMedsDataSource _enhancedPatientMedsDataSource;

    public MedicationsJSONParser(JSONParserRequest jsonParserRequest, final EnhancedPatientMedsDataSource enhancedPatientMedsDataSource)
    {
        super(jsonParserRequest);
        _enhancedPatientMedsDataSource = enhancedPatientMedsDataSource;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected void runParser()
    {
        final Gson gson = new GsonBuilder().create();
        
        // Pick out the elements
        List<GPatientMedsModel> gPatientMedsList = gson.fromJson(_jsonParserRequest.getJSON(), new TypeToken<List<GPatientMedsModel>>(){}.getType());
        // Null, which Gson returns for empty JSON text, or an empty array ends the parse without a
        // save.
        if(Utilities.isNullOrEmpty(gPatientMedsList))
            return;

        // Example: entry A (id 5, no transtype) and entry B (transtype set, pmId 5) leave only B,
        // which is then mapped with ProcessID 5.
        removePatientMedsWithPendingOrder(gPatientMedsList);
        List<PatientMeds> lwPatientMedsList = new ArrayList<PatientMeds>();
        for(GPatientMedsModel gPatientMedsModel : gPatientMedsList)
            lwPatientMedsList.add(populateLightWeightWithGsonData(gPatientMedsModel));

        _enhancedPatientMedsDataSource.savePatientMeds(lwPatientMedsList);

    }

    /**
     * Builds one PatientMeds marked NEW, with status and transaction type 'S'. Booleans go through
     * boolean2DBFlagChar and each date goes through HDateTime.valueOf.
     */
    private PatientMeds populateLightWeightWithGsonData(GPatientMedsModel gPatientMedsModel)
    {
        PatientMeds lwPatientMed = new PatientMeds();
        lwPatientMed.setAgencyAdministered(Utilities.boolean2DBFlagChar(gPatientMedsModel.getAgencyAdministered()));
        lwPatientMed.setAltRoute(gPatientMedsModel.getAltRoute());
        lwPatientMed.setConverted('N');
        lwPatientMed.setDCDate(HDateTime.valueOf(gPatientMedsModel.getDcDateTime()));
        lwPatientMed.setDcDateTimeUTC(HDateTime.valueOf(gPatientMedsModel.getDcDateTimeUtc()));
        lwPatientMed.setDcBy(gPatientMedsModel.getDcByWkrID());
        lwPatientMed.setDose(gPatientMedsModel.getDose());
        lwPatientMed.setMedicationDoseUOM(gPatientMedsModel.getDoseUom());
        lwPatientMed.setEndDateTime(HDateTime.valueOf(gPatientMedsModel.getEndDateTime()));
        lwPatientMed.setEndDateTimeUTC(HDateTime.valueOf(gPatientMedsModel.getEndDateTimeUtc()));
        lwPatientMed.setEndBy(gPatientMedsModel.getEndByWkrId());
        // The flag is true only when financial responsibility is exactly 1, and null or any other
        // value yields false. The raw number is still copied on the next line.
        lwPatientMed.setFinancialIsProvider(Utilities.boolean2DBFlagChar(gPatientMedsModel.getFinancialResponsibility() != null && gPatientMedsModel.getFinancialResponsibility()==1));
        lwPatientMed.setFinancialResponsibility(gPatientMedsModel.getFinancialResponsibility());
        lwPatientMed.setFinancialResponsibilityReason(gPatientMedsModel.getFinancialResponsibilityReason());
        lwPatientMed.setFrequency(gPatientMedsModel.getFrequency());
        lwPatientMed.setHighRisk(Utilities.boolean2DBFlagChar(gPatientMedsModel.getHighRisk()));
        // The attributes object is optional. When it is missing, hazardous becomes false and
        // classification, dosage form, name, route, strength and strength unit become null.
        lwPatientMed.setIsHazardous(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getIsHazardous() : false);
        lwPatientMed.setLWState(LWBase.LWStates.NEW);
        lwPatientMed.setMAR(Utilities.boolean2DBFlagChar(gPatientMedsModel.getMedicationAdministered()));
        // Needs a non-null med source id, since intValue is called on it. For the FDB source the
        // routed med id becomes the medication id, and any other source stores the plain med id.
        lwPatientMed.setMedicationID(gPatientMedsModel.getMedSourceId().intValue() == MedIdSource.FDB.ID ? gPatientMedsModel.getRoutedMedId() : gPatientMedsModel.getMedId());
        lwPatientMed.setMedIDSource(gPatientMedsModel.getMedSourceId());
        lwPatientMed.setMedIDStatus('S');
        lwPatientMed.setMedClassification(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getClassification() : null);
        lwPatientMed.setMedDosageForm(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getDosageForm() : null);
        lwPatientMed.setMedicationName(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getName() : null);
        lwPatientMed.setMedRoute(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getRoute() : null);
        lwPatientMed.setMedicationStrength(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getStrength() : null);
        lwPatientMed.setMedicationStrengthUOM(gPatientMedsModel.getGPatientMedsAttributes() != null ? gPatientMedsModel.getGPatientMedsAttributes().getStrengthUnitOfMeasure() : null);
        lwPatientMed.setNeedsApproval(Utilities.boolean2DBFlagChar(gPatientMedsModel.getNeedsApproval()));
        // Only the first character of newChanged is kept, so "NEW" becomes 'N'. A null or empty
        // string leaves the field null.
        lwPatientMed.setNewChange(Utilities.isNullOrEmpty(gPatientMedsModel.getNewChanged()) ? null : gPatientMedsModel.getNewChanged().charAt(0));
        lwPatientMed.setOrderApproved(Utilities.boolean2DBFlagChar(orderIsApproved(gPatientMedsModel)));
        lwPatientMed.setOrderDate(HDateTime.valueOf(gPatientMedsModel.getOrderDate()));
        lwPatientMed.setOriginalPomId(gPatientMedsModel.getOriginalPomId());
        lwPatientMed.setPatientID(gPatientMedsModel.getPaId());
        lwPatientMed.setPatientMedID(null);
        lwPatientMed.setPmaId(gPatientMedsModel.getPmaId());
        lwPatientMed.setPRN(Utilities.boolean2DBFlagChar(gPatientMedsModel.getPrn()));
        // An entry whose transtype is null or empty uses its own id. Any other entry uses pmId,
        // the same value that pruning matched against the ids of non-order entries.
        lwPatientMed.setProcessID(Utilities.isNullOrEmpty(gPatientMedsModel.getTranstype()) ? gPatientMedsModel.getId() : gPatientMedsModel.getPmId());
        lwPatientMed.setReason(gPatientMedsModel.getReason());
        lwPatientMed.setRouteID(-1);
        lwPatientMed.setRoutedMedicationID(gPatientMedsModel.getRoutedMedId());
        lwPatientMed.setSpecialInstructions(gPatientMedsModel.getInstructions());
        lwPatientMed.setStartDate(HDateTime.valueOf(gPatientMedsModel.getStartDateTime()));
        lwPatientMed.setStartDateTimeUTC(HDateTime.valueOf(gPatientMedsModel.getStartDateTimeUtc()));
        lwPatientMed.setTransType('S');
        lwPatientMed.setVoidDate(HDateTime.valueOf(gPatientMedsModel.getVoidedDateTime()));
        lwPatientMed.setVoidDateTimeUTC(HDateTime.valueOf(gPatientMedsModel.getVoidedDateTimeUtc()));
        lwPatientMed.setVoidedBy(gPatientMedsModel.getVoidedByWkrId());
        return lwPatientMed;
    }

    /**
     * Removes from the caller's list each non-order entry whose id matches some order entry's
     * pmId. If either group is empty no match is possible, so it returns early. The loop walks the
     * separate nonOrderPatientMeds list while removing from gPatientMedsList, so the list being
     * iterated is never modified.
     */
    private void removePatientMedsWithPendingOrder(List<GPatientMedsModel> gPatientMedsList)
    {
        List<GPatientMedsModel> nonOrderPatientMeds = new ArrayList<GPatientMedsModel>();
        List<GPatientMedsModel> ordersForPatientMeds = new ArrayList<GPatientMedsModel>();

        separatePatientOrderMeds(gPatientMedsList, nonOrderPatientMeds, ordersForPatientMeds);

        if(nonOrderPatientMeds.isEmpty() || ordersForPatientMeds.isEmpty())
            return;

        for(GPatientMedsModel gPatientMedsModel : nonOrderPatientMeds)
            if(orderMedExistsForPatientMed(ordersForPatientMeds, gPatientMedsModel))
                gPatientMedsList.remove(gPatientMedsModel);
    }

    /**
     * Splits entries with isPatientOrderMed into the two caller-supplied lists, keeping input
     * order; each entry lands in exactly one of them.
     */
    private void separatePatientOrderMeds(List<GPatientMedsModel> allPatientMeds, List<GPatientMedsModel> nonOrderPatientMeds, List<GPatientMedsModel> ordersForPatientMeds)
    {
        for(GPatientMedsModel gPatientMed : allPatientMeds)
            if(isPatientOrderMed(gPatientMed))
                ordersForPatientMeds.add(gPatientMed);
            else
                nonOrderPatientMeds.add(gPatientMed);
    }

    /**
     * Any non-null transtype, even an empty string, makes the entry count as an order here.
     */
    private boolean isPatientOrderMed(GPatientMedsModel gPatientMedsModel)
    {
        return gPatientMedsModel.getTranstype() != null;
    }

    /**
     * Linear scan. An order with a null pmId never matches, and neither does a med whose id is
     * null, because equals against null is false.
     */
    private boolean orderMedExistsForPatientMed(List<GPatientMedsModel> ordersForPatientMeds, GPatientMedsModel gPatientMedsModel)
    {
        for(GPatientMedsModel gPatientMedOrder : ordersForPatientMeds)
            if(gPatientMedOrder.getPmId() != null && gPatientMedOrder.getPmId().equals(gPatientMedsModel.getId()))
                return true;
        
        return false;
    }

    /**
     * An entry counts as approved when it has no order id at all, or when it has one but does not
     * need approval. Only an order that still needs approval is unapproved.
     */
    private boolean orderIsApproved(GPatientMedsModel gPatientMedsModel)
    {
        return gPatientMedsModel.getOrderId() == null || !gPatientMedsModel.getNeedsApproval();
    }
}
