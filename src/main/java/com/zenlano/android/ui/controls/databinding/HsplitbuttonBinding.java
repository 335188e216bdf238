/*
 * Binds the hsplitbutton layout: a ConstraintLayout with a plain Button, an ImageButton, and three
 * further ConstraintLayout containers. Together they form the button row of a split button. bind
 * looks up the five views in field order and keeps them in final fields, throwing with the name of
 * the first one missing. The inflate methods create the tree and hand it to bind, so every path to
 * a binding goes through the same checks.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class HsplitbuttonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSplitSave;

  @NonNull
  public final ImageButton btnSplitShowAction;

  @NonNull
  public final ConstraintLayout cnstrtSeparator;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayoutButtonRow;

  private HsplitbuttonBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSplitSave,
      @NonNull ImageButton btnSplitShowAction, @NonNull ConstraintLayout cnstrtSeparator,
      @NonNull ConstraintLayout constraintLayout,
      @NonNull ConstraintLayout constraintLayoutButtonRow) {
    this.rootView = rootView;
    this.btnSplitSave = btnSplitSave;
    this.btnSplitShowAction = btnSplitShowAction;
    this.cnstrtSeparator = cnstrtSeparator;
    this.constraintLayout = constraintLayout;
    this.constraintLayoutButtonRow = constraintLayoutButtonRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HsplitbuttonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HsplitbuttonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params for the root, but attaching is
    // left to the branch below; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.hsplitbutton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HsplitbuttonBinding bind(@NonNull View rootView) {
    String missingId;
    // missingId is reassigned before each lookup, so a break leaves the name of the failing field
    // for the exception below. For example, a tree whose separator layout is missing passes the
    // two buttons and reports cnstrtSeparator.
    missingId: {
      missingId = "btnSplitSave";
      // The result is assigned to Button and ImageButton types, so a view with one of these ids
      // but another class throws ClassCastException rather than yielding null.
      Button btnSplitSave = rootView.findViewById(R.id.btnSplitSave);
      if (btnSplitSave == null) {
        break missingId;
      }

      missingId = "btnSplitShowAction";
      ImageButton btnSplitShowAction = rootView.findViewById(R.id.btnSplitShowAction);
      if (btnSplitShowAction == null) {
        break missingId;
      }

      missingId = "cnstrtSeparator";
      ConstraintLayout cnstrtSeparator = rootView.findViewById(R.id.cnstrtSeparator);
      if (cnstrtSeparator == null) {
        break missingId;
      }

      missingId = "constraintLayout";
      // This field holds whatever view carries the id constraintLayout, which findViewById may
      // also match on the root itself; getRoot returns the root regardless.
      ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraintLayout);
      if (constraintLayout == null) {
        break missingId;
      }

      missingId = "constraintLayoutButtonRow";
      ConstraintLayout constraintLayoutButtonRow =
          rootView.findViewById(R.id.constraintLayoutButtonRow);
      if (constraintLayoutButtonRow == null) {
        break missingId;
      }

      // Reached only once all five views are found; the cast requires the root to be a
      // ConstraintLayout.
      return new HsplitbuttonBinding((ConstraintLayout) rootView, btnSplitSave, btnSplitShowAction,
          cnstrtSeparator, constraintLayout, constraintLayoutButtonRow);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
