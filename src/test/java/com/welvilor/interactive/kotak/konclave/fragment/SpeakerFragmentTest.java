/*
 * Covers the speakers screen. The list loads one speaker, and its row opens a details page whose
 * chat icon starts ChatPageActivity with the speaker's friendId. The toolbar search finds speakers
 * online, and after Screens.offline() it searches the cached list. The last test leaves the screen
 * before the speakers reply arrives. Offline checks reopen the screen, so what is checked is the
 * cached data and not the views left from before.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.MultiEventActivityTest;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J8: speakers, a speaker's details, search, and the cached list offline. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listOpensDetailsWithChatAndIsCachedOffline() throws Exception {
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_speakers);
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.rv_speakers);
        // rows waits for the single row; the title shows the speaker count in brackets.
        rows(rv, 1);
        assertEquals("Speakers (1)", home.getTitle().toString());
        row(rv, 0).findViewById(R.id.rl_main).performClick();
        Activity details = Screens.next(home);
        assertEquals("Ravi Kumar", text(details, R.id.tv_speaker_name));
        assertEquals("Chief Technology Officer", text(details, R.id.tv_speaker_designation));
        assertEquals("Contoso Labs", text(details, R.id.tv_speaker_company));
        assertEquals("Ravi builds cloud platforms and speaks about keeping their costs honest.", text(details, R.id.tv_about));
        // The chat icon passes the speaker's friend id as the string extra "2".
        details.findViewById(R.id.iv_speaker_chat).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        assertEquals(ChatPageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2", chat.getStringExtra("friendId"));

        Screens.offline();
        // Reopened offline, the list still has the one speaker, and the last-name field shows the
        // cached record keeps more than the first name.
        home = AttendeesFragmentTest.reopen(R.id.nav_speakers);
        rv = (RecyclerView) home.findViewById(R.id.rv_speakers);
        rows(rv, 1);
        assertEquals("Kumar", ((TextView) row(rv, 0).findViewById(R.id.tv_lname)).getText().toString());
    }

    /** Online the server matches the whole name; offline the cache matches first names only. */
    @Test
    public void searchByNameOnlineThenOffline() throws Exception {
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_speakers);
        rows((RecyclerView) home.findViewById(R.id.rv_speakers), 1);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Screens.idle();
        EditText box = (EditText) SingleEventActivity.searchView.getChildAt(0);
        assertEquals("Search speakers", box.getHint().toString());
        // Online, a last name matches, since the server compares the whole name.
        box.setText("kumar");
        rows(SearchFragment.rv_data_list, 1);
        row(SearchFragment.rv_data_list, 0).findViewById(R.id.rl_main).performClick();
        assertEquals("Ravi Kumar", text(Screens.next(home), R.id.tv_speaker_name));

        Screens.offline();
        // Offline the same last name finds nothing. A partial first name typed in capitals does
        // match, so the offline match ignores case.
        box.setText("kumar");
        assertEquals("No results found", SearchFragment.tv_no_result_found.getText().toString());
        box.setText("RAV");
        assertEquals(View.VISIBLE, SearchFragment.ll_list.getVisibility());
        assertEquals("Ravi", ((TextView) row(SearchFragment.rv_data_list, 0).findViewById(R.id.tv_fname)).getText().toString());
    }

    @Test
    public void leavingBeforeTheSpeakersArriveTakesTheLateReplySafely() throws Exception {
        final SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        // Opens speakers and presses Back while replies are held. The late reply must arrive
        // without disturbing the event home that Back returned to.
        MultiEventActivityTest.repliesLate(new Runnable() {
            public void run() {
                home.onNavigationItemSelected(SingleEventActivity.navigationView.getMenu().findItem(R.id.nav_speakers));
                // Commits the fragment switch at once, so Back pops the speakers fragment instead
                // of acting before that commit.
                home.getSupportFragmentManager().executePendingTransactions();
                home.onBackPressed();
            }
        });
        assertEquals(SingleEventFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
    }

    /**
     * Reads a TextView's text by id from an activity; a view of another type fails with
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
