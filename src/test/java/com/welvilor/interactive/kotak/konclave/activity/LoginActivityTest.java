/*
 * Tests the login screen against the backend. A good login for each of two users saves the session
 * and routes to the screen that matches the user's events: asha lands on the event list, and ravi
 * on a single event's home whose event id the session then holds. Empty fields are refused before
 * any request, and a wrong password shows the server's message without logging in.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.content.Intent;
import android.widget.EditText;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2: log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void rightCredentialsSaveTheSessionAndRouteByEventType() throws Exception {
        // This checks the login address constant itself, not a request, so it holds whatever the
        // backend answers.
        assertTrue(Url.LOGIN.startsWith("https://")); // credentials go over TLS
        LoginActivity login = Screens.logIn("asha", "asha123");
        SessionManager session = new SessionManager(login);
        assertTrue(session.isLoggedIn());
        assertEquals("Asha", session.getDetails().get(SessionManager.KEY_USER_first_name));
        assertNull(session.getDetails().get(SessionManager.KEY_USER_user_pass)); // no password kept
        assertEquals(MultiEventActivity.class, Screens.next(login).getClass());

        login = Screens.logIn("ravi", "ravi123");
        // For ravi only the started intent is checked; the home activity itself is not created
        // here.
        assertEquals(SingleEventActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The SessionManager built after asha's login is reused, and these asserts read ravi's
        // event setup through it.
        assertFalse(session.isMultipleEvent());
        assertEquals("101", session.getEventId().get(SessionManager.KEY_USER_event_id));
    }

    @Test
    public void emptyFieldsAreRefusedAndWrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        EditText email = (EditText) login.findViewById(R.id.et_email);
        EditText password = (EditText) login.findViewById(R.id.et_password);
        login.findViewById(R.id.bt_login).performClick();
        assertNull(ShadowDialog.getLatestDialog()); // no request: its progress dialog would show
        assertNotNull(email.getError());
        assertNotNull(password.getError());

        email.setText("asha");
        password.setText("nope");
        login.findViewById(R.id.bt_login).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(login).contains("Invalid username or password");
            }
        });
        // A refused login starts no activity and leaves the session logged out.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SessionManager(login).isLoggedIn());
    }
}
