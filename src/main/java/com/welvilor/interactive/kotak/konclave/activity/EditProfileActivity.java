/*
 * Loads the stored profile into editable fields, lets the user replace the picture, and posts
 * every field to the user-update endpoint. selectImage puts the two launch intents into a custom
 * adapter, and the tapped row's index becomes the request code. onActivityResult hands the camera
 * file or gallery URI to the cropper and turns the crop into Base64 in encodedImage, which save()
 * sends only when it is non-empty. After a success reply the merged values are written to the
 * session first, because refreshHeader then reads them back from the session.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;
import com.welvilor.interactive.kotak.konclave.Croping.CropingOption;
import com.welvilor.interactive.kotak.konclave.Croping.CropingOptionAdapter;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's profile, filled in from the session. A save updates the server, the session and
 * the drawer header of the screen named by the "fromPage" extra ("multi_event" or "single_event").
 * The picture comes from the camera or the gallery, chosen in the CropingOption list, then cropped.
 */
public class EditProfileActivity extends AppCompatActivity {
    /**
     * The chooser's row index is the request code.
     */
    private static final int LOAD_IMAGE_CAMERA = 0, LOAD_IMAGE_GALLERY = 1;

    EditText et_first_name, et_last_name, et_mobile, et_company, et_designation;
    ImageView iv_profile_pic;
    ApiCalling apiCall;
    SessionManager session;
    /**
     * Session snapshot taken once in onCreate. save() reads id, authToken, pic and role from it.
     * It is not reloaded after createUserUpdatedData, which is why refreshHeader fetches the
     * session again.
     */
    HashMap<String, String> details;
    /**
     * Null when the extra is absent. Then neither header is refreshed, as the equals calls are
     * made on the literals.
     */
    String fromPage;
    /**
     * File the camera writes into, set each time the chooser is built.
     */
    File pic;
    /**
     * Base64 JPEG of the last successful crop. It stays empty until one finishes, so a save
     * without a new picture sends no image.
     */
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Edit Profile");
        fromPage = getIntent().getStringExtra("fromPage");
        apiCall = new ApiCalling(this);
        session = new SessionManager(this);
        details = session.getDetails();

        iv_profile_pic = findViewById(R.id.iv_profile_pic);
        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_company = findViewById(R.id.et_company);
        et_designation = findViewById(R.id.et_designation);
        ((TextView) findViewById(R.id.tv_email)).setText(details.get("email"));
        et_first_name.setText(details.get("name"));
        et_last_name.setText(details.get("last"));
        et_mobile.setText(details.get("mobile"));
        et_company.setText(details.get("company"));
        et_designation.setText(details.get("designation"));
        // Glide loads the stored picture asynchronously and shows the default user image while
        // loading and if the load fails.
        Glide.with(this)
                .load(details.get("pic"))
                .placeholder(R.mipmap.ic_user_default_image)
                .error(R.mipmap.ic_user_default_image)
                .dontAnimate()
                .into(iv_profile_pic);

