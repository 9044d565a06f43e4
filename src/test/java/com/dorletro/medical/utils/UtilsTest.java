/*
 * Checks three helpers: TimerCountDown driving a button, UrlHelper.buildUrl, and the pairs of post
 * and check methods in EventManager. Subscriber records each EventAction posted on the default
 * EventBus while it is registered, so the event test can check both the count and the order.
 */
package com.dorletro.medical.utils;

import android.widget.Button;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.utils.event.EventAction;
import com.dorletro.medical.utils.event.EventManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UtilsTest extends AppTestCase {

    public static class Subscriber {
        final List<EventAction> got = new ArrayList<>();

        @Subscribe
        public void on(EventAction action) {
            got.add(action);
        }
    }

    @Test
    public void timerCountDownDisablesThenRestores() {
        Button button = new Button(app());
        // The spaces around the label let the last assertion show that the restored text comes
        // back without them.
        button.setText(" 获取验证码 ");
        new TimerCountDown(60000, 1000).startInterval(button);
        // After 1.5 s of a 60 s countdown with 1 s ticks, the shown count is 58 or 59 depending on
        // tick timing, hence the pattern.
        shadowOf(app().getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().matches("5[89]秒"));
        // Another 60 s passes the 60000 ms total, so the button is enabled again and its label is
        // restored.
        shadowOf(app().getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void urlHelperCompletesRelativePaths() {
        // A relative path gets the app server's base prepended, while an absolute URL comes back
        // as given.
        assertEquals("http://app-server.example:81/news/1?a=b", UrlHelper.buildUrl("news/1?a=b").build().toString());
        assertEquals("https://news.example/1", UrlHelper.buildUrl("https://news.example/1").build().toString());
    }

    @Test
    public void eventManagerPostsWhatItsChecksRecognise() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        EventManager.postAppModelChange();
        EventManager.postTabMine();
        EventManager.postCareListChange();
        // The two posts that take an argument get null; only the kind of event is checked.
        EventManager.postSwitchUser(null);
        EventManager.postForumAdd(null);
        EventManager.postDistrictRefresh();
        EventBus.getDefault().unregister(subscriber);
        List<EventAction> got = subscriber.got;
        // Six posts give six events in posting order, and the last assertion shows that a check
        // rejects another kind of event.
        assertEquals(6, got.size());
        assertTrue(EventManager.isPostAppModelChange(got.get(0)));
        assertTrue(EventManager.isPostTabMine(got.get(1)));
        assertTrue(EventManager.isPostCareListChange(got.get(2)));
        assertTrue(EventManager.isPostSwitchUser(got.get(3)));
        assertTrue(EventManager.isPostForumAdd(got.get(4)));
        assertTrue(EventManager.isPostDistrictRefresh(got.get(5)));
        assertFalse(EventManager.isPostTabMine(got.get(0)));
    }
}
