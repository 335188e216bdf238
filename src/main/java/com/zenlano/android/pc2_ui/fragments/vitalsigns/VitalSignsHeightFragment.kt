/*
 * Shows an editable height vital-sign card. onCreateView inflates a base card and places a
 * height-specific details layout inside it, bound to the injected view model. onActivityCreated
 * links the view model to the host activity and subscribes to its LiveData. The reading comes from
 * the arguments bundle or from the observed readings list, where the last height reading is used
 * or a new one is created. Saving goes through the view model, then the host caches the answer by
 * row id and the fragment removes itself.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightEditCardDetailsBindingImpl
import com.zenlano.android.pc2_ui.databinding.VitalSignHeightEditCardDetailsBindingSw600dpImpl
import com.zenlano.android.pc2_ui.databinding.VitalSignsEditBaseCardBinding
import com.zenlano.android.pc2_ui.interfaces.IFormRunnerPresenterListener
import com.zenlano.android.pc2_ui.interfaces.VitalSignsViewModelReferenceListener
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignsCardDetailsLayoutRegistry
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHeightViewModel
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

/**
 * Injectable and HasSupportFragmentInjector let Dagger supply viewModel and give child fragments
 * childFragmentInjector.
 */
class VitalSignsHeightFragment :
    VitalSignBaseFragment(), Injectable, HasSupportFragmentInjector {

    companion object {

        fun newInstance(): VitalSignsHeightFragment {
            return VitalSignsHeightFragment()
        }
    }

    private lateinit var binding: VitalSignsEditBaseCardBinding

    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    private var listener: VitalSignsViewModelReferenceListener? = null

    @Inject
    lateinit var viewModel: VitalSignsHeightViewModel

    /**
     * Gives -1 while the view model has no row id.
     */
    override fun getRowId(): Int = viewModel.rowId ?: -1

    /**Refreshes the card whenever the vital sign readings change*/
    private val vitalSignsObserver: Observer<List<VitalSignReadings>> = Observer { readings -> updateData(readings) }

    /**
     * The order is: persist the readings, let the host cache the answer by row id, then remove
     * this fragment. If the host does not implement IFormRunnerPresenterListener, the readings are
     * still saved but the fragment stays attached.
     */
    override fun saveVitalSignReadingsToDatabase() {
        viewModel.saveVitalSignReadings()

        val fragmentActivity: FragmentActivity? = activity

        if (fragmentActivity is IFormRunnerPresenterListener) {
            fragmentActivity.onCacheAnswer(getRowId())

            fragmentActivity.supportFragmentManager.beginTransaction()
                .remove(this).commit()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The base card is inflated detached (attachToRoot false), and binding is assigned before
        // loadDetailsLayout, which reads this.binding to find the details container.
        binding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.vital_signs_edit_base_card, container, false
            )
        loadDetailsLayout()
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val fragmentActivity: FragmentActivity? = activity
        if (fragmentActivity != null) {
            binding.vitalsignsviewmodel = viewModel
            if (activity is VitalSignsViewModelReferenceListener) {
                listener = activity as VitalSignsViewModelReferenceListener
                // A configuration change recreates the fragment but not the activity, so the view
                // model reference is registered again only on a fresh start.
                if (!fragmentActivity.isChangingConfigurations) {
                    listener?.onAddViewModelReference(viewModel)
                }
            }
            if (fragmentActivity is IFormRunnerPresenterListener) {
                fragmentActivity.onAddViewReference(this)
                // Observed with the view lifecycle as owner, so updates arrive only while this
                // view exists.
                viewModel.getVitalSigns().observe(viewLifecycleOwner, vitalSignsObserver)
            }
        }

        // Only positive row ids are applied. Each one is copied to liveRowId and to the current
        // height reading so both share the same id.
        viewModel.getVitalSignRowId().observe(viewLifecycleOwner,
            Observer {
                if (it > 0) {
                    viewModel.liveRowId.value = it
                    viewModel.heightReadings?.setROWID(it)
                }
            })

        // Registers the max-button observer on the view lifecycle before the history observer.
        updateUIState()
        viewModel.showHistoryData.observe(viewLifecycleOwner,
            Observer {

                if (it) {
                    // Resets the flag before acting, so showing history happens once per true
                    // value.
                    viewModel.showHistoryData.value = false
                    viewModel.heightReadings?.let {
                        showHistory(it.getvitalsigncode())
                    }
                }
            })

        // The stored-reading key is checked before the title key. An existing reading therefore
        // wins, and a title is used only to start a new reading.
        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("vistalSignsReadingsKey")) {
                val vitalSignReadings =
                    bundle.getSerializable("vistalSignsReadingsKey") as VitalSignReadings
                if (vitalSignReadings != null && vitalSignReadings != null) {
                    viewModel.setVitalSignReadings(vitalSignReadings)
                    binding.editCardTittleTextview.text =
                        vitalSignReadings.getvitalsigncode().toTitleCase()
                }
            } else if (bundle.containsKey("Selected vital title")) {

                val vitalSignTitle =
                    bundle.getString("Selected vital title") ?: VitalSigns.HEIGHT.TypeCode
                // A missing title string falls back to the HEIGHT type code, but the card title
                // below is set from the raw string and stays null in that case.
                viewModel.createSetNewReadings(vitalSignTitle)
                binding.editCardTittleTextview.text =
                    bundle.getString("Selected vital title")?.toTitleCase()
            }
        }
    }

    private fun updateUIState() {
        // On 'C' the feet and inches fields lose focus. Any other value, or null, leaves focus as
        // it is.
        viewModel.maxButtonLiveData.observe(viewLifecycleOwner, { t ->
            if (t != null) {
                if (t == 'C') {
                    val feet =
                        requireView().findViewById<TextInputEditText>(
                            R.id.edittextFeet
                        )
                    val inch =
                        requireView().findViewById<TextInputEditText>(R.id.edittextInches)
                    feet.clearFocus()
                    inch.clearFocus()
                }
            }
        })
    }

    /**
     * Called for each change of the observed list. If the repository finds no last HEIGHT reading,
     * for example because the list is empty, a new reading of HEIGHT type is created. The title is
     * then taken from whichever reading the view model now holds.
     */
    private fun updateData(readings: List<VitalSignReadings>?) {
        Log.d("updateData", "height = $readings")
        val vitalSignReadings = viewModel.repo.getLastVitalSignReadings(
            readings, VitalSigns.HEIGHT
        )
        if (vitalSignReadings == null) {
            val vitalSignType = VitalSigns.HEIGHT.TypeCode
            viewModel.createNewSaveVitalSignReadings(vitalSignType)
        } else
            viewModel.setVitalSignReadings(vitalSignReadings)

        binding.editCardTittleTextview.text =
            viewModel.heightReadings?.getvitalsigncode()?.toTitleCase()
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModel and childFragmentInjector are set
        // before any view code uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {

        return childFragmentInjector
    }

    /**
     * Loads the height details layout into the card and binds it to the view model.
     */

    private fun loadDetailsLayout() {
        val vitalSigns = VitalSigns.HEIGHT
        val layoutId = VitalSignsCardDetailsLayoutRegistry.getLayoutID(vitalSigns)
        val inflater = LayoutInflater.from(context)

        // Inflated with no parent, because the root is added to the card container by hand below.
        val binding: ViewDataBinding =
            DataBindingUtil.inflate(inflater, layoutId, null, false)

        // The cast follows the device type, so it relies on the registry layout resolving to the
        // sw600dp binding class on tablets and to the default class elsewhere.
        if (UIUtilities.isDeviceTypeTablet(activity)) {
            val binding: VitalSignHeightEditCardDetailsBindingSw600dpImpl? =
                binding as VitalSignHeightEditCardDetailsBindingSw600dpImpl?
            binding?.viewModel = viewModel
        } else {
            val binding: VitalSignHeightEditCardDetailsBindingImpl? =
                binding as VitalSignHeightEditCardDetailsBindingImpl?
            binding?.viewModel = viewModel
        }
        val emp = this.binding.vitalSignEditCardDetail
        // Any earlier details view is removed first, so the container holds just the height
        // layout.
        emp.removeAllViews()
        emp.addView(binding.root)
    }
}
