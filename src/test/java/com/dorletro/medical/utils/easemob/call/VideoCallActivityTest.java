/*
 * Drives the video call screen for calls set up through push messages, and for calls started
 * directly by Easemob.login or the incoming-call broadcast. open takes the activity the app
 * started last, requires it to be VideoCallActivity in a new task, sets it up through an
 * ActivityController and records the controller in screens. close and closeScreens pause, stop and
 * destroy those controllers, so every screen that open built is torn down by the end of its test.
 * incoming sends the call manager's incoming-call broadcast, and outgoing logs in as "hxA" with
 * "hxB" as the third argument; each then opens the started screen. advance moves the main looper's
 * clock, which the tests use to check that screens finish only 200 ms after a hang-up and that an
 * unanswered call is cancelled near 50 s.
 */
package com.dorletro.medical.utils.easemob.call;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.health.CareListActivity;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.easemob.Easemob;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.dorletro.medical.app.health.CareListActivityTest.followResident;
import static com.dorletro.medical.app.health.CareListActivityTest.menu;
import static com.dorletro.medical.app.health.CareListActivityTest.row;
import static com.dorletro.medical.app.health.CareListActivityTest.rowWithText;
import static com.dorletro.medical.app.health.CareListActivityTest.signInDoctor;
import static com.dorletro.medical.app.health.CareListActivityTest.signInResident;
import static com.dorletro.medical.utils.jpush.JPushReceiverTest.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCallActivityTest extends AppTestCase {

    /**
     * Controllers of the screens open built; close removes one when a test ends a call itself, so
     * closeScreens does not destroy it a second time.
     */
    private final List<ActivityController<VideoCallActivity>> screens = new ArrayList<>();

    /** Robolectric has no default ringtone; the incoming call plays one. */
    @Before
    public void ringtone() {
        // Gives ShadowMediaPlayer a 1000 ms clip with no preparation delay for the default
        // ringtone URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void closeScreens() {
        for (ActivityController<VideoCallActivity> screen : screens)
            screen.pause().stop().destroy();
    }

    /** Opens the call screen the app started last. */
    private VideoCallActivity open() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, as here from a receiver.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<VideoCallActivity> screen = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        screens.add(screen);
        idle();
        return screen.get();
    }

    private void close(VideoCallActivity activity) {
        // Iterates over a copy, because removing from screens while looping over it would throw
        // ConcurrentModificationException.
        for (ActivityController<VideoCallActivity> screen : new ArrayList<>(screens))
            if (screen.get() == activity) {
                screen.pause().stop().destroy();
                screens.remove(screen);
            }
    }

    private VideoCallActivity incoming(String from) {
        app().sendBroadcast(new Intent(EMClient.getInstance().callManager().getIncomingCallBroadcastAction())
                .putExtra("from", from).putExtra("type", "video"));
        idle();
        VideoCallActivity screen = open();
        // comeCall true marks the answering side; JPushReceiverTest requires the extra to be false
        // on the calling side.
        assertTrue(screen.getIntent().getBooleanExtra("comeCall", false));
        return screen;
    }

    private VideoCallActivity outgoing() {
        Easemob.login("hxA", "pw", "hxB");
        return open();
    }

    private static String state(VideoCallActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_call_state)).getText().toString();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void doctorCallsResidentThroughPushesAndBothScreensCloseAtHangUp() {
        UserInfo resident = signInResident();
        UserInfo doctor = signInDoctor();
        followResident();
        // Drains the pushes queued for both users, so later takes see only pushes caused by this
        // call.
        backend.takePushes(resident.id);
        backend.takePushes(doctor.id);
        // With the chat id cleared, the wait after the menu choice passes only once the request
        // stores a new id.
        Preferences.saveChatId("");
        RecyclerView care = launch(CareListActivity.class).findViewById(R.id.list_recycler);
        waitFor("the care list", () -> care.getAdapter().getItemCount() == 1);
        // Opens the resident's entry from the first row, then picks the row with the resident's
        // name and chooses video call from the menu.
        row(care, 0).performClick();
        rowWithText(care, "李桂兰").performClick();
        menu("视频通话");
        waitFor("the request", () -> !Preferences.getChatId().isEmpty());
        // The resident is signed in again, so the queued pushes are handled from that account.
        signInResident();
        deliverPushes(resident.id);
        List<String[]> answer = new ArrayList<>();
        // addAll returns true only when takePushes gave at least one push, so the same call both
        // collects the answer and ends the wait.
        waitFor("the answer", () -> answer.addAll(backend.takePushes(doctor.id)));
        // Back as the doctor, the answer is passed to the push receiver, which starts the caller's
        // screen aimed at the resident's chat name "hx" + id.
        signInDoctor();
        receive(answer.get(0)[0], answer.get(0)[1]);
        VideoCallActivity caller = open();
        assertEquals("hx" + resident.id, caller.getIntent().getStringExtra("hxName"));
        assertEquals("已经和对方建立连接，等待对方接受...", state(caller));
        VideoCallActivity callee = incoming("hx" + doctor.id);
        assertEquals(doctor.userNick, ((TextView) callee.findViewById(R.id.tv_nick_center)).getText().toString());
        callee.findViewById(R.id.btn_answer_call).performClick();
        idle();
        assertEquals("通话中...", state(caller));
        // The refuse button on the answered callee screen acts as hang-up, so the caller reports
        // that the other side hung up.
        callee.findViewById(R.id.btn_refuse_call).performClick();
        idle();
        assertEquals("对方已经挂断", state(caller));
        advance(200);
        assertTrue(caller.isFinishing() && callee.isFinishing());
        close(caller);
        close(callee);
        // Ending the call also has to clear the stored chat id.
        waitFor("the chat to end", () -> Preferences.getChatId().isEmpty());
    }

    @Test
    public void unansweredOutgoingCallRingsThenHangsUpAfter50Seconds() {
        VideoCallActivity call = outgoing();
        assertEquals("已经和对方建立连接，等待对方接受...", state(call));
        // Simulates SoundPool finishing the load of the outgoing ring; the screen then plays it,
        // as the next assertion confirms.
        shadowOf(call.soundPool).notifyResourceLoaded(R.raw.em_outgoing, true);
        assertTrue(shadowOf(call.soundPool).wasResourcePlayed(R.raw.em_outgoing));
        advance(49500);
        assertFalse(call.isFinishing());
        // Stepping 10 ms at most 100 times covers 1 s after the 49.5 s mark, so "已取消" has to
        // appear between 49.5 s and 50.5 s into the call.
        for (int i = 0; i < 100 && !state(call).equals("已取消"); i++)
            advance(10);
        assertEquals("已取消", state(call));
        // The cancel text shows before the screen starts finishing; finishing follows only 200 ms
        // later.
        assertFalse(call.isFinishing());
        advance(200);
        assertTrue(call.isFinishing());
    }

    @Test
    public void answeredIncomingCallControlsToggleUntilHangUp() {
        // Logs in to chat as the callee before the incoming broadcast arrives.
        Easemob.login("hxB", "pw", null);
        VideoCallActivity call = incoming("hxA");
        View panel = call.findViewById(R.id.show_control), mute = call.findViewById(R.id.iv_mute),
                handsFree = call.findViewById(R.id.iv_handsfree), root = call.findViewById(R.id.root_layout);
        // Before answering, the mute control is hidden; a tap on the root shows the control panel.
        assertEquals(View.GONE, mute.getVisibility());
        root.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        call.findViewById(R.id.btn_answer_call).performClick();
        idle();
        assertEquals("通话中...", state(call));
        assertEquals(View.VISIBLE, call.findViewById(R.id.chronometer).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.btn_answer_call).getVisibility());
        mute.performClick();
        assertTrue(mute.isSelected());
        mute.performClick();
        assertFalse(mute.isSelected());
        // Hands-free is already selected after answering, while mute starts unselected.
        assertTrue(handsFree.isSelected());
        handsFree.performClick();
        assertFalse(handsFree.isSelected());
        handsFree.performClick();
        assertTrue(handsFree.isSelected());
        call.findViewById(R.id.btn_switch_camera).performClick();
        idle();
        assertFalse(call.isFinishing());
        root.performClick();
        // During the call each root tap flips the panel between INVISIBLE and VISIBLE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        root.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        call.findViewById(R.id.btn_refuse_call).performClick();
        idle();
        // Hanging up shows "正在挂断.." at once; the screen starts finishing only after the 200 ms
        // advance.
        assertEquals("正在挂断..", state(call));
        assertFalse(call.isFinishing());
        advance(200);
        assertTrue(call.isFinishing());
    }

    @Test
    public void refusedCallTellsTheCaller() {
        VideoCallActivity caller = outgoing();
        // Both ends run in one process: the caller dials from "hxA" and the callee's incoming call
        // comes from "hxA".
        VideoCallActivity callee = incoming("hxA");
        View refuse = callee.findViewById(R.id.btn_refuse_call);
        refuse.performClick();
        idle();
        // After one press the refuse button is disabled, and the caller shows that the call was
        // refused.
        assertFalse(refuse.isEnabled());
        assertEquals("对方拒绝接受！...", state(caller));
        advance(200);
        assertTrue(caller.isFinishing() && callee.isFinishing());
    }

    @Test
    public void backBeforeThePermissionAnswerClosesTheScreen() {
        // With camera and microphone denied, the screen is still waiting on the permission answer
        // when back is pressed, and it has to finish all the same.
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideoCallActivity call = outgoing();
        call.onBackPressed();
        assertTrue(call.isFinishing());
    }

    @Test
    public void callWithoutChatLoginFails() {
        // With no chat id and a logged-out chat client, launchVideoCall still starts the screen,
        // which toasts "通话失败" and finishes.
        Preferences.saveChatId("");
        Easemob.logout();
        VideoCallActivity.launchVideoCall(app(), "hxB", false);
        VideoCallActivity call = open();
        assertEquals("通话失败", ShadowToast.getTextOfLatestToast());
        assertTrue(call.isFinishing());
    }
}
