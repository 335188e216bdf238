/*
 * Binds the hbutton_date_clearable layout: a ConstraintLayout holding an HButtonDate and an
 * HImageButton with id clear. bind finds both views in that order, and the final fields then give
 * direct typed access to them. Inflating always ends in bind, which throws if either view is
 * absent.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.HButtonDate;
import com.zenlano.android.ui.controls.HImageButton;
import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class HbuttonDateClearableBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HImageButton clear;

  @NonNull
  public final HButtonDate date;

  private HbuttonDateClearableBinding(@NonNull ConstraintLayout rootView,
      @NonNull HImageButton clear, @NonNull HButtonDate date) {
    this.rootView = rootView;
    this.clear = clear;
    this.date = date;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HbuttonDateClearableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HbuttonDateClearableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hbutton_date_clearable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HbuttonDateClearableBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is updated before each search, so the exception after a break names the missing
    // field; a tree without the date view reports date.
    missingId: {
      missingId = "clear";
      HImageButton clear = rootView.findViewById(R.id.clear);
      if (clear == null) {
        break missingId;
      }

      missingId = "date";
      // The found view is assigned to HButtonDate, so a view with id date of a different type
      // fails with ClassCastException instead of a null result.
      HButtonDate date = rootView.findViewById(R.id.date);
      if (date == null) {
        break missingId;
      }

      // Only reached when both views exist; the root itself must be a ConstraintLayout.
      return new HbuttonDateClearableBinding((ConstraintLayout) rootView, clear, date);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
