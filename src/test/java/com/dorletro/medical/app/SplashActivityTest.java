package com.dorletro.medical.app;

import android.content.Intent;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.app.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void withoutNewerVersionOpensMainScreen() {
        launch(SplashActivity.class);
        waitFor("the main screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        follow(MainActivity.class);
    }
}
