/*
 * Runs a single video call screen on top of the chat SDK's call manager, for both outgoing and
 * incoming calls. launchVideoCall starts it with the peer name and the call direction. Once
 * permissions are granted, initView binds the views, registers the call state listener, and then
 * either queues the outgoing call or plays the ringtone. SDK state changes drive the UI through
 * runOnUiThread, and buttons post MSG_CALL_* messages to the inherited handler. On disconnect the
 * screen saves a call record and closes, and every camera frame passes through
 * BrightnessDataProcess.
 */
package com.dorletro.medical.utils.easemob.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;
import com.quabevo.base.permission.DexterListener;
import com.quabevo.base.permission.DexterUtils;
import com.quabevo.base.utils.StatusBar;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorletro.medical.R;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.easemob.Easemob;

import java.util.UUID;

import org.json.JSONObject;

public class VideoCallActivity extends CallActivity implements View.OnClickListener {
    private TextView callStateTextView;
    private TextView nickTextView, tv_nick_center;
    private LinearLayout answerBtn;
    private LinearLayout refuseBtn;
    private TextView networkStatusView;
    private RelativeLayout rootContainer;
    protected EMCallSurfaceView localSurface;
    protected EMCallSurfaceView oppositeSurface;
    /**
     * Mirrors whether voice transfer is paused. It changes only after the SDK pause or resume call
     * returns without an exception.
     */
    private boolean isMuteState;
    private boolean isHandsfreeState;
    private LinearLayout muteImage;
    private LinearLayout handsFreeImage;
    private ImageView switchCameraBtn;
    /**
     * Set only by the answer button, so it stays false for every outgoing call.
     */
    private boolean isAnswered;
    /**
     * Set when the local user taps hang-up, so the disconnect handler does not show the
     * peer-hung-up text for a call this side ended.
     */
    private boolean endCallTriggerByMe = false;

    private RoundedImageView call_riv_head;
    private LinearLayout show_control;
    private Chronometer chronometer;

    /**
     * Created inside the permission callback. The delayed close after a disconnect is posted on
     * it.
     */
    private Handler uiHandler;
    /**
     * Becomes true on ACCEPTED and is never reset. It gates pausing and resuming video when the
     * user leaves and returns.
     */
    private boolean isInCalling;
    /**
     * Brightens each outgoing camera frame. It is installed on the call manager in initView.
     */
    private BrightnessDataProcess dataProcessor = new BrightnessDataProcess();

