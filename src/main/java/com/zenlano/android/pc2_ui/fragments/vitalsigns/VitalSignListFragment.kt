/*
 * Lists vital sign readings in a RecyclerView, either as one column or as a grid sized by the
 * creation arguments. Dagger injects the view model and factory when the fragment attaches, and
 * onCreateView then builds the adapter around the injected view model. New readings go through
 * updateData, which hands the list to the adapter and redraws every row.
 */
package com.zenlano.android.pc2_ui.fragments.vitalsigns

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.ui.adapters.vitalsigns.VitalSignRecyclerViewAdapter
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel
import com.zenlano.core.dagger.HasSupportFragmentInjector
import com.zenlano.core.dagger.Injectable
import com.zenlano.pc.interfaces.lw.VitalSignReadings

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.AndroidSupportInjection

import javax.inject.Inject

import kotlin.jvm.JvmStatic

/**
 * A fragment representing a list of vital sign readings.
 */
class VitalSignListFragment : Fragment(), Injectable, HasSupportFragmentInjector {
    /**
     * Stays 1 when the fragment is created without arguments.
     */
    private var columnCount = 1
    private lateinit var mAdapter: VitalSignRecyclerViewAdapter
    private lateinit var recView: RecyclerView
    @Inject lateinit var mainActivityViewModel: VitalSignsViewModel
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject
    lateinit var childFragmentInjector: DispatchingAndroidInjector<Fragment>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is missing, and the layout step treats 0 the same as
            // 1.
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    private fun updateData(readings: List<VitalSignReadings>?) {
        val sb = StringBuilder()

        // A null list throws here, before the adapter is touched.
        readings!!.forEach {
            sb.append("Current Temperature: $it")
        }

        mAdapter.setItems(readings)
        // Redraws every row, because no per-item change is computed.
        mAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_vital_sign_list_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                // For example, a count of 0 or 1 gives a vertical list, and 3 gives a grid three
                // columns wide.
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                recView = view
            }
        }
        // The adapter can use the injected view model here, because injection already ran in
        // onAttach.
        mAdapter = VitalSignRecyclerViewAdapter(mainActivityViewModel)
        recView.adapter = mAdapter
        return view
    }

    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return childFragmentInjector
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before onCreate and
        // onCreateView read them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }


    companion object {

        const val ARG_COLUMN_COUNT = "column-count"
        const val TAG = "VitalSignList"

        @JvmStatic
        fun newInstance(columnCount: Int) =
            VitalSignListFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_COLUMN_COUNT, columnCount)
                }
            }
    }
}
