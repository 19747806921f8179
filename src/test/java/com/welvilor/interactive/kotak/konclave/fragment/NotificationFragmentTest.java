/*
 * Walks the notification list opened from an event's drawer, tapping each of ten entries in turn.
 * A tap either starts an activity, identified from the started intent, or swaps a fragment into
 * the home's frame, which Back then undoes. The list is looked up and laid out again on each pass,
 * after any Back. Finally, a newly opened event screen must show the event home fragment.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.CompleteProfileActivity;
import com.welvilor.interactive.kotak.konclave.activity.MultiEventActivity;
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

/** J23: notifications, from the event's drawer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listsTheNotificationsAndEachTapOpensItsPage() throws Exception {
        Screens.logIn("asha", "asha123");
        // Stores event 101 in the session, so the event screen opens for that event without
        // passing through the event list.
        new SessionManager(RuntimeEnvironment.getApplication()).eventId("101");
        SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        // Picks the notifications item from the static navigation view of the event screen.
        home.onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().findItem(R.id.nav_notification));
        Screens.idle();
        // The screen starts a permission request when it opens. Clearing it first means the next
        // started activity read in the loop comes from a tap.
        shadowOf(home).clearNextStartedActivities(); // the permission request
        // newest first; the hotel voucher is addressed to asha alone
        Class<?>[] pages = {AgendaTabFragment.class, FeedsFragment.class, ReservationTabFragment.class,
                CompleteProfileActivity.class, DocumentsTabFragment.class, FAQTabFragment.class,
                GoodToKnowFragment.class, FeedsFragment.class, SingleEventFragment.class, MultiEventActivity.class};
        // pages gives the expected target for each position. One target can appear twice:
        // FeedsFragment is expected at positions 1 and 7.
        for (int i = 0; i < pages.length; i++) {
            final RecyclerView rv = (RecyclerView) home.findViewById(R.id.rv_notification);
            Screens.until(new Callable<Boolean>() {
                public Boolean call() {
                    return rv.getAdapter().getItemCount() == 10;
                }
            });
            // A 5000 px tall layout keeps all ten rows bound, so every position has a view holder.
            rv.measure(0, 0);
            rv.layout(0, 0, 1000, 5000);
            // The text checks run once, on the first pass, before any tap has changed the screen.
            if (i == 0) {
                String texts = Screens.texts(home);
                assertTrue(texts, texts.contains("Your hotel voucher is ready\n"));
                assertTrue(texts, texts.contains("Venue details are now on the event page\n08-12-2026\n"));
            }
            rv.findViewHolderForAdapterPosition(i).itemView.performClick();
            Screens.idle();
            // getNextStartedActivity consumes the intent. Null means the tap swapped a fragment
            // instead, so the frame's fragment class is checked and Back returns to the list.
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null) {
                assertEquals(pages[i].getName(), started.getComponent().getClassName());
            } else {
                assertEquals(pages[i], home.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
                home.onBackPressed();
                Screens.idle();
            }
        }
        // an event tapped on that list then opens at its home
        SingleEventActivity event = Screens.open(SingleEventActivity.class, new Intent());
        assertEquals(SingleEventFragment.class, event.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }
}
