package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a patient care plan problem and its goals.
 */
public class GPatientProblems
{
    private Integer id;
    private Integer setId;
    private String text;
    private Integer templateId;
    private List<GPatientGoals> goals;

    public Integer getId(){ return id; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public Integer getTemplateId(){ return templateId; }
    public List<GPatientGoals> getGoals(){ return goals; }
}
