/*
 * Binds a MyReservationItem's header and body text into the row's two text views; any other item
 * type leaves both views showing whatever they held before.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;

public class DocumentsHolder extends RecyclerViewHolder {

    TextView tv_header;
    TextView tv_body;
    View view;

    public DocumentsHolder(View view) {
        super(view);
        this.view = view;
        init();
    }

    /**
     * Views are looked up once at construction, so setData only sets text.
     */
    public void init(){
        tv_header = view.findViewById(R.id.tv_header);
        tv_body = view.findViewById(R.id.tv_body);
    }
    @Override
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        if (itemObject instanceof MyReservationItem) {
            tv_header.setText(((MyReservationItem) itemObject).getHeader());
            tv_body.setText(((MyReservationItem) itemObject).getBody());
        }
    }
}
