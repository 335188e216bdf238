/*
 * Wraps the single Button that the component_button layout inflates to. Both inflate overloads end
 * in bind, which casts the root, so a layout whose root is not a Button fails there with a
 * ClassCastException.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

/**
 * The root is the Button itself; the layout has no other views.
 */
public final class ComponentButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ComponentButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters and the view is attached by hand below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.component_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentButtonBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so a null passed by Java callers is rejected here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ComponentButtonBinding((Button) rootView);
  }
}
