package com.dorletro.medical.app.mine.about;

import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.BuildConfig;
import com.dorletro.medical.R;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void showsVersionAndCopyrightYear() {
        // launch runs the full setup and idles the main looper, so the text views are filled
        // before they are read.
        AboutActivity about = launch(AboutActivity.class);
        assertEquals("V" + BuildConfig.VERSION_NAME,
                ((TextView) about.findViewById(R.id.about_tv_version)).getText().toString());
        // The expected year comes from the clock when the assertion runs; it is not fixed in the
        // test.
        assertEquals("Copyright©" + Calendar.getInstance().get(Calendar.YEAR) + " 示例健康服务机构",
                ((TextView) about.findViewById(R.id.about_tv_copyright)).getText().toString());
    }
}
