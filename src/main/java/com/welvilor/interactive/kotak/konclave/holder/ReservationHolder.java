/*
 * Binds one reservation row by copying the item's header and body strings into two text views.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;

public class ReservationHolder extends RecyclerViewHolder {

    View view;
    TextView tv_header, tv_body;

    public ReservationHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    public void init() {
        tv_header=view.findViewById(R.id.tv_header);
        tv_body=view.findViewById(R.id.tv_body);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        // Only a MyReservationItem is bound. A recycled row given any other type keeps its
        // previous text.
        if (object instanceof MyReservationItem) {
            tv_header.setText(((MyReservationItem) object).getHeader());
            tv_body.setText(((MyReservationItem) object).getBody());
        }
    }
}