        findViewById(R.id.bt_change_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Only the first name is required; the other fields may be sent empty. Every value is trimmed
     * first.
     */
    private void save() {
        final String first = et_first_name.getText().toString().trim();
        final String last = et_last_name.getText().toString().trim();
        final String mobile = et_mobile.getText().toString().trim();
        final String company = et_company.getText().toString().trim();
        final String designation = et_designation.getText().toString().trim();
        if (first.isEmpty()) {
            et_first_name.setError("please fill in all the details.");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userId", details.get("id"));
        params.put("first_name", first);
        params.put("last_name", last);
        params.put("mobile", mobile);
        params.put("company", company);
        params.put("designation", designation);
        // The two names joined by a space, then trimmed so that an empty last name leaves no
        // trailing space: "Jo" and "" give "Jo".
        params.put("display_name", (first + " " + last).trim());
        if (!encodedImage.isEmpty())
            params.put("image", encodedImage);
        // The auth token comes from the session snapshot taken in onCreate.
        apiCall.apiCall(this, Url.UPDATE_USER_INFO, Request.Method.POST, true, details.get("authToken"), params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                try {
                    JSONObject o = new JSONObject(response);
                    // msg is read before the success check because it is shown either way: in the
                    // snackbar on failure, or in the dialog on success.
                    String msg = str(o, "msg", "");
                    // A missing errorType counts as failure, since "" never equals "success".
                    if (!str(o, "errorType", "").equalsIgnoreCase("success")) {
                        Snackbar.showSnackbar(et_first_name, msg);
                        return;
                    }
                    // The reply's values win; what was sent stands in for any it leaves out.
                    session.createUserUpdatedData(str(o, "first_name", first), str(o, "last_name", last),
                            str(o, "mobile", mobile), str(o, "profile_img", details.get("pic")),
                            str(o, "display_name", (first + " " + last).trim()), details.get("role"),
                            str(o, "company", company), str(o, "designation", designation));
                    // Only the host named by fromPage is redrawn. Any other value skips the
                    // header, but the session is still updated and the dialog still shows.
                    if ("multi_event".equals(fromPage))
                        refreshHeader(MultiEventActivity.tv_fname, MultiEventActivity.tv_lname, MultiEventActivity.tv_designation,
                                MultiEventActivity.tv_company, MultiEventActivity.iv_user_image_);
                    else if ("single_event".equals(fromPage))
                        refreshHeader(SingleEventActivity.tv_fname, SingleEventActivity.tv_lname, SingleEventActivity.tv_designation,
                                SingleEventActivity.tv_company, SingleEventActivity.iv_user_image);

                    // The screen closes only when the dialog's button is tapped, after the
                    // server's msg has been shown.
                    final DialogMessage dialog = new DialogMessage(EditProfileActivity.this, msg);
                    dialog.bt_cancel.setVisibility(View.GONE);
                    dialog.bt_done.setText(getString(R.string.dialog_ok));
                    dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } catch (JSONException e) {
                    // If the reply cannot be parsed, the session is left as it was and nothing is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network or HTTP failures go to the shared error snackbar, and the edits stay in
                // the fields.
                Snackbar.showErrorSnackbar(et_first_name, error);
            }
        });
    }

    /**
     * Same formatting as the drawer hosts: with a company, a non-empty designation gets ", ".
     */
    private void refreshHeader(TextView tv_fname, TextView tv_lname, TextView tv_designation, TextView tv_company, ImageView iv_user_image) {
        // The host's views are static fields; a null first-name view means there is no header to
        // draw, and nothing happens.
        if (tv_fname == null)
            return;
        // Read afresh so the header shows the values just saved, not the snapshot in details.
        HashMap<String, String> user = session.getDetails();
        String designation = user.get("designation");
        tv_fname.setText(user.get("name"));
        tv_lname.setText(user.get("last"));
        tv_company.setText(user.get("company"));
        // With company "X" and designation "Manager" this shows "Manager, ". If the company or the
        // designation is empty, the designation is shown unchanged.
        tv_designation.setText(user.get("company").isEmpty() || designation.isEmpty() ? designation : String.format("%s, ", designation));
        // The application context, because the header's activity may be gone by the time it loads.
        Glide.with(getApplicationContext())
                .load(user.get("pic"))
                .placeholder(R.mipmap.ic_user_default_image)
                .error(R.mipmap.ic_user_default_image)
                .dontAnimate()
                .into(iv_user_image);
    }

    /**
     * Requests CAMERA and WRITE_EXTERNAL_STORAGE together if either is missing, and returns. The
     * chooser opens only on a later tap once both are granted.
     */
    private void selectImage() {
        if (!Utility.isGrantedPermission(this, Manifest.permission.CAMERA)
                || !Utility.isGrantedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        // Created before the chooser opens so the camera intent can name it. The timestamp in the
        // name keeps each file distinct.
        pic = new File(Environment.getExternalStorageDirectory(), "tmp_" + System.currentTimeMillis() + ".jpg");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", pic));
        // Row order must match the request codes, camera at 0 and gallery at 1, because the tapped
        // index is passed straight to startActivityForResult.
        final ArrayList<CropingOption> options = new ArrayList<>();
        options.add(option(camera, "Take Photo", android.R.drawable.ic_menu_camera));
        options.add(option(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                "Choose from Gallery", android.R.drawable.ic_menu_gallery));
        new AlertDialog.Builder(this)
                .setTitle("Select Pic Using...")
                .setAdapter(new CropingOptionAdapter(this, options), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(options.get(which).appIntent, which);
                    }
                })
                .show();
    }

    /**
     * Builds one chooser row, resolving the icon from a platform drawable id.
     */
    private CropingOption option(Intent intent, String title, int icon) {
        CropingOption option = new CropingOption();
        option.appIntent = intent;
        option.title = title;
        option.icon = ContextCompat.getDrawable(this, icon);
        return option;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step leaves the current picture and encodedImage
        // unchanged.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == LOAD_IMAGE_CAMERA) {
            // The cropper reads the camera output from pic, which must still be the file set in
            // selectImage.
            CropImage.activity(Uri.fromFile(pic)).start(this);
        } else if (requestCode == LOAD_IMAGE_GALLERY && data != null) {
            // The gallery returns the picked URI in data, hence the null check.
            CropImage.activity(data.getData()).start(this);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CropImage.getActivityResult(data).getUri());
                // Encoded at JPEG quality 100, the highest setting, and sent only on the next
                // save.
                encodedImage = Utility.encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 100);
                // Stops a late session-picture load from covering the new one.
                Glide.clear(iv_profile_pic);
                iv_profile_pic.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removed after any OK crop result, whether or not decoding succeeded.
            if (pic != null)
                pic.delete();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by Up discards unsaved edits and any new picture.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the key's value, or fallback when the key is absent. A present key wins even when
     * its value is an empty string.
     */
    private static String str(JSONObject o, String key, String fallback) throws JSONException {
        return o.has(key) ? o.getString(key) : fallback;
    }
}
