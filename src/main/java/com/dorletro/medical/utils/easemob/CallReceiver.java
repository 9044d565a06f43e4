/*
 * Listens for the chat SDK's incoming-call broadcast. When its "type" extra is "video", it opens
 * VideoCallActivity as an incoming call from the user in the "from" extra, and it ignores any
 * other type.
 */
package com.dorletro.medical.utils.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorletro.medical.utils.easemob.call.VideoCallActivity;

public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        //拨打方username
        if ("video".equals(type))
            VideoCallActivity.launchVideoCall(context, from, true);
    }
}
