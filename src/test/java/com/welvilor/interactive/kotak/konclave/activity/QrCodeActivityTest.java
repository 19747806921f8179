/*
 * Tests QR attendance on the event home of a single-event user. scan feeds a decoded text straight
 * into the scanner view's result handler, as the decoder thread would, and returns a message
 * dialog shown after that. message opens a fresh scanner screen for each code. The first test
 * marks attendance for a session, then scans the same code again. The second covers a code for
 * another event and two codes of a foreign shape. SilentBeep replaces the scan's beep for every
 * test in the class.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.design.widget.NavigationView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: QR attendance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QrCodeActivityTest.SilentBeep.class)
public class QrCodeActivityTest {

    /** The scan's beep: its sound file's descriptor cannot be closed on this JVM without --add-opens java.io. */
    @Implements(BeepManager.class)
    public static class SilentBeep {
        @Implementation
        protected MediaPlayer playBeepSound() {
            // Returns no player and plays nothing, so no sound file is opened.
            return null;
        }
    }

    /**
     * The two %s take the event id and then the meta id; the other fields stay fixed.
     */
    private static final String CODE = "{\"name\":\"foxtrot\",\"event_id\":\"%s\",\"meta_id\":\"%s\",\"agenda_id\":\"11\",\"type\":\"session\"}";

    @Before
    public void setUp() {
        Screens.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void scannedCodeOfThisEventIsRecordedOnce() throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_QRcode));
        QrCodeActivity qr = (QrCodeActivity) Screens.next(home);
        DialogMessage dialog = scan(qr, String.format(CODE, "101", "501"));
        assertEquals("Attendance marked for Opening keynote", dialog.tv_message.getText().toString());
        dialog.bt_done.performClick();
        assertTrue(qr.isFinishing());
        // Scanning the same code again on a new screen gets the already-marked reply.
        assertEquals("Attendance already marked for Opening keynote", message(String.format(CODE, "101", "501")));
    }

    @Test
    public void otherEventAndForeignCodesAreRefused() throws Exception {
        Screens.logIn("ravi", "ravi123");
        assertEquals("This QR code belongs to a different event", message(String.format(CODE, "102", "503")));
        // Neither foreign code has CODE's shape: one is not JSON at all, the other is JSON with
        // another name and no meta_id or type.
        assertEquals("This QR code not supported", message("https://example.com/ticket"));
        assertEquals("This QR code not supported", message("{\"name\":\"other\",\"event_id\":\"101\"}"));
    }

    private static String message(String code) throws Exception {
        return scan(Screens.open(QrCodeActivity.class, new Intent()), code).tv_message.getText().toString();
    }

    /** Hands a decoded code to the scanner view as its decoder thread does; returns the dialog that follows. */
    private static DialogMessage scan(QrCodeActivity qr, String text) throws Exception {
        // Counting dialogs first lets the wait below look only at dialogs shown after this scan,
        // not at ones from earlier scans.
        final int before = ShadowDialog.getShownDialogs().size();
        BarcodeView view = ((CompoundBarcodeView) qr.findViewById(R.id.cbv_br_qr_scanner)).getBarcodeView();
        // resultHandler is private, so it is reached by reflection; the decode-succeeded message
        // then carries a BarcodeResult wrapping a QR Result that has only the text, no raw bytes
        // or points.
        Field handler = BarcodeView.class.getDeclaredField("resultHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(view)).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        final DialogMessage[] shown = new DialogMessage[1];
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) {
                    // Keeps the last new DialogMessage, passing over any other kind of dialog
                    // shown in between.
                    shown[0] = d instanceof DialogMessage ? (DialogMessage) d : shown[0];
                }
                return shown[0] != null;
            }
        });
        return shown[0];
    }
}
