/*
 * Base activity that inflates the vital-sign parameters layout and lets subclasses swap the single
 * fragment shown in its view_holder container.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity

open class VitalActivity : PCBaseActivity() {

    private val fragmentManager: FragmentManager = supportFragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vital_sign_parameters)
    }

    protected fun changeFragment(fragment: Fragment){
        // Replaces any fragment already in view_holder and commits synchronously without the
        // saved-state check, so the swap applies at once, even after state is saved.
        fragmentManager.beginTransaction().replace(R.id.view_holder, fragment).commitNowAllowingStateLoss()
    }

}
