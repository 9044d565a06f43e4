/*
 * Tests the screen for moving a followed member into a care group. Before each test a fresh user
 * is signed in and one member is followed through the API. One test reaches the screen from the
 * care list's member menu, creates a group in the add dialog, moves the member there and waits for
 * the care list to reload with new counts. The other opens the screen with a careId the server
 * refuses, then checks that an empty group name and a failed move both leave the screen open. Row,
 * text and navigation-bar helpers come from CareListActivityTest.
 */
package com.dorletro.medical.app.health;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.widget.dialog.LoadDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorletro.medical.app.health.CareListActivityTest.navRight;
import static com.dorletro.medical.app.health.CareListActivityTest.row;
import static com.dorletro.medical.app.health.CareListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CareGroupActivityTest extends AppTestCase {

    /**
     * The member id the server returned; the move test expects the group screen to receive it as
     * the careId extra.
     */
    private String memberId;

    @Before
    public void userWithMember() {
        signIn(newPhone());
        // The member is added on the server before any screen opens, so the care list already
        // holds it when launched.
        memberId = call(HttpRequest.create(UserApi.class).addCareMember("1357", "151x"));
    }

    /**
     * Waits until the list holds exactly one group row, so the count of two after adding a group
     * proves the new one arrived.
     */
    private RecyclerView groups(CareGroupActivity screen) {
        RecyclerView groups = screen.findViewById(R.id.list_recycler);
        waitFor("the groups", () -> groups.getAdapter().getItemCount() == 1);
        return groups;
    }

    /**
     * Opens the name dialog from the navigation bar's right button, types the name and taps
     * confirm. The dialog is returned so callers can check whether it stayed open.
     */
    private Dialog addGroup(CareGroupActivity screen, String name) {
        navRight(screen).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_nick_et_name)).setText(name);
        dialog.findViewById(R.id.input_nick_tv_confirm).performClick();
        return dialog;
    }

    @Test
    public void memberMovedToNewGroupShowsThereInCareList() {
        RecyclerView care = launch(CareListActivity.class).findViewById(R.id.list_recycler);
        waitFor("the care list", () -> care.getAdapter().getItemCount() == 1);
        // Tapping the group row expands it and puts the member at position 1; tapping that row
        // opens the member menu.
        row(care, 0).performClick();
        row(care, 1).performClick();
        CareListActivityTest.menu("移动到分组");
        CareGroupActivity screen = follow(CareGroupActivity.class);
        assertEquals(memberId, screen.getIntent().getStringExtra("careId"));
        RecyclerView groups = groups(screen);
        addGroup(screen, "家人");
        waitFor("the new group", () -> groups.getAdapter().getItemCount() == 2);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals("家人", text(groups, 1));
        row(groups, 1).performClick();
        waitFor("the move", screen::isFinishing);
        // The screen finishing is not enough on its own: the care list must reload, so both the
        // new group row and its count of one are awaited.
        waitFor("the reload", () -> care.getAdapter().getItemCount() == 2 && text(care, 1).equals("家人(1人)"));
        assertEquals("我的关注(0人)", text(care, 0));
    }

    @Test
    public void emptyGroupNameAndFailedMoveKeepTheScreen() {
        CareGroupActivity screen = launch(CareGroupActivity.class,
                new Intent(app(), CareGroupActivity.class).putExtra("careId", "0"));
        RecyclerView groups = groups(screen);
        Dialog dialog = addGroup(screen, "");
        // An empty name only shows a toast and keeps the dialog up; cancel closes it before the
        // group row is tapped.
        assertTrue(dialog.isShowing());
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.input_nick_tv_cancel).performClick();
        row(groups, 0).performClick();
        waitFor("the refusal", () -> "关注成员不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // The latest dialog is the loading dialog shown during the move request; it must be
        // dismissed again once the refusal arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
