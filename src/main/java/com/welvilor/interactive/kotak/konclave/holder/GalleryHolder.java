/*
 * Binds one gallery image into a grid cell. On tap it opens GalleryDetailsActivity with the full
 * image list given at construction and the cell's adapter position, so the details screen can
 * start at the tapped image. The list is fixed per holder; the position serves as an index into it
 * when that list is the adapter's own data.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.GalleryDetailsActivity;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.util.ArrayList;

public class GalleryHolder extends RecyclerViewHolder {
    View view;
    ImageView iv_gallery;
    public static ImageLoader imageLoader;
    ArrayList<GalleryItem> list_gallery;

    public GalleryHolder(View view, ArrayList<GalleryItem> list_gallery) {
        super(view);
        this.view = view;
        this.list_gallery = list_gallery;
        init();
    }

    public void init() {
        iv_gallery = view.findViewById(R.id.iv_gallery);
    }

    @Override
    protected void setData(final Context context, Object itemObject) {
        super.setData(context, itemObject);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        if (itemObject instanceof GalleryItem) {
            GalleryItem galleryItem = (GalleryItem) itemObject;
            // Loaded without fitCenter, so the view's own scale type applies. dontAnimate skips
            // Glide's crossfade from the placeholder.
            Glide.with(context).load(galleryItem.url).placeholder(R.drawable.social_default).error(R.drawable.social_default).dontAnimate().into(iv_gallery);

            iv_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GalleryDetailsActivity.class);
                    intent.putExtra("arraylist", list_gallery);
                    // Read at tap time, not bind time, so it reflects later inserts or removals. A
                    // detached holder yields RecyclerView.NO_POSITION (-1).
                    intent.putExtra("position", getAdapterPosition());
                    context.startActivity(intent);
                }
            });
        }
    }
}
