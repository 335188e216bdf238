/*
 * Builds the edit card for a weight vital sign. onCreateView inflates a base card and places a
 * weight details layout inside it, bound to the injected view model. onActivityCreated then links
 * the view model to the hosting activity and fills the method dropdown. It also observes readings,
 * the row id, the max-button state and history requests, all tied to the view lifecycle. A reading
 * comes either from the fragment arguments or from the observed list, and saving hands the row id
 * to the host before removing the fragment.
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

import com.google.android.material.chip.Chip
import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightEditCardDetailsBindingImpl
import com.zenlano.android.pc2_ui.databinding.VitalSignWeightEditCardDetailsBindingSw600dpImpl
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBinding
import com.zenlano.android.pc2_ui.interfaces.IFormRunnerPresenterListener
import com.zenlano.android.pc2_ui.interfaces.VitalSignsViewModelReferenceListener
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.ArrayAdapterNoFilter
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignsCardDetailsLayoutRegistry
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel
import com.zenlano.android.ui.utilities.toTitleCase
import com.zenlano.android.ui.utilities.UIUtilities
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.core.dagger.Injectable
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

class VitalSignsWeightFragment : VitalSignBaseFragment(), Injectable, HasSupportFragmentInjector
{
    //region Fields
    private val TAG = VitalSignsWeightFragment::class.simpleName
    // Assigned in onCreateView; as a lateinit, reading it before that throws.
    private lateinit var binding: VitalSignsEditBaseCardBinding

    companion object {
        fun newInstance(): VitalSignsWeightFragment {
            return VitalSignsWeightFragment()
        }
    }

    // Injected in onAttach, before any view is created, so every later lifecycle method can use
    // it.
    @Inject
    lateinit var viewModel: VitalSignsWeightViewModel

    // Returned from supportFragmentInjector, so child fragments are injected through this
    // fragment.
    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    // Set from the activity in onActivityCreated when it implements the interface, or from outside
    // through setViewModelReferenceLitener.
    private var listener: VitalSignsViewModelReferenceListener? = null

    private lateinit var adapter: ArrayAdapterNoFilter

    // Held as one instance so registering it again with the same owner is harmless.
    private val vitalSignsObserver = Observer<List<VitalSignReadings>> {
        updateData(it)
    }

    //endregion Fields

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Passes false for attaching because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.vital_signs_edit_base_card,
                container,
                false
        )
        // Binding the details layout needs viewModel, which onAttach has already injected by this
        // point.
        loadDetailsLayout()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            binding.vitalsignsviewmodel = viewModel
            // The view model reference is handed over only when the activity is not being
            // recreated for a configuration change.
            if (activity is VitalSignsViewModelReferenceListener) {
                this.listener = it as VitalSignsViewModelReferenceListener
                if (!it.isChangingConfigurations) {
                    listener?.onAddViewModelReference(viewModel)
                }

            }
            if (it is IFormRunnerPresenterListener) {
                (it as IFormRunnerPresenterListener).onAddViewReference(this)
                // This observes with the view lifecycle as owner, so updates stop with this
                // fragment's view. Because the observer is one stored instance, LiveData ignores a
                // repeat registration with the same owner.
                viewModel.getVitalSigns().observe(this.viewLifecycleOwner, vitalSignsObserver)
            }
            // Only positive ids are copied into liveRowId and onto the current weight reading;
            // zero or negative ids are ignored.
            viewModel.getVitalSignRowId().observe(this.viewLifecycleOwner, Observer {
                if (it > 0) {
                    viewModel.liveRowId.value = it
                    viewModel.getWeightVitalSignReadings()?.setROWID(it)
                }

            })
            updateUIState()
            setHistoryObserver()

            // The view model's method list feeds the dropdown through a no-filter adapter, so the
            // whole list is offered.
            var inputMethods = viewModel.getMethods()
            adapter = ArrayAdapterNoFilter(
                    it,
                    android.R.layout.simple_dropdown_item_1line,
                    inputMethods
            )
            val btnMethod =
                binding.root.findViewById(R.id.methodAutoCompleteTextView) as AutoCompleteTextView
            btnMethod.setAdapter(adapter)
        }
        // A serialized reading under the readings key wins over a selected title; with neither key
        // present, nothing is set here.
        arguments?.let {


            if (it.containsKey("vistalSignsReadingsKey")) {
                val readings = it.getSerializable("vistalSignsReadingsKey") as VitalSignReadings
                viewModel.setVitalSignReadings(readings)
                binding.editCardTittleTextview.text = readings.getvitalsigncode().toTitleCase()
            }
            else if (it.containsKey("Selected vital title")) {
                // If the title key exists but holds null, a new reading is created for the weight
                // type code instead.
                viewModel.createSetNewReadings(it.getString("Selected vital title") ?: VitalSigns.WEIGHT.TypeCode)
                binding.editCardTittleTextview.text = it.getString("Selected vital title")?.toTitleCase()
            }
        }
    }

    private fun setHistoryObserver() {
        // The flag is reset to false before showing history, so each true value acts as a single
        // request; the false value that follows does nothing here.
        viewModel.showHistoryData.observe(this.viewLifecycleOwner, Observer {
            if (it == true) {
                viewModel.showHistoryData.value = false
                val typeCode = viewModel.getTypeCode()
                showHistory(typeCode)
            }
        })
    }

    private fun updateUIState() {
        viewModel.maxButtonLiveData.observe(this.viewLifecycleOwner, Observer {

            // For 'Y' the unit chips are unchecked and the chips, result field and method field
            // are disabled, while the weight switch stays as it was; 'C' unchecks the chips and
            // the switch, clears focus and re-enables the inputs; any other value only re-enables
            // them.
            when (it) {
                'Y' -> {
                    // disable save options, and UI options
                    requireView().findViewById<Chip>(R.id.lbsChip).isChecked = false
                    requireView().findViewById<Chip>(R.id.lbsChip).isEnabled = false
                    requireView().findViewById<Chip>(R.id.kgChip).isChecked = false
                    requireView().findViewById<Chip>(R.id.kgChip).isEnabled = false
                    requireView().findViewById<TextInputEditText>(R.id.editTextResult).isEnabled = false
                    requireView().findViewById<AutoCompleteTextView>(R.id.methodAutoCompleteTextView).isEnabled = false
                }
                // cancelled
                'C' -> {
                    requireView().findViewById<Chip>(R.id.lbsChip).isChecked = false
                    requireView().findViewById<Chip>(R.id.kgChip).isChecked = false
                    requireView().findViewById<Switch>(R.id.weightSwitch).isChecked = false
                    requireView().findViewById<TextInputEditText>(R.id.editTextResult).clearFocus()
                    requireView().findViewById<AutoCompleteTextView>(R.id.methodAutoCompleteTextView).clearFocus()
                    enableAll()
                }
                else -> {
                    // any other state: re-enable the inputs
                    enableAll()
                }
            }
        })
    }

    // Enables all five inputs, including the weight switch that the 'Y' branch leaves untouched.
    private fun enableAll() {
        requireView().findViewById<Chip>(R.id.lbsChip).isEnabled = true
        requireView().findViewById<Chip>(R.id.kgChip).isEnabled = true
        requireView().findViewById<TextInputEditText>(R.id.editTextResult).isEnabled = true
        requireView().findViewById<AutoCompleteTextView>(R.id.methodAutoCompleteTextView).isEnabled = true
        requireView().findViewById<Switch>(R.id.weightSwitch).isEnabled = true
    }

    //region getters
    override fun getRowId(): Int {
        // The row id comes straight from the view model; it is also what gets passed to
        // onCacheAnswer when saving.
        return viewModel.rowId
    }

    //endregion getters

    override fun saveVitalSignReadingsToDatabase() {
        // Readings are saved first; the host is asked to cache the row id and the fragment is
        // removed only when the activity implements IFormRunnerPresenterListener.
        viewModel.saveVitalSignReadings()
        activity?.let {
            if (it is IFormRunnerPresenterListener) {
                (it as IFormRunnerPresenterListener).onCacheAnswer(getRowId())
                it.getSupportFragmentManager().beginTransaction()
                        .remove(this)
                        .commit()
            }
        }
    }

    /*  Set the listener that receives view model references */
    fun setViewModelReferenceLitener(viewModelListener: VitalSignsViewModelReferenceListener?) {
        this.listener = viewModelListener
    }



    // Picks the last weight entry from the observed list. With none found, a new weight reading is
    // created; otherwise the found reading becomes current and its unit is shown.
    private fun updateData(readings: List<VitalSignReadings>?) {

        Log.d("updateData", "weight = " + readings)

        // A null or empty list goes to the repository as is; the null branch below handles the
        // case where it returns nothing.
        val weight = viewModel.repo.getLastVitalSignReadings(readings, VitalSigns.WEIGHT)
        if (weight == null) {
            viewModel.createNewSaveVitalSignReadings(VitalSigns.WEIGHT.TypeCode)
        } else {
            viewModel.setVitalSignReadings(weight)
            // check the UOM
            if (viewModel.isPoundsUOM()) {
                // callOnClick runs the chip's click listener directly, so the same code as a user
                // tap reacts to the stored unit.
                binding.root.findViewById<Chip>(R.id.lbsChip).callOnClick()
            }
            else if (viewModel.isKilogramsUOM()) {
                binding.root.findViewById<Chip>(R.id.kgChip).callOnClick()
            }
            // A stored 'Y' is first set to 'N' and then onMaxExceededClicked is called, which lets
            // the view model re-apply the exceeded state from the 'N' it just set.
            if (viewModel.maxButton.get() == 'Y') {
                viewModel.maxButton.set('N')
                viewModel.onMaxExceededClicked()
            }
        }

        // The title is refreshed in both branches from whichever reading is now current; a null
        // reading leaves a null title.
        binding.editCardTittleTextview.text = viewModel.getWeightVitalSignReadings()?.getvitalsigncode()?.toTitleCase()
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return childFragmentInjector
    }

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so the fields are filled before the base
        // fragment's attach logic runs.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    private fun loadDetailsLayout() {
        val vitalSignType = VitalSigns.WEIGHT
        // The details layout id is looked up for the weight type rather than hard-coded here.
        val layoutId = VitalSignsCardDetailsLayoutRegistry.getLayoutID(vitalSignType)
        val detailsLayout: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context),
                layoutId, null, false)
        // The generated binding class differs between tablet and phone layouts, so the cast
        // follows the device type; a mismatched layout variant would throw a ClassCastException.
        if (UIUtilities.isDeviceTypeTablet(activity)) {
            (detailsLayout as VitalSignWeightEditCardDetailsBindingSw600dpImpl).setViewModel(viewModel)
        } else {
            (detailsLayout as VitalSignWeightEditCardDetailsBindingImpl).setViewModel(viewModel)
        }
        // Existing children are cleared so the container holds only this one details layout.
        binding.vitalSignEditCardDetail.removeAllViews()
        binding.vitalSignEditCardDetail.addView(detailsLayout.root)
    }

}
