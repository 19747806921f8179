/*
 * Shows a full-screen splash and then decides which screen opens. With a network connection it
 * waits three seconds: a logged-in user's event type is fetched first, and anyone else goes to
 * LoginActivity. Without a connection, a logged-in user is routed at once from saved session
 * state, and anyone else gets a dialog that closes the splash. All routing for logged-in users
 * passes through LoginFlow, which honours a pending notification in Constant and otherwise falls
 * back to login(). s_pid, filled by the event-type response, is read later by LoginFlow's default
 * branch.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.Log;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before the online branch routes (3000 ms = 3 s). The offline branch
     * ignores it.
     */
    private static int SPLASH_TIME_OUT = 3000;
    ApiCalling apiCall;
    SessionManager session;
    Utility utility;
    /**
     * Both stay empty unless GetEventType's response carries the keys. An empty s_pid makes
     * LoginFlow fall back to the stored event id.
     */
    String s_event_type = "";
    String s_pid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything else touches the window, because requestWindowFeature is only
        // allowed before content is set.
        setLayout();
        apiCall = new ApiCalling(SplashActivity.this);
        session = new SessionManager(SplashActivity.this);
        utility = new Utility();
        // Connectivity is checked once, at creation, and the result picks the branch for the whole
        // run.
        if (ConnectionDetector.isNetworkAvailable(SplashActivity.this)) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Any exception from starting the request or the login screen is only printed,
                    // and no other navigation follows.
                    try {
                        if (session.isLoggedIn()) {
                            GetEventType();
                        } else {
                            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, SPLASH_TIME_OUT);

        } else {
            // Offline, the event-type request is skipped, so s_pid stays empty for LoginFlow.
            if (session.isLoggedIn()) {
                LoginFlow();
            } else {
                final DialogMessage dialogMessage = new DialogMessage(SplashActivity.this, "Please login first");
                dialogMessage.show();
                // The button text is set after show(), on the dialog's public bt_done view.
                dialogMessage.bt_done.setText("ok");
                dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Closing the dialog also finishes the splash; no login screen is opened
                        // offline.
                        dialogMessage.dismiss();
                        finish();
                    }
                });
            }

        }


    }

    private void setLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);
    }


    /**
     * Posts the user id with the auth token. On success it stores the event type before routing.
     * On error or an unparsable response it routes on the saved session state, as offline.
     */
    private void GetEventType() {

        Map<String, String> jsonParams = new HashMap<String, String>();

        // The user id comes from the session's "id" entry, and the auth token is passed separately
        // from "authToken".
        jsonParams.put("userId", session.getDetails().get("id"));

        // Each outcome (parsed success, unparsable body, network error) ends in LoginFlow, so a
        // logged-in user is routed once the request finishes.
        apiCall.apiCall(SplashActivity.this, Url.GET_EVENT_TYPE, Request.Method.POST, true, session.getDetails().get("authToken"), jsonParams, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                Log.e("Response event ", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Missing keys become empty strings instead of exceptions, e.g.
                    // {"eventType":"A"} gives s_event_type "A" and s_pid "".
                    s_event_type = jsonObject.has("eventType") ? jsonObject.getString("eventType") : "";
                    s_pid = jsonObject.has("pid") ? jsonObject.getString("pid") : "";

                    // The type is saved to the session before LoginFlow runs, so routing sees the
                    // fresh value.
                    session.eventType(s_event_type);

                    LoginFlow();

                } catch (JSONException e) {
                    e.printStackTrace();
                    LoginFlow();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                LoginFlow();
            }
        });
    }

    // Opens the screen matching a pending notification, otherwise continues with the normal login flow
    private void LoginFlow() {
        if (Constant.NOTIFICATION) {
            // The flag is set back to true before every navigation below. It stays false only when
            // reading the payload throws, and then the normal routing runs.
            Constant.NOTIFICATION = false;
            try {
                // A payload without "type" makes getString throw JSONException, which is caught
                // below and falls back to login().
                switch (Constant.jsonObject_Notification.getString("type")) {
                    case "Event Listing":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        Constant.NOTIFICATION = true;
                        Intent intent = new Intent(SplashActivity.this, MultiEventActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case "chat":
                        session.eventId(Constant.jsonObject_Notification.getString("eventId"));
                        Constant.NOTIFICATION = true;
                        Intent chat_intent = new Intent(SplashActivity.this, ChatUserListActivity.class);
                        startActivity(chat_intent);
                        finish();
                        break;
                    // Every type not matched above, including unknown ones, opens
                    // SingleEventActivity.
                    default:
                        Constant.NOTIFICATION = true;

                        Intent intent1 = new Intent(SplashActivity.this, SingleEventActivity.class);
                        // Uses the pid from the event-type response, not an id from the
                        // notification payload. Without one (offline) the stored event id stays.
                        if (s_pid.isEmpty()) {
                            s_pid = session.getEventId().get(SessionManager.KEY_USER_event_id);
                        }
                        // Writing s_pid back keeps the session's event id and the "event_id" extra
                        // equal.
                        session.eventId(s_pid);
                        intent1.putExtra("event_id", s_pid);
                        startActivity(intent1);
                        finish();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed payload is treated as no notification.
                login();
            }
        } else {
            login();
        }
    }

    /**
     * Picks the screen from the session's multi-event flag. finish() drops the splash from the
     * back stack, so Back does not return to it.
     */
    void login() {
        if (session.isMultipleEvent()) {
            Intent i = new Intent(SplashActivity.this, MultiEventActivity.class);
            startActivity(i);
            finish();


        } else {
            Intent i = new Intent(SplashActivity.this,
                    SingleEventActivity.class);
            startActivity(i);
            finish();

        }
    }
}
