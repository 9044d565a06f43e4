// Stand-in for the chat SDK: client options.
package com.hyphenate.chat;

public class EMOptions {

    private boolean autoLogin = true;
    private boolean useFCM = true;

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void setUseFCM(boolean useFCM) {
        this.useFCM = useFCM;
    }
}
