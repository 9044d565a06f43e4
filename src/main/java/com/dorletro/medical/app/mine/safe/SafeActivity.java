/*
 * Shows the account security screen with the stored phone number and the current cache size. Taps
 * on the two rows go through one onClick switch: the password row opens the password change
 * screen, and the cache row opens a confirmation that clears the external cache and reads the size
 * again.
 */
package com.dorletro.medical.app.mine.safe;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabevo.base.utils.DataCleanManager;
import com.quabevo.base.widget.Koast;
import com.dorletro.medical.R;
import com.dorletro.medical.app.mine.UpdatePasswordActivity;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.NavigationBar;

public class SafeActivity extends ElderlyActivity implements View.OnClickListener {

    private LinearLayout user_ll_password, user_ll_cache;
    private TextView user_tv_tel, user_tv_cache;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SafeActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText("账号安全");
        user_tv_cache = findViewById(R.id.user_tv_cache);
        user_ll_password = findViewById(R.id.user_ll_password);
        user_ll_cache = findViewById(R.id.user_ll_cache);
        user_tv_tel = findViewById(R.id.user_tv_tel);

        user_ll_password.setOnClickListener(this);
        user_ll_cache.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The cache size is read here and again after each clean, both times through
        // DataCleanManager.getCacheSize.
        user_tv_cache.setText(DataCleanManager.getCacheSize(this));
        // The phone number comes from the user info saved in preferences, not from a server call.
        user_tv_tel.setText(Preferences.getUserInfo().tel);
    }

    private void showDataClean() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定清除缓存?");
        builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the external cache is cleared. The size is computed again right after, so
                // the label matches what is left.
                DataCleanManager.cleanExternalCache(SafeActivity.this);
                Koast.showShort("清除成功");
                user_tv_cache.setText(DataCleanManager.getCacheSize(SafeActivity.this));
            }
        });
        // Cancel has no listener, so it only dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two registered rows fall through and do nothing.
        switch (v.getId()) {
            case R.id.user_ll_password:
                UpdatePasswordActivity.start(this, "修改密码");
                break;
            case R.id.user_ll_cache:
                showDataClean();
                break;
        }
    }
}
