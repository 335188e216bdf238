/*
 * Exposes the views of the weight vital-sign edit card layout as public fields, plus a bindable
 * view-model slot, and creates instances by inflating that layout or by binding an existing view.
 * Every inflate and bind variant ends in the ViewDataBinding base, which uses the layout id to
 * choose the concrete binding class. The variants without a component argument pass the default
 * binding component. setViewModel is left to the subclass, which stores the model in mViewModel
 * and schedules a rebind, so getViewModel returns the last model set, or null before any set.
 */
package com.zenlano.android.pc2_ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.pc2_ui.R;
import com.zenlano.android.pc2_ui.viewmodels.vitalsigns.VitalSignsWeightViewModel;

public abstract class VitalSignWeightEditCardDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText editTextResult;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final AutoCompleteTextView methodAutoCompleteTextView;

  @NonNull
  public final ConstraintLayout vitalSignWeightConstraintView;

  @NonNull
  public final Guideline vitalSignWeightGuideline1;

  @NonNull
  public final Guideline vitalSignWeightGuideline2;

  @NonNull
  public final TextInputLayout resultTextInputLayout;

  @NonNull
  public final TextInputLayout methodTextInputLayout;

  @NonNull
  public final Chip lbsChip;

  @NonNull
  public final Chip kgChip;

  /**
   * Written by the subclass's setViewModel and read on every rebind and chip click; null until a
   * model is set.
   */
  @Bindable
  protected VitalSignsWeightViewModel mViewModel;

  /**
   * _localFieldCount is how many observable fields the subclass tracks (three in the
   * implementation). The view arguments are stored as given so callers can reach the views
   * directly.
   */
  protected VitalSignWeightEditCardDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText editTextResult, Guideline guideline2, Chip kgChip,
      Chip lbsChip, AutoCompleteTextView methodAutoCompleteTextView,
      TextInputLayout methodTextInputLayout, TextInputLayout resultTextInputLayout,
      ConstraintLayout vitalSignWeightConstraintView, Guideline vitalSignWeightGuideline1,
      Guideline vitalSignWeightGuideline2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editTextResult = editTextResult;
    this.guideline2 = guideline2;
    this.kgChip = kgChip;
    this.lbsChip = lbsChip;
    this.methodAutoCompleteTextView = methodAutoCompleteTextView;
    this.methodTextInputLayout = methodTextInputLayout;
    this.resultTextInputLayout = resultTextInputLayout;
    this.vitalSignWeightConstraintView = vitalSignWeightConstraintView;
    this.vitalSignWeightGuideline1 = vitalSignWeightGuideline1;
    this.vitalSignWeightGuideline2 = vitalSignWeightGuideline2;
  }

  public abstract void setViewModel(@Nullable VitalSignsWeightViewModel viewModel);

  @Nullable
  public VitalSignsWeightViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static VitalSignWeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters; when true, the inflated
    // view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignWeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VitalSignWeightEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_sign_weight_edit_card_details, root, attachToRoot, component);
  }

  @NonNull
  public static VitalSignWeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container and is
    // not attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignWeightEditCardDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<VitalSignWeightEditCardDetailsBinding>inflateInternal(inflater, R.layout.vital_sign_weight_edit_card_details, null, false, component);
  }

  @NonNull
  public static VitalSignWeightEditCardDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VitalSignWeightEditCardDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this layout, because the base chooses the
    // binding class from the layout id.
    return (VitalSignWeightEditCardDetailsBinding)bind(component, view, R.layout.vital_sign_weight_edit_card_details);
  }
}
