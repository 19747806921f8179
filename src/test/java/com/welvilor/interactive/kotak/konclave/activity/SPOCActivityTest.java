/*
 * Checks the contact-person screen that the single-event drawer opens. The test logs in, picks
 * event 101 in the session, opens the event home and waits until that load has stored a contact in
 * SessionManager. It then selects the drawer entry and inspects the SPOCActivity that starts. On
 * that screen it taps the phone number before and after the call permission is granted. Last, it
 * taps the chat icon, which must open a ChatPageActivity whose conversation loads.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.chat.activity.ChatPageActivity;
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

/** J24: the event's contact person, from the event's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SPOCActivityTest {

    /**
     * Each test starts from the state set up by Screens.backend, with the event screens'
     * permissions granted. CALL_PHONE is not among those permissions, and the first phone tap
     * below relies on that.
     */
    @Before
    public void setUp() {
        Screens.backend();
        SingleEventActivityTest.permitted();
    }

    @Test
    public void showsTheContactPersonAndOpensAChatWithThem() throws Exception {
        Screens.logIn("asha", "asha123");
        new SessionManager(RuntimeEnvironment.getApplication()).eventId("101");
        // the event's load stores its contact person
        final SingleEventActivity home = Screens.open(SingleEventActivity.class, new Intent());
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Polled until the stored contact is non-empty, so the drawer entry is selected
                // only after the home's load has saved it.
                return new SessionManager(home).getSpoc().length() > 0;
            }
        });
        home.onNavigationItemSelected(SingleEventActivityTest.menu(home).findItem(R.id.nav_spoc));
        SPOCActivity spoc = (SPOCActivity) Screens.next(home);
        String texts = Screens.texts(spoc);
        assertTrue(texts, texts.contains("Meera Iyer\n"));
        assertTrue(texts, texts.contains("meera@example.com\n9000000003\n"));
        // the number is called once the call permission is granted; until then a tap asks for it
        spoc.findViewById(R.id.spocPhoneTv).performClick();
        assertTrue(Screens.isPermissionRequest(shadowOf(spoc).getNextStartedActivity()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        spoc.findViewById(R.id.spocPhoneTv).performClick();
        Intent call = shadowOf(spoc).getNextStartedActivity();
        // Action and data are joined into one string, so one failure message shows a mismatch in
        // either.
        assertEquals(Intent.ACTION_CALL + " tel:9000000003", call.getAction() + " " + call.getDataString());

        View chat = spoc.findViewById(R.id.iv_speaker_chat);
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        final Activity page = Screens.next(spoc);
        assertEquals(ChatPageActivity.class, page.getClass());
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(page).contains("Your hotel voucher is in My Reservations.");
            }
        });
    }
}
