package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a patient's care plan: its id, the patient and the problems.
 */
public class GPatientCarePlan
{
    private Integer id;
    private Integer patientId;
    private List<GPatientProblems> problems;

    public Integer getId(){ return id; }
    public Integer getPatientId(){ return patientId; }
    public List<GPatientProblems> getProblems(){ return problems; }
}
