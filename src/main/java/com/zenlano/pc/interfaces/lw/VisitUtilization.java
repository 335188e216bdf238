/*
 * Holds one row of the VisitUtilization table as a read-only value: the constructor takes every
 * column, and the class offers only getters. Because nothing changes the fields after
 * construction, updateLWState is never called from here. The visit counts come in an SN group and
 * a Therapy group. Each group has a period 1 count, a period 2 or later count and an additional
 * count.
 */
package com.zenlano.pc.interfaces.lw;

import com.zenlano.core.LWBase;
import com.zenlano.interfaces.HDateTime;

/**
 * Maps to the VisitUtilization table.
 */
public class VisitUtilization extends LWBase
{
    private Long _ROWID;
    private Character _Active;
    private String _ClinicalGroup;
    private String _Description;
    private String _FunctionalScore;
    private Integer _Id;
    private HDateTime _InsertDate;
    private HDateTime _LastUpdate;
    private Integer _SNAdditionalVisits;
    private Integer _SNVisitsForPeriod1;
    private Integer _SNVisitsForPeriod2orLater;
    private Integer _TherapyAdditionalVisits;
    private Integer _TherapyVisitsForPeriod1;
    private Integer _TherapyVisitsForPeriod2orLater;

    /**
     * The arguments are positional, and many share the type Integer. Swapping two counts, such as
     * SNVisitsForPeriod1 and TherapyVisitsForPeriod1, compiles without error and stores the wrong
     * values.
     */
    public VisitUtilization(Long ROWID, Character Active, String ClinicalGroup, String Description, String FunctionalScore, Integer Id, HDateTime InsertDate, HDateTime LastUpdate, Integer SNAdditionalVisits, Integer SNVisitsForPeriod1, Integer SNVisitsForPeriod2orLater, Integer TherapyAdditionalVisits, Integer TherapyVisitsForPeriod1, Integer TherapyVisitsForPeriod2orLater)
    {
        _ROWID = ROWID;
        _Active = Active;
        _ClinicalGroup = ClinicalGroup;
        _Description = Description;
        _FunctionalScore = FunctionalScore;
        _Id = Id;
        _InsertDate = InsertDate;
        _LastUpdate = LastUpdate;
        _SNAdditionalVisits = SNAdditionalVisits;
        _SNVisitsForPeriod1 = SNVisitsForPeriod1;
        _SNVisitsForPeriod2orLater = SNVisitsForPeriod2orLater;
        _TherapyAdditionalVisits = TherapyAdditionalVisits;
        _TherapyVisitsForPeriod1 = TherapyVisitsForPeriod1;
        _TherapyVisitsForPeriod2orLater = TherapyVisitsForPeriod2orLater;
    }

    public Long getROWID(){ return _ROWID; }
    public Character getActive(){ return _Active; }
    public String getClinicalGroup(){ return _ClinicalGroup; }
    public String getDescription(){ return _Description; }
    public String getFunctionalScore(){ return _FunctionalScore; }
    public Integer getId(){ return _Id; }
    public HDateTime getInsertDate(){ return _InsertDate; }
    public HDateTime getLastUpdate(){ return _LastUpdate; }
    /**
     * The count getters return Integer, so a column with no value comes back as null rather than
     * 0. Unboxing such a null into an int throws NullPointerException.
     */
    public Integer getSNAdditionalVisits(){ return _SNAdditionalVisits; }
    public Integer getSNVisitsForPeriod1(){ return _SNVisitsForPeriod1; }
    public Integer getSNVisitsForPeriod2orLater(){ return _SNVisitsForPeriod2orLater; }
    public Integer getTherapyAdditionalVisits(){ return _TherapyAdditionalVisits; }
    public Integer getTherapyVisitsForPeriod1(){ return _TherapyVisitsForPeriod1; }
    public Integer getTherapyVisitsForPeriod2orLater(){ return _TherapyVisitsForPeriod2orLater; }
}
