package com.welvilor.interactive.kotak.konclave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;

/**
 * A message with done/cancel buttons on R.layout.dialog_custom_message. The views exist once the
 * constructor returns, so callers set them up before show(). Both buttons dismiss until a caller
 * gives them its own listener.
 */
public class DialogMessage extends Dialog {

    public TextView tv_message;
    public Button bt_done;
    public Button bt_cancel;
    public LinearLayout ll_btns;

    public DialogMessage(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_message);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_message = findViewById(R.id.tv_message);
        bt_done = findViewById(R.id.bt_done);
        bt_cancel = findViewById(R.id.bt_cancel);
        ll_btns = findViewById(R.id.ll_btns);

        tv_message.setText(message);
        bt_done.setText(R.string.dialog_ok);
        bt_cancel.setText(R.string.dialog_no);

        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
        bt_done.setOnClickListener(dismiss);
        bt_cancel.setOnClickListener(dismiss);
    }
}
