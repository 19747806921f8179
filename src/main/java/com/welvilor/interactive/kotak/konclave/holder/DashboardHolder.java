/*
 * Binds a DashboardTabData to a tile row. The views are looked up once in the constructor, and
 * setData, called by the adapter on each bind, sets the title and turns the image name into a
 * drawable id at runtime.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.DashboardTabData;

/**
 * One dashboard tile: the title and the drawable named by DashboardTabData.image. Taps are left to
 * the adapter's click listener.
 */
public class DashboardHolder extends RecyclerViewHolder {

    View view;
    TextView tv_title;
    ImageView iv_icon;

    public DashboardHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    private void init() {
        tv_title = view.findViewById(R.id.tv_title);
        iv_icon = view.findViewById(R.id.iv_icon);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        DashboardTabData item = (DashboardTabData) object;
        tv_title.setText(item.title);
        // getIdentifier returns 0 when no drawable has that name, so item.image must match a
        // drawable's file name in this app's package.
        iv_icon.setImageResource(context.getResources().getIdentifier(item.image, "drawable", context.getPackageName()));
    }
}
