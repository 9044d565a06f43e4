/*
 * Base of the app's activities: it registers the screen with the default EventBus for its whole
 * life and owns one loading dialog that screens share through showLoad and hideLoad. Because
 * initView and initData run inside setContentView, a subclass must call setContentView only after
 * super.onCreate and after anything that initData needs.
 */
package com.dorletro.medical.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dorletro.medical.utils.event.EventAction;
import com.dorletro.medical.widget.dialog.LoadDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. Once a subclass has set its content view, initView and then initData
 * run. While the screen lives it receives EventManager's posts in onEventAccept.
 */
public abstract class ElderlyActivity extends AppCompatActivity {

    private LoadDialog loadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the subclass's setContentView, so the screen is already subscribed when
        // initData runs.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Views bound in initView can be used in initData.
        initView();
        initData();
    }

    public abstract void initView();

    public abstract void initData();

    public void showLoad(String tips) {
        // The dialog is created on first use and then reused, so a second showLoad only changes
        // its text.
        if (loadDialog == null) {
            loadDialog = new LoadDialog(this);
        }
        loadDialog.showDialog(tips);
    }

    public void hideLoad() {
        if (loadDialog != null) {
            loadDialog.hideDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccept(EventAction action) {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // A dialog still showing is closed before the activity goes away.
        hideLoad();
        super.onDestroy();
    }
}
