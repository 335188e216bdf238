/*
 * Base for vital sign entry fragments: subclasses supply a row id and their own save step, while
 * opening the history screen is shared.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import android.content.Intent

import androidx.fragment.app.Fragment

import com.zenlano.android.pc2_ui.ui.vitalsigns.VitalSignsHistoryActivity

abstract class VitalSignBaseFragment: Fragment() {

    abstract fun getRowId(): Int

    abstract fun saveVitalSignReadingsToDatabase()

    fun showHistory(vitalSignCode: String) {
        startActivity(Intent(activity, VitalSignsHistoryActivity::class.java)
            .apply {
                // The code travels under the key VitalSignCode, which the history screen must read
                // using the same key.
                putExtra("VitalSignCode", vitalSignCode)
            })
    }
}
