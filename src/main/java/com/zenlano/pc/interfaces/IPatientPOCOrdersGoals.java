package com.zenlano.pc.interfaces;

/**
 * Order and goal text of a treatment code on the plan of care.
 */
public interface IPatientPOCOrdersGoals
{
    public Integer getTcid();

    public String getOrderText();

    public void setOrderText(String orderText);

    public String getGoalText();

    public void setGoalText(String goalText);
}
