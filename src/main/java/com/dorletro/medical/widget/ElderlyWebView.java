/*
 * Wraps a single WebView that fills this frame. It turns on JavaScript and DOM storage so H5 pages
 * can run, and gives out the WebView for callers that need more than loadUrl.
 */
package com.dorletro.medical.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Holds the H5 page. Links open inside it, so the back key can walk its history.
 */
public class ElderlyWebView extends FrameLayout {

    private WebView webView;

    public ElderlyWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ElderlyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        // Scripts and localStorage are on because H5 pages depend on them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps navigation inside this view instead of passing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }
}
