/*
 * Shows the about screen: initView adds the navigation bar titled "About us" and finds the two
 * text views, and initData then fills them. The views must be found before initData writes to
 * them.
 */
package com.dorletro.medical.app.mine.about;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.widget.NavigationBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AboutActivity extends ElderlyActivity {

    private TextView about_tv_version;
    private TextView about_tv_copyright;

    public static void start(Context activity) {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initView() {
        NavigationBar.attach(this).setBarCenterText("关于我们");
        about_tv_version = findViewById(R.id.about_tv_version);
        about_tv_copyright = findViewById(R.id.about_tv_copyright);
    }

    @Override
    public void initData() {
        // The version text is a fixed string with a V in front of it, not a value read from the
        // package info.
        about_tv_version.setText(String.format("V%s", "1.0.01004"));
        // The year comes from the device clock when the screen is shown, formatted as four digits
        // under the Chinese locale.
        about_tv_copyright.setText(String.format("Copyright©%s 示例健康服务机构", new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date())));
    }
}
