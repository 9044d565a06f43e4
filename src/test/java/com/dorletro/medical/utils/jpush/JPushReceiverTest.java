/*
 * Feeds push messages to the app by broadcasting JPush's message-received action to the app's own
 * package, then checks the stored chat id and any started activity. The second receive builds a
 * JSON body whose sendTime is the current epoch second minus secondsAgo, with fixed chat user,
 * password, chat id "c1" and doctor chat name. The tests show that APPLY_CHAT stores the chat id
 * when sent 0 s ago but not 31 s ago. They also show that APPLY_CHAT_RESP starts an outgoing call
 * to the other side's chat name only when it is fresh and a chat id is stored.
 */
package com.dorletro.medical.utils.jpush;

import android.content.Intent;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.easemob.call.VideoCallActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class JPushReceiverTest extends AppTestCase {

    /** Hands a push message to the app as the push service does. */
    public static void receive(String title, String message) {
        app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app().getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        idle();
    }

    private static void receive(String title, int secondsAgo) {
        // Dividing the millisecond clock by 1000 gives epoch seconds; secondsAgo 31 puts sendTime
        // 31 s in the past.
        receive(title, "{\"sendTime\":" + (System.currentTimeMillis() / 1000 - secondsAgo)
                + ",\"hxUser\":\"hxU\",\"hxPass\":\"pw\",\"chatId\":\"c1\",\"hxDoctor\":\"hxD\"}");
    }

    /**
     * Stores a bare UserInfo with only type set, which is all these tests vary.
     */
    private static void signedInAs(String type) {
        UserInfo user = new UserInfo();
        user.type = type;
        Preferences.saveUserInfo(user);
    }

    private static String calledUser() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoCallActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes the assertion fail if the extra is missing, so it has to be
        // present and false.
        assertFalse(intent.getBooleanExtra("comeCall", true));
        return intent.getStringExtra("hxName");
    }

    @Test
    public void applyChatOlderThan30SecondsIsIgnored() {
        Preferences.saveChatId("");
        receive("APPLY_CHAT", 31);
        assertEquals("", Preferences.getChatId());
        receive("APPLY_CHAT", 0);
        assertEquals("c1", Preferences.getChatId());
    }

    @Test
    public void answerCallsTheDoctorFromAUserAndTheUserFromADoctor() {
        Preferences.saveChatId("c1");
        signedInAs("USER");
        receive("APPLY_CHAT_RESP", 0);
        assertEquals("hxD", calledUser());
        signedInAs("DOCTOR");
        receive("APPLY_CHAT_RESP", 0);
        assertEquals("hxU", calledUser());
    }

    @Test
    public void staleOrUnaskedAnswerIsIgnored() {
        // The first answer is 31 s old with a chat id stored; the second is fresh with none
        // stored. Since neither may start anything, one null check at the end covers both.
        Preferences.saveChatId("c1");
        receive("APPLY_CHAT_RESP", 31);
        Preferences.saveChatId("");
        receive("APPLY_CHAT_RESP", 0);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
