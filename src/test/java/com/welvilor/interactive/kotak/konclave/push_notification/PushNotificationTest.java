/*
 * Robolectric tests for how the app opens screens from push notifications. The first test logs in,
 * runs the event screen through setup, pause and stop, and then passes a chat payload to
 * OneSignal.openPush. It expects the application to start SplashActivity, and once the splash
 * finishes, the next activity must be ChatUserListActivity. The second test sets the static
 * Constant.NOTIFICATION flag and Constant.jsonObject_Notification before each open of
 * SingleEventActivity. It checks that each notification type lands on its screen exactly once,
 * with the next plain open showing SingleEventFragment.
 */
package com.welvilor.interactive.kotak.konclave.push_notification;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.onesignal.OneSignal;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.LoginActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.activity.SplashActivity;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatUserListActivity;
import com.welvilor.interactive.kotak.konclave.fragment.SingleEventFragment;
import com.welvilor.interactive.kotak.konclave.utility.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J30: pushes received and opened. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void aChatPushTappedInTheBackgroundStartsTheAppAtTheChatList() throws Exception {
        LoginActivity login = Screens.logIn("ravi", "ravi123");
        // The event screen sets up OneSignal, then the app goes to the background.
        Robolectric.buildActivity(SingleEventActivity.class, shadowOf(login).getNextStartedActivity()).setup().pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        // A chat payload for event 101 whose nested message carries the text, sender id and
        // receiver id.
        OneSignal.openPush(app, "Asha Rao", "Hello", new JSONObject().put("type", "chat").put("eventId", "101")
                .put("message", new JSONObject().put("msg", "Hello").put("sender", "1").put("receiver", "2")));

        // The launch is read from the application's started activities, not from any activity's.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        final Activity splash = Screens.open(SplashActivity.class, launch);
        Screens.wait(3000);
        // The chat list is taken only once splash.isFinishing() is true, so Screens.next reads
        // what the splash started on its way out.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        Activity chats = Screens.next(splash);
        assertEquals(ChatUserListActivity.class, chats.getClass());
    }

    @Test
    public void eachNotificationTypeOpensItsScreen() throws Exception {
        Screens.logIn("ravi", "ravi123");
        // Pairs of a notification type and the expected class, relative to the app package.
        // "social" and "Feed" both expect FeedsFragment, and "other" expects the event home
        // SingleEventFragment. Two types expect activities, so these can only be seen through
        // started intents.
        String[][] cases = {{"Event Details", "fragment.SingleEventFragment"}, {"FAQ", "fragment.FAQTabFragment"},
                {"Additional Information", "activity.CompleteProfileActivity"}, {"Reservations", "fragment.ReservationTabFragment"},
                {"Good to Know", "fragment.GoodToKnowFragment"}, {"social", "fragment.FeedsFragment"},
                {"Edit Profile", "activity.EditProfileActivity"}, {"Polls", "fragment.LivePollFragment"},
                {"Documents", "fragment.DocumentsTabFragment"}, {"Videos", "fragment.VideosFragment"},
                {"Agenda", "fragment.AgendaTabFragment"}, {"Feed", "fragment.FeedsFragment"}, {"other", "fragment.SingleEventFragment"}};
        Application app = RuntimeEnvironment.getApplication();
        // Clears what the login started so the drain loop sees only intents from this loop.
        shadowOf(app).clearNextStartedActivities();
        for (String[] c : cases) {
            Constant.NOTIFICATION = true;
            Constant.jsonObject_Notification = new JSONObject().put("type", c[0]).put("eventId", "101");
            SingleEventActivity event = Screens.open(SingleEventActivity.class, new Intent().putExtra("event_id", "101"));
            Fragment shown = event.getSupportFragmentManager().findFragmentById(R.id.frame);
            String screen = shown == null ? null : shown.getClass().getName();
            // Drains every started intent. The last one with a component replaces the fragment
            // name, so for "Edit Profile" the started EditProfileActivity wins over whatever sits
            // in R.id.frame. Intents without a component are skipped.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (started.getComponent() != null) {
                    screen = started.getComponent().getClassName();
                }
            }
            // The type is the assertion message, so a failure names the case.
            assertEquals(c[0], "com.welvilor.interactive.kotak.konclave." + c[1], screen);
            // routed once: the next event opened shows its home
            event = Screens.open(SingleEventActivity.class, new Intent());
            assertEquals(c[0], SingleEventFragment.class, event.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
            // Empties the queue so the next case's drain cannot pick up this case's intents.
            shadowOf(app).clearNextStartedActivities();
        }
    }
}
