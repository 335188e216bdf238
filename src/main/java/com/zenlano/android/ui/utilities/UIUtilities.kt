package com.zenlano.android.ui.utilities

import android.app.Activity
import android.content.Context
import android.content.res.Configuration

import com.zenlano.pc.constants.VitalSigns

/** Device and vital-sign questions the screens ask while choosing layouts and controls. */
object UIUtilities {

    /** A tablet is a device whose smallest width is at least 600dp, the sw600dp resource qualifier. */
    fun isDeviceTypeTablet(activity: Activity?): Boolean =
        (activity?.resources?.configuration?.smallestScreenWidthDp ?: 0) >= 600

    fun isPortraitOrientation(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /** Every vital sign offers "instrument max exceeded" except functional assessment staging and BMI. */
    fun isVitalSignMaxEnabled(vitalSignCode: String?): Boolean =
        vitalSignCode != null && vitalSignCode != VitalSigns.FAST.TypeCode && vitalSignCode != VitalSigns.BMI.TypeCode
}
