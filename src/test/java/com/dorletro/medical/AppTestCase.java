package com.dorletro.medical;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.HttpResult;
import com.dorletro.medical.http.api.CommonApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which listens on a loopback port
 * that HttpRequest's setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PASSWORD = "secret12";
    protected static final Backend backend = Backend.start(0);
    private static final AtomicInteger phones = new AtomicInteger(1000);

    static {
        System.setProperty("medical.server", backend.url());
    }

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Starts signed out, with the permissions the app asks for granted (Dexter then answers at
     * once; a test of a refusal revokes them).
     */
    @Before
    public void signedOutWithPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        Preferences.saveToken("");
    }

    /**
     * FileProvider keeps the external storage root it saw first, while Robolectric gives each test
     * a new one.
     */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Starts the activity the app started last, as the system would, after checking its class.
     */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds;
     * replies from the backend arrive on it.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String newPhone() {
        return "1380000" + phones.incrementAndGet();
    }

    /**
     * Registers an account and signs it in as LoginActivity does: the token and the profile are
     * stored.
     */
    protected static UserInfo signIn(String phone) {
        Preferences.saveToken("");
        call(HttpRequest.create(CommonApi.class).sendSmsVerify(phone, "REGISTER"));
        call(HttpRequest.create(UserApi.class).register(phone, PASSWORD, backend.sms(phone)));
        Preferences.saveToken(call(HttpRequest.create(UserApi.class).login(phone, PASSWORD)));
        UserInfo info = call(HttpRequest.create(UserApi.class).userInfo(Preferences.getToken()));
        Preferences.saveUserInfo(info);
        return info;
    }

    /**
     * Sends a request straight away and returns its data; it must succeed.
     */
    protected static <T> T call(Call<HttpResult<T>> call) {
        try {
            HttpResult<T> result = call.execute().body();
            assertEquals(result.message, HttpCallBack.CODE_OK, result.code);
            return result.data;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Hands the push messages the backend sent to that user to the app, as the push service does.
     */
    protected static void deliverPushes(String userId) {
        for (String[] push : backend.takePushes(userId)) {
            app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .setPackage(app().getPackageName())
                    .putExtra(JPushInterface.EXTRA_TITLE, push[0])
                    .putExtra(JPushInterface.EXTRA_MESSAGE, push[1]));
        }
        idle();
    }
}
