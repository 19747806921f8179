package com.welvilor.interactive.kotak.konclave.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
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
    public void rightCredentialsSaveTheSessionAndOpenTheEventList() throws Exception {
        LoginActivity login = Screens.logIn("asha", "asha123");
        Activity next = Screens.next(login);
        assertEquals(MultiEventActivity.class, next.getClass());
        SessionManager session = new SessionManager(login);
        assertTrue(session.isLoggedIn());
        assertTrue(session.isMultipleEvent());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_email)).setText("asha");
        ((EditText) login.findViewById(R.id.et_password)).setText("nope");
        login.findViewById(R.id.bt_login).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(login).toLowerCase().contains("password");
            }
        });
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
