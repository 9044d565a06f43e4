// Stand-in for the chat SDK: video call manager; state changes go synchronously to the listeners.
package com.hyphenate.chat;

import android.hardware.Camera;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * No media is carried. An incoming call is the broadcast getIncomingCallBroadcastAction() with the
 * caller in extra "from" and "video" in extra "type", sent by whoever plays the remote side.
 */
public class EMCallManager {

    public interface EMCameraDataProcessor {
        void onProcessData(byte[] data, Camera camera, int width, int height, int rotateAngle);
    }

    private static final String INCOMING_CALL_ACTION = "com.hyphenate.chat.INCOMING_CALL";

    private final List<EMCallStateChangeListener> listeners = new ArrayList<>();
    private EMCallSession session;

    EMCallManager() {
    }

    public String getIncomingCallBroadcastAction() {
        return INCOMING_CALL_ACTION;
    }

    /** No media is carried, so the surfaces and the camera processor are not used. */
    public void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
    }

    public void setCameraDataProcessor(EMCameraDataProcessor processor) {
    }

    /** Null when there is no call. */
    public EMCallSession getCurrentCallSession() {
        return session;
    }

    public void addCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
        listeners.remove(listener);
    }

    public void makeVideoCall(String username, String ext) throws HyphenateException {
        checkLogin();
        session = new EMCallSession(ext);
        notifyState(CallState.CONNECTING, CallError.ERROR_NONE);
        notifyState(CallState.CONNECTED, CallError.ERROR_NONE);
    }

    /** An incoming call may be answered without a session; one is created with a null ext. */
    public void answerCall() throws HyphenateException {
        checkLogin();
        if (session == null)
            session = new EMCallSession(null);
        notifyState(CallState.ACCEPTED, CallError.ERROR_NONE);
    }

    public void rejectCall() throws HyphenateException {
        checkLogin();
        session = null;
        notifyState(CallState.DISCONNECTED, CallError.REJECTED);
    }

    public void endCall() throws HyphenateException {
        checkSession();
        session = null;
        notifyState(CallState.DISCONNECTED, CallError.ERROR_NONE);
    }

    public void switchCamera() {
    }

    public void pauseVoiceTransfer() throws HyphenateException {
        checkSession();
    }

    public void resumeVoiceTransfer() throws HyphenateException {
        checkSession();
    }

    public void pauseVideoTransfer() throws HyphenateException {
        checkSession();
    }

    public void resumeVideoTransfer() throws HyphenateException {
        checkSession();
    }

    void clearSession() {
        session = null;
    }

    private void checkLogin() throws HyphenateException {
        if (!EMClient.getInstance().isLoggedIn())
            throw new HyphenateException("not logged in");
    }

    private void checkSession() throws HyphenateException {
        checkLogin();
        if (session == null)
            throw new HyphenateException("no call");
    }

    private void notifyState(CallState state, CallError error) {
        // A copy, so a listener may remove itself while being called.
        for (EMCallStateChangeListener listener : new ArrayList<>(listeners))
            listener.onCallStateChanged(state, error);
    }
}
