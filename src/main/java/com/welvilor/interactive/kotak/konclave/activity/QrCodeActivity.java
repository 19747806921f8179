/*
 * Scans one QR code with the camera, checks that it is a JSON payload for the event stored in the
 * session, and reports it to the server. init loads the event id, auth token and user id from
 * SessionManager, then arms the scanner with decodeSingle so the callback runs for a single scan.
 * The callback parses the scan, compares its "event_id" with the session's, and on a match posts
 * the fields to Url.SEND_QR_CODE. The server's reply, or the reason the code was rejected, is
 * shown in a non-cancelable dialog whose OK button closes the activity. The camera runs only while
 * the activity is resumed.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.permissionHandling.PermissionActivity;
import com.welvilor.interactive.kotak.konclave.permissionHandling.RegisterPermission;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists CAMERA for the PermissionActivity base class; the scanner view needs camera access to show
 * its preview.
 */
@RegisterPermission(permissions = {Manifest.permission.CAMERA})
public class QrCodeActivity extends PermissionActivity {

    ApiCalling apiCall;
    SessionManager session;
    BeepManager beepManager;
    private CompoundBarcodeView cbv_br_qr_scanner;
    // Receives decoded barcodes. A null text or an unmatched server reply ends with no dialog;
    // every other path ends in a dialog whose OK button calls finish(). Nothing here restarts
    // scanning, so another scan needs the screen to be opened again.
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // A result without text is ignored, with no beep.
            if (result.getText() != null) {
                beepManager.playBeepSound();
                try {
                    // The scan's string form must parse as a JSON object, e.g.
                    // {"name":"foxtrot","event_id":"12","agenda_id":"5"}. Plain text or a URL
                    // throws JSONException and ends in the "not supported" dialog in the catch
                    // block.
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // "name" is required: a missing key throws JSONException and gets the same
                    // dialog as unparseable text. Any value other than "foxtrot", compared
                    // case-insensitively, gets the "not supported" dialog in the else branch.
                    if (jsonObject.getString("name").equalsIgnoreCase("foxtrot")) {
                        // Optional keys default to an empty string, so the example above sends
                        // meta_id "" and type "" with agenda_id "5". identifier repeats the name
                        // already checked, so it is "foxtrot" in whatever case the code used.
                        String metaId = jsonObject.has("meta_id") ? jsonObject.getString("meta_id") : "";
                        String id = jsonObject.has("agenda_id") ? jsonObject.getString("agenda_id") : "";
                        String type = jsonObject.has("type") ? jsonObject.getString("type") : "";
                        String identifier = jsonObject.has("name") ? jsonObject.getString("name") : "";
                        // Device time taken at scan time, in the format Utility.getCurrentTime
                        // returns.
                        String systemTime = Utility.getCurrentTime();
                        // "event_id" is required too, since a missing key throws into the catch
                        // block, and it must match the session's event ignoring case. With session
                        // event "12", a code carrying "13" gets the different-event dialog and no
                        // request is sent.
                        if (jsonObject.getString("event_id").equalsIgnoreCase(event_id)) {

                            // Request body keys as the endpoint receives them; userId is the
                            // session's "id" detail.
                            Map<String, String> params = new HashMap<>();
                            params.put("userId", logged_in_user_id);
                            params.put("event_id", event_id);
                            params.put("meta_id", metaId);
                            params.put("agenda_id", id);
                            params.put("type", type);
                            params.put("identifier", identifier);
                            params.put("systemTime", systemTime);
                            // POSTs with the session auth token, and the outcome arrives later
                            // through the callback. Because decodeSingle has used its one result,
                            // no further code is decoded while the request is pending.
                            apiCall.apiCall(QrCodeActivity.this, Url.SEND_QR_CODE, Request.Method.POST, true, token, params, new ApiCalling.VolleyNetworkCallback() {
                                @Override
                                public void onSuccess(int requestCode, String response, String url) {
                                    try {
                                        // The reply must be JSON with "errorType" and "msg". A
                                        // missing key or a non-JSON body is only logged, leaving
                                        // the user on the scanner screen with no dialog.
                                        JSONObject jsonObject = new JSONObject(response);
                                        // "Success" and "Danger" get identical dialogs showing the
                                        // server's msg; any other errorType value shows nothing.
                                        if (jsonObject.getString("errorType").equalsIgnoreCase("Success")) {
                                            DialogMessage dialogMessage = new DialogMessage(QrCodeActivity.this, jsonObject.getString("msg"));
                                            dialogMessage.show();
                                            // Non-cancelable, so the back key does not dismiss it
                                            // and OK, which calls finish(), is the way out.
                                            dialogMessage.setCancelable(false);
                                            dialogMessage.bt_cancel.setVisibility(View.GONE);
                                            dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                                            // The cancel button is hidden and OK gets 100 px of
                                            // padding on each side. With wrap-content size and
                                            // weight 0, OK is centered in the button row.
                                            dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                                            LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    0);
                                            dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                                            dialogMessage.bt_done.setLayoutParams(doneParam);
                                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                        }
                                        if (jsonObject.getString("errorType").equalsIgnoreCase("Danger")
                                                ) {
                                            DialogMessage dialogMessage = new DialogMessage(QrCodeActivity.this, jsonObject.getString("msg"));
                                            dialogMessage.show();
                                            dialogMessage.setCancelable(false);
                                            dialogMessage.bt_cancel.setVisibility(View.GONE);
                                            dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                                            dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                                            LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                                    0);
                                            dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                                            dialogMessage.bt_done.setLayoutParams(doneParam);
                                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    finish();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(int requestCode, VolleyError error) {
                                    // A network failure only shows a toast, and the user stays on
                                    // the screen with the single scan already used.
                                    Utility.showErrorToast(QrCodeActivity.this, error);
                                }
                            });
                        } else {
                            // Reached when the code names "foxtrot" but its event_id differs from
                            // the session's.
                            DialogMessage dialogMessage = new DialogMessage(QrCodeActivity.this, "This QR code belongs to a different event");
                            dialogMessage.show();
                            dialogMessage.setCancelable(false);
                            dialogMessage.bt_cancel.setVisibility(View.GONE);
                            dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                            dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                            LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    0);
                            dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                            dialogMessage.bt_done.setLayoutParams(doneParam);
                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                        }
                    } else {
                        // Reached for well-formed JSON whose "name" is not "foxtrot".
                        DialogMessage dialogMessage = new DialogMessage(QrCodeActivity.this, "This QR code not supported");
                        dialogMessage.show();
                        dialogMessage.setCancelable(false);
                        dialogMessage.bt_cancel.setVisibility(View.GONE);
                        dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                        dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                        LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0);
                        dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                        dialogMessage.bt_done.setLayoutParams(doneParam);
                        dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    DialogMessage dialogMessage = new DialogMessage(QrCodeActivity.this, "This QR code not supported");
                    dialogMessage.show();
                    dialogMessage.setCancelable(false);
                    dialogMessage.bt_cancel.setVisibility(View.GONE);
                    dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
                    dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                    LinearLayout.LayoutParams doneParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0);
                    dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                    dialogMessage.bt_done.setLayoutParams(doneParam);
                    dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
                }
            }
        }

        // Candidate points reported during decoding are not used.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    // Filled by init from the session before the scanner is armed; the callback reads them at scan
    // time.
    String event_id, token, logged_in_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        setUpToolbar();
        init();
    }

    private void setUpToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar is the toolbar just installed; the home-as-up arrow is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Scan QR Code");
    }

    private void init() {
        apiCall = new ApiCalling(this);
        session = new SessionManager(this);
        // If the session has no event_id this is null, and equalsIgnoreCase(null) is false, so
        // every "foxtrot" code would get the different-event dialog.
        event_id = session.getEventId().get("event_id");
        token = session.getDetails().get("authToken");
        logged_in_user_id = session.getDetails().get("id");
        beepManager = new BeepManager(QrCodeActivity.this);


        cbv_br_qr_scanner = findViewById(R.id.cbv_br_qr_scanner);
        cbv_br_qr_scanner.setStatusText("Place a QR code inside the rectangle to scan it.");
        // decodeSingle delivers one result to callback and then stops decoding.
        cbv_br_qr_scanner.decodeSingle(callback);


    }

    @Override
    public void onResume() {
        // Starts the camera preview each time the activity comes to the foreground; onPause stops
        // it when the activity leaves.
        cbv_br_qr_scanner.resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        cbv_br_qr_scanner.pause();
        super.onPause();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar back arrow closes the screen without scanning.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
