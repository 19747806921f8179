/*
 * Checks whether the app store lists a newer version of this app. checkCurrentAppVersion reads the
 * installed versionName and hands it, with the store URL, to a StoreVersionTask. On a background
 * thread the task fetches the page with readPage and picks the version out with VERSION. Back on
 * the main thread it compares the two with compareVersions. Only when the store version is
 * strictly higher, and the activity is still open, does it show a DialogMessage whose Update
 * button opens the same URL.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.welvilor.interactive.kotak.konclave.dialog.DialogMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version shown on the store listing in the background and, when it is newer than the
 * installed versionName, offers to open the listing. Any failure (no network, unknown host, no
 * version on the page) does nothing.
 */
public class AppVersionCheck {

    /**
     * Applies separately to connecting and to each blocking read, so a stalled server ends the
     * check with a null result instead of leaving the task running.
     */
    private static final int TIMEOUT_MS = 15000;

    // The listing shows the version as microdata.
    private static final Pattern VERSION =
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([0-9]+(?:\\.[0-9]+)*)");

    /**
     * The task is executed from here, so this has to be called on the main thread, as AsyncTask
     * requires.
     */
    public void checkCurrentAppVersion(Activity activity, String storeUrl) {
        try {
            String installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            new StoreVersionTask(activity, storeUrl, installed).execute();
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged; no check is started.
            Log.e("AppVersionCheck", e.toString());
        }
    }

    private static class StoreVersionTask extends AsyncTask<Void, Void, String> {
        /**
         * Held weakly so a task still loading does not keep a closed activity alive; onPostExecute
         * then gets null and does nothing.
         */
        private final WeakReference<Activity> activityRef;
        private final String storeUrl;
        private final String installed;

        StoreVersionTask(Activity activity, String storeUrl, String installed) {
            this.activityRef = new WeakReference<>(activity);
            this.storeUrl = storeUrl;
            this.installed = installed;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The whole page is read into memory and the first match wins; group 1 holds only
                // digits and dots, for example "2.3.1".
                Matcher m = VERSION.matcher(readPage(storeUrl));
                return m.find() ? m.group(1) : null;
            } catch (IOException e) {
                // Covers timeouts, unknown hosts and the non-200 responses that readPage throws;
                // all of them end as "no version found".
                return null;
            }
        }

        @Override
        protected void onPostExecute(String storeVersion) {
            final Activity activity = activityRef.get();
            // A result of 0 or less means the store version is the same or older. For example,
            // store "1.9" against installed "1.10" compares 9 with 10, gives -1, and shows no
            // dialog.
            if (storeVersion == null || activity == null || activity.isFinishing()
                    || compareVersions(storeVersion, installed) <= 0) {
                return;
            }
            final DialogMessage dialog = new DialogMessage(activity,
                    "A new version (" + storeVersion + ") of this app is available. Update now?");
            dialog.bt_done.setText("Update");
            dialog.bt_cancel.setText("Later");
            dialog.bt_done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first so the dialog is not left over the screen when the store or
                    // browser opens.
                    dialog.dismiss();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                    } catch (ActivityNotFoundException e) {
                        Log.e("AppVersionCheck", "no app opens " + storeUrl);
                    }
                }
            });
            dialog.show();
        }
    }

    private static String readPage(String pageUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            // Only 200 is accepted; any other code, even another 2xx, becomes an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            // Always decoded as UTF-8, whatever charset the response declares.
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                StringBuilder page = new StringBuilder();
                char[] buffer = new char[8192];
                int len;
                // Stops when read returns -1 at the end of the stream.
                while ((len = reader.read(buffer)) > 0) {
                    page.append(buffer, 0, len);
                }
                return page.toString();
            } finally {
                reader.close();
            }
        } finally {
            // Runs after the reader's own finally, so the stream is closed before the connection
            // is released.
            connection.disconnect();
        }
    }

    /**
     * Compares dotted versions by their numeric parts ("1.10" > "1.9"); text after the digits of a
     * part ("1.2-beta") is ignored.
     */
    private static int compareVersions(String a, String b) {
        // Splits on literal dots, and a missing part counts as 0, so "1.2" equals "1.2.0". For
        // "1.10" against "1.9", part 0 is 1 and 1, then part 1 is 10 against 9, which returns 1.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length ? leadingNumber(pa[i]) : 0;
            long vb = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // "2-beta" gives 2, and a part with no leading digit, such as "beta", gives 0.
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
