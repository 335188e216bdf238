/*
 * Holds one patient medication or medication order as Gson reads it from JSON, with the drug's
 * descriptive attributes in a nested object. Gson fills the private fields by reflection and the
 * getters only hand them out, so nothing here parses, checks or converts; every date and time
 * stays text.
 */
package com.zenlano.pc.business.json.models;

/**
 * Gson model of a patient medication (or medication order) sent as JSON; dates are text.
 */
public class GPatientMedsModel
{
    /**
     * Ids are Integer, so a key the JSON leaves out or sends as null stays null rather than
     * becoming 0.
     */
    private Integer id;
    private Integer paId;
    private Integer pmId;
    private Integer pmaId;
    private Integer orderId;
    private Integer originalPomId;
    private String transtype;
    private Integer medId;
    private Integer routedMedId;
    private Integer medSourceId;
    /**
     * Dose, unit, frequency and route are free text, passed on as received.
     */
    private String dose;
    private String doseUom;
    private String frequency;
    private String altRoute;
    private String instructions;
    private String reason;
    private String newChanged;
    /**
     * Primitive booleans: an absent flag reads as false, so false does not show that the JSON sent
     * the flag.
     */
    private boolean agencyAdministered;
    private boolean highRisk;
    private boolean medicationAdministered;
    private boolean needsApproval;
    private boolean prn;
    private Integer financialResponsibility;
    private String financialResponsibilityReason;
    private String orderDate;
    /**
     * Most times come in pairs, a local text and a Utc text; the two are separate fields and
     * nothing here keeps them consistent.
     */
    private String startDateTime;
    private String startDateTimeUtc;
    private String endDateTime;
    private String endDateTimeUtc;
    private Integer endByWkrId;
    private String dcDateTime;
    private String dcDateTimeUtc;
    private Integer dcByWkrID;
    private String voidedDateTime;
    private String voidedDateTimeUtc;
    private Integer voidedByWkrId;
    /**
     * Null when the JSON has no attributes object, so callers must check it before reading the
     * drug's name or route.
     */
    private GPatientMedsAttributes attributes;

    public Integer getId(){ return id; }
    public Integer getPaId(){ return paId; }
    public Integer getPmId(){ return pmId; }
    public Integer getPmaId(){ return pmaId; }
    public Integer getOrderId(){ return orderId; }
    public Integer getOriginalPomId(){ return originalPomId; }
    public String getTranstype(){ return transtype; }
    public Integer getMedId(){ return medId; }
    public Integer getRoutedMedId(){ return routedMedId; }
    public Integer getMedSourceId(){ return medSourceId; }
    public String getDose(){ return dose; }
    public String getDoseUom(){ return doseUom; }
    public String getFrequency(){ return frequency; }
    public String getAltRoute(){ return altRoute; }
    public String getInstructions(){ return instructions; }
    public String getReason(){ return reason; }
    public String getNewChanged(){ return newChanged; }
    public boolean getAgencyAdministered(){ return agencyAdministered; }
    public boolean getHighRisk(){ return highRisk; }
    public boolean getMedicationAdministered(){ return medicationAdministered; }
    public boolean getNeedsApproval(){ return needsApproval; }
    public boolean getPrn(){ return prn; }
    public Integer getFinancialResponsibility(){ return financialResponsibility; }
    public String getFinancialResponsibilityReason(){ return financialResponsibilityReason; }
    public String getOrderDate(){ return orderDate; }
    public String getStartDateTime(){ return startDateTime; }
    public String getStartDateTimeUtc(){ return startDateTimeUtc; }
    public String getEndDateTime(){ return endDateTime; }
    public String getEndDateTimeUtc(){ return endDateTimeUtc; }
    public Integer getEndByWkrId(){ return endByWkrId; }
    public String getDcDateTime(){ return dcDateTime; }
    public String getDcDateTimeUtc(){ return dcDateTimeUtc; }
    public Integer getDcByWkrID(){ return dcByWkrID; }
    public String getVoidedDateTime(){ return voidedDateTime; }
    public String getVoidedDateTimeUtc(){ return voidedDateTimeUtc; }
    public Integer getVoidedByWkrId(){ return voidedByWkrId; }
    /**
     * The getter's name differs from the field's; Gson goes by the field, so renaming this getter
     * does not change the JSON it reads.
     */
    public GPatientMedsAttributes getGPatientMedsAttributes(){ return attributes; }

    /** The drug's attributes. */
    public static class GPatientMedsAttributes
    {
        /**
         * The drug's text fields as sent, with strength and its unit kept as separate strings; the
         * class is static, so it is created without an outer GPatientMedsModel instance.
         */
        private String name;
        private String route;
        private String strength;
        private String strengthUnitOfMeasure;
        private String dosageForm;
        private String classification;
        /**
         * An absent isHazardous reads as false, the same as a drug sent as not hazardous.
         */
        private boolean isHazardous;

        public String getName(){ return name; }
        public String getRoute(){ return route; }
        public String getStrength(){ return strength; }
        public String getStrengthUnitOfMeasure(){ return strengthUnitOfMeasure; }
        public String getDosageForm(){ return dosageForm; }
        public String getClassification(){ return classification; }
        public boolean getIsHazardous(){ return isHazardous; }
    }
}
