package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a care plan template: its problems.
 */
public class GCarePlan
{
    private List<GCarePlanProblem> contents;

    public List<GCarePlanProblem> getContents(){ return contents; }
}
