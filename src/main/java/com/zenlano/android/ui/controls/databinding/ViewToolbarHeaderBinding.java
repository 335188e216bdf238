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
 * The type View toolbar header binding.
 */
public final class ViewToolbarHeaderBinding implements ViewBinding {
  /**
   * Held as ConstraintLayout because bind casts the root view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComponentTextTitleBinding title;

  /**
   * Private so that instances come only from bind, once the title binding exists.
   */
  private ViewToolbarHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentTextTitleBinding title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate view toolbar header binding.
   *
   * @param inflater the inflater
   * @return the view toolbar header binding
   */
  @NonNull
  public static ViewToolbarHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate view toolbar header binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the view toolbar header binding
   */
  @NonNull
  public static ViewToolbarHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually if asked, so bind always receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.view_toolbar_header, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind view toolbar header binding.
   *
   * @param rootView the root view
   * @return the view toolbar header binding
   */
  @NonNull
  public static ViewToolbarHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "title";
      View title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }
      // The nested bind checks the title component's own child views and can throw its own
      // missing-view exception.
      ComponentTextTitleBinding binding_title = ComponentTextTitleBinding.bind(title);

      // A layout root that is not a ConstraintLayout throws ClassCastException here.
      return new ViewToolbarHeaderBinding((ConstraintLayout) rootView, binding_title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
