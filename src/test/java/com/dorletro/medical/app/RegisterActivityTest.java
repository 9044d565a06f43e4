/*
 * Tests the registration screen, opened each time from LoginActivity's register button with a
 * fresh phone number. click clears the recorded toasts, clicks a view and waits until that exact
 * text is the latest toast, so a toast from an earlier step cannot satisfy it. The SMS code is
 * read back from the backend with backend.sms.
 */
package com.dorletro.medical.app;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {

    private RegisterActivity register;
    private String phone;

    @Before
    public void openFromLogin() {
        phone = newPhone();
        launch(LoginActivity.class).findViewById(R.id.login_btn_register).performClick();
        register = follow(RegisterActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    private void click(int id, String toast) {
        ShadowToast.reset();
        register.findViewById(id).performClick();
        waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void smsCodeCountsDownThenRegisters() {
        TextView verify = register.findViewById(R.id.register_tv_verify);
        type(R.id.register_et_phone, phone);
        click(R.id.register_tv_verify, "短信发送成功");
        // Either 60 or 59 passes, because waitFor advances the looper clock and the countdown may
        // already have ticked once.
        assertTrue(verify.getText().toString().matches("(60|59)秒"));
        assertFalse(verify.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(verify.getText().toString().matches("(30|29)秒"));
        // 30 s plus 31 s makes 61 s, past the 60-second countdown, so the button text is reset and
        // the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("获取验证码", verify.getText().toString());
        assertTrue(verify.isEnabled());
        type(R.id.register_et_password, PASSWORD);
        type(R.id.register_et_verify, backend.sms(phone));
        click(R.id.register_btn_register, "注册成功");
        assertTrue(register.isFinishing());
        // Logging in with the new password shows the account was created, since call fails the
        // test on any error code.
        call(HttpRequest.create(UserApi.class).login(phone, PASSWORD));
    }

    @Test
    public void wrongCodeShowsServerMessage() {
        type(R.id.register_et_phone, phone);
        click(R.id.register_tv_verify, "短信发送成功");
        type(R.id.register_et_password, PASSWORD);
        // The "x" prefix makes the code wrong but not empty, so the server, not the local empty
        // check, answers.
        type(R.id.register_et_verify, "x" + backend.sms(phone));
        click(R.id.register_btn_register, "验证码错误");
        assertFalse(register.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefused() {
        // The checks come in the order phone, password, SMS code; each step fills one more field
        // to reach the next message.
        click(R.id.register_tv_verify, "请输入手机号");
        type(R.id.register_et_phone, phone);
        click(R.id.register_btn_register, "请输入密码");
        type(R.id.register_et_password, PASSWORD);
        click(R.id.register_btn_register, "请输入短信验证码");
        assertFalse(register.isFinishing());
    }
}
