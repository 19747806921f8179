/*
 * Asks the server to start a password reset for a typed login and shows the server's reply. A
 * button click posts the login to the forgot-password address through ApiCalling. A successful
 * reply is parsed for "msg", which appears in a one-button dialog whose OK closes the screen.
 * Network errors, null replies and replies without "msg" leave the screen unchanged and show
 * nothing. The toolbar's up arrow also closes the screen.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPwdActivity extends AppCompatActivity {

    EditText et_username;
    Button btn_forgot;
    ApiCalling apiCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        setUpToolbar();
        init();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setTitle("Forgot Password");
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void init() {
        btn_forgot = findViewById(R.id.bt_forgetPass);
        et_username = findViewById(R.id.et_username);
        // Created once here and reused for every click.
        apiCall = new ApiCalling(ForgotPwdActivity.this);

        btn_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendData();
            }
        });

    }

    private void sendData() {
        Map<String, String> params = new HashMap<>();
        // The login goes in the form body as "userLogin", exactly as typed, with no trimming or
        // empty check.
        params.put("userLogin", et_username.getText().toString());
        Log.d("userLogin", et_username.getText().toString());

        // Each click sends a new request; the callback below handles the reply.
        apiCall.apiCall(ForgotPwdActivity.this, Url.FORGOT_PASSWORD, Request.Method.POST, true, "", params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {

                // A null reply ends here without showing any message.
                if (response == null)
                    return;
                JSONObject o;
                try {
                    o = new JSONObject(response);
                    // A reply without "msg" throws JSONException, which is only logged, so no
                    // dialog appears.
                    String msg = o.get("msg").toString();

                    final DialogMessage message = new DialogMessage(ForgotPwdActivity.this, msg);
                    // Hiding cancel leaves the dialog with just the OK button.
                    message.bt_cancel.setVisibility(View.GONE);
                    message.bt_done.setText(getString(R.string.dialog_ok));
                    // Padding of 100 px on the left and right widens the button around its text.
                    message.bt_done.setPadding(100, 0, 100, 0);

                    // parameters for Button
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

                    message.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);  //for center
                    message.bt_done.setLayoutParams(parms);                 //button width follows its text length, not the layout width

                    message.show();

                    message.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // OK closes this screen and returns to the previous one.
                            finish();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored here: no message is shown and the request is not retried.
            @Override
            public void onError(int requestCode, VolleyError error) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow closes the screen the same way back does.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
