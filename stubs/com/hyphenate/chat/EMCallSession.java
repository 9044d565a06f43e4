// Stand-in for the chat SDK: the current call and the ext string it was made with.
package com.hyphenate.chat;

public class EMCallSession {

    private final String ext;

    EMCallSession(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }
}
