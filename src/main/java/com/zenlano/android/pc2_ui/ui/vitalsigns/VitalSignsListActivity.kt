/*
 * Shows a list of vital sign readings in a RecyclerView bound to an injected VitalSignsViewModel,
 * and turns row and header button actions from that view model into deletions or into launches of
 * other vital sign screens. On each resume it observes the view model's getVitalSigns() LiveData,
 * and every non-null list is copied into the view model's livedataVitalSignReading and the
 * adapter. onCreate reads the workflow code and completion flag from the launching Intent before
 * setupListClick runs, because the header label depends on that code. Result codes chain back to
 * the caller: 10000 from the parameters screen (request 10004) closes this screen with 10000. Back
 * press reports 10000 with the completion flag, or 10001 otherwise.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.FragmentVitalSignListListBinding
import com.zenlano.android.pc2_ui.model.VitalSingReadingsSerialized
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignRecyclerViewAdapter
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity
import com.zenlano.android.pc2_ui.utils.VitalSignActions
import com.zenlano.android.pc2_ui.utils.VitalSignsListIntentAction
import com.zenlano.android.pc2_ui.utils.VitalSignsListIntentActivity
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignReadingsAction
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel
import com.zenlano.android.ui.controls.HButton
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.presenters.ClientMenuPresenter
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter
import com.zenlano.pc.constants.ViewTypes
import com.zenlano.pc.interfaces.lw.VitalSignReadings
import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Fragments hosted here are injected through dispatchingAndroidInjector, which
 * supportFragmentInjector hands to Dagger.
 */
