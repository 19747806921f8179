/*
 * Tests the reservations screen reached from the event drawer, and the document upload started
 * from it. In the first test, the tabs follow the reservation types. A row without an attachment
 * shows a message dialog. A row with one downloads a PDF, opens it in PdfViewActivity, and offline
 * opens the same saved file again. In the second test, AddDocumentActivity goes through its
 * validation toasts, a picked picture, the cropper and the upload, and its result is handed back
 * so the list reloads. The third test gives the pager adapter a new item list and checks that the
 * shown tab replaces its rows.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.AddDocumentActivity;
import com.welvilor.interactive.kotak.konclave.activity.PdfViewActivity;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.MyReservationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.drawer;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.layout;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.row;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.started;
import static com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J10 my reservations, J11 uploading a document from there. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTabFragmentTest {

    @Before
    public void setUp() {
        Screens.backend();
        // Grants camera, location and storage permissions to the app before each test, so these
        // flows do not stop at runtime permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void tabsPerTypeAttachmentDownloadsAndOpensOfflineShowsTheCache() throws Exception {
        Screens.logIn("asha", "asha123");
        SingleEventActivity home = reservations();
        // tabs() joins the tab titles with spaces, one title per reservation type, in tab order.
        assertEquals("Flights Hotel Visa", tabs(home));
        // Waiting for the onward flight's detail text ensures the rows exist before they are
        // tapped.
        until(home, "AI 661, 17 Feb 2027 07:10, Mumbai to Goa");
        // The return flight has no attachment, so the tap opens the app's message dialog instead
        // of a viewer.
        row(home, "Return flight").performClick();
        assertEquals("No Attachment Found..", ((DialogMessage) ShadowDialog.getLatestDialog()).tv_message.getText().toString());
        row(home, "Onward flight").performClick();
        // The attachment is saved under Documents, and its path is passed to the viewer in the
        // file extra. A non-zero file length shows the bytes were written, not just the path
        // chosen.
        Intent pdf = started(home);
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("file").endsWith("/Documents/E-ticketAI661.pdf"));
        assertTrue(new File(pdf.getStringExtra("file")).length() > 0);

        Screens.offline();
        home = reservations();
        assertEquals("Flights Hotel Visa", tabs(home));
        until(home, "Onward flight");
        // the downloaded attachment opens from its saved copy
        row(home, "Onward flight").performClick();
        // Offline, the viewer receives the same path, so it opens the copy downloaded earlier.
        assertEquals(pdf.getStringExtra("file"), started(home).getStringExtra("file"));
    }

    @Test
    public void uploadedDocumentIsConfirmedAndTheListReloads() throws Exception {
        Screens.logIn("asha", "asha123");
        SingleEventActivity home = reservations();
        until(home, "Onward flight");
        // The upload button starts AddDocumentActivity for a result. The request intent is kept so
        // the result can be delivered back to home under it.
        home.findViewById(R.id.bt_upload_doc).performClick();
        ShadowActivity.IntentForResult upload = shadowOf(home).getNextStartedActivityForResult();
        // The test opens AddDocumentActivity itself from the captured intent. A submit with
        // nothing chosen shows the type toast first, so the type is validated before the document.
        final AddDocumentActivity add = Screens.open(AddDocumentActivity.class, upload.intent);
        add.findViewById(R.id.bt_submit_doc).performClick();
        assertEquals("Please Select the type of Document.", ShadowToast.getTextOfLatestToast());

        final Spinner spinner = (Spinner) add.findViewById(R.id.spinner);
        // The spinner fills asynchronously, and four entries must be present before index 1 is
        // selected.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return spinner.getCount() == 4;
            }
        });
        // Layout and idle after setSelection let the selection take effect, so the next submit
        // fails on the missing document rather than the type.
        spinner.setSelection(1);
        layout(add);
        Screens.idle();
        add.findViewById(R.id.bt_submit_doc).performClick();
        assertEquals("Please add the Document.", ShadowToast.getTextOfLatestToast());
        // Add opens a chooser, and item 1 starts a picker for a result, which receives the stub
        // gallery image.
        add.findViewById(R.id.bt_add_doc).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Uri picture = Uri.fromFile(new File("stubs/backend/files/img/gallery1.png").getAbsoluteFile());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        // The returned picture starts the cropper. The test runs CropImageActivity itself and
        // forwards its result code and intent to the add screen.
        Intent crop = shadowOf(add).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(add).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // With a type and a cropped picture set, submit uploads. The success dialog's Done then
        // finishes the activity.
        add.findViewById(R.id.bt_submit_doc).performClick();
        until(add, "Document uploaded successfully");
        ((DialogMessage) ShadowDialog.getLatestDialog()).bt_done.performClick();
        assertTrue(add.isFinishing());

        // Delivers the add screen's result to home under the original request intent, which
        // reloads the list until the uploaded document's row appears.
        shadowOf(home).receiveResult(upload.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        until(home, "Flights document (uploaded)");
    }

    @Test
    public void aShownTabShowsTheItemsItIsGivenAgain() throws Exception {
        Screens.logIn("asha", "asha123");
        SingleEventActivity home = reservations();
        until(home, "Onward flight");
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_reservation);
        MyReservationItem item = new MyReservationItem();
        item.setHeader("Airport transfer");
        item.setBody("Pick-up at arrivals");
        item.setUrl("No");
        ((ReservationTabFragment.ReservationPagerAdapter) pager.getAdapter())
                .updateReservationItemsFor(pager.getCurrentItem(), new ArrayList<>(Arrays.asList(item)));
        // The new item shows and the old row is gone, so updateReservationItemsFor replaces the
        // current tab's list rather than adding to it.
        until(home, "Airport transfer");
        assertFalse(Screens.texts(home).contains("Onward flight"));
    }

    private static SingleEventActivity reservations() {
        // asha's first event (101) is stored at login, as a tap on the event list stores it
        return drawer(Screens.open(SingleEventActivity.class, new Intent()), R.id.nav_reservation);
    }

    /**
     * Waits until at least one tab exists, then joins the titles with single spaces; three tabs
     * give "Flights Hotel Visa".
     */
    private static String tabs(Activity home) throws Exception {
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs_reservation);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() > 0;
            }
        });
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i > 0 ? " " : "").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }
}
