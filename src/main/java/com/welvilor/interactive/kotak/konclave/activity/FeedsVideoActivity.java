/*
 * Plays a video whose address arrives as the "vid_url" intent extra, on a landscape screen whose
 * toolbar slides out and back in step with the playback controls. onCreate sets the layout, then
 * the toolbar, then init, so the toolbar exists before the controller callbacks animate it. A
 * loading animation covers the video until the player reports it is prepared, and only then does
 * playback start. The toolbar's save action downloads the video into the "Saved Media" folder when
 * a network is available; otherwise view() opens a copy already saved there under the same derived
 * file name, if one exists.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.utility.AsyncFileDownload;
import com.welvilor.interactive.kotak.konclave.utility.ConnectionDetector;
import com.welvilor.interactive.kotak.konclave.utility.FileOpen;
import com.welvilor.interactive.kotak.konclave.utility.GIFView;

import java.io.File;
import java.io.IOException;

public class FeedsVideoActivity extends AppCompatActivity {

    VideoView vv_feedsVideo;
    MediaController mediaController;
    /**
     * Read from the intent in init; saveVideo and view both take the saved file name from its last
     * path segment.
     */
    String s_vid_url;
    Toolbar toolbar;
    GIFView gifView;
    /**
     * Set by saveVideo before a download; view derives it itself only when it is still null.
     */
    String filename;

    /**
     * The annotation is needed because init uses ViewPropertyAnimator.withEndAction, which was
     * added in API level 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);         // To force landscape orientation
        setContentView(R.layout.activity_feeds_video);
        setUpToolbar();
        init();
    }

    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        // Lets the later hide() and show() calls on the support action bar animate instead of
        // switching at once.
        getSupportActionBar().setShowHideAnimationEnabled(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void init() {
        vv_feedsVideo = findViewById(R.id.vv_feedsVideo);

        gifView = findViewById(R.id.viewGif);
        // The loading animation stays visible until onPrepared sets it to GONE.
        gifView.setImageResource(R.drawable.video_loding);

        if (getIntent() != null) {
            s_vid_url = (String) getIntent().getExtras().get("vid_url");
        }

        Uri uri = Uri.parse(s_vid_url);

        vv_feedsVideo.setVideoURI(uri);
        // The position is in milliseconds, so the video starts 100 ms in; the seek is requested
        // before the source is prepared.
        vv_feedsVideo.seekTo(100);
        // Places the video surface above other media surfaces in the window but still below the
        // window's own views.
        vv_feedsVideo.setZOrderMediaOverlay(true);
        vv_feedsVideo.requestLayout();

        mediaController = new MediaController(this);
        mediaController.setAnchorView(vv_feedsVideo);
        // This anonymous subclass is the controller actually attached; each time its controls hide
        // or show, the toolbar slides with them and the action bar state follows once the slide
        // ends.
        vv_feedsVideo.setMediaController(new MediaController(this) {
            @Override
            public void hide() {
                super.hide();
                // Moves the toolbar up by its own bottom edge, so a toolbar whose bottom is at 168
                // px shifts by -168 px and ends fully above the top of the screen.
                toolbar.animate()
                        .translationY(-toolbar.getBottom())
                        .setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // getSupportActionBar can return null, so the end action checks
                                // before hiding or showing it.
                                if (getSupportActionBar() != null) {
                                    getSupportActionBar().hide();
                                }
                            }
                        }).start();
            }

            @Override
            public void show() {
                super.show();
                toolbar.animate()
                        .translationY(0)
                        .setInterpolator(new DecelerateInterpolator())
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (getSupportActionBar() != null) {
                                    getSupportActionBar().show();
                                }
                            }
                        }).start();
            }
        });
        // The screen stays on while this view is shown, so the display does not sleep during
        // playback.
        vv_feedsVideo.setKeepScreenOn(true);
        vv_feedsVideo.requestFocus();
        vv_feedsVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {                // called once the video is ready to play
                gifView.setVisibility(View.GONE);
                vv_feedsVideo.start();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the save action is acted on, but every item, this one included, still goes to the
        // superclass for the returned result.
        if (id == R.id.action_saveImg) {

            saveVideo();

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feed_saveimg, menu);
        return true;
    }

    private void saveVideo() {

        // Online, the file is downloaded; offline, view() tries to open the saved copy instead.
        if (ConnectionDetector.isNetworkAvailable(this)) {

            if (s_vid_url.equals("")) {
                return;
            } else {

                // The name is the text after the last slash, so ".../media/clip.mp4" gives
                // "clip.mp4"; with no slash, lastIndexOf returns -1 and the whole address is used.
                filename = s_vid_url.substring(s_vid_url.lastIndexOf('/') + 1, s_vid_url.length());
                Log.d("File name____", "onClick: " + filename);

                // An address ending in a slash leaves an empty name, which only logs an error and
                // downloads nothing.
                if (s_vid_url.length() == 0 || filename.length() == 0) {
                    Log.d("Error", "Filename or Url not found.");
                } else {

                    // Passes "Saved Media" as the folder name, the same folder that view() looks
                    // in.
                    new AsyncFileDownload(this, s_vid_url, filename, "Saved Media", 0);

                }
            }

        } else
            view();
    }

    /**
     * The file name is derived from the video's address as saveVideo names its download.
     * Path: external storage / app label / Saved Media / name.
     */
    private void view() {
        // If no save has run in this activity, the name is derived here in the same way.
        if (filename == null && s_vid_url != null) {
            filename = s_vid_url.substring(s_vid_url.lastIndexOf('/') + 1, s_vid_url.length());
        }
        File videoFile = new File(Environment.getExternalStorageDirectory() + "/" + getApplicationInfo().loadLabel(getPackageManager()).toString() + "/Saved Media/" + filename);

        // A missing file only shows a short toast, and an IOException from opening it is only
        // logged.
        if (videoFile.exists()) {
            try {
                FileOpen.openFile(FeedsVideoActivity.this, videoFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Offline file not available", Toast.LENGTH_SHORT).show();
        }
    }

}
