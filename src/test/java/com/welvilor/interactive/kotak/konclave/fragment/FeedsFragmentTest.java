/*
 * Tests the feed screen and posting to it, as the user ravi. The screen is reached through the
 * drawer after logging in, and the tests poll until replies arrive. They cover paging, opening
 * pictures and videos, comments, likes, sharing, deleting a post, and posting text with a picture
 * through AddFeedActivity and the cropper, whose results the test relays back by hand. The private
 * helpers find a row by its title, scrolling and so paging until it shows, lay out row i, and find
 * the last dialog of a type that is still showing.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.AddFeedActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.dialog.CommentDialog;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 feeds and J19 posting to the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedsFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void feedPagesPostsOpensPictureVideoAndComments() throws Exception {
        // Seven more posts by another user bring the feed to 11, enough to spill onto a second
        // page.
        for (int i = 0; i < 7; i++) { // 11 posts: page 2 holds the oldest
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/api/?method=insertFeeds").openConnection();
            c.setDoOutput(true);
            // The posts are made as another user, through the authToken header, so they are not
            // ravi's own.
            c.setRequestProperty("authToken", "tok-asha");
            c.getOutputStream().write(("eventId=101&message=Note" + i).getBytes("UTF-8"));
            // Opening the response stream sends each POST and reads its reply before the next one.
            c.getInputStream().close();
        }
        SingleEventActivity home = feeds();
        // The wanted post is the oldest and sits on page 2, so finding it makes row() scroll until
        // the second page loads.
        row(home, "Agenda is out. 100% attending the data track & the panel.");
        assertEquals(11, list(home).getAdapter().getItemCount());
        View post = row(home, "Looking forward");
        assertEquals("Comments (2)", text(post, R.id.tv_comments));
        post.findViewById(R.id.iv_feeds_img).performClick();
        // Screens.next returns the activity that the picture click started.
        Activity zoom = Screens.next(home);
        assertTrue(zoom.getIntent().getStringExtra("image_url").endsWith("/files/img/feed301.png"));
        row(home, "highlights video").findViewById(R.id.rl_play).performClick();
        Activity video = Screens.next(home);
        assertEquals("FeedsVideoActivity", video.getClass().getSimpleName());
        assertTrue(video.getIntent().getStringExtra("vid_url").endsWith("/video/highlights.mp4"));

        row(home, "Looking forward").findViewById(R.id.tv_comments).performClick();
        Dialog comments = shown(CommentDialog.class);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.rv_comments);
        // row(list, 2, 1) waits for both comments and takes the second.
        assertEquals("See you there", text(row(list, 2, 1), R.id.tv_user_comment));
        ((EditText) comments.findViewById(R.id.et_comment)).setText("Slides please");
        comments.findViewById(R.id.bt_send).performClick();
        // The sent comment shows as a third row, and the feed row's comment count rises to match.
        assertEquals("Slides please", text(row(list, 3, 2), R.id.tv_user_comment));
        assertEquals("Comments (3)", text(row(home, "Looking forward"), R.id.tv_comments));
    }

    @Test
    public void likeTogglesAndTogglingTwiceReturnsTheCount() throws Exception {
        SingleEventActivity home = feeds();
        // Ravi has already liked the "First time" post, so its label reads Liked.
        assertEquals("Liked(1)", text(row(home, "First time"), R.id.tv_likes));
        final TextView likes = (TextView) row(home, "Looking forward").findViewById(R.id.tv_likes);
        assertEquals("Like(3)", likes.getText().toString());
        // label is the loop variable, declared final so that the Callable can read it; each click
        // changes the label, and the loop waits for it before the next click.
        for (final String label : new String[]{"Liked(4)", "Like(3)"}) {
            likes.performClick();
            Screens.until(new Callable<Boolean>() {
                public Boolean call() {
                    return likes.getText().toString().equals(label);
                }
            });
        }
    }

    @Test
    public void aLikeIsStillShownWhenTheFeedComesBack() throws Exception {
        SingleEventActivity home = feeds();
        final TextView likes = (TextView) row(home, "Looking forward").findViewById(R.id.tv_likes);
        likes.performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return likes.getText().toString().equals("Liked(4)");
            }
        });
        // Going to messages and back rebuilds the feed, which must still show the like.
        shadowOf(home).clickMenuItem(R.id.action_message);
        Screens.idle();
        home.onBackPressed();
        Screens.idle();
        assertEquals("Liked(4)", text(row(home, "Looking forward"), R.id.tv_likes));
    }

    @Test
    public void sharingAPostWithItsPictureShownSharesItsText() throws Exception {
        SingleEventActivity home = feeds();
        View post = row(home, "Looking forward");
        final ImageView img = (ImageView) post.findViewById(R.id.iv_feeds_img);
        Screens.until(new Callable<Boolean>() { // the loaded picture has taken the placeholder's place
            public Boolean call() {
                return img.getDrawable() != null && !(img.getDrawable() instanceof BitmapDrawable);
            }
        });
        post.findViewById(R.id.tv_share).performClick();
        // The started intent is a chooser, and the shared intent is the one carried in its
        // EXTRA_INTENT.
        Intent shared = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", shared.getType());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Looking forward"));
    }

    @Test
    public void ownPostIsDeletedOnlyAfterConfirming() throws Exception {
        SingleEventActivity home = feeds();
        // Only the user's own posts show the menu dots, and "First time" is another user's post.
        assertEquals(View.GONE, row(home, "First time").findViewById(R.id.iv_feed_dots).getVisibility());
        for (int confirm = 0; confirm < 2; confirm++) {
            row(home, "Looking forward").findViewById(R.id.iv_feed_dots).performClick();
            ((AlertDialog) shown(AlertDialog.class)).getListView().performItemClick(null, 0, 0);
            DialogMessage dialog = (DialogMessage) shown(DialogMessage.class);
            (confirm == 0 ? dialog.bt_cancel : dialog.bt_done).performClick();
        }
        // This waits until the list has shrunk to 3 rows before reading the titles.
        row(list(home), 3, 0);
        assertEquals("First time at the summit - any tips for the venue?|Last year's highlights video is up.|"
                + "Agenda is out. 100% attending the data track & the panel.|", titles(home));
    }

    @Test
    public void postedTextAndPictureShowFirstAfterTheReload() throws Exception {
        SingleEventActivity home = feeds();
        home.findViewById(R.id.fab).performClick();
        // The fab starts AddFeedActivity for a result, and that activity is built by hand from the
        // recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        final AddFeedActivity add = Robolectric.buildActivity(AddFeedActivity.class, started.intent).setup().get();
        add.findViewById(R.id.bt_post).performClick();
        assertEquals("Please write something or add a picture.", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_feed_text)).setText("Hello 100% & more");
        // The permissions are granted so that the image picker starts instead of a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.findViewById(R.id.bt_add_image).performClick();
        ((AlertDialog) shown(AlertDialog.class)).getListView().performItemClick(null, 1, 1); // gallery
        Intent picked = new Intent().setData(Uri.fromFile(new File("stubs/backend/files/img/user1.png").getAbsoluteFile()));
        // The gallery pick is answered with a file URI, which makes the activity start the
        // cropper.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper is built from the recorded intent, and its result is passed back to
        // AddFeedActivity by hand.
        shadowOf(add).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        add.findViewById(R.id.bt_post).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // The posting activity's result is handed back to the feed by hand, which reloads the
        // list.
        shadowOf(home).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // After the reload the list holds 5 rows, with the new post first and its picture section
        // shown.
        View first = row(list(home), 5, 0);
        assertEquals("Hello 100% & more", text(first, R.id.tv_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout1).getVisibility());
    }

    /** Back from posting, the list is emptied for the reload; a scroll before the reload comes is safe. */
    @Test
    public void scrollingBeforeTheReloadAfterPostingIsSafe() throws Exception {
        SingleEventActivity home = feeds();
        home.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        final AddFeedActivity add = Robolectric.buildActivity(AddFeedActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.et_feed_text)).setText("Bus leaves at nine");
        add.findViewById(R.id.bt_post).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        RecyclerView rv = list(home);
        // The list is laid out only 100 high, so the scroll below moves it while the emptied list
        // waits for its reload.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100);
        // The result empties the list for the reload, and the scroll happens before the reload
        // comes.
        shadowOf(home).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        rv.scrollBy(0, 1000);
        assertEquals("Bus leaves at nine", text(row(rv, 5, 0), R.id.tv_title));
    }

    private SingleEventActivity feeds() throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_feeds));
        // This waits for a known post, so the feed has loaded before the test goes on.
        row(home, "First time");
        return home;
    }

    private static RecyclerView list(SingleEventActivity home) {
        return (RecyclerView) home.findViewById(R.id.rv_feeds);
    }

    /** The feed row whose title holds the text, scrolling (and so paging) until it shows. */
    private static View row(final SingleEventActivity home, final String title) throws Exception {
        final View[] found = new View[1];
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rv = list(home);
                // Each row is laid out in turn, and laying out a late row scrolls the list, which
                // can load the next page for a later poll.
                for (int i = 0; rv != null && i < rv.getAdapter().getItemCount() && found[0] == null; i++) {
                    View v = laidOut(rv, i);
                    // The title has to contain the text, not equal it.
                    found[0] = text(v, R.id.tv_title).contains(title) ? v : null;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String titles(SingleEventActivity home) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list(home).getAdapter().getItemCount(); i++) {
            // Every title, the last one included, is followed by "|".
            out.append(text(laidOut(list(home), i), R.id.tv_title)).append('|');
        }
        return out.toString();
    }

    /** Row i of a list, once it holds n rows. */
    private static View row(final RecyclerView rv, final int n, int i) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // The count must equal n exactly before row i is laid out.
                return rv.getAdapter().getItemCount() == n;
            }
        });
        return laidOut(rv, i);
    }

    private static View laidOut(RecyclerView rv, int i) {
        // Scrolling and then laying the list out at 1000 by 2000 binds the holder for i; without
        // it findViewHolderForAdapterPosition can return null.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The last shown dialog of that type that is still up. */
    private static Dialog shown(Class<?> type) {
        Dialog found = null;
        // Shown dialogs are checked in order, so the last one of the type that is still showing
        // wins, and null means none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) && d.isShowing() ? d : found;
        }
        return found;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
