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
        progress = ApiCalling.showProgress(context, "Downloading file ...");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (target.isFile()) {
            return true;
        }
        target.getParentFile().mkdirs();
        // FileDownloader deletes a failed download.
        FileDownloader.downloadFile(url, target);
        return target.isFile();
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        ApiCalling.dismiss(progress);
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
