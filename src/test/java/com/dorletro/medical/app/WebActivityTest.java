/*
 * Drives WebActivity under Robolectric by launching it with a title and url extra and reaching the
 * WebView inside ElderlyWebView. It then uses the shadow's page history to check that back first
 * steps through the pages and only then closes the screen.
 */
package com.dorletro.medical.app;

import android.content.Intent;
import android.webkit.WebView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.widget.ElderlyWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestCase {

    @Test
    public void loadsUrlAndBackWalksPageHistoryFirst() {
        WebActivity web = launch(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("title", "健康讲堂").putExtra("url", "https://lecture.example/"));
        WebView view = ((ElderlyWebView) web.findViewById(R.id.elderly_webview)).getWebView();
        ShadowWebView shadow = shadowOf(view);
        assertEquals("https://lecture.example/", shadow.getLastLoadedUrl());
        // Two entries give the history one step back. The first press lands on the first url and
        // keeps the screen open. The second press, with nothing left to go back to, finishes it.
        shadow.pushEntryToHistory("https://lecture.example/");
        shadow.pushEntryToHistory("https://lecture.example/2");
        web.onBackPressed();
        assertEquals("https://lecture.example/", view.getUrl());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }
}
