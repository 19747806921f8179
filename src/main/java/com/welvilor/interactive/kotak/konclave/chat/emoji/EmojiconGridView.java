/*
 * Builds a seven-column grid over a fixed Emojicon array. EmojiAdapter turns each entry into a
 * centred text cell. The item-click handler set in the constructor looks the tapped entry back up
 * by position and passes it to whichever OnEmojiconClickedListener was set last. That listener
 * must be set before the first tap, because the handler calls it without a null check.
 */
package com.welvilor.interactive.kotak.konclave.chat.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * A grid of emoji, one TextView per cell. A tap on a cell reports its Emojicon to the clicked
 * listener.
 */
public class EmojiconGridView extends GridView {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private static final int COLUMNS = 7;

    private OnEmojiconClickedListener onEmojiconClickedListener;

    public EmojiconGridView(Context context, Emojicon[] emojicons) {
        super(context);
        setNumColumns(COLUMNS);
        setGravity(Gravity.CENTER);
        setAdapter(new EmojiAdapter(context, emojicons));
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition reads through the adapter, so the cast holds: every item is an
                // Emojicon from the array given to the constructor.
                onEmojiconClickedListener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
            }
        });
    }

    public void setOnEmojiconClickedListener(OnEmojiconClickedListener listener) {
        this.onEmojiconClickedListener = listener;
    }

    private static class EmojiAdapter extends ArrayAdapter<Emojicon> {

        EmojiAdapter(Context context, Emojicon[] emojicons) {
            // Resource id 0 is never inflated, because getView is overridden and builds its own
            // TextView instead of using ArrayAdapter's layout.
            super(context, 0, emojicons);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is already styled, so only its text is set again. The cast holds
            // because this adapter only ever returns TextViews.
            TextView tv_emoji = (TextView) convertView;
            if (tv_emoji == null) {
                tv_emoji = new TextView(getContext());
                tv_emoji.setGravity(Gravity.CENTER);
                tv_emoji.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                // 6 dp is converted to pixels for the screen density (e.g. 12 px at density 2.0)
                // and applied to the top and bottom only.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        getContext().getResources().getDisplayMetrics());
                tv_emoji.setPadding(0, padding, 0, padding);
            }
            tv_emoji.setText(getItem(position).getEmoji());
            return tv_emoji;
        }
    }
}