class VitalSignsListActivity : PCBaseActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Injected directly rather than through viewModelFactory, and shared by the binding, the
     * adapter and both action observers.
     */
    @Inject
    lateinit var mainActivityViewModel: VitalSignsViewModel

    private lateinit var dataBindingUtil: FragmentVitalSignListListBinding

    private lateinit var recView: RecyclerView
    private lateinit var mAdapter: VitalSignRecyclerViewAdapter


    override fun onPermissionResult(permissionGranted: Boolean) {
      super.onPermissionResult(permissionGranted)
    }

    /**
     * Kept as one field so the repeated observe call in onResume passes the same instance, which
     * LiveData ignores when it is already registered with this owner.
     */
    private val dataObserver = object : Observer<List<VitalSignReadings>?> {
        override fun onChanged(readings: List<VitalSignReadings>?) {
            updateData(readings)
        }
    }
    private fun getVitalSignsHistoryReportPresenter(): VitalSignsHistoryReportPresenter {
        return VitalSignsHistoryReportPresenter(PCState.getCurrentPCState())
    }

    private fun getMedicalMenuPresenter(): ClientMenuPresenter {
        return ClientMenuPresenter(PCState.getCurrentPCState())
    }



    /**
     * A null list is ignored, so the adapter keeps its previous rows; a non-null list goes to both
     * the view model LiveData and the adapter.
     */
    private fun updateData(readings: List<VitalSignReadings>?) {
        Log.d("updateData", "temperature = " + readings)
        if (null != readings) {
                    mainActivityViewModel.livedataVitalSignReading.value = readings
            mAdapter.setItems(readings!!)
         }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields are ready for anything
        // restored during super.onCreate.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        dataBindingUtil = DataBindingUtil.setContentView(this,
            R.layout.fragment_vital_sign_list_list
        )
        dataBindingUtil.viewmodel = mainActivityViewModel
        recView = findViewById(R.id.list)

        mAdapter = VitalSignRecyclerViewAdapter(mainActivityViewModel)
        recView.adapter = mAdapter

        val intent = intent
        val extras = intent.extras
        // Extras are optional: without "requestCode" the view model keeps its own workflowCode,
        // and without "StartVitalsFromVisitAction" the completion flag is left unchanged.
        if (extras != null) {
            if (extras.containsKey("requestCode"))
                mainActivityViewModel.workflowCode = extras.getInt("requestCode")
            if (extras.containsKey("StartVitalsFromVisitAction")) {
                mainActivityViewModel.setVitalSignsCompleted(extras.getBoolean("StartVitalsFromVisitAction"))
            }
        }
        setupListClick()

    }
    fun setupListClick(){
        updateButtonText()
        // Action values are compared with enum ordinals, so reordering VitalSignActions changes
        // which branch each incoming action takes.
        mainActivityViewModel.selected?.observe(this, object: Observer<VitalSignReadingsAction>{
            override fun onChanged(action: VitalSignReadingsAction) {
                if(action.action == VitalSignActions.DELETE.ordinal) {
                    if(action.action == VitalSignActions.DELETE.ordinal){
                        // Deletes by adapter position, then redraws the whole list, because the
                        // adapter's items are not updated here.
                        mainActivityViewModel.repo.deleteVitalSigns(action.position)
                         mAdapter.notifyDataSetChanged()
                    }
                }else if(action.action == VitalSignActions.EDIT.ordinal){
                    editVitalSignReadings()
                }else if(action.action == VitalSignActions.ADD.ordinal){
                    // Uses the vital sign code of the reading carried by the current selected
                    // value, so nothing opens when that value or its reading is null.
                    mainActivityViewModel.selected?.value?.vitalSignReadings?.let { vsr ->
                        addVital(vsr.getvitalsigncode())
                    }
                }
            }
        })
        // Set Parameters is started for a result with request 10004 so onActivityResult can close
        // this screen as well. Done Viewing goes through onBackPressed so a result code is always
        // set.
        mainActivityViewModel.headerButtonSelected?.observe(this, object: Observer<VitalSignsListIntentAction>{
            override fun onChanged(action: VitalSignsListIntentAction) {
                if (action.action == VitalSignsListIntentActivity.SET_PARAMETERS.ordinal) {
                    val mIntent = Intent(this@VitalSignsListActivity, VitalSignParametersActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("requestCode", mainActivityViewModel.workflowCode)
                    mIntent.putExtras(bundle)
                    startActivityForResult(mIntent, 10004)
                } else if (action.action == VitalSignsListIntentActivity.SELECT_MEASURES.ordinal) {
                    val mIntent = Intent(this@VitalSignsListActivity, VitalSignsSelectionsActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("requestCode", mainActivityViewModel.workflowCode)
                    mIntent.putExtras(bundle)
                    startActivity(mIntent)
                } else if (action.action == VitalSignsListIntentActivity.DONE_VIEWING.ordinal) {
                    onBackPressed()
                }
            }
        })
    }

    /**
     * Opens the edit screen to add a reading for the given vital sign type.
     * @param vitalType - type of Vital that will have readings added for
     */
    private fun addVital(vitalType: String) {
        // A new reading of the requested type is wrapped alone in the serializable container under
        // "AddVitalReading", a different key from the "VITAL_DATA" used for editing.
        val vitalSingReadingsSerialized = VitalSingReadingsSerialized()
        vitalSingReadingsSerialized.listOfVitalSignsReading = listOf(VitalSignReadings(vitalType))
        val bundle = Bundle()
        bundle.putSerializable("AddVitalReading", vitalSingReadingsSerialized)
        val intent = Intent(this, VitalSignsEditScreenActivity::class.java).apply {
            putExtras(bundle)
        }
        startActivity(intent)
     }

     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a 10000 answer to request 10004 is forwarded: this screen also returns 10000,
        // without data, and closes.
        if (requestCode == 10004 && resultCode == 10000) {
            setResult(10000)
            finish()
        }
    }
    private fun updateButtonText() {
        //Label the header button according to the workflow this screen was started from
        if (mainActivityViewModel.workflowCode > 0) {
            // Example: workflowCode 20006 gives "View parameters", 5 gives "Set Parameters", and 0
            // leaves the layout's own text.
            if (mainActivityViewModel.workflowCode == 20006) {
                val headerbutton = findViewById<HButton>(R.id.setParameterButton)
                headerbutton.setText(getText(R.string.vital_sign_view_parameters)) //View parameters
            } else {
                val headerbutton = findViewById<HButton>(R.id.setParameterButton)
                headerbutton.setText(getText(R.string.vital_sign_set_parameters)) //Set Parameters
            }
        }
    }
    fun editVitalSignReadings(){
        val bundle = Bundle()
        val vitalSingReadingsSerialized = VitalSingReadingsSerialized()
        // With an empty list the edit screen is not opened at all.
        if(mainActivityViewModel.vitalSignReadingsList.size >0){
            vitalSingReadingsSerialized.listOfVitalSignsReading = mainActivityViewModel.vitalSignReadingsList
            bundle.putSerializable("VITAL_DATA", vitalSingReadingsSerialized)
            val intent = Intent(this, VitalSignsEditScreenActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The selection is reset before the list LiveData is observed again.
        mainActivityViewModel.resetSelected()
        mainActivityViewModel.getVitalSigns().observe(this,dataObserver)

    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
         return dispatchingAndroidInjector
    }
    override fun onBackPressed() {
        /*If the vitals are completed, report that back to the calling screen
     via the result Intent
     */if (mainActivityViewModel.getisVitalsCompleted()) {
            val intent = Intent()
            intent.putExtra("BaseView_PresenterTag", -1)
            //Tells the calling screen whether the vitals screen has been completed.
            intent.putExtra("StartVitalsFromVisitAction", mainActivityViewModel.getisVitalsCompleted())
            // setResult has to run before finish for the caller to receive this code and Intent.
            setResult(10000, intent)
        } else {
            setResult(10001)
        }
        finish()
        super.onBackPressed()
    }
    override fun finish() {
        // Every exit uses a fade, because the back press and the result chaining both end here.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.finish()
    }
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        // Returning true makes the inflated menu visible.
        menuInflater.inflate(R.menu.add_vital_signs_options_menu, menu)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.medical_records_item) {
            // The coroutine is launched in GlobalScope, so it is not cancelled with this activity;
            // the presenter is built from the PCState current at the time of the click.
            GlobalScope.launch {
                startMVPView(
                    ViewTypes.ClientMenu,
                    getMedicalMenuPresenter()
                )
            }

        } else if (item.itemId == R.id.vital_signs_history_item) {
            GlobalScope.launch {
                startMVPView(
                    ViewTypes.VitalSignsHistoryReport,
                    getVitalSignsHistoryReportPresenter()
                )
            }

        }
        // The superclass result is returned even for the two items handled above.
        return super.onOptionsItemSelected(item)
    }
}
