/*
 * Binds the navigation base layout: a fragment container plus a header block and a nav bar block,
 * each wrapped in its own child binding. bind checks the container first. For each included block
 * it finds that block's top view, records its name in missingId, and then delegates to the block's
 * own bind. The result is a tree of bindings over one shared view hierarchy.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

public final class ViewBaseLayoutNavBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Holds a nested binding rather than a view; its root is the view found under R.id.header.
   */
  @NonNull
  public final ViewToolbarHeaderBinding header;

  @NonNull
  public final ViewToolbarNavBinding navBar;

  private ViewBaseLayoutNavBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ViewToolbarHeaderBinding header,
      @NonNull ViewToolbarNavBinding navBar) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
    this.navBar = navBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBaseLayoutNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation is detached first, and addView runs only when asked, so parent must be non-null in
   * that case.
   */
  @NonNull
  public static ViewBaseLayoutNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_base_layout_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order is fragment_container, header, nav_bar, and the message uses field names. For example, a
   * missing fragment_container reports "fragmentContainer".
   */
  @NonNull
  public static ViewBaseLayoutNavBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "fragmentContainer";
      FrameLayout fragmentContainer = rootView.findViewById(R.id.fragment_container);
      if (fragmentContainer == null) {
        break missingId;
      }

      missingId = "header";
      View header = rootView.findViewById(R.id.header);
      if (header == null) {
        break missingId;
      }
      // The header's own bind may throw for a view missing inside it. That exception escapes
      // before nav_bar is looked up, and its message names the header's inner field, not "header".
      ViewToolbarHeaderBinding binding_header = ViewToolbarHeaderBinding.bind(header);

      missingId = "navBar";
      View navBar = rootView.findViewById(R.id.nav_bar);
      if (navBar == null) {
        break missingId;
      }
      ViewToolbarNavBinding binding_navBar = ViewToolbarNavBinding.bind(navBar);

      // Requires a ConstraintLayout root. The nested bindings share views with this tree rather
      // than holding copies.
      return new ViewBaseLayoutNavBinding((ConstraintLayout) rootView, fragmentContainer,
          binding_header, binding_navBar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
