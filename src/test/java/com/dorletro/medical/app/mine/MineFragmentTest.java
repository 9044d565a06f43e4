/*
 * Tests the mine tab of MainActivity. openMineTab launches the activity, taps the tab, takes the
 * view of the fourth child fragment and waits for a nickname. The tests cover showing the profile
 * and pull refresh, hiding the followed-doctors row for doctor accounts, and logout confirmation.
 * They also check row routing, where the doctor row asks for a bound ID card first.
 */
package com.dorletro.medical.app.mine;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.main.MainActivity;
import com.dorletro.medical.app.mine.about.AboutActivity;
import com.dorletro.medical.app.mine.doctor.DoctorCaredActivity;
import com.dorletro.medical.app.mine.feedback.FeedbackActivity;
import com.dorletro.medical.app.mine.safe.SafeActivity;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;
import com.dorletro.medical.pojos.UserInfo;
import com.dorletro.medical.utils.Preferences;
import com.dorletro.medical.widget.RefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTestCase {

    /**
     * Root view of the fourth child fragment, set by openMineTab; every helper reads from it.
     */
    private View mine;

    private void openMineTab() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.main_ll_mine).performClick();
        idle();
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.main_frame);
        mine = tabs.getChildFragmentManager().getFragments().get(3).getView();
        // A non-empty nickname marks the profile as loaded.
        waitFor("the profile", () -> nick().length() > 0);
    }

    private String nick() {
        return ((TextView) mine.findViewById(R.id.mine_tv_nick)).getText().toString();
    }

    private void opens(int row, Class<?> screen) {
        mine.findViewById(row).performClick();
        assertEquals(screen.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Taps logout and answers the alert with the given button; idling lets the dismissal or logout
     * finish before any assertion.
     */
    private void answerLogout(int button) {
        mine.findViewById(R.id.safe_btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void showsTheProfileAndRefreshesIt() {
        UserInfo me = signIn(newPhone());
        openMineTab();
        assertEquals(me.userNick, nick());
        assertEquals("邀请码：" + me.inviteCode, ((TextView) mine.findViewById(R.id.mine_tv_invite)).getText().toString());
        waitFor("the avatar", () -> ((ImageView) mine.findViewById(R.id.main_riv_avatar)).getDrawable() != null);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_ll_doctor).getVisibility());
        // Changes the nickname on the server, so only a refresh can bring it to the screen.
        call(HttpRequest.create(UserApi.class).updateInfo("王阿姨", "", ""));
        RefreshLayout refresh = mine.findViewById(R.id.mine_refresh);
        refresh.autoRefresh();
        waitFor("the fresh profile", () -> nick().equals("王阿姨") && !refresh.isRefreshing());
        // The refresh also stores the new profile in Preferences.
        assertEquals("王阿姨", Preferences.getUserInfo().userNick);
    }

    @Test
    public void hidesFollowedDoctorsForDoctors() {
        // This phone signs in as a DOCTOR-type account, for which the row is gone.
        assertEquals("DOCTOR", signIn("13900000002").type);
        openMineTab();
        assertEquals(View.GONE, mine.findViewById(R.id.mine_ll_doctor).getVisibility());
    }

    @Test
    public void logsOutAfterConfirmation() {
        signIn(newPhone());
        openMineTab();
        // Cancelling starts nothing; confirming clears the token and opens LoginActivity.
        answerLogout(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(app()).getNextStartedActivity());
        answerLogout(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", Preferences.getToken());
        follow(LoginActivity.class);
    }

    @Test
    public void rowsOpenTheirScreens() {
        UserInfo me = signIn(newPhone());
        openMineTab();
        opens(R.id.mine_rela_head, UserInfoActivity.class);
        opens(R.id.main_riv_avatar, UserInfoActivity.class);
        opens(R.id.mine_ll_account, SafeActivity.class);
        opens(R.id.mine_ll_feedback, FeedbackActivity.class);
        opens(R.id.mine_ll_about, AboutActivity.class);
        // Without a bound card, the doctor row opens UserInfoActivity with a toast asking to bind
        // one.
        opens(R.id.mine_ll_doctor, UserInfoActivity.class);
        assertEquals("请先绑定身份证号", ShadowToast.getTextOfLatestToast());
        // The card is a fixed prefix plus the phone's characters from index 7 on (the last four
        // for an 11-digit number). The returned profile is saved so the row now opens
        // DoctorCaredActivity.
        Preferences.saveUserInfo(call(HttpRequest.create(UserApi.class).bindIdCard("22010119800101" + me.tel.substring(7), "")));
        opens(R.id.mine_ll_doctor, DoctorCaredActivity.class);
    }
}
