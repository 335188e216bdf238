/*
 * Wraps the single title TextView that the component_text_title layout inflates to. Both inflate
 * overloads funnel into bind, which casts the root, so a root that is not a TextView fails there
 * with a ClassCastException.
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
 * The root is the title TextView itself; the layout has no other views.
 */
public final class ComponentTextTitleBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ComponentTextTitleBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTextTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTextTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout parameters; the view
    // is added by hand below, so attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.component_text_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTextTitleBinding bind(@NonNull View rootView) {
    // @NonNull does not stop a Java caller passing null at run time, so the check is made here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ComponentTextTitleBinding((TextView) rootView);
  }
}
