/*
 * Shows one image full screen from the "image_url" extra using Glide and offers a save action in
 * the menu. Online, saving passes the URL and its last path segment as the filename to
 * AsyncFileDownload with the folder "Saved Media". Offline, it looks for that file under external
 * storage in a folder named after the app label and opens it through FileOpen. filename is shared
 * by both paths and is derived from url the same way in each.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;

import java.io.File;
import java.io.IOException;

public class ZoomActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Stays empty when the activity has no intent, which makes saveImage skip the download.
     */
    String url = "";
    String filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds_zoom);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getIntent() != null) {
            url = getIntent().getExtras().getString("image_url");

        }
        ImageView mTouchImageView = findViewById(R.id.touchImageView);
        // The black background fills the area that fitCenter leaves around images with a different
        // aspect ratio.
        mTouchImageView.setBackgroundColor(getResources().getColor(R.color.blackBackground));

        // The same default drawable shows while loading and on failure; dontAnimate skips Glide's
        // crossfade.
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.social_default)
                .error(R.drawable.social_default)
                .fitCenter()
                .dontAnimate()
                .into(mTouchImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_saveImg) {
            saveImage();
        }
        // Other items, such as the up button, still reach the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void saveImage() {
        if (ConnectionDetector.isNetworkAvailable(ZoomActivity.this)) {

            if (!url.equals("")) {
                filename = url.substring(url.lastIndexOf('/') + 1, url.length());

                if (url.length() != 0 && filename.length() != 0) {

                    // The folder name matches the "Saved Media/" segment that openOfflineFile
                    // builds.
                    new AsyncFileDownload(this, url, filename, "Saved Media", 0);
                } else {
                    Log.d("Error", "Filename or Url not found.");
                }
            }
        } else {
            openOfflineFile();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.feed_saveimg, menu);
        return true;
    }

    // Opens a previously saved copy of the image when there is no network
    private void openOfflineFile() {

        // filename is only set here if no save attempt has run yet.
        if (filename == null && url != null) {
            filename = url.substring(url.lastIndexOf('/') + 1, url.length());
        }

        // Path is external storage root, then the app's label, then "Saved Media", then the file
        // name.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationInfo().loadLabel(getPackageManager()).toString() + "/" + "Saved Media/" + filename);

        if (file.exists()) {
            try {
                FileOpen.openFile(ZoomActivity.this, file);
            } catch (IOException e) {
                // A failure to open is only printed; no message reaches the user.
                e.printStackTrace();
            }
        } else {
            Toast.makeText(ZoomActivity.this, "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }


}
