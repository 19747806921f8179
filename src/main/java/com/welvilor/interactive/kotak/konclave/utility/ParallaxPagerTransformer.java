/*
 * Page transformer that shifts one child view, found by its id, against the swipe direction and
 * shrinks pages that are off-center, giving a parallax effect; setBorder and setSpeed tune the two
 * effects.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ParallaxPagerTransformer implements ViewPager.PageTransformer {

    private int id;
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(id);
        if (view == null) Log.w("ParallaxPager", "There is no view");
        if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Pages at or beyond one full page away are left as they are.
            if (position > -1 && position < 1) {
                // The offset is the child's width times position times speed, negated: a 400 px
                // child at position 0.5 with speed 0.2 moves 40 px left.
                parallaxView.setTranslationX(-(parallaxView.getWidth() * position * speed));

                // With a 400 px page and border 20 the scale is 0.95; border 0 keeps every page at
                // full size.
                float scale = ((view.getWidth() - border) / (float) view.getWidth());
                if (position == 0) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
            }
        }
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
