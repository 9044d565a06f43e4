/*
 * Handles JPush custom messages that request or answer a chat by logging into Easemob. Only
 * intents with the message-received action are examined. The message title picks the case, and the
 * message body is parsed as JSON. Both cases drop messages older than 30 seconds. APPLY_CHAT saves
 * the chat id in Preferences and logs in without a peer. APPLY_CHAT_RESP acts only once a chat id
 * is stored, and passes the peer account as the third login argument.
 */
package com.dorletro.medical.utils.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quabevo.base.utils.KLog;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.utils.easemob.Easemob;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action fall through with no effect.
        if (Objects.equals(intent.getAction(), JPushInterface.ACTION_MESSAGE_RECEIVED)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;

            String title = bundle.getString(JPushInterface.EXTRA_TITLE);

            KLog.d(bundle.getString(JPushInterface.EXTRA_MESSAGE));

            // A message without a title, or with a title other than the two cases, is ignored.
            if (!TextUtils.isEmpty(title)) {

                switch (title) {
                    case "APPLY_CHAT":
                        try {
                            // 聊天申请 {"sendTime": 0, "hxUser": "", "hxPass": "", "chatId": "", "hxDoctor": ""}
                            JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                            // 超过 30 秒的消息直接忽略
                            long sendTime = jsonObject.getLong("sendTime");
                            long currentTime = System.currentTimeMillis();
                            // sendTime is read as seconds. With sendTime 1000, the cutoff is (1000
                            // + 30) * 1000 = 1,030,000 ms, so a message handled more than 30 s
                            // after it was sent returns early.
                            if (currentTime > (sendTime + 30) * 1000) {
                                return;
                            }

                            String hxUser = jsonObject.getString("hxUser");

                            // A doctor logs in with the hxDoctor account instead of hxUser; the
                            // password is hxPass either way.
                            if (Objects.equals(Preferences.getUserInfo().type, "DOCTOR")) {
                                hxUser = jsonObject.getString("hxDoctor");
                            }

                            // Stored before login so that a later APPLY_CHAT_RESP passes its
                            // empty-chat-id check.
                            Preferences.saveChatId(jsonObject.getString("chatId"));
                            Easemob.login(hxUser, jsonObject.getString("hxPass"), null);
                        } catch (JSONException e) {

                        }
                        break;
                    case "APPLY_CHAT_RESP":
                        try {
                            // 聊天申请回复
                            JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_MESSAGE));
                            // 超过 30 秒的消息直接忽略
                            long sendTime = jsonObject.getLong("sendTime");
                            long currentTime = System.currentTimeMillis();
                            if (currentTime > (sendTime + 30) * 1000) {
                                return;
                            }

                            // 无效的回复
                            if (TextUtils.isEmpty(Preferences.getChatId())) {
                                return;
                            }

                            String hxUser = jsonObject.getString("hxUser");
                            String hxDoctor = jsonObject.getString("hxDoctor");

                            // For a doctor the two accounts swap roles: it logs in as hxDoctor and
                            // passes hxUser as the peer.
                            if (Objects.equals(Preferences.getUserInfo().type, "DOCTOR")) {
                                hxUser = jsonObject.getString("hxDoctor");
                                hxDoctor = jsonObject.getString("hxUser");
                            }

                            Easemob.login(hxUser, jsonObject.getString("hxPass"), hxDoctor);
                        } catch (JSONException e) {

                        }
                        break;
                }

            }
        }
    }
}
