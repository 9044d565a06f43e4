/*
 * Tests the login screen. Before each test, signIn registers a fresh phone number and then the
 * token is cleared, so the account exists but the app is signed out. submit opens LoginActivity
 * through its own launch helper, follows the started intent, fills both fields and clicks submit.
 * The push alias is read from the "jpush" shared preferences.
 */
package com.dorletro.medical.app;

import android.widget.EditText;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.main.MainActivity;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTestCase {

    private String phone;
    private UserInfo user;

    @Before
    public void registeredAndSignedOut() {
        phone = newPhone();
        user = signIn(phone);
        Preferences.saveToken("");
    }

    private static String alias() {
        return app().getSharedPreferences("jpush", 0).getString("alias", null);
    }

    private LoginActivity submit(String phone, String password) {
        LoginActivity.launch(app());
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        login.findViewById(R.id.login_btn_submit).performClick();
        return login;
    }

    @Test
    public void loginStoresUserSetsPushAliasAndReloadsHome() {
        launch(MainActivity.class);
        // Waits for the signed-out home load first, so the reload checked at the end can only come
        // from the login.
        waitFor("the home modules", () -> !Preferences.getHealthList().isEmpty());
        // Clears the cached health list and profile and plants a stale alias, so each can be seen
        // being rewritten by the login.
        Preferences.saveHealthList("");
        Preferences.saveUserInfo(new UserInfo());
        app().getSharedPreferences("jpush", 0).edit().putString("alias", "previous").commit();
        LoginActivity login = submit(phone, PASSWORD);
        // The stale alias is already gone right after submit, before any reply has arrived.
        assertNull(alias());
        waitFor("the login", login::isFinishing);
        // The token, profile and alias are checked only after the activity finishes, once the
        // login reply has been handled.
        assertFalse(Preferences.getToken().isEmpty());
        assertEquals(user.id, Preferences.getUserInfo().id);
        assertEquals(phone, Preferences.getUserInfo().tel);
        assertEquals(user.id, alias());
        // The health list filling again shows that the home screen reloaded after the login.
        waitFor("the home reload", () -> !Preferences.getHealthList().isEmpty());
    }

    @Test
    public void emptyFieldsAreRefused() {
        LoginActivity login = submit("", PASSWORD);
        // Checked with no wait: the empty-field check answers without a request.
        assertEquals("请输入手机号/用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("");
        login.findViewById(R.id.login_btn_submit).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = submit(phone, PASSWORD + "x");
        // The server's error arrives asynchronously, so the test waits for any toast before
        // checking its text.
        waitFor("the reply", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", Preferences.getToken());
    }
}
