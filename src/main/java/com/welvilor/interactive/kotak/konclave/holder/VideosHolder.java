/*
 * Binds one video row: title and content text, plus a thumbnail loaded with Glide from the item's
 * image URL.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.VideoItem;

public class VideosHolder extends RecyclerViewHolder {

    View view;
    TextView tv_header, tv_body;
    ImageView tv_image;

    public VideosHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    public void init() {
        tv_header=view.findViewById(R.id.tv_header);
        tv_body=view.findViewById(R.id.tv_body);

        tv_image=view.findViewById(R.id.tv_image);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        if (object instanceof VideoItem) {
            tv_header.setText(((VideoItem) object).title);
            tv_body.setText(((VideoItem) object).content);
            // The image is made visible on every bind, so a recycled view that was hidden shows
            // again.
            tv_image.setVisibility(View.VISIBLE);
            // dontAnimate shows the loaded image at once, without Glide's default transition.
            Glide.with(context).load(((VideoItem) object).img).dontAnimate().into(tv_image);
        }
    }
}
