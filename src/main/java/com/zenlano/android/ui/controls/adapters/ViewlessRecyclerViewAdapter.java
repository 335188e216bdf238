package com.zenlano.android.ui.controls.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters of presenter-driven lists: their rows are built from what the presenter
 * hands over, not from views kept by the screen, so a screen saves only the layout state of such a
 * list across pause and resume (see PCBaseActivity).
 */
public abstract class ViewlessRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
}
