// Stand-in for the chat SDK: client options (the stand-in never logs in by itself and has no push).
package com.hyphenate.chat;

public class EMOptions {

    public void setAutoLogin(boolean autoLogin) {
    }

    public void setUseFCM(boolean useFCM) {
    }
}
