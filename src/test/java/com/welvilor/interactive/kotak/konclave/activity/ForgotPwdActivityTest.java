/*
 * Tests the forgot-password screen reached from the login screen's link, once for a known user and
 * once for an unknown one. Each round through ask opens the screen fresh from the same login
 * activity and sends the name. It then waits for the server's message to appear among the screen's
 * texts and closes the screen with the dialog's button.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J3: forgot password, opened from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPwdActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void showsTheServersMessageForAKnownAndAnUnknownUser() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, new Intent());
        ask(login, "asha", "Password reset instructions have been sent to a***@example.com");
        // The reply quotes the name back, so the expected message includes the quotes.
        ask(login, "nobody", "No account found for \"nobody\"");
    }

    /** Opens the screen through the link, sends the name, waits for the message; its OK closes the screen. */
    private static void ask(LoginActivity login, String user, final String message) throws Exception {
        login.findViewById(R.id.tv_forgot_password).performClick();
        final Activity forgot = Screens.next(login);
        assertEquals(ForgotPwdActivity.class, forgot.getClass());
        ((EditText) forgot.findViewById(R.id.et_username)).setText(user);
        forgot.findViewById(R.id.bt_forgetPass).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return Screens.texts(forgot).contains(message);
            }
        });
        // The latest dialog is the message just waited for; its done button must finish the forgot
        // screen, so the next round starts again from the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_done).performClick();
        assertTrue(forgot.isFinishing());
    }
}
