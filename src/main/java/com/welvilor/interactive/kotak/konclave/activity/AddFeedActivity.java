/*
 * Collects a post's text and an optional picture and sends them to the feed-insert endpoint.
 * Picking a picture is a chain through onActivityResult: the camera or gallery result starts the
 * cropper. The crop result is then decoded into a bitmap, Base64-encoded as JPEG into encodedImage
 * and shown as a preview. post() reads encodedImage later, so a crop must finish before posting
 * for the picture to go with it. The camera path shares the pic field between selectImage and
 * onActivityResult.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.theartofdev.edmodo.cropper.CropImage;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts text and/or a cropped picture to the feed. On success it returns an Intent to
 * FeedsFragment, which then reloads from page 1.
 */
public class AddFeedActivity extends AppCompatActivity {
    /**
     * Request codes for the two picture sources. They need only differ from each other and from
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which the crop step uses, because
     * onActivityResult tells all three apart by requestCode.
     */
    private static final int LOAD_IMAGE_CAMERA = 0, LOAD_IMAGE_GALLERY = 2;

    EditText et_feed_text;
    ImageView iv_feed_image;
    ApiCalling apiCall;
    SessionManager session;
    /**
     * File the camera writes into. It is set anew for each choice in the dialog and deleted after
     * an OK crop result.
     */
    File pic;
    /**
     * Base64 JPEG of the last cropped picture. It stays empty until a crop succeeds, and a later
     * crop replaces it; post() sends the image parameter only when it is non-empty.
     */
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_feed);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Add Post");
        apiCall = new ApiCalling(this);
        session = new SessionManager(this);
        et_feed_text = findViewById(R.id.et_feed_text);
        iv_feed_image = findViewById(R.id.iv_feed_image);

        findViewById(R.id.bt_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        findViewById(R.id.bt_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /**
     * At least one of trimmed text or picture is required. For example, "   " with no picture is
     * rejected, while empty text with a picture is posted with an empty message.
     */
    private void post() {
        String text = et_feed_text.getText().toString().trim();
        if (text.isEmpty() && encodedImage.isEmpty()) {
            Toast.makeText(this, "Please write something or add a picture.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sent URL-encoded with spaces as %20, as ChatPageActivity sends chat text.
        try {
            // URLEncoder produces form encoding, where a space becomes '+'. Replacing '+'
            // afterwards only touches spaces, because a literal plus is already "%2B". For
            // example, "hi there" becomes "hi%20there".
            text = URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            e.printStackTrace();
        }
        Map<String, String> params = new HashMap<>();
        // User id and auth token come from the login session; the event id comes from the
        // session's stored event.
        params.put("userId", session.getDetails().get("id"));
        params.put("eventId", session.getEventId().get("event_id"));
        params.put("message", text);
        if (!encodedImage.isEmpty())
            params.put("image", encodedImage);
        apiCall.apiCall(this, Url.INSERT_FEEDS, Request.Method.POST, true, session.getDetails().get("authToken"), params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                try {
                    JSONObject o = new JSONObject(response);
                    // A reply without errorType counts as a failure, since "" never equals
                    // "success".
                    String errorType = o.has("errorType") ? o.getString("errorType") : "";
                    if (errorType.equalsIgnoreCase("success")) {
                        // FeedsFragment reloads for any non-null Intent.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        // On failure the server's msg is passed to the snackbar, or an empty
                        // string when the reply has none.
                        Snackbar.showSnackbar(et_feed_text, o.has("msg") ? o.getString("msg") : "");
                    }
                } catch (JSONException e) {
                    // If the reply cannot be parsed, only a stack trace is printed and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Transport or HTTP errors go to the shared error snackbar, and the draft stays in
                // place.
                Snackbar.showErrorSnackbar(et_feed_text, error);
            }
        });
    }

    /**
     * Needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing it requests both and
     * returns, so the dialog opens only on a later tap once both are granted.
     */
    private void selectImage() {
        if (!Utility.isGrantedPermission(this, Manifest.permission.CAMERA)
                || !Utility.isGrantedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        new AlertDialog.Builder(this)
                .setTitle("Select Pic Using...")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name carries the current time in milliseconds, so each choice gets a
                        // distinct file name.
                        pic = new File(Environment.getExternalStorageDirectory(), "tmp_" + System.currentTimeMillis() + ".jpg");
                        if (which == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes to pic through a content URI from the app's
                            // FileProvider, whose authority is the package name plus
                            // ".fileprovider".
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AddFeedActivity.this, getPackageName() + ".fileprovider", pic));
                            startActivityForResult(intent, LOAD_IMAGE_CAMERA);
                        } else {
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), LOAD_IMAGE_GALLERY);
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step, including a cancelled crop, leaves encodedImage and the preview as
        // they were.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == LOAD_IMAGE_CAMERA) {
            // The cropper reads the camera output from pic by file URI, so pic must still name the
            // file set before the camera started.
            CropImage.activity(Uri.fromFile(pic)).start(this);
        } else if (requestCode == LOAD_IMAGE_GALLERY && data != null) {
            // The gallery returns the picked image's URI in data, hence the null check.
            CropImage.activity(data.getData()).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CropImage.getActivityResult(data).getUri());
                // Quality 100 is the highest JPEG setting, so the string's length grows with the
                // size of the cropped image.
                encodedImage = Utility.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 100);
                iv_feed_image.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after an OK crop whether decoding worked or not, since the cropper has already
            // produced its own output.
            if (pic != null)
                pic.delete();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without setResult, so the caller gets RESULT_CANCELED with no Intent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
