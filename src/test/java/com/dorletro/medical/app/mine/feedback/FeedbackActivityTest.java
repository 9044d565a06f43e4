package com.dorletro.medical.app.mine.feedback;

import android.widget.EditText;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedbackActivityTest extends AppTestCase {

    private FeedbackActivity feedback;

    @Before
    public void open() {
        feedback = launch(FeedbackActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<String> advice() throws Exception {
        Field field = Backend.class.getDeclaredField("advice");
        field.setAccessible(true);
        return (List<String>) field.get(backend);
    }

    @Test
    public void emptyInputIsRefused() throws Exception {
        int before = advice().size();
        feedback.findViewById(R.id.feedback_btn).performClick();
        idle();
        assertEquals("请先输入您的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, advice().size());
    }

    @Test
    public void sentAdviceIsKeptAndScreenCloses() throws Exception {
        String text = "希望增加用药提醒" + newPhone();
        ((EditText) feedback.findViewById(R.id.feedback_et_input)).setText(text);
        feedback.findViewById(R.id.feedback_btn).performClick();
        waitFor("the reply", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(advice().contains(text));
    }
}
