/*
 * Drives ChatPageActivity for the conversation chosen through the friendId and userName extras.
 * One test sends a typed message with an emoji and checks that a freshly opened page loads it
 * back. The other delivers chat pushes with chosen created_at times through OneSignal.receivePush
 * and reads the date header on each row. until lays out rv_chat on every poll, because rows are
 * bound only after a layout pass.
 */
package com.welvilor.interactive.kotak.konclave.chat.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.chat.emoji.Symbols;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatPageActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void sendsATypedMessageWithAnEmojiThatTheBackendKeeps() throws Exception {
        Screens.logIn("ravi", "ravi123");
        ChatPageActivity page = open("1", "Asha Rao");
        until(page, "Ping me if you have questions about the cloud track.");
        // The page title comes from the userName extra.
        assertEquals("Asha Rao", page.getTitle().toString());

        // Sending with an empty field must only show a toast.
        page.findViewById(R.id.ib_send).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());

        EditText et_message = (EditText) page.findViewById(R.id.et_message);
        et_message.setText("See you at 10 ");
        page.findViewById(R.id.ib_smiley).performClick();
        // No soft keyboard opens here, so show the popup as its keyboard listener would.
        page.popup.showAtBottom();
        assertTrue(page.popup.isShowing());
        ((GridView) ((ViewGroup) page.popup.getContentView()).getChildAt(0)).performItemClick(null, 0, 0);
        String text = "See you at 10 " + Symbols.DATA[0].getEmoji();
        assertEquals(text, et_message.getText().toString());

        page.findViewById(R.id.ib_send).performClick();
        until(page, text);
        // A successful send clears the input field.
        assertEquals("", et_message.getText().toString());
        // A new page with the same extras must show the message again, so it has to come back from
        // the backend and not only from the first page's list.
        until(open("1", "Asha Rao"), text);
    }

    @Test
    public void daysAreHeadedTodayYesterdayOrByTheirDate() throws Exception {
        Screens.next(Screens.logIn("ravi", "ravi123"));
        ChatPageActivity page = open("5", "Neha Sharma");
        // The pattern matches the created_at format that the pushes carry.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar day = Calendar.getInstance();
        String today = f.format(day.getTime());
        day.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = f.format(day.getTime());
        // Two messages on one old day, then one from yesterday and two from today. A header is
        // expected only on each day's first row, giving Jan 05, 2020, blank, Yesterday, Today,
        // blank.
        for (String at : new String[]{"2020-01-05 10:00:00", "2020-01-05 11:30:00", yesterday, today, today}) {
            OneSignal.receivePush(page, "Neha Sharma", "Hello", new JSONObject().put("type", "chat").put("eventId", "101")
                    .put("message", new JSONObject().put("msg", "Hello").put("sender", "5").put("receiver", "2").put("created_at", at)));
        }
        Screens.idle();
        RecyclerView rv = layOut(page);
        List<String> headers = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv_date = (TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_date);
            // A hidden header is recorded as an empty string, so the list stays aligned with the
            // rows.
            headers.add(tv_date.getVisibility() == View.VISIBLE ? tv_date.getText().toString() : "");
        }
        assertEquals(Arrays.asList("Jan 05, 2020", "", "Yesterday", "Today", ""), headers);
    }

    private static ChatPageActivity open(String friendId, String userName) {
        return Screens.open(ChatPageActivity.class, new Intent().putExtra("friendId", friendId).putExtra("userName", userName));
    }

    private static RecyclerView layOut(ChatPageActivity page) {
        RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_chat);
        // Exact specs of 1000 by 4000 pixels leave room for every row, so each position has a
        // bound holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    private static void until(final ChatPageActivity page, final String text) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                layOut(page);
                return Screens.texts(page).contains(text);
            }
        });
    }
}
