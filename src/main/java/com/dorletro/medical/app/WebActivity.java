/*
 * Shows a web page in an ElderlyWebView. start puts the title and url into the intent as extras.
 * initView reads the title into the navigation bar, and initData reads the url and loads it. Back
 * first walks the page history.
 */
package com.dorletro.medical.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.quabevo.base.utils.KLog;
import com.quabevo.base.utils.MetricsManager;
import com.dorletro.medical.R;
import com.dorletro.medical.base.ElderlyActivity;
import com.dorletro.medical.widget.ElderlyWebView;
import com.dorletro.medical.widget.NavigationBar;

/**
 * H5加载框
 */
public class WebActivity extends ElderlyActivity {
    public static void start(Context context,String title,String url){
        Intent intent = new Intent(context,WebActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    private ElderlyWebView elderly_webview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsManager.resetDensity(this);
        setContentView(R.layout.activity_webview);
    }

    @Override
    public void initView() {
        // The title extra is read under the same "title" key that start writes.
        NavigationBar.attach(this).setBarCenterText(getIntent().getStringExtra("title"));
        elderly_webview = findViewById(R.id.elderly_webview);
    }

    @Override
    public void initData() {
        String urlStr = getIntent().getStringExtra("url");
        KLog.d(urlStr);
        elderly_webview.loadUrl(urlStr);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous web page while there is one. Only at the first page does the
        // activity's own back handling run.
        if(elderly_webview.getWebView().canGoBack())
            elderly_webview.getWebView().goBack();
        else
            super.onBackPressed();
    }
}
