/*
 * Connects the vital sign parameter limits form to VitalSignParametersViewModel in both
 * directions. Once observe has run, every limit input has a hint, a DecimalDigitsInputFilter and a
 * ParamWatcher that sends each non-empty edit to the view model's updateValue, tagged with the
 * vital sign and LOWER or UPPER. Each time the view model's data emits, the controller writes
 * every limit that holds a real value back into its input. The blood pressure card maps four
 * inputs onto two signs, BPSYSTOLIC and BPDIASTOLIC. The controller keeps no state of its own
 * beyond the binding and the view model.
 */
package com.zenlano.android.pc2_ui.controllers.vitals

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputEditText
import com.zenlano.android.manager.ResourceManager
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalParamViewState
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignParametersViewModel
import com.zenlano.android.ui.controls.databinding.ComponentVitalParamEditBinding
import com.zenlano.android.ui.controls.databinding.ComponentVitalParamEditBloodPressureBinding
import com.zenlano.android.ui.controls.databinding.ComponentVitalParamEditDecimalBinding
import com.zenlano.android.ui.controls.databinding.ViewParameterInputBinding
import com.zenlano.android.ui.resources.TextDrawable
import com.zenlano.android.ui.utilities.DecimalDigitsInputFilter
import com.zenlano.android.ui.utilities.toTitleCase
import com.zenlano.pc.constants.VitalSigns

/**
 * mBinding holds one card per vital sign, and mViewModel is both the source of the displayed
 * limits and the target of every edit.
 */
