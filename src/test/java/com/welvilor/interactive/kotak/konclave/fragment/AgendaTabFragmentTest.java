/*
 * Checks the agenda: one tab per day, with a list of sessions on each day's pager page. Rows are
 * found by the pager's fragment tag and laid out through AttendeesFragmentTest.row. One test
 * checks the rows' text, a map intent for a session that has only coordinates, and the offline
 * cache. The other shrinks a list to one visible row so that row 0's view is recycled for row 2,
 * and checks that the header hidden for the untitled session shows again. The static helpers are
 * package-visible for other fragment tests.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J9: the agenda, a tab per day with its sessions; cached. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTabFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void tabPerDayWithSessionsAndCachedOffline() throws Exception {
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_agenda);
        // Tab titles are joined with |; tabs waits until at least one tab exists.
        assertEquals("18 Feb|19 Feb|20 Feb", tabs(home, R.id.tabs_agenda));
        View keynote = session(home, 0, 1);
        assertEquals("10:00 Opening keynote", text(keynote, R.id.tv_header));
        assertEquals("The next three years of the partner programme.", text(keynote, R.id.tv_body));
        assertEquals("Venue: Hall A", text(keynote, R.id.tv_venue));
        // Session 1 has an image and session 0 has none, so the image view is visible on one row
        // and gone on the other.
        assertEquals(View.VISIBLE, keynote.findViewById(R.id.tv_image).getVisibility());
        assertEquals(View.GONE, session(home, 0, 0).findViewById(R.id.tv_image).getVisibility());

        ((TabLayout) home.findViewById(R.id.tabs_agenda)).getTabAt(1).select();
        // Idle lets the selected tab's page be created before its rows are read.
        Screens.idle();
        assertEquals("Hands-on session on cost dashboards.", text(session(home, 1, 0), R.id.tv_body));
        // a session with coordinates and no address opens the maps app at them
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        // Adds an activity that handles geo VIEW intents, so the map intent finds a handler and
        // starts.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(maps, geo);
        session(home, 1, 1).findViewById(R.id.tv_venue).performClick();
        // With no address, the query carries the session's coordinates after the geo URI's 0,0
        // position.
        assertEquals("geo:0,0?q=15.5168,73.7627", DocumentsTabFragmentTest.started(home).getDataString());

        Screens.offline();
        // reopen opens the agenda again while offline, so the days and sessions must come from the
        // cache.
        home = AttendeesFragmentTest.reopen(R.id.nav_agenda);
        assertEquals("18 Feb|19 Feb|20 Feb", tabs(home, R.id.tabs_agenda));
        assertEquals("09:00 Registration", text(session(home, 0, 0), R.id.tv_header));
    }

    @Test
    public void untitledSessionWithoutMapAndARowReusedAfterIt() throws Exception {
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_agenda);
        // Called only to wait until the tabs exist; the titles are not checked.
        tabs(home, R.id.tabs_agenda);
        ((TabLayout) home.findViewById(R.id.tabs_agenda)).getTabAt(2).select();
        Screens.idle();
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frame);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so this
        // finds day 2's fragment.
        Fragment day = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager_agenda + ":2");
        RecyclerView rv = (RecyclerView) day.getView().findViewById(R.id.rv_agenda);
        // a short list scrolled one row at a time with no row cache: row 0's view comes back for row 2
        rv.setItemViewCacheSize(0);
        View untitled = oneRow(rv, 0);
        // The untitled session hides its header instead of showing an empty one.
        assertEquals(View.GONE, untitled.findViewById(R.id.tv_header).getVisibility());
        // a venue with no location map says so
        untitled.findViewById(R.id.tv_venue).performClick();
        assertEquals("Location is not available.", ShadowToast.getTextOfLatestToast());
        // Scrolling past rows 0 and 1 sends row 0's view to the pool; with no view cache it is
        // bound again for row 2.
        scrollPast(rv, untitled);
        scrollPast(rv, rv.findViewHolderForAdapterPosition(1).itemView);
        View lunch = rv.findViewHolderForAdapterPosition(2).itemView;
        // assertSame proves the view was reused, so the header that was hidden for row 0 must have
        // been shown again.
        assertSame(untitled, lunch);
        assertEquals("13:00 Farewell lunch", text(lunch, R.id.tv_header));
        assertEquals(View.VISIBLE, lunch.findViewById(R.id.tv_header).getVisibility());
    }

    /** Row i, scrolled to the top of a list one pixel high inside its padding. */
    static View oneRow(RecyclerView rv, int i) {
        // The list is one pixel taller than its padding, so only the scrolled-to row is on screen.
        int high = rv.getPaddingTop() + rv.getPaddingBottom() + 1;
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(high, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, high);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls the list by the row's bottom edge, as a finger does. */
    static void scrollPast(RecyclerView rv, View row) {
        // getBottom includes the top padding, so scrolling by it moves the row fully out of the
        // one-pixel view.
        rv.scrollBy(0, row.getBottom());
    }

    /** The tab titles, once the tabs are there. */
    static String tabs(SingleEventActivity home, int id) throws Exception {
        final TabLayout tabs = (TabLayout) home.findViewById(id);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Tabs are filled only after the agenda loads; until then the count stays 0.
                return tabs.getTabCount() > 0;
            }
        });
        String out = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out += (i > 0 ? "|" : "") + tabs.getTabAt(i).getText();
        }
        return out;
    }

    /** Row i of the list on the pager's page. */
    static View page(SingleEventActivity home, int pager, int list, int page, int i) {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Uses the same pager tag as above; the page must already exist or day is null.
        Fragment day = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + page);
        return AttendeesFragmentTest.row((RecyclerView) day.getView().findViewById(list), i);
    }

    private static View session(SingleEventActivity home, int day, int i) {
        return page(home, R.id.viewpager_agenda, R.id.rv_agenda, day, i);
    }

    static String text(View row, int id) {
        // The text is trimmed, so comparisons ignore the padding spaces a row's text may carry.
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }
}
