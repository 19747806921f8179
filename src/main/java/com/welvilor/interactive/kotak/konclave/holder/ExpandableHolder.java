/*
 * Binds an item's header and child text into a row and lets a tap on the header open or close the
 * child section. The constructor looks up the views once through init. setData fills the text,
 * opens the row at adapter position 0 and installs the header click listener. On Lollipop and
 * later the toggle runs through show and hide, which clip the child with a circular reveal centred
 * on its top-left corner; older versions just switch visibility. The arrow image is swapped with
 * each toggle: down when open, right when closed.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.ExpandableItem;

public class ExpandableHolder extends RecyclerViewHolder {
    View view;
    TextView tv_header, tv_child;
    ImageView iv_indicator;
    RelativeLayout rl_header, rl_child;

    public ExpandableHolder(View view) {
        super(view);
        this.view = view;
        init();
    }

    public void init() {
        tv_header = view.findViewById(R.id.tv_header);
        tv_child = view.findViewById(R.id.tv_child);
        iv_indicator = view.findViewById(R.id.iv_group_indicator);
        rl_header = view.findViewById(R.id.rl_header);
        rl_child = view.findViewById(R.id.rl_child);
    }

    @Override
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        if (itemObject instanceof ExpandableItem) {

            tv_header.setText(((ExpandableItem) itemObject).getHeader());
            tv_child.setText(((ExpandableItem) itemObject).getChild());
            // Only the first row is opened on bind. Rows at other positions keep whatever
            // visibility and layout params their recycled views already have.
            if (getAdapterPosition() == 0) {
                // Same full-width, content-height params that show applies, so a row opened here
                // measures the same as one opened by a tap.
                rl_child.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rl_child.setVisibility(View.VISIBLE);
                iv_indicator.setImageResource(R.drawable.ic_arrow_down);
            }
        }

        rl_header.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                // isShown is true only when the child and all its ancestors are visible, so the
                // tap closes the section only when it is actually displayed.
                if (rl_child.isShown()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        hide(rl_child);
                    } else {
                        rl_child.setVisibility(View.GONE);
                    }
                    iv_indicator.setImageResource(R.drawable.ic_arrow_right);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        show(rl_child);
                    } else {
                        rl_child.setVisibility(View.VISIBLE);
                    }
                    iv_indicator.setImageResource(R.drawable.ic_arrow_down);
                }
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void show(View view) {
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setVisibility(View.VISIBLE);

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(view.getWidth(), view.getHeight());

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(view, 0, 0, 0, finalRadius);
        // Over 700 ms the clip circle grows from radius 0 to the view's diagonal. For example, a
        // 300 by 400 view gives hypot 500, which is exactly enough to reach the far corner from
        // (0,0).
        anim.setDuration(700);
        anim.start();
    }

    /**
     * Plays the reveal of show in reverse, shrinking the circle from the diagonal to zero over the
     * same 700 ms, with the same top-left centre.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void hide(final View myView) {
        // get the initial radius for the clipping circle
        float initialRadius = (float) Math.hypot(myView.getWidth(), myView.getHeight());

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, 0, 0, initialRadius, 0);
        anim.setDuration(700);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // GONE is set only when the animation ends, because hiding first would leave
                // nothing visible to animate. GONE rather than INVISIBLE drops the child from
                // layout, so the row shrinks back to its header.
                myView.setVisibility(View.GONE);
            }
        });
        anim.start();
    }
}
