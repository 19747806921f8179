/*
 * Checks both fields, posts them to the login endpoint and, on a success reply, copies the user's
 * fields and event settings into SessionManager before moving to an event screen. Every reply
 * field goes through str(), so a missing key becomes "" instead of throwing. All session writes
 * must come before openEvents, which routes on session.isMultipleEvent().
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs in with email and password. On success it saves the session, the event type and the event
 * id, then routes as SplashActivity.login() does; otherwise it shows the server's "msg".
 */
public class LoginActivity extends AppCompatActivity {

    EditText et_email, et_password;
    ApiCalling apiCall;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Login");
        apiCall = new ApiCalling(this);
        session = new SessionManager(this);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);

        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.tv_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotPwdActivity.class));
            }
        });
    }

    /**
     * Both fields are checked before returning, so each empty field gets its own error marker. The
     * email is trimmed, but the password is sent exactly as typed.
     */
    private void login() {
        final String email = et_email.getText().toString().trim();
        final String password = et_password.getText().toString();
        if (email.isEmpty())
            et_email.setError("please fill in all the details.");
        if (password.isEmpty())
            et_password.setError("please fill in all the details.");
        if (email.isEmpty() || password.isEmpty())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("userLogin", email);
        params.put("password", password);
        // No token yet, as in ForgotPwdActivity.
        apiCall.apiCall(this, Url.LOGIN, Request.Method.POST, true, "", params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                try {
                    JSONObject o = new JSONObject(response);
                    // Any errorType other than "success" (compared ignoring case), or none at all,
                    // shows the server's msg in a dialog, and the user stays here.
                    if (!str(o, "errorType").equalsIgnoreCase("success")) {
                        showMessage(str(o, "msg"));
                        return;
                    }
                    // The typed password is stored in the session together with the reply's
                    // fields.
                    session.createLoginSession(str(o, "authToken"), str(o, "id"), str(o, "first_name"),
                            str(o, "last_name"), str(o, "email"), str(o, "mobile"), str(o, "profile_img"),
                            password, str(o, "display_name"), str(o, "role"), str(o, "company"),
                            str(o, "designation"));
                    // Stored as SplashActivity.GetEventType does; "pid" is the (first) event id.
                    session.eventType(str(o, "eventType"));
                    session.eventId(str(o, "pid"));
                    // That event's chat flags, as SingleEventFragment stores them, so that
                    // isChatEnabled() has a value before the dashboard loads.
                    session.eventChat(str(o, "chat_speakers").equals("1") ? "enable" : "disable");
                    // Only the exact string "1" enables chat; "0", "true" or a missing key all
                    // give "disable".
                    session.attendeesChat(str(o, "chat_attendees").equals("1") ? "enable" : "disable");
                    // Runs only after every session write above, since routing reads the stored
                    // event type.
                    openEvents();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network or HTTP failures show the shared error snackbar, and the fields keep
                // their values.
                Snackbar.showErrorSnackbar(et_email, error);
            }
        });
    }

    // Same routing as SplashActivity.login().
    private void openEvents() {
        if (session.isMultipleEvent())
            startActivity(new Intent(this, MultiEventActivity.class));
        else
            startActivity(new Intent(this, SingleEventActivity.class));
        // Finishing removes the login screen, so Back from the event screen does not return here.
        finish();
    }

    /**
     * Shows msg in a dialog whose single button only dismisses it.
     */
    private void showMessage(String msg) {
        final DialogMessage dialog = new DialogMessage(this, msg);
        dialog.bt_cancel.setVisibility(View.GONE);
        dialog.bt_done.setText(getString(R.string.dialog_ok));
        dialog.bt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A missing key gives "", so a reply without a field stores an empty value rather than
     * failing.
     */
    private static String str(JSONObject o, String key) throws JSONException {
        return o.has(key) ? o.getString(key) : "";
    }
}
