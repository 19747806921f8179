/*
 * Exercises the live poll screen against the test backend. It covers reading questions and
 * options, submitting a vote, and percentage results replacing the "-" shown for hidden answers.
 * It also covers edge cases: submitting with no choice, a refresh whose reply comes late, and a
 * recycled row. Loading is asynchronous, so the helpers reopen the screen from the drawer and poll
 * until the list holds two questions and a given question's answer texts match. The vote helper
 * posts straight to the backend's savePolls method, simulating a vote cast elsewhere between
 * screen loads. Option rows are read only after the list is laid out at a fixed size, so their
 * view holders exist.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.MultiEventActivityTest;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragmentTest.oneRow;
import static com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragmentTest.scrollPast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** J20: live poll. */
@RunWith(RobolectricTestRunner.class)
public class LivePollFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void voteIsSavedAndPercentagesShown() throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        // Before any vote the answers are hidden, so options() renders each one as "-".
        polls(home, 0, "- | - | -");
        View poll = question(home, 0);
        assertEquals("Which track are you most excited about?", text(poll, R.id.tv_question));
        assertEquals("Cloud cost | Data and AI | Leadership", options(poll, R.id.optionTv));
        // Selects the third option; question(home, 0) then scrolls and lays the list out again
        // before its submit button is clicked.
        option(poll, 2).performClick();
        question(home, 0).findViewById(R.id.btn_submit).performClick();
        // The submit reply arrives asynchronously, so the helper waits until the answers change
        // from "-" to percentages.
        until(home, 0, "43 % | 29 % | 29 %");
        // Only the answered question's button becomes "View Updated Result"; question 1 still
        // reads "Submit", so the state is kept per question.
        assertEquals("View Updated Result", text(question(home, 0), R.id.btn_submit));
        // Reopening the screen shows the same percentages, so the vote persists across loads.
        polls(home, 0, "43 % | 29 % | 29 %");
        assertEquals("Submit", text(question(home, 1), R.id.btn_submit));
    }

    @Test
    public void submitNeedsAnOptionAndUpdatedResultsFollowOthersVotes() throws Exception {
        // Votes as the first user on poll 6 before logging in, so question 1 already shows
        // results, 50 / 50 / 0, when the screen first loads.
        vote("tok-ravi", "62");
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        polls(home, 1, "50 % | 50 % | 0 %");
        // Submitting question 0 with nothing selected produces the toast checked below.
        question(home, 0).findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
        // A second account votes for option 61. Pressing question 1's button, now View Updated
        // Result, fetches fresh figures, and they move from 50 / 50 / 0 to 67 / 33 / 0.
        vote("tok-asha", "61");
        question(home, 1).findViewById(R.id.btn_submit).performClick();
        until(home, 1, "67 % | 33 % | 0 %");
    }

    @Test
    public void refreshWhileThePollsShowThenAScrollBeforeTheReply() throws Exception {
        final SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        polls(home, 0, "- | - | -");
        final RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerview);
        // Everything in the block runs while backend replies are held back. The list is made 100
        // px tall so it shows only the first poll, the toolbar's live poll action starts a
        // refresh, and the list is scrolled before the reply lands. Once replies flow, question 0
        // must still come out with hidden answers.
        MultiEventActivityTest.repliesLate(new Runnable() {
            public void run() {
                // a short screen that shows the first poll alone
                rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1000, 100);
                ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_livepoll, 0);
                rv.scrollBy(0, 1000);
            }
        });
        until(home, 0, "- | - | -");
    }

    @Test
    public void anOptionTappedAgainIsNoLongerSubmitted() throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        polls(home, 0, "- | - | -");
        // A second tap on the same option clears the choice, so the submit that follows finds
        // nothing selected and shows the toast.
        option(question(home, 0), 2).performClick();
        option(question(home, 0), 2).performClick();
        question(home, 0).findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowReusedForAnotherQuestionDoesNotSubmitTheEarlierChoice() throws Exception {
        // The second account lands on a two-event list, and position 1 is the event with three
        // polls.
        Activity events = Screens.next(Screens.logIn("asha", "asha123"));
        final RecyclerView list = (RecyclerView) events.findViewById(R.id.rv_multi_event);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 2;
            }
        });
        // measure(0, 0) followed by an explicit layout creates the view holders, so position 1 can
        // be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(1).itemView.performClick(); // the three-poll event
        final SingleEventActivity home = (SingleEventActivity) Screens.next(events);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_livepoll));
        final RecyclerView[] polls = new RecyclerView[1];
        // The poll list is captured in a one-element array because the anonymous Callable can only
        // capture final variables; the wait ends once the list exists and holds three questions.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                polls[0] = (RecyclerView) home.findViewById(R.id.recyclerview);
                return polls[0] != null && polls[0].getAdapter().getItemCount() == 3;
            }
        });
        RecyclerView rv = polls[0];
        // scrolled one question at a time with no row cache: question 0's view comes back for question 2
        rv.setItemViewCacheSize(0);
        View first = oneRow(rv, 0);
        option(first, 0).performClick();
        scrollPast(rv, first);
        scrollPast(rv, rv.findViewHolderForAdapterPosition(1).itemView);
        View third = rv.findViewHolderForAdapterPosition(2).itemView;
        assertSame(first, third);
        assertEquals("Dinner preference", text(third, R.id.tv_question));
        // The reused row now shows question 2 and must not carry question 0's choice, so submit
        // shows the toast.
        third.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select an option", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Posts a form-encoded vote for event 101, poll 6, with the given token in the authToken
     * header. Asking for the input stream sends the request and waits for the reply, and an HTTP
     * error status makes it throw.
     */
    private static void vote(String token, String option) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/api/?method=savePolls").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authToken", token);
        c.getOutputStream().write(("eventId=101&poll_id=6&option_id=" + option).getBytes("UTF-8"));
        c.getInputStream().close();
    }

    /** Opens the poll screen from the drawer; waits for poll i's results (or "-" where hidden). */
    private static void polls(SingleEventActivity home, int i, String results) throws Exception {
        // Selects the live poll drawer item directly on the activity, which reloads the screen
        // each time it is called.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_livepoll));
        until(home, i, results);
    }

    /**
     * Polls until the list exists, holds exactly two questions and question i's answer texts equal
     * results; this ties the helper to an event with two polls.
     */
    private static void until(final SingleEventActivity home, final int i, final String results) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerview);
                return rv != null && rv.getAdapter().getItemCount() == 2 && options(question(home, i), R.id.answerTv).equals(results);
            }
        });
    }

    /**
     * Scrolls to position i and lays the list out at 1000 by 2000 px so row i is bound. Without
     * that layout, findViewHolderForAdapterPosition can return null and the call that follows
     * fails.
     */
    private static View question(SingleEventActivity home, int i) {
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.recyclerview);
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Fetches option i's row from the question's nested options list; the row must already be laid
     * out.
     */
    private static View option(View question, int i) {
        return ((RecyclerView) question.findViewById(R.id.optionRecyclerview)).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The visible texts (else "-") of a view in each option row, joined by " | ". */
    private static String options(View question, int id) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((RecyclerView) question.findViewById(R.id.optionRecyclerview)).getAdapter().getItemCount(); i++) {
            View v = option(question, i).findViewById(id);
            // A hidden view contributes "-" instead of its text, so three hidden answers give "- |
            // - | -".
            out.append(i > 0 ? " | " : "").append(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() : "-");
        }
        return out.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
