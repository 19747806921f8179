package com.welvilor.interactive.kotak.konclave.chat.emoji;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The emoji panel shown in place of the soft keyboard: a grid of Symbols.DATA above a
 * backspace button. It takes the keyboard's height once setSizeForSoftKeyboard() has measured
 * it. The popup is not focusable, so the EditText keeps the input focus and the panel can sit
 * over the keyboard.
 */
public class EmojiconsPopup extends PopupWindow {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }

    /** Height used until a keyboard has been measured. */
    private static final int DEFAULT_HEIGHT_DP = 250;
    /** A hidden strip taller than this is taken for a keyboard, not a navigation bar. */
    private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

    private final View rootView;
    private final Context context;
    private final EmojiconGridView gv_emoji;

    private boolean isOpened = false;
    private boolean pendingOpen = false;
    private int keyBoardHeight = 0;

    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;

    /**
     * @param rootView the window's root view: the popup shows at its bottom, and its visible
     *                 frame tells whether the keyboard is open
     */
    public EmojiconsPopup(View rootView, Context context) {
        super(context);
        this.rootView = rootView;
        this.context = context;

        LinearLayout ll_emoji = new LinearLayout(context);
        ll_emoji.setOrientation(LinearLayout.VERTICAL);

        gv_emoji = new EmojiconGridView(context, Symbols.DATA);
        ll_emoji.addView(gv_emoji, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button bt_backspace = new Button(context);
        bt_backspace.setText("Backspace");
        bt_backspace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        ll_emoji.addView(bt_backspace, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(ll_emoji);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(dpToPx(DEFAULT_HEIGHT_DP));
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        gv_emoji.setOnEmojiconClickedListener(listener);
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        this.onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        this.onSoftKeyboardOpenCloseListener = listener;
    }

    public boolean isKeyBoardOpen() {
        return isOpened;
    }

    public void showAtBottom() {
        showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shows the popup now if the keyboard is open, otherwise as soon as the keyboard opens.
     */
    public void showAtBottomPending() {
        if (isKeyBoardOpen())
            showAtBottom();
        else
            pendingOpen = true;
    }

    /**
     * Watches the root view's layout for the keyboard: the part of the window below the visible
     * frame is the keyboard when it is tall enough. Reports opening (with the height) and closing,
     * sizes the popup to the keyboard, and shows a pending popup.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int heightDifference = rootView.getRootView().getHeight() - r.bottom;

                if (heightDifference > dpToPx(KEYBOARD_MIN_HEIGHT_DP)) {
                    if (keyBoardHeight != heightDifference) {
                        keyBoardHeight = heightDifference;
                        setHeight(keyBoardHeight);
                        if (isShowing())
                            update(ViewGroup.LayoutParams.MATCH_PARENT, keyBoardHeight);
                    }
                    if (!isOpened) {
                        isOpened = true;
                        onSoftKeyboardOpenCloseListener.onKeyboardOpen(keyBoardHeight);
                    }
                    if (pendingOpen) {
                        pendingOpen = false;
                        showAtBottom();
                    }
                } else if (isOpened) {
                    isOpened = false;
                    pendingOpen = false;
                    onSoftKeyboardOpenCloseListener.onKeyboardClose();
                }
            }
        });
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