    public static void launchVideoCall(Context ctx, String username, boolean isComeCall) {
        Intent intent = new Intent(ctx, VideoCallActivity.class);
        intent.putExtra("hxName", username);
        intent.putExtra("comeCall", isComeCall);
        // Needed because callers pass non-Activity contexts, such as a receiver context or the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance closes instead of rebuilding a call screen from saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat_video_call);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // All setup runs only after DexterUtils reports the permissions ready. Until then, views
        // and uiHandler stay null, which is why onBackPressed checks chronometer for null.
        DexterUtils.applyRecord(this, new DexterListener() {

            @Override
            public void onPermissionReady() {
                callType = 1;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                StatusBar.setTranslucent(VideoCallActivity.this);
                uiHandler = new Handler();
                callStateTextView = findViewById(R.id.tv_call_state);
                rootContainer = findViewById(R.id.root_layout);
                show_control = findViewById(R.id.show_control);
                refuseBtn = findViewById(R.id.btn_refuse_call);
                answerBtn = findViewById(R.id.btn_answer_call);
                muteImage = findViewById(R.id.iv_mute);
                handsFreeImage = findViewById(R.id.iv_handsfree);
                nickTextView = findViewById(R.id.tv_nick);
                tv_nick_center = findViewById(R.id.tv_nick_center);
                call_riv_head = findViewById(R.id.call_riv_head);
                chronometer = findViewById(R.id.chronometer);
                networkStatusView = findViewById(R.id.tv_network_status);
                switchCameraBtn = findViewById(R.id.btn_switch_camera);

                refuseBtn.setOnClickListener(VideoCallActivity.this);
                answerBtn.setOnClickListener(VideoCallActivity.this);
                muteImage.setOnClickListener(VideoCallActivity.this);
                handsFreeImage.setOnClickListener(VideoCallActivity.this);
                rootContainer.setOnClickListener(VideoCallActivity.this);
                switchCameraBtn.setOnClickListener(VideoCallActivity.this);

                // A fresh random id for each call screen.
                msgid = UUID.randomUUID().toString();
                isInComingCall = getIntent().getBooleanExtra("comeCall", false);
                username = getIntent().getStringExtra("hxName");
                localSurface = findViewById(R.id.local_surface);
                // Puts the small local preview above the full-screen remote surface.
                localSurface.setZOrderMediaOverlay(true);
                localSurface.setZOrderOnTop(true);

                // The local preview starts hidden. An incoming call makes it INVISIBLE so it still
                // takes layout space, and answering or ACCEPTED makes it visible.
                localSurface.setVisibility(View.GONE);
                oppositeSurface = findViewById(R.id.opposite_surface);

                // The listener is added before the call is made or the ringtone plays, so early
                // state changes are seen.
                addCallStateListener();
                // 判断是打出电话还是接收电话
                if (!isInComingCall) {
                    // One ring-channel stream for the outgoing tone. The SoundPool field is left
                    // null on incoming calls, which is why ACCEPTED checks it before stopping.
                    soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                    outgoing = soundPool.load(VideoCallActivity.this, R.raw.em_outgoing, 1);
                    callStateTextView.setText("正在连接对方");
                    handler.sendEmptyMessage(MSG_CALL_MAKE_VIDEO);
                } else { // 如果是打入的电话
                    // An incoming call hides mute and hands-free until it is accepted, and it
                    // shows the answer button.
                    localSurface.setVisibility(View.INVISIBLE);
                    muteImage.setVisibility(View.GONE);
                    handsFreeImage.setVisibility(View.GONE);
                    answerBtn.setVisibility(View.VISIBLE);
                    Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    // Ringtone mode with the speaker on, so the ring is heard aloud.
                    audioManager.setMode(AudioManager.MODE_RINGTONE);
                    audioManager.setSpeakerphoneOn(true);
                    ringtone = RingtoneManager.getRingtone(VideoCallActivity.this, ringUri);
                    ringtone.play();
                }

                // Hands the local and remote views to the SDK so it can draw the preview and the
                // peer's video.
                EMClient.getInstance().callManager().setSurfaceView(localSurface, oppositeSurface);
                // Adds 20 to every luma byte of each captured frame before sending. For example, a
                // pixel at 100 goes out as 120.
                dataProcessor.setYDelta((byte) 20);
                EMClient.getInstance().callManager().setCameraDataProcessor(dataProcessor);
                initChatUserInfo();
            }
        });
    }

    /**
     * Reads the peer's display name and avatar from the current session's ext JSON ("chat_name",
     * "chat_avatar") and stores them. Any failure, such as no session, non-JSON ext or a missing
     * key, is swallowed, and the labels then show whatever Preferences already held.
     */
    private void initChatUserInfo() {
        try {
            String ext = EMClient.getInstance().callManager().getCurrentCallSession().getExt();
            JSONObject jsonObject = new JSONObject(ext);
            Preferences.saveChatUser(jsonObject.getString("chat_name"),
                    jsonObject.getString("chat_avatar"));
        } catch (Exception e) {

        }
        nickTextView.setText(Preferences.getChatUserNick());
        tv_nick_center.setText(Preferences.getChatUserNick());
        GlideLoader.loadAvatar(call_riv_head, Preferences.getChatUserAvatar());
    }

