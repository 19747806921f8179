/*
 * Tests the enquiry form, reached from the drawer after logging in. Setup waits until the user's
 * details are filled in and the enquiry types have loaded. One test sends an enquiry, then checks
 * the confirmation dialog, the cleared message field and the enquiry held by the backend. The
 * other checks the three refusals in the order the form applies them.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.widget.EditText;
import android.widget.Spinner;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.activity.SingleEventActivity;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.structure.SpinnerItem;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J17: the enquiry form. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryFragmentTest {

    /**
     * The event home opened in setUp, which every helper below reads its views from.
     */
    private SingleEventActivity home;

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        home = AttendeesFragmentTest.open(R.id.nav_enquiry);
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Both checks are needed, because the email field and the 4-item type list can be
                // filled at different times.
                return field(R.id.et_email).length() > 0 && spinner().getCount() == 4;
            }
        });
    }

    @Test
    public void detailsFilledInTypesListedAndSentEnquiryIsHeld() throws Exception {
        assertEquals("Ravi", field(R.id.et_first_name).getText().toString());
        assertEquals("9000000002", field(R.id.et_mobile).getText().toString());
        // The spinner items include the entry at position 2, so selecting 2 picks Accommodation.
        assertEquals("Accommodation", ((SpinnerItem) spinner().getItemAtPosition(2)).getValue());
        spinner().setSelection(2);
        field(R.id.et_message).setText("Need a room near the venue");
        home.findViewById(R.id.bt_submit).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogMessage;
            }
        });
        assertTrue(((DialogMessage) ShadowDialog.getLatestDialog()).tv_message.getText().toString()
                .startsWith("Thank you! Your enquiry has been submitted"));
        // After a successful submit the message field is cleared, while the other details stay.
        assertEquals("", field(R.id.et_message).getText().toString());
        // The backend holds the sent enquiry under the first event's first enquiry; type 22 is
        // recorded for the chosen Accommodation entry.
        JSONObject held = Screens.held().getJSONArray("events").getJSONObject(0).getJSONArray("enquiries").getJSONObject(0);
        assertEquals("22", held.getString("type"));
        assertEquals("Need a room near the venue", held.getString("enquiries"));
        assertEquals("ravi@example.com", held.getString("enqEmail"));
    }

    @Test
    public void emptyMessageNoTypeOrNoEmailIsRefused() throws Exception {
        // The message is checked first, so an empty form is refused for the message before the
        // type or email.
        submit("Empty message!!!");
        field(R.id.et_message).setText("When does the bus leave?");
        submit("Select enquiry type");
        // Position 1 gives a type, so the only thing left missing is the email.
        spinner().setSelection(1);
        // An email of a single space is refused like an empty one.
        field(R.id.et_email).setText(" ");
        submit("Email id required!!!");
    }

    private void submit(String refusal) {
        home.findViewById(R.id.bt_submit).performClick();
        Screens.idle();
        // The assertion message is the screen's whole list of texts, so a failure shows what was
        // shown instead.
        assertTrue(Screens.texts(home), Screens.texts(home).contains(refusal));
    }

    private EditText field(int id) {
        return (EditText) home.findViewById(id);
    }

    private Spinner spinner() {
        return (Spinner) home.findViewById(R.id.sp_enquiry);
    }
}
