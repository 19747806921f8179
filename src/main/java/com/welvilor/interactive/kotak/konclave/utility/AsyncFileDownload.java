package com.welvilor.interactive.kotak.konclave.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Downloads url to <external storage>/<app label>/<folderName>/<fileName> behind a progress
 * dialog, then opens it with FileOpen. A file already there is opened without downloading. The
 * download starts in the constructor. index is the file's position in a batch (0 for one file);
 * every file of a batch is opened when it arrives.
 */
public class AsyncFileDownload extends AsyncTask<Void, Void, Boolean> {

    private final Context context;
    private final String url;
    private final File target;
    private final int index;
    private ProgressDialog progress;

    public AsyncFileDownload(Context context, String url, String fileName, String folderName, int index) {
        this.context = context;
        this.url = url;
        this.index = index;
        String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        File folder = new File(new File(Environment.getExternalStorageDirectory(), label), folderName);
        this.target = new File(folder, fileName);
        execute();
    }

    @Override
    protected void onPreExecute() {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progress = new ProgressDialog(context);
            progress.setMessage("Downloading file ...");
            progress.setIndeterminate(true);
            progress.setCancelable(false);
            progress.show();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (target.isFile() && target.length() > 0) {
            return true;
        }
        File folder = target.getParentFile();
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e("AsyncFileDownload", "cannot create " + folder);
            return false;
        }
        // Written under a temporary name first, so a broken download never looks like a saved copy.
        File part = new File(folder, target.getName() + ".part");
        FileDownloader.downloadFile(url, part);
        return part.isFile() && part.renameTo(target);
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        if (progress != null && progress.isShowing()) {
            try {
                progress.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
            }
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!downloaded) {
            Log.e("AsyncFileDownload", "download " + index + " failed: " + url);
            Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            FileOpen.openFile(context, target);
        } catch (IOException e) {
            Log.e("AsyncFileDownload", e.toString());
        }
    }
}
