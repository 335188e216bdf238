package com.zenlano.pc.business.careplan.json.models;

/**
 * Gson model of a discipline reference.
 */
public class GDiscipline
{
    private Integer id;

    public Integer getId(){ return id; }
}
