/*
 * Checks the good-to-know list. Two entries load, and tapping an entry's header reveals its body
 * text. After Screens.offline() a reopened screen still lists both entries with their bodies.
 * Last, the toolbar's Enquiry is opened and then left with Back, and the list must again hold
 * exactly two entries.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragmentTest.text;
import static com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: good to know, entries expand; cached. */
@RunWith(RobolectricTestRunner.class)
public class GoodToKnowFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void entriesExpandAndAreCachedOffline() throws Exception {
        // The attendees test's open helper reaches the screen from the drawer, and rows waits for
        // two rows before any row is read.
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_good_to);
        assertEquals("Good to Know", home.getTitle().toString());
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.rv_good);
        rows(rv, 2);
        View weather = row(rv, 1);
        assertEquals("Weather", text(weather, R.id.tv_header));
        // The header row is the tap target; the visibility and body text checks that follow read
        // the child panel it expands.
        weather.findViewById(R.id.rl_header).performClick();
        assertEquals(View.VISIBLE, weather.findViewById(R.id.rl_child).getVisibility());
        assertEquals("Expect 28-32\u00b0C; carry sunscreen.", text(weather, R.id.tv_child));

        Screens.offline();
        home = AttendeesFragmentTest.reopen(R.id.nav_good_to);
        rv = (RecyclerView) home.findViewById(R.id.rv_good);
        rows(rv, 2);
        // The first entry's body offline matches what was served online, so the cache keeps bodies
        // as well as headers.
        assertEquals("Participants pay for mini-bar use at check-out.", text(row(rv, 0), R.id.tv_child));

        // the toolbar's Enquiry, then Back: each entry once again
        shadowOf(home).clickMenuItem(R.id.action_message);
        Screens.idle();
        home.onBackPressed();
        Screens.idle();
        // A count of exactly two after Back means the list was rebuilt; a larger count would mean
        // the entries were added on top of the old ones.
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_good)).getAdapter().getItemCount());
    }
}
