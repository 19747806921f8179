/*
 * Adds a mapping from each position and its item to a view type.
 */
package com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface;

public interface RecyclerViewHolderViewTypeCallBack extends RecyclerViewHolderCallBack {
    int recyclerItemViewType(int position, Object itemObject);
}
