/*
 * Binds the full base layout, whose LinearLayout root must contain one required LinearLayout child
 * with ID layout_base. inflate builds the tree and bind checks that child before wrapping both
 * views.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

public final class ViewBaseLayoutFullBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutBase;

  private ViewBaseLayoutFullBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutBase) {
    this.rootView = rootView;
    this.layoutBase = layoutBase;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLayoutFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is only used for layout params during inflation, and it must be non-null when
   * attachToParent is true.
   */
  @NonNull
  public static ViewBaseLayoutFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_layout_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBaseLayoutFullBinding bind(@NonNull View rootView) {
    LinearLayout layoutBase = rootView.findViewById(R.id.layout_base);
    if (layoutBase == null) {
      // The message names the field "layoutBase", not the resource name layout_base.
      throw new NullPointerException("Missing required view with ID: ".concat("layoutBase"));
    }

    // The root must itself be a LinearLayout, or this cast throws ClassCastException.
    return new ViewBaseLayoutFullBinding((LinearLayout) rootView, layoutBase);
  }
}
