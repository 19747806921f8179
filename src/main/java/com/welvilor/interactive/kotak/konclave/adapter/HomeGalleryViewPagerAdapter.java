/*
 * Pager adapter for the home screen that shows one GalleryItem URL per page through Glide in the
 * home_pager_item layout. Unlike GalleryViewPagerAdapter, it keeps the image view's layout
 * parameters from the XML instead of forcing wrap content. Each page root is added in
 * instantiateItem, returned as the key, matched by identity and removed in destroyItem.
 */
package com.welvilor.interactive.kotak.konclave.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.structure.GalleryItem;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import java.util.ArrayList;

public class HomeGalleryViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Static and shared by every instance; it is reassigned each time a page is created.
     */
    public static ImageLoader imageLoader;
    private ArrayList<GalleryItem> list_gallery;


    public HomeGalleryViewPagerAdapter(Context context, ArrayList<GalleryItem> listItems) {
        mContext = context;
        list_gallery = listItems;
    }

    @Override
    public int getCount() {
        return list_gallery.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Requires home_pager_item's root to be a RelativeLayout, or the cast fails.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.home_pager_item, container, false);

        ImageView networkImage = view.findViewById(R.id.iv_home_pager_item);


        imageLoader = CustomVolleyRequest.getInstance(mContext).getImageLoader();
        // The page must be added to the container here; ViewPager does not attach the returned
        // view itself.
        container.addView(view);

        Glide.with(mContext)
                .load(list_gallery.get(position).getUrl())
                .placeholder(R.drawable.social_default)
                .error(R.drawable.social_default)
                .dontAnimate()
                .into(networkImage);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the root returned by instantiateItem for this position.
        container.removeView((RelativeLayout) object);
    }

}
