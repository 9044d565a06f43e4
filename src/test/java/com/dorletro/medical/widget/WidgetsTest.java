/*
 * Hosts each dialog and custom view on a bare AppCompatActivity, and collects the values passed to
 * callbacks in got. The tests check how ReplyDialog handles empty and filled input, that
 * LoadDialog keeps its tips and ignores back, and that MenuSheetDialog numbers its rows from one.
 * They also check that EmptyLayout adds and removes its placeholder, and that GradientTextView
 * paints with a linear gradient.
 */
package com.dorletro.medical.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.widget.dialog.LoadDialog;
import com.dorletro.medical.widget.dialog.MenuSheetDialog;
import com.dorletro.medical.widget.dialog.ReplyDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class WidgetsTest extends AppTestCase {

    private AppCompatActivity activity;
    /**
     * Values the dialog callbacks pass back, in arrival order; each test starts with an empty
     * list.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void host() {
        activity = launch(AppCompatActivity.class);
    }

    @Test
    public void replyDialogSubmitsOnlyText() {
        ReplyDialog dialog = new ReplyDialog(activity);
        dialog.showInput("写评论", got::add);
        EditText content = dialog.findViewById(R.id.dialog_reply_et_content);
        View submit = dialog.findViewById(R.id.dialog_reply_iv_submit);
        assertEquals("写评论", content.getHint());
        assertFalse(submit.isEnabled());
        // performClick runs the click listener even on a disabled view, so the toast comes from
        // the dialog's own empty-text check.
        submit.performClick();
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast());
        content.setText("谢谢医生");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals(List.of("谢谢医生"), got);
        // A submit passes the text once, then clears the field, disables submit again and
        // dismisses the dialog.
        assertEquals("", content.getText().toString());
        assertFalse(submit.isEnabled());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadDialogKeepsTipsAndCloses() {
        LoadDialog dialog = new LoadDialog(activity);
        dialog.showDialog("上传中");
        // A null tip keeps the earlier "上传中" rather than blanking it.
        dialog.showDialog(null);
        TextView tips = dialog.findViewById(R.id.load_tv_tips);
        assertEquals("上传中", tips.getText().toString());
        assertTrue(dialog.isShowing());
        // Back leaves the dialog showing; only the close icon dismisses it, and hideDialog
        // afterwards must not throw.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.load_iv_close).performClick();
        assertFalse(dialog.isShowing());
        dialog.hideDialog();
    }

    @Test
    public void menuSheetNumbersRowsFromOne() {
        MenuSheetDialog dialog = new MenuSheetDialog(activity);
        dialog.setMenuClick(got::add);
        dialog.showDialog(new String[]{"拍照", "相册", "取消"});
        ViewGroup rows = dialog.findViewById(R.id.dialog_ll_tel);
        // Three labels make five children, and the third label sits at index 4; clicking it passes
        // 3, so positions count from one.
        assertEquals(5, rows.getChildCount());
        assertEquals("取消", ((TextView) rows.getChildAt(4)).getText());
        rows.getChildAt(4).performClick();
        assertFalse(dialog.isShowing());
        dialog.showDialog(new String[]{"呼叫"});
        // Showing again rebuilds the rows, so one label gives one child, and clicking it passes 1.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        assertEquals(List.of(3, 1), got);
    }

    @Test
    public void emptyLayoutSwapsItsChild() {
        EmptyLayout empty = new EmptyLayout(activity);
        // Toggling before any child and toggling twice with a child still yields one placeholder
        // text view after the child, with the child hidden.
        empty.toggleEmpty(true);
        View list = new View(activity);
        empty.addView(list);
        empty.toggleEmpty(true);
        empty.toggleEmpty(true);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(2, empty.getChildCount());
        assertEquals("暂无数据", ((TextView) empty.getChildAt(1)).getText().toString());
        empty.toggleEmpty(false);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Toggling off removes the placeholder and shows the child again.
        assertEquals(1, empty.getChildCount());
    }

    @Test
    public void gradientTextViewPaintsWithAGradient() {
        GradientTextView text = new GradientTextView(activity);
        text.setText("健康");
        // The shader is checked after a layout of 200 by 50 and a draw onto a bitmap of that size.
        text.layout(0, 0, 200, 50);
        text.draw(new Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)));
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
    }
}
