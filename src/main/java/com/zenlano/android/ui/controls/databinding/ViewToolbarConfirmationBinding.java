package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

/**
 * The type View toolbar confirmation binding.
 */
public final class ViewToolbarConfirmationBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the root view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComponentButtonBinding cancelButton;

  @NonNull
  public final ComponentButtonBinding confirmButton;

  /**
   * Private so that instances come only from bind, once both button bindings exist.
   */
  private ViewToolbarConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentButtonBinding cancelButton,
      @NonNull ComponentButtonBinding confirmButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view toolbar confirmation binding.
   *
   * @param inflater the inflater
   * @return the view toolbar confirmation binding
   */
  @NonNull
  public static ViewToolbarConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view toolbar confirmation binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view toolbar confirmation binding
   */
  @NonNull
  public static ViewToolbarConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually if asked, so bind always receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.view_toolbar_confirmation, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view toolbar confirmation binding.
   *
   * @param rootView the root view
   * @return the view toolbar confirmation binding
   */
  @NonNull
  public static ViewToolbarConfirmationBinding bind(@NonNull View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "cancelButton";
      View cancelButton = rootView.findViewById(R.id.cancel_button);
      if (cancelButton == null) {
        break missingId;
      }
      // The nested bind checks the button component's own child views and can throw before
      // confirmButton is looked up.
      ComponentButtonBinding binding_cancelButton = ComponentButtonBinding.bind(cancelButton);

      missingId = "confirmButton";
      View confirmButton = rootView.findViewById(R.id.confirm_button);
      if (confirmButton == null) {
        break missingId;
      }
      ComponentButtonBinding binding_confirmButton = ComponentButtonBinding.bind(confirmButton);

      // A layout root that is not a ConstraintLayout throws ClassCastException here.
      return new ViewToolbarConfirmationBinding((ConstraintLayout) rootView, binding_cancelButton,
          binding_confirmButton);
    }
    // Reports the field name of the first button not found; cancelButton is checked before
    // confirmButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
