/*
 * Shows one card fragment per vital sign, built either from a serialized list of existing readings
 * or from a list of selected vital type ids passed in the launching intent. Each card's view model
 * is handed to a shared edit screen view model through the listener callbacks. The save and
 * forward buttons save through that view model, then open the list activity with request code
 * 10002. That activity's result codes 10000 and 10001 are copied into this activity's result, and
 * this screen then closes.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsEditScreenBinding
import com.zenlano.android.pc2_ui.factory.VitalSignsFragmentFactory
import com.zenlano.android.pc2_ui.interfaces.VitalSignsViewModelReferenceListener
import com.zenlano.android.pc2_ui.model.VitalSingReadingsSerialized
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsBaseViewModel
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSingsEditScreenViewModel
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.pc.business.PCState
import com.zenlano.pc.business.presenters.ClientMenuPresenter
import com.zenlano.pc.business.presenters.reports.VitalSignsHistoryReportPresenter
import com.zenlano.pc.constants.ViewTypes
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import dagger.android.AndroidInjection
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector

import java.io.Serializable

import javax.inject.Inject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VitalSignsEditScreenActivity : PCBaseActivity(), VitalSignsViewModelReferenceListener, HasSupportFragmentInjector {

    private lateinit var binding: ActivityVitalSignsEditScreenBinding

    @Inject
    public lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    public lateinit var viewModel: VitalSingsEditScreenViewModel

    @Inject
    public lateinit var viewModelFactory: ViewModelProvider.Factory

    private var vitalSignReadingsList : List<VitalSignReadings>? = null
    private var selectedVitalsList : ArrayList<Int> = ArrayList<Int>()
    private lateinit var vitalSignReadingsParcelable : VitalSingReadingsSerialized

    override fun onCreate(savedInstanceState: Bundle?) {

        // Injection runs before super.onCreate so the injected fields, including the fragment
        // injector, are ready if super reattaches saved fragments.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_vital_signs_edit_screen)

        intent.apply {

            if (extras != null) {


                // Only one content key is used, in this order: "VITAL_DATA", then
                // "AddVitalReading", then "selected vital signs". Both reading keys build the same
                // cards.
                if (extras!!.containsKey("VITAL_DATA")) {

                    // A missing or differently typed value makes this non-null cast throw.
                    vitalSignReadingsParcelable = extras!!.getSerializable("VITAL_DATA") as VitalSingReadingsSerialized

                    vitalSignReadingsList = vitalSignReadingsParcelable.listOfVitalSignsReading

                    loadVitalsFragments(vitalSignReadingsList)

                }

                else if (extras!!.containsKey("AddVitalReading")) {

                    vitalSignReadingsParcelable = extras!!.getSerializable("AddVitalReading") as VitalSingReadingsSerialized

                    vitalSignReadingsList = vitalSignReadingsParcelable.listOfVitalSignsReading

                    loadVitalsFragments(vitalSignReadingsList)


                }
                else if(extras!!.containsKey("selected vital signs"))
                {
                    selectedVitalsList = extras!!.getIntegerArrayList("selected vital signs") as ArrayList<Int>

                    // An empty selection adds no cards.
                    if(!selectedVitalsList.isNullOrEmpty()){

                        loadSelectedVitalsFragments(selectedVitalsList)
                    }
                }

                // This is checked apart from the branches above, so the request code is kept
                // whichever content key came with it. startListActivityForResult forwards it only
                // when it is positive.
                if(extras!!.containsKey("requestCode")){
                    viewModel.workflowCode = extras!!.getInt("requestCode")
                }

            }

        }

        binding.viewmodel = viewModel

    }
    /**
     * Listener callback that hands a card's view model to the shared edit screen view model.
     * onRemoveViewModelReference undoes it.
     */
    override fun onAddViewModelReference(vm: VitalSignsBaseViewModel) {

        viewModel.addVitalSignViewModel(vm)

    }

    override fun onRemoveViewModelReference(vm: VitalSignsBaseViewModel) {

        viewModel.removeVitalSignViewModel(vm)

    }

    /**
     * A null list does nothing. For each reading, the type code becomes a VitalSigns value and the
     * factory is asked for a matching fragment. The reading goes in as its argument, and the
     * fragment is added in a new FrameLayout appended to vitalCardsLayout. A type with no fragment
     * adds no container but still uses an id: for readings A, B (no fragment) and C, the
     * containers get ids 1 and 3.
     */
    private fun loadVitalsFragments(helpers: List<VitalSignReadings>?) {

        helpers?.let {

            // Container ids advance for every reading, including those without a fragment
            var containerCounter = 1

            for (helper in helpers) {

                val vitalSignFragmentFactory = VitalSignsFragmentFactory.Instance

                val vitalSignType = VitalSigns.getByTypeCode(helper.getvitalsigncode())

                val vitalSignFragment = vitalSignFragmentFactory.getVitalSignFragmentByType(vitalSignType, null)

                vitalSignFragment?.apply {

                    val bundle = Bundle()

                    // This cast throws if the reading object does not implement Serializable.
                    bundle.putSerializable("vistalSignsReadingsKey", helper as Serializable)

                    this.arguments = bundle

                    val fragmentTransaction = supportFragmentManager.beginTransaction()

                    val frameLayout = FrameLayout(this@VitalSignsEditScreenActivity)

                    frameLayout.id = containerCounter

                    binding.vitalCardsLayout.addView(frameLayout)

                    // The fragment is added only when no fragment already sits in a container with
                    // this id, for example one the fragment manager restored. Otherwise the
                    // transaction is left uncommitted.
                    if (supportFragmentManager.findFragmentById(frameLayout.id) == null) {
                        fragmentTransaction.add(frameLayout.id, this)

                        fragmentTransaction.commit()
                    }

                }

                containerCounter++

            }


        }

    }

    /**
     * Same layout steps as loadVitalsFragments, but keyed by type id. Each fragment gets the
     * type's TypeCode under "Selected vital title" instead of a reading.
     */
    private fun loadSelectedVitalsFragments(selectedVitalsIds : List<Int>){

        // Container ids advance for every selected vital, including those without a fragment
        var containerCounter = 1

        for(id in selectedVitalsIds){

            val vitalSignFragmentFactory = VitalSignsFragmentFactory.Instance

            val selectedVitalsType = VitalSigns.getByTypeId(id)

            val selectedVitalsSignFragment = vitalSignFragmentFactory.getVitalSignFragmentByType(selectedVitalsType, null)

            if(selectedVitalsSignFragment != null) {

                val fragmentTransaction = supportFragmentManager.beginTransaction()

                val bundle = Bundle()

                bundle.putString("Selected vital title", VitalSigns.getByTypeId(id).TypeCode)

                selectedVitalsSignFragment.arguments = bundle

                val frameLayout = FrameLayout(this@VitalSignsEditScreenActivity)

                frameLayout.id = containerCounter

                binding.vitalCardsLayout.addView(frameLayout)

                if (supportFragmentManager.findFragmentById(frameLayout.id) == null) {
                    fragmentTransaction.add(frameLayout.id, selectedVitalsSignFragment)

                    fragmentTransaction.commit()
                }
            }

            containerCounter++
        }
    }


    /**
     * The list activity is started with request code 10002, which onActivityResult matches. It
     * receives "requestCode" only when workflowCode is above zero.
     */
    private fun startListActivityForResult() {
        val listIntent = Intent(this, VitalSignsListActivity::class.java)

        if(viewModel.workflowCode > 0){
            val bundle = Bundle()

            bundle.putInt("requestCode", viewModel.workflowCode)

            listIntent.putExtras(bundle)
        }

        startActivityForResult(listIntent, 10002)

    }

    /**
     * finish runs first, then the default back handling.
     */
    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

    override fun finish() {
        // Every finish, including those from back presses and results, asks for a fade-in and
        // fade-out transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        super.finish()
    }

    override fun onStop() {
        super.onStop()

        // Records whether this stop is part of a configuration change, such as a rotation, rather
        // than the user leaving.
        viewModel.isConfigurationChange = isChangingConfigurations
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return this.dispatchingAndroidInjector
    }

    /**
     * From the list activity, result 10000 is copied and this screen goes back, which finishes it.
     * Result 10001 is copied and this screen finishes directly. Any other result code leaves this
     * screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10002) {
            if (resultCode == 10000) {
                setResult(10000)

                onBackPressed()
            } else if (resultCode == 10001) {
                setResult(10001)

                finish()
            }
        }

    }

    /**
     * Handles clicks by comparing the clicked view with the bound views. Back and backNav both go
     * back. Save and forwardNav both save, then open the list. A view that matches none of them
     * does nothing.
     */
    fun handleButtonPressed(view: View) {
        when (view) {
            binding.backButton -> {

                onBackPressed()
            }

            binding.saveButton -> {

                // Changes are saved before the list activity is started.
                viewModel.saveChangesToDb()

                startListActivityForResult()
            }

            binding.backNav -> {

                onBackPressed()
            }

            binding.forwardNav -> {

                viewModel.saveChangesToDb()

                startListActivityForResult()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        super.onCreateOptionsMenu(menu)

        val inflater: MenuInflater = menuInflater

        inflater.inflate(R.menu.add_vital_signs_options_menu, menu)

        // Returning true lets the inflated menu be shown.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {


            R.id.vital_signs_history_item -> {
                // startMVPView runs in a GlobalScope coroutine, so it is not cancelled when this
                // activity is destroyed.
                GlobalScope.launch {
                    startMVPView(ViewTypes.VitalSignsHistoryReport, getVitalSignsHistoryReportPresenter())
                }
            }

            R.id.medical_records_item -> {
                GlobalScope.launch {
                    startMVPView(ViewTypes.ClientMenu, getMedicalMenuPresenter())
                }
            }
        }

        // Handled items are still passed to the superclass, and its return value is used.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Each call builds a new presenter from the current PCState, and getMedicalMenuPresenter does
     * the same for the client menu.
     */
    private fun getVitalSignsHistoryReportPresenter() : VitalSignsHistoryReportPresenter {
        return VitalSignsHistoryReportPresenter(PCState.getCurrentPCState())
    }

    private fun getMedicalMenuPresenter(): ClientMenuPresenter {
        return ClientMenuPresenter(PCState.getCurrentPCState())
    }
}
