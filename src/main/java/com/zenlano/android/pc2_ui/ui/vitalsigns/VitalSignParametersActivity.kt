/*
 * Hosts the vital-sign parameters screen. On creation it builds a repository over the application
 * database, pairs it with the current PCState in a model, gets a VitalSignParametersViewModel
 * through a factory, and then shows VitalParametersFragment. The requestCode extra from the
 * launching intent is stored on the view model and decides which bottom bar is visible and how
 * back navigation behaves. Forward navigation saves through the view model and opens
 * VitalSignsSelectionsActivity for a result. That result decides whether this activity closes, and
 * whether it reports 10001 upward and marks the task completed.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenlano.android.pc.datasource.PresenterDataSource
import com.zenlano.android.pc2_data.repository.VitalSignsParameterDataSource
import com.zenlano.android.pc2_data.repository.VitalSignsParameterRepository
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.factory.VitalSignParametersViewModelFactory
import com.zenlano.android.pc2_ui.fragments.vitalsigns.VitalParametersFragment
import com.zenlano.android.pc2_ui.model.VitalSignsParameterModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.interfaces.IApplication
import com.zenlano.pc.business.BusinessApplication
import com.zenlano.pc.business.PCState

import dagger.android.AndroidInjection

class VitalSignParametersActivity : VitalActivity(), HasSupportFragmentInjector {

    private lateinit var viewModel: VitalSignParametersViewModel
    private lateinit var viewModelFactory: VitalSignParametersViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, as AndroidInjection expects, so injected members
        // are set before the base activity restores any state.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        val database = BusinessApplication.getApplication().database
        val application = BusinessApplication.getApplication() as IApplication

        val repo = VitalSignsParameterDataSource(PresenterDataSource(database,application)) as VitalSignsParameterRepository
        val pcState = PCState.getCurrentPCState()
        val model = VitalSignsParameterModel(repo, pcState)
        viewModelFactory = VitalSignParametersViewModelFactory(model)
        // The provider is scoped to this activity, so an existing view model is reused across
        // recreation and the factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory).get(VitalSignParametersViewModel ::class.java)
        // This runs on every onCreate, including recreation, so the fragment is always replaced
        // with a fresh instance.
        changeFragment(VitalParametersFragment())

        val b = intent.extras
        val code = 20006
        // Without this extra, requestCode is left as the view model already holds it.
        if (b != null && b.containsKey("requestCode")) {
            viewModel.requestCode = b.getInt("requestCode")
            // For this request code only the view-mode bottom bar is shown
            if(viewModel.requestCode == code){
                val viewHolder = findViewById<RelativeLayout>((R.id.parameters_view_bottom_nav))
                // onBackPressed later reads this bar's visibility to close without any dialog.
                viewHolder.visibility = View.VISIBLE
                val nav = findViewById<RelativeLayout>(R.id.parameters_bottom_nav)
                nav.visibility = View.INVISIBLE
            }

        }
    }

    fun handleButtonPressed(view: View) {

        // Views are matched by identity against fresh lookups. When requestCode is 20007, the
        // discard dialog closes without setting a result. Otherwise the discard dialog reports
        // 10000.
        if (view == findViewById<TextView>(R.id.parameters_back_button) || view == findViewById<ImageView>(R.id.parameters_back_nav))
            if (viewModel.requestCode == 20007)
                showConfirmationDialogSOC()
            else
                showConfirmationDialog()
        else if (view == findViewById<TextView>(R.id.parameters_next_btn) || view == findViewById<ImageView>(R.id.parameters_forward_nav)) {
            // Data is saved before the selection screen opens, so it persists even if that screen
            // ends the flow.
            viewModel.saveData()
            startSelectionActivity()
        } else if (view == findViewById<TextView>(R.id.parameters_close_btn))
            finish()
    }

    private fun startSelectionActivity() {
        val b = Bundle()
        b.putInt("requestCode", 20007)
        val i = Intent(this, VitalSignsSelectionsActivity::class.java)
        i.putExtras(b)
        // The same value is passed as the extra and as the request code, and onActivityResult
        // matches on it.
        startActivityForResult(i, 20007)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of 10000 closes this screen without setting its own result. A result of 10001
        // is passed upward with tag -1 and the task is marked completed. Any other result leaves
        // this screen open.
        if (requestCode == 20007) {
            if (resultCode == 10000)
                finish()
            else if(resultCode == 10001){
                val returnIntent = Intent()
                returnIntent.putExtra("BaseView_PresenterTag", -1)
                setResult(10001, returnIntent)
                viewModel.markTaskCompleted()
                finish()
            }
        }
    }

    override fun finish() {
        super.finish()
        // Placed after super.finish so that every close path, including dialog and result paths,
        // uses the fade animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun showConfirmationDialog() {
        val returnIntent = Intent()
        returnIntent.putExtra("BaseView_PresenterTag", -1)
        // The dialog is not cancelable, so only its buttons dismiss it. Cancel does nothing, while
        // discard reports 10000 with tag -1 and closes.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogMaterialSelect)
                .setCancelable(false)
                .setMessage(getString(R.string.parameter_dialog_message))
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.discard) { _, _ ->
                    this.setResult(10000, returnIntent)
                    finish()
                }
                .show()
    }

    fun showConfirmationDialogSOC() {
        // Discard closes the screen without setting any result.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogMaterialSelect)
                .setCancelable(false)
                .setMessage(getString(R.string.parameter_dialog_message))
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.discard) { _, _ ->
                    this.finish()
                }
                .show()
    }

    override fun onBackPressed() {
        val viewHolder = findViewById<RelativeLayout>((R.id.parameters_view_bottom_nav))
        // With the view-mode bar shown, back closes at once. Otherwise a negative requestCode gets
        // the result-setting dialog, 20006 gets the plain dialog, and any other value, such as
        // 20007, closes without asking.
        if (viewHolder.visibility == View.VISIBLE){
            finish()
        } else
            if (viewModel.requestCode < 0)
                showConfirmationDialog()
            else if(viewModel.requestCode == 20006)
                showConfirmationDialogSOC()
            else
                finish()
    }

}
