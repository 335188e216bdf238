/*
 * Binds the popup list item layout, exposing an icon, an item container and a text view under the
 * same IDs the split-button menu item uses. Each inflate overload creates the tree from the
 * popuplistitem resource and passes it to bind. bind checks the three children in turn and builds
 * the binding or throws on the first one missing.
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
 * Every public field is set from a successful lookup in bind, so none is null after construction.
 */
public final class PopuplistitemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView splitButtonIcon;

  @NonNull
  public final ConstraintLayout splitButtonItem;

  @NonNull
  public final TextView splitButtonItemText;

  private PopuplistitemBinding(@NonNull ConstraintLayout rootView,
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

  @NonNull
  public static PopuplistitemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and then added by hand, so a null parent with attachToParent
   * true fails at addView.
   */
  @NonNull
  public static PopuplistitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popuplistitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run icon, container, text. The first null stops the block, and its field name goes
   * into the message, e.g. "Missing required view with ID: splitButtonIcon" when the icon is
   * absent.
   */
  @NonNull
  public static PopuplistitemBinding bind(@NonNull View rootView) {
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

      // Casting the root requires the popup item's top view to be a ConstraintLayout.
      return new PopuplistitemBinding((ConstraintLayout) rootView, splitButtonIcon, splitButtonItem,
          splitButtonItemText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
