/*
 * Footer row for lists that asks for the next page when it becomes visible. loadStatus moves from
 * "done" to "loading" when the window turns visible and a listener is set, and that is when
 * onLoadMore is called. The caller must then call setCompleteLoad: true returns to "done" so the
 * next appearance loads again, false moves to "all loaded", which stops further requests.
 * refreshState keeps the label text in step with the state.
 */
package com.quabevo.base.widget.recycler;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevo.base.R;
import com.quabevo.base.utils.DensityHelper;

/**
 * 底部加载更多组件
 */
public class LoadMoreView extends RelativeLayout {

    private static final int STATE_IN_LOAD = 2; // 加载中
    private static final int STATE_LOAD_OK = 3; // 完成加载
    private static final int STATE_LOAD_ALL = 4; // 没有更多内容

    /**
     * Starts as "done", so the first time the footer becomes visible it already asks for more.
     */
    private int loadStatus = STATE_LOAD_OK;
    private LoadListener listener;

    /**
     * The row and the label share this background. The label therefore hides the middle of the
     * divider line and looks like text set into it.
     */
    private int bgColor = Color.parseColor("#F2F2F2");

    private TextView load_tv;

    public LoadMoreView(Context context) {
        super(context);

        // The row is full width and 40dp tall.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityHelper.dip2px(40)));
        setBackgroundColor(bgColor);
        View line = new View(getContext());
        line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.lineGray));
        // The line is one pixel tall and two thirds of the screen wide; on a 1080 px wide screen
        // that is 720 px, centred.
        LayoutParams lineParams = new LayoutParams(DensityHelper.getScreenW() * 2 / 3, 1);
        lineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(line, lineParams);

        load_tv = new TextView(context);
        load_tv.setTextSize(12);
        load_tv.setGravity(Gravity.CENTER);
        load_tv.setTextColor(ContextCompat.getColor(getContext(), R.color.lineGray));
        load_tv.setPadding(24, 0, 24, 0);
        load_tv.setBackgroundColor(bgColor);

        RelativeLayout.LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(load_tv, tvParams);

        refreshState();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Only a change to VISIBLE matters; becoming hidden or gone changes nothing.
        if (visibility != View.VISIBLE) {
            return;
        }
        // Requests only from "done". This blocks a repeat call while a load is running and after
        // all content has loaded. With no listener the state stays "done".
        if(loadStatus == STATE_LOAD_OK && listener != null ) {
            loadStatus = STATE_IN_LOAD;
            listener.onLoadMore();
        }
        refreshState();
    }

    private void refreshState() {
        // Returns early if the label has not been built yet.
        if (load_tv == null)
            return;
        switch (loadStatus) {
            case STATE_IN_LOAD:
                load_tv.setText("加载中");
                break;
            case STATE_LOAD_OK:
                load_tv.setText("加载完成");
                break;
            case STATE_LOAD_ALL:
                load_tv.setText("没有更多啦");
                break;
        }
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setCompleteLoad(boolean hasMore) {
        // If this is never called after onLoadMore, the state stays "loading" and the footer never
        // asks again.
        loadStatus = hasMore ? STATE_LOAD_OK : STATE_LOAD_ALL;
        refreshState();
    }

}
