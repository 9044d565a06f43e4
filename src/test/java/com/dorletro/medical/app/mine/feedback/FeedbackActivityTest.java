/*
 * Opens the feedback screen before each test and checks its submit button. With no input, it
 * toasts and the screen stays open. With input, the test waits until the screen is finishing and
 * then checks the success toast.
 */
package com.dorletro.medical.app.mine.feedback;

import android.widget.EditText;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FeedbackActivityTest extends AppTestCase {

    private FeedbackActivity feedback;

    @Before
    public void open() {
        feedback = launch(FeedbackActivity.class);
    }

    @Test
    public void emptyInputIsRefused() {
        feedback.findViewById(R.id.feedback_btn).performClick();
        idle();
        assertEquals("请先输入您的意见", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void sentAdviceClosesTheScreen() {
        ((EditText) feedback.findViewById(R.id.feedback_et_input)).setText("希望增加用药提醒");
        feedback.findViewById(R.id.feedback_btn).performClick();
        // Finishing is taken as the sign that the reply arrived, so the toast is read only after
        // it.
        waitFor("the reply", feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
