/*
 * Shows an editable temperature vital-sign card by inflating a base card and placing a temperature
 * details layout inside it. The details layout uses a tablet or phone binding, chosen by device
 * type, and is bound to the injected view model. Once the activity exists, the fragment registers
 * itself and its view model with the host activity if the host implements the listener interfaces.
 * It then fills the card either from fragment arguments or from observed readings lists. Observers
 * tied to the view lifecycle toggle field enablement, open history and reload the latest reading.
 * Saving writes through the view model, reports the row id to the host and removes the fragment.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Switch

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBinding
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureEditCardDetailsBindingImpl
import com.zenlano.android.pc2_ui.databinding.VitalSignsTemperatureEditCardDetailsBindingSw600dpImpl
import com.zenlano.android.pc2_ui.interfaces.IFormRunnerPresenterListener
import com.zenlano.android.pc2_ui.interfaces.VitalSignsViewModelReferenceListener
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.ArrayAdapterNoFilter
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignsCardDetailsLayoutRegistry
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsTemperatureViewModel
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.android.ui.utilities.toTitleCase
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.core.dagger.Injectable
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class VitalSignsTemperatureFragment : VitalSignBaseFragment(), Injectable, HasSupportFragmentInjector {

    private lateinit var binding: VitalSignsEditBaseCardBinding

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>


    /**
     * Set either from the host activity in onActivityCreated or from outside through
     * setViewModelReferenceLitener.
     */
    private var listener: VitalSignsViewModelReferenceListener? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var viewModel: VitalSignsTemperatureViewModel

    /**
     * Built in onActivityCreated from viewModel.temperatureTypes, so it is unset before then.
     */
    private lateinit var adapter: ArrayAdapterNoFilter


    companion object {

        private const val TAG = "VitalSignsTempratureCardFragment"
        fun newInstance(): VitalSignsTemperatureFragment {
            return VitalSignsTemperatureFragment()

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.vital_signs_edit_base_card,
            container,
            false
        )
        // Must run after binding is assigned, because it fills binding.vitalSignEditCardDetail.
        loadDetailsLayout()

        return binding.root
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.let {
            binding.vitalsignsviewmodel = viewModel
            Log.d("VitalSignsTemperature: ", viewModel.toString())
            if (activity is VitalSignsViewModelReferenceListener) {
                listener = activity as VitalSignsViewModelReferenceListener
                // Skipped while the activity is changing configuration, so the view model
                // reference is not added again when the activity is recreated.
                if (!it.isChangingConfigurations) listener?.onAddViewModelReference(viewModel)
            }
            // Only a host implementing IFormRunnerPresenterListener gets the view reference and
            // the readings observer; with any other host, updateData is never called.
            if (activity is IFormRunnerPresenterListener) {

                (activity as IFormRunnerPresenterListener).onAddViewReference(this@VitalSignsTemperatureFragment)
                // Tied to the view's lifecycle, so this observer is removed when the view is
                // destroyed.
                viewModel.vitalSigns.observe(viewLifecycleOwner, vitalSignsObserver)
            }

            updateUIAccess()
            // The serialized reading key is checked first, so if both keys are present, the
            // existing reading is edited rather than new readings being created.
            arguments?.let {
                if (it.containsKey("vistalSignsReadingsKey")){
                    val selectedVitalSignReading=it.getSerializable("vistalSignsReadingsKey") as VitalSignReadings
                    selectedVitalSignReading?.let { vsr ->
                        viewModel.setVitalSignReadings(vsr)
                        binding.editCardTittleTextview.text =
                            vsr.getvitalsigncode().toTitleCase()

                    }
                }
                else if (it.containsKey("Selected vital title")) // add readings
                {
                    // Falls back to the TEMP type code when the stored title string is null.
                    viewModel.createSetNewReadings(it.getString("Selected vital title") ?: VitalSigns.TEMP.TypeCode)
                    binding.editCardTittleTextview.text =
                        it.getString("Selected vital title")
                            ?.toTitleCase()
                }

            }
            setHistoryObserver()
            adapter = ArrayAdapterNoFilter(
                it,
                android.R.layout.simple_dropdown_item_1line,
                viewModel.temperatureTypes
            )


            // onActivityCreated runs after onCreateView, so the view exists here and requireView
            // does not throw.
            val regMethodAutoCompleteTextView = requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)

            regMethodAutoCompleteTextView.setAdapter(adapter)


        }

    }

    private fun setHistoryObserver() {

        viewModel.showHistoryData.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    // Resetting the flag before showHistory makes each true value a one-shot
                    // request, so a re-delivered value of false does not reopen history.
                    viewModel.showHistoryData.value = false
                    showHistory(viewModel.typeCode)
                }
            }
        })
    }

    private fun updateUIAccess() {
        viewModel.maxButtonLiveData.observe(viewLifecycleOwner, object :
            Observer<Char?> {
            override fun onChanged(value: Char?){
                // 'C' clears focus, unchecks weightSwitch and enables both fields, and 'Y' clears
                // focus and disables them. Any other value, including null, only enables both
                // fields.
                when (value) {
                    'C' -> {
                        requireView().findViewById<TextInputEditText>(R.id.temperatureEditText)
                            .clearFocus()
                        requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)
                            .clearFocus()
                        requireView().findViewById<Switch>(R.id.weightSwitch).isChecked = false
                        requireView().findViewById<TextInputEditText>(R.id.temperatureEditText)
                            .isEnabled = true
                        requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)
                            .isEnabled = true
                    }
                    'Y' -> {
                        requireView().findViewById<TextInputEditText>(R.id.temperatureEditText)
                            .clearFocus()
                        requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)
                            .clearFocus()
                        requireView().findViewById<TextInputEditText>(R.id.temperatureEditText)
                            .setEnabled(false)
                        requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)
                            .setEnabled(false)
                    }
                    else -> {
                        requireView().findViewById<TextInputEditText>(R.id.temperatureEditText)
                            .setEnabled(true)
                        requireView().findViewById<AutoCompleteTextView>(R.id.tempTypeAutoCompleteTextView)
                            .setEnabled(true)
                    }
                }
            }
        })

    }



    override fun getRowId(): Int {
        // Falls back to -1 when the view model has no current reading.
        return viewModel.getCurrentVitalReadings()?.getROWID() ?: -1
    }

    override fun saveVitalSignReadingsToDatabase() {
        // The view model saves first, then the host caches getRowId() and the fragment removes
        // itself, but those last two steps happen only when the host implements
        // IFormRunnerPresenterListener.
        viewModel.saveVitalSignReadings()
        activity?.let {
            if (it is IFormRunnerPresenterListener) {
                it.onCacheAnswer(getRowId())
                it.supportFragmentManager.beginTransaction().remove(this).commit()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected view model and factory are set
        // before any later lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)

    }

    fun setViewModelReferenceLitener(listener: VitalSignsViewModelReferenceListener?) {
        this.listener = listener
    }

    private fun loadDetailsLayout() {

        // The layout from the registry must inflate to the binding class matching the device type,
        // because the casts below depend on it.
        val layoutId = VitalSignsCardDetailsLayoutRegistry.getLayoutID(VitalSigns.TEMP)
        // This local shadows the field, so this.binding below refers to the base card binding.
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, null, false)

        if (UIUtilities.isDeviceTypeTablet(activity)) {
            (binding as VitalSignsTemperatureEditCardDetailsBindingSw600dpImpl)?.let {
                it.viewModel = viewModel
            }
        } else {
            (binding as VitalSignsTemperatureEditCardDetailsBindingImpl)?.let {
                it.viewModel = viewModel
            }
        }

        this.binding.vitalSignEditCardDetail.let {editCardDetailsLayout ->
            editCardDetailsLayout.removeAllViews()
            editCardDetailsLayout.addView(binding.root)

        }
    }

    /**
     * Child fragments are injected through the dispatcher injected into this fragment.
     */
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return childFragmentInjector
    }

    private val vitalSignsObserver =
        Observer<List<VitalSignReadings>> { t -> updateData(t) }

    private fun updateData(temp: List<VitalSignReadings>) {
        Log.d("updateData","temperature = " + temp)
        // The repo picks the last TEMP reading from the list; if there is none, a new reading with
        // the TEMP type code is created, so a current reading exists for the title and getRowId.
        val vsr = viewModel.repo.getLastVitalSignReadings(temp, VitalSigns.TEMP)

        if (vsr == null) {
            viewModel.createNewSaveVitalSignReadings(VitalSigns.TEMP.TypeCode)
        } else {
            viewModel.setVitalSignReadings(vsr)
        }
        // The title becomes null if the view model still has no current reading.
        binding.editCardTittleTextview.text =
            viewModel.getCurrentVitalReadings()?.getvitalsigncode()?.toTitleCase()
    }


}
