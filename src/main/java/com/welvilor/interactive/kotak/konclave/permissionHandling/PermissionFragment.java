package com.welvilor.interactive.kotak.konclave.permissionHandling;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Fragment counterpart of PermissionActivity: on create it asks for the permissions named by
 * @RegisterPermission on the subclass that are not granted yet, and reports the answer through
 * PermissionCallback. No annotation means nothing is asked.
 */
public abstract class PermissionFragment extends Fragment implements PermissionCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String[] missing = PermissionActivity.missingPermissions(getContext(), getClass());
            if (missing.length > 0) {
                requestPermissions(missing, PermissionActivity.REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionActivity.REQUEST_CODE_PERMISSIONS) {
            PermissionActivity.dispatchResult(this, permissions, grantResults);
        }
    }

    @Override
    public void onRequestPermissionGranted(String[] permissionsGranted) {
    }

    @Override
    public void onRequestPermissionDenied(String[] permissionsDenied) {
    }
}
