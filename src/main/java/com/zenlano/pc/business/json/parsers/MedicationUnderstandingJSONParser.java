/*
 * Turns a JSON array of patient medication-understanding records into PatientMedUnderstanding
 * objects and hands them to a data source in one batch. The constructor stores the request,
 * through the base class, and the data source. runParser then deserializes the request's JSON with
 * Gson and converts each model through populateLightWeightWithGsonData. It finishes with a single
 * savePatientMedUnderstanding call, and nothing is saved when the array is absent or empty.
 */
package com.zenlano.pc.business.json.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.json.JSONParserRunnable;
import com.zenlano.core.Utilities;
import com.zenlano.interfaces.HDateTime;
import com.zenlano.pc.business.json.models.GPatientMedUnderstandingModel;
import com.zenlano.pc.business.patientmedsunderstanding.EnhancedPatientMedUnderstandingDataSource;
import com.zenlano.pc.constants.MedIdSource;
import com.zenlano.pc.interfaces.lw.PatientMedUnderstanding;

import java.util.ArrayList;
import java.util.List;

public class MedicationUnderstandingJSONParser extends JSONParserRunnable
{
    /**
     * Receives the complete converted list, and is called at most once per parse.
     */
    private final EnhancedPatientMedUnderstandingDataSource _enhancedPatientMedUnderstandingDataSource;

    public MedicationUnderstandingJSONParser(JSONParserRequest jsonParserRequest, EnhancedPatientMedUnderstandingDataSource enhancedPatientMedUnderstandingDataSource)
    {
        super(jsonParserRequest);
        _enhancedPatientMedUnderstandingDataSource = enhancedPatientMedUnderstandingDataSource;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    protected void runParser()
    {
        Gson gson = new GsonBuilder().create();

        // The anonymous TypeToken subclass carries the full List<GPatientMedUnderstandingModel>
        // type, so Gson builds a model object for each array element rather than generic maps.
        List<GPatientMedUnderstandingModel> gPatientMedUnderstandingModelList = gson.fromJson(_jsonParserRequest.getJSON(), new TypeToken<List<GPatientMedUnderstandingModel>>(){}.getType());
        // Gson returns null for empty JSON text, so both null and an empty array end the run here
        // and the data source is never called with an empty list.
        if(Utilities.isNullOrEmpty(gPatientMedUnderstandingModelList))
            return;

        List<PatientMedUnderstanding> lwPatientMedUnderstandings = new ArrayList<PatientMedUnderstanding>();
        for(GPatientMedUnderstandingModel gPatientMedUnderstandingModel : gPatientMedUnderstandingModelList)
            lwPatientMedUnderstandings.add(populateLightWeightWithGsonData(gPatientMedUnderstandingModel));

        _enhancedPatientMedUnderstandingDataSource.savePatientMedUnderstanding(lwPatientMedUnderstandings);
    }

    /**
     * Copies one model into a new PatientMedUnderstanding. Boolean answers become database flag
     * characters, dates go through HDateTime.valueOf, and medidstatus and transtype are fixed at
     * 'S' for every record.
     */
    private PatientMedUnderstanding populateLightWeightWithGsonData(GPatientMedUnderstandingModel gPatientMedUnderstandingModel)
    {
        PatientMedUnderstanding lwPatientMedUnderstanding = new PatientMedUnderstanding();

        lwPatientMedUnderstanding.setaction(Utilities.boolean2DBFlagChar(gPatientMedUnderstandingModel.getAction()));
        lwPatientMedUnderstanding.setPatientID(gPatientMedUnderstandingModel.getPatientId());
        lwPatientMedUnderstanding.setMedID(gPatientMedUnderstandingModel.getMedId());
        lwPatientMedUnderstanding.setmedidsource(MedIdSource.EnhancedFDB.ID);
        lwPatientMedUnderstanding.setmedidstatus('S');
        lwPatientMedUnderstanding.setProcessID(gPatientMedUnderstandingModel.getPmId());
        lwPatientMedUnderstanding.setpurpose(Utilities.boolean2DBFlagChar(gPatientMedUnderstandingModel.getPurpose()));
        lwPatientMedUnderstanding.setsideeffect(Utilities.boolean2DBFlagChar(gPatientMedUnderstandingModel.getSideEffect()));
        lwPatientMedUnderstanding.settranstype('S');
        lwPatientMedUnderstanding.setUnderstandingNotes(gPatientMedUnderstandingModel.getUnderstandingNotes());
        lwPatientMedUnderstanding.setServiceCodeID(gPatientMedUnderstandingModel.getServiceCodeId());
        lwPatientMedUnderstanding.setDateEntered(HDateTime.valueOf(gPatientMedUnderstandingModel.getInsertDate()));
        lwPatientMedUnderstanding.setEnteredBy(gPatientMedUnderstandingModel.getInsertedByWkrName());
        lwPatientMedUnderstanding.setVisitDate(HDateTime.valueOf(gPatientMedUnderstandingModel.getVisitDate()));
        // The order-med id is kept only when pmId is null. A model with pmId 12 and pomId 7 gets
        // null here, while one with pmId null and pomId 7 gets 7.
        lwPatientMedUnderstanding.setPatientOrderMedID(gPatientMedUnderstandingModel.getPmId() == null ? gPatientMedUnderstandingModel.getPomId() : null);
        lwPatientMedUnderstanding.setOrderDate(HDateTime.valueOf(gPatientMedUnderstandingModel.getOrderDate()));
        lwPatientMedUnderstanding.setOrderTypeID(gPatientMedUnderstandingModel.getOrderTypeId());
        // Sets medidsource a second time, from the model, so the EnhancedFDB value assigned above
        // is replaced and the model's own source id is what gets stored.
        lwPatientMedUnderstanding.setmedidsource(gPatientMedUnderstandingModel.getMedSourceId());

        return lwPatientMedUnderstanding;
    }
}
