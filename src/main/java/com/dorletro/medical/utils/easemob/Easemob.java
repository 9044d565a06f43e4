/*
 * Static helpers around the chat SDK client. initChat must run first: it configures the SDK with
 * auto-login off. registerCall hooks a receiver to the SDK's incoming-call broadcast. login signs
 * in and then either opens an outgoing video call to fromUserId or asks the server for a chat
 * through ChatApi. logout signs out of the SDK and, if a chat id is stored, tells the server the
 * chat is over, clearing the stored id only on success.
 */
package com.dorletro.medical.utils.easemob;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.quabevo.base.utils.KLog;
import com.dorletro.medical.App;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.ChatApi;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.easemob.call.VideoCallActivity;

public class Easemob {

    public static void initChat(Application app) {
        EMOptions options = new EMOptions();
        // Auto-login is off, so a session exists only after an explicit login call.
        options.setAutoLogin(false);//禁用自动登录
        options.setUseFCM(false);
        EMClient.getInstance().init(app, options);
        EMClient.getInstance().setDebugMode(false);
    }

    public static void registerCall(Context context, BroadcastReceiver callReceiver) {
        // The broadcast action comes from the SDK's call manager, so the receiver only sees
        // incoming-call intents.
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        context.registerReceiver(callReceiver, callFilter);
    }

    public static void login(String chatId, String password, String fromUserId) {
        EMClient.getInstance().login(chatId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // A non-empty fromUserId means the caller wants to ring that user right away. The
                // application context is passed, which launchVideoCall supports by adding
                // FLAG_ACTIVITY_NEW_TASK.
                if (!TextUtils.isEmpty(fromUserId)) {
                    VideoCallActivity.launchVideoCall(App.getBaseApp(), fromUserId, false);
                } else {
                    // Without a target user, the server is asked to start a chat for the stored
                    // chat id, and its reply is ignored.
                    HttpRequest.create(ChatApi.class).applyChatResp(Preferences.getChatId()).enqueue(new HttpCallBack<String>() {
                        @Override
                        public void onHttpBack(int code, String msg, int errCode, String data) {

                        }
                    });
                }
            }

            @Override
            public void onError(int code, String error) {
                KLog.d("onError");
            }

            @Override
            public void onProgress(int pro, String status) {
                KLog.d("onProgress");
            }
        });
    }

    public static void logout() {
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                KLog.d("logout: onSuccess");
            }

            @Override
            public void onError(int code, String message) {
                KLog.d("logout: onError");
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
        // The server-side cleanup is started right after the SDK logout request, without waiting
        // for its callback.
        final String chatId = Preferences.getChatId();
        if (TextUtils.isEmpty(chatId))
            return;
        HttpRequest.create(ChatApi.class).chatOver(chatId).enqueue(new HttpCallBack<String>() {
            @Override
            public void onHttpBack(int code, String msg, int errCode, String data) {
                // The stored chat id is cleared only when the server confirms, so a failed request
                // leaves it in place for the next logout.
                if (code == CODE_OK)
                    Preferences.saveChatId("");
            }
        });
    }

}
