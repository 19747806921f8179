/*
 * Binds a gallery folder as an album tile, showing a cover image loaded with Glide, the folder
 * title and an overlay drawable. Tapping the cover replaces the content of R.id.frame in the
 * hosting SingleEventActivity with a GalleryFragment. The fragment receives the folder's image
 * list and a display-mode constant, and the change is added to the back stack so Back returns to
 * the folders. list_gallery keeps the images of the last bound folder and is read when the tap
 * happens.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.fragment.GalleryFragment;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.GalleryFolderItem;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.util.ArrayList;

public class GalleryFolderHolder extends RecyclerViewHolder {
    View view;
    ImageView iv_gallery;
    TextView tv_title;
    /**
     * Static, so every instance shares one reference, and each bind replaces it with the
     * singleton's loader for the given context.
     */
    public static ImageLoader imageLoader;
    ArrayList<GalleryItem> list_gallery;

    public GalleryFolderHolder(View view) {
        super(view);
        this.view = view;
        init();
    }

    public void init() {
        iv_gallery = view.findViewById(R.id.iv_gallery);
        tv_title = view.findViewById(R.id.tv_folder_name);
    }

    @Override
    protected void setData(final Context context, Object itemObject) {
        super.setData(context, itemObject);
        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        if (itemObject instanceof GalleryFolderItem) {
            GalleryFolderItem folderItem = (GalleryFolderItem) itemObject;
            Glide.with(context).load(folderItem.folder_img).placeholder(R.drawable.social_default).error(R.drawable.social_default).fitCenter().dontAnimate().into(iv_gallery);
            tv_title.setText(folderItem.getFolder_title());
            list_gallery = folderItem.list_images;
            // View.setForeground is used only from API 23. Earlier versions put the overlay behind
            // the title text instead of over the image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                iv_gallery.setForeground(context.getDrawable(R.drawable.galleryalbum_overlay));
            } else {
                tv_title.setBackgroundResource(R.drawable.galleryalbum_overlay);
            }

            iv_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalleryFragment fragment = new GalleryFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("SHOW_GALLERY_IMAGES", Constant.SHOW_GALLERY_IMAGES);
                    // The list travels as a Serializable argument, so its GalleryItem elements
                    // must be serializable when the bundle is saved.
                    bundle.putSerializable("list_gallery", list_gallery);
                    fragment.setArguments(bundle);
                    fragment.setArguments(bundle);
                    // The cast requires the holder's context to be a SingleEventActivity; any
                    // other context throws ClassCastException on tap.
                    FragmentTransaction ft = ((SingleEventActivity) context).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame, fragment);
                    // The back stack entry is named "About". Popping it restores the previous
                    // content of R.id.frame.
                    ft.addToBackStack("About");
                    ft.commit();
                }
            });
        }
    }
}
