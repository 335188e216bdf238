/*
 * Wraps the single TextView that the component_text layout inflates to. Every inflate path ends in
 * bind, whose cast makes a layout with a different root type fail with a ClassCastException.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

/**
 * The root is the TextView itself; the layout has no other views.
 */
public final class ComponentTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ComponentTextBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens below, so attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.component_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTextBinding bind(@NonNull View rootView) {
    // The annotation is not checked at run time, so a null passed by Java code is rejected
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ComponentTextBinding((TextView) rootView);
  }
}
