/*
 * Base RecyclerView view holder whose setData and setSelected hooks are empty here; subclasses
 * override setData to bind one item object, checked by instanceof, to their own views.
 */
package com.welvilor.interactive.kotak.konclave.genericRecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder(View itemView, RecyclerViewAdapter recyclerViewAdapter) {
        super(itemView);
    }

    protected void setData(Context context, Object itemObject) {
    }

    protected void setSelected(Context context, boolean isActive) {
    }
}