class VitalParamController(private val mBinding: ViewParameterInputBinding,
                           private val mViewModel: VitalSignParametersViewModel) {

    /**
     * Call this once per binding: each call registers another observer and adds another
     * ParamWatcher to every input, so every edit would reach updateValue more than once.
     */
    fun observe(owner: LifecycleOwner) {

        mViewModel.data.observe(owner, Observer {
            updateAllBindings(it)
        })

        // The watchers are attached only after the observer is registered, so any update delivered
        // during the observe call fills inputs that have no watcher yet and is not sent back to
        // the view model; later updates are.
        initAllBindings()

    }

    /**
     * The card list here must match updateAllBindings: a card left out here shows values but never
     * reports edits, and one left out there reports edits but is never filled in. paramBlood goes
     * through initBindingBlood because it holds two signs.
     */
    private fun initAllBindings() {

        initBinding(VitalSigns.TEMP, mBinding.paramTemp)
        initBinding(VitalSigns.PULSE, mBinding.paramPulse)
        initBinding(VitalSigns.RESPIRATIONS, mBinding.paramResp)
        initBindingBlood(mBinding.paramBlood)
        initBinding(VitalSigns.WEIGHT, mBinding.paramWeight)
        initBinding(VitalSigns.WEIGHTKGS, mBinding.paramWeightKg)
        initBinding(VitalSigns.ANKLE, mBinding.paramAnkle)
        initBinding(VitalSigns.BMI, mBinding.paramBmi)
        initBinding(VitalSigns.CALF, mBinding.paramCalf)
        initBinding(VitalSigns.FAST, mBinding.paramFast)
        initBinding(VitalSigns.FBS, mBinding.paramFbs)
        initBinding(VitalSigns.GIRTH, mBinding.paramGirth)
        initBinding(VitalSigns.GIRTHCMS, mBinding.paramGirthCms)
        initBinding(VitalSigns.HEADCIRC, mBinding.paramHeadCircumference)
        initBinding(VitalSigns.INR, mBinding.paramInr)
        initBinding(VitalSigns.INSTEP, mBinding.paramInstep)
        initBinding(VitalSigns.KARNOFSKY, mBinding.paramKarnofsky)
        initBinding(VitalSigns.MUAC, mBinding.paramMuac)
        initBinding(VitalSigns.NYHA, mBinding.paramNyha)
        initBinding(VitalSigns.O2SAT, mBinding.paramO2Sat)
        initBinding(VitalSigns.PAIN, mBinding.paramPain)
        initBinding(VitalSigns.PPS, mBinding.paramPps)
        initBinding(VitalSigns.PT, mBinding.paramPt)
        initBinding(VitalSigns.RBS, mBinding.paramRbs)
        initBinding(VitalSigns.THIGH, mBinding.paramThigh)

    }

    /**
     * Overload for whole-number cards; it differs from the decimal overload only in the filter
     * arguments, 3 and 0 instead of 3 and 2. Kotlin picks the overload at compile time from the
     * declared type of each mBinding property.
     */
    private fun initBinding(type: VitalSigns, binding: ComponentVitalParamEditBinding) {

        binding.title.root.text = type.TypeCode.toString().toTitleCase()

        binding.lowerLimit.root.hint = "Lower Limit"

        binding.upperLimit.root.hint = "Upper Limit"

        // Assigning filters replaces the whole array, so any filter set in the layout for this
        // input no longer applies.
        binding.lowerLimit.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 0))

        binding.upperLimit.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 0))

        // Each watcher is tied to one input, one sign and one side, so the view model can tell
        // which limit changed without looking at the view.
        binding.lowerLimit.textInputReference
            .addTextChangedListener(ParamWatcher(binding.lowerLimit.textInputReference,
                type, VitalSignParametersViewModel.Parameter.LOWER, mViewModel))

        binding.upperLimit.textInputReference
            .addTextChangedListener(ParamWatcher(binding.upperLimit.textInputReference,
                type, VitalSignParametersViewModel.Parameter.UPPER, mViewModel))

    }

    /**
     * Decimal variant: the same steps as the whole-number overload, but with
     * DecimalDigitsInputFilter(3, 2) on both limits.
     */
    private fun initBinding(type: VitalSigns, binding: ComponentVitalParamEditDecimalBinding) {

        binding.title.root.text = type.TypeCode.toString().toTitleCase()

        binding.lowerLimit.root.hint = "Lower Limit"

        binding.upperLimit.root.hint = "Upper Limit"

        binding.lowerLimit.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.upperLimit.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.lowerLimit.textInputReference
            .addTextChangedListener(ParamWatcher(binding.lowerLimit.textInputReference,
                type, VitalSignParametersViewModel.Parameter.LOWER, mViewModel))

        binding.upperLimit.textInputReference
            .addTextChangedListener(ParamWatcher(binding.upperLimit.textInputReference,
                type, VitalSignParametersViewModel.Parameter.UPPER, mViewModel))
    }

    /**
     * One card serves two signs: the systolic inputs report as BPSYSTOLIC and the diastolic inputs
     * as BPDIASTOLIC, each with its own LOWER and UPPER.
     */
    private fun initBindingBlood(binding: ComponentVitalParamEditBloodPressureBinding) {

        // The title comes from BLOODPRESSURE, but no value is ever read or written under that
        // sign.
        binding.title.root.text = VitalSigns.BLOODPRESSURE.TypeCode.toString().toTitleCase()

        binding.lowerLimitSystolic.root.hint = "Lower Limit Systolic"

        binding.upperLimitSystolic.root.hint = "Upper Limit Systolic"

        binding.lowerLimitDiastolic.root.hint = "Lower Limit Diastolic"

        binding.upperLimitDiastolic.root.hint = "Upper Limit Diastolic"

        binding.lowerLimitSystolic.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.upperLimitSystolic.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.lowerLimitDiastolic.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.upperLimitDiastolic.textInputReference.filters =
            arrayOf(DecimalDigitsInputFilter(3, 2))

        binding.lowerLimitSystolic.textInputReference
            .addTextChangedListener(
                ParamWatcher(
                    binding.lowerLimitSystolic.textInputReference,
                    VitalSigns.BPSYSTOLIC, VitalSignParametersViewModel.Parameter.LOWER,
                    mViewModel
                )
            )

        binding.upperLimitSystolic.textInputReference
            .addTextChangedListener(
                ParamWatcher(
                    binding.upperLimitSystolic.textInputReference,
                    VitalSigns.BPSYSTOLIC, VitalSignParametersViewModel.Parameter.UPPER,
                    mViewModel
                )
            )

        binding.lowerLimitDiastolic.textInputReference
            .addTextChangedListener(
                ParamWatcher(
                    binding.lowerLimitDiastolic.textInputReference,
                    VitalSigns.BPDIASTOLIC, VitalSignParametersViewModel.Parameter.LOWER,
                    mViewModel
                )
            )

        binding.upperLimitDiastolic.textInputReference
            .addTextChangedListener(
                ParamWatcher(
                    binding.upperLimitDiastolic.textInputReference,
                    VitalSigns.BPDIASTOLIC, VitalSignParametersViewModel.Parameter.UPPER,
                    mViewModel
                )
            )

    }

    /**
     * Runs on every emission of the view model's data and rewrites the inputs of every card from
     * the new state.
     */
    private fun updateAllBindings(it: VitalParamViewState) {

        updateBinding(VitalSigns.TEMP, mBinding.paramTemp, it)
        updateBinding(VitalSigns.PULSE, mBinding.paramPulse, it)
        updateBinding(VitalSigns.RESPIRATIONS, mBinding.paramResp, it)
        updateBindingBlood(mBinding.paramBlood, it)
        updateBinding(VitalSigns.WEIGHT, mBinding.paramWeight, it)
        updateBinding(VitalSigns.WEIGHTKGS, mBinding.paramWeightKg, it)
        updateBinding(VitalSigns.ANKLE, mBinding.paramAnkle, it)
        updateBinding(VitalSigns.BMI, mBinding.paramBmi, it)
        updateBinding(VitalSigns.CALF, mBinding.paramCalf, it)
        updateBinding(VitalSigns.FAST, mBinding.paramFast, it)
        updateBinding(VitalSigns.FBS, mBinding.paramFbs, it)
        updateBinding(VitalSigns.GIRTH, mBinding.paramGirth, it)
        updateBinding(VitalSigns.GIRTHCMS, mBinding.paramGirthCms, it)
        updateBinding(VitalSigns.HEADCIRC, mBinding.paramHeadCircumference, it)
        updateBinding(VitalSigns.INR, mBinding.paramInr, it)
        updateBinding(VitalSigns.INSTEP, mBinding.paramInstep, it)
        updateBinding(VitalSigns.KARNOFSKY, mBinding.paramKarnofsky, it)
        updateBinding(VitalSigns.MUAC, mBinding.paramMuac, it)
        updateBinding(VitalSigns.NYHA, mBinding.paramNyha, it)
        updateBinding(VitalSigns.O2SAT, mBinding.paramO2Sat, it)
        updateBinding(VitalSigns.PAIN, mBinding.paramPain, it)
        updateBinding(VitalSigns.PPS, mBinding.paramPps, it)
        updateBinding(VitalSigns.PT, mBinding.paramPt, it)
        updateBinding(VitalSigns.RBS, mBinding.paramRbs, it)
        updateBinding(VitalSigns.THIGH, mBinding.paramThigh, it)

    }

    /**
     * A limit that isSet rejects leaves the input's current text in place rather than clearing it.
     * For example, if the state holds "-1" for lowerLimit, whatever the user last typed stays
     * visible.
     */
    private fun updateBinding(type: VitalSigns, binding: ComponentVitalParamEditDecimalBinding,
                              data: VitalParamViewState) {
        val lower = data.getParam(type).lowerLimit
        val upper = data.getParam(type).upperLimit
        if (lower.isSet())
            // setText fires this input's ParamWatcher, so each value shown here is also passed
            // straight back to updateValue unchanged.
            binding.lowerLimit.textInputReference.setText(lower)
        if (upper.isSet())
            binding.upperLimit.textInputReference.setText(upper)
    }

    private fun updateBinding(type: VitalSigns, binding: ComponentVitalParamEditBinding,
                              data: VitalParamViewState) {
        val lower = data.getParam(type).lowerLimit
        val upper = data.getParam(type).upperLimit
        if (lower.isSet())
            binding.lowerLimit.textInputReference.setText(lower)
        if (upper.isSet())
            binding.upperLimit.textInputReference.setText(upper)
    }

    /**
     * Reads all four limits first and then writes only those that are set, so one unset side
     * leaves the other three inputs unaffected.
     */
    private fun updateBindingBlood(binding: ComponentVitalParamEditBloodPressureBinding,
                                   data: VitalParamViewState) {
        val lowerSystolic = data.getParam(VitalSigns.BPSYSTOLIC).lowerLimit
        val upperSystolic = data.getParam(VitalSigns.BPSYSTOLIC).upperLimit
        val lowerDiastolic = data.getParam(VitalSigns.BPDIASTOLIC).lowerLimit
        val upperDiastolic = data.getParam(VitalSigns.BPDIASTOLIC).upperLimit

        if (lowerSystolic.isSet())
            binding.lowerLimitSystolic.textInputReference.setText(lowerSystolic)
        if (upperSystolic.isSet())
            binding.upperLimitSystolic.textInputReference.setText(upperSystolic)
        if (lowerDiastolic.isSet())
            binding.lowerLimitDiastolic.textInputReference.setText(lowerDiastolic)
        if (upperDiastolic.isSet())
            binding.upperLimitDiastolic.textInputReference.setText(upperDiastolic)
    }

    // null and the "unset" sentinel values are not shown in the inputs
    private fun String?.isSet(): Boolean {
        // Compares the exact strings. For example, "-1" and "-1.0" count as unset, while "0" and
        // "-1.5" count as set and are shown.
        return this != null && this != "null" && this != "-1"
                && this != "-1.0f" && this != "-1.0"
    }

    /**
     * A TextWatcher bound to one input and one (sign, LOWER/UPPER) pair. Only afterTextChanged
     * does any work.
     */
    class ParamWatcher(private val mTextInputReference: TextInputEditText,
                       private val mType: VitalSigns,
                       private val mParam: VitalSignParametersViewModel.Parameter,
                       private val mViewModel: VitalSignParametersViewModel) : TextWatcher {
        override fun afterTextChanged(updatedText: Editable?) {
            // An emptied or null field only removes the end icon and returns early. Nothing is
            // sent to the view model, so a limit cleared by the user keeps its last value there.
            if (updatedText == null || updatedText.isEmpty()) {
                clearDrawable()
                return
            }
            updateDrawable()

            // The text is passed on as typed, without parsing. The input filter set on the field
            // is the only restriction it has gone through.
            mViewModel.updateValue(mType, mParam, updatedText.toString())
        }

        private fun updateDrawable() {
            // Signs whose identifier is null get no icon, and any icon already shown stays in
            // place. The TextDrawable is placed in the end slot and rebuilt, with a new
            // ResourceManager, on every non-empty change.
            mType.identifier?.let { icon ->
                mTextInputReference.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    TextDrawable(icon, ResourceManager(mTextInputReference.context)),
                    null)
            }

        }

        /**
         * Clears all four compound drawables, not just the end one set by updateDrawable.
         */
        private fun clearDrawable() {
            mTextInputReference.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                null,
                null)
        }

        /**
         * Left empty because a value is only reported once the edit is complete, in
         * afterTextChanged.
         */
        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Left empty for the same reason; the text passed here is not used.
         */
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }
}
