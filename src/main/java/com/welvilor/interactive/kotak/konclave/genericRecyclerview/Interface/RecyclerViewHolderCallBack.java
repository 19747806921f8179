/*
 * Factory callback that builds a RecyclerViewHolder for a given parent ViewGroup and view type
 * code.
 */
package com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface;

import android.view.ViewGroup;

import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;

public interface RecyclerViewHolderCallBack {
    RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

}
