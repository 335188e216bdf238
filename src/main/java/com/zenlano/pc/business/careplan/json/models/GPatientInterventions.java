/*
 * Gson model of one patient care plan intervention: its ids, text, template id, a numeric status
 * and the disciplines that perform it. Unlike a goal, it has no status reason.
 */
package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a patient care plan intervention, its status and disciplines.
 */
public class GPatientInterventions
{
    private Integer id;
    private Integer setId;
    private String text;
    private Integer templateId;
    private Integer status;
    /**
     * Each entry is a GDiscipline that carries only an id.
     */
    private List<GDiscipline> disciplines;

    public Integer getId(){ return id; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public Integer getTemplateId(){ return templateId; }
    public Integer getStatus(){ return status; }
    public List<GDiscipline> getDisciplines(){ return disciplines; }
}
