/*
 * Checks the About screen that the single-event drawer opens. about opens the home, selects the
 * About entry and waits until the venue text appears. One test checks the event details and that
 * tapping email, phone and website starts the matching intents. Another checks that event 102
 * hides its empty website and explains a missing location permission. A third checks that a reply
 * arriving after the user has left leaves the home fragment in place.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J21: About, from the event's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
        // Only INTERNET is granted here. Fine location is granted only in the test that expects
        // the map to load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    private static SingleEventActivity about(final String venue) throws Exception {
        final SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        // The drawer is reached through SingleEventActivity's static navigationView.
        home.onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().findItem(R.id.nav_about));
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(home).contains(venue);
            }
        });
        return home;
    }

    @Test
    public void aReplyAfterLeavingTheScreenIsDropped() throws Exception {
        // leaveBeforeTheReply leaves the screen before the About data arrives; the late reply must
        // not replace the home fragment.
        SingleEventActivity home = AttendeesFragmentTest.leaveBeforeTheReply(R.id.nav_about);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof SingleEventFragment);
    }

    @Test
    public void showsTheEventAndContactsOpenTheirApps() throws Exception {
        // With fine location granted, no permission message is expected; the event 102 test leaves
        // it out and checks for the message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Screens.logIn("ravi", "ravi123");
        SingleEventActivity about = about("Seaside Convention Centre, Candolim, Goa");
        String texts = Screens.texts(about);
        assertTrue(texts, texts.contains("Annual Partner Summit 2027\nGoa, India\n18 Feb 2027 to 20 Feb 2027\n"));
        assertTrue(texts, texts.contains("summit@example.com\nPhone\n+91 22 4000 1000\nWebsite\nhttp://events-backend.example/\n"));

        about.findViewById(R.id.tv_email).performClick();
        // The email tap starts a chooser; the SENDTO intent is its EXTRA_INTENT.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto summit@example.com",
                mail.getAction() + " " + mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
        about.findViewById(R.id.tv_phone).performClick();
        Intent dial = shadowOf(about).getNextStartedActivity();
        // The phone tap dials the number as shown and does not call it.
        assertEquals(Intent.ACTION_DIAL + " tel:+91 22 4000 1000", dial.getAction() + " " + dial.getData());
        about.findViewById(R.id.tv_website).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://events-backend.example/", web.getAction() + " " + web.getData());
    }

    @Test
    public void anEmptyWebsiteIsHiddenAndNoLocationPermissionIsExplained() throws Exception {
        Screens.logIn("asha", "asha123");
        new SessionManager(RuntimeEnvironment.getApplication()).eventId("102");
        SingleEventActivity about = about("Lakeview Resort, Udaipur");
        // An empty website hides both its value and its label.
        assertEquals(View.GONE, about.findViewById(R.id.tv_website).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.lbl_website).getVisibility());
        assertTrue(Screens.texts(about).contains("Location Permission Not Given"));
    }
}
