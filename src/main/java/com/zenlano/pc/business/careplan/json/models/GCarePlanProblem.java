package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a care plan template problem and its goals.
 */
public class GCarePlanProblem
{
    private Integer problemId;
    private Integer setId;
    private String text;
    private List<GCarePlanGoal> goals;

    public Integer getProblemId(){ return problemId; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public List<GCarePlanGoal> getGoals(){ return goals; }
}
