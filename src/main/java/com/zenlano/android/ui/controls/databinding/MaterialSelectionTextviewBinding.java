/*
 * Binds the selection text layout and exposes its label container and its edit field as typed
 * fields. inflate builds the tree from the layout resource and hands it to bind. bind looks up
 * both children and throws if either is absent, and it also works on a tree inflated elsewhere.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.ui.controls.R;

/**
 * The private constructor is reached only after bind has found both children, so neither public
 * field is ever null.
 */
public final class MaterialSelectionTextviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText selectedtext;

  @NonNull
  public final TextInputLayout selectionlabel;

  private MaterialSelectionTextviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText selectedtext, @NonNull TextInputLayout selectionlabel) {
    this.rootView = rootView;
    this.selectedtext = selectedtext;
    this.selectionlabel = selectionlabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialSelectionTextviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, so parent only supplies layout params. With attachToParent
   * true, a null parent makes addView throw.
   */
  @NonNull
  public static MaterialSelectionTextviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.material_selection_textview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * selectedtext is checked before selectionlabel, so if both are missing the message names
   * "selectedtext". The message uses the field name, not the resource name.
   */
  @NonNull
  public static MaterialSelectionTextviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "selectedtext";
      TextInputEditText selectedtext = rootView.findViewById(R.id.selectedtext);
      if (selectedtext == null) {
        break missingId;
      }

      missingId = "selectionlabel";
      TextInputLayout selectionlabel = rootView.findViewById(R.id.selectionlabel);
      if (selectionlabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the bound tree is not a ConstraintLayout.
      return new MaterialSelectionTextviewBinding((ConstraintLayout) rootView, selectedtext,
          selectionlabel);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
