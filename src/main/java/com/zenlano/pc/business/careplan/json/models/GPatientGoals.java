/*
 * Gson model of one patient care plan goal: its ids, text, template id, a numeric status with a
 * reason, and its interventions. Fields absent from the JSON stay null.
 */
package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a patient care plan goal, its status and interventions.
 */
public class GPatientGoals
{
    private Integer id;
    private Integer setId;
    private String text;
    private Integer templateId;
    /**
     * A numeric code whose meanings are not defined in this class.
     */
    private Integer status;
    private String statusReason;
    private List<GPatientInterventions> interventions;

    public Integer getId(){ return id; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public Integer getTemplateId(){ return templateId; }
    public Integer getStatus(){ return status; }
    public String getStatusReason(){ return statusReason; }
    public List<GPatientInterventions> getInterventions(){ return interventions; }
}
