/*
 * Robolectric test of AppVersionCheck.checkCurrentAppVersion on the login screen. A listing URL on
 * an unreachable host must leave no dialog after a 500 ms sleep and an idle. A listing served
 * under the backend's files path must raise the update dialog. Clicking that dialog's bt_done
 * button must start an ACTION_VIEW intent whose data is exactly the listing URL passed in.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31: the event screens check the store listing (unreachable here) with this class; a listing
 * served by the backend stand-in stands for the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVersionCheckTest {

    @Test
    public void newerListedVersionOffersTheUpdateAndNoAnswerDoesNothing() throws Exception {
        Screens.backend();
        Activity activity = Screens.open(LoginActivity.class, new Intent());

        new AppVersionCheck().checkCurrentAppVersion(activity, "http://unknown-store.example/listing");
        // The sleep and idle give the check time to finish before the null assertion; without them
        // an empty result would prove nothing.
        Thread.sleep(500);
        Screens.idle();
        assertNull(ShadowDialog.getLatestDialog());

        String listing = "http://events-backend.example/files/store/listing.html";
        new AppVersionCheck().checkCurrentAppVersion(activity, listing);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking the done button stands for accepting the update. The check must then open the
        // same URL it was given, as the next two assertions show.
        dialog.findViewById(R.id.bt_done).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(listing, store.getDataString());
    }
}
