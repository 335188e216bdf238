package com.zenlano.pc.interfaces.lw;

/**
 * A visit that is in progress (Patients1 joined to its service code), as the time slips built
 * from its visit clock need it.
 */
public class InProgressVisitInfo
{
    public final int EpiID;
    public final int CsvID;
    public final String Description;
    public final double Mileage;
    public final double TripFees;
    public final double ProductivityPoints;
    public final boolean Payable;
    public final String Svccode;
    public final String VisitType;
    public final String SCdescription;

    public InProgressVisitInfo(Integer epiID, Integer csvID, String description, Double mileage, Double tripFees,
                               Double productivityPoints, boolean payable, String svccode, String visitType, String scDescription)
    {
        EpiID = epiID == null ? 0 : epiID;
        CsvID = csvID == null ? 0 : csvID;
        Description = description;
        Mileage = mileage == null ? 0 : mileage;
        TripFees = tripFees == null ? 0 : tripFees;
        ProductivityPoints = productivityPoints == null ? 0 : productivityPoints;
        Payable = payable;
        Svccode = svccode;
        VisitType = visitType;
        SCdescription = scDescription;
    }
}
