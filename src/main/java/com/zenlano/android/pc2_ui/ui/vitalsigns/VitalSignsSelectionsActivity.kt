/*
 * Lets the user pick which vital signs to record, then starts the edit screen with those picks and
 * passes its outcome back to the caller. The injected view model holds the selection state. Its
 * data feed sets the checkboxes, and checkbox clicks and the pediatric switch write changes back
 * by vital-sign type id. The workflow code, read from the launching intent or defaulted when Next
 * is pressed, is used both as the request code for the edit screen and to choose the result code
 * and back-press dialog. Both screens use the same result code constants, 10000 and 10001.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.VitalSignsSelectionsScreenBinding
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsSelectionsViewModel
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.interfaces.IBasePresenter
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.presenters.ClientMenuPresenter
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter
import com.zenlano.pc.constants.ViewTypes
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignsSelections

import dagger.android.AndroidInjection

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VitalSignsSelectionsActivity : PCBaseActivity(), HasSupportFragmentInjector {

    /**
     * Injected in onCreate before anything reads it, so every other method depends on onCreate
     * having run.
     */
    @Inject
    lateinit var viewModel: VitalSignsSelectionsViewModel
    private lateinit var binding: VitalSignsSelectionsScreenBinding

    /**
     * This is a custom getter, so each access builds a new presenter from whatever PCState is
     * current at that moment.
     */
    private val vitalSignsHistoryReportPresenter
        get() = VitalSignsHistoryReportPresenter(PCState.getCurrentPCState())

    private val medicalMenuPresenter
        get() = ClientMenuPresenter(PCState.getCurrentPCState())

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the view model already exists when the layout is
        // bound below.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.vital_signs_selections_screen)
        // The view model is bound before setupBinding starts observing, so layout expressions and
        // the observer read the same instance.
        binding.viewModel = viewModel
        binding.executePendingBindings()
        setupBinding()
        setOnClickListeners()

        // Either extra may be absent, in which case the view model keeps its own defaults for
        // workflowCode and isVitalsCompleted.
        intent.extras?.let {
            if (it.containsKey("requestCode")) {
                viewModel.workflowCode = it.getInt("requestCode")
            }
            if (it.containsKey("StartVitalsFromVisitAction")) {
                viewModel.isVitalsCompleted = it.getBoolean("StartVitalsFromVisitAction")
            }
        }
    }

    private fun setupBinding() {
        // Runs again on each emission, so every box is re-synced from the view model's current
        // selection rather than keeping the user's last tap.
        viewModel.observeData().observe(this, Observer<List<VitalSignsSelections>> {
            // The pediatric and other head-circumference boxes share one type id, so both always
            // show the same state whichever one is visible.
            binding.checkBoxPreHeadCirc.isChecked = viewModel.getSelectedById(VitalSigns.HEADCIRC.TypeId)
            binding.checkBoxOthHeadCirc.isChecked = viewModel.getSelectedById(VitalSigns.HEADCIRC.TypeId)
            binding.checkBoxPreLength.isChecked = viewModel.getSelectedById(VitalSigns.LENGTH.TypeId)
            binding.checkBoxOthLength.isChecked = viewModel.getSelectedById(VitalSigns.LENGTH.TypeId)
            binding.checkBoxAnkCirc.isChecked = viewModel.getSelectedById(VitalSigns.ANKLE.TypeId)
            binding.checkBoxBloodSug.isChecked = viewModel.getSelectedById(VitalSigns.BLOODSUGAR.TypeId)
            binding.checkBoxCalfCirc.isChecked = viewModel.getSelectedById(VitalSigns.CALF.TypeId)
            binding.checkBoxGirth.isChecked = viewModel.getSelectedById(VitalSigns.GIRTH.TypeId)
            binding.checkBoxINR.isChecked = viewModel.getSelectedById(VitalSigns.INR.TypeId)
            binding.checkBoxInstep.isChecked = viewModel.getSelectedById(VitalSigns.INSTEP.TypeId)
            binding.checkBoxMidUAC.isChecked = viewModel.getSelectedById(VitalSigns.MIDUPPERARM.TypeId)
            binding.checkBoxOxSat.isChecked = viewModel.getSelectedById(VitalSigns.O2SAT.TypeId)
            binding.checkBoxPain.isChecked = viewModel.getSelectedById(VitalSigns.PAIN.TypeId)
            binding.checkBoxProthrom.isChecked = viewModel.getSelectedById(VitalSigns.PROTH.TypeId)
            binding.checkBoxThigh.isChecked = viewModel.getSelectedById(VitalSigns.THIGH.TypeId)
            // The six core vitals are re-marked as selected after every emission, so they stay
            // selected even if the data says otherwise.
            assignDefaults()
        })
    }

    /**
     * None of these six has a checkbox on this screen, so this is the only place their selection
     * is set.
     */
    private fun assignDefaults() {
        viewModel.updateSelectedById(true, VitalSigns.TEMP.TypeId)
        viewModel.updateSelectedById(true, VitalSigns.PULSE.TypeId)
        viewModel.updateSelectedById(true, VitalSigns.RESPIRATIONS.TypeId)
        viewModel.updateSelectedById(true, VitalSigns.BLOODPRESSURE.TypeId)
        viewModel.updateSelectedById(true, VitalSigns.HEIGHT.TypeId)
        viewModel.updateSelectedById(true, VitalSigns.WEIGHT.TypeId)
    }

    private fun setOnClickListeners() {

        // The switch uses its own handler because it changes visibility and writes two type ids,
        // not one.
        binding.switchCollectPeds.setOnClickListener { reversePedsVisibility() }

        // isChecked is read inside the listener, after the click has already toggled the box, so
        // it holds the new state.
        binding.checkBoxPreHeadCirc.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxPreHeadCirc.isChecked, VitalSigns.HEADCIRC.TypeId) }
        binding.checkBoxOthHeadCirc.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxOthHeadCirc.isChecked, VitalSigns.HEADCIRC.TypeId) }

        binding.checkBoxPreLength.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxPreLength.isChecked, VitalSigns.LENGTH.TypeId) }
        binding.checkBoxOthLength.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxOthLength.isChecked, VitalSigns.LENGTH.TypeId) }

        binding.checkBoxAnkCirc.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxAnkCirc.isChecked, VitalSigns.ANKLE.TypeId) }
        binding.checkBoxBloodSug.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxBloodSug.isChecked, VitalSigns.BLOODSUGAR.TypeId) }
        binding.checkBoxCalfCirc.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxCalfCirc.isChecked, VitalSigns.CALF.TypeId) }
        binding.checkBoxGirth.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxGirth.isChecked, VitalSigns.GIRTH.TypeId) }
        binding.checkBoxINR.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxINR.isChecked, VitalSigns.INR.TypeId) }
        binding.checkBoxInstep.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxInstep.isChecked, VitalSigns.INSTEP.TypeId) }
        binding.checkBoxMidUAC.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxMidUAC.isChecked, VitalSigns.MIDUPPERARM.TypeId) }
        binding.checkBoxOxSat.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxOxSat.isChecked, VitalSigns.O2SAT.TypeId) }
        binding.checkBoxPain.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxPain.isChecked, VitalSigns.PAIN.TypeId) }
        binding.checkBoxProthrom.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxProthrom.isChecked, VitalSigns.PROTH.TypeId) }
        binding.checkBoxThigh.setOnClickListener { viewModel.updateSelectedById(binding.checkBoxThigh.isChecked, VitalSigns.THIGH.TypeId) }
    }

    /**
     * Shows or hides the pediatric and the other head circumference and length fields
     * based on whether PEDS is switched on or not.
     */
    private fun reversePedsVisibility() {
        // Setting isChecked in code does not fire the click listeners, so the view model's
        // selection is updated here to match the box that is shown. Switch on shows and checks the pediatric
        // boxes and hides the other pair; switch off reverses that.
        this.binding.checkBoxPreHeadCirc.visibility = if (this.binding.switchCollectPeds.isChecked) View.VISIBLE else View.GONE
        // Turning the switch on checks the pediatric box as well. Turning it off unchecks the
        // now-hidden box, so it does not come back checked later by accident.
        this.binding.checkBoxPreHeadCirc.isChecked = this.binding.switchCollectPeds.isChecked
        this.binding.lblPreHead.visibility = if (this.binding.switchCollectPeds.isChecked) View.VISIBLE else View.GONE

        this.binding.checkBoxOthHeadCirc.visibility = if (this.binding.switchCollectPeds.isChecked) View.GONE else View.VISIBLE
        this.binding.lblOthHeadCirc.visibility = if (this.binding.switchCollectPeds.isChecked) View.GONE else View.VISIBLE
        // For example, with the switch off, HEADCIRC takes whatever state the other
        // head-circumference box had from its last sync or click. With the switch on, it becomes
        // true because of the assignment above.
        viewModel.updateSelectedById(if (this.binding.switchCollectPeds.isChecked) this.binding.checkBoxPreHeadCirc.isChecked else this.binding.checkBoxOthHeadCirc.isChecked, VitalSigns.HEADCIRC.TypeId)

        this.binding.checkBoxPreLength.visibility = if (this.binding.switchCollectPeds.isChecked) View.VISIBLE else View.GONE
        this.binding.checkBoxPreLength.isChecked = this.binding.switchCollectPeds.isChecked
        this.binding.lblPreLength.visibility = if (this.binding.switchCollectPeds.isChecked) View.VISIBLE else View.GONE

        this.binding.checkBoxOthLength.visibility = if (this.binding.switchCollectPeds.isChecked) View.GONE else View.VISIBLE
        this.binding.lblOthLength.visibility = if (this.binding.switchCollectPeds.isChecked) View.GONE else View.VISIBLE
        viewModel.updateSelectedById(if (this.binding.switchCollectPeds.isChecked) this.binding.checkBoxPreLength.isChecked else this.binding.checkBoxOthLength.isChecked, VitalSigns.LENGTH.TypeId)
    }

    /**
     * Saves the current picks, then opens the edit screen with the selected type ids and the
     * workflow code.
     */
    private fun onNextClicked() {
        viewModel.saveSelectedItems()

        val paremeters = ArrayList<Any>()
        val bundle = Bundle()

        bundle.putIntegerArrayList("selected vital signs", viewModel.getSelectedVitals())

        // A negative code means no requestCode extra was given. It falls back to 20006, which
        // onActivityResult treats as the standalone flow.
        if (viewModel.workflowCode < 0)
            viewModel.workflowCode = 20006
        bundle.putInt("requestCode", viewModel.workflowCode)

        val intent = Intent(this, VitalSignsEditScreenActivity::class.java)
        intent.putExtras(bundle)
        // The workflow code doubles as the request code, so onActivityResult gets the same value
        // back as requestCode.
        startActivityForResult(intent, viewModel.workflowCode)
    }

    /**
     * The 20007 workflow and a vitals-completed launch both use the dialog that finishes without
     * setting a result. Every other case returns result 10000.
     */
    override fun onBackPressed() {
        if (viewModel.workflowCode == 20007) {
            showConfirmationDialogSOC()
        } else if (viewModel.isVitalsCompleted) {
            showConfirmationDialogSOC()
        } else {
            showConfirmationDialog()
        }
    }

    /**
     * Override finish, so the view can provide unique transitions
     */
    override fun finish() {
        super.finish()
        // Called after super.finish so the fade replaces the default exit animation for this
        // screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Gets the current menu.
     * Adds historic vital signs menu option
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.add_vital_signs_options_menu, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    /**
     * Select the appropriate action based on what menu option is selected.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.medical_records_item) {

            // Starting a view can run longer than a tap handler should, so it is launched in a
            // coroutine and the method returns at once. The launch is not tied to this activity's
            // lifecycle.
            GlobalScope.launch {
                startMVPView(ViewTypes.ClientMenu, medicalMenuPresenter as IBasePresenter)
            }
        } else if (item.itemId == R.id.vital_signs_history_item) {

            GlobalScope.launch {
                startMVPView(ViewTypes.VitalSignsHistoryReport, vitalSignsHistoryReportPresenter as IBasePresenter)
            }
        }

        // The super result is returned for every item, including the two handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode     The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this
     * result came from.
     * @param resultCode      The integer result code returned by the child activity
     * through its setResult().
     * @param data            An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only these request codes are handled; results for any other code are ignored and the
        // screen stays open.
        if (requestCode == 20006
                || requestCode == 20007
                || requestCode == 10003
        ) {
            // Result 10000 from the edit screen is passed straight up, so closing the chain closes
            // this screen too.
            if (resultCode == 10000) {
                setResult(10000)
                finish()
            } else if (resultCode == 10001) {

                // For example, request 20007 with workflowCode 20007 returns 10001 to the caller.
                // Request 20006 takes the else branch instead.
                if (requestCode != 20006
                        && viewModel.workflowCode >= 0) {
                    setResult(10001)
                    finish()
                } else {
                    // The task is marked completed only in the 20006 flow, before the result is
                    // sent.
                    viewModel.markTaskCompleted()

                    val intent = Intent()
                    // Presenter tag -1 goes along with result 10000, the same pair that
                    // showConfirmationDialog returns on discard.
                    intent.putExtra("BaseView_PresenterTag", -1)
                    setResult(10000, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Display a dialog to the user asking if they want to discard parameters they've entered.
     * Closes this screen if the user selects discard.
     */
    fun showConfirmationDialog() {

        // The intent is built before the dialog so the discard handler can return it.
        val returnIntent = Intent()
        returnIntent.putExtra("BaseView_PresenterTag", -1)

        // Not cancelable, so tapping outside or pressing back does not close it. Cancel only
        // closes the dialog and keeps the screen.
        MaterialAlertDialogBuilder(this, R.style.AlertDialogMaterialSelect
        )
                .setCancelable(false)
                .setMessage(getString(R.string.parameter_dialog_message))
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.discard) { dialog, which ->
                    setResult(10000, returnIntent)
                    // Finishes after setResult, so the caller receives 10000 with presenter tag
                    // -1.
                    finish()
                }
                .show()
    }

    /**
     * Display a dialog to the user asking if they want to discard parameters they've entered.
     * Closes this screen if the user selects discard.
     */
    fun showConfirmationDialogSOC() {

        // Unlike showConfirmationDialog, discard finishes without calling setResult. The caller
        // then gets any result set earlier, or RESULT_CANCELED if none was set.
        MaterialAlertDialogBuilder(
                this, R.style.AlertDialogMaterialSelect
        )
                .setCancelable(false)
                .setMessage(getString(R.string.parameter_dialog_message))
                .setNegativeButton(R.string.cancel) { _, _ -> }
                .setPositiveButton(R.string.discard) { dialog, which -> finish() }
                .show()
    }

    /**
     * Handles presses for buttons with associated XML onClick definitions.
     *
     * @param view A reference to the button pressed.
     */
    fun handleButtonPressed(view: View) {
        // The back and next actions each have a text and an image variant, and both variants lead
        // to the same handler. Any other view does nothing.
        if (view == findViewById<TextView>(R.id.btnBack) || view == findViewById<ImageView>(R.id.btnBack_nav)) {
            onBackPressed()
        } else if (view == findViewById<TextView>(R.id.btnNext) || view == findViewById<ImageView>(R.id.btnNext_nav)) {
            onNextClicked()
        }
    }

}
