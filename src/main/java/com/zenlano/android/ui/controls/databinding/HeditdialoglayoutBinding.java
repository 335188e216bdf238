/*
 * Gives typed access to the heditdialoglayout layout: a ConstraintLayout root with an inner
 * ConstraintLayout body, an HLabel title, and a material TextInputLayout whose edit field is an
 * HTextInputEditText. bind looks up these four views by id and stores each as a final field, so
 * code using the binding can read and set the text field and its label directly. Either inflate
 * path creates the tree and then calls bind, which throws when any of the four ids is absent.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.zenlano.android.ui.controls.HLabel;
import com.zenlano.android.ui.controls.HTextInputEditText;
import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class HeditdialoglayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout heditdialogBody;

  @NonNull
  public final HTextInputEditText heditdialogEdittext;

  @NonNull
  public final HLabel heditdialogEdittexttitle;

  @NonNull
  public final TextInputLayout heditdialogTextinputlayout;

  private HeditdialoglayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout heditdialogBody,
      @NonNull HTextInputEditText heditdialogEdittext,
      @NonNull HLabel heditdialogEdittexttitle,
      @NonNull TextInputLayout heditdialogTextinputlayout) {
    this.rootView = rootView;
    this.heditdialogBody = heditdialogBody;
    this.heditdialogEdittext = heditdialogEdittext;
    this.heditdialogEdittexttitle = heditdialogEdittexttitle;
    this.heditdialogTextinputlayout = heditdialogTextinputlayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeditdialoglayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeditdialoglayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation; the branch below attaches the root,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.heditdialoglayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeditdialoglayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Each step stores its field name in missingId before searching. After a break, the exception
    // message names the first view not found. For example, a tree without
    // heditdialog_edittexttitle gets past the body and edit text and reports
    // heditdialogEdittexttitle.
    missingId: {
      missingId = "heditdialogBody";
      ConstraintLayout heditdialogBody = rootView.findViewById(R.id.heditdialog_body);
      if (heditdialogBody == null) {
        break missingId;
      }

      missingId = "heditdialogEdittext";
      // findViewById searches the whole subtree, so the edit text is found even when nested inside
      // the TextInputLayout rather than directly under the root.
      HTextInputEditText heditdialogEdittext = rootView.findViewById(R.id.heditdialog_edittext);
      if (heditdialogEdittext == null) {
        break missingId;
      }

      missingId = "heditdialogEdittexttitle";
      HLabel heditdialogEdittexttitle = rootView.findViewById(R.id.heditdialog_edittexttitle);
      if (heditdialogEdittexttitle == null) {
        break missingId;
      }

      missingId = "heditdialogTextinputlayout";
      // The result is typed as the material TextInputLayout, so a view with this id of another
      // class throws ClassCastException instead of taking the null branch.
      TextInputLayout heditdialogTextinputlayout =
          rootView.findViewById(R.id.heditdialog_textinputlayout);
      if (heditdialogTextinputlayout == null) {
        break missingId;
      }

      // Reached only when all four views are present; the root must itself be a ConstraintLayout
      // for the cast.
      return new HeditdialoglayoutBinding((ConstraintLayout) rootView, heditdialogBody,
          heditdialogEdittext, heditdialogEdittexttitle, heditdialogTextinputlayout);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
