// Stand-in for Android-Image-Cropper's CropImageActivity (no registry serves it): shows no cropping screen; it
// copies the source image (content or file Uri) to a file in the cache dir and returns that file's Uri with
// RESULT_OK, or the error with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE. Declared in the app's manifest.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent data = new Intent();
        try {
            data.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(copyToCache(source)));
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            data.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        }
        finish();
    }

    private File copyToCache(Uri source) throws IOException {
        if (source == null)
            throw new IOException("No image to crop");
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null)
            throw new IOException("Cannot open " + source);
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        boolean copied = false;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                os.write(buffer, 0, n);
            copied = true;
        } finally {
            in.close();
            os.close();
            if (!copied)
                out.delete();
        }
        return out;
    }
}
