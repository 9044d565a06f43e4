/*
 * Each apply method requests its permissions through Dexter in one batch. The caller's listener
 * runs only if the report shows all of them granted. Otherwise a toast asks the user to turn them
 * on in settings, and the listener never runs.
 */
package com.quabevo.base.permission;

import android.Manifest;
import android.app.Activity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.quabevo.base.widget.Koast;

import java.util.List;

/**
 * Runtime permission requests through Dexter. The listener runs only when all the permissions are
 * granted; a refusal shows a toast.
 */
public class DexterUtils {

    // 存储权限
    public static void applyStorage(Activity activity, DexterListener listener) {
        // Both storage permissions are asked together, and both must be granted.
        apply(activity, listener, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // 相机权限
    public static void applyCamera(Activity activity, DexterListener listener) {
        apply(activity, listener, Manifest.permission.CAMERA);
    }

    // 视频通话: 相机和录音权限
    public static void applyRecord(Activity activity, DexterListener listener) {
        // A video call needs camera and microphone, so one refusal blocks the call.
        apply(activity, listener, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static void apply(Activity activity, final DexterListener listener, String... permissions) {
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // A permanent refusal also lands here, so the toast covers it too.
                        if (report.areAllPermissionsGranted()) {
                            listener.onPermissionReady();
                        } else {
                            Koast.showShort("权限被拒绝，请在设置中开启相关权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> requests, PermissionToken token) {
                        // Goes on with the request without showing any explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }
}
