/*
 * Shows vital sign readings as cards. Each row inflates the base card, binds the shared view model
 * and the row position, and then swaps a type-specific detail layout into the card's
 * vitalSignTileDetail container. The detail layout is picked from the reading's vital sign code
 * through VitalSignsViewHolderLayoutRegistry. The bound layouts get only the view model and the
 * position, so they must read their data through the view model. mItems drives the row count and
 * the type lookup, and setItems replaces it wholesale.
 */
package com.zenlano.android.pc2_ui.ui.adapters.vitalsigns

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.zenlano.android.pc2_ui.BR
import com.zenlano.android.pc2_ui.R
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsViewModel
import com.zenlano.pc.constants.VitalSigns
import com.zenlano.pc.interfaces.lw.VitalSignReadings

class VitalSignRecyclerViewAdapter(
    val vitalSignsViewModel: VitalSignsViewModel
) : RecyclerView.Adapter<VitalSignRecyclerViewAdapter.ViewHolder>() {

    var mItems: MutableList<VitalSignReadings> = ArrayList()

    /**
     * The view type is the layout resource id itself, which onCreateViewHolder passes straight to
     * inflate.
     */
    override fun getItemViewType(position: Int): Int {
        return getLayoutIdForPosition(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(vitalSignsViewModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(parent.context), viewType, parent, false
        )
        val context = parent.context
        return ViewHolder(binding, context)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    fun setItems(items: List<VitalSignReadings>) {
        mItems.clear()
        mItems.addAll(items)
        notifyDataSetChanged()
    }

    inner class ViewHolder(
        val mBinding: ViewDataBinding,
        val context: Context
    ) : RecyclerView.ViewHolder(mBinding.root) {

        fun bind(viewModel: VitalSignsViewModel, position: Int) {
            mBinding.setVariable(BR.vitalsignsviewmodel, viewModel)
            mBinding.setVariable(BR.position, position)
            // Applies the variables at once, so the card is current before its detail view is
            // replaced.
            mBinding.executePendingBindings()
            createDetailLayout(viewModel, position)
        }

        fun createDetailLayout(viewModel: VitalSignsViewModel, position: Int) {

            // Get the typecode from the vitalsignreading object and using VitalSignsViewHolderLayoutRegistry get
            // the appropriate layout file and replace the detail layout section of the card.
            val vitalSignsType: VitalSigns = VitalSigns.getByTypeCode(mItems[position].getvitalsigncode())
            val layoutID: Int = VitalSignsViewHolderLayoutRegistry.getLayoutID(vitalSignsType)

            // Inflated with no parent, so the detail root's XML layout attributes are not applied
            // and addView supplies default params.
            val childLayoutBinding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(context), layoutID, null, false)
            childLayoutBinding.setVariable(BR.vitalsignsviewmodel, viewModel)
            childLayoutBinding.setVariable(BR.position, position)

            val parentView = mBinding.root
            val tileDetailLayout = parentView.findViewById<LinearLayout>(R.id.vitalSignTileDetail)
            // A recycled holder still holds the previous row's detail view, so it is cleared
            // first; otherwise details would stack inside one card.
            tileDetailLayout.removeAllViews()
            tileDetailLayout.addView(childLayoutBinding.root)
        }

    }

    private fun getLayoutIdForPosition(position: Int): Int {
        // Every item uses the base card; the type-specific detail is inflated in createDetailLayout.
        return R.layout.vital_signs_base_card
    }
}
