/*
 * Wraps the split-button menu item layout so callers reach its icon, its text and the item
 * container through typed fields instead of repeated ID lookups. Both inflate overloads build the
 * view tree from the layout resource and pass it to bind. bind finds each required child and
 * either returns a filled binding or throws. bind can also be called directly on a tree that is
 * already inflated.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

/**
 * Instances come only from bind through the private constructor, so every public field is non-null
 * once a binding exists.
 */
public final class HsplitbuttonMenuItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splitButtonIcon;

  @NonNull
  public final ConstraintLayout splitButtonItem;

  @NonNull
  public final TextView splitButtonItemText;

  private HsplitbuttonMenuItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView splitButtonIcon, @NonNull ConstraintLayout splitButtonItem,
      @NonNull TextView splitButtonItemText) {
    this.rootView = rootView;
    this.splitButtonIcon = splitButtonIcon;
    this.splitButtonItem = splitButtonItem;
    this.splitButtonItemText = splitButtonItemText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is returned
   * unattached.
   */
  @NonNull
  public static HsplitbuttonMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached and only added afterwards, so parent is used only to
   * build layout params. When attachToParent is true, parent must be non-null or addView throws.
   */
  @NonNull
  public static HsplitbuttonMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hsplitbutton_menu_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are searched in field order, and the message names the field, not the resource. For
   * example, a tree that lacks only the text view fails with "Missing required view with ID:
   * splitButtonItemText".
   */
  @NonNull
  public static HsplitbuttonMenuItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the name of the first required view that is missing.
    String missingId;
    missingId: {
      missingId = "splitButtonIcon";
      ImageView splitButtonIcon = rootView.findViewById(R.id.splitButtonIcon);
      if (splitButtonIcon == null) {
        break missingId;
      }

      missingId = "splitButtonItem";
      ConstraintLayout splitButtonItem = rootView.findViewById(R.id.splitButtonItem);
      if (splitButtonItem == null) {
        break missingId;
      }

      missingId = "splitButtonItemText";
      TextView splitButtonItemText = rootView.findViewById(R.id.splitButtonItemText);
      if (splitButtonItemText == null) {
        break missingId;
      }

      // The cast expects the layout's top view to be a ConstraintLayout, and any other root type
      // throws ClassCastException here.
      return new HsplitbuttonMenuItemBinding((ConstraintLayout) rootView, splitButtonIcon,
          splitButtonItem, splitButtonItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
