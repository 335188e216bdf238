/*
 * Binds the light confirmation dialog layout, made of an info text block and a footer toolbar
 * block, each bound through its own binding class. bind finds each block's top view, delegates to
 * that block's bind, and wraps the two results with the ConstraintLayout root. A missing block, or
 * a missing view inside one, makes bind throw.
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

public final class ViewConfirmationDialogLightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewToolbarConfirmationLightBinding footer;

  /**
   * A nested text component binding rooted at the view with ID info.
   */
  @NonNull
  public final ComponentTextBinding info;

  private ViewConfirmationDialogLightBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewToolbarConfirmationLightBinding footer, @NonNull ComponentTextBinding info) {
    this.rootView = rootView;
    this.footer = footer;
    this.info = info;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmationDialogLightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates unattached, and then adds to parent only on request, which then needs a
   * non-null parent.
   */
  @NonNull
  public static ViewConfirmationDialogLightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_confirmation_dialog_light, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The footer is resolved before info, so a missing footer is reported first. The message for a
   * missing top-level block names its field, e.g. "info".
   */
  @NonNull
  public static ViewConfirmationDialogLightBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "footer";
      View footer = rootView.findViewById(R.id.footer);
      if (footer == null) {
        break missingId;
      }
      // Any missing view inside the footer throws from its own bind before info is looked up.
      ViewToolbarConfirmationLightBinding binding_footer = ViewToolbarConfirmationLightBinding.bind(footer);

      missingId = "info";
      View info = rootView.findViewById(R.id.info);
      if (info == null) {
        break missingId;
      }
      ComponentTextBinding binding_info = ComponentTextBinding.bind(info);

      // Throws ClassCastException unless the layout's root is a ConstraintLayout.
      return new ViewConfirmationDialogLightBinding((ConstraintLayout) rootView, binding_footer,
          binding_info);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
