/*
 * Tests password reset reached through LoginActivity's forget link. Before each test a new user
 * signs in, the link is tapped, and the reset screen is followed and its title extra checked. One
 * test requests an SMS code and resets, then checks that only the new password logs in. The other
 * checks that an unknown phone and a wrong code show the server's messages and keep the screen
 * open.
 */
package com.dorletro.medical.app.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.http.api.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UpdatePasswordActivityTest extends AppTestCase {

    /**
     * Differs from PASSWORD, so logins with the old and new password can be told apart.
     */
    private static final String NEW_PASSWORD = "changed34";
    private UpdatePasswordActivity screen;
    private String phone;

    @Before
    public void openFromLoginForgetLink() {
        phone = newPhone();
        signIn(phone);
        launch(LoginActivity.class).findViewById(R.id.login_tv_forget).performClick();
        screen = follow(UpdatePasswordActivity.class);
        assertEquals("重置密码", screen.getIntent().getStringExtra("title"));
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Toasts are reset first so one from an earlier step cannot satisfy the wait for the exact
     * text.
     */
    private void click(int id, String toast) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetWithSmsCodeThenOnlyNewPasswordLogsIn() throws Exception {
        type(R.id.register_et_phone, phone);
        click(R.id.register_tv_verify, "短信发送成功");
        // After a successful send, the verify button shows a countdown ending in the seconds
        // character.
        assertTrue(((TextView) screen.findViewById(R.id.register_tv_verify)).getText().toString().endsWith("秒"));
        type(R.id.register_et_password, NEW_PASSWORD);
        type(R.id.register_et_verify, backend.sms(phone));
        click(R.id.register_btn_register, "密码修改成功");
        assertTrue(screen.isFinishing());
        call(HttpRequest.create(UserApi.class).login(phone, NEW_PASSWORD));
        // Executed directly rather than through call, because this login must fail and its message
        // is checked.
        HttpResult<String> old = HttpRequest.create(UserApi.class).login(phone, PASSWORD).execute().body();
        assertEquals("密码错误", old.message);
    }

    @Test
    public void unknownPhoneAndWrongCodeShowServerMessages() {
        type(R.id.register_et_phone, newPhone());
        click(R.id.register_tv_verify, "该手机号未注册");
        // A failed send leaves the button's label unchanged instead of starting a countdown.
        assertEquals("获取验证码", ((TextView) screen.findViewById(R.id.register_tv_verify)).getText().toString());
        type(R.id.register_et_phone, phone);
        type(R.id.register_et_password, NEW_PASSWORD);
        type(R.id.register_et_verify, "000000x");
        click(R.id.register_btn_register, "验证码错误");
        assertFalse(screen.isFinishing());
    }
}
