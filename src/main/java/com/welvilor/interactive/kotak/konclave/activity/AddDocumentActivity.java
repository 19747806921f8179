/*
 * Lets the user choose a document type, attach a cropped photo and post both to the server. On
 * creation it reads the event id, user id and token from the session, wires the buttons and
 * spinner, and starts a request that fills the spinner list behind a placeholder. The add button,
 * if all required permissions are granted, offers camera or gallery. Either source goes through
 * the cropper, whose output is Base64-encoded into encodedImage and shown as a preview. Submit
 * uploads only when termId and encodedImage are both non-empty, and a successful upload closes the
 * screen with a result code.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.adapter.SpinnerAdapter;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.SpinnerItem;
import com.welvilor.interactive.kotak.konclave.utility.ApiCalling;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Snackbar;
import com.welvilor.interactive.kotak.konclave.utility.Url;
import com.welvilor.interactive.kotak.konclave.utility.Utility;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDocumentActivity extends AppCompatActivity implements View.OnClickListener {
    SpinnerAdapter adapter;
    ApiCalling apiCall;
    Button btn_add_doc;
    Button btn_submit;
    /**
     * event_id, token and user_id are read from SessionManager in init and sent with both server
     * requests.
     */
    String event_id;
    ImageView imageView;
    View parentView;
    /**
     * Input for the cropper: camera sets it to the FileProvider uri the photo is written to, and a
     * gallery result sets it to the picked image's uri.
     */
    private Uri picUri;
    Spinner spinner;
    String token;
    String user_id;
    /**
     * Timestamped temporary file that is null until camera or Gallery runs, then deleted after an
     * OK crop result.
     */
    private File pic = null;
    /**
     * Request codes must differ from each other and from CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE,
     * which onActivityResult treats as the cropper's result.
     */
    protected int LOAD_IMAGE_CAMERA = 0;
    protected int LOAD_IMAGE_GALLARY = 2;
    /**
     * Backs the spinner adapter directly; it is empty until the type request succeeds, then holds
     * the placeholder at index 0 followed by server entries.
     */
    ArrayList<SpinnerItem> list = new ArrayList<>();
    /**
     * An empty string means no type has been chosen; the spinner listener sets it, and submit
     * checks it.
     */
    String termId = "";
    /**
     * Base64 JPEG of the last successful crop; it stays empty until a crop succeeds, which blocks
     * submit.
     */
    String encodedImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_document);
        setUpToolbar();
        // init also starts the document-type request, so the spinner fills asynchronously after
        // onCreate returns.
        init();
    }

    private void setUpToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Upload Documents");
    }

    /**
     * The adapter is attached to the spinner before the type request starts, so the response only
     * needs to add to list and call notifyDataSetChanged.
     */
    private void init() {
        this.apiCall = new ApiCalling(this);
        SessionManager sessionManager = new SessionManager(this);
        // getEventId and getDetails return maps; a missing key gives null, which is then sent as a
        // request parameter.
        this.event_id = sessionManager.getEventId().get("event_id");
        this.token = sessionManager.getDetails().get("authToken");
        this.user_id = sessionManager.getDetails().get("id");
        this.imageView = findViewById(R.id.iv_doc_image);
        this.btn_add_doc = findViewById(R.id.bt_add_doc);
        this.btn_submit = findViewById(R.id.bt_submit_doc);
        this.parentView = findViewById(R.id.view);
        this.spinner = findViewById(R.id.spinner);
        this.btn_add_doc.setOnClickListener(this);
        this.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tests are ordered so a missing type is reported first: with neither a type
                // nor an image set, only the type toast appears.
                if (!AddDocumentActivity.this.termId.equals("") && !AddDocumentActivity.this.encodedImage.equals("")) {
                    AddDocumentActivity.this.uploadDocument();
                } else if (AddDocumentActivity.this.termId.equals("")) {
                    Toast.makeText(AddDocumentActivity.this, "Please Select the type of Document.", Toast.LENGTH_SHORT).show();
                } else if (AddDocumentActivity.this.encodedImage.equals("")) {
                    Toast.makeText(AddDocumentActivity.this, "Please add the Document.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The adapter wraps list itself, so entries added to list later appear after
        // notifyDataSetChanged.
        this.adapter = new SpinnerAdapter(this, R.layout.spinner_layout, this.list);
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SpinnerItem item = AddDocumentActivity.this.adapter.getItem(position);
                // Position 0 is the placeholder and clears termId. Choosing position 2, for
                // example, stores the term_id of the second server entry.
                if (position > 0) {
                    if (item != null) {
                        AddDocumentActivity.this.termId = item.getId();
                    }
                } else {
                    AddDocumentActivity.this.termId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        this.spinner.setAdapter(this.adapter);
        getDocumentType();
    }

    /**
     * Posts the event and user ids with the token. A non-null response must be a JSON array of
     * objects that may carry term_id and name.
     */
    private void getDocumentType() {
        Map<String, String> params = new HashMap<>();
        params.put("eventId", this.event_id);
        params.put("userId", this.user_id);
        this.apiCall.apiCall(this, Url.GET_DOCUMENT_TYPE, Request.Method.POST, true, this.token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        // The placeholder is added before the server items so it stays at position
                        // 0, matching the position > 0 check. This method runs only from init, so the
                        // list is filled once.
                        SpinnerItem spinnerItem = new SpinnerItem();
                        spinnerItem.setId("");
                        spinnerItem.setValue("Select Document Type");
                        AddDocumentActivity.this.list.add(spinnerItem);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SpinnerItem item = new SpinnerItem();
                            // A missing key falls back to an empty string, so choosing an entry
                            // without term_id leaves termId empty and submit treats it as
                            // unselected.
                            item.setId(jsonArray.getJSONObject(i).has("term_id") ? jsonArray.getJSONObject(i).getString("term_id") : "");
                            item.setValue(jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "");
                            AddDocumentActivity.this.list.add(item);
                        }
                        // Notifies once, after all entries are added, so the spinner refreshes a
                        // single time.
                        AddDocumentActivity.this.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // A parse error is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                // Network errors are reported on the root view found in init.
                Snackbar.showErrorSnackbar(AddDocumentActivity.this.parentView, error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the add button is routed here; submit has its own listener.
        if (view.getId() == R.id.bt_add_doc) {
            // All five permissions must already be granted. If any one is missing, the dialog
            // below opens instead of the picker.
            if (Utility.isGrantedPermission(this, Manifest.permission.CAMERA) && Utility.isGrantedPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) && Utility.isGrantedPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) && Utility.isGrantedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Utility.isGrantedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                selectImage();
                return;
            }
            // bt_done just dismisses the dialog, and bt_cancel opens this app's system settings
            // page so the permissions can be granted there.
            final DialogMessage dialogMessage = new DialogMessage(this, "Permission Not Given");
            dialogMessage.show();
            dialogMessage.bt_done.setText(getString(R.string.dialog_ok));
            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogMessage.dismiss();
                }
            });
            dialogMessage.bt_cancel.setText("Give permission");
            dialogMessage.bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package-scheme uri with this app's package name selects its details page
                    // in settings.
                    intent.setData(Uri.fromParts("package", AddDocumentActivity.this.getPackageName(), null));
                    AddDocumentActivity.this.startActivity(intent);
                    dialogMessage.dismiss();
                }
            });
        }
    }

    /**
     * Called only from the submit listener, after both values are non-empty. The chosen termId is
     * sent under the reservId key.
     */
    private void uploadDocument() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", this.user_id);
        params.put("eventId", this.event_id);
        params.put("reservId", this.termId);
        params.put("image", this.encodedImage);
        this.apiCall.apiCall(this, Url.UPLOAD_DOCUMENT, Request.Method.POST, true, this.token, params, new ApiCalling.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int requestCode, String response, String url) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // msg is read before errorType is checked, so a response without msg
                        // throws JSONException even on success, and the catch below only logs it.
                        String msg = jsonObject.getString("msg");
                        // An errorType equal to Success in any letter case shows the confirmation
                        // dialog; any other value shows msg in a snackbar.
                        if (jsonObject.getString("errorType").equalsIgnoreCase("Success")) {
                            final DialogMessage dialogMessage = new DialogMessage(AddDocumentActivity.this, "Document uploaded successfully");
                            // Only the OK button remains. It is sized to its text (weight 0) and
                            // centred.
                            dialogMessage.bt_cancel.setVisibility(View.GONE);
                            dialogMessage.bt_done.setText(AddDocumentActivity.this.getString(R.string.dialog_ok));
                            dialogMessage.bt_done.setPadding(100, 0, 100, 0);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                            dialogMessage.ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
                            dialogMessage.bt_done.setLayoutParams(layoutParams);
                            dialogMessage.bt_done.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    // Constant.REQUEST_CODE_FEED_POST is passed as the result
                                    // code, which lets the starting activity tell a completed
                                    // upload from a plain back press.
                                    AddDocumentActivity.this.setResult(Constant.REQUEST_CODE_FEED_POST, intent);
                                    AddDocumentActivity.this.finish();
                                }
                            });
                            dialogMessage.show();
                            // Returning here keeps the failure snackbar from also appearing.
                            return;
                        }
                        Snackbar.showSnackbar(AddDocumentActivity.this.getCurrentFocus(), msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                Snackbar.showErrorSnackbar(AddDocumentActivity.this.getCurrentFocus(), error);
            }
        });
    }

    /**
     * The chosen item is dispatched by comparing its label, so the strings in items must match the
     * comparisons exactly.
     */
    private void selectImage() {
        final CharSequence[] items = {"Take Photo", "Choose from Gallery"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Pic Using...");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (items[which].equals("Take Photo")) {
                    AddDocumentActivity.this.camera();
                } else if (items[which].equals("Choose from Gallery")) {
                    AddDocumentActivity.this.Gallery();
                }
            }
        });
        builder.show();
    }

    void camera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Names the file tmp_ plus the current milliseconds plus .jpg in the external storage
            // root, so repeated captures get distinct names.
            this.pic = new File(Environment.getExternalStorageDirectory(), "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            // The authority is the package name plus .fileprovider. It must match a provider
            // declared for this app, or getUriForFile throws IllegalArgumentException.
            this.picUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", this.pic);
            // The camera writes the full image to picUri, which cropImage then reads.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, this.picUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, this.LOAD_IMAGE_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    void Gallery() {
        // The picked image arrives as the uri in onActivityResult's data, not in pic.
        this.pic = new File(Environment.getExternalStorageDirectory(), "tmp_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        startActivityForResult(Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Select Picture"), this.LOAD_IMAGE_GALLARY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel from any of the three screens is ignored.
        if (resultCode != RESULT_CANCELED) {
            // The camera result carries no needed data; cropImage relies on the picUri that
            // camera() set before launching.
            if (requestCode == this.LOAD_IMAGE_CAMERA && resultCode == RESULT_OK) {
                cropImage();
            } else if (requestCode == this.LOAD_IMAGE_GALLARY) {
                // A gallery result without data is dropped, and no crop starts.
                if (data != null) {
                    this.picUri = data.getData();
                    cropImage();
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // getActivityResult reads the cropper's result from the returned intent, including
                // its output uri or error.
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    Uri uri = activityResult.getUri();
                    try {
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        // Quality 100 is the least lossy JPEG setting, so the Base64 text grows
                        // with the image, about four characters per three bytes plus line breaks.
                        this.encodedImage = encodeToBase64(bitmap, Bitmap.CompressFormat.JPEG, 100);
                        this.imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        // Any failure in decoding or encoding leaves encodedImage and the preview
                        // as they were.
                        e.printStackTrace();
                    }
                    // The temporary file is deleted after every OK crop result, even when decoding
                    // above failed.
                    if (this.pic != null) {
                        this.pic.delete();
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    activityResult.getError();
                }
            }
        }
    }

    /**
     * Base64.DEFAULT output contains line breaks.
     */
    public static String encodeToBase64(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        // compress writes into this in-memory stream, and its bytes are then encoded as a whole;
        // quality follows the 0 to 100 range of Bitmap.compress.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * picUri must be set before this call; camera() sets it before launching, and the gallery
     * branch sets it from the result data.
     */
    public void cropImage() {
        // start(this) returns the crop result to this activity's onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(this.picUri).start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the toolbar's home item is handled here. It finishes without setResult, so the
        // caller receives RESULT_CANCELED.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
