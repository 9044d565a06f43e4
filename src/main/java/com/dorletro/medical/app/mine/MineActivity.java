/*
 * Shows the signed-in user's nickname and avatar on a pull-to-refresh screen and sends taps to the
 * account screens. start opens it only after a login check. initView binds the views and
 * listeners, and initData paints the cached profile from Preferences and asks the refresh layout
 * to refresh. Each refresh fetches the profile with the stored token. A success replaces the
 * userInfo field, writes it back to Preferences and repaints; a failure toasts the server message.
 */
package com.dorletro.medical.app.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.mine.about.AboutActivity;
import com.dorletro.medical.app.mine.feedback.FeedbackActivity;
import com.dorletro.medical.app.mine.safe.SafeActivity;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.RefreshLayout;

/**
 * 个人中心
 */

public class MineActivity extends ElderlyActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Starts nothing when LoginActivity.checkLogin returns false. Otherwise it passes title as the
     * "title" extra, which initView shows in the navigation bar.
     */
    public static void start(Context context, String title) {
        if (LoginActivity.checkLogin(context)) {
            Intent intent = new Intent(context, MineActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    private RefreshLayout mine_refresh;
    private RoundedImageView main_riv_avatar;
    private TextView mine_tv_nick;
    private LinearLayout mine_ll_account, mine_ll_feedback, mine_ll_about;
    /**
     * Profile currently painted on screen; it is set first from Preferences and replaced by each
     * successful fetch.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_mine);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText(getIntent().getStringExtra("title"));
        mine_refresh = findViewById(R.id.mine_refresh);
        main_riv_avatar = findViewById(R.id.main_riv_avatar);
        mine_tv_nick = findViewById(R.id.mine_tv_nick);
        mine_ll_account = findViewById(R.id.mine_ll_account);
        mine_ll_feedback = findViewById(R.id.mine_ll_feedback);
        mine_ll_about = findViewById(R.id.mine_ll_about);
        main_riv_avatar.setOnClickListener(this);
        mine_ll_account.setOnClickListener(this);
        mine_ll_feedback.setOnClickListener(this);
        mine_ll_about.setOnClickListener(this);
        mine_refresh.setOnRefreshListener(this);
    }

    /**
     * Needs initView to have bound mine_refresh and the nickname and avatar views, so the cached
     * profile shows before any network reply arrives.
     */
    @Override
    public void initData() {
        userInfo = Preferences.getUserInfo();
        setUserInfo();
        mine_refresh.autoRefresh();
    }

    private void setUserInfo() {
        mine_tv_nick.setText(userInfo.userNick);
        GlideLoader.loadAvatar(main_riv_avatar, userInfo.avatar);
    }

    /**
     * Sends the stored token to the user-info endpoint asynchronously; the callback repaints the
     * same views that initData filled from the cache.
     */
    private void getUserInfo() {
        HttpRequest.create(UserApi.class).userInfo(Preferences.getToken()).enqueue(new HttpCallBack<UserInfo>() {
            @Override
            public void onHttpBack(int code, String message, int flag, UserInfo info) {
                if (code == CODE_OK) {
                    userInfo = info;
                    Preferences.saveUserInfo(info);
                    setUserInfo();
                } else {
                    Koast.showShort(message);
                }
                // Runs on both branches, so the refresh indicator stops whether the fetch
                // succeeded or failed.
                mine_refresh.hideRefreshDelay();
            }
        });
    }

    @Override
    public void onRefresh() {
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the four views given this listener in initView reach here,
        // and any other id falls through with no action.
        switch (v.getId()) {
            case R.id.main_riv_avatar:
                UserInfoActivity.launchUser(this);
                break;
            case R.id.mine_ll_account:
                SafeActivity.start(this);
                break;
            case R.id.mine_ll_feedback:
                FeedbackActivity.start(this);
                break;
            case R.id.mine_ll_about:
                AboutActivity.start(this);
                break;
        }
    }

}
