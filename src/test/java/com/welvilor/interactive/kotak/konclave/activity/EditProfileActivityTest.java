/*
 * Robolectric tests of the profile editor, run after Screens.backend is called before each test.
 * The first test reaches the editor from the home screen's drawer header and edits two fields. It
 * picks a photo through the camera and crop activities that pickPicture drives, then saves. It
 * checks the result in three places: the confirmation dialog, the home screen's header views and,
 * after a fresh login, the session. The second test opens the editor directly and checks that a
 * blank first name stops the save, with dialog() and text() as shared lookups.
 */
package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.fragment.DocumentsTabFragmentTest;
import com.welvilor.interactive.kotak.konclave.utility.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: edit profile, from the drawer header. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        SingleEventActivityTest.permitted(); // no permission dialog on the home screen
        DocumentsTabFragmentTest.freshFileProvider();
    }

    @Test
    public void savedDetailsAndPictureReachServerSessionAndDrawerHeader() throws Exception {
        SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.ll_header).performClick();
        final EditProfileActivity edit = (EditProfileActivity) Screens.next(home);
        assertEquals("ravi@example.com", text(edit, R.id.tv_email));
        assertEquals("Kumar", text(edit, R.id.et_last_name));
        assertEquals("Chief Technology Officer", text(edit, R.id.et_designation));
        ((EditText) edit.findViewById(R.id.et_first_name)).setText("Ravindra");
        ((EditText) edit.findViewById(R.id.et_designation)).setText("CTO");
        pickPicture(edit);
        edit.findViewById(R.id.bt_save).performClick();
        // The save runs asynchronously, so the test waits until a message dialog is showing before
        // reading it.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return dialog() != null;
            }
        });
        assertEquals("Profile updated", dialog().tv_message.getText().toString());
        assertEquals("Ravindra", SingleEventActivity.tv_fname.getText().toString());
        // The header shows the designation followed by ", ", so saving "CTO" reads back as "CTO,
        // "; tv_fname and tv_designation are static fields of SingleEventActivity, read here
        // without going through the home instance.
        assertEquals("CTO, ", SingleEventActivity.tv_designation.getText().toString());
        dialog().bt_done.performClick();
        assertTrue(edit.isFinishing());

        // Logging in again replaces the session's details with what the server returns, so the
        // checks below pass only if the save reached the server and not just local storage.
        Screens.logIn("ravi", "ravi123"); // the server's data
        HashMap<String, String> user = new SessionManager(edit).getDetails();
        assertEquals("Ravindra", user.get("name"));
        assertEquals("CTO", user.get("designation"));
        assertTrue(user.get("pic").contains("/files/uploads/profile_2_"));
    }

    @Test
    public void emptyFirstNameIsRefused() throws Exception {
        Screens.logIn("ravi", "ravi123");
        EditProfileActivity edit = Screens.open(EditProfileActivity.class, new Intent().putExtra("fromPage", "single_event"));
        EditText first = (EditText) edit.findViewById(R.id.et_first_name);
        // Two spaces rather than an empty string, so the check has to treat a blank-only name as
        // empty.
        first.setText("  ");
        edit.findViewById(R.id.bt_save).performClick();
        // The pause gives a save, had one started, time to show its dialog before the null check
        // below.
        Screens.wait(500);
        assertNotNull(first.getError());
        assertEquals(null, dialog());
        // The session still holds the name loaded at login, "Ravi", so nothing was saved.
        assertEquals("Ravi", new SessionManager(edit).getDetails().get("name"));
    }

    /** Take Photo in the chooser, then the crop stand-in, as the activity results come back on a device. */
    private static void pickPicture(EditProfileActivity edit) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        edit.findViewById(R.id.bt_change_pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // the camera app writes its photo to the content uri it is handed
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is handed over as a content uri, the form the content resolver below opens for
        // writing.
        assertEquals("content", output.getScheme());
        OutputStream out = edit.getContentResolver().openOutputStream(output);
        // A real PNG is copied in so the crop step has an image to decode.
        Files.copy(new File("stubs/backend/files/img/user1.png").toPath(), out);
        out.close();
        // A camera given EXTRA_OUTPUT writes to that uri and returns no data intent, hence
        // RESULT_OK with null.
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop activity is built and set up with the editor's own crop intent; its result code
        // and intent are then fed back to the editor as the crop's result.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Returns the last DialogMessage in the shown list that is still showing, or null when there
     * is none; dismissed ones are skipped, so a closed message from an earlier step does not
     * count.
     */
    private static DialogMessage dialog() {
        DialogMessage found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d instanceof DialogMessage && d.isShowing() ? (DialogMessage) d : found;
        }
        return found;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
