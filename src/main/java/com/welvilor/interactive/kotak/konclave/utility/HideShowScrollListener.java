package com.welvilor.interactive.kotak.konclave.utility;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide once when the list scrolls down past HIDE_THRESHOLD pixels and onShow once when it
 * scrolls back up as far (or reaches the top).
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;

    private int scrolledDistance = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (visible && dy > 0 || !visible && dy < 0) {
            scrolledDistance += dy;
        }
        boolean atTop = !recyclerView.canScrollVertically(-1);
        if (visible && scrolledDistance > HIDE_THRESHOLD && !atTop) {
            visible = false;
            scrolledDistance = 0;
            onHide();
        } else if (!visible && (scrolledDistance < -HIDE_THRESHOLD || atTop)) {
            visible = true;
            scrolledDistance = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
