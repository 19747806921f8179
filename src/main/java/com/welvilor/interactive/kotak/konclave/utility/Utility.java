/*
 * Assorted UI and data helpers: date formatting and relative day labels, drawable-and-count labels
 * for text views, floating button hiding on scroll, keyboard hiding, network error toasts, Base64
 * image conversion and permission checks. The instance methods keep no state, so any new Utility()
 * serves; the static ones need no instance.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {

    public String formatDate(String input_dateFormat, String output_dateFormat, String inputDate) {
        // Both formats use the device's default locale, so month names in patterns like MMM follow
        // it.
        SimpleDateFormat input = new SimpleDateFormat(input_dateFormat);
        SimpleDateFormat output = new SimpleDateFormat(output_dateFormat);
        // Stays empty if parsing fails, so callers get an empty string rather than null.
        String outputDate = "";
        try {
            outputDate = output.format(input.parse(inputDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputDate;
    }

    public void setSelectedTextviewDrawable(Context context, TextView view, int drawable, String name, int count) {
        Drawable dr = context.getResources().getDrawable(drawable);
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
        dr.setBounds(
                0,
                0,
                dr.getIntrinsicWidth(),
                dr.getIntrinsicHeight()
        );
        view.setCompoundDrawables(dr, null, null, null);
        // A count of zero or less shows the bare name; otherwise the count is appended with no
        // space, so name Likes with count 3 gives Likes(3).
        if (count > 0)
            view.setText(name + "(" + count + ")");
        else
            view.setText(name);
    }

    public void hideShowFab(RecyclerView recyclerView, final FloatingActionButton fab) {
        // The listener's onHide and onShow hide and show the button as the list scrolls.
        recyclerView.addOnScrollListener(new HideShowScrollListener() {
            @Override
            public void onHide() {
                fab.hide();
            }

            @Override
            public void onShow() {
                fab.show();
            }
        });
    }


    public void hideKeyboard(Context context, View currentFocus) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // currentFocus must not be null, since its window token is read.
        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    public static void showErrorToast(Context context, VolleyError volleyError) {

        // Only a NoConnectionError gets the connectivity hint; every other VolleyError gets the
        // generic message.
        String message = (volleyError instanceof NoConnectionError) ? "Please check your internet connection" : "Some error occured";

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();

    }

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        // quality is passed to Bitmap.compress, which ignores it for lossless formats such as PNG;
        // Base64.DEFAULT output contains line breaks, which decodeImage accepts.
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decodeImage(String image) {
        byte[] imageAsBytes = Base64.decode(image, Base64.DEFAULT);

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
    }

    public String getDay(String str_date) {
        Calendar cal_past = Calendar.getInstance();
        Calendar cal_current = Calendar.getInstance();
        // Moving a copy of today back one day lets year and day-of-year be compared directly,
        // which also works across a year boundary.
        cal_past.add(Calendar.DAY_OF_YEAR, -1);

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat sdf_future = new SimpleDateFormat("MMM dd, yyyy");
        Date future_date;
        try {
            future_date = sdf.parse(str_date);
            Calendar cal_future = Calendar.getInstance();
            cal_future.setTime(future_date);

            if (cal_past.get(Calendar.YEAR) == cal_future.get(Calendar.YEAR) &&
                    cal_past.get(Calendar.DAY_OF_YEAR) == cal_future.get(Calendar.DAY_OF_YEAR)) {
                return "Yesterday";
            } else if (cal_current.get(Calendar.YEAR) == cal_future.get(Calendar.YEAR) &&
                    cal_current.get(Calendar.DAY_OF_YEAR) == cal_future.get(Calendar.DAY_OF_YEAR))
                return "Today";
            else {
                // Dates other than yesterday and today come back re-formatted in the same pattern
                // as the input.
                return sdf_future.format(future_date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when str_date does not match the pattern.
        return null;
    }

    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();

        // Day first, 24-hour clock.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String currentTime = df.format(c.getTime());

        Log.e("CURRENT TIME///", currentTime);
        return currentTime;
    }

    public static boolean isGrantedPermission(Context context, String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }


}
