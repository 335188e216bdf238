/*
 * Gives typed access to the component_selectable_text layout, whose root is a CheckedTextView.
 * Either inflate a fresh tree or bind an existing one; both paths end in bind. bind finds the view
 * with id reference_selectable_string and keeps it next to the root. After construction the
 * holder's fields never change.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class ComponentSelectableTextBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView referenceSelectableString;

  private ComponentSelectableTextBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView referenceSelectableString) {
    this.rootView = rootView;
    this.referenceSelectableString = referenceSelectableString;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSelectableTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSelectableTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_selectable_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSelectableTextBinding bind(@NonNull View rootView) {
    // findViewById matches the root as well as its descendants, so if the root carries this id,
    // both fields refer to the same CheckedTextView.
    CheckedTextView referenceSelectableString =
        rootView.findViewById(R.id.reference_selectable_string);
    if (referenceSelectableString == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat("referenceSelectableString"));
    }

    // Reached only when the lookup succeeded; a root that is not a CheckedTextView makes this cast
    // throw ClassCastException.
    return new ComponentSelectableTextBinding((CheckedTextView) rootView,
        referenceSelectableString);
  }
}
