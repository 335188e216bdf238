/*
 * Turns a JSON array of patient care plans into stored patient care plan rows, one plan at a time.
 * runParser deserializes the array and hands each element to processPatientCarePlan. That method
 * walks problems, then their goals, then each goal's interventions, and builds one row per item,
 * each with a fresh random UUID as its java ID. For each intervention it also adds a mapping row
 * that links the intervention to its goal and problem through those UUIDs. Each plan's four lists
 * are wrapped in a PatientCarePlan and saved with their own data source call, so plans are stored
 * independently.
 */
package com.zenlano.pc.business.careplan.json.parsers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenlano.android.communications.json.JSONParserRequest;
import com.zenlano.android.communications.json.JSONParserRunnable;
import com.zenlano.android.pc.datasource.PrimaryPatientCarePlanDataSource;
import com.zenlano.core.Utilities;
import com.zenlano.pc.business.careplan.json.models.GDiscipline;
import com.zenlano.pc.business.careplan.json.models.GPatientCarePlan;
import com.zenlano.pc.business.careplan.json.models.GPatientGoals;
import com.zenlano.pc.business.careplan.json.models.GPatientInterventions;
import com.zenlano.pc.business.careplan.json.models.GPatientProblems;
import com.zenlano.pc.constants.PatientCarePlanStatus;
import com.zenlano.pc.constants.TransactionType;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlan;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanGoals;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanInterventions;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanMapping;
import com.zenlano.pc.interfaces.lw.PatientCenteredCarePlan.PatientCarePlanProblems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PatientCarePlanJsonParser extends JSONParserRunnable
{
    /**
     * Receives one save call per care plan in the incoming array; set once in the constructor.
     */
    private final PrimaryPatientCarePlanDataSource _dataSource;

    public PatientCarePlanJsonParser(final JSONParserRequest jsonParserRequest,
                                     final PrimaryPatientCarePlanDataSource dataSource)
    {
        super(jsonParserRequest);
        _dataSource = dataSource;
    }

    @Override
    protected void runParser()
    {
        final GsonBuilder gsonBuilder = new GsonBuilder();
        final Gson gson = gsonBuilder.create();

        //Parse the received patient care plan JSON
        final GPatientCarePlan[] carePlanTemplateType = gson.fromJson(this._jsonParserRequest.getJSON(),GPatientCarePlan[].class);

        if (Utilities.isNullOrEmpty(carePlanTemplateType))
            return;

        // Each plan is saved before the next is processed, so plans saved before an exception in a
        // later one stay saved.
        for (final GPatientCarePlan carePlanInJSON : carePlanTemplateType)
        {
            processPatientCarePlan(carePlanInJSON);
        }
    }

    /**
     * Builds and saves one plan. getProblems, and each getGoals and getInterventions below, are
     * iterated directly, so a null list there throws NullPointerException; only the discipline
     * list is checked for null.
     */
    private void processPatientCarePlan(final GPatientCarePlan carePlanInJSON)
    {
        final List<PatientCarePlanProblems> carePlanProblems = new ArrayList<PatientCarePlanProblems>();
        final List<PatientCarePlanGoals> carePlanGoals = new ArrayList<PatientCarePlanGoals>();
        final List<PatientCarePlanInterventions> carePlanInterventions = new ArrayList<PatientCarePlanInterventions>();
        final List<PatientCarePlanMapping> carePlanMapping = new ArrayList<PatientCarePlanMapping>();

        for (GPatientProblems problems : carePlanInJSON.getProblems()) {

            // create new problem object
            final String problemId = UUID.randomUUID().toString();
            // Problems always start as InProgress whatever the JSON holds. Goals and interventions
            // below take their status from the JSON and fall back to InProgress only when it is
            // null.
            final PatientCarePlanProblems problem = new PatientCarePlanProblems(null, // Integer id
                                                    null,  // Integer javaID
                                                    carePlanInJSON.getPatientId(), //String patientID
                                                    problems.getId(), //String problemID
                                                    problemId, //String problemJavaID
                                                    problems.getSetId(), //String problemSetID
                                                    problems.getText(), //String problemText
                                                    null, // String userAdded
                                                    null, // DateTime adddatetime
                                                    null, // String postedby
                                                    problems.getTemplateId(), // String templateId
                                                    PatientCarePlanStatus.InProgress.ID); // Integer status

            //when add the default status should be "InProgress"

            carePlanProblems.add(problem);

            for (final GPatientGoals goals : problems.getGoals()) {

                // create new goal object
                final String goalId = UUID.randomUUID().toString();
                final PatientCarePlanGoals goal = new PatientCarePlanGoals(null, // Integer id
                                              null, // Integer javaID
                                              goals.getId(), // String goalID
                                              goalId, // String goalJavaID
                                              goals.getSetId(), // String goalSetID
                                              carePlanInJSON.getPatientId(), // String patientID
                                              goals.getText(), // String goalText
                                              null, // String userAdded
                                              null, // DateTime adddatetime
                                              null, // String postedby
                                              goals.getTemplateId(), // String templateId
                                              null, // String episodeID
                                              goals.getStatus() == null ? PatientCarePlanStatus.InProgress.ID: goals.getStatus(), // Integer status
                                              goals.getStatusReason()); // String statusReason


                carePlanGoals.add(goal);

                // A goal with no interventions still gets a goal row but no mapping row, so
                // nothing in the mapping ties it to its problem; the same holds for a problem with
                // no goals.
                for (final GPatientInterventions interventions : goals.getInterventions()) {

                    // Disciplines are stored on the intervention itself as plain IDs; a missing
                    // list becomes an empty one.
                    List<Integer> disciplineIDs = getDisciplineIDs(interventions.getDisciplines());

                    // create new intervention object
                    final String interventionId = UUID.randomUUID().toString();
                    final PatientCarePlanInterventions intervention = new PatientCarePlanInterventions(null, // Integer id
                                                          null, // Integer javaID
                                                          interventions.getId(), // String intventionID
                                                          interventionId, // String interventionJavaID
                                                          interventions.getSetId(), // String interventionSetID
                                                          carePlanInJSON.getPatientId(), // String patientID
                                                          interventions.getText(), // String interventiontext
                                                          null, // String userAdded
                                                          null, // DateTime adddatetime
                                                          null, // String postedby
                                                          interventions.getTemplateId(), // String templateId
                                                          disciplineIDs, // List<Integer> interventionDiscipline
                                                          interventions.getStatus() == null ? PatientCarePlanStatus.InProgress.ID: interventions.getStatus() ); // Integer status
                    carePlanInterventions.add(intervention);

                    // build mapping problem --> goal --> intervention
                    final PatientCarePlanMapping mapping = new PatientCarePlanMapping(null, // Integer id
                            null, // Integer javaID
                            goals.getId(), // String goalID
                            goalId, // String goalJavaID
                            interventions.getId(), // String interventionID
                            interventionId, // String interventionJavaID
                            carePlanInJSON.getPatientId(), // String patientID
                            problems.getId(), // String problemID
                            problemId, // String problemJavaID
                            null, // patientCarePlanMappingID
                            TransactionType.Unchanged.Code, // Character transaction
                            carePlanInJSON.getId()); // String globalCarePlanId

                    carePlanMapping.add(mapping);
                }
            }
        }

        // The four lists are saved together as one PatientCarePlan, one save per plan in the
        // array.
        final PatientCarePlan patientCarePlan = new PatientCarePlan(carePlanMapping, carePlanProblems, carePlanGoals, carePlanInterventions);

        //Save the parsed data to the database
        _dataSource.save(patientCarePlan);
    }

    /**
     * Returns a new list of discipline IDs in input order; a null or empty input gives an empty
     * list rather than null.
     */
    private List<Integer> getDisciplineIDs(final List<GDiscipline> list)
    {
        List<Integer> ret = new ArrayList<Integer>();
        if (Utilities.isNullOrEmpty(list))
            return ret;

        for (GDiscipline discipline : list) {
            ret.add(discipline.getId());
        }

        return ret;
    }
}
