/*
 * Binds the hbutton_time_clearable layout: a ConstraintLayout holding an HButtonTime and an
 * HImageButton with id clear. bind resolves both views, clear first, and stores them in final
 * fields for typed access. The inflate methods build the tree and delegate to bind, which throws
 * when either child is absent.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.HButtonTime;
import com.zenlano.android.ui.controls.HImageButton;
import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class HbuttonTimeClearableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HImageButton clear;

  @NonNull
  public final HButtonTime time;

  private HbuttonTimeClearableBinding(@NonNull ConstraintLayout rootView,
      @NonNull HImageButton clear, @NonNull HButtonTime time) {
    this.rootView = rootView;
    this.clear = clear;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HbuttonTimeClearableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HbuttonTimeClearableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hbutton_time_clearable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HbuttonTimeClearableBinding bind(@NonNull View rootView) {
    String missingId;
    // Setting missingId before each findViewById makes the final exception name the first field
    // not found; with neither view present the message ends in clear.
    missingId: {
      missingId = "clear";
      HImageButton clear = rootView.findViewById(R.id.clear);
      if (clear == null) {
        break missingId;
      }

      missingId = "time";
      // The assignment to HButtonTime casts the result, so a view with this id but of another
      // class throws ClassCastException.
      HButtonTime time = rootView.findViewById(R.id.time);
      if (time == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the root must be a ConstraintLayout or the cast
      // fails.
      return new HbuttonTimeClearableBinding((ConstraintLayout) rootView, clear, time);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
