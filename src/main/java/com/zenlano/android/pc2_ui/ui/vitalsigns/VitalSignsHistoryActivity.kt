/*
 * Shows a scrollable history list for a single vital sign chosen by the caller. Injection fills
 * the view model, which is bound to the layout and watched through two LiveData streams. One
 * stream is a back-button flag that triggers navigation. The other is the sorted history, which is
 * pushed into the list adapter. The sign code comes from the launching intent and starts the data
 * request, and leaving the screen clears that code before finishing with a fade.
 */
package com.zenlano.android.pc2_ui.ui.vitalsigns

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.databinding.ActivityVitalSignsHistoryBinding
import com.zenlano.android.pc2_ui.model.VitalSignHistoryModel
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignHistoryAdapter
import com.zenlano.android.pc2_ui.ui.base.PCBaseActivity
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsHistoryViewModel
import com.zenlano.android.ui.utilities.toTitleCase
import com.zenlano.core.dagger.HasSupportFragmentInjector
import dagger.android.AndroidInjection
import javax.inject.Inject

class VitalSignsHistoryActivity : PCBaseActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var viewModel: VitalSignsHistoryViewModel

    /**
     * The observer is kept in a field so the same instance is registered on the sorted list; null
     * lists are dropped by updateData, so the adapter keeps its previous items.
     */
    private val dataObserver = object : Observer<List<VitalSignHistoryModel>> {
        override fun onChanged(list: List<VitalSignHistoryModel>?) {
            updateData(list)
        }
    }

    private fun updateData(history: List<VitalSignHistoryModel>?) {
        history?.let {
            adapter.setItems(it)
        }
    }

    lateinit var binding: ActivityVitalSignsHistoryBinding
    private lateinit var adapter: VitalSignHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must happen before super.onCreate and before viewModel is first read when it
        // is bound to the layout.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_vital_signs_history)
        binding.viewmodel = this.viewModel
        // Reset the flag before navigating back so the event is handled only once
        viewModel.backButtonPrussed.observe(this, object : Observer<Boolean> {
            override fun onChanged(b: Boolean) {
                if (b) {
                    viewModel.backButtonPrussed.value = false
                    onBackPressed()
                }
            }
        })

        // This is registered before the adapter exists, but LiveData only delivers once the
        // activity is started, by which point the adapter has been assigned.
        viewModel.sortedHistoryList.observe(this, dataObserver)

        adapter = VitalSignHistoryAdapter()

        binding.historyRecyclerView.adapter = adapter
        binding.historyRecyclerView.layoutManager = LinearLayoutManager(this)

        // History is requested only when the "VitalSignCode" extra exists and is non-empty;
        // otherwise the list stays empty and the header keeps its layout text.
        this.intent?.let { intent ->
            intent.extras?.let { extras ->
                if (extras.containsKey("VitalSignCode")) {

                    var vitalSignCode = intent.getStringExtra("VitalSignCode")
                    vitalSignCode?.let {
                        if (it.isNotEmpty()) {
                            binding.historyHeaderTitle.text = getString(
                                    R.string.history_header,
                                    it.toTitleCase()
                            )
                            viewModel.setVitalSignCode(it)
                            viewModel.requestHistoryData()
                        }

                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Setting an empty code on the way out leaves the view model with no selected sign.
        viewModel.setVitalSignCode("")
        viewModel.selectionsViewModel.test("History screen")
        finish()
    }

    override fun finish() {
        super.finish()
        // The fade applies to every finish, including the one reached from back navigation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
