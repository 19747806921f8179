/*
 * Tests the documents screen, with a tab for each document type, a file that downloads and opens
 * as a PDF, and the cached list offline. The file also holds the helpers for this group's screen
 * tests. They lay out the whole window, wait for a text to appear, find the list row showing a
 * text, reset FileProvider's static cache, and wait for the next started activity while skipping
 * permission requests.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.PdfViewActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 documents; also the screen helpers of this group's tests. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTabFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void tabsPerTypeFileDownloadsAndOpensAsPdfOfflineShowsTheCache() throws Exception {
        SingleEventActivity home = drawer(Screens.next(Screens.logIn("ravi", "ravi123")), R.id.nav_documents);
        // This waits for a heading text, which shows that the documents have loaded and been laid
        // out.
        until(home, "Everything you need for the summit");
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs_documents);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Visa", tabs.getTabAt(1).getText());
        // Clicking the row starts the download, and started() waits until the viewer's intent is
        // recorded.
        row(home, "Welcome kit").performClick();
        Intent pdf = started(home);
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(new File(pdf.getStringExtra("file")).getPath().endsWith("/Documents/welcome-kit.pdf"));
        // The viewer is opened with that intent and doesn't finish at once, so it accepts the
        // downloaded file.
        assertFalse(Screens.open(PdfViewActivity.class, pdf).isFinishing());

        Screens.offline();
        // The event screen is opened again offline with an empty Intent, and its list comes from
        // the cache.
        home = drawer(Screens.open(SingleEventActivity.class, new Intent()), R.id.nav_documents);
        until(home, "Visa invitation letter");
        row(home, "Welcome kit").performClick();
        // Offline, a click on a cached document gives a toast instead of a download.
        assertEquals("No Network Connection.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Casts the activity, so it must be a SingleEventActivity, then selects the drawer entry and
     * lets pending work run.
     */
    public static SingleEventActivity drawer(Activity activity, int entry) {
        SingleEventActivity home = (SingleEventActivity) activity;
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(entry));
        Screens.idle();
        return home;
    }

    /** Lays the screen out, as a frame would, so pagers and lists make their pages and rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The pass runs twice so that views created during the first pass, such as pager pages and
        // list rows, are also measured and placed.
        for (int i = 0; i < 2; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
    }

    public static void until(final Activity activity, final String text) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // The window is laid out again on each poll, since data that has arrived since the
                // last poll may have added rows.
                layout(activity);
                return Screens.texts(activity).contains(text);
            }
        });
    }

    /** The list row showing this text. */
    public static View row(Activity activity, String text) {
        layout(activity);
        // The match must be the whole text of a TextView; a text that isn't on screen gives null
        // here and then fails below.
        View view = find(activity.getWindow().getDecorView(), text);
        // Climbs from the TextView until its parent is a RecyclerView, so the view returned is the
        // row itself, not a view inside it.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches depth first in child order and returns the first match, or null when none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** FileProvider keeps the first test's external folder as its root: every test has its own. */
    public static void freshFileProvider() throws Exception {
        // The field is read by name through reflection, and getDeclaredField throws if
        // FileProvider has no such field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Waits for the activity that a download opens. */
    static Intent started(final Activity from) throws Exception {
        // A one-element array carries the intent out of the anonymous Callable.
        final Intent[] next = new Intent[1];
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Each call takes the next recorded intent off the queue, so permission requests
                // are used up here and polling moves on to the viewer's intent.
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null && !Screens.isPermissionRequest(next[0]);
            }
        });
        return next[0];
    }
}
