/*
 * Base of the app's fragments: it is subscribed to the default EventBus from onCreate until
 * onDestroy. The view is built by the subclass's initView, and initData runs after the framework
 * has attached that view. The subscription lasts longer than the view, so events can come in while
 * no view exists.
 */
package com.dorletro.medical.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorletro.medical.utils.event.EventAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments. The view comes from initView; initData runs once that view is the
 * fragment's, so getView() works there. EventManager's posts arrive in onEventAccept.
 */
public abstract class ElderlyFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than with the view, so the subscription survives the view
        // being destroyed and built again.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The container is not passed on, so initView inflates without a parent.
        return initView(inflater);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time the view is created again, so initData must be safe to repeat.
        initData();
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAccept(EventAction action) {
    }

    @Override
    public void onDestroy() {
        // Unregisters in onDestroy, which matches the register in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
