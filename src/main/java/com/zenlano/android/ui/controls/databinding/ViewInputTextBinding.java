/*
 * Binds the text input layout, a TextInputLayout root with one required edit field under ID
 * text_input_reference. inflate builds the tree and optionally attaches it, and then bind confirms
 * the field exists and returns the wrapped pair.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.ui.controls.R;

public final class ViewInputTextBinding implements ViewBinding {
  /**
   * The root is the text input layout itself, so getRoot returns it typed as TextInputLayout.
   */
  @NonNull
  private final TextInputLayout rootView;

  @NonNull
  public final TextInputEditText textInputReference;

  private ViewInputTextBinding(@NonNull TextInputLayout rootView,
      @NonNull TextInputEditText textInputReference) {
    this.rootView = rootView;
    this.textInputReference = textInputReference;
  }

  @Override
  @NonNull
  public TextInputLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInputTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes layout params during inflation, and it must be non-null whenever
   * attachToParent is true.
   */
  @NonNull
  public static ViewInputTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_input_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The single lookup reports the field name "textInputReference" if the edit field is absent.
   */
  @NonNull
  public static ViewInputTextBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "textInputReference";
      TextInputEditText textInputReference = rootView.findViewById(R.id.text_input_reference);
      if (textInputReference == null) {
        break missingId;
      }

      // Requires the text layout's root to be a TextInputLayout.
      return new ViewInputTextBinding((TextInputLayout) rootView, textInputReference);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
