/*
 * Hosts the app's four bottom tabs, each backed by its own child fragment kept alive in one
 * container and switched by hiding and showing. initData relies on initView having filled the tab
 * views: it creates the fragments, adds them all in one transaction, then shows only the first
 * tab. The fourth tab is guarded by a login check, and an event from elsewhere can select it by
 * simulating its click. Activity results are passed on to every child fragment.
 */
package com.dorletro.medical.app.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.health.HealthFragment;
import com.dorletro.medical.app.mine.MineFragment;
import com.dorletro.medical.base.ElderlyFragment;
import com.dorletro.medical.utils.event.EventAction;
import com.dorletro.medical.utils.event.EventManager;

import java.util.ArrayList;
import java.util.List;

/**
 *    desc   : 主界面
 */
public class MainFragment extends ElderlyFragment implements View.OnClickListener {

    private List<Fragment> fragments;

    private FragmentManager fragmentManager;

    /**
     * Slots 0 to 3 follow the same order as fragments; changeTab walks both with one index, so
     * their sizes must match.
     */
    private LinearLayout[] main_tabs = new LinearLayout[4];

    public static MainFragment newInstance() {
        Bundle args = new Bundle();
        MainFragment fragment = new MainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = inflater.inflate(R.layout.fragment_main, null);

        main_tabs[0] = view.findViewById(R.id.main_ll_index);
        main_tabs[1] = view.findViewById(R.id.main_ll_video);
        main_tabs[2] = view.findViewById(R.id.main_ll_care);
        main_tabs[3] = view.findViewById(R.id.main_ll_mine);

        main_tabs[0].setOnClickListener(this);
        main_tabs[1].setOnClickListener(this);
        main_tabs[2].setOnClickListener(this);
        main_tabs[3].setOnClickListener(this);

        return view;
    }

    @Override
    public void initData() {

        fragmentManager = getChildFragmentManager();

        fragments = new ArrayList<>();
        // The first two tabs each get their own HealthFragment and the last two their own
        // MineFragment.
        fragments.add(HealthFragment.newInstance());
        fragments.add(HealthFragment.newInstance());
        fragments.add(MineFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        // All four are added and shown in one commit; changeTab(1) then hides every one but the
        // first.
        fragmentManager
                .beginTransaction()
                .add(R.id.main_container, fragments.get(0)).show(fragments.get(0))
                .add(R.id.main_container, fragments.get(1)).show(fragments.get(1))
                .add(R.id.main_container, fragments.get(2)).show(fragments.get(2))
                .add(R.id.main_container, fragments.get(3)).show(fragments.get(3))
                .commit();

        changeTab(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Guards against a null fragment list before forwarding.
        if(getChildFragmentManager().getFragments() == null){
            return;
        }

        // Every child gets the result, including hidden tabs.
        for(Fragment fragment : getChildFragmentManager().getFragments()){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onEventAccept(EventAction action) {
        super.onEventAccept(action);
        if (EventManager.isPostTabMine(action)) {
            // Going through performClick reuses onClick, so the login check still applies before
            // switching to the fourth tab.
            main_tabs[3].performClick();
        }
    }

    /**
     * index counts from 1: tab i+1 maps to slot i. Example: changeTab(2) selects main_tabs[1] and
     * shows fragments.get(1), deselecting and hiding the other three.
     */
    private void changeTab(int index) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        for (int i = 0; i < fragments.size(); i++) {
            if (index == i + 1) {
                main_tabs[i].setSelected(true);
                fragmentTransaction.show(fragments.get(i));
            } else {
                main_tabs[i].setSelected(false);
                fragmentTransaction.hide(fragments.get(i));
            }
        }

        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.main_ll_index:
                changeTab(1);
                break;

            case R.id.main_ll_video:
                changeTab(2);
                break;

            case R.id.main_ll_care:
                changeTab(3);
                break;

            case R.id.main_ll_mine:

                // The tab changes only when checkLogin returns true; otherwise the current tab
                // stays selected.
                if(LoginActivity.checkLogin(getContext())){
                    changeTab(4);
                }
                break;
        }
    }
}
