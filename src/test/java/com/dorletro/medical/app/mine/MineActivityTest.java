/*
 * Tests MineActivity.start from a bare host activity. Signed out, it starts LoginActivity. After
 * signing in and changing the nickname on the server, it opens MineActivity with the given title
 * and shows the server's fresh nickname. Each of four rows then starts its own screen.
 */
package com.dorletro.medical.app.mine;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dorletro.medical.AppTestCase;
import com.dorletro.medical.R;
import com.dorletro.medical.app.LoginActivity;
import com.dorletro.medical.app.mine.about.AboutActivity;
import com.dorletro.medical.app.mine.feedback.FeedbackActivity;
import com.dorletro.medical.app.mine.safe.SafeActivity;
import com.dorletro.medical.app.mine.user.UserInfoActivity;
import com.dorletro.medical.http.HttpRequest;
import com.dorletro.medical.http.api.UserApi;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineActivityTest extends AppTestCase {

    /**
     * Reads and removes the next started intent; if nothing was started, getComponent on null
     * throws.
     */
    private static String started() {
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithTheTitleShowsTheFreshProfileAndRoutesItsRows() {
        AppCompatActivity host = launch(AppCompatActivity.class);
        MineActivity.start(host, "个人中心");
        assertEquals(LoginActivity.class.getName(), started());
        signIn(newPhone());
        call(HttpRequest.create(UserApi.class).updateInfo("李大爷", "", ""));
        MineActivity.start(host, "个人中心");
        MineActivity screen = follow(MineActivity.class);
        // The navigation bar keeps its title in a field named centerText, read here by reflection.
        TextView title = ReflectionHelpers.getField(screen.findViewById(R.id.navigation_bar), "centerText");
        assertEquals("个人中心", title.getText().toString());
        TextView nick = screen.findViewById(R.id.mine_tv_nick);
        // The nickname was changed after sign-in, so only a fresh server request can show it.
        waitFor("the fresh profile", () -> nick.getText().toString().equals("李大爷"));
        int[] rows = {R.id.main_riv_avatar, R.id.mine_ll_account, R.id.mine_ll_feedback, R.id.mine_ll_about};
        Class<?>[] screens = {UserInfoActivity.class, SafeActivity.class, FeedbackActivity.class, AboutActivity.class};
        // rows and screens are parallel arrays; each click must start the screen at the same
        // index.
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started());
        }
    }
}
