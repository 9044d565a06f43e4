/*
 * Runs app-wide startup: it calls the base setup, then sets up logging, push and chat, and
 * registers a call receiver.
 */
package com.dorletro.medical;

import com.quabevo.base.BaseApp;
import com.quabevo.base.utils.AppHelper;
import com.quabevo.base.utils.KLog;
import com.dorletro.medical.utils.easemob.CallReceiver;
import com.dorletro.medical.utils.easemob.Easemob;
import com.dorletro.medical.utils.jpush.JPushHelper;

public class App extends BaseApp {
    @Override
    public void onCreate() {
        super.onCreate();
        // The setup runs only when AppHelper.isMainProcess reports the main process, so any other
        // process of the app skips logging, push and chat setup.
        if (AppHelper.isMainProcess(this)){
            KLog.initLog(BuildConfig.DEBUG,"Log_for_App");
            JPushHelper.init(this);
            Easemob.initChat(this);
            //注册呼叫广播
            Easemob.registerCall(this, new CallReceiver());
        }
    }
}
