/*
 * Lists, page by page, the users who follow the signed-in user, and lets the user remove a
 * follower or start a call with a follower who is a doctor. Pull-to-refresh resets pageNo to 1,
 * load-more reuses the current pageNo, and both go through getCareList. Its callback replaces the
 * adapter's list on page 1, appends on later pages and moves pageNo forward only on success.
 * Tapping a row cancels that follow after a confirmation and reloads the list. The camera icon
 * stores the peer's nick and avatar, then asks for a chat session.
 */
package com.dorletro.medical.app.mine.doctor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.utils.StringHelper;
import com.quabevo.base.widget.Koast;
import com.quabevo.base.widget.recycler.AbsAdapter;
import com.quabevo.base.widget.recycler.BaseDividerItem;
import com.quabevo.base.widget.recycler.BaseHolder;
import com.quabevo.base.widget.recycler.LoadListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.http.HttpCallBack;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.ChatApi;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.http.glide.GlideLoader;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.pojos.base.ApplyChatBean;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.NavigationBar;
import com.dorletro.medical.widget.RefreshLayout;

import java.util.List;
import java.util.Objects;

public class DoctorCaredActivity extends ElderlyActivity implements SwipeRefreshLayout.OnRefreshListener, LoadListener {

    private RefreshLayout list_refresh;
    private RecyclerView list_recycler;
    private CaredAdapter careAdapter;
    /**
     * The next page to request. It starts at 1, onRefresh resets it to 1 and it is raised only
     * after a successful reply, so a failed load retries the same page.
     */
    private int pageNo = 1;

