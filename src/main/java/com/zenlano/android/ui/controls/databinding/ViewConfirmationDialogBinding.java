/*
 * Binds the confirmation dialog layout: a LinearLayout content area between a header block and a
 * footer block, each bound through its own binding class. bind finds content, then the footer,
 * then the header. For each block it delegates to that block's bind before moving on, so one
 * failure anywhere stops the whole binding.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

public final class ViewConfirmationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * The footer is a nested confirmation toolbar binding whose root is the view with ID footer.
   */
  @NonNull
  public final ViewToolbarConfirmationBinding footer;

  @NonNull
  public final ViewToolbarHeaderBinding header;

  private ViewConfirmationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout content, @NonNull ViewToolbarConfirmationBinding footer,
      @NonNull ViewToolbarHeaderBinding header) {
    this.rootView = rootView;
    this.content = content;
    this.footer = footer;
    this.header = header;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only shapes layout params during inflation, and it must be non-null when attachToParent
   * is true, since the view is added separately.
   */
  @NonNull
  public static ViewConfirmationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_confirmation_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run content, footer, header. Because the footer is bound before the header is looked
   * up, a view missing inside the footer is reported even when the header is also absent.
   */
  @NonNull
  public static ViewConfirmationDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "content";
      LinearLayout content = rootView.findViewById(R.id.content);
      if (content == null) {
        break missingId;
      }

      missingId = "footer";
      View footer = rootView.findViewById(R.id.footer);
      if (footer == null) {
        break missingId;
      }
      // An exception from the footer's bind propagates out of this method unchanged, and its
      // message names the footer's inner field.
      ViewToolbarConfirmationBinding binding_footer = ViewToolbarConfirmationBinding.bind(footer);

      missingId = "header";
      View header = rootView.findViewById(R.id.header);
      if (header == null) {
        break missingId;
      }
      ViewToolbarHeaderBinding binding_header = ViewToolbarHeaderBinding.bind(header);

      // The root must be a ConstraintLayout, and the arguments' order differs from the lookup
      // order.
      return new ViewConfirmationDialogBinding((ConstraintLayout) rootView, content, binding_footer,
          binding_header);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
