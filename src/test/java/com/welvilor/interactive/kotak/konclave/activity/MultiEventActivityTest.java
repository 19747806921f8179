/*
 * Tests the event list shown to a user with several events: its rows and drawer header, a tap that
 * opens one event, the cached list when offline, and a list destroyed before its server reply
 * comes. repliesLate holds the app's Volley queue still while a given action runs, then lets the
 * held requests finish. This way a reply can arrive after the screen is gone. rows waits for the
 * two events and lays the list out so its view holders can be found, and header joins the drawer
 * header's four text views.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.structure.Realm.MultiEventItemRealm;
import com.welvilor.interactive.kotak.konclave.utility.RealmFunctions;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.volley.CustomVolleyRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4: the event list (and its drawer header, J6). */
@RunWith(RobolectricTestRunner.class)
public class MultiEventActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listsTheUsersEventsAndATapOpensThatEvent() throws Exception {
        Activity list = Screens.next(Screens.logIn("asha", "asha123"));
        RecyclerView rv = rows(list);
        String texts = Screens.texts(list);
        assertTrue(texts, texts.contains("Annual Partner Summit 2027\n18 Feb 2027 to 20 Feb 2027\nGoa, India"));
        assertTrue(texts, texts.contains("Leadership Retreat 2027\n11 Mar 2027 to 12 Mar 2027\nUdaipur, India"));
        // the drawer header shows the user and opens the profile editor
        assertEquals("Asha Rao Finance Manager, Northwind Traders", header(list));
        list.findViewById(R.id.ll_header).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("multi_event", edit.getStringExtra("fromPage"));

        // Position 1 is the second event, whose id 102 is then stored as the current event.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("102", new SessionManager(list).getEventId().get("event_id"));
        assertEquals(SingleEventActivity.class, Screens.next(list).getClass());
    }

    @Test
    public void offlineShowsTheCachedEvents() throws Exception {
        // The cache is emptied first, so rows shown offline can only come from the online load
        // just before.
        new RealmFunctions().deleteAllRows(RuntimeEnvironment.getApplication(), MultiEventItemRealm.class);
        rows(Screens.next(Screens.logIn("asha", "asha123")));
        Screens.offline();
        // A fresh list opened offline has only the cache to show.
        Activity list = Screens.open(MultiEventActivity.class, new Intent());
        rows(list);
        assertTrue(Screens.texts(list).contains("Leadership Retreat 2027"));
    }

    @Test
    public void listLeftBeforeItsEventsArriveTakesTheLateReplySafely() throws Exception {
        Screens.logIn("asha", "asha123");
        repliesLate(new Runnable() {
            public void run() {
                // The activity runs its whole life, up to destroy, while the queue is stopped, so
                // its request's reply reaches a destroyed screen.
                Robolectric.buildActivity(MultiEventActivity.class, new Intent()).setup().pause().stop().destroy();
                // the app's last screen is gone: nothing holds the cache open any more
                Realm realm = Realm.getInstance(new RealmFunctions().configuration(RuntimeEnvironment.getApplication()));
                for (int i = 0; i < 100000; i++) {
                    realm.close();
                }
            }
        });
    }

    /** The server answers late: the app's requests wait while the user acts, then their replies come. */
    public static void repliesLate(Runnable meanwhile) throws Exception {
        final RequestQueue queue = CustomVolleyRequest.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        Callable<Boolean> answered = new Callable<Boolean>() {
            public Boolean call() {
                // A one-element array, because the anonymous filter cannot assign a local
                // variable.
                final boolean[] waiting = {false};
                // cancelAll with a filter that always returns false cancels nothing; it only
                // visits every request the queue still holds, which lets the check see whether any
                // live one is left.
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        // a cancelled one (an earlier test's) is never delivered
                        waiting[0] |= !request.isCanceled();
                        return false; // only counted
                    }
                });
                return !waiting[0];
            }
        };
        // The first wait drains replies to requests already sent, so only requests made during
        // meanwhile are held back.
        Screens.until(answered);
        queue.stop();
        try {
            meanwhile.run();
        } finally {
            // Restarted in finally so a failure inside meanwhile does not leave the queue stopped
            // for the tests that follow.
            queue.start();
        }
        Screens.until(answered);
    }

    static String header(Activity activity) {
        String out = "";
        for (int id : new int[]{R.id.tv_fname, R.id.tv_lname, R.id.tv_designation, R.id.tv_company}) {
            // No space follows the designation since its text ends with ", ": "Asha " + "Rao " +
            // "Finance Manager, " + "Northwind Traders " trims to "Asha Rao Finance Manager,
            // Northwind Traders".
            out += ((TextView) activity.findViewById(id)).getText() + (id == R.id.tv_designation ? "" : " ");
        }
        return out.trim();
    }

    private static RecyclerView rows(Activity list) throws Exception {
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_multi_event);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter().getItemCount() == 2;
            }
        });
        // Zero specs are UNSPECIFIED with size 0; measuring and then laying out to 1000 by 2000
        // gives the list bounds, so it binds rows that findViewHolderForAdapterPosition can
        // return.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }
}
