/*
 * Binds the component_vital_param_edit layout: a ConstraintLayout holding a title and two number
 * inputs for a lower and an upper limit. bind finds each of the three children by id and wraps
 * each one in its own binding object. Callers then reach the inner views through lowerLimit, title
 * and upperLimit. The inflate methods create the tree and delegate to bind, and every field is
 * final, so a binding stays tied to the tree it was built from.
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
public final class ComponentVitalParamEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewInputNumberBinding lowerLimit;

  @NonNull
  public final ComponentTextTitleBinding title;

  @NonNull
  public final ViewInputNumberBinding upperLimit;

  private ComponentVitalParamEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewInputNumberBinding lowerLimit, @NonNull ComponentTextTitleBinding title,
      @NonNull ViewInputNumberBinding upperLimit) {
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
  public static ComponentVitalParamEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentVitalParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_vital_param_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentVitalParamEditBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step records the field name before its lookup, so breaking out of this labelled block
    // leaves missingId naming the first view not found. For example, a tree that has lower_limit
    // and title but no upper_limit passes two steps and throws with a message ending in
    // upperLimit.
    missingId: {
      missingId = "lowerLimit";
      View lowerLimit = rootView.findViewById(R.id.lower_limit);
      if (lowerLimit == null) {
        break missingId;
      }
      // The child is found and wrapped before the next id is searched, so the lookups run strictly
      // in field order.
      ViewInputNumberBinding binding_lowerLimit = ViewInputNumberBinding.bind(lowerLimit);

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
      ViewInputNumberBinding binding_upperLimit = ViewInputNumberBinding.bind(upperLimit);

      // Reached only when all three lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new ComponentVitalParamEditBinding((ConstraintLayout) rootView, binding_lowerLimit,
          binding_title, binding_upperLimit);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
