/*
 * Seeds two cache files before opening the security screen: 2048 bytes under the external cache's
 * img folder and 1024 bytes under the internal cache's glide folder. clearCache taps the cache
 * row, then presses the given dialog button. This lets the tests check that the negative button
 * keeps the file and the size, and that the positive button deletes the file, toasts and shows
 * zero. The password row has to open the change-password screen with "修改密码" as its title extra.
 */
package com.dorletro.medical.app.mine.safe;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.mine.UpdatePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeActivityTest extends AppTestCase {

    private String phone;
    private SafeActivity safe;
    private File cached;
    private File internal;

    @Before
    public void openWithCache() throws IOException {
        phone = newPhone();
        signIn(phone);
        cached = new File(app().getExternalCacheDir(), "img/a.jpg");
        // mkdirs creates the img folder under the external cache so the stream can open the file.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        internal = new File(app().getCacheDir(), "glide/b.0");
        internal.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(internal)) {
            out.write(new byte[1024]);
        }
        safe = launch(SafeActivity.class);
    }

    private String cacheSize() {
        return ((TextView) safe.findViewById(R.id.user_tv_cache)).getText().toString();
    }

    /**
     * button is a DialogInterface constant such as BUTTON_POSITIVE or BUTTON_NEGATIVE, matched
     * against the latest AlertDialog.
     */
    private void clearCache(int button) {
        safe.findViewById(R.id.user_ll_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void showsPhoneAndClearsCacheAfterConfirmation() {
        assertEquals(phone, ((TextView) safe.findViewById(R.id.user_tv_tel)).getText().toString());
        // 2048 / 1024 = 2.00KB, so only the external file counts; adding the 1024-byte internal
        // file would make it 3.00KB.
        assertEquals("2.00KB", cacheSize());
        clearCache(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(cached.exists());
        assertEquals("2.00KB", cacheSize());
        clearCache(DialogInterface.BUTTON_POSITIVE);
        assertFalse(cached.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        // The deleted 2048 bytes leave 0 / 1024 = 0.00KB, the same two-decimal format.
        assertEquals("0.00KB", cacheSize());
    }

    @Test
    public void passwordRowOpensChangePassword() {
        safe.findViewById(R.id.user_ll_password).performClick();
        assertEquals("修改密码", follow(UpdatePasswordActivity.class).getIntent().getStringExtra("title"));
    }
}
