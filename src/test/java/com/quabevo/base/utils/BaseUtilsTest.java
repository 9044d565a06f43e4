/*
 * Robolectric tests for the app's shared helpers: phone and postcode checks, relative and absolute
 * time text, number parsing with defaults, digests, span building, file and cache handling, the
 * load-more footer, system intents and the background task runner. Each test calls the static
 * helpers with the app() context from AppTestCase. Results are checked directly or through
 * Robolectric shadows, which record toasts and started activities. The thread test ends with
 * ThreadHandler.finish(), so the runner is shut down after its tasks are checked.
 */
package com.quabevo.base.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.quabevo.base.widget.recycler.LoadMoreView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BaseUtilsTest extends AppTestCase {

    @Test
    public void commonHelperChecksAndFormats() {
        assertTrue(CommonHelper.checkPhoneNum("13800001234"));
        // An otherwise valid eleven-digit number whose second digit is 2 is rejected, and so is a
        // ten-digit one.
        assertFalse(CommonHelper.checkPhoneNum("12800001234"));
        assertFalse(CommonHelper.checkPhoneNum("1380000123"));
        assertTrue(CommonHelper.checkPostCode("310000"));
        // A six-digit code that starts with 0 is rejected.
        assertFalse(CommonHelper.checkPostCode("010000"));
        long now = System.currentTimeMillis();
        assertEquals("刚刚", CommonHelper.getRecentTime(now - 500));
        // 5,400,000 ms is 90 minutes, so the hour count is rounded down to 1.
        assertEquals("1小时前", CommonHelper.getRecentTime(now - 5400000));
        // This overload takes a string of seconds, not milliseconds; six days and one second ago
        // still counts as six days.
        assertEquals("6天前", CommonHelper.getRecentTime(String.valueOf((now - 6 * 86400000L - 1000) / 1000)));
        // Eight days back is past the relative range, so the text falls back to the month-and-day
        // date.
        assertEquals(CommonHelper.formatTime("MM月dd日", now - 8 * 86400000L), CommonHelper.getRecentTime(now - 8 * 86400000L));
        // 1000036000 s is 2001-09-09 11:46:40 UTC, so the expected date holds in zones from UTC-11
        // to UTC+12.
        assertEquals("2001-09-09", CommonHelper.formatTime("yyyy-MM-dd", "1000036000"));
        // Text that does not parse as seconds is formatted as the current time.
        assertEquals(CommonHelper.formatTime("yyyy-MM-dd", now), CommonHelper.formatTime("yyyy-MM-dd", "x"));
        assertEquals("x", CommonHelper.initValue(null, "x"));
    }

    @Test
    public void numbersAndDigests() {
        // Text with a decimal part does not parse as an int, so the default of 0 comes back.
        assertEquals(0, NumberParse.parseInt("12.5"));
        assertEquals(7, NumberParse.parseInt(null, 7));
        assertEquals(2.5f, NumberParse.parseFloat("2.5"), 0);
        // A null default is passed through when parsing fails.
        assertNull(NumberParse.parseLong("x", null));
        // The standard "abc" test vectors: MD5 comes out as lower-case hex, SHA-256 as upper-case
        // hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptHelper.md5Encrypt("abc"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD", EncryptHelper.sha256Encrypt("abc"));
        assertTrue(EncryptHelper.randomStr(16).matches("[a-zA-Z0-9]{16}"));
    }

    @Test
    public void stringHelperSpansTheTail() {
        // With true the text is appended and spanned; with false nothing is appended, and the span
        // covers the matching text already at the end.
        SpannableStringBuilder text = StringHelper.builder(null).append("价格").append("")
                .fgColorSpan(Color.RED, "100", true).underLineSpan("00", false).build();
        assertEquals("价格100", text.toString());
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The colour span starts after the two characters of the prefix, at 2.
        assertEquals(2, text.getSpanStart(color));
        UnderlineSpan line = text.getSpans(0, text.length(), UnderlineSpan.class)[0];
        assertEquals(3, text.getSpanStart(line));
        // The underline covers 3 to 5, the trailing "00" of "100".
        assertEquals(5, text.getSpanEnd(line));
    }

    @Test
    public void filesAndCache() throws Exception {
        String path = FileHelper.getCachePath(app(), "logs", "a.txt");
        assertTrue(new File(path).getParentFile().isDirectory());
        FileHelper.stringToFile("ab", path);
        FileHelper.stringToFile("cd", path);
        // A second write appends, giving "abcd".
        assertEquals("abcd", new String(Files.readAllBytes(new File(path).toPath())));
        FileHelper.streamToFile(new ByteArrayInputStream("x".getBytes()), path);
        // Writing from a stream replaces the contents.
        assertEquals("x", new String(Files.readAllBytes(new File(path).toPath())));
        assertTrue(FileHelper.isExists(path));
        assertEquals("", FileHelper.getExternalPath("DCIM", "a.jpg"));
        FileHelper.openFile(app(), path);
        assertEquals("没有能打开该类文件的应用", ShadowToast.getTextOfLatestToast());
        File shared = new File(Environment.getExternalStorageDirectory(), "a.txt");
        FileHelper.stringToFile("ab", shared.getPath());
        FileHelper.openFile(app(), shared.getPath());
        // A file on external storage opens through an activity that is granted read access to its
        // URI.
        assertTrue((shadowOf(app()).getNextStartedActivity().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File external = new File(app().getExternalCacheDir(), "img/big.bin");
        external.getParentFile().mkdirs();
        // 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 × 1024 × 1024, shown as "1.50MB".
        Files.write(external.toPath(), new byte[3 * 512 * 1024]);
        assertEquals("1.50MB", DataCleanManager.getCacheSize(app()));
        DataCleanManager.cleanExternalCache(app());
        assertFalse(external.getParentFile().exists());
        assertEquals("0.00KB", DataCleanManager.getCacheSize(app()));
    }

    @Test
    public void loadMoreFooterKeepsAnAnswerGivenAtOnce() {
        final LoadMoreView footer = new LoadMoreView(app());
        // The listener answers inside the callback, so state set there must not be overwritten
        // once the listener returns.
        footer.setLoadListener(() -> footer.setCompleteLoad(false));
        footer.dispatchWindowVisibilityChanged(View.VISIBLE);
        assertEquals("没有更多啦", ((TextView) footer.getChildAt(1)).getText().toString());
    }

    @Test
    public void systemHelper() {
        assertFalse(SystemHelper.isNetWorkConnected(null));
        assertTrue(SystemHelper.isNetWorkConnected(app()));
        SystemHelper.openBrowser(app(), "https://news.example/1");
        assertEquals("没有能打开该类文件的应用", ShadowToast.getTextOfLatestToast());
        // An activity context starts the browser, and the intent is recorded on the application
        // shadow.
        SystemHelper.openBrowser(launch(AppCompatActivity.class), "https://news.example/1");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://news.example/1", intent.getDataString());
    }

    @Test
    public void threadHandlerRunsInOrderOffTheMainThread() {
        // The list is synchronized because the worker thread adds to it while the test thread
        // reads it.
        List<String> runs = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        ThreadHandler.postDelayed(() -> {
            runs.add("later");
            done.countDown();
        }, 50);
        ThreadHandler.post(() -> runs.add("first"));
        ThreadHandler.post(() -> runs.add(Thread.currentThread() == app().getMainLooper().getThread() ? "main" : "worker"));
        waitFor("the delayed task", () -> done.getCount() == 0);
        // Both plain posts run, in posting order, on a thread other than the main thread, before
        // the task delayed by 50 ms.
        assertEquals(List.of("first", "worker", "later"), runs);
        ThreadHandler.finish();
    }
}
