/*
 * Gives typed access to the views of the component_recycler_view layout, whose root is a
 * RecyclerView. The inflate methods build the view tree and pass it to bind. bind looks up the
 * view with id reference and stores it, together with the root, in a holder whose fields never
 * change after construction.
 */
package com.zenlano.android.ui.controls.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zenlano.android.ui.controls.R;

@SuppressWarnings("ALL")
public final class ComponentRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView reference;

  private ComponentRecyclerViewBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView reference) {
    this.rootView = rootView;
    this.reference = reference;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below, so a parent must be given whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentRecyclerViewBinding bind(@NonNull View rootView) {
    // findViewById also checks the root itself, so reference may be the root RecyclerView rather
    // than a child.
    RecyclerView reference = rootView.findViewById(R.id.reference);
    if (reference == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("reference"));
    }

    return new ComponentRecyclerViewBinding((RecyclerView) rootView, reference);
  }
}
