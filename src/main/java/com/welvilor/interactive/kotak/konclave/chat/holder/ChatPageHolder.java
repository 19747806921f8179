/*
 * Binds one ChatPageItem to a message row by showing its date, message and time. The date line is
 * hidden when the item's date is empty. The views are looked up once in init, which the
 * constructor calls, and each setData call reuses them.
 */
package com.welvilor.interactive.kotak.konclave.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.chat.structure.ChatPageItem;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

public class ChatPageHolder extends RecyclerViewHolder {
    TextView tv_date;
    TextView tv_message;
    TextView tv_time;

    Utility utility;
    /**
     * Holds the date of the item bound most recently; each setData call replaces it.
     */
    String cur_date = "";

    public ChatPageHolder(View itemView){
        super(itemView);
        init();
    }

    @Override
    protected  void setData(final Context context, Object o){
        super.setData(context, o);

        if (o instanceof ChatPageItem) {
            ChatPageItem item = (ChatPageItem)o;

            cur_date = item.getDate();
            tv_date.setText(cur_date);

            tv_message.setText(item.getMessage());
            tv_time.setText(item.getTime());
            // An empty date gives GONE, so rows without a date take no space; any other value
            // shows the date line.
            tv_date.setVisibility(cur_date.equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Runs once from the constructor, so the views are set before any setData call.
     */
    public void init(){

        tv_date = itemView.findViewById(R.id.tv_date);
        tv_message = itemView.findViewById(R.id.tv_message);
        tv_time = itemView.findViewById(R.id.tv_time);

        utility = new Utility();
    }
}
