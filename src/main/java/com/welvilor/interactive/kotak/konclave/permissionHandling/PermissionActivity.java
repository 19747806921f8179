package com.welvilor.interactive.kotak.konclave.permissionHandling;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that asks on create for the permissions its subclass names in @RegisterPermission
 * and has not been granted yet, and reports the answer through PermissionCallback. A subclass
 * without the annotation asks for nothing.
 */
public abstract class PermissionActivity extends AppCompatActivity implements PermissionCallback {

    static final int REQUEST_CODE_PERMISSIONS = 0x7E1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the first request's answer is still on its way.
        if (savedInstanceState == null) {
            String[] missing = missingPermissions(this, getClass());
            if (missing.length > 0) {
                ActivityCompat.requestPermissions(this, missing, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            dispatchResult(this, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionGranted(String[] permissionsGranted) {
    }

    @Override
    public void onRequestPermissionDenied(String[] permissionsDenied) {
    }

    /**
     * The permissions named by the annotation on type that are not granted to the app.
     */
    static String[] missingPermissions(Context context, Class<?> type) {
        RegisterPermission annotation = type.getAnnotation(RegisterPermission.class);
        List<String> missing = new ArrayList<>();
        if (annotation != null) {
            for (String permission : annotation.permissions()) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * Splits a request's answer into granted and denied. An empty answer means the request was
     * cancelled; it is reported as denied with an empty array.
     */
    static void dispatchResult(PermissionCallback callback, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onRequestPermissionGranted(granted.toArray(new String[granted.size()]));
        }
        if (!denied.isEmpty() || permissions.length == 0) {
            callback.onRequestPermissionDenied(denied.toArray(new String[denied.size()]));
        }
    }
}
