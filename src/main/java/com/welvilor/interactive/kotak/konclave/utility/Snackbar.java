package com.welvilor.interactive.kotak.konclave.utility;

import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;

/**
 * Short messages on a design Snackbar. A null view shows nothing; a view that is no longer on
 * screen (a late callback) gets a Toast instead.
 */
public class Snackbar {

    public static void showSnackbar(View view, String message) {
        if (view == null) {
            return;
        }
        if (ViewCompat.isAttachedToWindow(view)) {
            android.support.design.widget.Snackbar.make(view, message, android.support.design.widget.Snackbar.LENGTH_LONG).show();
        } else {
            Toast.makeText(view.getContext().getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same texts as Utility.showErrorToast.
     */
    public static void showErrorSnackbar(View view, VolleyError error) {
        showSnackbar(view, (error instanceof NoConnectionError) ? "Please check your internet connection" : "Some error occured");
    }
}
