/*
 * Drives the gallery screens end to end under Robolectric. A folder row opened from the event
 * drawer leads to that folder's images, and a tapped image leads to the full-screen pager, whose
 * Save is tried both online and after Screens.offline(). Both tests begin from Screens.backend()
 * and a fresh file provider. They reuse the drawer, row, layout, started and until helpers of the
 * documents tab test, so a change to those helpers affects both classes. A saved file is checked
 * only by how its path ends under the Saved Media folder.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.GalleryDetailsActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.activity.ZoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.drawer;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.layout;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.started;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14 gallery: folders, a folder's images, the full-screen pager, zoom and saving. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        DocumentsTabFragmentTest.freshFileProvider();
    }

    @Test
    public void folderImagesOpenInAPagerThatSavesTheShownImageOfflineShowsTheCache() throws Exception {
        // Logs in, moves to the following screen and opens the gallery from the drawer. Waiting
        // for the "Venue (1)" folder row makes sure the folder list has loaded before "Day 1 (3)"
        // is looked up; each row shows its image count.
        SingleEventActivity home = drawer(Screens.next(Screens.logIn("ravi", "ravi123")), R.id.nav_gallery);
        until(home, "Venue (1)");
        // The tap swaps the folder list for the folder's images, so idle and layout must run
        // before the RecyclerView has view holders to query.
        row(home, "Day 1 (3)").findViewById(R.id.iv_gallery).performClick();
        Screens.idle();
        layout(home);
        RecyclerView images = (RecyclerView) home.findViewById(R.id.rv_gallery);
        assertEquals(3, images.getAdapter().getItemCount());
        // Adapter position 1 is the second of three images, and the counter is one-based, which is
        // why the pager shows "2 / 3".
        images.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_gallery).performClick();

        GalleryDetailsActivity pager = (GalleryDetailsActivity) Screens.next(home);
        assertEquals("2 / 3", text(pager, R.id.tv_current) + " / " + text(pager, R.id.tv_total));
        ((ViewPager) pager.findViewById(R.id.viewPager_event)).setCurrentItem(2);
        // Paging to index 2 turns the counter to "3", so the Save below acts on the third image
        // rather than the one first tapped.
        assertEquals("3", text(pager, R.id.tv_current));
        pager.findViewById(R.id.iv_save).performClick();
        // Save starts a viewer on the stored copy; its URI path must end with the image's file
        // name under Saved Media.
        assertTrue(started(pager).getData().getPath().endsWith("/Saved Media/loading.gif"));

        // offline, Save opens the saved copy
        Screens.offline();
        // Offline, Save on the same page starts the viewer on the copy saved a moment ago.
        pager.findViewById(R.id.iv_save).performClick();
        assertTrue(started(pager).getData().getPath().endsWith("/Saved Media/loading.gif"));
        // the first image was never saved; a pager opened offline finds the saved one
        ((ViewPager) pager.findViewById(R.id.viewPager_event)).setCurrentItem(0);
        // Index 0 was never saved, so Save has nothing to open offline and only shows a toast.
        pager.findViewById(R.id.iv_save).performClick();
        assertEquals("Offline file not available", ShadowToast.getTextOfLatestToast());
        // Rebuilds the pager from the old intent with position 2, so a pager created while offline
        // must still locate the saved third image.
        pager = Screens.open(GalleryDetailsActivity.class, new Intent(pager.getIntent()).putExtra("position", 2));
        pager.findViewById(R.id.iv_save).performClick();
        assertTrue(started(pager).getData().getPath().endsWith("/Saved Media/loading.gif"));
        // Reopening home offline and seeing the "Day 1 (3)" row shows the folder list comes from
        // the cache.
        home = drawer(Screens.open(SingleEventActivity.class, new Intent()), R.id.nav_gallery);
        until(home, "Day 1 (3)");
    }

    @Test
    public void zoomedPictureIsSavedAndOpenedFromTheSavedCopyOffline() throws Exception {
        // as a post's picture opens it
        Intent intent = new Intent().putExtra("image_url", "http://events-backend.example/files/img/feed301.png");
        // The intent carries only an image_url extra, as a feed post passes it, and the saved file
        // keeps the URL's last segment, feed301.png, as its name.
        ZoomActivity zoom = Screens.open(ZoomActivity.class, intent);
        // Save is an options menu item, so it is clicked through the activity shadow rather than
        // through a view.
        shadowOf(zoom).clickMenuItem(R.id.action_saveImg);
        assertTrue(started(zoom).getData().getPath().endsWith("/Saved Media/feed301.png"));

        Screens.offline();
        // A fresh zoom screen opened offline with the same intent must open the copy saved online.
        zoom = Screens.open(ZoomActivity.class, intent);
        shadowOf(zoom).clickMenuItem(R.id.action_saveImg);
        assertTrue(started(zoom).getData().getPath().endsWith("/Saved Media/feed301.png"));
    }

    /**
     * Reads a TextView's text by id; a view of another type fails with ClassCastException, and a
     * missing id fails with NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
