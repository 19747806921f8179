/*
 * Shows short toasts and a custom, non-cancelable message dialog built from a layout resource.
 * dialogBox keeps the newest dialog and its views in static fields, so dismissDialog and any code
 * reaching those fields act on the most recent dialog only.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvilor.interactive.kotak.konclave.R;

public class Message {

    public static Dialog dialog;
    public static TextView tv_title;
    public static TextView tv_message;
    public static Button bt_yes;
    public static Button bt_no;
    public static LinearLayout ll_btns;
    /**
     * Compile-time switch: when false, toast() shows nothing.
     */
    final static boolean TOAST = true;

    public static void toast(Context context, String message) {
        if (TOAST)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void dialogBox(Context context, String msg) {

        dialog = new Dialog(context);
        // Captured so the cancel button closes the dialog it belongs to, even after a later
        // dialogBox call has replaced the static field.
        final Dialog shown = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_custom_message);
        dialog.setCancelable(false);
        dialog.show();
        // The views are looked up only after setContentView has inflated the layout.
        tv_message = dialog.findViewById(R.id.tv_message);
        tv_message.setText(msg);
        bt_yes = dialog.findViewById(R.id.bt_done);
        bt_no = dialog.findViewById(R.id.bt_cancel);
        ll_btns = dialog.findViewById(R.id.ll_btns);

        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shown.dismiss();
            }
        });
    }

    /**
     * Needs dialogBox to have run first; otherwise dialog is null.
     */
    public static void dismissDialog() {
        dialog.dismiss();
    }

}
