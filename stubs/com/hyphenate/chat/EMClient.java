// Stand-in for the chat SDK: client singleton holding the login session and the call manager.
package com.hyphenate.chat;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

/**
 * Plain chat service stand-in. Callbacks run synchronously on the calling thread.
 */
public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMCallManager callManager = new EMCallManager();
    private String user;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
    }

    public void setDebugMode(boolean debug) {
    }

    /** Succeeds for a non-empty user and password. */
    public void login(String user, String password, EMCallBack callBack) {
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            callBack.onError(1, "empty user or password");
            return;
        }
        this.user = user;
        callBack.onSuccess();
    }

    /** Ends the session and any call, without call state callbacks. */
    public void logout(boolean unbindToken, EMCallBack callBack) {
        user = null;
        callManager.clearSession();
        callBack.onSuccess();
    }

    public EMCallManager callManager() {
        return callManager;
    }

    boolean isLoggedIn() {
        return user != null;
    }
}
