/*
 * Tests the attendees screen on the event home for the logged-in user, driving it as a user would
 * and polling until the asynchronous replies have arrived. The first test loads the list, pages it
 * by scrolling and opens a chat from a row. The second searches from the toolbar, first online and
 * then offline. The third leaves the screen before its reply comes. The static helpers (open,
 * reopen, leaveBeforeTheReply, rows, row) log in, pick a drawer entry and wait for or lay out list
 * rows, and other test classes here call them.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: attendees, paged, searched from the toolbar, and a row's chat (its picture: ImageViewActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class AttendeesFragmentTest {

    /**
     * Runs before each test, so every test starts from the same Screens.backend() setup.
     */
    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listLoadsPageTwoOnScrollAndRowOpensChat() throws Exception {
        SingleEventActivity home = open(R.id.nav_attendees);
        final RecyclerView rv = (RecyclerView) home.findViewById(R.id.rv_attendees);
        // The first page holds 20 rows, while the title already gives the total of 22.
        rows(rv, 20);
        assertEquals("Attendees (22)", home.getTitle().toString());
        // A scroll far past the end reaches the last row, which loads the second page and brings
        // the count to 20 + 2 = 22.
        rv.scrollBy(0, 100000);
        rows(rv, 22);

        // row() scrolls to the row and lays the list out so that its view holder exists.
        View asha = row(rv, 0);
        assertEquals("Asha", ((TextView) asha.findViewById(R.id.tv_fname)).getText().toString());
        assertEquals(View.VISIBLE, asha.findViewById(R.id.iv_chat).getVisibility());
        asha.findViewById(R.id.iv_chat).performClick();
        // Robolectric records the started intent instead of starting the activity, so the chat
        // intent is read from the shadow.
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatPageActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets the attendee's id and full name, while the row shows only the first name.
        assertEquals("1", chat.getStringExtra("friendId"));
        assertEquals("Asha Rao", chat.getStringExtra("userName"));
    }

    /** Online the server matches the whole name; offline the cache matches first names only. */
    @Test
    public void searchByNameOnlineThenOffline() throws Exception {
        SingleEventActivity home = open(R.id.nav_attendees);
        rows((RecyclerView) home.findViewById(R.id.rv_attendees), 20);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Screens.idle();
        // The search box is taken as the first child of the static searchView that the activity
        // holds.
        EditText box = (EditText) SingleEventActivity.searchView.getChildAt(0);
        assertEquals("Search attendees", box.getHint().toString());
        assertEquals("Search", home.getTitle().toString());

        box.setText("rao");
        // The results list is a static field of SearchFragment, not a view found under the
        // activity.
        RecyclerView results = SearchFragment.rv_data_list;
        // Online, "rao" matches the surname of two attendees, and the second row is Lakshmi.
        rows(results, 2);
        assertEquals("Lakshmi", ((TextView) row(results, 1).findViewById(R.id.tv_fname)).getText().toString());

        Screens.offline();
        // Offline, the upper-case "PRI" still finds Priya, so the cached first-name match ignores
        // case.
        box.setText("PRI");
        rows(results, 1);
        assertEquals("Priya", ((TextView) row(results, 0).findViewById(R.id.tv_fname)).getText().toString());
        // Offline, "rao" matches no first name, so the list is hidden and the empty message is
        // shown.
        box.setText("rao");
        assertEquals(View.GONE, SearchFragment.ll_list.getVisibility());
        assertEquals("No results found", SearchFragment.tv_no_result_found.getText().toString());
    }

    @Test
    public void aReplyAfterLeavingTheListIsDropped() throws Exception {
        SingleEventActivity home = leaveBeforeTheReply(R.id.nav_attendees);
        // The late reply did not swap the frame's fragment, so the event screen that Back returned
        // to is still there.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SingleEventFragment);
    }

    /**
     * Ravi logs in and opens the drawer entry, and Back leaves it before its reply comes (the
     * screen is destroyed); then every reply sent meanwhile is delivered.
     */
    static SingleEventActivity leaveBeforeTheReply(int entry) throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        // The listener adds and removes requests while the test thread polls the set in until(),
        // so the set is synchronized.
        final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());
        RequestQueue queue = CustomVolleyRequest.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        RequestQueue.RequestEventListener listener = new RequestQueue.RequestEventListener() {
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.remove(request);
                }
            }
        };
        // The listener goes on before the entry is chosen so that the entry's requests are counted
        // as they are queued.
        queue.addRequestEventListener(listener);
        try {
            home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(entry));
            home.getSupportFragmentManager().executePendingTransactions();
            // An empty set here would mean the entry sent nothing, and the test would pass without
            // any reply arriving late.
            assertFalse(pending.isEmpty());
            home.onBackPressed();
            // This waits until every request queued since the listener was added has finished, so
            // each reply has come after the screen was gone.
            Screens.until(new Callable<Boolean>() {
                public Boolean call() {
                    return pending.isEmpty();
                }
            });
        } finally {
            // Removing the listener in finally keeps it off the queue even when an assertion above
            // fails.
            queue.removeRequestEventListener(listener);
        }
        return home;
    }

    /** Ravi (event 101 only) logs in and opens the drawer entry. */
    static SingleEventActivity open(int entry) throws Exception {
        return entry((SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123")), entry);
    }

    /** The event screen opened again (as the app does when offline), then the drawer entry. */
    static SingleEventActivity reopen(int entry) {
        // The empty Intent opens the event screen without a login, as it is opened again offline.
        return entry(Screens.open(SingleEventActivity.class, new Intent()), entry);
    }

    /**
     * Calls the activity's drawer handler directly with the menu item, then lets pending work run
     * before returning.
     */
    private static SingleEventActivity entry(SingleEventActivity home, int entry) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(entry));
        Screens.idle();
        return home;
    }

    /**
     * Waits until the adapter is set and reports exactly n items; a list that passes n keeps the
     * wait going.
     */
    static void rows(final RecyclerView rv, final int n) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n;
            }
        });
    }

    /**
     * Without the scroll and the 1000 by 2000 layout pass, the holder for position i may not be
     * bound, and findViewHolderForAdapterPosition would return null.
     */
    static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
