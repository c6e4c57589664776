/*
 * Checks, requests and explains the camera permission. The check and the toast use the application
 * context, so they need no activity. The request goes through the fragment, so the answer reaches
 * that fragment's onRequestPermissionsResult with code 0.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.GBApplication;

public class PermissionsUtils {

    /** The request code that the fragments' onRequestPermissionsResult reads for the camera. */
    private static final int CAMERA_REQUEST_CODE = 0;

    public static boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(GBApplication.getAppContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermissionFromFragment(Fragment fragment) {
        // Asynchronous: the answer comes later through the fragment's callback, not as a return
        // value.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
    }

    public static void showToastForCameraPermission() {
        Toast.makeText(GBApplication.getAppContext(), "The camera is needed to scan a card", Toast.LENGTH_LONG).show();
    }
}
