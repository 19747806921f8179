/*
 * Checks the chat list reached from the single-event drawer. The test waits until the list shows
 * Asha's last message, then checks that a row starts ChatPageActivity with that friend's extras
 * and that the new-chat button opens the attendees fragment. It then posts a reply to the backend
 * as Asha and delivers the matching push through OneSignal.receivePush. The list must then show
 * the reply, and every broadcast recorded must be limited to this app's package. until lays the
 * list out on each poll, so rows are bound before the screen's texts are read.
 */
package com.welvilor.interactive.kotak.konclave.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.onesignal.OneSignal;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.fragment.AttendeesFragment;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: chat list. */
@RunWith(RobolectricTestRunner.class)
public class ChatUserListActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void listsConversationsOpensThemAndReloadsOnAChatPush() throws Exception {
        // The cast fails if the login does not lead to the single-event home.
        SingleEventActivity event = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        event.onNavigationItemSelected(((NavigationView) event.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat));
        final ChatUserListActivity list = (ChatUserListActivity) Screens.next(event);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_chat_users);
        until(list, rv, "Ping me if you have questions about the cloud track.");
        assertTrue(Screens.texts(list).contains("Asha Rao"));

        // Position 0 must be Asha's conversation, as its friendId and userName extras show.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatPageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("friendId"));
        assertEquals("Asha Rao", chat.getStringExtra("userName"));

        // The new-chat button opens the event home on the attendees fragment.
        list.findViewById(R.id.fab_new_chat).performClick();
        SingleEventActivity attendees = (SingleEventActivity) Screens.next(list);
        assertTrue(attendees.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof AttendeesFragment);

        // Asha answers; her app's push reaches Ravi's list.
        HttpURLConnection c = (HttpURLConnection) new URL(Url.SEND_CHAT_MESSAGE).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("authToken", "tok-asha");
        c.setDoOutput(true);
        // The body is form-encoded; %20 is the space in the message text.
        c.getOutputStream().write("userId=1&friendId=2&eventId=101&msg=Slides%20please".getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        OneSignal.receivePush(list, "Asha Rao", "Slides please", new JSONObject().put("type", "chat").put("eventId", "101")
                .put("message", new JSONObject().put("msg", "Slides please").put("sender", "1").put("receiver", "2")));
        until(list, rv, "Slides please");
        // the message goes to this app's screens only
        for (Intent sent : shadowOf(list.getApplication()).getBroadcastIntents()) {
            assertEquals(list.getPackageName(), sent.getPackage());
        }
    }

    private static void until(final Activity activity, final RecyclerView rv, final String text) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Without a fresh layout pass, rows added by a reload would have no views and
                // their text would be missing from Screens.texts.
                rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 1000, 2000);
                return Screens.texts(activity).contains(text);
            }
        });
    }
}
