package com.welvilor.interactive.kotak.konclave.genericRecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.Interface.RecyclerViewHolderViewTypeCallBack;

import java.util.List;

/**
 * One adapter for every list: the callback makes the holders (and gives view types when it is a
 * RecyclerViewHolderViewTypeCallBack), holders bind themselves in setData, and a tap on a row goes
 * to the click listener. The list is the caller's own, so its changes show after a notify.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context context;
    private final List<?> items;
    private final RecyclerViewHolderCallBack holderCallBack;
    private final RecyclerItemClickListener clickListener;

    // When true, the last tapped row is the selected one and holders hear it through setSelected.
    public boolean allowsSingleSelection;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public RecyclerViewAdapter(Context context, List<?> items, RecyclerViewHolderCallBack holderCallBack,
                               RecyclerItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.holderCallBack = holderCallBack;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerViewHolder holder = holderCallBack.onCreateViewHolder(parent, viewType);
        // Set once here, so a holder that puts its own listener on the row in setData keeps it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (allowsSingleSelection && position != selectedPosition) {
                    int previous = selectedPosition;
                    selectedPosition = position;
                    if (previous != RecyclerView.NO_POSITION) {
                        notifyItemChanged(previous);
                    }
                    notifyItemChanged(position);
                }
                clickListener.onRecyclerItemClicked(holder, items.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        holder.setData(context, items.get(position));
        if (allowsSingleSelection) {
            holder.setSelected(context, position == selectedPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (holderCallBack instanceof RecyclerViewHolderViewTypeCallBack) {
            return ((RecyclerViewHolderViewTypeCallBack) holderCallBack).recyclerItemViewType(position, items.get(position));
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the item from the caller's list (if the list still has that position); the caller
     * notifies.
     */
    public void deleteItem(int position) {
        if (position < items.size()) {
            items.remove(position);
        }
    }
}
