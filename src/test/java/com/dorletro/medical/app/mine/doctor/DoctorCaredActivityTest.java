/*
 * Tests the screen that lists the users following the signed-in resident. openAsResident signs in
 * as the resident, starts the screen from a bare activity and waits for the list to load. row
 * looks up a follower's row by nickname, and confirm presses the positive button of the latest
 * dialog. The test methods cover cancelling a follower, a doctor's camera icon applying for a
 * chat, paging after a cancel, and the redirect for a user with no ID card. Each extra follower is
 * created by signing in a new user and then calling followResident.
 */
package com.dorletro.medical.app.mine.doctor;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dorletro.medical.app.health.CareListActivityTest.followResident;
import static com.dorletro.medical.app.health.CareListActivityTest.send;
import static com.dorletro.medical.app.health.CareListActivityTest.signInDoctor;
import static com.dorletro.medical.app.health.CareListActivityTest.signInResident;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DoctorCaredActivityTest extends AppTestCase {

    /**
     * Set by openAsResident; row and the paging test read it, so openAsResident must run before
     * either.
     */
    private RecyclerView list;

    private void openAsResident() {
        signInResident();
        DoctorCaredActivity.start(launch(Activity.class));
        list = follow(DoctorCaredActivity.class).findViewById(R.id.list_recycler);
        // The lookups below start only after the adapter reports more than one item.
        waitFor("the followers", () -> list.getAdapter().getItemCount() > 1);
    }

    /**
     * Returns the item view whose name text starts with the nickname and a newline, or null if no
     * laid-out holder matches; the first test's assertion shows the nickname forms the first line
     * of that text.
     */
    private View row(String nick) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition gives null for a position with no laid-out holder,
            // so idle runs before each lookup and a null holder is skipped.
            idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.care_tv_name);
            // Matching nick plus "\n", not the bare prefix, keeps a nickname such as "Ann" from
            // matching a row for "Anna".
            if (name != null && name.getText().toString().startsWith(nick + "\n"))
                return holder.itemView;
        }
        return null;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void followerCancelledAfterConfirmationLeavesTheList() {
        UserInfo follower = signIn(newPhone());
        followResident();
        openAsResident();
        View row = row(follower.userNick);
        assertEquals(follower.userNick + "\n女\t\t用户", ((TextView) row.findViewById(R.id.care_tv_name)).getText().toString());
        // The camera icon is hidden on this plain follower's row, in contrast to the doctor's row
        // in the next test, where it is visible.
        assertEquals(View.GONE, row.findViewById(R.id.item_care_iv_camera).getVisibility());
        row.performClick();
        confirm();
        // The row has to vanish only after the dialog is confirmed, and the success toast is
        // checked once it is gone.
        waitFor("the row to go", () -> row(follower.userNick) == null);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doctorsCameraAppliesForChat() {
        UserInfo doctor = signInDoctor();
        followResident();
        // Drains the pushes already queued for the doctor, so pushes.get(0) below is the one
        // caused by the camera click.
        backend.takePushes(doctor.id);
        // With the chat id cleared, the wait below passes only once the screen stores a new
        // non-empty id.
        Preferences.saveChatId("");
        openAsResident();
        View camera = row(doctor.userNick).findViewById(R.id.item_care_iv_camera);
        assertEquals(View.VISIBLE, camera.getVisibility());
        camera.performClick();
        waitFor("the chat", () -> !Preferences.getChatId().isEmpty());
        assertEquals(doctor.userNick, Preferences.getChatUserNick());
        List<String[]> pushes = backend.takePushes(doctor.id);
        assertEquals("APPLY_CHAT", pushes.get(0)[0]);
    }

    @Test
    public void cancellingLeavesLaterPagesToLoad() {
        List<String> extra = new ArrayList<>();
        // Twenty-two extra followers are more than the 21 items the test expects after the reload,
        // so the list needs later pages.
        for (int i = 0; i < 22; i++) {
            extra.add(signIn(newPhone()).id);
            followResident();
        }
        try {
            openAsResident();
            // Scrolling to position 20 makes the adapter load past its first items; the wait
            // passes once more than 21 items are present, and before keeps that total.
            list.scrollToPosition(20);
            waitFor("page 2", () -> list.getAdapter().getItemCount() > 21);
            int before = list.getAdapter().getItemCount();
            list.scrollToPosition(0);
            idle();
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            confirm();
            // After the cancel, the list has to return to exactly 21 items, the count this test
            // expects from the reload.
            waitFor("the reload", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast())
                    && list.getAdapter().getItemCount() == 21);
            // Each check scrolls to the last item, which keeps pulling later pages until the count
            // reaches before - 1, one fewer than before the cancel.
            waitFor("all the rest", () -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return list.getAdapter().getItemCount() == before - 1;
            });
        } finally {
            // Signs back in as the resident and cancels every extra follower, so the follow links
            // made here do not outlast the test, even when an assertion fails.
            signInResident();
            for (String id : extra)
                send(HttpRequest.create(UserApi.class).cancelCared(id));
        }
    }

    @Test
    public void withoutIdCardAsksToBindOne() {
        // A freshly signed-in user has no ID card, so the screen toasts and the next started
        // activity is the user-info screen, not the list.
        signIn(newPhone());
        DoctorCaredActivity.start(launch(Activity.class));
        assertEquals("请先绑定身份证号", ShadowToast.getTextOfLatestToast());
        assertEquals(UserInfoActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
