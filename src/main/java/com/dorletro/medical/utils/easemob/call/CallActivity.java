/*
 * Base of the video-call screen. Subclasses set username, soundPool, outgoing and the other
 * fields, then send MSG_* codes to handler. The handler runs the matching call-manager command on
 * the main thread, and any exception ends the screen with a toast. Placing a call also starts the
 * outgoing ring and a 50-second hang-up timer. onDestroy clears pending messages, the state
 * listener, sounds and audio routing.
 */
package com.dorletro.medical.utils.easemob.call;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.quabevo.base.utils.KLog;
import com.quabevo.base.widget.Koast;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;

import org.json.JSONObject;

/**
 * Base of the call screen: the call's state and sounds, and the handler that drives the call
 * through the SDK's call manager.
 */
public abstract class CallActivity extends ElderlyActivity {

    /**
     * These are the msg.what codes that handler handles. A code with no case is ignored.
     */
    protected static final int MSG_CALL_MAKE_VIDEO = 0;
    protected static final int MSG_CALL_ANSWER = 2;
    protected static final int MSG_CALL_REJECT = 3;
    protected static final int MSG_CALL_END = 4;
    protected static final int MSG_CALL_SWITCH_CAMERA = 6;

    /**
     * An outgoing call nobody answers is hung up after this time.
     */
    private static final long CALL_TIMEOUT = 50 * 1000;

    /**
     * How the call ended, as saveCallRecord records it.
     */
    enum CallingState {
        CANCELLED, NORMAL, BEREFUSED, UNANSWERED, NO_RESPONSE, BUSY
    }

    protected int callType;
    protected String msgid;
    /**
     * Chooses "from" or "to" in saveCallRecord.
     */
    protected boolean isInComingCall;
    /**
     * The peer's chat account.
     */
    protected String username;
    protected SoundPool soundPool;
    /**
     * The outgoing ring's sound id in soundPool, and the stream it plays in.
     */
    protected int outgoing;
    protected int streamID;
    protected Ringtone ringtone;
    protected AudioManager audioManager;
    protected EMCallStateChangeListener callStateListener;
    protected String callDurationText;
    /**
     * It starts as CANCELLED, so a call that ends before a subclass sets another state is recorded
     * as cancelled.
     */
    protected CallingState callingState = CallingState.CANCELLED;

    /**
     * Goes through handler, so a timed-out hang-up uses the same endCall path and the same error
     * handling as a user's hang-up.
     */
    protected Runnable timeoutHangup = new Runnable() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_CALL_END);
        }
    };

    /**
     * Bound to the main looper, so each command, and the finish() on failure, runs on the UI
     * thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            EMCallManager callManager = EMClient.getInstance().callManager();
            // Catches JSONException from building ext as well as any exception the call manager
            // throws.
            try {
                switch (msg.what) {
                    case MSG_CALL_MAKE_VIDEO:
                        // The callee's screen reads the caller's nick and avatar from this ext.
                        UserInfo me = Preferences.getUserInfo();
                        JSONObject ext = new JSONObject();
                        ext.put("chat_name", me.userNick);
                        ext.put("chat_avatar", me.avatar);
                        callManager.makeVideoCall(username, ext.toString());
                        playOutgoing();
                        // The timer is 50 * 1000 = 50000 ms after dialing. onDestroy's
                        // removeCallbacksAndMessages also drops it.
                        postDelayed(timeoutHangup, CALL_TIMEOUT);
                        break;
                    case MSG_CALL_ANSWER:
                        callManager.answerCall();
                        break;
                    case MSG_CALL_REJECT:
                        callManager.rejectCall();
                        break;
                    case MSG_CALL_END:
                        callManager.endCall();
                        break;
                    case MSG_CALL_SWITCH_CAMERA:
                        callManager.switchCamera();
                        break;
                }
            } catch (Exception e) {
                KLog.e("call failed: " + e.getMessage());
                Koast.showShort("通话失败");
                // Any failed command closes the screen, whether it was a dial, an answer, a
                // reject, an end or a camera switch.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Rings in a loop once the outgoing sound is loaded, until the call is accepted or ends.
     */
    private void playOutgoing() {
        // This only sets a listener. The ring starts when the sample with id outgoing finishes
        // loading with status 0. It plays at volume 0.5 on both channels, priority 1, rate 1, and
        // loop -1 repeats it until the stream is stopped by streamID or the pool is released.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0 && sampleId == outgoing) {
                    streamID = pool.play(outgoing, 0.5f, 0.5f, 1, -1, 1);
                }
            }
        });
    }

    protected void openSpeakerOn() {
        // Both speaker methods set communication mode first, so the speaker switch applies to call
        // audio.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    protected void closeSpeakerOn() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Records the finished call: its peer, direction, how it ended and how long it lasted.
     */
    protected void saveCallRecord() {
        // Only writes a log line, for example "call record: to <peer>, NORMAL, <duration>".
        KLog.d(String.format("call record: %s %s, %s, %s", isInComingCall ? "from" : "to",
                username, callingState, callDurationText));
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout and any queued command, so none of them reaches the call
        // manager after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (callStateListener != null) {
            EMClient.getInstance().callManager().removeCallStateChangeListener(callStateListener);
        }
        if (soundPool != null) {
            soundPool.release();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        // Undoes what openSpeakerOn and closeSpeakerOn changed by turning the speaker off and
        // returning to normal mode.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        super.onDestroy();
    }
}
