/*
 * Runs posted Runnables on one shared background thread, created lazily on the first post and torn
 * down by finish. The static methods are synchronized on the class, so creation, posting and
 * shutdown never race on the shared instance; after finish, the next post starts a new thread.
 */
package com.quabevo.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ThreadHandler extends HandlerThread {
    private static ThreadHandler mThreadHandler;
    private TH mTH;

    public static synchronized void post(Runnable runnable) {
        if (mThreadHandler == null) {
            mThreadHandler = new ThreadHandler();
        }
        mThreadHandler.postRunnable(runnable);
    }

    public static synchronized void finish() {
        if (mThreadHandler != null) {
            // quit drops queued and delayed Runnables that have not run yet.
            mThreadHandler.quit();
            mThreadHandler = null;
        }
    }

    public static synchronized void postDelayed(Runnable runnable, int ms) {
        if (mThreadHandler == null) {
            mThreadHandler = new ThreadHandler();
        }
        mThreadHandler.postRunnableDelayed(runnable, ms);
    }

    private ThreadHandler() {
        super(System.currentTimeMillis() + "");
        // start must come before getLooper, which waits for the started thread's looper and
        // returns null if the thread was never started.
        this.start();
        this.mTH = new TH(this.getLooper());
    }

    private void postRunnable(Runnable runnable) {
        mTH.post(runnable);
    }

    private void postRunnableDelayed(Runnable runnable, int ms) {
        mTH.postDelayed(runnable, ms);
    }

    private class TH extends Handler {

        public TH(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
