/*
 * Gives typed access to the hauto_complete_text_view layout: a ConstraintLayout containing an
 * HAutoCompleteTextView, a ConstraintLayout group named searchButtons, and three HImageButton
 * controls. bind looks up the five views by id in field order and stores them directly, with no
 * nested bindings. The inflate methods create the tree and delegate to bind, and every field is
 * final once constructed.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.HAutoCompleteTextView;
import com.zenlano.android.ui.controls.HImageButton;
import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class HautoCompleteTextViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HImageButton clear;

  @NonNull
  public final HImageButton edit;

  @NonNull
  public final HImageButton search;

  @NonNull
  public final ConstraintLayout searchButtons;

  @NonNull
  public final HAutoCompleteTextView searchText;

  private HautoCompleteTextViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull HImageButton clear, @NonNull HImageButton edit, @NonNull HImageButton search,
      @NonNull ConstraintLayout searchButtons, @NonNull HAutoCompleteTextView searchText) {
    this.rootView = rootView;
    this.clear = clear;
    this.edit = edit;
    this.search = search;
    this.searchButtons = searchButtons;
    this.searchText = searchText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HautoCompleteTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HautoCompleteTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater size the root for that container, while attachToParent
    // false here defers the actual attach to the branch below.
    View root = inflater.inflate(R.layout.hauto_complete_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HautoCompleteTextViewBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup first records its field name in missingId. If the block is left early, the
    // exception names the first absent view. For example, a tree lacking the edit button stops at
    // the second step and reports edit.
    missingId: {
      missingId = "clear";
      // The generic findViewById result is assigned straight to HImageButton, so a view with this
      // id but another type throws ClassCastException rather than taking the null branch.
      HImageButton clear = rootView.findViewById(R.id.clear);
      if (clear == null) {
        break missingId;
      }

      missingId = "edit";
      HImageButton edit = rootView.findViewById(R.id.edit);
      if (edit == null) {
        break missingId;
      }

      missingId = "search";
      HImageButton search = rootView.findViewById(R.id.search);
      if (search == null) {
        break missingId;
      }

      missingId = "searchButtons";
      // The ids searchButtons and searchText are used exactly as written, without the snake case
      // used by other layouts.
      ConstraintLayout searchButtons = rootView.findViewById(R.id.searchButtons);
      if (searchButtons == null) {
        break missingId;
      }

      missingId = "searchText";
      HAutoCompleteTextView searchText = rootView.findViewById(R.id.searchText);
      if (searchText == null) {
        break missingId;
      }

      // Reached only when all five views were found; the root must be a ConstraintLayout for this
      // cast.
      return new HautoCompleteTextViewBinding((ConstraintLayout) rootView, clear, edit, search,
          searchButtons, searchText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
