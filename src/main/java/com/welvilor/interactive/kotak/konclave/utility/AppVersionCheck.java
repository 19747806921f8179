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

    private static final int TIMEOUT_MS = 15000;
    private static final int MAX_PAGE_CHARS = 2 * 1024 * 1024;

    // Version markup seen on listing pages: microdata, JSON-LD, and a "Current Version" row.
    private static final Pattern[] VERSION_PATTERNS = {
            Pattern.compile("itemprop=\"softwareVersion\"[^>]*>\\s*([0-9]+(?:\\.[0-9]+)*)"),
            Pattern.compile("\"softwareVersion\"\\s*:\\s*\"([0-9]+(?:\\.[0-9]+)*)\""),
            Pattern.compile("Current Version\\s*(?:<[^>]*>\\s*)*([0-9]+(?:\\.[0-9]+)*)"),
    };

    public void checkCurrentAppVersion(Activity activity, String storeUrl) {
        if (activity == null || storeUrl == null) {
            return;
        }
        String installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (installed == null) {
            return;
        }
        new StoreVersionTask(activity, storeUrl, installed).execute();
    }

    private static class StoreVersionTask extends AsyncTask<Void, Void, String> {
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
                return findVersion(readPage(storeUrl));
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String storeVersion) {
            final Activity activity = activityRef.get();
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
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            Reader reader = new InputStreamReader(in, "UTF-8");
            try {
                StringBuilder page = new StringBuilder();
                char[] buffer = new char[8192];
                int len;
                while (page.length() < MAX_PAGE_CHARS && (len = reader.read(buffer)) > 0) {
                    page.append(buffer, 0, len);
                }
                return page.toString();
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    static String findVersion(String page) {
        if (page == null) {
            return null;
        }
        for (Pattern pattern : VERSION_PATTERNS) {
            Matcher m = pattern.matcher(page);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    /**
     * Compares dotted versions by their numeric parts ("1.10" > "1.9"); text after the digits of a
     * part ("1.2-beta") is ignored.
     */
    static int compareVersions(String a, String b) {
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
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
