package com.zenlano.pc.business.careplan.json.models;

import java.util.List;

/**
 * Gson model of a care plan template intervention and the disciplines that perform it.
 */
public class GCarePlanIntervention
{
    private Integer id;
    private Integer setId;
    private String text;
    private List<GDiscipline> disciplines;

    public Integer getId(){ return id; }
    public Integer getSetId(){ return setId; }
    public String getText(){ return text; }
    public List<GDiscipline> getDisciplines(){ return disciplines; }
}
