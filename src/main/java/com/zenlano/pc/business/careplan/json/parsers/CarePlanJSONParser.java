/*
 * Turns a care plan template JSON payload into stored template rows. Gson deserializes the
 * request's JSON into a GCarePlan, and its list of problems feeds five CarePlanObjectMappings
 * calls. Those calls build flat lists of problems, goals, interventions, problem-goal-intervention
 * mappings and intervention-discipline mappings. The five lists then go together to a single
 * replace call on the data source. An absent or empty problem list ends the run before anything is
 * written.
 */
package com.zenlano.pc.business.careplan.json.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.json.JSONParserRunnable;
import com.zenlano.android.pc.datasource.CarePlanDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.careplan.ObjectMappings.CarePlanObjectMappings;
import com.zenlano.pc.business.careplan.json.models.GCarePlan;
import com.zenlano.pc.business.careplan.json.models.GCarePlanProblem;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventionDisciplineMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.CarePlanProblems;

import java.util.List;

public class CarePlanJSONParser extends JSONParserRunnable
{
    /**
     * Receives the parsed template; set once in the constructor and used only at the end of
     * runParser.
     */
    private final CarePlanDataSource _dataSource;
    public CarePlanJSONParser(final JSONParserRequest jsonParserRequest, final CarePlanDataSource dataSource)
    {
        super(jsonParserRequest);
        _dataSource = dataSource;
    }

    @Override
    protected void runParser()
    {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();

        //Parse the received care plan JSON
        java.lang.reflect.Type carePlanTemplateType = new TypeToken<GCarePlan>(){}.getType();
        // The JSON text comes from the request held by the JSONParserRunnable base class, and the
        // TypeToken supplies the GCarePlan type to Gson.
        GCarePlan carePlanTemplatePGIContainer = gson.fromJson(this._jsonParserRequest.getJSON(), carePlanTemplateType);
        List<GCarePlanProblem> pgiProblems = carePlanTemplatePGIContainer.getContents();

        // Returning here skips the replace call, so stored template data is left as it was rather
        // than replaced with empty lists.
        if (Utilities.isNullOrEmpty(pgiProblems))
            return;

        // All five mappings read the same problem list, and every list is built before the single
        // write, so the data source receives one complete set in one call.
        List<CarePlanProblems> careplanProblems = CarePlanObjectMappings.mapProblem(pgiProblems);
        List<CarePlanGoals> careplanGoals = CarePlanObjectMappings.getGoals(pgiProblems);
        List<CarePlanInterventions> careplanInterventions = CarePlanObjectMappings.mapInterventions(pgiProblems);
        List<CarePlanMapping> careplanMappings = CarePlanObjectMappings.generatePGIMapping(pgiProblems);
        List<CarePlanInterventionDisciplineMapping> careplanInterventionDisciplineMapping = CarePlanObjectMappings.generateInterventionDisciplineMapping(pgiProblems);

        //Save the parsed data to the database
        _dataSource.replaceCarePlanPGITemplateData(careplanProblems,
                                                   careplanGoals,
                                                   careplanInterventions,
                                                   careplanMappings,
                                                   careplanInterventionDisciplineMapping);
    }
}
