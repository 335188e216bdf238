/*
 * Holds mileage state for a trip entry and validates odometer readings. An instance is plain
 * mutable state: tracking and payment methods that default to ActualMileage, odometer values and
 * trip fees starting at 0, drive-time options and fee constants. The two static overloads of
 * validateOdoEntries apply the same checks in the same order. Each returns null when the readings
 * pass, or a message for the first rule broken. They differ only in where the mileage limit comes
 * from: an NVA type or the agency setting.
 */
package com.zenlano.pc.business.mileage;

import com.zenlano.pc.business.ResourceString;
import com.zenlano.pc.business.Settings;
import com.zenlano.pc.constants.MileagePayMethods;
import com.zenlano.pc.interfaces.lw.MileageInfo;
import com.zenlano.pc.interfaces.lw.NonvisitTimeTypes;

public final class MileageHelper
{
    private MileagePayMethods _trackingMethod = MileagePayMethods.ActualMileage;
    private MileagePayMethods _paymentMethod = MileagePayMethods.ActualMileage;

    public MileageInfo MileageInfo;
    public Integer TripFees = 0;
    public Integer StartOdo = 0;
    public Integer EndOdo = 0;
    /**
     * Stepping from 0.00 by 0.25 reaches the 4.00 ceiling after 16 increments.
     */
    public static final double START_FEE = 0.00;
    public static final double FEE_INCREMENT = 0.25;
    public static final double MAX_FEE = 4.00;


    public MileagePayMethods getTrackingMethod()
    {
        return _trackingMethod;
    }

    public MileagePayMethods getPaymentMethod()
    {
        return _paymentMethod;
    }

    public void setTrackingMethod(MileagePayMethods trackingMethod)
    {
        _trackingMethod = trackingMethod;
    }

    public void setPaymentMethod(MileagePayMethods paymentMethod)
    {
        _paymentMethod = paymentMethod;
    }

    public long TotalDriveTime = 0;
    public boolean CalcDriveTimeFromLastStop = false;
    public boolean CalcDriveTimesFromLastStopTimeEnable = false;
    public boolean SaveState = true;

    public MileageHelper()
    {

    }

    /**
     * Checks run in order: negative start, missing end, negative end, end below start, then the
     * NVA type's limit. For example, start 100 with end 0 reports a missing end, and start 100
     * with end 90 reports a negative total. nvaType is dereferenced only once the earlier checks
     * pass, so it must be non-null by then.
     */
    public static String validateOdoEntries(Integer odoStart, Integer odoEnd, NonvisitTimeTypes nvaType)
    {
        // null checks
        if (odoStart == null)
        {
            // A null reading is treated as 0 so the comparisons below can unbox it, which means
            // two null readings are checked as zero miles.
            odoStart = 0;
        }
        if (odoEnd == null)
        {
            odoEnd = 0;
        }

        // Do not allow negative starting odo entries
        if (odoStart < 0)
        {
            return ResourceString.Mileage_ODO_Start_Negative_Message.toString();
        }
        // if odo end is 0 then treat as if it wasn't entered, but allow a starting odo of 0

        if (odoEnd == 0 && odoStart > 0)
        {
            return ResourceString.Mileage_ODO_End_Missing_Message.toString();
        }
        if (odoEnd < 0)
        {
            return ResourceString.Mileage_ODO_End_Negative_Message.toString();
        }

        if (odoEnd < odoStart)
        {
            return ResourceString.Mileage_ODO_Total_Negative_Message.toString();
        }

        int maxAllowableMileage = nvaType.getmaxallowablemileage();
        if (Math.max(odoEnd - odoStart, 0) > maxAllowableMileage)
        {
            return String.format("Mileage entered exceeds the %d max allowable mileage for this NVA type. Please adjust the mileage or enter additional NVA if applicable",
                                 maxAllowableMileage);
        }

        return null;
    }

    /**
     * Runs the same checks as the NVA overload, but the limit comes from the MAXALLOWABLEODODIFF
     * setting. The message reports both values: start 1000 and end 1300 against a limit of 200
     * gives 300 and 200.
     */
    public static String validateOdoEntries(Integer odoStart, Integer odoEnd)
    {
        // null checks
        if (odoStart == null)
        {
            odoStart = 0;
        }
        if (odoEnd == null)
        {
            odoEnd = 0;
        }

        // Do not allow negative starting odo entries
        if (odoStart < 0)
        {
            return ResourceString.Mileage_ODO_Start_Negative_Message.toString();
        }
        // if odo end is 0 then treat as if it wasn't entered, but allow a starting odo of 0

        if (odoEnd == 0 && odoStart > 0)
        {
            return ResourceString.Mileage_ODO_End_Missing_Message.toString();
        }
        if (odoEnd < 0)
        {
            return ResourceString.Mileage_ODO_End_Negative_Message.toString();
        }

        if (odoEnd < odoStart)
        {
            return ResourceString.Mileage_ODO_Total_Negative_Message.toString();
        }

        int maxAllowableMileage = Settings.MAXALLOWABLEODODIFF.getValueAsInt();

        // Start 1000 and end 1300 give 300 here.
        int mileageUsed = Math.max(odoEnd - odoStart, 0);

        if (mileageUsed > maxAllowableMileage)
        {
            return String.format("Total mileage entered is %d. The agency's maximum allowable mileage is %d. Please adjust your odometer entries.", mileageUsed, maxAllowableMileage);
        }

        return null;
    }
}
