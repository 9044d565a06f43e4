/*
 * Builds the tab version of the personal center: avatar, nickname, invite code, a followed-doctors
 * row, account, feedback and about entries, and a logout button. initView inflates and wires the
 * views, and initData sets the bar title and loads the cached profile. getUserInfo runs on every
 * onResume and on each refresh and fetches the profile with the stored token. A successful fetch
 * overwrites the userInfo field and Preferences, then setUserInfo repaints. Logout clears the
 * stored login after a confirmation dialog and opens the login screen.
 */
package com.dorletro.medical.app.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabevo.base.widget.Koast;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.mine.about.AboutActivity;
import com.dorletro.medical.app.mine.doctor.DoctorCaredActivity;
import com.dorletro.medical.app.mine.feedback.FeedbackActivity;
import com.dorletro.medical.app.mine.safe.SafeActivity;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.base.ElderlyFragment;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.RefreshLayout;

import java.util.Objects;

/**
 * 个人中心
 */

public class MineFragment extends ElderlyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Attaches an empty arguments Bundle; the fragment reads nothing from it.
     */
    public static MineFragment newInstance() {
        Bundle bundle = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private RefreshLayout mine_refresh;
    private RoundedImageView main_riv_avatar;
    private TextView mine_tv_nick, mine_tv_invite;
    private RelativeLayout mine_ll_doctor,mine_rela_head;
    private LinearLayout mine_ll_account, mine_ll_feedback, mine_ll_about;
    private Button safe_btn_logout;
    /**
     * Holds the last profile known to the fragment. initData loads it from Preferences without
     * painting, so the views show data only after setUserInfo runs on a successful fetch.
     */
    private UserInfo userInfo;

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root view is returned detached rather than added to
        // any container.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        mine_refresh = view.findViewById(R.id.mine_refresh);
        main_riv_avatar = view.findViewById(R.id.main_riv_avatar);
        mine_tv_nick = view.findViewById(R.id.mine_tv_nick);
        mine_tv_invite = view.findViewById(R.id.mine_tv_invite);
        mine_ll_account = view.findViewById(R.id.mine_ll_account);
        mine_ll_feedback = view.findViewById(R.id.mine_ll_feedback);
        mine_ll_about = view.findViewById(R.id.mine_ll_about);
        mine_rela_head = view.findViewById(R.id.mine_rela_head);
        mine_ll_doctor = view.findViewById(R.id.mine_ll_doctor);
        safe_btn_logout = view.findViewById(R.id.safe_btn_logout);
        main_riv_avatar.setOnClickListener(this);
        mine_ll_account.setOnClickListener(this);
        mine_ll_feedback.setOnClickListener(this);
        mine_ll_about.setOnClickListener(this);
        mine_refresh.setOnRefreshListener(this);

        mine_rela_head.setOnClickListener(this);
        mine_ll_doctor.setOnClickListener(this);
        safe_btn_logout.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
        NavigationBar.attach(this).setBarCenterText("我的").setBarLeftEnable(null);
        userInfo = Preferences.getUserInfo();
        mine_refresh.autoRefresh();
    }

    /**
     * Refetches each time the fragment resumes, so the profile is reloaded from the server
     * whenever the user returns from the screens this fragment opens.
     */
    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }

    private void setUserInfo() {
        mine_tv_nick.setText(userInfo.userNick);
        // String.format writes a null inviteCode as the text "null".
        mine_tv_invite.setText(String.format("邀请码：%s", userInfo.inviteCode));
        GlideLoader.loadAvatar(main_riv_avatar, userInfo.avatar);
        // Objects.equals tolerates a null type. Any type other than exactly "DOCTOR", null
        // included, shows the followed-doctors row.
        if (Objects.equals(userInfo.type, "DOCTOR")) {
            mine_ll_doctor.setVisibility(View.GONE);
        } else {
            mine_ll_doctor.setVisibility(View.VISIBLE);
        }
    }

    private void getUserInfo() {
        // TextUtils.isEmpty is true for both null and "", so with no token the request is skipped
        // and only the refresh indicator is stopped.
        if (TextUtils.isEmpty(Preferences.getToken())) {
            mine_refresh.hideRefreshDelay();
            return;
        }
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
                // Stops the indicator on success and failure alike.
                mine_refresh.hideRefreshDelay();
            }
        });
    }

    private void showLogoutConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("温馨提示");
        builder.setMessage("确定要退出该账号？");
        builder.setPositiveButton("退出登陆", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored login is cleared before the login screen opens; a cancelled or
                // dismissed dialog leaves it untouched.
                Preferences.clearLogin();
                LoginActivity.launch(getContext());
            }
        });
        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void onRefresh() {
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Avatar and header fall through to the same branch and both open the user-info
            // screen.
            case R.id.main_riv_avatar:
            case R.id.mine_rela_head:
                UserInfoActivity.launchUser(getContext());
                break;
            case R.id.mine_ll_doctor:
                // 我关注的医生
                DoctorCaredActivity.start(getContext());
                break;
            case R.id.safe_btn_logout: {
                showLogoutConfirm();
                break;
            }
            case R.id.mine_ll_account: {
                SafeActivity.start(getContext());
                break;
            }
            case R.id.mine_ll_feedback:
                FeedbackActivity.start(getContext());
                break;
            case R.id.mine_ll_about:
                AboutActivity.start(getContext());
                break;
        }
    }
}
