/*
 * Copies an HTTP response body into a local file on the calling thread, with 30 s connect and read
 * timeouts. AsyncFileDownload runs it in doInBackground and then treats the file's existence as
 * success.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    private static final int MEGABYTE = 1024 * 1024;
    private static final int TIMEOUT_MS = 30000;

    /**
     * Blocking: writes the body at fileUrl into outputFile. On any failure the file is deleted, so
     * an existence check never takes a broken download for a saved copy.
     */
    public static void downloadFile(String fileUrl, File outputFile) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        // Set only after the copy loop completes; every early exit leaves it false, so the finally
        // block deletes the file.
        boolean ok = false;
        try {
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.connect();
            int code = connection.getResponseCode();
            // Any 2xx is accepted. For other codes nothing is written, and the delete in finally
            // still removes a file at that path.
            if (code >= 200 && code < 300) {
                in = connection.getInputStream();
                out = new FileOutputStream(outputFile);
                // One megabyte buffer, allocated on each call.
                byte[] buffer = new byte[MEGABYTE];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                ok = true;
            } else {
                Log.e("FileDownloader", "HTTP " + code + " for " + fileUrl);
            }
        } catch (IOException e) {
            Log.e("FileDownloader", e.toString());
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // A failed close may mean buffered bytes never reached the file, so the download
                // counts as failed.
                ok = false;
            }
            if (connection != null) {
                connection.disconnect();
            }
            if (!ok) {
                outputFile.delete();
            }
        }
    }
}
