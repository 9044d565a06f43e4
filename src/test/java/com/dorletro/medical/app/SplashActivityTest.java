/*
 * Tests the start-up flow: SplashActivity asks the backend for the latest version and then either
 * goes on to MainActivity or shows an update dialog. Each test publishes the version it needs, and
 * the @After step publishes the current VERSION_CODE so later tests see no update. updateDialog
 * publishes VERSION_CODE + 1 with a forced flag of "Y" or "N", launches the splash screen and
 * returns the dialog it shows. answerStorage denies storage so that Dexter opens its activity,
 * answers the request with one result for both permissions and returns how many were requested.
 */
package com.dorletro.medical.app;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dorletro.medical.App;
import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.BuildConfig;
import com.dorletro.medical.R;
import com.dorletro.medical.app.main.MainActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    /**
     * Download address for the update; the browser test checks that it is handed on unchanged.
     */
    private static final String URL = "https://app.example/v5.apk";

    @After
    public void noNewerVersion() {
        backend.publishUpdate(BuildConfig.VERSION_CODE, "当前已是最新版本", "N", URL);
    }

    private void started() {
        // Peeks rather than takes, so a later follow can still consume the intent.
        waitFor("a started activity", () -> shadowOf(app()).peekNextStartedActivity() != null);
    }

    private Dialog updateDialog(String type) {
        backend.publishUpdate(BuildConfig.VERSION_CODE + 1, "修复若干问题", type, URL);
        launch(SplashActivity.class);
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The release notes given to publishUpdate must reach the dialog's text unchanged.
        assertEquals("修复若干问题", ((TextView) dialog.findViewById(R.id.update_tv_content)).getText().toString());
        return dialog;
    }

    private int answerStorage(int result) {
        shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend.publishUpdate(BuildConfig.VERSION_CODE + 1, "修复若干问题", "N", URL);
        launch(SplashActivity.class);
        started();
        // Dexter asks for the denied permissions through its own activity, so the test must follow
        // it there.
        DexterActivity dexter = follow(DexterActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        // Hands the result straight to DexterActivity, as the system permission dialog would, with
        // the same result for both storage permissions.
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result, result});
        idle();
        return request.requestedPermissions.length;
    }

    @Test
    public void launcherStartsSplashThenMainScreenWithoutNewerVersion() {
        assertTrue(app() instanceof App);
        Intent start = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        launch(SplashActivity.class, start);
        started();
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        // FLAG_ACTIVITY_CLEAR_TASK clears the task, so the splash screen is not left behind
        // MainActivity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        follow(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersBrowserDownloadOrGoesOnAfterCancel() {
        Dialog dialog = updateDialog("N");
        dialog.findViewById(R.id.update_btn_update).performClick();
        Intent browser = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        // The download leaves the dialog open and starts nothing else, so the user can still
        // cancel.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        dialog.findViewById(R.id.update_btn_cancel).performClick();
        idle();
        // Cancelling goes on to MainActivity, as it does when there is no newer version.
        follow(MainActivity.class);
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        Dialog dialog = updateDialog("Y");
        // A forced update hides the cancel button, so back is the only other way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.update_btn_cancel).getVisibility());
        dialog.onBackPressed();
        idle();
        // Back is ignored: the dialog stays open and no activity starts.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void updateDialogWaitsForStoragePermission() {
        // Two permissions, read and write, are requested; once both are granted the update dialog
        // appears.
        assertEquals(2, answerStorage(PackageManager.PERMISSION_GRANTED));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedStorageShowsToastAndNoDialog() {
        answerStorage(PackageManager.PERMISSION_DENIED);
        // Refusal shows only the settings toast and never reaches the update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("权限被拒绝，请在设置中开启相关权限", ShadowToast.getTextOfLatestToast());
    }
}
