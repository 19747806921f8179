package com.welvilor.interactive.kotak.konclave.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.Screens;
import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;
import com.welvilor.interactive.kotak.konclave.utility.Url;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J28: complete profile, from the event home's prompt. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileActivityTest {

    @Before
    public void setUp() {
        Screens.backend();
    }

    @Test
    public void answersOfEachKindAreSentAndHeld() throws Exception {
        // Granted first, so the screens opened below run as if the user had already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // logIn returns the finished login screen, and next opens the screen it started, which
        // here is the event home.
        final SingleEventActivity home = (SingleEventActivity) Screens.next(Screens.logIn("ravi", "ravi123"));
        // The prompt becomes visible only once the home has loaded, so the click below waits for
        // that.
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return home.findViewById(R.id.tv_more_info).getVisibility() == View.VISIBLE;
            }
        });
        home.findViewById(R.id.tv_more_info).performClick();
        CompleteProfileActivity form = questions((CompleteProfileActivity) Screens.next(home));
        String texts = Screens.texts(form);
        // The spinner shows its placeholder, and the empty date field shows its hint in brackets.
        assertTrue(texts, texts.contains("T-shirt size\nSelect your answer\nDate of birth\n[Tap to select ]\nDietary preference\n"));
        ((Spinner) field(form, 1)).setSelection(2);
        // View id 13 is the date field, since field views carry their question's id; clicking it
        // opens a DatePickerDialog once the looper is idled.
        form.findViewById(13).performClick();
        Screens.idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, and the field shows "5/5/1990".
        picker.updateDate(1990, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("5/5/1990", ((EditText) form.findViewById(13)).getText().toString());
        ((EditText) form.findViewById(14)).setText("Vegetarian");
        // Child 6 is Submit: three questions, each a title and a field, fill children 0 to 5.
        field(form, 0).getChildAt(6).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogMessage;
            }
        });
        assertEquals("Thank you for the information.", ((DialogMessage) ShadowDialog.getLatestDialog()).tv_message.getText().toString());
        // The spinner choice at position 2 is held as "2".
        assertEquals("2 | 5/5/1990 | Vegetarian", held());
    }

    @Test
    public void unansweredQuestionsAreMarkedAndNothingIsSent() throws Exception {
        Screens.logIn("ravi", "ravi123");
        // The form is opened directly, without going through the event home.
        CompleteProfileActivity form = questions(Screens.open(CompleteProfileActivity.class, new Intent()));
        ((EditText) form.findViewById(14)).setText("Vegan");
        field(form, 0).getChildAt(6).performClick();
        Screens.wait(500);
        assertEquals("Please fill in all the details.", ShadowToast.getTextOfLatestToast());
        // The empty date field is marked and the answered text field is not.
        assertNotNull(((EditText) form.findViewById(13)).getError());
        assertNull(((EditText) form.findViewById(14)).getError());
        // Nothing was stored, so all three answers read as empty strings.
        assertEquals(" |  | ", held());
    }

    @Test
    public void anOpenDateDialogOutlivesTheBackgroundAndAFailedSubmitIsShown() throws Exception {
        Screens.logIn("ravi", "ravi123");
        // The controller is kept so the test can drive the lifecycle.
        ActivityController<CompleteProfileActivity> shown = Robolectric.buildActivity(CompleteProfileActivity.class).setup();
        questions(shown.get()).findViewById(13).performClick();
        Screens.idle();
        // in the background the system keeps the screen's state as a parcel
        Bundle state = new Bundle();
        shown.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        // Writing the state out and reading it back makes any saved value that cannot be parcelled
        // fail here.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        state = parcel.readBundle(CompleteProfileActivity.class.getClassLoader());
        shown.destroy();
        CompleteProfileActivity form = questions(Robolectric.buildActivity(CompleteProfileActivity.class).setup(state).get());
        // The fragment manager restores the picker under the tag "DatePicker", still open over the
        // recreated form.
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("DatePicker")).getDialog();
        picker.updateDate(1990, 4, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        ((Spinner) field(form, 1)).setSelection(2);
        ((EditText) form.findViewById(14)).setText("Vegetarian");
        // Url.SEND_PROFILE_QUESTION is static and outlives the test, so it is saved here and
        // restored in finally.
        String send = Url.SEND_PROFILE_QUESTION;
        try {
            // the server answers with something that is not JSON
            Url.SEND_PROFILE_QUESTION = "http://events-backend.example/files/img/gallery1.png";
            field(form, 0).getChildAt(6).performClick();
            Screens.until(new Callable<Boolean>() {
                public Boolean call() {
                    return "Some error occured".equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } finally {
            Url.SEND_PROFILE_QUESTION = send;
        }
        // A second submit to the real URL succeeds with the answers entered after recreation.
        field(form, 0).getChildAt(6).performClick();
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof DialogMessage;
            }
        });
        assertEquals("2 | 5/5/1990 | Vegetarian", held());
    }

    /** Waits for the form: per question a title and its field (spinner, date, text), then Submit. */
    private static CompleteProfileActivity questions(final CompleteProfileActivity form) throws Exception {
        Screens.until(new Callable<Boolean>() {
            public Boolean call() {
                // Seven children means all three questions and the Submit button are in place.
                return field(form, 0).getChildCount() == 7;
            }
        });
        return form;
    }

    private static ViewGroup field(CompleteProfileActivity form, int i) {
        ViewGroup list = (ViewGroup) form.findViewById(R.id.ll_activity_update_profile);
        return i == 0 ? list : (ViewGroup) list.getChildAt(i);
    }

    /** Ravi's answers to questions 12, 13 and 14 as the backend holds them. */
    private static String held() throws Exception {
        JSONObject ravi = Screens.held().getJSONArray("events").getJSONObject(0).optJSONObject("answers");
        // With no answers object, or no entry "2", the result is " |  | ", because optString
        // returns "" for a missing key.
        ravi = ravi == null || !ravi.has("2") ? new JSONObject() : ravi.getJSONObject("2");
        return ravi.optString("12") + " | " + ravi.optString("13") + " | " + ravi.optString("14");
    }
}
