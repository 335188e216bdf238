package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.HButton;
import com.zenlano.android.ui.controls.HWebView;
import com.zenlano.android.ui.controls.R;

/**
 * The type Webview navigator binding.
 */
public final class WebviewNavigatorBinding implements ViewBinding {
  /**
   * Held as RelativeLayout because bind casts the root view to that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HButton btnHome;

  @NonNull
  public final HButton btnPrevious;

  @NonNull
  public final HWebView ctlWebView;

  /**
   * Private so that instances come only from bind, which passes all three views non-null.
   */
  private WebviewNavigatorBinding(@NonNull RelativeLayout rootView, @NonNull HButton btnHome,
      @NonNull HButton btnPrevious, @NonNull HWebView ctlWebView) {
    this.rootView = rootView;
    this.btnHome = btnHome;
    this.btnPrevious = btnPrevious;
    this.ctlWebView = ctlWebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate webview navigator binding.
   *
   * @param inflater the inflater
   * @return the webview navigator binding
   */
  @NonNull
  public static WebviewNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate webview navigator binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the webview navigator binding
   */
  @NonNull
  public static WebviewNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually if asked, so bind always receives
    // the layout root rather than the parent.
    View root = inflater.inflate(R.layout.webview_navigator, parent, false);
    // parent must be non-null when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind webview navigator binding.
   *
   * @param rootView the root view
   * @return the webview navigator binding
   */
  @NonNull
  public static WebviewNavigatorBinding bind(@NonNull View rootView) {
    // Each lookup records its field name first so a missing view can be reported by name.
    String missingId;
    missingId: {
      missingId = "btnHome";
      // These views are stored directly rather than as nested bindings. A view with this id that
      // is not an HButton fails the assignment with ClassCastException instead of the missing-view
      // exception.
      HButton btnHome = rootView.findViewById(R.id.btnHome);
      if (btnHome == null) {
        break missingId;
      }

      missingId = "btnPrevious";
      HButton btnPrevious = rootView.findViewById(R.id.btnPrevious);
      if (btnPrevious == null) {
        break missingId;
      }

      missingId = "ctlWebView";
      HWebView ctlWebView = rootView.findViewById(R.id.ctlWebView);
      if (ctlWebView == null) {
        break missingId;
      }

      // A layout root that is not a RelativeLayout throws ClassCastException here.
      return new WebviewNavigatorBinding((RelativeLayout) rootView, btnHome, btnPrevious,
          ctlWebView);
    }
    // Reports the field name of the first view not found, checked in the order btnHome,
    // btnPrevious, ctlWebView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
