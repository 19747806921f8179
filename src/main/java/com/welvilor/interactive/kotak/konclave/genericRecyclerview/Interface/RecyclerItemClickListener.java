/*
 * Callback reporting a clicked list row with its holder, bound item object and adapter position.
 */
package com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface;

import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;

public interface RecyclerItemClickListener {
    void onRecyclerItemClicked(RecyclerViewHolder recyclerViewHolder, Object itemObject, int position);
}
