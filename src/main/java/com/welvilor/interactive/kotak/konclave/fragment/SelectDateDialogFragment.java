/*
 * Opens a date picker on today's date and passes the chosen date, as a day/month/year string, to
 * the hosting context together with a question taken from the fragment arguments. onCreate reads
 * the question and onAttach takes the listener from the context. onDateSet forwards the date only
 * while that listener is set, which means the host implements DateChangedCallBack and the fragment
 * is still attached.
 */
package com.welvilor.interactive.kotak.konclave.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.DatePicker;

import com.welvilor.interactive.kotak.konclave.activity.CompleteProfileActivity;

import java.util.Calendar;

public class SelectDateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateChangedCallBack dateChangedCallBack;

    /**
     * This is read from the arguments under CompleteProfileActivity.KEY_QUE. If no arguments were
     * set it stays null, and null is then passed on to the callback.
     */
    CompleteProfileActivity.Question question;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            question = (CompleteProfileActivity.Question) bundle.getSerializable(CompleteProfileActivity.KEY_QUE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker opens on the current date in the default time zone, using Calendar's
        // zero-based month, which is what DatePickerDialog expects.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // DatePicker months are zero-based, hence month + 1, and neither day nor month is
        // zero-padded: day 7, month 0 and year Y give "7/1/Y".
        String date = day + "/" + (month + 1) + "/" + year;
        if(dateChangedCallBack!=null){
            dateChangedCallBack.dateChanged(date,question);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            //Initialize the DateChangedCallBack object by converting the current context
            //to a DateChangedCallBack instance
            dateChangedCallBack = (DateChangedCallBack) context;
        } catch (ClassCastException cce) {
            //If the context can't be converted to a DateChangedCallBack instance, a
            //ClassCastException is generated indicating that context doesn't
            //implement the interface
            Log.d("DateDialogFragment", "onAttach: Activity doesn't implement the ISelectedData interface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //Set the DateChangedCallBack object to null when the fragment is detached from
        //the activity
        dateChangedCallBack = null;
    }

    /**
     * The hosting activity implements this to receive the formatted date along with the question
     * it belongs to.
     */
    public interface DateChangedCallBack {
        void dateChanged(String date, CompleteProfileActivity.Question question);
    }
}
