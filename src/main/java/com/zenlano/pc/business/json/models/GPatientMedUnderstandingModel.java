/*
 * Holds one medication understanding record as Gson reads it from JSON and exposes it through
 * getters only; Gson fills the private fields by reflection, so there are no setters or
 * constructor.
 */
package com.zenlano.pc.business.json.models;

/**
 * Gson model of a patient's medication understanding record sent as JSON; dates are text.
 */
public class GPatientMedUnderstandingModel
{
    private Integer patientId;
    private Integer medId;
    private Integer medSourceId;
    private Integer pmId;
    private Integer pomId;
    private Integer orderTypeId;
    /**
     * Dates arrive as text and are returned exactly as received; callers convert them.
     */
    private String orderDate;
    /**
     * Primitive flags read as false when the JSON leaves them out, while the Integer ids stay
     * null.
     */
    private boolean action;
    private boolean purpose;
    private boolean sideEffect;
    private String understandingNotes;
    private Integer serviceCodeId;
    private String insertDate;
    private String insertedByWkrName;
    private String visitDate;

    public Integer getPatientId(){ return patientId; }
    public Integer getMedId(){ return medId; }
    public Integer getMedSourceId(){ return medSourceId; }
    public Integer getPmId(){ return pmId; }
    public Integer getPomId(){ return pomId; }
    public Integer getOrderTypeId(){ return orderTypeId; }
    public String getOrderDate(){ return orderDate; }
    public boolean getAction(){ return action; }
    public boolean getPurpose(){ return purpose; }
    public boolean getSideEffect(){ return sideEffect; }
    public String getUnderstandingNotes(){ return understandingNotes; }
    public Integer getServiceCodeId(){ return serviceCodeId; }
    public String getInsertDate(){ return insertDate; }
    public String getInsertedByWkrName(){ return insertedByWkrName; }
    public String getVisitDate(){ return visitDate; }
}
