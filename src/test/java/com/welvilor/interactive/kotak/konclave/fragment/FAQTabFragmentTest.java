/*
 * Tests the FAQ screen, which has a tab for each category and answers that expand and collapse. It
 * also checks that the FAQs are still shown from the cache offline. It uses the tabs, text and
 * page helpers of AgendaTabFragmentTest to read tab titles and to lay out a row of a pager page's
 * list.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.view.View;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragmentTest.tabs;
import static com.welvilor.interactive.kotak.konclave.fragment.AgendaTabFragmentTest.text;
import static org.junit.Assert.assertEquals;

/** J15: FAQs, a tab per category, answers expand; cached. */
@RunWith(RobolectricTestRunner.class)
public class FAQTabFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void tabPerCategoryAnswersExpandAndCachedOffline() throws Exception {
        SingleEventActivity home = AttendeesFragmentTest.open(R.id.nav_faq);
        // The tab titles are joined with "|", one tab for each category.
        assertEquals("General|Travel", tabs(home, R.id.tabs_faq));
        // The first FAQ's answer is already open, while the second is closed until its header is
        // clicked.
        View first = faq(home, 0);
        assertEquals("Yes, free in all halls. The password is on your badge.", text(first, R.id.tv_child));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_child).getVisibility());
        View second = faq(home, 1);
        assertEquals("What is the dress code?", text(second, R.id.tv_header));
        assertEquals(View.GONE, second.findViewById(R.id.rl_child).getVisibility());
        second.findViewById(R.id.rl_header).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_child).getVisibility());
        assertEquals("Smart casual; formal for the awards evening.", text(second, R.id.tv_child));
        second.findViewById(R.id.rl_header).performClick();
        // The collapse is checked only after Screens.wait(800), since the answer is not hidden at
        // the moment of the click.
        Screens.wait(800);
        assertEquals(View.GONE, second.findViewById(R.id.rl_child).getVisibility());

        Screens.offline();
        // Offline, the event screen is opened again and the FAQs come from the cache.
        home = AttendeesFragmentTest.reopen(R.id.nav_faq);
        assertEquals("General|Travel", tabs(home, R.id.tabs_faq));
        // The page at index 1 is the Travel tab, and its first row holds the airport question.
        assertEquals("Are airport transfers provided?", text(AgendaTabFragmentTest.page(home, R.id.viewpager_faq, R.id.rv_faq, 1, 0), R.id.tv_header));
    }

    /**
     * Row i of the first tab's list, which is the General category.
     */
    private static View faq(SingleEventActivity home, int i) {
        return AgendaTabFragmentTest.page(home, R.id.viewpager_faq, R.id.rv_faq, 0, i);
    }
}
