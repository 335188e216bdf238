package com.zenlano.interfaces;

/**
 * A PRN allotment or one of its details: the dated quantity and the keys it is saved under.
 */
public interface IPRNAllotmentInfo
{
    public Integer getCeprnaid();
    public HDate getStartDate();
    public void setStartDate(HDate startDate);
    public HDate getEndDate();
    public void setEndDate(HDate endDate);
    public Integer getQuantity();
    public void setQuantity(Integer quantity);
    public Character getTranstype();
    public void setTranstype(Character transtype);
    public void setCsvid(Integer csvid);
    public void setEpiid(Integer epiid);
    public void setOrderID(String orderID);
    public void setPatientID(Integer patientID);
    public void setVisitStatus(Character visitStatus);
    public boolean isDirty();
}
