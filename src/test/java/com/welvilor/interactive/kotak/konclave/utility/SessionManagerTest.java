package com.welvilor.interactive.kotak.konclave.utility;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session rules that the start's routing rests on (J1, J2, J29). */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void loginEventTypeChatAndLogout() {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager(context);
        assertFalse(session.isLoggedIn());
        assertFalse(session.isMultipleEvent());

        session.createLoginSession("tok", "7", "Ann", "Lee", "ann@x", "1", "", "pw", "Ann", "attendee", "Co", "Dev");
        session.eventType("Multiple");
        session.eventChat("disable");
        assertTrue(session.isLoggedIn());
        assertTrue(session.isMultipleEvent());
        assertFalse(session.isChatEnabled());
        assertEquals("tok", new SessionManager(context).getDetails().get(SessionManager.KEY_AUTH_TOKEN));

        session.eventType("single");
        session.eventChat("enable");
        assertFalse(session.isMultipleEvent());
        assertTrue(session.isChatEnabled());

        session.logoutUser();
        assertFalse(session.isLoggedIn());
    }
}
