/*
 * Binds the component_vital_param_edit_blood_pressure layout: a ConstraintLayout with a title and
 * four number inputs, a lower and an upper limit for each of the systolic and diastolic values.
 * bind resolves the five children by id in a fixed order and wraps each one in a nested binding.
 * The inflate paths funnel into bind, and the resulting holder exposes those nested bindings
 * through final fields. Editing code reaches an individual input as, for example,
 * upperLimitSystolic, then through that binding's own fields.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class ComponentVitalParamEditBloodPressureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewInputNumberBinding lowerLimitDiastolic;

  @NonNull
  public final ViewInputNumberBinding lowerLimitSystolic;

  @NonNull
  public final ComponentTextTitleBinding title;

  @NonNull
  public final ViewInputNumberBinding upperLimitDiastolic;

  @NonNull
  public final ViewInputNumberBinding upperLimitSystolic;

  private ComponentVitalParamEditBloodPressureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewInputNumberBinding lowerLimitDiastolic,
      @NonNull ViewInputNumberBinding lowerLimitSystolic,
      @NonNull ComponentTextTitleBinding title,
      @NonNull ViewInputNumberBinding upperLimitDiastolic,
      @NonNull ViewInputNumberBinding upperLimitSystolic) {
    this.rootView = rootView;
    this.lowerLimitDiastolic = lowerLimitDiastolic;
    this.lowerLimitSystolic = lowerLimitSystolic;
    this.title = title;
    this.upperLimitDiastolic = upperLimitDiastolic;
    this.upperLimitSystolic = upperLimitSystolic;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentVitalParamEditBloodPressureBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentVitalParamEditBloodPressureBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is attached by the branch below.
    // Passing attachToParent true with a null parent therefore fails at addView.
    View root = inflater.inflate(R.layout.component_vital_param_edit_blood_pressure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentVitalParamEditBloodPressureBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is set before each lookup, so the message after a break names the field that
    // failed. Order matters for that message: a tree missing both lower_limit_systolic and
    // upper_limit_diastolic reports lowerLimitSystolic, because it is checked first.
    missingId: {
      missingId = "lowerLimitDiastolic";
      View lowerLimitDiastolic = rootView.findViewById(R.id.lower_limit_diastolic);
      if (lowerLimitDiastolic == null) {
        break missingId;
      }
      // Wrapping happens right after the null check, before the next id is looked up; each nested
      // binding is built from the child view alone.
      ViewInputNumberBinding binding_lowerLimitDiastolic = ViewInputNumberBinding.bind(lowerLimitDiastolic);

      missingId = "lowerLimitSystolic";
      View lowerLimitSystolic = rootView.findViewById(R.id.lower_limit_systolic);
      if (lowerLimitSystolic == null) {
        break missingId;
      }
      ViewInputNumberBinding binding_lowerLimitSystolic = ViewInputNumberBinding.bind(lowerLimitSystolic);

      // The title lookup sits between the lower and upper limits because the steps follow the
      // field names in alphabetical order, not the on-screen arrangement.
      missingId = "title";
      View title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }
      ComponentTextTitleBinding binding_title = ComponentTextTitleBinding.bind(title);

      missingId = "upperLimitDiastolic";
      View upperLimitDiastolic = rootView.findViewById(R.id.upper_limit_diastolic);
      if (upperLimitDiastolic == null) {
        break missingId;
      }
      ViewInputNumberBinding binding_upperLimitDiastolic = ViewInputNumberBinding.bind(upperLimitDiastolic);

      missingId = "upperLimitSystolic";
      View upperLimitSystolic = rootView.findViewById(R.id.upper_limit_systolic);
      if (upperLimitSystolic == null) {
        break missingId;
      }
      ViewInputNumberBinding binding_upperLimitSystolic = ViewInputNumberBinding.bind(upperLimitSystolic);

      // Reached only after all five children are found and wrapped; a root of any type other than
      // ConstraintLayout makes the cast throw ClassCastException.
      return new ComponentVitalParamEditBloodPressureBinding((ConstraintLayout) rootView,
          binding_lowerLimitDiastolic, binding_lowerLimitSystolic, binding_title,
          binding_upperLimitDiastolic, binding_upperLimitSystolic);
    }
    // Only a break from the labelled block reaches this line; missingId then holds the camel-case
    // field name, not the resource id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