    /**
     * Opens the list only for a logged-in user whose stored user info has a non-empty ID card
     * number. Without one it shows a toast asking the user to bind an ID card and opens the user
     * info screen instead.
     */
    public static void start(Context context) {
        if (LoginActivity.checkLogin(context)) {
            if (!TextUtils.isEmpty(Preferences.getUserInfo().idCard)) {
                context.startActivity(new Intent(context, DoctorCaredActivity.class));
            } else {
                Koast.showShort("请先绑定身份证号");
                UserInfoActivity.launchUser(context);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText("关注我的人");
        list_refresh = findViewById(R.id.list_refresh);
        list_recycler = findViewById(R.id.list_recycler);
        list_recycler.setLayoutManager(new LinearLayoutManager(this));
        // This activity is the refresh listener, so pulling down calls onRefresh, which restarts
        // paging from page 1.
        list_refresh.setOnRefreshListener(this);
        list_refresh.autoRefresh();
    }

    @Override
    public void initData() {
        careAdapter = new CaredAdapter(this);
        // Load-more callbacks from the adapter reach onLoadMore, which fetches the page held in
        // pageNo.
        careAdapter.setLoadListener(20, this);
        list_recycler.setAdapter(careAdapter);
        list_recycler.addItemDecoration(new BaseDividerItem(this, LinearLayout.VERTICAL));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a successful request applyChat leaves its loading indicator up, so the indicator
        // is dismissed here once the screen stops.
        hideLoad();
    }

    private void getCareList() {
        // Captures the page this request is for, so the callback can tell whether paging was reset
        // while it was in flight. For example, page 3 is pending, a refresh sets pageNo to 1, and
        // the late page-3 reply is ignored because 3 != 1.
        final int page = pageNo;
        HttpRequest.create(UserApi.class).getCared(pageNo).enqueue(new HttpCallBack<List<UserInfo>>() {
            @Override
            public void onHttpBack(int code, String msg, int total, List<UserInfo> bean) {
                // A page asked for before a refresh restarted the paging is dropped.
                if (page != pageNo) return;
                if (code == CODE_OK) {
                    // Page 1 replaces the whole list and drops rows from the earlier paging run;
                    // later pages are appended after them.
                    if (pageNo == 1) {
                        careAdapter.setDataList(bean);
                    } else {
                        careAdapter.getDataList().addAll(bean);
                    }
                    pageNo++;
                } else {
                    Koast.showShort(msg);
                }
                // Once the page check passes, this is reached on both success and failure, with
                // the number of rows received or 0 for a null body; the refresh spinner is then
                // hidden.
                careAdapter.loadComplete(bean == null ? 0 : bean.size());
                list_refresh.hideRefreshDelay();

            }
        });
    }

    private class CaredAdapter extends AbsAdapter<UserInfo, CaredAdapter.ViewHolder> {

        public CaredAdapter(Context context) {
            super(context);
        }


        public class ViewHolder extends BaseHolder {

            TextView care_tv_name;
            LinearLayout care_item_layout;
            ImageView item_care_iv_camera;
            RoundedImageView care_item_avatar;

            public ViewHolder(ViewGroup parent, int layoutId) {
                super(parent, layoutId);
                care_tv_name = itemView.findViewById(R.id.care_tv_name);
                care_item_layout = itemView.findViewById(R.id.care_item_layout);
                item_care_iv_camera = itemView.findViewById(R.id.item_care_iv_camera);
                care_item_avatar = itemView.findViewById(R.id.care_item_avatar);
            }
        }

        @Override
        public ViewHolder createCustomHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(parent, R.layout.recycler_care_item);
        }

        @Override
        public void bindCustomHolder(ViewHolder holder, int position) {
            final UserInfo bean = getDataItem(position);
            // For the second line, the sex code "M" shows male and any other value, null included,
            // shows female; type "DOCTOR" shows doctor and anything else shows user.
            String bottomTitle = String.format("%s\t\t%s", Objects.equals(bean.sex, "M") ? "男" : "女", Objects.equals(bean.type, "DOCTOR") ? "医生" : "用户");
            GlideLoader.loadAvatar(holder.care_item_avatar, bean.avatar);
            // The nickname goes on the first line and the subtitle below it, at 80% size in gray.
            holder.care_tv_name.setText(StringHelper.builder(bean.userNick)
                    .append("\n")
                    .fontSizeSpan(0.8f, bottomTitle, true)
                    .fgColorSpan(ContextCompat.getColor(getContext(), R.color.txtGray), bottomTitle, false)
                    .build());
            // Only doctor rows show the camera icon. The click listener below is set on every row,
            // but a GONE view cannot be clicked.
            if (Objects.equals(bean.type, "DOCTOR")) {
                holder.item_care_iv_camera.setVisibility(View.VISIBLE);
            } else {
                holder.item_care_iv_camera.setVisibility(View.GONE);
            }
            holder.item_care_iv_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Preferences.saveChatUser(bean.userNick, bean.avatar);
                    applyChat(bean.id);
                }
            });
            holder.care_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row layout asks whether to remove this follower.
                    cancelCareMember(bean.id);
                }
            });
        }
    }

    /**
     * Asks for confirmation, then asks the server to cancel userId's follow of the current user.
     * On success it shows a toast and reloads the list through autoRefresh; on failure it shows
     * the server message. The negative button has no listener, so it only dismisses the dialog.
     */
    private void cancelCareMember(final String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示").setMessage("确定要取消该成员对您的关注？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpRequest.create(UserApi.class).cancelCared(userId)
                        .enqueue(new HttpCallBack<String>() {
                            @Override
                            public void onHttpBack(int code, String msg, int total, String bean) {
                                if (code == CODE_OK) {
                                    Koast.showShort("取消成功");
                                    list_refresh.autoRefresh();
                                } else {
                                    Koast.showShort(msg);
                                }
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Requests a chat session with userId, passing an empty second argument. Success stores the
     * returned session id and keeps the loading indicator shown; failure hides it and shows the
     * server message.
     */
    private void applyChat(String userId) {
        showLoad("尝试连线中");
        HttpRequest.create(ChatApi.class).applyChat(userId, "").enqueue(new HttpCallBack<ApplyChatBean>() {
            @Override
            public void onHttpBack(int code, String msg, int total, ApplyChatBean bean) {
                if (code == CODE_OK) {
                    Preferences.saveChatId(bean.id);
                } else {
                    hideLoad();
                    Koast.showShort(msg);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting before the request restarts paging, and any reply still pending for a later
        // page then fails the page check in getCareList.
        pageNo = 1;
        getCareList();
    }

    @Override
    public void onLoadMore() {
        // Leaves pageNo as it is, so this requests the page after the last one that succeeded.
        getCareList();
    }
}
