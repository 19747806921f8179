/*
 * Robolectric tests for playing and saving the video highlights.mp4. The first test opens the
 * videos list from the drawer after logging in and clicks a row. It expects a view intent for a
 * file under Konclave/Videos that already holds bytes. It then goes offline, reopens the event
 * screen and expects the row to still be listed but a click to show the "No Internet" toast. The
 * second test drives FeedsVideoActivity directly. Its save menu item must open a copy under
 * Konclave/Saved Media online, offline, and in a player opened again offline.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.FeedsVideoActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.drawer;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.started;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 videos: the list, a video played from it or from a post, saving it. */
@RunWith(RobolectricTestRunner.class)
public class VideosFragmentTest {

    /**
     * Passed as the player's vid_url extra and expected back as the VideoView URI. Its last
     * segment, highlights.mp4, is the file name that the saved-path assertions and saved() look
     * for.
     */
    private static final String VIDEO = "http://events-backend.example/files/video/highlights.mp4";

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        DocumentsTabFragmentTest.freshFileProvider();
    }

    @Test
    public void aListedVideoDownloadsAndPlaysOfflineShowsTheCache() throws Exception {
        // Screens.next takes the activity the login screen started, and drawer then selects the
        // videos entry, so home is the event screen showing the videos list.
        SingleEventActivity home = drawer(Screens.next(Screens.logIn("ravi", "ravi123")), R.id.nav_videos);
        // The row is looked up only after until() returns for the list's description text, so the
        // click does not run before the list has been filled.
        until(home, "A recap of last year's summit");
        row(home, "Summit highlights").performClick();
        Intent play = started(home);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The played file sits in a Videos folder, the same folder that saved("Videos") reads on
        // the next line.
        assertTrue(play.getData().getPath().endsWith("/Videos/highlights.mp4"));
        assertTrue(saved("Videos") > 0);

        Screens.offline();
        // A plain Intent with no extras is enough to reopen the event screen here. The list must
        // still show the row offline (next line) even though the click then only gives the toast.
        home = drawer(Screens.open(SingleEventActivity.class, new Intent()), R.id.nav_videos);
        until(home, "Summit highlights");
        row(home, "Summit highlights").performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPostsVideoPlaysAndIsSavedThenOpenedOffline() throws Exception {
        FeedsVideoActivity player = Screens.open(FeedsVideoActivity.class, new Intent().putExtra("vid_url", VIDEO));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.vv_feedsVideo));
        assertEquals(VIDEO, video.getVideoURIString());
        // The listener is fired by hand with a null player. START then shows that the activity's
        // prepared callback started playback.
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.viewGif).getVisibility());

        // Online, saving starts a view of the copy in Saved Media and the copy must hold bytes.
        shadowOf(player).clickMenuItem(R.id.action_saveImg);
        assertTrue(started(player).getData().getPath().endsWith("/Saved Media/highlights.mp4"));
        assertTrue(saved("Saved Media") > 0);
        Screens.offline();
        // Offline the same menu item must still open the copy already saved, at the same path.
        shadowOf(player).clickMenuItem(R.id.action_saveImg);
        assertTrue(started(player).getData().getPath().endsWith("/Saved Media/highlights.mp4"));
        // also when the player is opened again offline
        player = Screens.open(FeedsVideoActivity.class, new Intent().putExtra("vid_url", VIDEO));
        shadowOf(player).clickMenuItem(R.id.action_saveImg);
        assertTrue(started(player).getData().getPath().endsWith("/Saved Media/highlights.mp4"));
    }

    private static long saved(String folder) {
        // File.length() gives 0 for a file that does not exist, so a result above 0 means the file
        // exists and is not empty.
        return new File(Environment.getExternalStorageDirectory(), "Konclave/" + folder + "/highlights.mp4").length();
    }
}
