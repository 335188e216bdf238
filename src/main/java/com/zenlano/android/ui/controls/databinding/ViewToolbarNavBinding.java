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
 * The type View toolbar nav binding.
 */
public final class ViewToolbarNavBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the root view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComponentButtonBinding backButton;

  @NonNull
  public final ComponentButtonBinding nextButton;

  /**
   * Private so that instances come only from bind, once both button bindings exist.
   */
  private ViewToolbarNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentButtonBinding backButton, @NonNull ComponentButtonBinding nextButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.nextButton = nextButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view toolbar nav binding.
   *
   * @param inflater the inflater
   * @return the view toolbar nav binding
   */
  @NonNull
  public static ViewToolbarNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view toolbar nav binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view toolbar nav binding
   */
  @NonNull
  public static ViewToolbarNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually if asked, so bind always receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.view_toolbar_nav, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view toolbar nav binding.
   *
   * @param rootView the root view
   * @return the view toolbar nav binding
   */
  @NonNull
  public static ViewToolbarNavBinding bind(@NonNull View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "backButton";
      View backButton = rootView.findViewById(R.id.back_button);
      if (backButton == null) {
        break missingId;
      }
      // The nested bind checks the button component's own child views and can throw before
      // nextButton is looked up.
      ComponentButtonBinding binding_backButton = ComponentButtonBinding.bind(backButton);

      missingId = "nextButton";
      View nextButton = rootView.findViewById(R.id.next_button);
      if (nextButton == null) {
        break missingId;
      }
      ComponentButtonBinding binding_nextButton = ComponentButtonBinding.bind(nextButton);

      // A layout root that is not a ConstraintLayout throws ClassCastException here.
      return new ViewToolbarNavBinding((ConstraintLayout) rootView, binding_backButton,
          binding_nextButton);
    }
    // Reports the field name of the first button not found; backButton is checked before
    // nextButton.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
