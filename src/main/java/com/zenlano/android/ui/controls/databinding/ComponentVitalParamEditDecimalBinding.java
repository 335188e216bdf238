/*
 * Binds the component_vital_param_edit_decimal layout: a ConstraintLayout with a title and two
 * decimal inputs for a lower and an upper limit. It has the same id set and lookup order as the
 * number-input variant, but wraps the limits in ViewInputDecimalBinding. Callers either inflate a
 * fresh tree or bind an existing one, and they reach the nested views through the final fields.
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
public final class ComponentVitalParamEditDecimalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewInputDecimalBinding lowerLimit;

  @NonNull
  public final ComponentTextTitleBinding title;

  @NonNull
  public final ViewInputDecimalBinding upperLimit;

  private ComponentVitalParamEditDecimalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewInputDecimalBinding lowerLimit, @NonNull ComponentTextTitleBinding title,
      @NonNull ViewInputDecimalBinding upperLimit) {
    this.rootView = rootView;
    this.lowerLimit = lowerLimit;
    this.title = title;
    this.upperLimit = upperLimit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentVitalParamEditDecimalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentVitalParamEditDecimalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_vital_param_edit_decimal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentVitalParamEditDecimalBinding bind(@NonNull View rootView) {
    String missingId;
    // The label lets any failed lookup jump past the constructor to the throw below. missingId was
    // assigned just before that lookup, so the message names the field; for example, a missing
    // title gives a message ending in title.
    missingId: {
      missingId = "lowerLimit";
      View lowerLimit = rootView.findViewById(R.id.lower_limit);
      if (lowerLimit == null) {
        break missingId;
      }
      // The child found under lower_limit becomes the root handed to the nested decimal-input
      // binding.
      ViewInputDecimalBinding binding_lowerLimit = ViewInputDecimalBinding.bind(lowerLimit);

      missingId = "title";
      View title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }
      ComponentTextTitleBinding binding_title = ComponentTextTitleBinding.bind(title);

      missingId = "upperLimit";
      View upperLimit = rootView.findViewById(R.id.upper_limit);
      if (upperLimit == null) {
        break missingId;
      }
      ViewInputDecimalBinding binding_upperLimit = ViewInputDecimalBinding.bind(upperLimit);

      // Reached only when all three children exist; the cast requires the root to be a
      // ConstraintLayout.
      return new ComponentVitalParamEditDecimalBinding((ConstraintLayout) rootView,
          binding_lowerLimit, binding_title, binding_upperLimit);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
