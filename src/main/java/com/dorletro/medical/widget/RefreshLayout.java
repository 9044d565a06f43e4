package com.dorletro.medical.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh layout that a screen can also start itself.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener listener;
    private boolean refreshPosted;

    public RefreshLayout(Context context) {
        super(context);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(@Nullable OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.listener = listener;
    }

    /**
     * Shows the spinner and refreshes as a pull would. The listener runs from the message queue,
     * so after the screen's initData; calls before it runs start one refresh only.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (refreshPosted) {
            return;
        }
        refreshPosted = true;
        post(new Runnable() {
            @Override
            public void run() {
                refreshPosted = false;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    /**
     * Hides the spinner after a short moment, so a quick reply still shows it briefly.
     */
    public void hideRefreshDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshing(false);
            }
        }, 300);
    }
}
