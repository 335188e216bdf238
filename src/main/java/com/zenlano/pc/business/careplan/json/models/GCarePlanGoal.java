package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a care plan template goal and its interventions.
 */
public class GCarePlanGoal
{
    private Integer id;
    private Integer setId;
    private String text;
    private List<GCarePlanIntervention> interventions;

    public Integer getId(){ return id; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public List<GCarePlanIntervention> getInterventions(){ return interventions; }
}
