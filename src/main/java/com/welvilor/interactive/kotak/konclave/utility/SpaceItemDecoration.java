/*
 * Adds gaps between RecyclerView items laid out in a grid of totalColumns columns: no gap above
 * the first row, spacing above every other row, and horizontal insets chosen so each column gives
 * up the same width.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Carries state between calls: set when a first-column item was just offset, read by the next
     * item.
     */
    private boolean mNeedLeftSpacing = false;

    private int totalColumns;

    private int spacing;


    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
        totalColumns = 1;
    }

    public SpaceItemDecoration(int spacing, int totalColumns) {
        this.spacing = spacing;
        this.totalColumns = totalColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        // Example: width 1000, spacing 30 and three columns give frameWidth 313 and padding 333
        // minus 313, so 20, the width each column must lose.
        int frameWidth = (int) ((parent.getWidth() - (float) spacing * (totalColumns - 1)) / totalColumns);
        int padding = parent.getWidth() / totalColumns - frameWidth;
        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (itemPosition < totalColumns) {
            outRect.top = 0;
        } else {
            outRect.top = spacing;
        }
        // In that example column 0 gets right 20, column 2 gets left 20, and column 1, reached
        // with the flag set and followed by the last column, gets left 10 and right 10, so every
        // column loses 20.
        if (itemPosition % totalColumns == 0) {
            outRect.left = 0;
            outRect.right = padding;
            mNeedLeftSpacing = true;
        } else if ((itemPosition + 1) % totalColumns == 0) {
            mNeedLeftSpacing = false;
            outRect.right = 0;
            outRect.left = padding;
        } else if (mNeedLeftSpacing) {
            mNeedLeftSpacing = false;
            outRect.left = spacing - padding;
            if ((itemPosition + 2) % totalColumns == 0) {
                outRect.right = spacing - padding;
            } else {
                outRect.right = spacing / 2;
            }
        } else {
            mNeedLeftSpacing = false;
            if ((itemPosition + 2) % totalColumns == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing - padding;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
        outRect.bottom = 0;
    }
}
