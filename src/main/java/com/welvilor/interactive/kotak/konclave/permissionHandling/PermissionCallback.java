package com.welvilor.interactive.kotak.konclave.permissionHandling;

/**
 * Custom callback generated on permission request.
 */
public interface PermissionCallback {
    //On permission granted by the user on the System Dialog, generates this callback.
    void onRequestPermissionGranted(String[] permissionsGranted);

    //On permission denied or cancelled on the System Dialog, generates this callback.
    void onRequestPermissionDenied(String[] permissionsDenied);
}
