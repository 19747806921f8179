/*
 * Shows a local file in another activity. A PDF goes to the in-app viewer by its path. Any other
 * type goes out as a content URI from the app's FileProvider, with read permission granted to the
 * receiving app. AsyncFileDownload calls it once a file is on disk.
 */
package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.welvilor.interactive.kotak.konclave.activity.PdfViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public class FileOpen {

    /**
     * Opens file in a viewer chosen by its extension; a PDF opens in the app's own PdfViewActivity
     * (extra "file" is the path). Throws FileNotFoundException when the file is missing.
     */
    public static void openFile(Context context, File file) throws IOException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        // Resolved once, so the PDF extra and the FileProvider URI are built from the same
        // resolved path.
        String path = file.getCanonicalPath();
        String extension = extensionOf(path);

        Intent intent;
        // The extension is lower-cased first, so "Report.PDF" also opens in the app's own viewer.
        if (extension.equals("pdf")) {
            intent = new Intent(context, PdfViewActivity.class);
            intent.putExtra("file", path);
        } else {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)), type != null ? type : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No app found to open this file", Toast.LENGTH_SHORT).show();
        }
    }

    private static String extensionOf(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts, so "a.tar.gz" gives "gz". A name with no dot gives "", which
        // fails the PDF check and finds no MIME type.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

}
