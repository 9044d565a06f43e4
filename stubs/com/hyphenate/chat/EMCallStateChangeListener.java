// Stand-in for the chat SDK: listener of call state changes.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

    enum CallState {
        CONNECTING, CONNECTED, ACCEPTED, NETWORK_UNSTABLE, NETWORK_NORMAL, DISCONNECTED
    }

    enum CallError {
        ERROR_NONE, REJECTED, ERROR_TRANSPORT, ERROR_BUSY, ERROR_NORESPONSE, ERROR_NO_DATA
    }

    void onCallStateChanged(CallState callState, CallError error);
}
