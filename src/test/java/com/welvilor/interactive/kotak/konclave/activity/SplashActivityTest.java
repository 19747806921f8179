/*
 * Tests the splash screen's start and routing. Without a login it opens LoginActivity after three
 * seconds when online, and shows a login prompt when offline. With a login it starts the
 * single-event or multi-event screen. routesTo opens a splash, waits 3000 ms and then until the
 * splash finishes, and returns the intent it started. push fakes an opened notification in the
 * static Constant fields. Because those fields and Url.GET_EVENT_TYPE are static, the tests reset
 * or restore them themselves.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.Intent;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.utility.Constant;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: start and routing. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void loggedOutOnlineOpensLoginAfterThreeSeconds() {
        SplashActivity splash = Screens.open(SplashActivity.class, new Intent());
        // At 2900 ms nothing may have started yet; the next 100 ms crosses the three-second mark.
        Screens.wait(2900);
        // peekNextStartedActivity leaves the recorded intent in place, unlike
        // getNextStartedActivity.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Screens.wait(100);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineLoggedOutAsksToLoginAndOkCloses() {
        Screens.offline();
        SplashActivity splash = Screens.open(SplashActivity.class, new Intent());
        assertTrue(Screens.texts(splash).contains("Please login first"));
        // Pressing the dialog's bt_done must finish the splash without starting any screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void routingRules() throws Exception {
        Screens.logIn("asha", "asha123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Online the server's event type wins over the saved one.
        session.eventType("single");
        // The saved type is single, yet the splash opens the multi-event list online, so the
        // server's answer for this user decides.
        routesTo(MultiEventActivity.class);
        // A pending opened push: its type picks the screen.
        push("{\"type\":\"Event Listing\",\"eventId\":\"102\"}");
        routesTo(MultiEventActivity.class);
        // An Event Listing push also stores its eventId as the session's event.
        assertEquals("102", session.getEventId().get(SessionManager.KEY_USER_event_id));
        push("{\"type\":\"feed\"}");
        // A feed push goes to the event home with event 101 in the event_id extra, and
        // Constant.NOTIFICATION is still true afterwards.
        assertEquals("101", routesTo(SingleEventActivity.class).getStringExtra("event_id"));
        assertTrue(Constant.NOTIFICATION);
        // Offline the saved event type decides.
        Constant.NOTIFICATION = false;
        Screens.offline();
        session.eventType("single");
        routesTo(SingleEventActivity.class);
        session.eventType("multiple");
        routesTo(MultiEventActivity.class);
    }

    @Test
    public void aFailedEventTypeRequestOrAPushRoutesOnTheSavedState() throws Exception {
        Screens.logIn("ravi", "ravi123");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        String eventType = Url.GET_EVENT_TYPE;
        try {
            // the server fails the request, or answers with something that is not JSON
            Url.GET_EVENT_TYPE = Url.DOMAIN + "?method=unknown";
            session.eventType("multiple");
            routesTo(MultiEventActivity.class);
            // This URL answers with an image, not JSON, so the saved type, now single, decides
            // again.
            Url.GET_EVENT_TYPE = "http://events-backend.example/files/img/gallery1.png";
            session.eventType("single");
            routesTo(SingleEventActivity.class);
        } finally {
            // Restored in finally because the field is static and later tests in the same JVM read
            // it.
            Url.GET_EVENT_TYPE = eventType;
        }
        // a push without a type routes as without a push
        push("{\"customkey\":\"offer\"}");
        routesTo(SingleEventActivity.class);
        // offline, a push of another type keeps the stored event
        Screens.offline();
        push("{\"type\":\"feed\"}");
        // Offline, the feed push keeps the stored event 101, both in the started intent and in the
        // session.
        assertEquals("101", routesTo(SingleEventActivity.class).getStringExtra("event_id"));
        assertEquals("101", session.getEventId().get(SessionManager.KEY_USER_event_id));
    }

    private static void push(String payload) throws Exception {
        // Both statics are set together: the flag marks a pending push and the object holds its
        // payload.
        Constant.NOTIFICATION = true;
        Constant.jsonObject_Notification = new JSONObject(payload);
    }

    /** Opens the splash screen as the launcher does; it must start {@code screen}. */
    private static Intent routesTo(Class<?> screen) throws Exception {
        final SplashActivity splash = Screens.open(SplashActivity.class, new Intent());
        // Covers the three-second delay; the wait below then gives the event-type request time
        // before the splash finishes.
        Screens.wait(3000);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
