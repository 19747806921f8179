/*
 * Binds one event card: name, address and date text from the item, plus a background image loaded
 * with Glide from the item's picture URL. The header drawable serves as both placeholder and error
 * image. The static imageLoader is refreshed from the CustomVolleyRequest singleton on each bind
 * and shared by all instances, while the background itself goes through Glide.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.MultiEventItem;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

public class MultiEventHolder extends RecyclerViewHolder {

    View view;
    public static  ImageLoader imageLoader;

    TextView tv_trip_name, tv_trip_dates,tv_trip_address;
    ImageView iv_background;


    public MultiEventHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    public void init() {
        tv_trip_name =view.findViewById(R.id.tv_trip_name);
        tv_trip_dates=view.findViewById(R.id.tv_trip_date);
        tv_trip_address=view.findViewById(R.id.tv_trip_address);

        iv_background=view.findViewById(R.id.iv_multi_bac);

    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        // Fetched before the type check, so it is refreshed even when the object is not a
        // MultiEventItem.
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        if (object instanceof MultiEventItem) {
            tv_trip_name.setText(((MultiEventItem) object).getTrip_name());
            tv_trip_address.setText(((MultiEventItem) object).getTrip_address());
            tv_trip_dates.setText(((MultiEventItem) object).getTrip_date());
            Log.e("img",((MultiEventItem) object).getTrip_background_pic());
            if(((MultiEventItem) object).getTrip_background_pic()!= "null"){
                // The header drawable shows while loading and again if the load fails. crossFade
                // fades the loaded image in over the placeholder.
                Glide.with(context).load(((MultiEventItem) object).getTrip_background_pic()).placeholder(R.drawable.header).error(R.drawable.header).crossFade().into(iv_background);

            }

        }
    }
}