    /**
     * set call state listener
     */
    void addCallStateListener() {
        // Every view update is wrapped in runOnUiThread because the SDK may call this listener off
        // the main thread.
        callStateListener = new EMCallStateChangeListener() {

            @Override
            public void onCallStateChanged(CallState callState, final CallError error) {
                switch (callState) {
                    case CONNECTING: // 正在连接对方
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                callStateTextView.setText("正在连接对方...");
                            }

                        });
                        break;
                    case CONNECTED: // 双方已经建立连接
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                callStateTextView.setText("已经和对方建立连接，等待对方接受...");
                            }
                        });
                        break;
                    case ACCEPTED: // 电话接通成功
                        // The pending timeoutHangup is removed so an answered call is not ended by
                        // the timeout.
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {
                            @SuppressLint("NewApi")
                            @Override
                            public void run() {
                                try {
                                    if (soundPool != null)
                                        soundPool.stop(streamID);
                                } catch (Exception e) {
                                }
                                // An accepted call starts on the speaker with hands-free shown as
                                // selected. The avatar and centered name give way to the video and
                                // the top name label.
                                openSpeakerOn();
                                handsFreeImage.setSelected(true);
                                isHandsfreeState = true;
                                isInCalling = true;
                                chronometer.setVisibility(View.VISIBLE);
                                muteImage.setVisibility(View.VISIBLE);
                                handsFreeImage.setVisibility(View.VISIBLE);
                                answerBtn.setVisibility(View.GONE);
                                call_riv_head.setVisibility(View.INVISIBLE);
                                tv_nick_center.setVisibility(View.INVISIBLE);
                                nickTextView.setVisibility(View.VISIBLE);
                                localSurface.setVisibility(View.VISIBLE);

                                // The base is set to now, so the timer counts from 00:00 at the
                                // moment of acceptance.
                                chronometer.setBase(SystemClock.elapsedRealtime());
                                // 开始记时
                                chronometer.start();
                                callStateTextView.setText("通话中...");
                                // NORMAL marks a live call. Root taps then toggle the controls,
                                // and the refuse button hangs up.
                                callingState = CallingState.NORMAL;
                            }
                        });
                        break;
                    case NETWORK_UNSTABLE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkStatusView.setVisibility(View.VISIBLE);
                                // ERROR_NO_DATA gets its own message, and any other error shows
                                // the generic unstable-network text.
                                if (error == CallError.ERROR_NO_DATA) {
                                    networkStatusView.setText("没有通话记录");
                                } else {
                                    networkStatusView.setText("网络不稳定");
                                }
                            }
                        });
                        break;
                    case NETWORK_NORMAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                networkStatusView.setVisibility(View.INVISIBLE);
                            }
                        });
                        break;
                    case DISCONNECTED: // 电话断了
                        // The timeout is cancelled here too, so it cannot fire after the call has
                        // already ended.
                        handler.removeCallbacks(timeoutHangup);
                        runOnUiThread(new Runnable() {

                            // The 200 ms delay keeps the final state text on screen briefly before
                            // the record is saved and the activity finishes.
                            private void postDelayedCloseMsg() {
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveCallRecord();
                                        finish();
                                    }
                                }, 200);
                            }

                            @Override
                            public void run() {
                                chronometer.stop();
                                // The elapsed time is captured before the screen closes, for use
                                // when the call record is saved.
                                callDurationText = chronometer.getText().toString();

                                // 自己挂断时保留当前提示文字
                                String stateText = null;
                                // Specific SDK errors map directly to a calling state. Otherwise
                                // the state depends on who answered and who hung up.
                                if (error == CallError.REJECTED) {
                                    callingState = CallingState.BEREFUSED;
                                    stateText = "对方拒绝接受！...";
                                } else if (error == CallError.ERROR_TRANSPORT) {
                                    stateText = "连接建立失败！...";
                                } else if (error == CallError.ERROR_BUSY) {
                                    callingState = CallingState.BUSY;
                                    stateText = "对方正在通话中，请稍后再拨";
                                } else if (error == CallError.ERROR_NORESPONSE) {
                                    callingState = CallingState.NO_RESPONSE;
                                    stateText = "对方未接听";
                                } else {
                                    // isAnswered is true only for incoming calls this side
                                    // answered, so an incoming call that was accepted and later
                                    // ended is NORMAL.
                                    if (isAnswered) {
                                        callingState = CallingState.NORMAL;
                                        if (!endCallTriggerByMe) {
                                            stateText = "对方已经挂断";
                                        }
                                    } else {
                                        // An incoming call that ends without an answer tap is
                                        // recorded as UNANSWERED.
                                        if (isInComingCall) {
                                            callingState = CallingState.UNANSWERED;
                                            stateText = "未接听";
                                        } else {
                                            // For an outgoing call, a callingState still not
                                            // NORMAL means ACCEPTED never arrived, so the call
                                            // counts as CANCELLED. An outgoing call that was
                                            // accepted and then ended by the peer shows the
                                            // peer-hung-up text.
                                            if (callingState != CallingState.NORMAL) {
                                                callingState = CallingState.CANCELLED;
                                                stateText = "已取消";
                                            } else if (!endCallTriggerByMe) {
                                                stateText = "对方已经挂断";
                                            }
                                        }
                                    }
                                }
                                if (stateText != null)
                                    callStateTextView.setText(stateText);
                                postDelayedCloseMsg();
                            }
                        });

                        break;

                    default:
                        break;
                }

            }
        };
        EMClient.getInstance().callManager().addCallStateChangeListener(callStateListener);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refuse_call: // 拒绝接听
                // An accepted call or any outgoing call is hung up. An incoming call that is still
                // ringing is rejected.
                if (callingState == CallingState.NORMAL || !isInComingCall) {
                    // The timer stops before MSG_CALL_END is sent, so the displayed duration
                    // freezes at the tap.
                    chronometer.stop();
                    endCallTriggerByMe = true;
                    callStateTextView.setText("正在挂断..");
                    handler.sendEmptyMessage(MSG_CALL_END);
                } else {
                    // Disabled so repeated taps reject only once.
                    refuseBtn.setEnabled(false);
                    handler.sendEmptyMessage(MSG_CALL_REJECT);
                }
                break;

            case R.id.btn_answer_call: // 应答接听
                // Disabled so the answer is sent once. The ringtone stops before the answer goes
                // out.
                answerBtn.setEnabled(false);
                // The speaker turns on as the answer is sent. The selected hands-free state
                // matches the one set on ACCEPTED.
                openSpeakerOn();
                if (ringtone != null)
                    ringtone.stop();
                callStateTextView.setText("接通中");
                handler.sendEmptyMessage(MSG_CALL_ANSWER);
                handsFreeImage.setSelected(true);
                isAnswered = true;
                isHandsfreeState = true;
                localSurface.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_handsfree: // 免提
                // Switches between speaker and earpiece, keeping the button's selected state and
                // the flag in step.
                if (isHandsfreeState) {
                    handsFreeImage.setSelected(false);
                    closeSpeakerOn();
                    isHandsfreeState = false;
                } else {
                    handsFreeImage.setSelected(true);
                    openSpeakerOn();
                    isHandsfreeState = true;
                }
                break;
            case R.id.iv_mute: // 静音
                // The flag and icon change only if the SDK call does not throw, so they stay in
                // step with the real voice state.
                if (isMuteState) {
                    // 关闭静音
                    try {
                        EMClient.getInstance().callManager().resumeVoiceTransfer();
                        muteImage.setSelected(false);
                        isMuteState = false;
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                } else {
                    // 打开静音
                    try {
                        EMClient.getInstance().callManager().pauseVoiceTransfer();
                        muteImage.setSelected(true);
                        isMuteState = true;
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.root_layout:
                // Showing or hiding the control bar works only during a live call. Taps before
                // acceptance do nothing.
                if (callingState == CallingState.NORMAL) {
                    if (show_control.getVisibility() == View.VISIBLE)
                        show_control.setVisibility(View.INVISIBLE);
                    else
                        show_control.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_switch_camera:
                // The camera switch is handed to the inherited handler.
                handler.sendEmptyMessage(MSG_CALL_SWITCH_CAMERA);
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the surface references and logs out, which also ends the server-side chat when a
        // chat id is stored.
        localSurface = null;
        oppositeSurface = null;
        Easemob.logout();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Captures the on-screen duration before leaving. chronometer is null if the permission
        // callback never ran.
        if (chronometer != null)
            callDurationText = chronometer.getText().toString();
        super.onBackPressed();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Video transfer is paused when the user leaves the screen during a live call, and
        // onResume restarts it.
        if (isInCalling) {
            try {
                EMClient.getInstance().callManager().pauseVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the video that onUserLeaveHint paused. Before ACCEPTED, isInCalling is false, so
        // nothing is sent to the SDK.
        if (isInCalling) {
            try {
                EMClient.getInstance().callManager().resumeVideoTransfer();
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shifts the luma of each camera frame by yDelta and clamps the result to the video range of
     * 16 to 235. Only the first width*height bytes (the Y plane) are touched, so chroma is left
     * unchanged.
     */
    class BrightnessDataProcess implements EMCallManager.EMCameraDataProcessor {

        byte yDelta = 0;

        /**
         * Synchronized so the delta can be set from a thread other than the one that processes
         * frames.
         */
        synchronized void setYDelta(byte delta) {
            yDelta = delta;
        }

        @Override
        public void onProcessData(byte[] data, Camera camera, int width, int height, int rotateAngle) {
            // Y通道数据为width*height
            final int frameSize = width * height;
            // Each byte is read as unsigned, shifted and clamped. With a delta of 20, a value of
            // 230 becomes 250 and is clamped to 235, a byte of 0xff (255) becomes 235, and 10
            // becomes 30.
            for (int i = 0; i < frameSize; ++i) {
                // 对每一个Y通道像素进行处理
                int tmp = (0xff & data[i]) + yDelta;
                if (tmp < 16) {
                    tmp = 16;
                }
                if (tmp > 235) {
                    tmp = 235;
                }
                // 赋值回去
                data[i] = (byte) tmp;
            }
        }
    }

}
